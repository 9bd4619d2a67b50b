/*
 * Groups the row widgets for contacts, calls and settings as public fields for direct assignment
 * and reading.
 */
package com.talberel.util;

import android.widget.ImageView;
import android.widget.TextView;

public class ViewHolder {
    public TextView contactName;
    public TextView phoneNo;
    public ImageView contactIcon;
    public TextView callDate;
    public ImageView callType;
    public TextView callCount;
    public TextView settingsName;
    public TextView settingsValue;
}
