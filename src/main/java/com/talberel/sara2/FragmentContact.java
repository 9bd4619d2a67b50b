/*
 * Lists the phone's contacts with endless scrolling and a search box, and sends a tapped contact's
 * number to the dialer key pad. The adapter is kept in SaraShareData so it survives the view being
 * rebuilt. The first page is fetched synchronously in onCreateView, and later pages come from
 * FragmentContactLoader, which calls addNewData when a page arrives. Scrolling near the end shows
 * a footer and asks for a page, guarded by isLoading and the static endOfList. Typing restarts a
 * timer, and when it fires the list is cleared, the cursor reset and loading starts over with the
 * new text.
 */
package com.talberel.sara2;

import android.annotation.SuppressLint;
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
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.SearchView.OnQueryTextListener;

import com.talberel.sara2.Adapter.ContactListAdapter;
import com.talberel.sara2.data.ContactData;
import com.talberel.util.FciMobile;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

@SuppressLint("ValidFragment")
public class FragmentContact extends ListFragment implements
		OnQueryTextListener, OnScrollListener {
	private View footer;
	private boolean isLoading;
	private ContactListAdapter contactListAdp;
	private EditText input_box;
	private SearchView sv_input;
	private List<ContactData> contactData=null;
	private static boolean inSearch;
	private ListView lv;
	private FragmentContactLoader listener;
	private Activity baseActivity;
	private boolean key_press=false;
	private int odd=1;
	private int first_VisibleItem, visible_ItemCount, total_ItemCount;
	private Timer searchTimer;
	/**
	 * Search delay in milliseconds. Each keystroke adds 10 while it is below 1400, and nothing
	 * lowers it, so from 700 it reaches 1400 after 70 keystrokes and stays there.
	 */
	private int DELAY=700;

	/**
	 * Links the loader back to this fragment so its pages reach addNewData.
	 */
	public FragmentContact(Activity bActivity,FragmentContactLoader contactLoader) {
		baseActivity=bActivity;
		listener=contactLoader;
		listener.setListView(this);
	}

	/**
	 * Used when the system re-creates the fragment; onAttach then gives it its loader.
	 */
	public FragmentContact() {
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// A loader is created here only when the no-argument constructor was used; one passed to
		// the other constructor is kept.
		if (listener == null) {
			baseActivity = activity;
			listener = new FragmentContactLoader(activity);
			listener.setListView(this);
		}
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	
		lv = getListView();
		lv.setOnScrollListener(this);
		// onQueryTextChange cancels this timer and replaces it with a fresh one on each keystroke.
		searchTimer=new Timer();
	}

	@Override
	public void onDestroyView() {
		// the last search's timer thread would otherwise outlive the view
		searchTimer.cancel();
		super.onDestroyView();
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// The SearchView lives in the host activity's layout, not in this fragment's view, so it
		// is found through getActivity once the activity exists.
		sv_input=(SearchView)getActivity().findViewById(R.id.svInput);
		sv_input.setOnQueryTextListener(this);
		super.onActivityCreated(savedInstanceState);
		
	}
    	
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	// With no shared adapter yet, the first page is fetched on the calling thread. A null or
    	// empty page marks the end of the list so scrolling requests nothing more.
    	if(SaraShareData.contactListAdp==null){
    		Log.w("fc","adapter is null");
    		List<ContactData> contactList = listener.LoadContactList();
    		if (contactList == null|| contactList.size() == 0) {
    			if (contactList == null) {
    				contactList = new ArrayList<ContactData>();
    			}
    			endOfList = true;
    		} 
    		contactListAdp = new ContactListAdapter(getActivity(),contactList);
    		SaraShareData.contactListAdp=contactListAdp;
    	}else{
    		contactListAdp = SaraShareData.contactListAdp;
    		// When a shared adapter is reused, the loader's cursor is set to its last item's name
    		// so the next page continues after the rows already shown.
    		if (SaraShareData.contactListAdp.getCount() > 0) {
    			ContactData cdata = SaraShareData.contactListAdp.getItem(SaraShareData.contactListAdp.getCount() - 1);
    			listener.setLastContactName(cdata.getName());
    		}
    		
    	}
    	setListAdapter(contactListAdp);
    	// The footer has to exist before onScrollStateChanged can add it.
    	setLoadingView();
    	View view = inflater.inflate(R.layout.custom_listfragment_layout, null);
    	return view;
    }

	
	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
	// position reaches the adapter's count only on the loading footer, which has no contact
	if(SaraShareData.keyPad!=null&&position<contactListAdp.getCount()){
		ContactData cData=contactListAdp.getItem(position);
		String phoneNo=cData.getPhoneNo();
		SaraShareData.keyPad.setDialString(phoneNo);
		// Once the number is handed to the key pad, the host activity closes.
		baseActivity.finish();
	}
	}
	
	/**
	 * Static, so this flag is shared by every FragmentContact instance and keeps its value across
	 * rebuilt views.
	 */
	private static boolean endOfList = false;
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Only records the positions; whether to load is decided in onScrollStateChanged.
		this.first_VisibleItem=firstVisibleItem;
		this.visible_ItemCount=visibleItemCount;
		this.total_ItemCount=totalItemCount;
		
	}


	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		int l = visible_ItemCount + first_VisibleItem;
		Log.w("scrolling","lastContactName isLoading "+isLoading+" endOfList "+endOfList);
		// Loads only when a drag starts and the last visible row is within 15 of the total. For
		// example, with rows 0 to 9 visible out of 30, l is 10 and 10 >= 15 holds, so a page is
		// requested.
		if (scrollState == SCROLL_STATE_TOUCH_SCROLL&& l >= total_ItemCount - 15 && !isLoading&&!endOfList) {
			FciMobile.scrolling=true;
			isLoading = true;
			lv.addFooterView(footer);
			// Adding the footer and setting the adapter again can move the list, so the first
			// visible position and its pixel offset are captured and restored to keep the user's
			// place.
			int firstPos=lv.getFirstVisiblePosition();
			View v=lv.getChildAt(0);
			int top=(v==null)?0:(v.getTop());
			lv.setAdapter(contactListAdp);
			lv.setSelectionFromTop(firstPos,top);
			Log.w("viewing ","lastContactName firstPos "+firstPos+" top "+top);
			listener.loadData();
		}
	}
	
	public void setLoadingView() {

		LayoutInflater inflater = (LayoutInflater) super.getActivity()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		footer = inflater.inflate(R.layout.loading_layout, null);
	}
    
    public void setSearchView(){
    
    	getListView();
    }
    
    
	public void addNewData(List<ContactData> data) {
		
		// The footer comes off first, whether or not the page has rows.
		lv.removeFooterView(footer);
		if (data != null && data.size() > 0) {
			Log.w("async task selectd", "async task in background not selected");
			contactListAdp.addAll(data);
			contactListAdp.notifyDataSetChanged();
			endOfList = false;
			Log.w("addNewData","lastContactName adding endOfList "+endOfList);
			
		} else {
			// A null or empty page ends loading until a new search or setEndOfList clears the
			// flag.
			endOfList =true;
		}
		isLoading = false;
		Log.w("addNewData","lastContactName adding endOfList "+endOfList);
	}
	/**
	 * Adds rows without touching the footer or isLoading, and marks the list ended so scrolling
	 * asks for no more.
	 */
	public void addNewDataSpec(List<ContactData> data) {
		if (data != null && data.size() > 0) {
			contactListAdp.addAll(data);
			contactListAdp.notifyDataSetChanged();
			endOfList = true;
		}
		
	}
	
	@Override
	public boolean onQueryTextChange(final String newText) {
		// Cancelling drops the reload queued by the previous keystroke, so only text left
		// unchanged for a full delay is searched.
		searchTimer.cancel();
		if(DELAY<1400)
			DELAY+=10;
		inSearch=true;
		Log.w("input","in search"+inSearch);
		Log.w("tex changed","called "+newText);
		// The adapter gets the lowercased text, while the loader keeps the text as typed.
		contactListAdp.searchString=newText.toLowerCase();
		listener.user_input=newText;
		
		
		// debounce: reload the list once typing pauses
		TimerTask tTask=new TimerTask() {

		
			@Override
			public void run() {
				Log.w("timer","timer started");
				// This part runs on the timer's thread, so it only sets the shared FciMobile
				// fields; changes to the list are posted to the list view's UI thread.
				if(!newText.equals("")&&newText!=null){
					 FciMobile.scrolling=false;
					 FciMobile.userInput=newText;
						
				}
				lv.post(new Runnable() {
					
					@Override
					public void run() {
						// Non-empty text restarts from the first page of matching contacts, and
						// empty text clears the search state and reloads the full list; both reset
						// the cursor to null and empty the adapter first.
						if(!newText.equals("")&&newText!=null){
							setEndOfList();
							listener.setLastContactName(null);
							contactListAdp.clear();
							contactListAdp.notifyDataSetChanged();
							listener.loadData();
						}else{
							setEndOfList();
							FciMobile.userInput=null;
							FciMobile.scrolling=false;
							contactListAdp.searchString="";
							listener.setLastContactName(null);
							contactListAdp.clear();
							listener.loadData();
						}
					}
				});
			}
		};
		
		searchTimer=new Timer();
		searchTimer.schedule(tTask,DELAY);
		
		return true;
	}
	
	@Override
	public boolean onQueryTextSubmit(String newText) {
		return true;
	}
	/**
	 * Clears the end-of-list flag so scrolling can request pages again.
	 */
	public void setEndOfList(){
			endOfList=false;
	}
	
}
