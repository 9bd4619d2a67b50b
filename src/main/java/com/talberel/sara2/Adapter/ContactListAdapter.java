/*
 * Binds ContactData items to list_item_contact rows for the contact pages. Callers set the public
 * searchString before refreshing, so the matching part of each name is highlighted in every row
 * built afterwards.
 */
package com.talberel.sara2.Adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talberel.sara2.R;
import com.talberel.sara2.data.ContactData;

import java.util.List;

/**
 * Contact rows with the contact's image, name and first number. The part of the name that matches
 * searchString is coloured.
 */
public class ContactListAdapter extends ArrayAdapter<ContactData> {
    private final Context context;
    /**
     * Lower-case search text; empty colours nothing.
     */
    public String searchString = "";

    public ContactListAdapter(Context context, List<ContactData> contactList) {
        super(context, R.layout.list_item_contact, contactList);
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rowView = inflater.inflate(R.layout.list_item_contact, parent, false);
        ImageView icon = (ImageView) rowView.findViewById(R.id.icon);
        TextView name = (TextView) rowView.findViewById(R.id.name);
        TextView phoneNo = (TextView) rowView.findViewById(R.id.phoneno);

        ContactData cData = getItem(position);
        // Without an image the row keeps the icon from the layout.
        if (cData.getImage() != null) {
            icon.setImageBitmap(cData.getImage());
        }
        // A null name is shown as empty so the lower-casing and search below cannot fail.
        String cName = cData.getName() == null ? "" : cData.getName();
        // SPANNABLE makes getText return a Spannable, so the colour span can be added in place.
        name.setText(cName, TextView.BufferType.SPANNABLE);
        int start = (searchString == null || searchString.length() == 0) ? -1
                : cName.toLowerCase().indexOf(searchString);
        if (start >= 0) {
            Spannable span = (Spannable) name.getText();
            span.setSpan(new ForegroundColorSpan(Color.rgb(15, 146, 201)), start,
                    start + searchString.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        phoneNo.setText(cData.getPhoneNo());
        return rowView;
    }
}
