/*
 * Lists the device's contact groups and tells the caller whether any groups are selected. onCreate
 * first replaces the action bar with a custom view. initialization then queries the contacts group
 * summary and merges rows that share a title into one GroupInfo. It hands that list to
 * GroupAdapter for display. The Return button builds the result from the shared
 * SaraShareData.selected_groups list rather than from state held in this activity.
 */
package com.talberel.sara2;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.talberel.sara2.Adapter.GroupAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ActivityGroupName extends Activity implements OnClickListener {
	private static final int GROUP_SELECTION = 1;
	ListView lv_group;
	ArrayList<GroupInfo> group_list;
	ArrayList<GroupInfo> selected_grps;
	GroupAdapter grp_adapter;
	ImageButton return_button;
	ImageButton done_button;
	TextView centerText;
	
	ActionBar mActionBar ;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        // Hides the stock home icon and title and shows the custom_action_bar layout in their
        // place.
        replaceActionBar();
		setContentView(R.layout.group_activity);
		// binding the listview
		initialization();
		// group_list is already filled by initialization here, so the count logged is the number
		// of merged titles, not raw rows.
		Log.w("GROU LIST", "GROUP ITEMS: " + group_list.size());
		// setting the adapter for group selection
		grp_adapter = new GroupAdapter(this, group_list);
		lv_group.setAdapter(grp_adapter);
	}

	private void initialization() {
		// attaching the resource id with listview
		lv_group = (ListView) findViewById(R.id.lvGroup);
		// array list of type group info to store information of each group
		// columns
		group_list = new ArrayList<GroupInfo>();
		// loading the group details from contacts
		loadGroups();
		centerText = (TextView) findViewById(R.id.editText);
		centerText.setText("Group Name");
		return_button = (ImageButton) findViewById(R.id.butReturn);
		return_button.setOnClickListener(this);
		done_button = (ImageButton) findViewById(R.id.butDone);
		// Done is hidden because Return is the only exit, and it sends the result.
		done_button.setVisibility(View.GONE);

	}
	public void replaceActionBar(){
		mActionBar = getActionBar();
		mActionBar.setDisplayShowHomeEnabled(false);
		mActionBar.setDisplayShowTitleEnabled(false);
		// Custom view to replace action bar title
		LayoutInflater mInflater = LayoutInflater.from(this);
		View mCustomView =  mInflater.inflate(R.layout.custom_action_bar, null);
		mActionBar.setCustomView(mCustomView);
		mActionBar.setDisplayShowCustomEnabled(true);

	}

	/**
	 * Appends one GroupInfo per distinct title to group_list; must run after group_list is
	 * created.
	 */
	public void loadGroups() {
		Uri summ = ContactsContract.Groups.CONTENT_SUMMARY_URI;
		String projection[] = { ContactsContract.Groups._ID, ContactsContract.Groups.TITLE, ContactsContract.Groups.SUMMARY_WITH_PHONES };
		// querying all the groups with given uri
		Cursor c = getContentResolver().query(summ, null, null, null, null);
		int IDX_ID = c.getColumnIndex(ContactsContract.Groups._ID);
		int IDX_TITLE = c.getColumnIndex(ContactsContract.Groups.TITLE);
		// Keyed by title and holding the first GroupInfo seen for it, so later rows with that
		// title fold into it.
		Map<String, GroupInfo> m = new HashMap<String, GroupInfo>();
		// Shows the raw row count, taken before titles are merged.
		Toast.makeText(this, c.getCount() + "", Toast.LENGTH_LONG).show();
		while (c.moveToNext()) {
			GroupInfo g = new GroupInfo();
			g.id = c.getString(IDX_ID);
			g.title = c.getString(IDX_TITLE);
			// making sure titles are not repeated
			GroupInfo g2 = m.get(g.title);
			// Example: rows (3, "Family") and (7, "Family") produce a single list entry whose id
			// is "3,7".
			if (g2 == null) {
				m.put(g.title, g);
				group_list.add(g);
			} else {
				// appending ids of groups with the same title, separated
				// by ,
				g2.id = g2.id + "," + g.id;
			}

		}
		// Closed only after the loop, once every row has been copied into GroupInfo objects.
		c.close();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.butReturn:
			Intent b_in = new Intent();
			// The caller always receives RESULT_OK; the "selected" extra is "yes" when the shared
			// list is non-empty and "no" otherwise.
			if (SaraShareData.selected_groups.size() > 0) {
				b_in.putExtra("selected", "yes");
			} else {
				b_in.putExtra("selected", "no");
			}
			setResult(RESULT_OK, b_in);
			finish();
			break;

		}

	}
}
