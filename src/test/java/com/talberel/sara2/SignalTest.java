/*
 * Tests the signal features. FciPhoneSignalListener turns GSM readings into dBm and stores them in
 * FciSignalDB's logSignal table. The signal page (navigation item 3) shows the cell, the dBm
 * value, a quality word, a live plot and an hourly-average plot. The network page (item 4) lists
 * telephony and Wi-Fi rows, and SignalDrawable draws a reading as bars. setUp clears static state,
 * makes the power manager report an interactive device and fills the TelephonyManager shadow with
 * a GSM phone on cell 56789 in LAC 1234.
 */
package com.talberel.sara2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.database.sqlite.SQLiteDatabase;
import android.net.DhcpInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.CellSignalStrengthCdma;
import android.telephony.CellSignalStrengthGsm;
import android.telephony.CellSignalStrengthLte;
import android.telephony.CellSignalStrengthNr;
import android.telephony.CellSignalStrengthTdscdma;
import android.telephony.CellSignalStrengthWcdma;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;
import android.view.ViewGroup;
import android.widget.TextView;

import com.androidplot.xy.XYPlot;
import com.androidplot.xy.XYSeries;
import com.talberel.sara2.data.model.FciSignalLog;
import com.talberel.sara2.service.FciPhoneSignalListener;
import com.talberel.sara2.sqlite.FciSignalDB;
import com.talberel.util.SignalDrawable;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class SignalTest {
	/**
	 * One hour in milliseconds, for back-dating the log rows written directly to FciSignalDB.
	 */
	private static final long HOUR = 3600L * 1000;
	private ActivityKeypad keypad;

	@After
	public void tearDown() {
		Device.finish();
	}

	@Before
	public void setUp() {
		Device.reset();
		shadowOf((android.os.PowerManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.POWER_SERVICE)).setIsInteractive(true);
		phone(RuntimeEnvironment.getApplication());
	}

	private static void phone(Context context) {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		GsmCellLocation cell = new GsmCellLocation();
		cell.setLacAndCid(1234, 56789);
		shadowOf(tm).setCellLocation(cell);
		shadowOf(tm).setNetworkOperatorName("Telco");
		// "51010" is read by the network page as MCC 510 and MNC 10, as networkInfoRows asserts.
		shadowOf(tm).setNetworkOperator("51010");
		shadowOf(tm).setSimOperatorName("Telco SIM");
		shadowOf(tm).setSimState(TelephonyManager.SIM_STATE_READY);
		shadowOf(tm).setPhoneType(TelephonyManager.PHONE_TYPE_GSM);
		shadowOf(tm).setNetworkType(TelephonyManager.NETWORK_TYPE_HSPA);
		shadowOf(tm).setSimCountryIso("id");
		shadowOf(tm).setSubscriberId("510100000000001");
		shadowOf(tm).setSimSerialNumber("8962");
	}

	/**
	 * Builds a reading whose only set part is GSM, with rssi = 2·asu − 113 dBm. For example, asu
	 * 20 gives −73, asu 10 gives −93, asu 0 gives −113 and asu 31 gives −51. The other
	 * technologies keep their default, empty values.
	 */
	private static SignalStrength strength(int asu) {
		return new SignalStrength(new CellSignalStrengthCdma(),
				new CellSignalStrengthGsm(asu * 2 - 113, 0, Integer.MAX_VALUE), new CellSignalStrengthWcdma(),
				new CellSignalStrengthTdscdma(), new CellSignalStrengthLte(), new CellSignalStrengthNr());
	}

	/**
	 * Setting the strength on the shadow reaches the registered listener at once:
	 * serviceLogsTheSignal reads gsmDBM right after the call, without idling the looper.
	 */
	private static void signal(int asu) {
		TelephonyManager tm = (TelephonyManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(tm).setSignalStrength(strength(asu));
	}

	private String text(int id) {
		return ((TextView) keypad.findViewById(id)).getText().toString();
	}

	@Test
	public void serviceLogsTheSignal() throws Exception {
		keypad = Device.launch();
		signal(20);
		assertEquals(-73, FciPhoneSignalListener.phoneListener.gsmDBM);
		SQLiteDatabase db = new FciSignalDB(keypad).getReadableDatabase();
		Device.waitFor(() -> {
			Cursor cr = db.rawQuery("SELECT cellid, lac FROM logSignal WHERE gsmDBM = -73", null);
			boolean logged = cr.moveToFirst() && cr.getString(0).equals("56789") && cr.getString(1).equals("1234");
			cr.close();
			return logged;
		});
	}

	@Test
	public void signalPageFollowsTheSignal() throws Exception {
		long now = System.currentTimeMillis();
		FciSignalDB signalDB = new FciSignalDB(RuntimeEnvironment.getApplication());
		// Back-dated readings: −50 at 25 hours back, −70 and −80 at 2 hours back, and −90 at 1
		// hour back.
		for (long[] row : new long[][] { { now - 25 * HOUR, -50 }, { now - 2 * HOUR, -70 }, { now - 2 * HOUR, -80 },
				{ now - HOUR, -90 } }) {
			FciSignalLog log = new FciSignalLog();
			log.setsignalDate(row[0]);
			log.setGsmDBM("" + row[1]);
			signalDB.addSignal(log);
		}
		keypad = Device.launch();
		signal(20);
		keypad.getActionBar().setSelectedNavigationItem(3);
		Device.waitFor(() -> keypad.findViewById(R.id.cellID) != null && text(R.id.cellID).equals("56789"));
		assertEquals("-73 dbm", text(R.id.signalStrength));
		// −73 dBm reads as "Good", and −93 after the change below reads as "Poor".
		assertEquals("Good", text(R.id.currentSignal));

		signal(10);
		Device.waitFor(() -> text(R.id.signalStrength).equals("-93 dbm"));
		assertEquals("Poor", text(R.id.currentSignal));

		XYPlot live = (XYPlot) keypad.findViewById(R.id.graph_metrics);
		XYSeries trace = (XYSeries) live.getSeriesSet().iterator().next();
		Device.waitFor(() -> trace.size() >= 2);
		// The live plot's newest point follows the latest reading, −93.
		assertEquals(-93, trace.getY(trace.size() - 1).intValue());

		XYPlot average = (XYPlot) keypad.findViewById(R.id.xyplot);
		Device.waitFor(() -> average.getSeriesSet().size() == 1);
		XYSeries hourly = (XYSeries) average.getSeriesSet().iterator().next();
		// the service may add the current hour after these two
		assertTrue(hourly.size() >= 2);
		// The first hourly point is −75, the mean of −70 and −80 from the same hour, and the next
		// is −90. The −50 from 25 hours back is not one of these leading points.
		assertEquals(-75, hourly.getY(0).intValue());
		assertEquals(-90, hourly.getY(1).intValue());

		FragmentSignal page = (FragmentSignal) keypad.getSupportFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.pager + ":3");
		// Destroying the activity must also stop the plot's redrawer: its keepAlive flag is read
		// back by reflection and must be false.
		Device.finish();
		assertFalse("the view's redrawer stops with it", (Boolean) ReflectionHelpers.getField(page.redrawer, "keepAlive"));
	}

	@Test
	public void signalPageSurvivesRecreation() throws Exception {
		keypad = Device.launch();
		keypad.getActionBar().setSelectedNavigationItem(3);
		Device.idle();
		keypad = Device.keypad.recreate().get();
		keypad.getActionBar().setSelectedNavigationItem(4);
		keypad.getActionBar().setSelectedNavigationItem(3);
		Device.idle();
		assertEquals(3, keypad.getActionBar().getSelectedNavigationIndex());
	}

	@Test
	public void networkInfoRows() throws Exception {
		WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = ShadowWifiInfo.newInstance();
		shadowOf(info).setSSID("HomeNet");
		shadowOf(info).setBSSID("00:11:22:33:44:55");
		shadowOf(info).setMacAddress("66:77:88:99:aa:bb");
		shadowOf(info).setLinkSpeed(54);
		shadowOf(info).setRssi(-40);
		shadowOf(info).setNetworkId(7);
		shadowOf(wifi).setConnectionInfo(info);
		DhcpInfo dhcp = new DhcpInfo();
		dhcp.ipAddress = 0x0A00A8C0;
		dhcp.gateway = 0x0100A8C0;
		dhcp.netmask = 0x00FFFFFF;
		shadowOf(wifi).setDhcpInfo(dhcp);
		// Two scans list different BSSIDs. The frequency row must come from the scan whose BSSID
		// matches the connection, which is the 2412 one, not the 5180 one.
		ScanResult other = new ScanResult();
		other.BSSID = "00:11:22:33:44:66";
		other.frequency = 5180;
		ScanResult scan = new ScanResult();
		scan.BSSID = "00:11:22:33:44:55";
		scan.frequency = 2412;
		shadowOf(wifi).setScanResults(Arrays.asList(other, scan));

		keypad = Device.launch();
		phone(keypad);
		signal(20);
		keypad.getActionBar().setSelectedNavigationItem(4);
		// With a SIM and a GSM cell, the network list has 13 rows. It fills asynchronously, so the
		// test polls for the count.
		Device.waitFor(() -> keypad.findViewById(R.id.rvNetworkData) != null
				&& ((ViewGroup) keypad.findViewById(R.id.rvNetworkData)).getChildCount() == 13);
		ViewGroup rows = (ViewGroup) keypad.findViewById(R.id.rvNetworkData);
		assertEquals("SIM is READY", value(rows, 0));
		assertEquals("Telco", value(rows, 1));
		assertEquals("GSM", value(rows, 4));
		assertEquals("HSPA", value(rows, 5));
		assertEquals("-73 dbm", value(rows, 6));
		// The cell row joins the cell id and the LAC on two lines.
		assertEquals("56789 (Cell ID)\n1234(LAC - Local Area Code)", value(rows, 7));
		assertEquals("10 (Mobile Network Code)", value(rows, 8));
		assertEquals("510 (Mobile Country Code)", value(rows, 9));
		assertEquals("Roaming is OFF", value(rows, 12));
		ViewGroup wifiRows = (ViewGroup) keypad.findViewById(R.id.lvWifiData);
		assertEquals(10, wifiRows.getChildCount());
		assertEquals("HomeNet", value(wifiRows, 0).replace("\"", ""));
		assertEquals("the connected network's frequency", "2412 MHz", value(wifiRows, 5));
		assertEquals("192.168.0.10", value(wifiRows, 7));
		assertEquals("255.255.255.0", value(wifiRows, 8));
		assertEquals("192.168.0.1", value(wifiRows, 9));

		// The dBm row updates when the signal changes, not only when the page is first built.
		signal(10);
		Device.waitFor(() -> value(rows, 6).equals("-93 dbm"));
	}

	@Test
	public void networkInfoWithoutSimOrService() throws Exception {
		keypad = Device.launch();
		TelephonyManager tm = (TelephonyManager) keypad.getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(tm).setSimState(TelephonyManager.SIM_STATE_ABSENT);
		shadowOf(tm).setNetworkOperator("");
		shadowOf(tm).setCellLocation(new CdmaCellLocation());
		shadowOf((WifiManager) keypad.getSystemService(Context.WIFI_SERVICE)).setDhcpInfo(new DhcpInfo());
		keypad.getActionBar().setSelectedNavigationItem(4);
		Device.waitFor(() -> keypad.findViewById(R.id.rvNetworkData) != null
				&& ((ViewGroup) keypad.findViewById(R.id.rvNetworkData)).getChildCount() == 11);
		ViewGroup rows = (ViewGroup) keypad.findViewById(R.id.rvNetworkData);
		assertEquals("SIM is ABSENT", value(rows, 0));
		assertEquals("Unknown", value(rows, 7));

		// With the phone-state permission withdrawn, the resume pass empties the list and shows a
		// toast rather than rows.
		shadowOf(tm).setReadPhoneStatePermission(false);
		Device.keypad.pause().resume();
		Device.idle();
		assertEquals(0, rows.getChildCount());
		assertEquals("Network information could not be read", ShadowToast.getTextOfLatestToast());
	}

	/**
	 * Reads the tvSettingsValue text of the row view at the given child position.
	 */
	private static String value(ViewGroup rows, int position) {
		return ((TextView) rows.getChildAt(position).findViewById(R.id.tvSettingsValue)).getText().toString();
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void dbmBarsAndHourlyGrouping() {
		Context context = RuntimeEnvironment.getApplication();
		// A listener built outside the service reads the shadow's cell once it has a context,
		// which is why Cid is 56789 here.
		FciPhoneSignalListener listener = new FciPhoneSignalListener();
		listener.setContext(context);
		listener.onSignalStrengthsChanged(strength(0));
		assertEquals(-113, listener.gsmDBM);
		listener.onSignalStrengthsChanged(strength(31));
		assertEquals(-51, listener.gsmDBM);
		listener.onSignalStrengthsChanged(strength(99));
		// asu 99 would give 85 dBm by the formula above, but the listener records 0 for it.
		assertEquals("an unknown strength is no reading", 0, listener.gsmDBM);
		assertEquals(56789, listener.Cid);

		// bars stand at x = 10 + 15 * i for i from 3 up to the level
		int[] dbm = { -65, -75, -76, -85, -86, -90, -100, -101 };
		int[] bars = { 8, 7, 6, 5, 4, 3, 1, 0 };
		for (int d = 0; d < dbm.length; d++) {
			Bitmap bitmap = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
			new SignalDrawable(dbm[d]).draw(new Canvas(bitmap));
			int drawn = 0;
			for (int i = 3; i <= 10; i++)
				if (Color.alpha(bitmap.getPixel(10 + 15 * i, 98)) != 0)
					drawn++;
			assertEquals(dbm[d] + " dBm", bars[d], drawn);
		}

		long now = System.currentTimeMillis();
		FciSignalDB signalDB = new FciSignalDB(context);
		// Rows at 25 hours back (−50), three at 23 hours back (−61, 0, −63), and one at now (−90).
		for (long[] row : new long[][] { { now - 25 * HOUR, -50 }, { now - 23 * HOUR, -61 }, { now - 23 * HOUR, 0 },
				{ now - 23 * HOUR, -63 }, { now, -90 } }) {
			FciSignalLog log = new FciSignalLog();
			log.setsignalDate(row[0]);
			log.setGsmDBM("" + row[1]);
			signalDB.addSignal(log);
		}
		// The start hour is formatted as yyyy-MM-dd-HH for 24 hours back. That leaves two groups:
		// the 23-hour group and the current hour.
		Cursor hours = signalDB.getTodaysHourlySignal(
				new SimpleDateFormat("yyyy-MM-dd-HH").format(new Date(now - 24 * HOUR)));
		assertEquals(2, hours.getCount());
		hours.moveToFirst();
		// The first column holds −61 + −63 = −124, and the second the count of 2, because the 0
		// reading in that hour is not counted.
		assertEquals(-124, hours.getInt(0));
		assertEquals("a zero reading is left out", 2, hours.getInt(1));
		hours.close();
	}
}
