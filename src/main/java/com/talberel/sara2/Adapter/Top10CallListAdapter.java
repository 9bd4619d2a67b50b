/*
 * Renders rows for a top-ten call list. Each row shows a name, a number, a call count and minutes,
 * takes a tenth of the list's height, and gets a background drawable chosen by its position.
 */
package com.talberel.sara2.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.talberel.sara2.R;
import com.talberel.sara2.data.Top10CallData;

import java.util.List;

public class Top10CallListAdapter extends ArrayAdapter<Top10CallData>
{

	/**
	 * This is the same list given to ArrayAdapter, so getCount follows its size.
	 */
	private List<Top10CallData> call_list;
	private Context ctx;

	int r_height;

	public Top10CallListAdapter(Context context, List<Top10CallData> list)
	{
		super(context, R.layout.top10_call_list_item, list);
		call_list=list;
		ctx=context;
	}



	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{
		LayoutInflater inflater=(LayoutInflater)ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View rowView=inflater.inflate(R.layout.top10_call_list_item, parent, false);

		// Each of the ten rows takes a tenth of the list height.
		rowView.getLayoutParams().height = parent.getHeight()/10;
		// Applies the height set above. With an 805 px list, integer division gives 80 px rows,
		// and before the list is laid out getHeight returns 0.
		rowView.requestLayout();

		TextView c_name=(TextView)rowView.findViewById(R.id.tvTopName);
		TextView c_number=(TextView)rowView.findViewById(R.id.tvTopPhnNumber);
		TextView c_count=(TextView)rowView.findViewById(R.id.tvTopCallCount);
		TextView c_minute=(TextView)rowView.findViewById(R.id.tvTopMinute);
		
		c_name.setText(call_list.get(position).name);
		c_number.setText(call_list.get(position).msisdn);
		c_count.setText(call_list.get(position).call_count+" calls");
		// Rounds to two decimals, so 3.456 shows as "3.46 mins"; the default locale sets the
		// decimal separator.
		c_minute.setText(String.format("%.2f",call_list.get(position).duration) + " mins");

		// The background is looked up by name, e.g. list_item_background_0. getIdentifier returns
		// 0 when no such drawable exists, and setBackgroundResource(0) clears the background.
		String res_name="list_item_background_"+position;
		int res_id=ctx.getResources().getIdentifier(res_name, "drawable", ctx.getPackageName());
		rowView.setBackgroundResource(res_id);

		return rowView;
	}
}
