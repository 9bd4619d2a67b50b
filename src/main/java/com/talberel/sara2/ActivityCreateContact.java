/*
 * Builds a new contact in the device contacts provider from a form whose phone field is pre-filled
 * by the caller. The custom action bar's return button leaves without saving, and its done button
 * runs createContact and then closes. The group button opens ActivityGroupName for a result. That
 * screen and this one share SaraShareData.selected_groups: onCreate clears it so groups from an
 * earlier contact are not carried over, and onActivityResult only reads its size for the button
 * label.
 */
package com.talberel.sara2;

import android.app.ActionBar;
import android.app.Activity;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.GroupMembership;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

/**
 * Creates a contact from a name, the dialled number ("dial_number" extra), an email and the groups
 * chosen in ActivityGroupName.
 */
public class ActivityCreateContact extends Activity implements OnClickListener {
	/**
	 * Request code that lets onActivityResult recognise the answer from the group picker.
	 */
	private static final int GROUP_SELECTION = 1;
	private EditText etName;
	private EditText etPhone;
	private EditText etEmail;
	private Button btnGroup;
	ActionBar mActionBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		replaceActionBar();
		setContentView(R.layout.activity_create_contact);
		// a new contact starts with no group chosen
		SaraShareData.selected_groups.clear();

		etName = (EditText) findViewById(R.id.etName);
		etPhone = (EditText) findViewById(R.id.etPhone);
		etEmail = (EditText) findViewById(R.id.etEmail);
		// A missing extra gives null, and setText(null) leaves the field empty.
		etPhone.setText(getIntent().getStringExtra("dial_number"));
		btnGroup = (Button) findViewById(R.id.btnGroup);
		btnGroup.setOnClickListener(this);
	}

	/**
	 * Hides the stock home icon and title and shows the shared custom_action_bar layout. Its
	 * return and done buttons go to this activity's onClick, so one switch handles them along with
	 * the group button.
	 */
	public void replaceActionBar() {
		mActionBar = getActionBar();
		mActionBar.setDisplayShowHomeEnabled(false);
		mActionBar.setDisplayShowTitleEnabled(false);
		LayoutInflater mInflater = LayoutInflater.from(this);
		View mCustomView = mInflater.inflate(R.layout.custom_action_bar, null);
		((TextView) mCustomView.findViewById(R.id.editText)).setText("New Contact");
		((ImageButton) mCustomView.findViewById(R.id.butReturn)).setOnClickListener(this);
		((ImageButton) mCustomView.findViewById(R.id.butDone)).setOnClickListener(this);
		mActionBar.setCustomView(mCustomView);
		mActionBar.setDisplayShowCustomEnabled(true);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.butReturn:
			finish();
			break;
		case R.id.butDone:
			createContact();
			// The provider inserts run synchronously before finish, so they are done by the time
			// the screen closes.
			finish();
			break;
		case R.id.btnGroup:
			startActivityForResult(new Intent(this, ActivityGroupName.class), GROUP_SELECTION);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The label changes only when the picker sent "selected" as "yes". A cancelled picker
		// returns null data and leaves the label as it was; the shared list is not touched here.
		if (requestCode == GROUP_SELECTION && data != null && "yes".equals(data.getStringExtra("selected"))) {
			btnGroup.setText(SaraShareData.selected_groups.size() + " group(s)");
		}
	}

	/**
	 * Inserts a raw contact, then its name, phone and email rows and one group membership per
	 * selected group id; a merged group id "1,5" stands for both groups.
	 */
	private void createContact() {
		ContentValues values = new ContentValues();
		// A null account type and name make a raw contact that belongs to no account.
		values.putNull(RawContacts.ACCOUNT_TYPE);
		values.putNull(RawContacts.ACCOUNT_NAME);
		Uri rawContact = getContentResolver().insert(RawContacts.CONTENT_URI, values);
		// The new row id taken from the returned URI ties every data row below to this raw
		// contact.
		long rawContactId = ContentUris.parseId(rawContact);

		addData(rawContactId, StructuredName.CONTENT_ITEM_TYPE, StructuredName.DISPLAY_NAME, etName.getText().toString());
		addData(rawContactId, Phone.CONTENT_ITEM_TYPE, Phone.NUMBER, etPhone.getText().toString());
		addData(rawContactId, Email.CONTENT_ITEM_TYPE, Email.ADDRESS, etEmail.getText().toString());
		for (String groupIds : SaraShareData.selected_groups) {
			// Example: an entry "1,5" gives two membership rows, with GROUP_ROW_ID 1 and 5, while
			// a plain "3" gives one.
			for (String groupId : groupIds.split(",")) {
				addData(rawContactId, GroupMembership.CONTENT_ITEM_TYPE, GroupMembership.GROUP_ROW_ID, groupId);
			}
		}
	}

	private void addData(long rawContactId, String mimeType, String column, String value) {
		// Empty fields add no row; for example, leaving the email blank inserts no email row.
		if (value.length() == 0)
			return;
		ContentValues values = new ContentValues();
		values.put(Data.RAW_CONTACT_ID, rawContactId);
		values.put(Data.MIMETYPE, mimeType);
		values.put(column, value);
		getContentResolver().insert(Data.CONTENT_URI, values);
	}
}
