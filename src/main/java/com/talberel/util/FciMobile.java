/*
 * Static helpers that read the device contacts, call log and SMS providers through a
 * ContentResolver and turn the rows into the app's data objects, plus bitmap, list-layout and date
 * utilities. The three contact-list methods page by display name and fill each contact with phone
 * numbers, emails and a photo, rounding a loaded photo with getRoundedShape2 and otherwise using
 * getRandomContactPhoto. getCallHistory pages through the call log with
 * SaraShareData.lastLoadCount as shared state, while getContactList reads the static userInput and
 * scrolling fields that callers set beforehand. The summary methods bucket the last seven days by
 * calendar day, and decodeSampledBitmapFromResource chains calculateInSampleSize, getImage and
 * codec to load a photo file.
 */
package com.talberel.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.media.ExifInterface;
import android.net.TrafficStats;
import android.net.Uri;
import android.os.Handler;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.PhoneLookup;
import android.provider.Telephony.Sms;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.talberel.sara2.CallLogObserver;
import com.talberel.sara2.R;
import com.talberel.sara2.SaraShareData;
import com.talberel.sara2.data.CallData;
import com.talberel.sara2.data.CallSummaryData;
import com.talberel.sara2.data.ContactData;
import com.talberel.sara2.data.ReturnTotalCall;
import com.talberel.sara2.data.SmsSummaryData;
import com.talberel.sara2.data.Top10CallData;
import com.talberel.sara2.sqlite.DBAdapter;

import java.io.ByteArrayOutputStream;
import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

import org.joda.time.Days;
import org.joda.time.LocalDateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class FciMobile {

	/**
	 * Log tag used by isContactNumberExist; the other methods log under their own literal tags.
	 */
	private static final String TAG = "FciMobile";

	/**
	 * Shared placeholder decoded from R.drawable.contact_empty on the first call of
	 * getContactList, getFavoriteContactList or getBlockedContactList and then kept for the life
	 * of the process; the null check lets later calls skip the decode.
	 */
	static Bitmap emptyPerson = null;
	/**
	 * The observer currently registered on the call log, or null when none is;
	 * RegisterCallLogObserver and UnregisterCallLogObserver keep this in step with the
	 * ContentResolver registration.
	 */
	public static CallLogObserver callLogObserver = null;
	/**
	 * Search text read by getContactList; null means no search, otherwise display names are
	 * matched with a LIKE pattern that wraps it in % on both sides.
	 */
	public static String userInput = null;
	/**
	 * Read by getContactList only when both a last name and userInput are set: true pages forward
	 * inside the search results, false restarts the search from its first match.
	 */
	public static boolean scrolling = false;

	/**
	 * Looks the number up through PhoneLookup.CONTENT_FILTER_URI with the number URI-encoded and
	 * returns the _ID of the last row the cursor yields, so with several matching contacts the
	 * last one wins. Returns null when the query gives no cursor or no rows; each match is also
	 * logged under the tag phone.
	 */
	public static String getContactIDByPhoneNo(Context pcontext, String phoneno) {
		String contactid = null;
		String LOGTAG = "phone";

		ContentResolver contentResolver = pcontext.getContentResolver();
		Uri uri = Uri.withAppendedPath(PhoneLookup.CONTENT_FILTER_URI, Uri.encode(phoneno));
		String[] projection = new String[] { PhoneLookup.DISPLAY_NAME, PhoneLookup._ID };

		Cursor cursor = contentResolver.query(uri, projection, null, null, null);

		if (cursor == null) {
			return contactid;
		} else {
			while (cursor.moveToNext()) {
				String contactName = cursor.getString(cursor.getColumnIndexOrThrow(PhoneLookup.DISPLAY_NAME));
				String contactId = cursor.getString(cursor.getColumnIndexOrThrow(PhoneLookup._ID));
				Log.d(LOGTAG, "contactMatch name: " + contactName);
				Log.d(LOGTAG, "contactMatch id: " + contactId);
				contactid = contactId;
			}

			cursor.close();
		}
		return contactid;

	}

	/**
	 * Matches Phone.NUMBER by SQL equality, so the result is true only when a stored number string
	 * equals phoneno as given; a number stored with different spacing or prefix does not count.
	 * Any exception, including one from a null cursor, is logged under TAG and gives false.
	 */
	public static boolean isContactNumberExist(Context pcontext, String phoneno) {
		boolean exist = false;

		try {
			Uri uri = Phone.CONTENT_URI;
			// WHERE clause for a query
			String mSelectionClause = Phone.NUMBER + " = ?";
			String[] mSelectionArg = { phoneno };
			// The actual query
			Cursor cursor = pcontext.getContentResolver().query(uri, null, mSelectionClause, mSelectionArg, null);
			if (cursor.getCount() > 0) {
				exist = true;
			}

			cursor.close();

		} catch (Exception ex) {
			Log.e(TAG, ex.getMessage());
		}
		return exist;
	}

	/**
	 * Builds one ContactData for the contact with this _ID: name from the Contacts row, then phone
	 * and email rows, a photo, and the incoming, outgoing and inbox-SMS counts with their latest
	 * dates. When no contact has the ID the object comes back with its defaults. The call and SMS
	 * counts are computed for whatever getPhoneNo holds after the phone loop.
	 */
	public static ContactData getContactDetails(Context pcontext, int contactID) {
		Uri CONTENT_URI = ContactsContract.Contacts.CONTENT_URI;
		String _ID = ContactsContract.Contacts._ID;
		String DISPLAY_NAME = ContactsContract.Contacts.DISPLAY_NAME;
		String HAS_PHONE_NUMBER = ContactsContract.Contacts.HAS_PHONE_NUMBER;

		Uri PhoneCONTENT_URI = ContactsContract.CommonDataKinds.Phone.CONTENT_URI;
		String Phone_CONTACT_ID = ContactsContract.CommonDataKinds.Phone.CONTACT_ID;
		String NUMBER = ContactsContract.CommonDataKinds.Phone.NUMBER;

		Uri EmailCONTENT_URI = ContactsContract.CommonDataKinds.Email.CONTENT_URI;
		String EmailCONTACT_ID = ContactsContract.CommonDataKinds.Email.CONTACT_ID;
		String DATA = ContactsContract.CommonDataKinds.Email.DATA;

		ContactData cData = new ContactData();

		ContentResolver contentResolver = pcontext.getContentResolver();
		String mSelectionClause = _ID + " = ?";
		String[] mSelectionArg = { contactID + "" };

		Cursor cursor = contentResolver.query(CONTENT_URI, null, mSelectionClause, mSelectionArg, null);

		if (cursor.getCount() > 0 && cursor.moveToNext()) {
			cData.setContactID(cursor.getString(cursor.getColumnIndex(_ID)));

			cData.setName(cursor.getString(cursor.getColumnIndex(DISPLAY_NAME)));

			// HAS_PHONE_NUMBER is read as text and parsed; a value above zero means phone rows
			// exist, so the Phone query is skipped for contacts without numbers.
			int hasPhoneNumber = Integer.parseInt(cursor.getString(cursor.getColumnIndex(HAS_PHONE_NUMBER)));

			if (hasPhoneNumber > 0) {
				// Query and location for phone numbers

				Cursor phoneCursor = contentResolver.query(PhoneCONTENT_URI, null, Phone_CONTACT_ID + " = ?",
						new String[] { cData.getContactID() }, null);

				// setPhoneNo is called once per phone row in cursor order, so what the contact
				// ends up holding depends on ContactData's setter; the email loop below works the
				// same way.
				while (phoneCursor.moveToNext()) {
					cData.setPhoneNo(phoneCursor.getString(phoneCursor.getColumnIndex(NUMBER)));
				}

				phoneCursor.close();

			}

			Cursor emailCursor = contentResolver.query(EmailCONTENT_URI, null, EmailCONTACT_ID + " = ?",
					new String[] { cData.getContactID() }, null);
			while (emailCursor.moveToNext()) {
				cData.setEmail(emailCursor.getString(emailCursor.getColumnIndex(DATA)));
			}

			emailCursor.close();

			// The contact ID string is parsed back to int for the photo lookup, and a null result
			// falls back to a random placeholder. Unlike the list methods, a loaded photo is
			// stored here without rounding.
			Bitmap img = FciContactThumb.loadContactPhoto(pcontext, Integer.parseInt(cData.getContactID()));
			if (img == null) {
				img = getRandomContactPhoto(pcontext);
			}
			cData.setImage(img);

			// The three counters run in sequence and each returns count and lastDate for the
			// contact's number; totalCall is reused for each result.
			ReturnTotalCall totalCall = getTotalIncomingCall(pcontext, cData.getPhoneNo());

			cData.setIncallCount(totalCall.count);
			cData.setLastInCallDate(totalCall.lastDate);

			totalCall = getTotalOutgoingCall(pcontext, cData.getPhoneNo());
			cData.setOutcallCount(totalCall.count);
			cData.setLastOutCallDate(totalCall.lastDate);

			// Passes the int contactID as well as the number, because getSMSCount matches a
			// message on either its person column or its address.
			totalCall = getSMSCount(pcontext, contactID, cData.getPhoneNo());
			cData.setSmsCount(totalCall.count);
			cData.setLastSmsDate(totalCall.lastDate);
			cData.setLastSMSMessage(totalCall.message);

		}

		// Closed on both paths; when no contact matched, cData is returned unfilled.
		cursor.close();

		return cData;

	}

	/**
	 * Counts incoming calls whose cached number label or raw number equals phoneno. Rows are
	 * sorted newest first, so the first row gives lastDate; with no rows count is 0 and lastDate
	 * keeps whatever ReturnTotalCall starts with. Example: three matching incoming calls give
	 * count 3 and the date of the most recent one.
	 */
	public static ReturnTotalCall getTotalIncomingCall(Context pcontext, String phoneno) {
		ReturnTotalCall result = new ReturnTotalCall();

		String whereClause = "(" + CallLog.Calls.CACHED_NUMBER_LABEL + "=? or " + CallLog.Calls.NUMBER + "=?) and "
				+ CallLog.Calls.TYPE + " = ?";
		String[] whereValues = new String[] { phoneno + "", phoneno + "", CallLog.Calls.INCOMING_TYPE + "" };
		String sortOrder = CallLog.Calls.DATE + " DESC";
		Uri callUri = Uri.parse("content://call_log/calls");
		Cursor cur = pcontext.getContentResolver().query(callUri, null, whereClause, whereValues, sortOrder);
		result.count = cur.getCount();

		if (cur.moveToNext())
			result.lastDate = new Date(cur.getLong(cur.getColumnIndex(CallLog.Calls.DATE)));

		cur.close();

		return result;
	}

	/**
	 * Same query as getTotalIncomingCall with OUTGOING_TYPE, so count and lastDate cover outgoing
	 * calls to phoneno.
	 */
	public static ReturnTotalCall getTotalOutgoingCall(Context pcontext, String phoneno) {
		ReturnTotalCall result = new ReturnTotalCall();

		String whereClause = "(" + CallLog.Calls.CACHED_NUMBER_LABEL + "=? or " + CallLog.Calls.NUMBER + "=?) and "
				+ CallLog.Calls.TYPE + " = ?";
		String sortOrder = CallLog.Calls.DATE + " DESC";
		String[] whereValues = new String[] { phoneno + "", phoneno + "", CallLog.Calls.OUTGOING_TYPE + "" };

		Uri callUri = Uri.parse("content://call_log/calls");
		Cursor cur = pcontext.getContentResolver().query(callUri, null, whereClause, whereValues, sortOrder);
		result.count = cur.getCount();

		if (cur.moveToNext()) {
			result.lastDate = new Date(cur.getLong(cur.getColumnIndex(CallLog.Calls.DATE)));

		}

		cur.close();

		return result;
	}

	/**
	 * Counts inbox messages whose person column equals the contact ID or whose address equals
	 * phoneno; the newest row, first under DATE DESC, supplies lastDate and the message body. Sent
	 * messages are not counted here.
	 */
	public static ReturnTotalCall getSMSCount(Context pcontext, int contactid, String phoneno) {
		ReturnTotalCall result = new ReturnTotalCall();

		String whereClause = "(" + Sms.PERSON + "=? or " + Sms.ADDRESS + "=?) and " + Sms.TYPE + " = ?";
		String[] whereValues = new String[] { contactid + "", phoneno + "", Sms.MESSAGE_TYPE_INBOX + "" };
		String sortOrder = Sms.DATE + " DESC";

		Uri smsURI = Uri.parse("content://sms");

		Cursor cur = pcontext.getContentResolver().query(smsURI, null, whereClause, whereValues, sortOrder);
		result.count = cur.getCount();

		if (cur.moveToNext()) {
			result.lastDate = new Date(cur.getLong(cur.getColumnIndex(Sms.DATE)));
			result.message = cur.getString(cur.getColumnIndex(Sms.BODY));

		}
		cur.close();
		return result;
	}

	/**
	 * Returns up to limit contacts sorted by display name, each with phones, emails and a photo.
	 * Paging works by name: the caller passes the last name it already shows and the query keeps
	 * only names sorting after it. Any exception is logged and the contacts built so far are
	 * returned.
	 */
	public static List<ContactData> getContactList(Context pcontext, String lastContactName, int limit) {
		List<ContactData> contactList = new ArrayList<ContactData>();
		Cursor cursor = null;

		try {
			if (FciMobile.emptyPerson == null) {
				FciMobile.emptyPerson = BitmapFactory.decodeResource(pcontext.getResources(),
						R.drawable.contact_empty);
			}
			Uri CONTENT_URI = ContactsContract.Contacts.CONTENT_URI;
			String _ID = ContactsContract.Contacts._ID;
			String DISPLAY_NAME = ContactsContract.Contacts.DISPLAY_NAME;
			String HAS_PHONE_NUMBER = ContactsContract.Contacts.HAS_PHONE_NUMBER;

			Uri PhoneCONTENT_URI = ContactsContract.CommonDataKinds.Phone.CONTENT_URI;
			String Phone_CONTACT_ID = ContactsContract.CommonDataKinds.Phone.CONTACT_ID;
			String NUMBER = ContactsContract.CommonDataKinds.Phone.NUMBER;

			Uri EmailCONTENT_URI = ContactsContract.CommonDataKinds.Email.CONTENT_URI;
			String EmailCONTACT_ID = ContactsContract.CommonDataKinds.Email.CONTACT_ID;
			String DATA = ContactsContract.CommonDataKinds.Email.DATA;

			ContentResolver contentResolver = pcontext.getContentResolver();

			String mSelectionClause = null;
			String[] mSelectionArg = null;

			String mSortOrder = DISPLAY_NAME;

			Log.w("contact list", "lastContactName " + lastContactName + " UserInput " + userInput + " Scrolling "
					+ FciMobile.scrolling);
			// Four cases pick the selection. A last name with no search text pages through all
			// contacts; search text with a null last name starts a search; both set with scrolling
			// false restarts the search; both set with scrolling true pages within it, e.g. last
			// name M and input an give DISPLAY_NAME > 'M' AND LIKE '%an%'. Any other mix, such as
			// both null or an empty last name with search text, leaves the selection null and
			// lists contacts from the start.
			if (lastContactName != null && lastContactName.length() > 0 && FciMobile.userInput == null) {
				mSelectionClause = DISPLAY_NAME + " > ?";
				mSelectionArg = new String[] { lastContactName };
			} else if (lastContactName == null && FciMobile.userInput != null) {
				mSelectionClause = DISPLAY_NAME + " like ?";
				mSelectionArg = new String[] { "%" + FciMobile.userInput + "%" };
			} else if (lastContactName != null && lastContactName.length() > 0 && FciMobile.userInput != null
					&& FciMobile.scrolling == false) {
				mSelectionClause = DISPLAY_NAME + " like ?";
				mSelectionArg = new String[] { "%" + FciMobile.userInput + "%" };
			} else if (lastContactName != null && lastContactName.length() > 0 && FciMobile.userInput != null
					&& FciMobile.scrolling == true) {
				mSelectionClause = DISPLAY_NAME + " > ? AND " + DISPLAY_NAME + " like ?";
				mSelectionArg = new String[] { lastContactName, "%" + FciMobile.userInput + "%" };
			}

			cursor = contentResolver.query(CONTENT_URI, null, mSelectionClause, mSelectionArg, mSortOrder);
			int pos = 0;

			Log.w("item", "lastContactName row count first: " + cursor.getCount());

			if (cursor.getCount() > 0) {
				// pos is raised before the check, so the loop builds at most limit contacts: with
				// limit 3, rows 1 to 3 are built and the fourth row breaks out. A limit of 0 or
				// less gives an empty list.
				while (cursor.moveToNext()) {
					pos++;

					if (pos > limit) {
						break;
					}

					ContactData cData = new ContactData();
					cData.setContactID(cursor.getString(cursor.getColumnIndex(_ID)));

					cData.setName(cursor.getString(cursor.getColumnIndex(DISPLAY_NAME)));

					int hasPhoneNumber = Integer.parseInt(cursor.getString(cursor.getColumnIndex(HAS_PHONE_NUMBER)));

					if (hasPhoneNumber > 0) {
						Cursor phoneCursor = null;
						// Query and location for phone numbers
						try {
							// Exceptions thrown while reading the phone rows are caught and
							// ignored here, and the email lookup below has its own try in the same
							// way, so the contact is still built without that field.
							phoneCursor = contentResolver.query(PhoneCONTENT_URI, null, Phone_CONTACT_ID + " = ?",
									new String[] { cData.getContactID() }, null);

							while (phoneCursor.moveToNext()) {
								cData.setPhoneNo(phoneCursor.getString(phoneCursor.getColumnIndex(NUMBER)));
							}
						} catch (Exception ex) {
						} finally {
							phoneCursor.close();
						}
					}

					Cursor emailCursor = null;
					try {
						emailCursor = contentResolver.query(EmailCONTENT_URI, null, EmailCONTACT_ID + " = ?",
								new String[] { cData.getContactID() }, null);
						while (emailCursor.moveToNext()) {
							cData.setEmail(emailCursor.getString(emailCursor.getColumnIndex(DATA)));
						}
					} catch (Exception ex) {
					} finally {
						emailCursor.close();
					}

					// Loaded photos are clipped to a circle by getRoundedShape2; placeholders from
					// getRandomContactPhoto are stored as decoded.
					Bitmap img = FciContactThumb.loadContactPhoto(pcontext, Integer.parseInt(cData.getContactID()));
					if (img == null) {
						img = getRandomContactPhoto(pcontext);
					} else {
						img = getRoundedShape2(img);
					}
					cData.setImage(img);

					contactList.add(cData);

				}
			}
		} catch (Exception ex) {
			Log.e("FCI", ex.getMessage());
		} finally {
			cursor.close();
		}

		return contactList;

	}

	/**
	 * Same paging and enrichment as getContactList but restricted to starred contacts, with 1 as
	 * the STARRED argument. A non-empty lastContactName adds DISPLAY_NAME > ? so the next page
	 * starts after that name; the static search fields are not consulted. Up to limit contacts are
	 * returned, and an exception ends the loop with the contacts built so far.
	 */
	public static List<ContactData> getFavoriteContactList(Context pcontext, String lastContactName, int limit) {
		List<ContactData> contactList = new ArrayList<ContactData>();
		Cursor cursor = null;

		try {
			if (FciMobile.emptyPerson == null) {
				FciMobile.emptyPerson = BitmapFactory.decodeResource(pcontext.getResources(),
						R.drawable.contact_empty);
			}
			Uri CONTENT_URI = ContactsContract.Contacts.CONTENT_URI;
			String _ID = ContactsContract.Contacts._ID;
			String DISPLAY_NAME = ContactsContract.Contacts.DISPLAY_NAME;
			String HAS_PHONE_NUMBER = ContactsContract.Contacts.HAS_PHONE_NUMBER;

			Uri PhoneCONTENT_URI = ContactsContract.CommonDataKinds.Phone.CONTENT_URI;
			String Phone_CONTACT_ID = ContactsContract.CommonDataKinds.Phone.CONTACT_ID;
			String NUMBER = ContactsContract.CommonDataKinds.Phone.NUMBER;

			Uri EmailCONTENT_URI = ContactsContract.CommonDataKinds.Email.CONTENT_URI;
			String EmailCONTACT_ID = ContactsContract.CommonDataKinds.Email.CONTACT_ID;
			String DATA = ContactsContract.CommonDataKinds.Email.DATA;

			ContentResolver contentResolver = pcontext.getContentResolver();

			String mSelectionClause = ContactsContract.Data.STARRED + " = ? ";
			String[] mSelectionArg = new String[] { "1" };

			String mSortOrder = DISPLAY_NAME;
			if (lastContactName != null && lastContactName.length() > 0) {
				mSelectionClause = ContactsContract.Data.STARRED + " = ? AND " + DISPLAY_NAME + " > ?";
				mSelectionArg = new String[] { "1", lastContactName };
			}

			cursor = contentResolver.query(CONTENT_URI, null, mSelectionClause, mSelectionArg, mSortOrder);
			int pos = 0;

			if (cursor.getCount() > 0) {
				while (cursor.moveToNext()) {
					pos++;

					if (pos > limit) {
						break;
					}

					ContactData cData = new ContactData();
					cData.setContactID(cursor.getString(cursor.getColumnIndex(_ID)));

					cData.setName(cursor.getString(cursor.getColumnIndex(DISPLAY_NAME)));

					int hasPhoneNumber = Integer.parseInt(cursor.getString(cursor.getColumnIndex(HAS_PHONE_NUMBER)));

					if (hasPhoneNumber > 0) {
						// Query and location for phone numbers

						Cursor phoneCursor = contentResolver.query(PhoneCONTENT_URI, null, Phone_CONTACT_ID + " = ?",
								new String[] { cData.getContactID() }, null);

						while (phoneCursor.moveToNext()) {
							cData.setPhoneNo(phoneCursor.getString(phoneCursor.getColumnIndex(NUMBER)));
						}

						phoneCursor.close();
					}

					Cursor emailCursor = contentResolver.query(EmailCONTENT_URI, null, EmailCONTACT_ID + " = ?",
							new String[] { cData.getContactID() }, null);
					while (emailCursor.moveToNext()) {
						cData.setEmail(emailCursor.getString(emailCursor.getColumnIndex(DATA)));
					}

					emailCursor.close();

					Bitmap img = FciContactThumb.loadContactPhoto(pcontext, Integer.parseInt(cData.getContactID()));
					if (img == null) {
						img = getRandomContactPhoto(pcontext);
					} else {
						img = getRoundedShape2(img);
					}
					cData.setImage(img);

					contactList.add(cData);

				}
			}
		} catch (Exception ex) {
			Log.e("FCI", ex.getMessage());
		} finally {
			// The null check covers a failure before the query assigned the cursor.
			if (cursor != null)
				cursor.close();
		}

		return contactList;

	}

	/**
	 * Lists numbers from the app's blocked-number table, resolving each through
	 * getContactInfoByPhone. A number that matches a contact gets that contact's name, phones,
	 * emails and rounded photo; one that matches none is listed with just the number and a
	 * placeholder. Up to limit numbers are processed, and the DBAdapter opened here is closed in
	 * finally.
	 */
	public static List<ContactData> getBlockedContactList(Context pcontext, String lastContactName, int limit) {
		List<ContactData> contactList = new ArrayList<ContactData>();
		Cursor b_cursor = null;
		Cursor cursor = null;
		DBAdapter db = null;

		Log.w("FCIMobile", "in getBlockedContact");
		try {
			if (FciMobile.emptyPerson == null) {
				FciMobile.emptyPerson = BitmapFactory.decodeResource(pcontext.getResources(),
						R.drawable.contact_empty);
			}

			String DISPLAY_NAME = ContactsContract.Contacts.DISPLAY_NAME;

			Uri PhoneCONTENT_URI = ContactsContract.CommonDataKinds.Phone.CONTENT_URI;
			String Phone_CONTACT_ID = ContactsContract.CommonDataKinds.Phone.CONTACT_ID;
			String NUMBER = ContactsContract.CommonDataKinds.Phone.NUMBER;

			Uri EmailCONTENT_URI = ContactsContract.CommonDataKinds.Email.CONTENT_URI;
			String EmailCONTACT_ID = ContactsContract.CommonDataKinds.Email.CONTACT_ID;
			String DATA = ContactsContract.CommonDataKinds.Email.DATA;

			ContentResolver contentResolver = pcontext.getContentResolver();

			String[] mSelectionArg = new String[] { "1" };

			// get all blocked number

			db = new DBAdapter(pcontext);
			db.open();

			// Each blocked number is read from column 0 of this cursor, so that column of
			// getAllBlockedNumbers' result is taken to be the phone number.
			b_cursor = db.getAllBlockedNumbers();

			Log.w("FCIMobile", "total row " + b_cursor.getCount());

			int pos = 0;
			if (b_cursor.getCount() > 0) {
				while (b_cursor.moveToNext()) {
					pos++;

					if (pos > limit) {
						break;
					}

					String phn_numb = b_cursor.getString(0);
					Log.w("FCIMobile", "phone number " + phn_numb);

					// getContactInfoByPhone hands back an open cursor, closed right after its rows
					// are read. With several matching contacts the last row's ID and name are
					// kept.
					cursor = FciMobile.getContactInfoByPhone(pcontext, phn_numb);
					Log.w("FCIMobile", "rows " + cursor.getCount());
					ContactData cData = new ContactData();
					// Fixed at 1, so the Phone query below runs for every blocked number that
					// matched a contact.
					int hasPhoneNumber = 1;

					while (cursor.moveToNext()) {
						cData.setContactID(cursor.getString(cursor.getColumnIndex(PhoneLookup._ID)));

						cData.setName(cursor.getString(cursor.getColumnIndex(DISPLAY_NAME)));

					}

					cursor.close();

					// a blocked number that no contact has is listed by itself
					if (cData.getContactID() == null) {
						cData.setPhoneNo(phn_numb);
						cData.setImage(getRandomContactPhoto(pcontext));
						contactList.add(cData);
						continue;
					}

					if (hasPhoneNumber > 0) {
						// Query and location for phone numbers
						Cursor phoneCursor = contentResolver.query(PhoneCONTENT_URI, null, Phone_CONTACT_ID + " = ?",
								new String[] { cData.getContactID() }, null);

						while (phoneCursor.moveToNext()) {
							cData.setPhoneNo(phoneCursor.getString(phoneCursor.getColumnIndex(NUMBER)));
						}

						phoneCursor.close();
					}

					Cursor emailCursor = contentResolver.query(EmailCONTENT_URI, null, EmailCONTACT_ID + " = ?",
							new String[] { cData.getContactID() }, null);
					while (emailCursor.moveToNext()) {
						cData.setEmail(emailCursor.getString(emailCursor.getColumnIndex(DATA)));
					}

					emailCursor.close();

					Bitmap img = FciContactThumb.loadContactPhoto(pcontext, Integer.parseInt(cData.getContactID()));
					if (img == null) {
						img = getRandomContactPhoto(pcontext);
					} else {
						img = getRoundedShape2(img);
					}
					cData.setImage(img);

					contactList.add(cData);

				}
			}
		} catch (Exception ex) {
			Log.e("FCI", ex.getMessage());
		} finally {
			if (b_cursor != null)
				b_cursor.close();
			db.close();
		}

		return contactList;

	}

	/**
	 * Reads the call log newest first in pages and returns list entries for incoming, outgoing and
	 * missed calls; other types are skipped. With suppressCallList set, a row with the same
	 * number, type and calendar day as the entry just built is folded into it, raising its count
	 * and moving its date and duration to that older row. SaraShareData.lastLoadCount records how
	 * many rows have been consumed so the next call continues after them.
	 */
	public static List<CallData> getCallHistory(Context pcontext, boolean suppressCallList) {
		List<CallData> callList = new ArrayList<CallData>();
		CallData call = null;
		int counter = 0;
		int added_times = 0;
		Cursor cur = null;

		try {
			// yyyyMMdd compares calls by calendar day only, so calls at 09:00 and 21:00 on one day
			// fold together while calls either side of midnight do not.
			SimpleDateFormat dateFmt = new SimpleDateFormat("yyyyMMdd");

			String strOrder = android.provider.CallLog.Calls.DATE + " DESC";

			Uri callUri = Uri.parse("content://call_log/calls");

			Log.w("sara ", "last load count " + SaraShareData.lastLoadCount);

			// first load takes 20 calls, later loads continue after lastLoadCount
			if (SaraShareData.lastLoadCount == 0) {
				cur = pcontext.getContentResolver().query(callUri, null, null, null, strOrder + " LIMIT 20");
			} else if (SaraShareData.lastLoadCount > 0) {
				int offLimit = SaraShareData.lastLoadCount + 10;
				cur = pcontext.getContentResolver().query(callUri, null, null, null,
						strOrder + " LIMIT " + SaraShareData.lastLoadCount + ", " + offLimit);
			}

			Cursor cur2 = pcontext.getContentResolver().query(callUri, null, null, null, strOrder);
			cur2.close();

			while (cur.moveToNext()) {
				boolean supress = false;

				switch (cur.getInt(cur.getColumnIndex(CallLog.Calls.TYPE))) {
				case CallLog.Calls.INCOMING_TYPE:
				case CallLog.Calls.OUTGOING_TYPE:
				case CallLog.Calls.MISSED_TYPE:
					// Only the most recently built entry is compared, so folding joins runs of
					// consecutive matching rows; a different listed call in between starts a new
					// entry.
					if (call != null) {

						if (suppressCallList) {
							if (call.getNumber().equalsIgnoreCase(
									cur.getString(cur.getColumnIndex(CallLog.Calls.NUMBER)))) {
								if (call.getType() == cur.getInt(cur.getColumnIndex(CallLog.Calls.TYPE))) {
									String prvDate = dateFmt.format(new Date(call.getDate()));
									String curDate = dateFmt.format(new Date(cur.getLong(cur
											.getColumnIndex(CallLog.Calls.DATE))));
									if (prvDate.equalsIgnoreCase(curDate)) {
										call.addCallCount();
										// Rows arrive newest first, so each folded row moves the
										// entry's date back to the older call and its duration
										// becomes that call's duration.
										call.setDate(cur.getLong(cur.getColumnIndex(CallLog.Calls.DATE)));
										call.setDuration(cur.getLong(cur.getColumnIndex(CallLog.Calls.DURATION)));
										supress = true;
									}
								}
							}
						}
					}
					break;
				default:
					// other call types are not listed
					supress = true;
					break;
				}
				// counter counts every row read, folded and skipped ones included, so
				// lastLoadCount advances by rows consumed rather than entries returned. Example: a
				// first page of 20 rows with 5 folded gives 15 entries and sets lastLoadCount to
				// 20.
				counter = counter + 1;
				if (supress)
					continue;

				// If any step below throws, the exception is logged and the partly filled entry is
				// still added to the list.
				try {
					call = new CallData();
					// this row is the entry's first call; folded rows add to it
					call.addCallCount();

					call.setCallNew(cur.getString(cur.getColumnIndex(CallLog.Calls.NEW)));
					call.setDate(cur.getLong(cur.getColumnIndex(CallLog.Calls.DATE)));
					call.setDuration(cur.getLong(cur.getColumnIndex(CallLog.Calls.DURATION)));
					call.setName(cur.getString(cur.getColumnIndex(CallLog.Calls.CACHED_NAME)));
					// The cached number label is tried first, falling back to the raw NUMBER
					// column when it is null or empty.
					call.setNumber(cur.getString(cur.getColumnIndex(CallLog.Calls.CACHED_NUMBER_LABEL)));

					// if custome label is not found then load real number
					if (call.getNumber() == null || call.getNumber().length() == 0) {
						call.setNumber(cur.getString(cur.getColumnIndex(CallLog.Calls.NUMBER)));
					}

					Bitmap img = null;

					// The photo is found by number through getContactIDByPhoneNo; a lookup failure
					// is logged and the entry falls back to a random placeholder.
					if (call.getNumber().length() > 0) {
						try {
							String cont_id = FciMobile.getContactIDByPhoneNo(pcontext, call.getNumber());
							if (cont_id != null) {
								img = FciContactThumb.loadContactPhoto(pcontext, Integer.parseInt(cont_id));
							}

						} catch (Exception ex) {
							ex.printStackTrace();
							Log.w("exception in FCI", "load history exception in image");
						}
					}

					// set photo

					if (img != null) {
						call.setImage(FciMobile.getRoundedShape2(img));
					} else {
						img = getRandomContactPhoto(pcontext);
						call.setImage(img);
					}
					call.setType(cur.getInt(cur.getColumnIndex(CallLog.Calls.TYPE)));

				} catch (Exception ex) {
					Log.w("exception in FCI", "load history exception");
				}

				callList.add(call);
				added_times = added_times + 1;

			}

			// An empty page leaves lastLoadCount unchanged; otherwise it becomes counter when
			// starting from 0 and grows by counter after that.
			if (cur.getCount() > 0) {

				Log.w("load count change", "count changed & counter & added " + counter + " " + added_times);
				if (SaraShareData.lastLoadCount == 0) {
					SaraShareData.lastLoadCount = counter;
					Log.w("FCI", "changed lastLoadCount: " + SaraShareData.lastLoadCount);

				} else {
					SaraShareData.lastLoadCount = SaraShareData.lastLoadCount + counter;
					Log.w("FCI", "changed lastLoadCount: " + SaraShareData.lastLoadCount);
				}

			}
		} catch (Exception ex) {
			Log.e("FCI", ex.getMessage());
		} finally {
			cur.close();
		}

		return callList;
	}

	/**
	 * Returns seven SmsSummaryData buckets, index 0 for today back to index 6 for six days ago,
	 * each labelled with its short weekday name in the default locale. Messages from the start of
	 * the day seven days back to the start of tomorrow are read newest first; inbox messages add
	 * to a bucket's incoming count and sent ones to its outgoing count. An exception stops
	 * counting and the buckets filled so far are returned.
	 */
	public static List<SmsSummaryData> getSmsSummary(Context pcontext) {
		List<SmsSummaryData> smsList = new ArrayList<SmsSummaryData>();
		SmsSummaryData sms = null;

		// Truncated to local midnight so that day differences and the query range are whole days.
		Calendar curDate = Calendar.getInstance();
		curDate.set(Calendar.HOUR_OF_DAY, 0);
		curDate.set(Calendar.MINUTE, 0);
		curDate.set(Calendar.SECOND, 0);
		curDate.set(Calendar.MILLISECOND, 0);

		String strOrder = android.provider.CallLog.Calls.DATE + " DESC";

		Uri smsURI = Uri.parse("content://sms");

		Calendar tDate = Calendar.getInstance();
		tDate.setTime(curDate.getTime());

		for (int i = 0; i < 7; i++) {
			sms = new SmsSummaryData();
			sms.setsmsDate(tDate.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.SHORT, Locale.getDefault()));
			smsList.add(sms);
			tDate.add(Calendar.DAY_OF_YEAR, -1);
		}

		tDate.setTime(curDate.getTime());
		// endDate is the start of tomorrow and startDate the start of the day seven days back;
		// with inclusive bounds the query spans eight calendar days, and the day check below stops
		// at the oldest one.
		tDate.add(Calendar.DAY_OF_YEAR, 1);
		long endDate = tDate.getTime().getTime();

		tDate.setTime(curDate.getTime());
		tDate.add(Calendar.DAY_OF_YEAR, -7);
		long startDate = tDate.getTime().getTime();

		String whereClause = Sms.DATE + ">=? and " + Sms.DATE + " <= ?";
		String[] values = new String[] { startDate + "", endDate + "" };

		Cursor cur = pcontext.getContentResolver().query(smsURI, null, whereClause, values, strOrder);

		Log.w("total", "total sent maessages " + cur.getCount());

		try {
			long lngCurDate = curDate.getTime().getTime();
			SimpleDateFormat simFormat = new SimpleDateFormat("yyyy-MM-dd");
			// Both dates are formatted to yyyy-MM-dd and parsed back with Joda so daysBetween
			// counts calendar days, not 24-hour spans. Example: a message at 23:30 yesterday
			// against today's midnight gives 1, so it lands in bucket 1. Math.abs turns a negative
			// difference into its magnitude.
			while (cur.moveToNext()) {
				// check the message is within 7 days or not. If not then
				// stop the loop
				long days = -1;

				String callDate = simFormat.format(new Date(cur.getLong(cur.getColumnIndex(CallLog.Calls.DATE))));
				String currentDate = simFormat.format(lngCurDate);

				DateTimeFormatter format = DateTimeFormat.forPattern("yyyy-MM-dd");
				LocalDateTime dt1 = format.parseLocalDateTime(currentDate);
				LocalDateTime dt2 = format.parseLocalDateTime(callDate);

				days = Days.daysBetween(dt2, dt1).getDays();
				days = Math.abs(days);

				// Rows are sorted newest first, so once a row is seven or more days back every
				// remaining row is older and the loop can stop.
				if (days >= 7) {
					break;
				}

				sms = smsList.get((int) days);

				// The SMS table uses the same "type" and "date" column names as the call log.
				if (cur.getInt(cur.getColumnIndex(CallLog.Calls.TYPE)) == Sms.MESSAGE_TYPE_INBOX) {
					sms.addIncomingSms(1);
				}

				if (cur.getInt(cur.getColumnIndex(CallLog.Calls.TYPE)) == Sms.MESSAGE_TYPE_SENT) {
					sms.addOutgoingSms(1);
				}

			}
		} catch (Exception e) {
		} finally {
			cur.close();
		}
		return smsList;
	}

	public static int getTotalSentMessages(Context context) {

		Uri sentURI = Uri.parse("content://sms");
		String[] reqCols = { "_id", "date", "body" };
		ContentResolver cr = context.getContentResolver();

		Cursor c = cr.query(sentURI, reqCols, null, null, null);

		int count = c.getCount();
		c.close();
		return count;
	}

	/**
	 * Totals call time per number and returns up to ten numbers with the largest totals, largest
	 * first. For the missed type each call adds 1 instead of its duration, so the ranking is by
	 * number of missed calls. Each result carries the number, its call count, its total in minutes
	 * and a contact name.
	 */
	public static List<Top10CallData> getTop10CallData(Context pcontext, int type) {
		List<Top10CallData> callList = new ArrayList<Top10CallData>();
		Hashtable<String, Double> sumCall = new Hashtable<String, Double>();
		Hashtable<String, Integer> sumTotalCall = new Hashtable<String, Integer>();

		Uri callUri = Uri.parse("content://call_log/calls");

		String whereClause = null;
		String[] whereValues = null;
		// The incoming, outgoing and missed call types restrict the query to that type. Any other
		// value leaves the selection null and totals every call type.
		if (type == CallLog.Calls.INCOMING_TYPE) {
			whereClause = android.provider.CallLog.Calls.TYPE + "=? ";
			whereValues = new String[] { CallLog.Calls.INCOMING_TYPE + "" };
		} else if (type == CallLog.Calls.OUTGOING_TYPE) {
			whereClause = android.provider.CallLog.Calls.TYPE + "=? ";
			whereValues = new String[] { CallLog.Calls.OUTGOING_TYPE + "" };
		} else if (type == CallLog.Calls.MISSED_TYPE) {
			whereClause = android.provider.CallLog.Calls.TYPE + "=? ";
			whereValues = new String[] { CallLog.Calls.MISSED_TYPE + "" };
		}

		Cursor cur = pcontext.getContentResolver().query(callUri, null, whereClause, whereValues, null);

		while (cur.moveToNext()) {
			int toatl_count = 1;

			String msisdn = cur.getString(cur.getColumnIndex(CallLog.Calls.NUMBER));

			double duration = 0;
			if (type == CallLog.Calls.MISSED_TYPE) {
				duration = 1;
			} else {
				duration = cur.getLong(cur.getColumnIndex(CallLog.Calls.DURATION));
			}

			// A repeated number adds its previous total and count; the old entries are removed and
			// put back with the sums. Example: calls of 30 s and 90 s from one number leave 120.0
			// in sumCall and 2 in sumTotalCall.
			if (sumCall.containsKey(msisdn)) {
				double prv = sumCall.get(msisdn);
				duration = duration + prv;
				int prvTotalCount = sumTotalCall.get(msisdn);
				toatl_count = prvTotalCount + 1;

				sumCall.remove(msisdn);
				sumTotalCall.remove(msisdn);
			}

			sumCall.put(msisdn, duration);
			sumTotalCall.put(msisdn, toatl_count);

		}
		// sortValue below sorts the totals ascending, so the loop walks from the last index down
		// while it stays within the last ten and at or above 0. Example: 15 numbers give i from 14
		// to 5, and 3 numbers give i from 2 to 0.
		cur.close();

		// sort the value
		ArrayList<Map.Entry<?, Double>> sorted = sortValue(sumCall);

		// get the last 10 values

		for (int i = sorted.size() - 1; i >= (sorted.size() - 10) && i >= 0; i--) {
			Top10CallData cdata = new Top10CallData();
			cdata.msisdn = (String) sorted.get(i).getKey();
			cdata.call_count = sumTotalCall.get((String) sorted.get(i).getKey());
			// Durations are seconds, so dividing the double by 60 gives fractional minutes: 120.0
			// becomes 2.0 and 90.0 becomes 1.5.
			cdata.duration = sorted.get(i).getValue() / 60;
			// getContactNameByPhone returns Unknown for a number with no contact, and runs one
			// provider query per result.
			cdata.name = getContactNameByPhone(pcontext, (String) sorted.get(i).getKey());

			callList.add(cdata);
		}

		return callList;
	}

	/**
	 * Same seven-day bucketing as getSmsSummary but over the call log: incoming and outgoing calls
	 * add their minutes to the day's bucket and missed calls add to its missed count. Each bucket
	 * also stores the day of month of its date through setCallDayOfWeek. An exception is printed
	 * and the buckets filled so far are returned.
	 */
	public static List<CallSummaryData> getCallSummary(Context pcontext) {
		List<CallSummaryData> callList = new ArrayList<CallSummaryData>();
		CallSummaryData call = null;
		Calendar curDate = Calendar.getInstance();
		curDate.set(Calendar.HOUR_OF_DAY, 0);
		curDate.set(Calendar.MINUTE, 0);
		curDate.set(Calendar.SECOND, 0);
		curDate.set(Calendar.MILLISECOND, 0);


		String strOrder = android.provider.CallLog.Calls.DATE + " DESC";

		Uri callUri = Uri.parse("content://call_log/calls");

		Calendar tDate = Calendar.getInstance();

		// set the previous 7 days date

		tDate.setTime(curDate.getTime());

		for (int i = 0; i < 7; i++) {
			call = new CallSummaryData();
			call.setCalldate(tDate.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.SHORT, Locale.getDefault()));
			call.setCallDayOfWeek(tDate.get(Calendar.DAY_OF_MONTH));
			Log.i("Sara", "Day->" + tDate.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.SHORT, Locale.getDefault()));

			callList.add(call);

			tDate.add(Calendar.DAY_OF_YEAR, -1);
		}

		tDate.setTime(curDate.getTime());
		tDate.add(Calendar.DAY_OF_YEAR, 1);
		long endDate = tDate.getTime().getTime();
		tDate.setTime(curDate.getTime());
		tDate.add(Calendar.DAY_OF_YEAR, -7);
		long startDate = tDate.getTime().getTime();

		String whereClause = CallLog.Calls.DATE + ">=? and " + CallLog.Calls.DATE + " <= ?";
		String[] values = new String[] { startDate + "", endDate + "" };

		Cursor cur = pcontext.getContentResolver().query(callUri, null, whereClause, values, strOrder);
		Log.w("TOTAL", "day total " + cur.getCount());

		try {


			SimpleDateFormat simFormat = new SimpleDateFormat("yyyy-MM-dd");
			long lngCurDate = curDate.getTime().getTime();

			while (cur.moveToNext()) {
				// check the call history is within 7 days or not. If not then
				// stop the loop
				long days = -1;

				String callDate = simFormat.format(new Date(cur.getLong(cur.getColumnIndex(CallLog.Calls.DATE))));
				String currentDate = simFormat.format(lngCurDate);
				// getLong / 60 is integer division before widening to double, so minutes are
				// truncated: 125 seconds become 2.0 and 59 seconds become 0.0.
				double duration = cur.getLong(cur.getColumnIndex(CallLog.Calls.DURATION)) / 60;

				DateTimeFormatter format = DateTimeFormat.forPattern("yyyy-MM-dd");
				LocalDateTime dt1 = format.parseLocalDateTime(currentDate);
				LocalDateTime dt2 = format.parseLocalDateTime(callDate);

				days = Days.daysBetween(dt2, dt1).getDays();
				days = Math.abs(days);
				Log.w("DAYS", "Difference " + days + " current date " + currentDate + " call date " + callDate);

				if (days >= 7) {
					break;
				}

				// days is below 7 here, so the index stays within the seven buckets.
				call = callList.get((int) days);

				if (cur.getInt(cur.getColumnIndex(CallLog.Calls.TYPE)) == CallLog.Calls.INCOMING_TYPE) {
					call.addIncomingCall(duration);
				}

				if (cur.getInt(cur.getColumnIndex(CallLog.Calls.TYPE)) == CallLog.Calls.OUTGOING_TYPE) {
					call.addOutgoingCall(duration);
				}

				if (cur.getInt(cur.getColumnIndex(CallLog.Calls.TYPE)) == CallLog.Calls.MISSED_TYPE) {
					call.addMissCall();
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			cur.close();
		}
		return callList;
	}

	/**
	 * Sums the durations of outgoing calls dated from setDate to endDate, both inclusive and in
	 * epoch milliseconds, and returns minutes as a float. An endDate of 0 or less means now.
	 * Example: calls of 90 s and 45 s give 135 / 60 = 2.25.
	 */
	public static float getOutgoingCallDuration(Context pcontext, long setDate, long endDate) {
		float totalCallDuration = 0;

		if (endDate <= 0) {
			Calendar curDate = Calendar.getInstance();
			endDate = curDate.getTimeInMillis();
		}


		String strOrder = android.provider.CallLog.Calls.DATE + " DESC";

		long startDate = setDate;

		Uri callUri = Uri.parse("content://call_log/calls");

		String whereClause = CallLog.Calls.TYPE + "=? AND " + CallLog.Calls.DATE + ">=? and " + CallLog.Calls.DATE
				+ " <= ?";

		String[] values = new String[] { CallLog.Calls.OUTGOING_TYPE + "", startDate + "", endDate + "" };

		Cursor cur = pcontext.getContentResolver().query(callUri, null, whereClause, values, strOrder);

		Log.w("TOTAL", "day total " + cur.getCount());
		while (cur.moveToNext()) {
			totalCallDuration = totalCallDuration + cur.getLong(cur.getColumnIndex(CallLog.Calls.DURATION));
		}

		cur.close();

		return totalCallDuration / 60;
	}

	/**
	 * Counts sent messages dated from setDate to recEndDate inclusive; a recEndDate of 0 or less
	 * means now. The result is the cursor's row count, so no row content is read.
	 */
	public static int getOutgoingSMSCount(Context pcontext, long setDate, long recEndDate) {
		long endDate;

		if (recEndDate > 0) {
			endDate = recEndDate;
		} else {
			Calendar curDate = Calendar.getInstance();
			endDate = curDate.getTimeInMillis();
		}

		long startDate = setDate;
		Log.w("date", "start date " + startDate + " end date " + endDate);

		String strOrder = android.provider.CallLog.Calls.DATE + " DESC";

		String whereClause = Sms.TYPE + "=? AND " + CallLog.Calls.DATE + ">=? and " + CallLog.Calls.DATE + " <= ?";

		String[] values = new String[] { Sms.MESSAGE_TYPE_SENT + "", startDate + "", endDate + "" };

		Uri smsURI = Uri.parse("content://sms");

		Cursor cur = pcontext.getContentResolver().query(smsURI, null, whereClause, values, strOrder);

		Log.w("total", "total sent maessages " + cur.getCount());

		int totalSMS = cur.getCount();

		cur.close();

		return totalSMS;
	}

	/**
	 * Works out the device's numeric date pattern by formatting a fixed sample date, whose day,
	 * month and year tokens all differ, with the system short date format and splitting on /. Each
	 * token is mapped back to dd, MM or yyyy in the order it appears, so a device printing month
	 * first gives MM/dd/yyyy; tokens matching none are skipped. When no day token is found, for
	 * example because another separator leaves one token, dd/MM/yyyy is appended.
	 */
	public static String getDateFormat(Context context) {
		Calendar testDate = Calendar.getInstance();
		testDate.set(Calendar.YEAR, 2013);
		testDate.set(Calendar.MONTH, 11);
		testDate.set(Calendar.DATE, 25);

		Format android_date = DateFormat.getDateFormat(context);
		String formattedDate = android_date.format(testDate.getTime());

		String[] tokens = formattedDate.split("/");

		StringBuilder dateFormat = new StringBuilder();
		boolean flag = false;
		if (tokens.length > 0) {
			for (String tk : tokens) {

				if (tk.equals("25")) {
					dateFormat.append("dd/");
					flag = true;
				}

				if (tk.equals("12")) {
					dateFormat.append("MM/");
				}

				if (tk.equals("2013")) {
					dateFormat.append("yyyy/");
				}

			}
		} else {
			dateFormat.append("dd/MM/yyyy/");
			flag = true;
		}

		if (!flag) {
			dateFormat.append("dd/MM/yyyy/");
		}

		// Each matched token adds a trailing slash, so the last character is cut off: dd/MM/yyyy/
		// becomes dd/MM/yyyy.
		return dateFormat.toString().substring(0, dateFormat.toString().length() - 1);
	}

	public static void millisToDate(long millis) {

	}

	/**
	 * Unregisters any earlier observer first so this field holds at most one registered observer,
	 * then registers a new CallLogObserver for the call log URI and its descendants. new Handler()
	 * binds to the calling thread's Looper, so this has to be called from a thread that has one,
	 * such as the main thread.
	 */
	public static void RegisterCallLogObserver(Context context) {
		Uri callUri = Uri.parse("content://call_log/calls");
		if (callLogObserver != null) {
			UnregisterCallLogObserver(context);
		}

		callLogObserver = new CallLogObserver(new Handler());
		context.getContentResolver().registerContentObserver(callUri, true, callLogObserver);
	}

	/**
	 * Does nothing when no observer is registered; otherwise unregisters it and clears the field
	 * so a later RegisterCallLogObserver starts fresh.
	 */
	public static void UnregisterCallLogObserver(Context context) {
		if (callLogObserver != null) {
			context.getContentResolver().unregisterContentObserver(callLogObserver);
			callLogObserver = null;
		}
	}

	/**
	 * Logs the message followed by one line per stack frame from getStackTrace. Each line ends in
	 * \r\n, so the last two characters are cut off to drop the final break.
	 */
	public static void logException(String tag, Exception exp) {
		String strTrace;
		strTrace = exp.getMessage() + "\r\n";
		strTrace += FciMobile.getStackTrace(exp.getStackTrace());
		// Remove the trailing line break
		strTrace = strTrace.substring(0, strTrace.length() - 2);
		Log.e(tag, strTrace);
	}

	/**
	 * Converts an StackTraceElement[] to a valid string
	 * 
	 * @param pobjElm
	 *            StackTraceElement array
	 */
	public static String getStackTrace(StackTraceElement[] pobjElm) {
		StackTraceElement objElm;
		String strTrace;
		strTrace = "";

		// Each frame becomes one indented line with file, class, method and line number, ended by
		// \r\n.
		for (int i = 0; i < pobjElm.length - 1; i++) {
			objElm = pobjElm[i];
			strTrace += "   FileName:" + objElm.getFileName() + "," + " ClassName:" + objElm.getClassName() + ","
					+ " MethodName:" + objElm.getMethodName() + "," + " LineNo:" + objElm.getLineNumber() + "\r\n";

		}

		return strTrace;
	}

	/**
	 * Logs each column name of the cursor at debug level under the tag COLUMN.
	 */
	private static void listCursorColumn(Cursor cursor) {
		int tolColumns = cursor.getColumnCount();
		String[] columnname = cursor.getColumnNames();

		for (int i = 0; i < tolColumns; i++) {
			Log.d("COLUMN", columnname[i]);
		}
	}

	/**
	 * Returns a copy of the bitmap clipped to a circle, with a 4-pixel transparent margin on each
	 * side and a thin outline. The radius is half the smaller side, so a non-square image is
	 * cropped to its central circle. Example: a 100x80 image gives a 108x88 output with radius 40
	 * centred at (54, 44).
	 */
	public static Bitmap getRoundedShape2(Bitmap scaleBitmapImage) {
		int w = scaleBitmapImage.getWidth();
		int h = scaleBitmapImage.getHeight();
		int radius = Math.min(h / 2, w / 2);
		Bitmap output = Bitmap.createBitmap(w + 8, h + 8, Bitmap.Config.ARGB_8888);
		Paint p = new Paint();
		p.setAntiAlias(true);
		Canvas c = new Canvas(output);
		// Clears the new bitmap to fully transparent so only the circle drawn next has coverage.
		c.drawARGB(0, 0, 0, 0);
		p.setStyle(Paint.Style.FILL);
		c.drawCircle((w / 2) + 4, (h / 2) + 4, radius, p);
		// SRC_IN keeps source pixels only where the destination already holds the filled circle,
		// so the photo shows only inside it.
		p.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		c.drawBitmap(scaleBitmapImage, 4, 4, p);
		// Clearing the mode and switching to STROKE draws the circle's outline over the clipped
		// photo with the paint's default colour and hairline width.
		p.setXfermode(null);
		p.setStyle(Paint.Style.STROKE);
		c.drawCircle((w / 2) + 4, (h / 2) + 4, radius, p);
		return output;
	}

	/**
	 * Copies the entries into a list and sorts it ascending by value; Collections.sort is stable,
	 * so equal values keep the Hashtable's iteration order. The sorted list is also printed to
	 * standard output.
	 */
	public static ArrayList<Map.Entry<?, Double>> sortValue(Hashtable<?, Double> t) {
		// Transfer as List and sort it
		ArrayList<Map.Entry<?, Double>> l = new ArrayList(t.entrySet());
		Collections.sort(l, new Comparator<Map.Entry<?, Double>>() {

			public int compare(Map.Entry<?, Double> o1, Map.Entry<?, Double> o2) {
				return o1.getValue().compareTo(o2.getValue());
			}
		});

		System.out.println(l);
		return l;
	}

	/**
	 * Shows msg as a long Toast in the given context.
	 */
	public static void PopupMsg(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
	}

	/**
	 * Returns the PhoneLookup cursor with DISPLAY_NAME and _ID still open; the caller reads it and
	 * has to close it, as getBlockedContactList does.
	 */
	public static Cursor getContactInfoByPhone(Context context, String phone) {

		ContentResolver contentResolver = context.getContentResolver();
		Uri uri = Uri.withAppendedPath(PhoneLookup.CONTENT_FILTER_URI, Uri.encode(phone));
		String[] projection = new String[] { PhoneLookup.DISPLAY_NAME, PhoneLookup._ID };

		Cursor cursor = contentResolver.query(uri, projection, null, null, null);

		return cursor;

	}

	/**
	 * Returns the DISPLAY_NAME of the first contact the lookup matches, column 0 by the
	 * projection, or Unknown when nothing matches. The cursor is closed on both paths.
	 */
	public static String getContactNameByPhone(Context context, String phone) {

		ContentResolver contentResolver = context.getContentResolver();
		Uri uri = Uri.withAppendedPath(PhoneLookup.CONTENT_FILTER_URI, Uri.encode(phone));
		String[] projection = new String[] { PhoneLookup.DISPLAY_NAME, PhoneLookup._ID };

		Cursor cursor = contentResolver.query(uri, projection, null, null, null);

		if (cursor.getCount() > 0) {
			while (cursor.moveToNext()) {
				String name = cursor.getString(0);
				cursor.close();
				return name;
			}
		}

		cursor.close();

		return "Unknown";

	}

	/**
	 * nextInt(6) yields 0 to 5, so one of six placeholder drawables is picked at random. inScaled
	 * false decodes the resource at its stored pixel size without density scaling, and each call
	 * decodes a new bitmap.
	 */
	public static Bitmap getRandomContactPhoto(Context pcontext) {
		Bitmap empty_person = null;
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inScaled = false;

		Random rand = new Random();
		int i = rand.nextInt(6);

		if (i == 0)
			empty_person = BitmapFactory.decodeResource(pcontext.getResources(), R.drawable.empty_photo_1, options);
		else if (i == 1)
			empty_person = BitmapFactory.decodeResource(pcontext.getResources(), R.drawable.empty_photo_2, options);
		else if (i == 2)
			empty_person = BitmapFactory.decodeResource(pcontext.getResources(), R.drawable.empty_photo_3, options);
		else if (i == 3)
			empty_person = BitmapFactory.decodeResource(pcontext.getResources(), R.drawable.empty_photo_4, options);
		else if (i == 4)
			empty_person = BitmapFactory.decodeResource(pcontext.getResources(), R.drawable.empty_photo_5, options);
		else if (i == 5)
			empty_person = BitmapFactory.decodeResource(pcontext.getResources(), R.drawable.empty_photo_6, options);
		else if (i == 6)
			empty_person = BitmapFactory.decodeResource(pcontext.getResources(), R.drawable.empty_photo_7, options);
		else
			empty_person = BitmapFactory.decodeResource(pcontext.getResources(), R.drawable.empty_photo_7, options);

		return empty_person;
	}

	/**
	 * Sets the height of the ListView to the total height of its items and
	 * makes it non-clickable and non-scrolling.
	 */
	public static void setListViewHeightBasedOnChildren(ListView listView) {
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter == null) {
			// pre-condition
			return;
		}

		int totalHeight = 0;
		// The list's current width bounds each item, so the result depends on the list having been
		// laid out; before that its width is 0.
		int desiredWidth = View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.AT_MOST);
		Log.w("list adapter", "list adapter total item count " + listAdapter.getCount());
		for (int i = 0; i < listAdapter.getCount(); i++) {
			// getView is passed no convertView, so the adapter builds each item view anew before
			// it is measured and its height added.
			View listItem = listAdapter.getView(i, null, listView);
			listItem.measure(desiredWidth, View.MeasureSpec.UNSPECIFIED);
			totalHeight += listItem.getMeasuredHeightAndState();
		}

		Log.w("LIST", "list item total height " + totalHeight);
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// Dividers sit between items, so n items add n - 1 divider heights: 5 items of 100 px with
		// a 2 px divider give 508.
		params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
		listView.setClickable(false);
		listView.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
		listView.setScrollContainer(false);
		listView.setLayoutParams(params);
		listView.requestLayout();
	}

	/**
	 * Formats epoch milliseconds with a SimpleDateFormat pattern in the default time zone and
	 * locale; an invalid pattern throws inside the try and gives an empty string. Example: pattern
	 * dd/MM/yyyy gives day, month and year joined by slashes.
	 */
	public static String getDateInFormat(long milliSeconds, String dateFormat) {
		// Create a DateFormatter object for displaying date in specified
		// format.
		String s;
		try {
			SimpleDateFormat formatter = new SimpleDateFormat(dateFormat);

			// Create a calendar object that will convert the date and time
			// value in milliseconds to date.
			Calendar calendar = Calendar.getInstance();
			calendar.setTimeInMillis(milliSeconds);
			s = formatter.format(calendar.getTime());

		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
		return s;
	}

	/**
	 * Example: a 4000x3000 image with a request of 1000x750 halves to 2000x1500; the step to 2
	 * passes, but 1500 / 2 is not above 750, so the result is 2 and decoding yields 2000x1500. An
	 * image within the request on both sides gets 1.
	 */
	public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
		// Raw height and width of image
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;

		if (height > reqHeight || width > reqWidth) {

			final int halfHeight = height / 2;
			final int halfWidth = width / 2;

			// Calculate the largest inSampleSize value that is a power of 2 and
			// keeps both
			// height and width larger than the requested height and width.
			while ((halfHeight / inSampleSize) > reqHeight && (halfWidth / inSampleSize) > reqWidth) {
				inSampleSize *= 2;
			}
		}

		return inSampleSize;
	}

	/**
	 * Decodes the image file at path in two passes: the first reads only its size, the second
	 * decodes at the sample size from calculateInSampleSize. The result then goes through
	 * getImage, which rotates it to its EXIF orientation and re-encodes it.
	 */
	public static Bitmap decodeSampledBitmapFromResource(String path, int reqWidth, int reqHeight) {

		// First decode with inJustDecodeBounds=true to check dimensions
		final BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;

		// With inJustDecodeBounds set this call returns no bitmap and only fills the size fields
		// of options.
		BitmapFactory.decodeFile(path, options);

		// Calculate inSampleSize
		options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);

		// Decode bitmap with inSampleSize set
		options.inJustDecodeBounds = false;

		Bitmap nBmpt = BitmapFactory.decodeFile(path, options);

		return FciMobile.getImage(nBmpt, path);
	}

	/**
	 * Rotates bmp by the EXIF orientation read from the file at path, then passes it through codec
	 * as JPEG at quality 70; bmp and path are taken to be the same image.
	 */
	public static Bitmap getImage(Bitmap bmp, String path) {
		Bitmap myBitmap = bmp;
		try {

			ExifInterface exif = new ExifInterface(path);
			int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
			Log.d("EXIF", "Exif: " + orientation);
			Matrix matrix = new Matrix();
			// EXIF orientations ROTATE_90, ROTATE_180 and ROTATE_270 become those rotations. Any
			// other value, including the default NORMAL when the tag is missing, leaves the matrix
			// as identity. On any exception the bitmap is returned as far as it was processed,
			// possibly unrotated or not re-encoded.
			if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
				matrix.postRotate(90);
			} else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
				matrix.postRotate(180);
			} else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
				matrix.postRotate(270);
			}
			// filter true applies bilinear filtering when the matrix rotates the pixels.
			myBitmap = Bitmap.createBitmap(myBitmap, 0, 0, myBitmap.getWidth(), myBitmap.getHeight(), matrix, true); // rotating bitmap
			myBitmap = codec(myBitmap, Bitmap.CompressFormat.JPEG, 70); // re-encode as JPEG

		} catch (Exception e) {

		}

		return myBitmap;
	}

	/**
	 * Compresses src into memory in the given format and quality (0 to 100) and decodes the bytes
	 * back, so the returned bitmap holds the pixels of the compressed image rather than of src.
	 */
	private static Bitmap codec(Bitmap src, Bitmap.CompressFormat format, int quality) {
		ByteArrayOutputStream os = new ByteArrayOutputStream();
		src.compress(format, quality, os);

		byte[] array = os.toByteArray();
		return BitmapFactory.decodeByteArray(array, 0, array.length);
	}

	/**
	 * Adds the mobile-network bytes received and sent, which TrafficStats counts since the device
	 * booted. Where the counters are unsupported each call returns TrafficStats.UNSUPPORTED; an
	 * exception leaves 0.
	 */
	public static long getTotalDataUsed() {
		long totalUsed = 0;
		try {
			totalUsed = TrafficStats.getMobileRxBytes() + TrafficStats.getMobileTxBytes();
		} catch (Exception e) {

		}
		return totalUsed;

	}

}
