/*
 * Exercises the statistics page and the FciMobile summaries behind it, with records seeded at
 * whole days before today's noon. openStat opens action bar item 2 and waits for the usage views.
 * The text, band and setLimit helpers then read labels, read a limit bar's colour and enter a
 * limit through its dialog.
 */
package com.talberel.sara2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.provider.CallLog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.talberel.sara2.data.CallSummaryData;
import com.talberel.sara2.data.SmsSummaryData;
import com.talberel.sara2.data.Top10CallData;
import com.talberel.util.FciMobile;

import java.util.Calendar;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTrafficStats;

@RunWith(RobolectricTestRunner.class)
public class StatisticsTest {
	private static final long DAY = 24L * 3600 * 1000;
	/**
	 * Expected colours of a limit bar's progress layer; below, 33 of 100 shows GREEN, 22 of 40
	 * AMBER, and 2 of 2, 90 of 100 or a zero limit RED.
	 */
	private static final int GREEN = 0xFF2E7D32, AMBER = 0xFFF9A825, RED = 0xFFC62828;
	private Calendar noon;
	private ActivityKeypad keypad;

	@After
	public void tearDown() {
		Device.finish();
	}

	@Before
	public void setUp() {
		Device.reset();
		// Noon today anchors every seeded record, so an offset of n days stays on the calendar day
		// n days back even when the suite runs just after midnight.
		noon = Calendar.getInstance();
		noon.set(Calendar.HOUR_OF_DAY, 12);
		noon.set(Calendar.MINUTE, 0);
	}

	private long daysAgo(int days) {
		return noon.getTimeInMillis() - days * DAY;
	}

	/**
	 * Each call runs Device.launch again and rebinds keypad, which usageLimits relies on to see
	 * what survives a reopen; the result is the container the tab buttons fill.
	 */
	private View openStat() throws Exception {
		keypad = Device.launch();
		keypad.getActionBar().setSelectedNavigationItem(2);
		Device.waitFor(() -> keypad.findViewById(R.id.tvCallCount) != null);
		return keypad.findViewById(R.id.fciCallStatistics);
	}

	private String text(int id) {
		return ((TextView) keypad.findViewById(id)).getText().toString();
	}

	/**
	 * Idles first so pending UI work has set the colour, then reads the GradientDrawable inside
	 * the progress layer's ClipDrawable; any other drawable structure fails the casts.
	 */
	private int band(int progressBar) {
		Device.idle();
		LayerDrawable bar = (LayerDrawable) ((ProgressBar) keypad.findViewById(progressBar)).getProgressDrawable();
		ClipDrawable clip = (ClipDrawable) bar.findDrawableByLayerId(android.R.id.progress);
		return ((GradientDrawable) clip.getDrawable()).getColor().getDefaultColor();
	}

	/**
	 * Fills the limit dialog opened by button; a positive startDaysAgo also picks that many days
	 * before today in the start-date picker, while 0 leaves the start day as the dialog had it.
	 */
	private void setLimit(int button, String limit, int startDaysAgo) {
		keypad.findViewById(button).performClick();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.etCallLimit)).setText(limit);
		if (startDaysAgo > 0) {
			dialog.findViewById(R.id.etStartDay).performClick();
			DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
			Calendar start = Calendar.getInstance();
			start.add(Calendar.DAY_OF_YEAR, -startDaysAgo);
			picker.updateDate(start.get(Calendar.YEAR), start.get(Calendar.MONTH), start.get(Calendar.DAY_OF_MONTH));
			picker.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
			Device.idle();
		}
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Device.idle();
	}

	@Test
	public void usageLimits() throws Exception {
		// With the 40-minute limit starting 3 days back, only outgoing minutes in the period
		// count: 20 from yesterday plus 2 from the start day make 22, or 55%, AMBER; the incoming
		// 50 and the 40 from five days ago are left out.
		Device.addCall("1", null, CallLog.Calls.OUTGOING_TYPE, daysAgo(1), 20 * 60);
		Device.addCall("1", null, CallLog.Calls.INCOMING_TYPE, daysAgo(1), 50 * 60);
		Device.addCall("1", null, CallLog.Calls.OUTGOING_TYPE, daysAgo(5), 40 * 60);
		// early on the start day, which the limit period takes in whole
		Device.addCall("1", null, CallLog.Calls.OUTGOING_TYPE, daysAgo(3) - 12 * 3600 * 1000, 2 * 60);
		// Type 2 are sent messages: two inside the period meet the limit of 2, so the bar is RED;
		// the type 1 message is not counted.
		Device.addSms("1", 2, daysAgo(1), "a");
		Device.addSms("1", 2, daysAgo(2), "b");
		Device.addSms("1", 1, daysAgo(1), "c");
		ShadowTrafficStats.setMobileRxBytes(5000000);
		openStat();

		setLimit(R.id.ibSetCallLimit, "40", 3);
		setLimit(R.id.ibSetMessageLimit, "2", 3);
		setLimit(R.id.ibSetDataLimit, "100", 0);
		setLimit(R.id.ibSetDataLimit, "abc", 0);
		// The expected 90.0 mb matches 95,000,000 received bytes minus the 5,000,000 there when
		// the limit was set, at 1,000,000 bytes per mb; 90 of 100 is RED.
		ShadowTrafficStats.setMobileRxBytes(95000000);

		// the limits are kept when the page opens again
		openStat();
		assertEquals("limit 40 mins(spent 22.00 mins )", text(R.id.tvCallCount));
		assertEquals(AMBER, band(R.id.pbCallLimit));
		assertEquals("limit 2 sms (sent 2)", text(R.id.tvMessageCount));
		assertEquals(RED, band(R.id.pbMessageLimit));
		assertEquals("limit 100 mb(used 90.0 mb )", text(R.id.tvDataCount));
		assertEquals(RED, band(R.id.pbDataLimit));
	}

	@Test
	public void limitBands() throws Exception {
		Device.addCall("1", null, CallLog.Calls.OUTGOING_TYPE, daysAgo(1), 33 * 60);
		Device.addSms("1", 2, daysAgo(1), "a");
		Context context = RuntimeEnvironment.getApplication();
		// Writes the limits straight into user_preferences, skipping the dialogs; the sms limit of
		// 0 checks that one sent message fills the bar to 100 and shows RED.
		context.getSharedPreferences("user_preferences", Context.MODE_PRIVATE).edit()
				.putLong("callStartDate", daysAgo(3)).putLong("callLimit", 100)
				.putLong("smsStartDate", daysAgo(3)).putLong("smsLimit", 0).commit();
		openStat();
		assertEquals("33 of 100 is the lowest band", GREEN, band(R.id.pbCallLimit));
		assertEquals("a zero limit shows full", RED, band(R.id.pbMessageLimit));
		assertEquals(100, ((ProgressBar) keypad.findViewById(R.id.pbMessageLimit)).getProgress());
	}

	@Test
	public void callSmsAndTopTabs() throws Exception {
		Device.addContact("Alice", false, null, "0811");
		for (int day = 0; day < 7; day++)
			Device.addCall("0811", null, CallLog.Calls.INCOMING_TYPE, daysAgo(day), 600);
		Device.addCall("0822", null, CallLog.Calls.OUTGOING_TYPE, daysAgo(1), 7200);
		Device.addCall("0833", null, CallLog.Calls.MISSED_TYPE, daysAgo(2), 0);
		Device.addCall("0833", null, CallLog.Calls.MISSED_TYPE, daysAgo(3), 0);
		Device.addSms("0811", 1, daysAgo(0), "in");
		Device.addSms("0811", 2, daysAgo(6), "out");
		ViewGroup plot = (ViewGroup) openStat();

		keypad.findViewById(R.id.butCall).performClick();
		assertTrue(plot.getChildAt(0) instanceof ActivityStatCall);
		// 7 is the daily incoming call from 0811 over days 0 to 6 and 1 the outgoing call to 0822;
		// the two missed calls from 0833 count in neither.
		assertEquals("7", text(R.id.totalincoming));
		assertEquals("1", text(R.id.totaloutgoing));
		assertEquals("Incoming Call", text(R.id.totalincomingLabel));

		keypad.findViewById(R.id.butSms).performClick();
		assertTrue(plot.getChildAt(0) instanceof ActivityStatSms);
		assertEquals("1", text(R.id.totalincoming));
		assertEquals("1", text(R.id.totaloutgoing));

		keypad.findViewById(R.id.butTop).performClick();
		ListView top = (ListView) plot.getChildAt(0);
		assertEquals(1, top.getAdapter().getCount());
		assertEquals("Alice", ((Top10CallData) top.getAdapter().getItem(0)).name);
		Spinner spinner = (Spinner) keypad.findViewById(R.id.top10spinner);
		spinner.setSelection(2);
		Device.idle();
		top = (ListView) plot.getChildAt(0);
		assertEquals("0833", ((Top10CallData) top.getAdapter().getItem(0)).msisdn);
		assertEquals(2, ((Top10CallData) top.getAdapter().getItem(0)).call_count);

		keypad.findViewById(R.id.butUsage).performClick();
		assertTrue(keypad.findViewById(R.id.tvCallCount) != null);
	}

	@Test
	public void dayBucketsAndTopTen() {
		Context context = RuntimeEnvironment.getApplication();
		Device.addCall("1", null, CallLog.Calls.INCOMING_TYPE, daysAgo(0), 125);
		Device.addCall("1", null, CallLog.Calls.INCOMING_TYPE, daysAgo(0), 59);
		Device.addCall("1", null, CallLog.Calls.OUTGOING_TYPE, daysAgo(6), 60);
		Device.addCall("1", null, CallLog.Calls.MISSED_TYPE, daysAgo(1), 0);
		Device.addCall("1", null, CallLog.Calls.OUTGOING_TYPE, daysAgo(7), 60);
		List<CallSummaryData> calls = FciMobile.getCallSummary(context);
		// Seven daily buckets, index 0 for today, 1 for yesterday and so on to 6.
		assertEquals(7, calls.size());
		assertEquals(2, calls.get(0).getInCallCount());
		// 125 s counts as 2 minutes and 59 s as 0, so the bucket holds 2.0, not 184 s taken as
		// 3.07 minutes.
		assertEquals("whole minutes", 2.0, calls.get(0).getInCallDuration(), 0);
		assertEquals(1, calls.get(1).getMissCallCount());
		assertEquals("seven days ago is left out", 1, calls.get(6).getOutCallCount());

		Device.addSms("1", 1, daysAgo(0), "a");
		Device.addSms("1", 2, daysAgo(3), "b");
		Device.addSms("1", 2, daysAgo(7), "c");
		List<SmsSummaryData> sms = FciMobile.getSmsSummary(context);
		assertEquals(1, sms.get(0).getinSmsCount());
		assertEquals(1, sms.get(3).getoutSmsCount());
		// Only the message from three days back counts as sent; the one from seven days ago lies
		// outside the buckets.
		int out = 0;
		for (SmsSummaryData day : sms)
			out += day.getoutSmsCount();
		assertEquals(1, out);

		// Numbers 091 to 0912 get n minutes each and 091 another 20, so 091 leads with 21 minutes
		// over 2 calls, then 0912, 0911 down to 094 in tenth place, while 093 and 092 drop off;
		// with no contact the name is Unknown.
		for (int n = 1; n <= 12; n++)
			Device.addCall("09" + n, null, CallLog.Calls.OUTGOING_TYPE, daysAgo(1), n * 60);
		Device.addCall("091", null, CallLog.Calls.OUTGOING_TYPE, daysAgo(1), 20 * 60);
		List<Top10CallData> top = FciMobile.getTop10CallData(context, 2);
		assertEquals(10, top.size());
		assertEquals("091", top.get(0).msisdn);
		assertEquals(21.0, top.get(0).duration, 0);
		assertEquals(2, top.get(0).call_count);
		assertEquals("0912", top.get(1).msisdn);
		assertEquals("094", top.get(9).msisdn);
		assertEquals("Unknown", top.get(9).name);
	}
}
