/*
 * Shows a two-row wallpaper settings list through SettingsAdapter. A tap on the first row launches
 * the system image picker for a result, and a tap on the second opens the opacity screen directly.
 * When the pick returns, the image's path is written to shared preferences. onResume refreshes the
 * list so the rows reflect what the other screen saved.
 */
package com.talberel.sara2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.talberel.sara2.Adapter.SettingsAdapter;

import java.util.ArrayList;

/**
 * Wallpaper settings of the dial pad: Gallery picks the image, Opacity opens
 * ActivityImageTransparency. Both are saved in the "user_preferences" preferences.
 */
public class FragmentSettings extends Fragment implements AdapterView.OnItemClickListener {
	/**
	 * Request code matched in onActivityResult to tell the image pick apart from other results.
	 */
	private static final int PICK_IMAGE = 1;
	private SettingsAdapter settingsAdapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_settings, container, false);
		ArrayList<String> settingsList = new ArrayList<String>();
		// The order of these entries is the position onItemClick checks: 0 opens the picker and 1
		// the opacity screen.
		settingsList.add("Gallery");
		settingsList.add("Opacity");
		settingsAdapter = new SettingsAdapter(getActivity(), settingsList);
		ListView lv = (ListView) rootView.findViewById(R.id.lvWallpaperSettings);
		lv.setAdapter(settingsAdapter);
		lv.setOnItemClickListener(this);
		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
		// the Opacity row shows the percentage saved by ActivityImageTransparency
		settingsAdapter.notifyDataSetChanged();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (position == 0) {
			startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), PICK_IMAGE);
		} else if (position == 1) {
			startActivity(new Intent(getActivity(), ActivityImageTransparency.class));
		}
	}

	/**
	 * Stores the file path (DATA column) of the picked image under "image_path".
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == PICK_IMAGE && resultCode == Activity.RESULT_OK && data != null) {
			String[] projection = { MediaStore.Images.Media.DATA };
			Cursor cursor = getActivity().getContentResolver().query(data.getData(), projection, null, null, null);
			// An empty cursor stores nothing and leaves the previous path in place.
			if (cursor.moveToFirst()) {
				getActivity().getSharedPreferences("user_preferences", Context.MODE_PRIVATE).edit()
						.putString("image_path", cursor.getString(0)).commit();
			}
			cursor.close();
		}
	}
}
