package com.talberel.sara2;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.talberel.sara2.data.ContactData;
import com.talberel.sara2.sqlite.DBAdapter;
import com.talberel.util.FciMobile;

import java.text.SimpleDateFormat;
import java.util.Date;

public class ActivityContactDetails extends Activity implements OnClickListener, OnTouchListener {
	final int EDIT_CODE = 11;
	final int BLOCK_CODE = 12;
	final int FAV_CODE = 13;
	ImageButton fav_button;
	ImageButton block_button;
	String phone_numb;
	private DBAdapter db;
	int charIndex;
	boolean starred;
	String contactid;
	boolean blocked;
	Bundle savedInstanceState;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_contactsummary);
		Bundle extras = getIntent().getExtras();
		// Attempt to get our Bundle
		if(extras != null){
			contactid = extras.getString("contactid");
			phone_numb = extras.getString("phone_numb");
		}
		// opening database which is connected to fci signal application
		db = new DBAdapter(this);
		setupClickListener();
		// checking the contact is selected as favorite
		starred = isStarred(contactid);
		//sets the state of the selected contact
		if (starred) {
			fav_button.setPressed(true);
		} else {
			fav_button.setPressed(false);
		}
		// opening database which is connected to fci signal
		try {
			db.open();
		} catch (Exception e) {
		}
		//checking block status
		blocked = false;

		try {
			blocked = db.isBlocked(phone_numb);

		} catch (Exception e) {
			e.printStackTrace();
		}
		// blockZone opens it again when it is needed
		db.close();
		if (blocked) {
			block_button.setPressed(true);
		} else {
			block_button.setPressed(false);
		}

		loadContactDetails(contactid);

	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	private void setupClickListener() {
		ImageButton button = (ImageButton) findViewById(R.id.butReturn);
		ImageButton btnContactEdit = (ImageButton) findViewById(R.id.butContactEdit);
		btnContactEdit.setOnClickListener(this);
		// attaching click listener
		button.setOnClickListener(this);
		// attaching touch listener for favorite button
		fav_button = (ImageButton) findViewById(R.id.butContactFavourite);
		fav_button.setOnTouchListener(this);
		// attaching touch listener for block button
		block_button = (ImageButton) findViewById(R.id.butContactBlock);
		block_button.setOnTouchListener(this);
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		// case when return button clicked
		case R.id.butReturn:
			finish();
			break;
		case R.id.butContactEdit:
			Intent edit_intent = new Intent(ActivityContactDetails.this, ActivityEditContactDeatails.class);
			edit_intent.putExtra("c_id", contactid);
			startActivityForResult(edit_intent, EDIT_CODE);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// if activity result called from edit contact page
		String cid;
		if (requestCode == EDIT_CODE) {
			// if the edit details are changed
			if (resultCode == RESULT_OK) {
				cid = data.getExtras().getString("cid");
				// loading contact details of the selected contact id
				loadContactDetails(cid);
			}
		}

	}

	// loading contact details from the selected contact id
	private void loadContactDetails(String contactid) {
		ContactData cdata = FciMobile.getContactDetails(this, Integer.parseInt(contactid));

		Bitmap img = cdata.getImage();
		if (img == null)
			img = BitmapFactory.decodeResource(getResources(), R.drawable.contact_empty);
		Bitmap circleBitmap = FciMobile.getRoundedShape2(img);
		ImageView imgbut = (ImageView) findViewById(R.id.contactPhoto);
		imgbut.setImageBitmap(circleBitmap);
		TextView tv = (TextView) findViewById(R.id.contact_name);
		tv.setText(cdata.getName());
		tv = (TextView) findViewById(R.id.contact_number);
		tv.setText(cdata.getPhoneNo());
		tv = (TextView) findViewById(R.id.contact_email);
		tv.setText(cdata.getEmail());
		tv = (TextView) findViewById(R.id.total_incalls);
		tv.setText("Total " + cdata.getIncallCount() + " incoming " + ((cdata.getIncallCount() > 1) ? " calls" : " call"));
		tv = (TextView) findViewById(R.id.total_outcalls);
		tv.setText("Total " + cdata.getOutcallCount() + " outgoing " + ((cdata.getOutcallCount() > 1) ? " calls" : " call"));
		tv = (TextView) findViewById(R.id.total_sms);
		tv.setText("Total " + cdata.getSmsCount() + ((cdata.getSmsCount() > 1) ? " messages" : " message"));
		tv = (TextView) findViewById(R.id.last_incall);
		if (cdata.getLastInCallDate() == null)
			tv.setText("");
		else
			tv.setText("Last call on " + cdata.getLastInCallDate());

		tv = (TextView) findViewById(R.id.last_outcall);
		if (cdata.getLastOutCallDate() == null)
			tv.setText("");
		else
			tv.setText("Last call on " + cdata.getLastOutCallDate());
		tv = (TextView) findViewById(R.id.last_smsdate);
		if (cdata.getLastSmsDate() == null)
			tv.setText("");
		else
			tv.setText("Last message on " + cdata.getLastSmsDate());
		tv = (TextView) findViewById(R.id.last_smstext);
		tv.setText(cdata.getLastSMSMessage());
	}

	// checks if the contact is starred
	private boolean isStarred(String con_id) {

		String[] mProjection =
			{ ContactsContract.Contacts.STARRED, };
		Cursor cr = getContentResolver().query(ContactsContract.Contacts.CONTENT_URI, mProjection, ContactsContract.Contacts._ID + " =? ", new String[] { con_id }, null);
		if (cr.getCount() > 0 && cr.moveToNext()) {

			int ck = cr.getInt(0);
			// checking if star value is 1 set it to starred
			if (ck == 1) {
				cr.close();
				return true;
			} else {
				cr.close();
				return false;
			}
		} else {
			cr.close();
			return false;

		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (v.getId()) {
		case R.id.butContactBlock:
			blockZone(event);
			break;
		case R.id.butContactFavourite:
			favZone(event);
			break;
		default:
			break;
		}
		return true;
	}

	// starring the contact as favourite contact
	private void favZone(MotionEvent event) {
		// if action is down then only make it
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			starred = isStarred(contactid);
			if (starred) {
				ContentValues values = new ContentValues();
				String[] fv = new String[] { contactid };
				values.put(ContactsContract.Contacts.STARRED, 0);
				getContentResolver().update(
					ContactsContract.Contacts.CONTENT_URI, values, ContactsContract.Contacts._ID + "= ?",
					fv);
				Toast.makeText(ActivityContactDetails.this, "outlisted from favorites", Toast.LENGTH_LONG).show();
				fav_button.setPressed(false);
				starred = false;
			} else {
				ContentValues values = new ContentValues();
				String[] fv = new String[] { contactid };
				values.put(ContactsContract.Contacts.STARRED, 1);
				getContentResolver().update(
					ContactsContract.Contacts.CONTENT_URI, values, ContactsContract.Contacts._ID + "= ?",
					fv);
				Toast.makeText(ActivityContactDetails.this, "enlisted in favorites", Toast.LENGTH_LONG).show();
				fav_button.setPressed(true);
				starred = true;
			}
			fav_button.setPressed(starred);
		}

	}

	// blocking the contact from communication
	private void blockZone(MotionEvent event) {
		// if action is down then only make it
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			// opening database which is connected to fci signal
			try {
				db.open();
			} catch (Exception e) {
				e.printStackTrace();
			}
			// checking block status
			blocked = false;

			try {
				blocked = db.isBlocked(phone_numb);

			} catch (Exception e) {
				e.printStackTrace();
			}
			// if the contact is blocked, unblock it
			if (blocked) {
				db.unBlockPhoneNumber(phone_numb);
				blocked = false;
				FciMobile.PopupMsg(ActivityContactDetails.this, "contact unblocked");
			} else
			// checking whether the contact is already in the block list
			{
				Boolean in_block = false;
				try {
					in_block = db.inBlockList(phone_numb);
				} catch (Exception e) {

				}
				if (in_block) {
					db.blockPhoneNumber(phone_numb);
					FciMobile.PopupMsg(ActivityContactDetails.this, "contact blocked");
					blocked = true;
				} else {

					SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmmss");
					String currentDateandTime = sdf.format(new Date());
					db.insertBlockNumber(phone_numb, currentDateandTime);
					FciMobile.PopupMsg(ActivityContactDetails.this, "contact blocked");
					blocked = true;

				}
			}
			// closing database which is connected to fci signal
			db.close();
			block_button.setPressed(blocked);

		}

	}

}
