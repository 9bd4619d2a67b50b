/*
 * Keeps the latest telephony readings in public fields of one static listener that other code
 * polls. startPhoneListener creates the listener, stores it in phoneListener and registers it for
 * signal-strength events. Each event first calls loadGSMInfo to refresh the operator, device and
 * cell fields, then stores the new strength values and stamps lastUpdate. setContext must run
 * before any callback, because loadGSMInfo reads the context. Any failure while loading resets
 * every reading to zero or empty through initValue.
 */
package com.talberel.sara2.service;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Build;
import android.telephony.CellLocation;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;
import android.util.Log;

import com.talberel.util.FciMobile;

import java.util.Calendar;

public class FciPhoneSignalListener extends PhoneStateListener {
	private final static String TAG="FciPhoneSignalListener"; 
	public String networkOperator="";
	public String simOperator="";
	public String deviceId ="";
	
	/**
	 * Cell id, location area code and primary scrambling code of the GSM cell. Each is 0 when no
	 * GSM cell is known.
	 */
	public int Cid = 0;
	public int Lac = 0;
	public int Psc = 0;
	
	public String line1No = "";
	public String networkCountryIso = "";
	
	/**
	 * Raw ASU as reported by the platform. gsmDBM is derived from it by getDBM, while the CDMA and
	 * EVDO fields are stored exactly as reported.
	 */
	public int gsmSignal = 0;
	public int gsmDBM = 0;
	public int cdmaDbm = 0;
	public int evdoDbm = 0;
	public int cdmaEcio = 0;
	
	/**
	 * Set by startPhoneListener and read without locking by FciSignalUpdateProcess on its own
	 * thread. It stays null if registration fails.
	 */
	public static FciPhoneSignalListener phoneListener;
	
	private Context mainContext;
	/**
	 * Null until the first callback arrives.
	 */
	public Calendar lastUpdate;
	
	public static void startPhoneListener(Context context){
		try{
			Log.d("SignalUpdate","Loading Fci Phone Signal Listener...");
			boolean is3g=false;
			ConnectivityManager connec =  (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
	         if (connec != null){
	        	 // The returned state is discarded. Any exception here, including one from the
	        	 // mobile network query, is caught below and leaves phoneListener unset.
	        	 connec.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState();
	        	 is3g=true;
	        	 if(is3g){
					phoneListener = new FciPhoneSignalListener();
					phoneListener.setContext(context);
					TelephonyManager TelManager =  (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
					// Only signal-strength events are requested, so the cell fields are refreshed
					// through loadGSMInfo on each signal update.
					TelManager.listen(phoneListener, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);  
			    }
	         }
		}catch(Exception exp){
			FciMobile.logException(TAG, exp);
		}
	}
	
	public void setContext(Context mainContext){
		this.mainContext=mainContext;
	}
	
	@Override
	public void onCellLocationChanged(CellLocation location){
		super.onCellLocationChanged(location);
		Log.i(TAG,"onCellLocationChanged");
		 loadGSMInfo();
		 lastUpdate=Calendar.getInstance();
	}
	
	@Override
	public void onSignalStrengthsChanged(SignalStrength signalStrength){
		super.onSignalStrengthsChanged(signalStrength);
		Log.w(TAG,"Signal Update Service onSignalStrengthsChanged");
		 // Refreshes operator and cell data first, so one update carries both. If that load fails,
		 // initValue zeroes the strengths, and the lines below then overwrite them with fresh
		 // values.
		 loadGSMInfo();
		 signalStrength.isGsm(); 
	   	 gsmSignal = signalStrength.getGsmSignalStrength();
		 gsmDBM= getDBM(gsmSignal);
		 cdmaDbm = signalStrength.getCdmaDbm();
		 evdoDbm = signalStrength.getEvdoDbm();
		 cdmaEcio  =signalStrength.getCdmaEcio();
		 lastUpdate=Calendar.getInstance();
	}
	
	@SuppressLint("NewApi")
	private void loadGSMInfo(){
		 try{
			 GsmCellLocation location;
			 TelephonyManager TelManager =  (TelephonyManager) mainContext.getSystemService(Context.TELEPHONY_SERVICE);
			 if(TelManager==null)
			 {
				 Log.e(TAG, "Fail to retrieve TelephonyManager");
				 initValue();
				 return;
			 }
			 
			 networkOperator=TelManager.getNetworkOperatorName(); 
			 
			 // An empty operator name falls back to the numeric operator code.
			 if(networkOperator.length()==0)
			 {
				 networkOperator=TelManager.getNetworkOperator();
			 }
			 
			 simOperator=TelManager.getSimOperatorName();
			 try {
				 deviceId = TelManager.getDeviceId();
			 } catch (SecurityException exp) {
				 // newer platforms refuse the device id to ordinary apps
				 deviceId = "";
			 }
			 
			 line1No = TelManager.getLine1Number();
			 networkCountryIso = TelManager.getNetworkCountryIso();
			 
			 // Only a GSM cell location has these fields; any other kind counts as no known cell.
			 CellLocation cell = TelManager.getCellLocation();
			 location = cell instanceof GsmCellLocation ? (GsmCellLocation) cell : null;
			 if(location==null)
			 {
				 Cid=0;
				 Lac=0;
				 Psc=0;
			 }
			 else
			 {
				 Cid = location.getCid(); 
				 Lac = location.getLac();
				 Psc = location.getPsc();
			 }
		 }
		 catch(Exception exp){
			 FciMobile.logException(TAG, exp);
			 initValue();
		 }
	}
	
	public String getDeviceName() {
		  String manufacturer = Build.MANUFACTURER;
		  String model = Build.MODEL;
		  // Avoids repeating the maker when the model string already begins with it. For example,
		  // maker "X" with model "X 5" gives "X 5".
		  if (model.startsWith(manufacturer)) {
		    return model;
		  } else {
		    return manufacturer + " " + model;
		  }
		}
	
	// Converts a GSM ASU value to dBm. 99 ASU means the strength is unknown, which gives 0, the
	// value that stands for no reading.
	private int getDBM(int ASU){
		if (ASU == 99)
			return 0;
		// ASU 20 gives 40 - 113 = -73 dBm. The range 0..31 maps to -113..-51.
		int RSSI = (ASU * 2) - 113;
		return RSSI;
	}
	
	/**
	 * Resets every reading to zero or empty. lastUpdate and the context are left unchanged.
	 */
	private void initValue()
	{
		Log.d(TAG, "initValue");
		networkOperator = "";
		simOperator = "";
		deviceId = "";
		
		Cid = 0;
		Lac = 0;
		Psc = 0;
		
		line1No = "";
		networkCountryIso = "";
		
		gsmSignal =0;
		gsmDBM = 0;
		cdmaDbm = 0;
		evdoDbm = 0;
		cdmaEcio = 0;
	}
}
