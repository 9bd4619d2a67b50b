/*
 * Loads a contact through FciMobile.getContactDetails and shows its name, number and email in
 * editable fields. The loaded ContactData is kept as the old values. On done, each field is
 * compared with its old value and only changed ones are written through saveField. The contact id
 * then goes back to the caller with RESULT_OK. Return just closes without setting a result.
 */
package com.talberel.sara2;

import android.app.ActionBar;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.talberel.sara2.data.ContactData;
import com.talberel.util.FciMobile;

/**
 * Edits the name, first number and first email of the contact given by the "c_id" extra. Done
 * writes the changes to the contacts provider and returns the id as "cid".
 */
public class ActivityEditContactDeatails extends Activity implements OnClickListener {
	private String contactId;
	private ContactData cData;
	private EditText etName;
	private EditText etPhone;
	private EditText etEmail;
	ActionBar mActionBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		replaceActionBar();
		setContentView(R.layout.edit_contact_details);

		contactId = getIntent().getStringExtra("c_id");
		// c_id must be present and numeric, or parseInt throws. The string form is kept for the
		// provider selection arguments.
		cData = FciMobile.getContactDetails(this, Integer.parseInt(contactId));

		etName = (EditText) findViewById(R.id.etName);
		etPhone = (EditText) findViewById(R.id.etPhone);
		etEmail = (EditText) findViewById(R.id.etEmail);
		etName.setText(cData.getName());
		etPhone.setText(cData.getPhoneNo());
		etEmail.setText(cData.getEmail());
	}

	public void replaceActionBar() {
		mActionBar = getActionBar();
		mActionBar.setDisplayShowHomeEnabled(false);
		mActionBar.setDisplayShowTitleEnabled(false);
		LayoutInflater mInflater = LayoutInflater.from(this);
		View mCustomView = mInflater.inflate(R.layout.custom_action_bar, null);
		((TextView) mCustomView.findViewById(R.id.editText)).setText("Edit Contact");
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
			saveField(StructuredName.CONTENT_ITEM_TYPE, StructuredName.DISPLAY_NAME, cData.getName(), etName);
			saveField(Phone.CONTENT_ITEM_TYPE, Phone.NUMBER, cData.getPhoneNo(), etPhone);
			saveField(Email.CONTENT_ITEM_TYPE, Email.ADDRESS, cData.getEmail(), etEmail);
			Intent result = new Intent();
			result.putExtra("cid", contactId);
			setResult(RESULT_OK, result);
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * Replaces the data row that held oldValue; a value the contact did not have yet is added to
	 * its raw contact.
	 */
	private void saveField(String mimeType, String column, String oldValue, EditText field) {
		String newValue = field.getText().toString();
		// A field the contact never had counts as empty, so an untouched empty field writes
		// nothing.
		if (oldValue == null)
			oldValue = "";
		if (newValue.equals(oldValue))
			return;

		ContentValues values = new ContentValues();
		values.put(column, newValue);
		// The update matches on the old value, so only the row holding the shown value changes.
		// For example, with numbers 0811111 and 0811112, editing the first leaves the second row
		// alone.
		int rows = getContentResolver().update(Data.CONTENT_URI, values,
				Data.CONTACT_ID + " = ? AND " + Data.MIMETYPE + " = ? AND " + column + " = ?",
				new String[] { contactId, mimeType, oldValue });
		// No matching row means the value is new to the contact. A field cleared to empty is
		// instead written as an empty string into its existing row. An empty field with no row
		// does nothing.
		if (rows == 0 && newValue.length() > 0) {
			// The new row goes to the contact's first raw contact; if it has none, nothing is
			// inserted.
			Cursor cr = getContentResolver().query(RawContacts.CONTENT_URI, new String[] { RawContacts._ID },
					RawContacts.CONTACT_ID + " = ?", new String[] { contactId }, null);
			if (cr.moveToFirst()) {
				// values already holds the column and new value from the update, so only the raw
				// contact id and mime type are added.
				values.put(Data.RAW_CONTACT_ID, cr.getLong(0));
				values.put(Data.MIMETYPE, mimeType);
				getContentResolver().insert(Data.CONTENT_URI, values);
			}
			cr.close();
		}
	}
}
