/*
 * Fills a screen with the device's telephony and Wi-Fi details, each shown as a name and value
 * row. onCreateView inflates the layout, finds the two row containers, creates the two string maps
 * and fetches the telephony and Wi-Fi services, so it must run before onResume, which reads all of
 * them. Each onResume clears the containers, fills networkData from TelephonyManager and wifiData
 * through setWifiInfo, then inflates one row per map entry and labels it by position through
 * getChildView or getChildViewWIFI. The Network Strength row's value view is kept in the static
 * signalStrength so that setSignalStrength can later rewrite it from FciPhoneSignalListener.
 */
package com.talberel.sara2;

import android.content.Context;
import android.graphics.Color;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.telephony.CellLocation;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;
import android.text.Spannable;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.talberel.sara2.Adapter.EngineeringDataAdapter;
import com.talberel.sara2.service.FciPhoneSignalListener;
import com.talberel.util.FciMobile;
import com.talberel.util.ViewHolder;

import java.util.HashMap;
import java.util.List;

public class FragmentNetworkInfo extends Fragment {

	private LinearLayout networkView;
	private LinearLayout wifiView;

	/**
	 * Both maps are keyed by fixed names such as sim_state or ip and are never cleared, so a key
	 * stored on an earlier resume, such as mcc or frequency, stays and counts toward the row
	 * total.
	 */
	private HashMap<String, String> networkData;
	private HashMap<String, String> wifiData;
	private ListAdapter listAdapter;
	private TelephonyManager telManager;
	private WifiManager wifiManager;
	private Context context;
	private boolean run = false;
	private String info;
	private EngineeringDataAdapter engineeringDataAdapter;
	private static String TAG = "FragmentNetwork";
	View view;
	/**
	 * Value view of the most recently built Network Strength row, null until getChildView builds
	 * position 6; being static, it is shared by every instance of this fragment.
	 */
	public static TextView signalStrength;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// attachToRoot is false because the fragment framework attaches the returned view itself;
		// attaching it here as well would give it two parents.
		view = inflater.inflate(R.layout.fragment_network_info, container,
				false);
		networkView = (LinearLayout) view.findViewById(R.id.rvNetworkData);

		wifiView = (LinearLayout) view.findViewById(R.id.lvWifiData);
		networkData = new HashMap<String, String>();
		wifiData = new HashMap<String, String>();

		context = getActivity();
		telManager = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);

		wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();

		// Every resume inflates a full new set of rows, so clearing first keeps rows from an
		// earlier resume from piling up.
		networkView.removeAllViews();
		wifiView.removeAllViews();
		// Any exception from here on, such as a NumberFormatException from an operator string
		// whose first three characters are not digits, jumps to the catch before the row loops,
		// leaving both containers empty and showing a popup.
		try {
			run = true;
			info = telManager.getNetworkOperatorName();
			// Concatenating with an empty string turns a null operator name into the text "null",
			// whereas sim_operator below is stored as returned.
			networkData.put("net_operator", "" + info);

			info = telManager.getSimOperatorName();
			networkData.put("sim_operator", info);

			// Takes the listener's dBm value at resume time; later changes reach the row only
			// through setSignalStrength.
			networkData.put("net_strength", ""
					+ FciPhoneSignalListener.phoneListener.gsmDBM + " dbm");

			String networkOperator = telManager.getNetworkOperator();
			// Empty when the phone is on no network, which is treated like a missing operator.
			if (networkOperator != null && networkOperator.length() > 3) {
				// The operator string is MCC followed by MNC. For example "310260" gives mcc 310
				// and mnc 260, and "23401" gives mnc 01: the MNC keeps its leading zeros.
				int mcc = Integer.parseInt(networkOperator.substring(0, 3));
				networkData
						.put("mcc", "" + mcc + " (Mobile Country Code)");
				String mnc = networkOperator.substring(3);
				networkData
						.put("mnc", "" + mnc + " (Mobile Network Code)");
			}

			// Any phone type other than CDMA and GSM is shown as "None".
			int carrierType = telManager.getPhoneType();
			if (carrierType == TelephonyManager.PHONE_TYPE_CDMA) {
				info = "CDMA";
			} else if (carrierType == TelephonyManager.PHONE_TYPE_GSM) {
				info = "GSM";
			} else {
				info = "None";
			}

			networkData.put("phone_type", info);
			int simStatePhone = telManager.getSimState();

			// Any SIM state besides these four is shown as UNKNOWN.
			if (simStatePhone == TelephonyManager.SIM_STATE_READY) {
				info = "READY";
			} else if (simStatePhone == TelephonyManager.SIM_STATE_ABSENT) {
				info = "ABSENT";
			} else if (simStatePhone == TelephonyManager.SIM_STATE_PIN_REQUIRED) {
				info = "Pin Required";
			} else if (simStatePhone == TelephonyManager.SIM_STATE_PUK_REQUIRED) {
				info = "PUK Required";
			} else {
				info = "UNKNOWN";
			}

			networkData.put("sim_state", info);
			networkData
					.put("sim_serial", "" + telManager.getSimSerialNumber());
			// Only a GSM cell location has a cell id and LAC; a CDMA or unknown one shows Unknown.
			CellLocation location = telManager.getCellLocation();
			if (location instanceof GsmCellLocation) {
				GsmCellLocation cellLocation = (GsmCellLocation) location;

				int cid = cellLocation.getCid();
				int lac = cellLocation.getLac();
				info = "" + cid + " (Cell ID)\n" + lac + "(LAC - Local Area Code)";
			} else {
				info = "Unknown";
			}
			networkData.put("cell_info", info);

			// getNetworkTypeName returns null for a type it has no case for, so net_type may hold
			// null.
			String netType = getNetworkTypeName(telManager);
			networkData.put("net_type", netType);

			networkData.put("country_code", telManager.getSimCountryIso());

			info = telManager.isNetworkRoaming() ? "Roaming is ON"
					: "Roaming is OFF";
			networkData.put("roaming", info);

			networkData.put("voice_mail", telManager.getVoiceMailNumber());

			engineeringDataAdapter = new EngineeringDataAdapter(context,
					R.layout.fragment_engineering, networkData);

			// setWifiInfo runs inside the same try, so a Wi-Fi failure outside its own scan lookup
			// also skips building every row.
			setWifiInfo();
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// The row count is the map size, and row i shows whatever key getChildView ties to
			// position i, not the i-th map entry. With mcc and mnc present networkData has 13
			// entries, matching positions 0 to 12; without them it has 11, so only positions 0 to
			// 10 are built.
			for (int i = 0; i < networkData.size(); i++) {
				// A null root gives a detached view, which addView below attaches to the
				// container.
				View v = inflater.inflate(R.layout.fragment_engineering, null);
				View child = getChildView(i, v);
				networkView.addView(child);
			}

			// wifiData has 10 entries when a frequency was found and 9 otherwise, so positions 0
			// to 9 or 0 to 8 are built.
			for (int i = 0; i < wifiData.size(); i++) {
				View v = inflater.inflate(R.layout.list_item_wifi_data, null);
				View child = getChildViewWIFI(i, v);
				wifiView.addView(child);
			}

		} catch (Exception e) {
			e.printStackTrace();
			Log.w(TAG, "exception catched here");
			FciMobile.PopupMsg(context, "Network information could not be read");
		}
	}

	/**
	 * Copies the current connection into wifiData as display strings, looks up the connected
	 * access point's frequency in the last scan, and converts the three DHCP addresses to dotted
	 * form. onResume calls it before building rows, so every key the Wi-Fi rows read must be set
	 * here by then.
	 */
	public void setWifiInfo() {
		WifiInfo wifiInfo = wifiManager.getConnectionInfo();
		wifiData.put("ssid", wifiInfo.getSSID());
		wifiData.put("bssid", wifiInfo.getBSSID());
		wifiData.put("mbps", "" + wifiInfo.getLinkSpeed() + " Mbps");
		wifiData.put("mac", wifiInfo.getMacAddress());
		wifiData.put("net_id", wifiInfo.getNetworkId() + "");

		wifiData.put("strength", wifiInfo.getRssi() + " dbm");

		List<ScanResult> scanResult;
		try {
			scanResult = wifiManager.getScanResults();
			// Uses the scan result of the connected network, found by its BSSID. Without one, or
			// with a null list, only the frequency entry is skipped.
			for (ScanResult result : scanResult) {
				if (result.BSSID != null && result.BSSID.equals(wifiInfo.getBSSID()))
					wifiData.put("frequency", result.frequency + " MHz");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		wifiManager.getDhcpInfo();

		int ipAdd = wifiManager.getDhcpInfo().ipAddress;
		int gatewayAdd = wifiManager.getDhcpInfo().gateway;
		int maskAdd = wifiManager.getDhcpInfo().netmask;

		// Addresses are stored little-endian, so the lowest byte comes first.
		String ipString = String.format("%d.%d.%d.%d", (ipAdd & 0xff),
				(ipAdd >> 8 & 0xff), (ipAdd >> 16 & 0xff), (ipAdd >> 24 & 0xff));
		wifiData.put("ip", ipString);

		String gateway = String.format("%d.%d.%d.%d", (gatewayAdd & 0xff),
				(gatewayAdd >> 8 & 0xff), (gatewayAdd >> 16 & 0xff),
				(gatewayAdd >> 24 & 0xff));
		wifiData.put("gateway", gateway);

		// A netmask of 0x00FFFFFF prints as 255.255.255.0.
		String mask = String.format("%d.%d.%d.%d", (maskAdd & 0xff),
				(maskAdd >> 8 & 0xff), (maskAdd >> 16 & 0xff),
				(maskAdd >> 24 & 0xff));
		wifiData.put("netmask", mask);
	}

	/**
	 * Maps getNetworkType to a short display name with one case per listed constant; a value
	 * without a case leaves the result null.
	 */
	public String getNetworkTypeName(TelephonyManager telManager) {
		String networkTypeName = null;

		int networkType = telManager.getNetworkType();
		switch (networkType) {
		case TelephonyManager.NETWORK_TYPE_1xRTT:
			networkTypeName = "1xRTT";
			break;
		case TelephonyManager.NETWORK_TYPE_CDMA:
			networkTypeName = "CDMA";
			break;
		case TelephonyManager.NETWORK_TYPE_EDGE:
			networkTypeName = "EDGE";
			break;
		case TelephonyManager.NETWORK_TYPE_EHRPD:
			networkTypeName = "eHRPD";
			break;
		case TelephonyManager.NETWORK_TYPE_EVDO_0:
			networkTypeName = "EVDO rev. 0";
			break;
		case TelephonyManager.NETWORK_TYPE_EVDO_A:
			networkTypeName = "EVDO rev. A";
			break;
		case TelephonyManager.NETWORK_TYPE_EVDO_B:
			networkTypeName = "EVDO rev. B";
			break;
		case TelephonyManager.NETWORK_TYPE_GPRS:
			networkTypeName = "GPRS";
			break;
		case TelephonyManager.NETWORK_TYPE_HSDPA:
			networkTypeName = "HSDPA";
			break;
		case TelephonyManager.NETWORK_TYPE_HSPA:
			networkTypeName = "HSPA";
			break;
		case TelephonyManager.NETWORK_TYPE_HSPAP:
			networkTypeName = "HSPA+";
			break;
		case TelephonyManager.NETWORK_TYPE_HSUPA:
			networkTypeName = "HSUPA";
			break;
		case TelephonyManager.NETWORK_TYPE_IDEN:
			networkTypeName = "iDen";
			break;
		case TelephonyManager.NETWORK_TYPE_LTE:
			networkTypeName = "LTE";
			break;
		case TelephonyManager.NETWORK_TYPE_UMTS:
			networkTypeName = "UMTS";
			break;
		case TelephonyManager.NETWORK_TYPE_UNKNOWN:
			networkTypeName = "Unknown";
			break;

		}
		return networkTypeName;
	}

	@Override
	public void onPause() {
		super.onPause();
		run = false;
	}

	/**
	 * Shows the listener's current dBm in the Network Strength row, once that row exists.
	 */
	public static void setSignalStrength() {
		if (signalStrength != null) {
			// Reads the listener on each call, so the row shows the value current at that moment.
			signalStrength.setText(FciPhoneSignalListener.phoneListener.gsmDBM + " dbm");
		}
	}

	// For Setting engineering information on wifi field
	private View getChildViewWIFI(int position, View convertView) {

		// A new holder is made on each call because every view passed in is freshly inflated;
		// storing it as the tag keeps both TextViews reachable from the view.
		ViewHolder viewHolder = new ViewHolder();
		viewHolder.settingsName = (TextView) convertView
				.findViewById(R.id.tvSettingsName);
		viewHolder.settingsValue = (TextView) convertView
				.findViewById(R.id.tvSettingsValue);
		convertView.setTag(viewHolder);

		// Positions fix the display order regardless of HashMap iteration order; a position above
		// 9 gets no label, and a missing key such as frequency makes setText show an empty value.
		if (position == 0) {
			viewHolder.settingsName.setText("SSID");
			viewHolder.settingsValue.setText(wifiData.get("ssid"));
		} else if (position == 1) {
			viewHolder.settingsName.setText("BSSID");
			viewHolder.settingsValue.setText(wifiData.get("bssid"));
		} else if (position == 2) {
			viewHolder.settingsName.setText("MAC");
			viewHolder.settingsValue.setText(wifiData.get("mac"));
		} else if (position == 3) {
			viewHolder.settingsName.setText("WIFI Speed ");
			viewHolder.settingsValue.setText(wifiData.get("mbps"));
		} else if (position == 4) {
			viewHolder.settingsName.setText("WIFI Strength");
			viewHolder.settingsValue.setText(wifiData.get("strength"));
		} else if (position == 5) {
			viewHolder.settingsName.setText("Frequency");
			viewHolder.settingsValue.setText(wifiData.get("frequency"));
		} else if (position == 6) {
			viewHolder.settingsName.setText("Network ID");
			viewHolder.settingsValue.setText(wifiData.get("net_id"));
		} else if (position == 7) {
			viewHolder.settingsName.setText("IP");
			viewHolder.settingsValue.setText(wifiData.get("ip"));
		} else if (position == 8) {
			viewHolder.settingsName.setText("Netmask");
			viewHolder.settingsValue.setText(wifiData.get("netmask"));
		} else if (position == 9) {
			viewHolder.settingsName.setText("Gateway");
			viewHolder.settingsValue.setText(wifiData.get("gateway"));
		}

		return convertView;
	}

	// For setting engineering information on general fragment.
	private View getChildView(int position, View convertView) {

		ViewHolder viewHolder = new ViewHolder();
		viewHolder.settingsName = (TextView) convertView
				.findViewById(R.id.tvSettingsName);
		viewHolder.settingsValue = (TextView) convertView
				.findViewById(R.id.tvSettingsValue);
		convertView.setTag(viewHolder);
		// Storing the text as a SPANNABLE buffer lets it be colored in place below.
		if (position == 0) {
			viewHolder.settingsName.setText("SIM State");
			viewHolder.settingsValue.setText("SIM is "
					+ networkData.get("sim_state"),
					TextView.BufferType.SPANNABLE);

			// A failure while coloring is only logged, leaving the text uncolored.
			try {
				Spannable span = (Spannable) viewHolder.settingsValue
						.getText();
				int end_length = viewHolder.settingsValue.getText().length();
				if (networkData.get("sim_state").equals("READY")) {
					// Index 6 is the space after "SIM is", so for "SIM is READY" (length 12) the
					// span covers characters 6 to 12, the space and the state; READY turns green
					// and every other state red.
					span.setSpan(new ForegroundColorSpan(Color.GREEN), 6, end_length,
							Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
				} else {
					span.setSpan(new ForegroundColorSpan(Color.RED), 6, end_length,
							Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
				}
			} catch (Exception e) {
				e.printStackTrace();
				Log.w("Text Color", "text color changed exception");
			}
		} else if (position == 1) {
			viewHolder.settingsName.setText("Network Operator");
			viewHolder.settingsValue.setText(networkData.get("net_operator"));
		} else if (position == 2) {
			viewHolder.settingsName.setText("SIM Operator");
			viewHolder.settingsValue.setText(networkData.get("sim_operator"));
		} else if (position == 3) {
			viewHolder.settingsName.setText("SIM Serial No ");
			viewHolder.settingsValue.setText(networkData.get("sim_serial"));
		} else if (position == 4) {
			viewHolder.settingsName.setText("Phone Type");
			viewHolder.settingsValue.setText(networkData.get("phone_type"));
		} else if (position == 5) {
			viewHolder.settingsName.setText("Network Type");
			viewHolder.settingsValue.setText(networkData.get("net_type"));
		} else if (position == 6) {
			viewHolder.settingsName.setText("Network Strength");
			viewHolder.settingsValue.setText(networkData.get("net_strength"));
			// the live signal updates this row through setSignalStrength
			signalStrength = viewHolder.settingsValue;
		} else if (position == 7) {
			viewHolder.settingsName.setText("Cell Info");
			viewHolder.settingsValue.setText(networkData.get("cell_info"));
		} else if (position == 8) {
			// mnc and mcc are absent when the operator string had 3 characters or fewer, so these
			// rows then show an empty value.
			viewHolder.settingsName.setText("MNC");
			viewHolder.settingsValue.setText(networkData.get("mnc"));
		} else if (position == 9) {
			viewHolder.settingsName.setText("MCC");
			viewHolder.settingsValue.setText(networkData.get("mcc"));
		} else if (position == 10) {
			viewHolder.settingsName.setText("Country Code");
			viewHolder.settingsValue.setText(networkData.get("country_code"));
		} else if (position == 11) {
			viewHolder.settingsName.setText("Voice Mail");
			viewHolder.settingsValue.setText(networkData.get("voice_mail"));
		} else if (position == 12) {
			viewHolder.settingsName.setText("Roaming");
			viewHolder.settingsValue.setText(networkData.get("roaming"));
		}

		return convertView;
	}

}
