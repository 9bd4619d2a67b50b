/*
 * Shows the advertisement list in a list fragment and opens a banner screen for the tapped row.
 * onCreateView fetches the list from AdvertisementListAdapter only while adsList is still null. A
 * rebuilt view of the same fragment therefore reuses that list. A tap on one of the first four
 * rows starts BannerActivity with a bannerID, and taps on other rows start nothing.
 */
package com.talberel.sara2;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.talberel.sara2.Adapter.AdvertisementListAdapter;
import com.talberel.sara2.data.AdsData;

import java.util.List;

public class FragmentAdvert extends ListFragment{
	private List<AdsData> adsList=null;
	private Intent bannerIntent;
	    
	
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	
    	if(adsList==null){
	    	adsList=AdvertisementListAdapter.getAdvertismentList();
    	}
    	setListAdapter(new AdvertisementListAdapter(getActivity(),adsList));
        
        return super.onCreateView(inflater, container, savedInstanceState);
    }

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);	
	
		// The bannerID is the row position plus one, so row 2 sends bannerID 3; positions 4 and
		// above fall through every branch.
		if(position==0){
			bannerIntent=new Intent(getActivity(), BannerActivity.class);
			bannerIntent.putExtra("bannerID", 1);
			startActivity(bannerIntent);
		}else if(position==1){
			bannerIntent=new Intent(getActivity(), BannerActivity.class);
			bannerIntent.putExtra("bannerID",2);
			startActivity(bannerIntent);
		}else if(position==2){
			bannerIntent=new Intent(getActivity(), BannerActivity.class);
			bannerIntent.putExtra("bannerID",3);
			startActivity(bannerIntent);
		}else if(position==3){
			bannerIntent=new Intent(getActivity(), BannerActivity.class);
			bannerIntent.putExtra("bannerID", 4);
			startActivity(bannerIntent);
		}
		
		
	}
	
	private void goToUrl (String url) {
	
		// An empty url is skipped, and any failure to start a viewer is only printed, so the
		// fragment stays as it is.
		if(!url.equals("")){
			try{
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_VIEW);
				intent.addCategory(Intent.CATEGORY_BROWSABLE);
				intent.setData(Uri.parse(url));
				startActivity(intent);
			}catch(Exception ex){
				ex.printStackTrace();
			}
		}
	}
	
}
