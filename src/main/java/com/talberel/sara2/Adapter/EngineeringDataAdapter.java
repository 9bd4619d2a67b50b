/*
 * Shows device network readings as name-value rows. networkData holds strings under fixed keys,
 * and getView chooses both the label and the key from the row position, one key for each position
 * from 0 to 12. getCount returns the map's size, so the number of map entries decides how many
 * rows appear. Rows are recycled through a ViewHolder stored in each view's tag.
 */
package com.talberel.sara2.Adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.talberel.sara2.R;
import com.talberel.util.ViewHolder;

import java.util.HashMap;

public class EngineeringDataAdapter extends ArrayAdapter<HashMap> {
    private  Context context;
    private  HashMap<String,String> networkData;
    private TextView settingsName;
    private TextView settingsValue;
    /**
     * The superclass gets no list, so its own storage stays empty; rows come only from networkData
     * through the overridden getCount and getView.
     */
    public EngineeringDataAdapter(Context context, int textViewResourceId, HashMap<String,String> networkData) {
        super(context, textViewResourceId);
        this.networkData = networkData;
        this.context = context;
    }


    @Override
    public  View  getView(int position, View convertView, ViewGroup parent) {

        // Inflation and view lookups happen only for a new row; a recycled convertView already
        // carries its holder in its tag.
        if(convertView==null){
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView=inflater.inflate(R.layout.fragment_engineering,parent,false);
            ViewHolder viewHolder=new ViewHolder();
            viewHolder.settingsName=(TextView)convertView
                    .findViewById(R.id.tvSettingsName);
            viewHolder.settingsValue=(TextView)convertView
                    .findViewById(R.id.tvSettingsValue);
            convertView.setTag(viewHolder);
        }

        ViewHolder holder=(ViewHolder)convertView.getTag();
        // A position above 12 matches no branch, so a recycled row keeps the text it showed
        // before.
        if(position==0){
            holder.settingsName.setText("Sim State");
            // BufferType.SPANNABLE makes getText return a Spannable, which the cast below relies
            // on.
            holder.settingsValue.setText("Sim is "+networkData.get("sim_state"), TextView.BufferType.SPANNABLE);


            /** Change color if not ready **/

            try
            {
                Spannable span = (Spannable) holder.settingsValue.getText();
                int end_length = holder.settingsValue.getText().length();
                // With no "sim_state" entry the text reads "Sim is null" and equals throws; the
                // catch leaves the text uncoloured.
                if(networkData.get("sim_state").equals("READY")){
                    // The colour runs from index 6 to the end; for "Sim is READY", length 12, it
                    // covers " READY".
                    span.setSpan(new ForegroundColorSpan(Color.GREEN),  6, end_length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                }else{
                    span.setSpan(new ForegroundColorSpan(Color.RED),  6, end_length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                }



            }catch(Exception e){
                e.printStackTrace();
                Log.w("Text Color","text color changed exception");
            }
        }else if(position==1){
            holder.settingsName.setText("Network Operatot");
            holder.settingsValue.setText(networkData.get("net_operator"));
        }else if(position==2){
            holder.settingsName.setText("Sim Operatot");
            holder.settingsValue.setText(networkData.get("sim_operator"));
        }else if(position==3){
            holder.settingsName.setText("Sim Serial No ");
            holder.settingsValue.setText(networkData.get("sim_serial"));
        }else if(position==4){
            holder.settingsName.setText("Phone Type");
            holder.settingsValue.setText(networkData.get("phone_type"));
        }else if(position==5){
            holder.settingsName.setText("Network Type");
            holder.settingsValue.setText(networkData.get("net_type"));
        }else if(position==6){
            holder.settingsName.setText("Network Strength");
            holder.settingsValue.setText(networkData.get("net_strength"));
        }else if(position==7){
            holder.settingsName.setText("Cell Info");
            holder.settingsValue.setText(networkData.get("cell_info"));
        }else if(position==8){
            holder.settingsName.setText("MNC");
            holder.settingsValue.setText(networkData.get("mnc"));
        }else if(position==9){
            holder.settingsName.setText("MCC");
            holder.settingsValue.setText(networkData.get("mcc"));
        }else if(position==10){
            holder.settingsName.setText("Country Code");
            holder.settingsValue.setText(networkData.get("country_code"));
        }else if(position==11){
            holder.settingsName.setText("Voice Mail");
            holder.settingsValue.setText(networkData.get("voice_mail"));
        }else if(position==12){
            holder.settingsName.setText("Roaming");
            holder.settingsValue.setText(networkData.get("roaming"));
        }
        return convertView;
    }

    @Override
    public int getCount() {
        return  networkData.size();
    }
}
