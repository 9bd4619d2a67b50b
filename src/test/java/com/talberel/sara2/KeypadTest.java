/*
 * Drives the keypad's history list, the dial pad and FciMobile.getCallHistory against call-log
 * rows that the test inserts. The list shows the call log page by page: runs of calls are folded
 * into one row, a scroll to the end loads the next page on a worker thread, and a new call-log row
 * refreshes the list. The dial pad test covers each key's click and long-click, the add-contact
 * button that hides when the number belongs to a contact, and dialling, which starts ACTION_CALL
 * intents. Calls one DAY before noon land on the previous day, which keeps them out of today's
 * runs.
 */
package com.talberel.sara2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.provider.CallLog;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.talberel.sara2.data.CallData;
import com.talberel.util.FciMobile;

import java.time.Duration;
import java.util.Calendar;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class KeypadTest {
	/**
	 * One day in milliseconds: 24 × 3600 × 1000 = 86,400,000.
	 */
	private static final long DAY = 24L * 3600 * 1000;
	/** Today at noon, so that calls a few seconds apart fall on one day. */
	private final long now = noon();

	/**
	 * Only the hour and minute are set. The offsets of a few seconds used below therefore stay on
	 * the same day, and an offset of DAY always falls on the day before.
	 */
	private static long noon() {
		Calendar noon = Calendar.getInstance();
		noon.set(Calendar.HOUR_OF_DAY, 12);
		noon.set(Calendar.MINUTE, 0);
		return noon.getTimeInMillis();
	}

	@After
	public void tearDown() {
		Device.finish();
	}

	@Before
	public void setUp() {
		Device.reset();
	}

	/**
	 * Advances the main looper's clock by 500 ms, so that work delayed by up to that long also
	 * runs.
	 */
	private static void frames() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
	}

	@Test
	public void historyFoldsPagesAndFollowsTheCallLog() throws Exception {
		long contact = Device.addContact("Alice", false, null, "0811111");
		Device.addCall("0811111", "Alice", CallLog.Calls.INCOMING_TYPE, now - 1000, 60);
		Device.addCall("0822222", null, CallLog.Calls.OUTGOING_TYPE, now - 2000, 30);
		Device.addCall("0822222", null, CallLog.Calls.OUTGOING_TYPE, now - 3000, 30);
		Device.addCall("0833333", null, CallLog.Calls.MISSED_TYPE, now - 4000, 0);
		// 22 incoming calls on the previous day, numbered "090" to "0921", each one second older
		// than the last, so "0921" is the oldest call in the log.
		for (int i = 0; i < 22; i++)
			Device.addCall("09" + i, null, CallLog.Calls.INCOMING_TYPE, now - DAY - i * 1000, 10);

		Device.launch();
		final ListView lv = (ListView) SaraShareData.keyPad.getView().findViewById(R.id.listContact);
		// 20 call-log rows make the first page: the two calls to 0822222 are one row
		assertEquals(19, lv.getAdapter().getCount());
		assertEquals("Alice", ((CallData) lv.getItemAtPosition(0)).getName());
		View folded = lv.getAdapter().getView(1, null, lv);
		assertEquals("0822222", ((TextView) folded.findViewById(R.id.calllistcontact)).getText().toString());
		assertEquals("2", ((TextView) folded.findViewById(R.id.callCount)).getText().toString());
		assertEquals(CallLog.Calls.MISSED_TYPE, ((CallData) lv.getItemAtPosition(2)).getType());

		// Tapping a history row copies its number into the dial string.
		lv.performItemClick(folded, 1, 1);
		EditText dial = (EditText) SaraShareData.keyPad.getView().findViewById(R.id.dialString);
		assertEquals("0822222", dial.getText().toString());

		// The person icon on Alice's row opens her details, and the contact id travels as a String
		// extra.
		lv.getAdapter().getView(0, null, lv).findViewById(R.id.icon_person).performClick();
		Intent details = Device.nextStarted();
		assertEquals(ActivityContactDetails.class.getName(), details.getComponent().getClassName());
		assertEquals("" + contact, details.getStringExtra("contactid"));

		// scrolling to the end loads the next page; a tap on its loading footer picks nothing
		SaraShareData.keyPad.onScroll(lv, 18, 1, lv.getCount());
		// The last position is the loading footer. The dial string stays at the number tapped
		// before, which shows the tap did nothing.
		lv.performItemClick(null, lv.getCount() - 1, 0);
		assertEquals("0822222", dial.getText().toString());
		lv.setSelection(18);
		frames();
		// The next page loads on a worker thread, so the test polls. The page adds the remaining 6
		// calls, "0916" to "0921", at positions 19 to 24.
		Device.waitFor(() -> lv.getAdapter().getCount() >= 25);
		assertEquals("0921", ((CallData) lv.getItemAtPosition(24)).getNumber());

		// a new call-log row refreshes the list
		Device.addCall("0844444", null, CallLog.Calls.OUTGOING_TYPE, now, 5);
		// The new call is stamped at now, newer than every other row, so once the observer's
		// refresh has run it heads the list.
		Device.idle();
		assertEquals("0844444", ((CallData) lv.getItemAtPosition(0)).getNumber());
	}

	@Test
	public void dialPadKeys() throws Exception {
		// Bob owns 12345, which is used to check that the add-contact button hides for a known
		// number.
		Device.addContact("Bob", false, null, "12345");
		ActivityKeypad keypad = Device.launch();
		View root = SaraShareData.keyPad.getView();
		EditText dial = (EditText) root.findViewById(R.id.dialString);
		View add = root.findViewById(R.id.butAddContact);

		for (int id : new int[] { R.id.butOne, R.id.butTwo, R.id.butThree, R.id.butFour, R.id.butFive })
			root.findViewById(id).performClick();
		assertEquals("12345", dial.getText().toString());
		assertEquals("a number a contact has", View.INVISIBLE, add.getVisibility());
		root.findViewById(R.id.butErase).performClick();
		assertEquals("1234", dial.getText().toString());
		assertEquals(View.VISIBLE, add.getVisibility());
		add.performClick();
		Intent create = Device.nextStarted();
		assertEquals(ActivityCreateContact.class.getName(), create.getComponent().getClassName());
		assertEquals("1234", create.getStringExtra("dial_number"));

		// A long press on erase clears the whole dial string, and the add button hides again for
		// an empty string.
		root.findViewById(R.id.butErase).performLongClick();
		assertEquals("", dial.getText().toString());
		assertEquals(View.INVISIBLE, add.getVisibility());

		View zero = root.findViewById(R.id.butZero);
		// The long press enters '+'. As the assertion below shows, the two clicks that follow add
		// a single '0' between them, giving "+0".
		zero.performLongClick();
		zero.performClick();
		root.findViewById(R.id.butZero).performClick();
		assertEquals("+0", dial.getText().toString());

		dial.setText("");
		for (int id : new int[] { R.id.butStar, R.id.butOne, R.id.butTwo, R.id.butThree, R.id.butPound })
			root.findViewById(id).performClick();
		root.findViewById(R.id.butDial).performClick();
		Intent call = Device.nextStarted();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		// The '#' typed on the pad reaches the call uri encoded as %23.
		assertEquals("tel:*123%23", call.getDataString());

		for (int i = 0; i < 7; i++)
			root.findViewById(R.id.butNine).performClick();
		// Seven nines are appended to whatever the field holds. The size in pixels is compared
		// with 40 scaled to pixels through scaledDensity.
		assertTrue("text shrinks past 11 characters", dial.getTextSize() < 40 * dial.getResources().getDisplayMetrics().scaledDensity);

		// A long press on 1 dials the voicemail number that the TelephonyManager shadow reports.
		TelephonyManager tm = (TelephonyManager) keypad.getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(tm).setVoiceMailNumber("*555");
		root.findViewById(R.id.butOne).performLongClick();
		assertEquals("tel:*555", Device.nextStarted().getDataString());

		View pad = keypad.findViewById(R.id.dialpad);
		root.findViewById(R.id.butDialpad).performClick();
		assertEquals(View.GONE, pad.getVisibility());
		root.findViewById(R.id.butDialpad).performClick();
		// Only the second toggle is checked after frames(), which gives the pad's delayed work
		// time to run before its visibility is read.
		frames();
		assertEquals(View.VISIBLE, pad.getVisibility());
	}

	@Test
	public void callHistoryFoldingAndPaging() {
		Context context = RuntimeEnvironment.getApplication();
		Device.addCall("1", null, CallLog.Calls.INCOMING_TYPE, now - 1000, 10);
		Device.addCall("1", null, CallLog.Calls.OUTGOING_TYPE, now - 2000, 10);
		Device.addCall("1", null, CallLog.Calls.OUTGOING_TYPE, now - DAY - 3000, 10);
		// Type 4 is not one of the call types the history lists, so this row is read but never
		// shown.
		Device.addCall("2", null, 4, now - DAY - 4000, 10);
		Device.addCall("1", null, CallLog.Calls.OUTGOING_TYPE, now - DAY - 5000, 20);
		Device.addCall("3", null, CallLog.Calls.MISSED_TYPE, now - DAY - 6000, 0);
		Device.addCall("1", null, CallLog.Calls.OUTGOING_TYPE, now - DAY - 7000, 30);

		// Starting the counter at 0 makes the read begin at the newest row.
		SaraShareData.lastLoadCount = 0;
		List<CallData> calls = FciMobile.getCallHistory(context, true);
		// another type, another day and a call between keep rows apart; an unlisted type is left
		// out and does not break a run
		assertEquals(5, calls.size());
		assertEquals(1, calls.get(0).getCallCount());
		assertEquals(2, calls.get(2).getCallCount());
		assertEquals("the run keeps its oldest call", 20, calls.get(2).getDuration());
		assertEquals("3", calls.get(3).getNumber());
		// The counter counts all seven rows read, the skipped type-4 row included. A second read
		// therefore starts past the end, returns nothing and leaves the counter unchanged.
		assertEquals(7, SaraShareData.lastLoadCount);
		assertEquals(0, FciMobile.getCallHistory(context, true).size());
		assertEquals(7, SaraShareData.lastLoadCount);

		SaraShareData.lastLoadCount = 0;
		// Seven rows minus the unlisted type-4 row gives 6.
		assertEquals("without folding every listed row is its own", 6, FciMobile.getCallHistory(context, false).size());
	}
}
