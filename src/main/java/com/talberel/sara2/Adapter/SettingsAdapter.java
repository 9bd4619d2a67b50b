/*
 * Builds the rows of a settings list whose meaning is fixed by position: row 0 is labelled
 * "Gallery", and row 1 is labelled "Opacity" and shows the saved opacity percentage. The strings
 * passed in set only how many rows there are; their text is never displayed.
 */
package com.talberel.sara2.Adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.talberel.sara2.R;

import java.util.ArrayList;

public class SettingsAdapter extends ArrayAdapter<String> {

    private Context context;
    private TextView settingsName, settingsStatus;
    private ImageButton setButton;
    private View rowView;
    private SharedPreferences sharedPreferences;


    public SettingsAdapter(Context _context,ArrayList<String> settingsList){
        // Passing settingsList makes ArrayAdapter's count follow its size.
        super(_context,R.layout.wallpaper_settings_item,settingsList);
        this.context=_context;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater layoutInflater=(LayoutInflater)this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A fresh row is inflated on every call, and the view fields below are overwritten each
        // time, so they refer only to the latest row built.
        View row_View=layoutInflater.inflate(R.layout.wallpaper_settings_item,parent,false);
        settingsName=(TextView)row_View.findViewById(R.id.tvSettingsType);
        settingsStatus=(TextView)row_View.findViewById(R.id.tvSetValue);
        setButton=(ImageButton)row_View.findViewById(R.id.ibSetPreference);
        // Rows past index 1 keep the layout's default text.
        if(position==0){
            settingsName.setText("Gallery");
        }
        else if(position==1){
            sharedPreferences=context.getSharedPreferences("user_preferences", Context.MODE_PRIVATE);
            settingsName.setText("Opacity");
            settingsStatus.setVisibility(View.VISIBLE);
            // Without a saved "progress" key, the status view is made visible but keeps its layout
            // text. When the key exists, the default of 60 is never used; a stored 45 shows as
            // "45%".
            if(sharedPreferences.contains("progress")){
                String progress=sharedPreferences.getInt("progress", 60)+"%";
                settingsStatus.setText(progress);
            }
        }
        return row_View;
    }
}
