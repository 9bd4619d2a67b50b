/*
 * Shows one row per GroupInfo with a title and a radio button, and tracks which groups are
 * checked. Checked row positions are kept in selectedPositions, while the matching group ids are
 * added to or removed from the shared SaraShareData.selected_groups for use elsewhere. Each click
 * toggles its row and calls notifyDataSetChanged, which rebuilds the rows so that every button is
 * set from selectedPositions.
 */
package com.talberel.sara2.Adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.TextView;

import com.talberel.sara2.GroupInfo;
import com.talberel.sara2.R;
import com.talberel.sara2.SaraShareData;

import java.util.ArrayList;

public class GroupAdapter extends ArrayAdapter<GroupInfo> {

    private Context context;
    ArrayList<GroupInfo> grp_list;
    ArrayList<String> group_names;
    /**
     * Holds boxed Integer positions, so contains(position) matches by value.
     */
    ArrayList<Object> selectedPositions = new ArrayList<Object>();
    int selectedPosition = 0;

    public GroupAdapter(Context _context, ArrayList<GroupInfo> group_list) {
        // No list is passed to ArrayAdapter, so its own data stays empty; getCount is overridden
        // to use grp_list instead.
        super(_context, R.layout.group_list_item_layout);
        grp_list = group_list;
        context = _context;
        group_names = new ArrayList<String>();
        Log.w("adapter", "adapter constructor");
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View rowView = inflater.inflate(R.layout.group_list_item_layout,
                parent, false);

        TextView group_name = (TextView) rowView.findViewById(R.id.tvGroupName);


        RadioButton check_button=(RadioButton)rowView.findViewById(R.id.rbGroupCheck);


        // A row's checked state comes only from selectedPositions, so a rebuilt row shows the
        // recorded selection whatever its button did before.
        if (selectedPositions != null
                && selectedPositions.contains(position)) {
            check_button.setChecked(true);
        } else if (selectedPositions != null
                && !selectedPositions.contains(position)) {
            check_button.setChecked(false);
        }

        // The tag carries the row position to the shared click logic below.
        check_button.setTag(position);
        check_button
                .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    public void onCheckedChanged(CompoundButton buttonView,
                                                 boolean isChecked) {


                    }
                });


        // Clicking toggles the group in or out of the shared selection.
        check_button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                selectedPosition = (Integer) v.getTag();
                Integer key = (Integer) v.getTag();

                {

                    // Toggle: a position not yet recorded is added, together with its group id; a
                    // recorded one is removed, together with its id.
                    if (!selectedPositions
                            .contains(selectedPosition)) {
                        SaraShareData.selected_groups.add(grp_list
                                .get(selectedPosition).getId());
                        selectedPositions.add(
                                selectedPosition);


                        Log.w("added", "added pos " + selectedPosition);
                        notifyDataSetChanged();

                    } else if (selectedPositions
                            .contains(selectedPosition)) {
                        SaraShareData.selected_groups.remove(grp_list
                                .get(selectedPosition).getId());
                        // The boxed key calls remove(Object) and deletes by value. An int would
                        // call remove(int) and delete by index; for example, with positions [4],
                        // removing index 4 would be out of range.
                        selectedPositions.remove(key);

                        Log.w("removed", "removed pos " + selectedPosition);
                        notifyDataSetChanged();
                    }

                }

            }
        });


        group_name.setText(grp_list.get(position).getTitle());
        Log.w("adapter", "group title "
                + grp_list.get(position).getTitle());

        return rowView;
    }

    @Override
    public int getCount() {
        // The row count comes from grp_list, so the list passed to the constructor must be
        // non-null.
        return grp_list.size();
    }
}
