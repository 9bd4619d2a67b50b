/*
 * Test helper shared by the Robolectric tests in this package. setUp calls reset() to clear the
 * app's static fields and register a new DeviceProvider instance under each of its authorities.
 * The add methods then insert contact, call-log and SMS rows through the application's
 * ContentResolver. launch() and finish() keep the one open keypad controller in the static field
 * keypad, and tests call finish() in tearDown. idle() and waitFor() run the main looper so that
 * posted work and worker-thread results become visible to assertions.
 */
package com.talberel.sara2;

import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.CallLog;
import android.provider.ContactsContract;

import com.talberel.sara2.service.FciPhoneSignalListener;
import com.talberel.util.FciMobile;

import devicestub.DeviceProvider;

import java.util.function.BooleanSupplier;

import org.junit.Assert;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

/**
 * Test helper: puts rows into the device stand-in and clears the app's static state, which
 * outlives the activities of one test.
 */
public class Device {

	/** The keypad screen of the running test, closed after it so that its page threads stop. */
	static ActivityController<ActivityKeypad> keypad;

	/**
	 * Any keypad still open is torn down first, so the static field never holds two controllers at
	 * once.
	 */
	static ActivityKeypad launch() {
		finish();
		keypad = AppStart.launch();
		return keypad.get();
	}

	/**
	 * Drives the full pause, stop and destroy sequence. The field is cleared afterwards, so a
	 * second call with nothing open does nothing.
	 */
	static void finish() {
		if (keypad != null)
			keypad.pause().stop().destroy();
		keypad = null;
	}

	static ContentResolver resolver() {
		return RuntimeEnvironment.getApplication().getContentResolver();
	}

	/**
	 * Each field is set back to its empty value: null, false, 0 or a cleared collection. Without
	 * this, a static value set by one test would still be in place when the next test starts.
	 */
	static void reset() {
		SaraShareData.contactListAdp = null;
		SaraShareData.favContactListAdp = null;
		SaraShareData.keyPad = null;
		SaraShareData.selected_groups.clear();
		SaraShareData.lastLoadCount = 0;
		FciMobile.callLogObserver = null;
		FciMobile.userInput = null;
		FciMobile.scrolling = false;
		FciPhoneSignalListener.phoneListener = null;
		// These two fields are written by name through Robolectric's reflection helper rather than
		// by direct assignment.
		ReflectionHelpers.setStaticField(FragmentContact.class, "endOfList", false);
		ReflectionHelpers.setStaticField(FragmentContactLoader.class, "lastContactName", null);
		// Registers a newly built DeviceProvider instance under every authority it lists,
		// replacing the one the previous test used.
		for (String authority : DeviceProvider.AUTHORITIES) {
			Robolectric.setupContentProvider(DeviceProvider.class, authority);
		}
	}

	/** Adds a contact with one raw contact; returns the contact id. */
	static long addContact(String name, boolean starred, String email, String... numbers) {
		ContentValues values = new ContentValues();
		values.putNull(ContactsContract.RawContacts.ACCOUNT_NAME);
		// The raw contact row comes first, with a null account name. The id parsed from its
		// returned uri is the key that every data row below attaches to.
		long raw = ContentUris.parseId(resolver().insert(ContactsContract.RawContacts.CONTENT_URI, values));
		addData(raw, ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE, name);
		for (String number : numbers)
			addData(raw, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE, number);
		if (email != null)
			addData(raw, ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE, email);
		// The provider assigns the aggregate contact, so its id is read back from the raw
		// contact's CONTACT_ID column rather than taken from the insert.
		Cursor cursor = resolver().query(ContentUris.withAppendedId(ContactsContract.RawContacts.CONTENT_URI, raw),
				new String[] { ContactsContract.RawContacts.CONTACT_ID }, null, null, null);
		cursor.moveToFirst();
		long id = cursor.getLong(0);
		cursor.close();
		// Starring is applied to the Contacts row matched by _id, not to the raw contact.
		if (starred) {
			values = new ContentValues();
			values.put(ContactsContract.Contacts.STARRED, 1);
			resolver().update(ContactsContract.Contacts.CONTENT_URI, values, "_id = ?", new String[] { "" + id });
		}
		return id;
	}

	private static void addData(long raw, String mimeType, String value) {
		ContentValues values = new ContentValues();
		values.put(ContactsContract.Data.RAW_CONTACT_ID, raw);
		values.put(ContactsContract.Data.MIMETYPE, mimeType);
		// The plain "data1" column carries the value for every mime type: the display name, a
		// phone number or an email.
		values.put("data1", value);
		resolver().insert(ContactsContract.Data.CONTENT_URI, values);
	}

	static void addCall(String number, String name, int type, long date, long duration) {
		ContentValues values = new ContentValues();
		values.put(CallLog.Calls.NUMBER, number);
		values.put(CallLog.Calls.CACHED_NAME, name);
		values.put(CallLog.Calls.TYPE, type);
		values.put(CallLog.Calls.DATE, date);
		values.put(CallLog.Calls.DURATION, duration);
		resolver().insert(CallLog.Calls.CONTENT_URI, values);
	}

	static void addSms(String address, int type, long date, String body) {
		ContentValues values = new ContentValues();
		values.put("address", address);
		values.put("type", type);
		values.put("date", date);
		values.put("body", body);
		resolver().insert(Uri.parse("content://sms"), values);
	}

	/**
	 * Robolectric hands out each started intent once: this call removes it from the queue of
	 * started activities, so consecutive calls return consecutive starts.
	 */
	static Intent nextStarted() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/**
	 * Runs every task already due on the main looper without advancing the clock.
	 */
	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper until the condition holds, for work done on worker threads. */
	static void waitFor(BooleanSupplier condition) throws InterruptedException {
		// 750 rounds with a 20 ms sleep give the 15 s named in the failure message. The looper is
		// idled before each check so that results posted back from worker threads are applied
		// first.
		for (int i = 0; i < 750; i++) {
			idle();
			if (condition.getAsBoolean())
				return;
			Thread.sleep(20);
		}
		Assert.fail("condition not met in 15 s");
	}
}
