/*
 * Shows Wi-Fi readings as name-value rows, recycling each row's views through a ViewHolder kept in
 * its tag. getView maps positions 0 to 9 to fixed labels and keys in wifiData. getCount returns
 * the map's size, so the number of entries decides how many rows are asked for.
 */
package com.talberel.sara2.Adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.talberel.sara2.R;
import com.talberel.util.ViewHolder;

import java.util.HashMap;

public class EngineeringWifiAdapater extends ArrayAdapter<HashMap> {

    private Context context;
    private HashMap<String, String> wifiData;
    private TextView settingsName;
    private TextView settingsValue;

    /**
     * The superclass gets no list, so rows come only from wifiData. The map's size is logged on
     * creation, and a null map throws at that line.
     */
    public EngineeringWifiAdapater(Context context, int textViewResourceId, HashMap<String, String> networkData) {
        super(context, textViewResourceId);
        this.wifiData = networkData;
        Log.w("WIFI DATA", "wifi data size " + this.wifiData.size());
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only a new row is inflated and looked up; a recycled convertView brings its holder in
        // its tag.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.list_item_wifi_data, parent, false);
            ViewHolder viewHolder = new ViewHolder();
            viewHolder.settingsName = (TextView) convertView
                    .findViewById(R.id.tvSettingsName);
            viewHolder.settingsValue = (TextView) convertView
                    .findViewById(R.id.tvSettingsValue);
            convertView.setTag(viewHolder);
        }

        ViewHolder holder = (ViewHolder) convertView.getTag();
        if (position == 0) {
            holder.settingsName.setText("SSID");
            // A key missing from the map gives null, and the TextView shows it as empty text.
            holder.settingsValue.setText(wifiData.get("ssid"));
        } else if (position == 1) {
            holder.settingsName.setText("BSSID");
            holder.settingsValue.setText(wifiData.get("bssid"));
        } else if (position == 2) {
            holder.settingsName.setText("MAC");
            holder.settingsValue.setText(wifiData.get("mac"));
        } else if (position == 3) {
            holder.settingsName.setText("WIFI Speed ");
            holder.settingsValue.setText(wifiData.get("mbps"));
        } else if (position == 4) {
            holder.settingsName.setText("WIFI Strength");
            holder.settingsValue.setText(wifiData.get("strength"));
        } else if (position == 5) {
            holder.settingsName.setText("Frequency");
            holder.settingsValue.setText(wifiData.get("frequency"));
        } else if (position == 6) {
            holder.settingsName.setText("Network ID");
            holder.settingsValue.setText(wifiData.get("net_id"));
        } else if (position == 7) {
            holder.settingsName.setText("IP");
            holder.settingsValue.setText(wifiData.get("ip"));
        } else if (position == 8) {
            holder.settingsName.setText("Netmask");
            holder.settingsValue.setText(wifiData.get("netmask"));
        } else if (position == 9) {
            holder.settingsName.setText("Gateway");
            holder.settingsValue.setText(wifiData.get("gateway"));
        }
        return convertView;
    }

    @Override
    public int getCount() {
        return wifiData.size();
    }
}
