/*
 * Builds a fixed list of advertisement records and shows each one as a single image row.
 * getAdvertismentList makes records whose IDs are the strings "1" to "4". getView maps each of
 * those IDs to its own drawable, so the two methods must agree on the set of IDs.
 */
package com.talberel.sara2.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.talberel.sara2.R;
import com.talberel.sara2.data.AdsData;

import java.util.ArrayList;
import java.util.List;

public class AdvertisementListAdapter extends ArrayAdapter<AdsData> {
	private final Context context;
	private final List<AdsData> adsList;

	public AdvertisementListAdapter(Context context, List<AdsData> adsList) {
		super(context, R.layout.list_item_contact, adsList);
		this.context = context;
		this.adsList = adsList;
	}

	/**
	 * Inflates a fresh row on every call and ignores convertView, so rows are never recycled. An
	 * ID outside "1" to "4" matches no branch, and the row keeps whatever image the layout sets.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View rowView = inflater
				.inflate(R.layout.list_item_advert, parent, false);
		ImageView imageAdv = (ImageView) rowView
				.findViewById(R.id.advertPicture);
		AdsData adsData = adsList.get(position);

		if (adsData.getAdsID().equalsIgnoreCase("1")) {
			imageAdv.setImageResource(R.drawable.ads_01_indosat);
		} else if (adsData.getAdsID().equalsIgnoreCase("2")) {
			imageAdv.setImageResource(R.drawable.ads_02_axiata);
		} else if (adsData.getAdsID().equalsIgnoreCase("3")) {
			imageAdv.setImageResource(R.drawable.ads_03_telkomsel);
		} else if (adsData.getAdsID().equalsIgnoreCase("4")) {
			imageAdv.setImageResource(R.drawable.ads_04_ichatting);
		}

		return rowView;
	}

	public static List<AdsData> getAdvertismentList() {

		List<AdsData> advList = new ArrayList<AdsData>();
		// i runs from 1 to 4, giving four records with IDs "1", "2", "3" and "4"; "" + i turns the
		// int into that string.
		for (int i = 1; i <= 4; i++) {

			AdsData adsData = new AdsData();
			adsData.setAdsID("" + i);
			advList.add(adsData);
		}
		return advList;
	}

}
