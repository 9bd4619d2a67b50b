/*
 * Shows favourite contacts with endless scrolling and puts a tapped contact's number into the
 * dialer key pad. The adapter is kept in SaraShareData across view rebuilds, and the first page is
 * fetched synchronously in onCreateView. Further pages come from FragmentFavoriteLoader through
 * addNewData. The check for more rows runs in onScroll on every scroll callback, not only while
 * dragging. Here endOfList belongs to each fragment instance.
 */
package com.talberel.sara2;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.ListView;

import com.talberel.sara2.Adapter.ContactListAdapter;
import com.talberel.sara2.data.ContactData;

import java.util.ArrayList;
import java.util.List;

public class FragmentFavorite extends ListFragment implements OnScrollListener {
	private View footer;
	private boolean isLoading;
	private ContactListAdapter favContactListAdp;
	private ListView lv;
	private FragmentFavoriteLoader listener;
	private Activity baseActivity;

	public FragmentFavorite(Activity bActivity,FragmentFavoriteLoader favContactLoader) {
		baseActivity=bActivity;
		listener=favContactLoader;
		listener.setListView(this);
	}

	/**
	 * Used when the system re-creates the fragment; onAttach then gives it its loader.
	 */
	public FragmentFavorite() {
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// A loader is created here only when the no-argument constructor was used; one passed to
		// the other constructor is kept.
		if (listener == null) {
			baseActivity = activity;
			listener = new FragmentFavoriteLoader(activity);
			listener.setListView(this);
		}
	}
    	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		lv = getListView();
		lv.setOnScrollListener(this);
	}

	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Log.w("FF","in on create view of fav frag");
    	if(SaraShareData.favContactListAdp==null){
    		List<ContactData> contactList = listener.LoadFavoriteContactList();
    		// A null or empty first page is replaced by an empty list and marks the end, so
    		// onScroll requests nothing more.
    		if (contactList == null|| contactList.size() == 0) {
    			if (contactList == null) {
    				contactList = new ArrayList<ContactData>();
    			}
    			endOfList = true;
    		} 
    		favContactListAdp = new ContactListAdapter(getActivity(),contactList);
    		SaraShareData.favContactListAdp=favContactListAdp;
    	}else{
    		favContactListAdp = SaraShareData.favContactListAdp;
    		// When a shared adapter is reused, the loader's cursor is set to its last item's name
    		// so paging continues after the existing rows.
    		if (SaraShareData.favContactListAdp.getCount() > 0) {
    			ContactData cdata = SaraShareData.favContactListAdp.getItem(SaraShareData.favContactListAdp.getCount() - 1);
    			listener.setLastContactName(cdata.getName());
    		}
    		
    	}
    	setListAdapter(favContactListAdp);
    		// The footer has to exist before onScroll can add it.
    		setLoadingView();

		// The default ListFragment view is returned, and onViewCreated takes the list from it.
		return super.onCreateView(inflater, container, savedInstanceState);
    }

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		
		super.onListItemClick(l, v, position, id);	
	
		// position reaches the adapter's count only on the loading footer, which has no contact
		if(SaraShareData.keyPad!=null&&position<favContactListAdp.getCount()){
			ContactData cData=favContactListAdp.getItem(position);
			String phoneNo=cData.getPhoneNo();
			SaraShareData.keyPad.setDialString(phoneNo);
			baseActivity.finish();
		}
		
	}

	private boolean endOfList = false;
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		int l = visibleItemCount + firstVisibleItem;
		
	// Loads when the last visible row is within 15 of the total. For example, rows 20 to 27 of 40
	// give l = 28, and 28 >= 25 holds. A short list of 5 rows gives 5 >= -10, so a page can be
	// requested without any drag.
	if (l >= totalItemCount - 15 && !isLoading&&!endOfList) {
			isLoading = true;
			lv.addFooterView(footer);
			// Adding the footer and setting the adapter again can move the list, so the first
			// position and its pixel offset are restored afterwards.
			int firstPos=lv.getFirstVisiblePosition();
			View v=lv.getChildAt(0);
			int top=(v==null)?0:(v.getTop());
			lv.setAdapter(favContactListAdp);
			lv.setSelectionFromTop(firstPos,top);
			listener.loadData();
		}
	}
	
	public void setLoadingView() {
		LayoutInflater inflater = (LayoutInflater) super.getActivity()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		footer = inflater.inflate(R.layout.loading_layout, null);
	}

	/**
	 * Left empty because loading is driven only by onScroll.
	 */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		
	}

	public void addNewData(List<ContactData> data) {
		
		// The footer comes off first, and isLoading is cleared at the end so onScroll may request
		// again.
		lv.removeFooterView(footer);
		Log.w("fc","data fav"+(data==null?0:data.size()));
		if (data != null && data.size() > 0) {
			favContactListAdp.addAll(data);
			favContactListAdp.notifyDataSetChanged();
			
		} else {
			// A null or empty page stops all further loading for this fragment instance.
			endOfList = true;
		}
		isLoading = false;
	}


}
