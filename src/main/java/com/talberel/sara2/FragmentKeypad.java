/*
 * Runs a phone dial pad with a call history list beneath it. Keypad buttons append characters to a
 * text field that takes no keyboard input, and the dial button starts a call with that text. The
 * list loads call history again each time the user scrolls near its end, showing a loading footer
 * while a background task runs. The instance registers itself in SaraShareData and hands its
 * adapter and list to a call log observer. onResume reapplies the background image and animations
 * from preferences, and onPause resets the paging flags so loading can start again.
 */
package com.talberel.sara2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.telephony.TelephonyManager;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TableLayout;

import com.talberel.sara2.Adapter.CallHistoryListAdapter;
import com.talberel.sara2.data.CallData;
import com.talberel.sara2.data.ContactData;
import com.talberel.util.FciMobile;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.io.File;
import java.util.List;

/**
 * Serves as the listener for keypad clicks and long presses, history item taps and list scrolling,
 * so each handler branches on the view id or position it is given.
 */
public class FragmentKeypad extends Fragment implements View.OnClickListener,View.OnLongClickListener,AdapterView.OnItemClickListener,AbsListView.OnScrollListener {

	int charIndex;
	/**
	 * Holds the number being built; every edit goes through AddDialString, RemoveChar, RemoveAll
	 * or setDialString, and each of these then calls CheckDialButtonStatus.
	 */
	EditText dialString;


	private ListView lv;
	private Intent intentContact = null;
	private List<ContactData> contactList = null;
	/**
	 * Set by a long press on zero and cleared by the next onClick, which it swallows.
	 */
	private boolean ignoreClick = false;
	private ImageButton buttonDial = null ;
	private ImageButton buttonAddContact = null ; 
	private View rootView;
	/**
	 * endOfList and isLoading stop onScroll from starting a second load while one runs or after a
	 * load returned nothing; onPause clears both.
	 */
	private boolean endOfList = false;
	private boolean isLoading = false;
	private CallHistoryListAdapter callHistoryAdapter;
	/**
	 * Loading row built in setLoadingView, added when a load starts and removed in addNewData.
	 */
	private View footer;
	private ImageButton hideButton;
	TableLayout tl;
	Animation slide;
	Animation slideHide;
	
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	private ImageView dialerBackground;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {

		// Must come before SetupCallHistoryList, which hands the observer the adapter and list
		// only if it exists; onDestroy unregisters it.
		FciMobile.RegisterCallLogObserver(getActivity());
		rootView = inflater.inflate(R.layout.fragment_dial_3, container, false);
		dialerBackground = (ImageView) rootView.findViewById(R.id.ivDialerBackground);
		buttonDial = (ImageButton)rootView.findViewById(R.id.butDial);
		buttonAddContact = (ImageButton)rootView.findViewById(R.id.butAddContact);
		dialString = (EditText)rootView.findViewById(R.id.dialString);
		dialString.requestFocus();
		dialString.setOnTouchListener(new View.OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {
				dialString.requestFocus();
				dialString.setCursorVisible(true);
				return false;
			}
		});
		// With no input type the soft keyboard is not shown, so digits come only from the on-screen
		// keypad.
		dialString.setInputType(InputType.TYPE_NULL);
		// Needs buttonDial, buttonAddContact and dialString found first; with empty text it makes
		// dial unclickable and hides add-contact.
		CheckDialButtonStatus();
		SetupDialPad(rootView);
		SetupCallHistoryList(rootView);
		dialString.setHorizontallyScrolling(true);
		// Publishes this instance for other code to reach; onDestroy sets it back to null.
		SaraShareData.keyPad = this; 
		return rootView;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		options = new DisplayImageOptions.Builder()
		.showImageForEmptyUri(R.drawable.ic_launcher)
		.showImageOnFail(R.drawable.icon_outgoingcall)
		.resetViewBeforeLoading(false)
		.cacheOnDisk(true)
		.imageScaleType(ImageScaleType.EXACTLY)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.considerExifParams(true)
		.build();
		// In "user_preferences", "image_path" selects a custom background and "progress" overrides
		// its alpha.
		sharedPreferences = getActivity().getSharedPreferences("user_preferences", Context.MODE_PRIVATE);
		if (sharedPreferences.contains("image_path")){
			Log.w("SHARED PREFERENCE", "image path "+ sharedPreferences.getString("image_path", null));
			File imgFile  = new File(sharedPreferences.getString("image_path", null));
			// If a path is stored but the file is gone, neither branch sets an image and the view
			// keeps what it already showed.
			if (imgFile.exists()){
				imageLoader = ImageLoader.getInstance();
				imageLoader.init(ImageLoaderConfiguration.createDefault(getActivity()));
				imageLoader.displayImage("file:///" +imgFile.getAbsolutePath(), dialerBackground, options);
			}
		}else {
			dialerBackground.setImageResource(R.drawable.batman);
			// ImageView.setAlpha(int) uses a 0 to 255 scale; a stored "progress" below replaces
			// this 60.
			dialerBackground.setAlpha(60);
		}
		if (sharedPreferences.contains("progress")){
			dialerBackground.setAlpha(sharedPreferences.getInt("progress", 60));
		}
		setAnimation();
		// Reloads the history each time the fragment returns to the foreground.
		callHistoryAdapter.updateDataSet();
		Log.w("Fragment keypad", "On resume called and update data set should be called");
	}
	
	private SharedPreferences sharedPreferences;
	
	/**
	 * Only one, zero, erase and add-contact also get long press; the catch ends the wiring at the
	 * first failed lookup, so later buttons get no listener.
	 */
	private void SetupDialPad(View view) {

		try{
			ImageButton b = (ImageButton)view.findViewById(R.id.butOne);
			b.setOnClickListener(this);
			b.setOnLongClickListener(this);
			b = (ImageButton)view.findViewById(R.id.butTwo);
			b.setOnClickListener(this);
			b = (ImageButton)view.findViewById(R.id.butThree);
			b.setOnClickListener(this);
			b = (ImageButton)view.findViewById(R.id.butFour);
			b.setOnClickListener(this);
			b = (ImageButton)view.findViewById(R.id.butFive);
			b.setOnClickListener(this);
			b = (ImageButton)view.findViewById(R.id.butSix);
			b.setOnClickListener(this);
			b = (ImageButton)view.findViewById(R.id.butSeven);
			b.setOnClickListener(this);
			b = (ImageButton)view.findViewById(R.id.butEight);
			b.setOnClickListener(this);
			b = (ImageButton)view.findViewById(R.id.butNine);
			b.setOnClickListener(this);
			b = (ImageButton)view.findViewById(R.id.butZero);
			b.setOnClickListener(this);
			b.setOnLongClickListener(this);
			b = (ImageButton)view.findViewById(R.id.butStar);
			b.setOnClickListener(this);
			b = (ImageButton)view.findViewById(R.id.butPound);
			b.setOnClickListener(this);
			b = (ImageButton)view.findViewById(R.id.butDial);
			b.setOnClickListener(this);
			b = (ImageButton)view.findViewById(R.id.butErase);
			b.setOnClickListener(this);
			b.setOnLongClickListener(this);
			b = (ImageButton)view.findViewById(R.id.butAddContact);
			b.setOnClickListener(this);
			b.setOnLongClickListener(this);
			b = (ImageButton)view.findViewById(R.id.butContact);
			b.setOnClickListener(this);
			hideButton = (ImageButton) view.findViewById(R.id.butDialpad);
			hideButton.setOnClickListener(this);
		}catch (Exception exp){


		}
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Looked up through the activity, so the fragment's view must already be attached.
		tl = (TableLayout) getActivity().findViewById(R.id.dialpad);
		tl.setAnimation(slide);
	}

	/**
	 * Returning false means the click is still delivered after the long press, which is why the
	 * zero key needs ignoreClick. Voicemail and add-contact return true, so no click follows them.
	 */
	public boolean onLongClick(View v) {

		// Example: a long press on zero appends "+" and sets ignoreClick, the click that follows
		// is swallowed, and the text reads "+" instead of "+0". A long press on erase clears the
		// text and returns false, so its click then runs RemoveChar on empty text, which leaves it
		// empty.
		switch (v.getId())
		{
		case R.id.butOne:
			CallVoiceMail();
			return true;
		case R.id.butZero:
			AddDialString("+");
			// the click that follows this long press must not add a "0"
			ignoreClick = true;
			break;
		case R.id.butErase:
			RemoveAll();
			break;
		case R.id.butAddContact:
			createNewContact(dialString.getText().toString());
			return true;
		default:
			break;
		}
		return false ;
	}

	public void onClick(View arg0) {

		if(ignoreClick == true)
		{
			ignoreClick = false ;
			return;
		}

		switch(arg0.getId())
		{
		case R.id.butOne:
			AddDialString("1");
			break;

		case R.id.butTwo:
			AddDialString("2");
			break;

		case R.id.butThree:
			AddDialString("3");
			break;

		case R.id.butFour:
			AddDialString("4");
			break;

		case R.id.butFive:
			AddDialString("5");
			break;

		case R.id.butSix:
			AddDialString("6");
			break;

		case R.id.butSeven:
			AddDialString("7");
			break;

		case R.id.butEight:
			AddDialString("8");
			break;

		case R.id.butNine:
			AddDialString("9");
			break;

		case R.id.butStar:
			AddDialString("*");
			break;

		case R.id.butZero:
			AddDialString("0");
			break;

		case R.id.butPound:
			AddDialString("#");
			break;

		// The text length check still applies even though CheckDialButtonStatus also makes the
		// button unclickable when empty.
		case R.id.butDial:
			if(dialString.getText().length() > 0)
				launchDialer(dialString.getText());
			break;

		case R.id.butErase:
			RemoveChar();
			break;

		case R.id.butContact:
			LaunchContact();
			break;

		case R.id.butAddContact:
			createNewContact(dialString.getText().toString());
			break;
		case R.id.butDialpad:
			// Showing relies on the slide listener to make the table visible when the animation
			// ends; hiding sets GONE at once.
			if (tl.getVisibility()== View.GONE){
				tl.startAnimation(slide);
			}else {
				tl.startAnimation(slideHide);
				tl.setVisibility(View.GONE);
			}
			break;
		}
	}
	
	private void setAnimation() {
		slide = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_up);
		slideHide = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_down_hide);
		// Only the slide-up animation has a listener; it makes the dialpad visible once the
		// animation finishes.
		slide.setAnimationListener(new Animation.AnimationListener() {

			public void onAnimationStart(Animation animation) {

				Log.w("animation", "animation started");

			}

			public void onAnimationEnd(Animation animation) {

				Log.w("animation", "animation stoped");
				if(tl.getVisibility() == View.GONE)
				{
					tl.setVisibility(View.VISIBLE);
				}

			}

			public void onAnimationRepeat(Animation animation) {
				Log.w("animation", "animation repeating ");

			}
		});
	}

	private void createNewContact(String dial_number) {

		Intent cr_intent = new Intent( getActivity() , ActivityCreateContact.class);
		// Passes the current text, which may be empty, as the "dial_number" extra.
		cr_intent.putExtra("dial_number", dial_number);
		getActivity().startActivity(cr_intent);
	}

	private void AddDialString(String val) {

		try{
			if(dialString != null)
			{
				CharSequence newStr = dialString.getText();
				newStr = newStr + val;

				// Example: 12 characters give size 28 and 11 or fewer give 40; RemoveChar and
				// setDialString use 26 and 38 instead.
				if(newStr.length() > 11)
					dialString.setTextSize(28);
				else
					dialString.setTextSize(40);

				dialString.setText(newStr);
				// Puts the cursor at the end so the next key lands after the last character.
				dialString.setSelection(newStr.length());
			}

			// Runs after every key, which includes a contact lookup for the new text.
			CheckDialButtonStatus();
		}
		catch (Exception exp)
		{
			android.util.Log.e("dailer", exp.toString());
		}
	}

	private void launchDialer(CharSequence number) {

		// Uri.encode turns "#" into "%23", so "*123#" becomes "tel:*123%23"; a raw "#" would be
		// read as a URI fragment and cut off.
		String hash = Uri.encode("#");
		String dialNumber = "tel:" + number;
		dialNumber = dialNumber.replace("#", hash);
		// ACTION_CALL places the call directly and needs the CALL_PHONE permission.
		startActivity(new Intent(Intent.ACTION_CALL, Uri.parse(dialNumber)));

	}

	private void RemoveAll() {

		if(dialString != null)
		{
			dialString.setText("");
			CheckDialButtonStatus();
		}
	}

	/**
	 * Drops the last character; on empty text it keeps the text empty but still resets the size
	 * and cursor.
	 */
	private void RemoveChar() {

		if(dialString != null)
		{
			CharSequence newStr = dialString.getText();
			if(newStr.length() > 0)
				newStr = newStr.subSequence(0, newStr.length() - 1);

			if(newStr.length() > 11)
				dialString.setTextSize(26);
			else
				dialString.setTextSize(38);	

			dialString.setText(newStr);
			dialString.setSelection(newStr.length());


			CheckDialButtonStatus();
		}
	}

	private void SetupCallHistoryList(View rootView) {
		// Builds the footer before the scroll listener is attached, so onScroll always has it.
		setLoadingView();
		 lv = (ListView)rootView.findViewById(R.id.listContact);
		// Resets the shared counter before the first getCallHistory call.
		SaraShareData.lastLoadCount = 0;
		List<CallData> callList = FciMobile.getCallHistory(getActivity(), true);
		callHistoryAdapter = new CallHistoryListAdapter(getActivity(), callList);
		lv.setAdapter(callHistoryAdapter);
		if(FciMobile.callLogObserver != null){
			FciMobile.callLogObserver.setAdapter(callHistoryAdapter);
			FciMobile.callLogObserver.setListview(lv);
		}
		lv.setClickable(true);
		lv.setOnItemClickListener(this);
		lv.setOnScrollListener(this);

	}

	public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {

		CallData o = (CallData) lv.getItemAtPosition(position);
		// the loading footer has no call
		if (o != null)
			setDialString (o.getNumber());
	}

	public void setDialString (String dialno)
	{

		// Removes spaces and dashes, so "555-12 34" becomes "5551234"; unlike the keypad path, it
		// leaves the cursor where it is.
		String nDialNo = dialno.replace(" ", "").replace("-", "");
		if(nDialNo.length() > 11)
			dialString.setTextSize(26);
		else
			dialString.setTextSize(38);	

		dialString.setText(nDialNo);
		CheckDialButtonStatus();
		// Shows the dialpad again if it was hidden, so the chosen number can be dialed at once.
		TableLayout tl = (TableLayout) getActivity().findViewById(R.id.dialpad);
		if(tl.getVisibility() == View.GONE )
		{
			tl.setVisibility(View.VISIBLE);
		}
	}


	private void LaunchContact() {

		try{
			// Starts the contacts screen from ActivityMain.baseActivity, not this fragment's
			// activity; any failure is only logged.
			intentContact = new Intent(ActivityMain.baseActivity, ActivityContact.class);
			ActivityMain.baseActivity.startActivity(intentContact);
		}catch (Exception exp)
		{
			android.util.Log.e("DialFragment", exp.getMessage(),exp);	
		}

	}



	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		int lastInScreen = firstVisibleItem + visibleItemCount;
		// Loads when the last visible row is within three of the end: first 10, visible 8, total
		// 20 gives 18 >= 17.
		if(lastInScreen >= totalItemCount - 3 && !endOfList && !isLoading)
		{
			isLoading = true;
			lv.addFooterView(footer);
			// Setting the adapter again after adding the footer resets the scroll, so the first
			// position and its top offset are saved and restored to keep the list still.
			int firstPos = lv.getFirstVisiblePosition();
			View v = lv.getChildAt(0);
			int topOffset = (v == null) ? 0 :v.getTop();
			lv.setAdapter(callHistoryAdapter);
			lv.setSelectionFromTop(firstPos, topOffset);
			new CallHistoryLoader().execute();
		}
	}

	public void onScrollStateChanged(AbsListView arg0, int arg1) {

	}
	/**
	 * Reads the call history off the main thread and hands it to addNewData on the main thread.
	 */
	private class CallHistoryLoader extends AsyncTask<String, Void, List<CallData>>
	{
		@Override
		protected List<CallData> doInBackground(String... params) {
			return LoadHistoryList();
		}
		@Override
		protected void onPostExecute(List<CallData> result) {

			super.onPostExecute(result);
			addNewData(result);
		}
	}

	public List<CallData> LoadHistoryList() {
		return FciMobile.getCallHistory(getActivity(), true);
	}

	/**
	 * A null or empty result sets endOfList so onScroll stops asking; isLoading is cleared last so
	 * another load can start only after this one is applied.
	 */
	public void addNewData(List<CallData> data)
	{
		lv.removeFooterView(footer);
		if (data!= null && data.size()>0){
			// The new rows are added both to the adapter's callList field and through the
			// adapter's own addAll.
			callHistoryAdapter.callList.addAll(data);
			callHistoryAdapter.addAll(data);}
		else {
			endOfList = true;
		}

		callHistoryAdapter.notifyDataSetChanged();
		isLoading = false;

	}

	public void setLoadingView()
	{

		LayoutInflater inflater =	(LayoutInflater) super.getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated with no parent, as the list attaches it as a footer.
		footer = inflater.inflate(R.layout.loading_layout, null);		
	}

	private void CallVoiceMail() {

		TelephonyManager tm = (TelephonyManager)getActivity().getSystemService(Context.TELEPHONY_SERVICE); 
		// getVoiceMailNumber reads the number from the phone's telephony service.
		String vm = tm.getVoiceMailNumber();
		// no voicemail number is set on this phone
		if (vm != null)
			launchDialer(vm);	
	}

	private void CheckDialButtonStatus()
	{
		// The add-contact button is shown only when text exists and FciMobile finds no contact
		// with that number.
		if(buttonDial != null)
			if(dialString.getText().length() == 0)
				buttonDial.setClickable(false);
			else
				buttonDial.setClickable(true);

		//CHECK IF NUMBER REALLY EXIST
		if(dialString.getText().length() > 0)
			if(FciMobile.isContactNumberExist(getActivity(), dialString.getText().toString()))
				buttonAddContact.setVisibility(View.INVISIBLE);
			else
				buttonAddContact.setVisibility(View.VISIBLE);
		else
			buttonAddContact.setVisibility(View.INVISIBLE);

	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		
		SaraShareData.keyPad = null;
		FciMobile.UnregisterCallLogObserver(getActivity());
	}

	public void hideSoftKeyboard(Activity activity){
		InputMethodManager  inputMethodManager = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE );        
		// toggleSoftInput switches the keyboard's current state, so it can show it as well as hide
		// it.
		inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
	}

	@Override
	public void onPause()
	{
		super.onPause();
		// Clears the counter and paging flags so scrolling can load again after the fragment
		// returns.
		SaraShareData.lastLoadCount = 0;
		endOfList = false;
		isLoading = false;
	}
}
