/*
 * Runs a polling loop on its own thread. While the screen is on, it copies the current readings
 * from the shared FciPhoneSignalListener into a new FciSignalLog every five seconds and stores it
 * through FciSignalDB. stopProcess clears the running flag, which the loop checks after each
 * sleep. An interrupt during the sleep ends run through the catch instead.
 */
package com.talberel.sara2.service;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.PowerManager;
import android.util.Log;
import android.view.Display;

import com.talberel.sara2.data.model.FciSignalLog;
import com.talberel.sara2.sqlite.FciSignalDB;
import com.talberel.util.FciMobile;

import java.util.Date;

public class FciSignalUpdateProcess implements Runnable {
	private final static String TAG="FciSignalUpdateProcess";
	private Context context;
	private FciSignalDB signalDB;
	/**
	 * Set true at the start of run and read on each pass. stopProcess is the only code shown that
	 * clears it.
	 */
	private boolean blnRunning; 
	private PowerManager powerManager;
	Display display;
	String version;
	private boolean screenOn;
	
	public FciSignalUpdateProcess(Context context){
		this.context = context;
		powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
	}

	public void stopProcess(){
		this.blnRunning=false;
	}
	
	@SuppressLint("NewApi")
	@Override
	public void run() {
		
		try{
			this.blnRunning=true;
			
			Log.d(TAG, "Loading Fci Phone Signal Listener...");
	
			signalDB = new FciSignalDB(context);
			
			Log.d(TAG, "Started.");
			// Log the current signal values every 5 seconds while the screen is on
			while(blnRunning){
				
				 // Nothing is written while the screen is off, so those periods show as gaps in
				 // the logged timestamps.
				 screenOn = powerManager.isScreenOn();
				 
				 if (screenOn){
					 // Requires startPhoneListener to have set phoneListener. If it is still null,
					 // the exception ends the loop for good.
					 Log.w(TAG,"inserting signal data "+ FciPhoneSignalListener.phoneListener.gsmDBM);
					 FciSignalLog sLog = new FciSignalLog();
					 // Numbers become strings here, so -73 becomes "-73". The table's INTEGER
					 // columns turn such text back into numbers.
					 sLog.setCdmaDBM(""+FciPhoneSignalListener.phoneListener.cdmaDbm);
					 sLog.setCdmaEcio(""+FciPhoneSignalListener.phoneListener.cdmaEcio);
					 sLog.setCellid(""+FciPhoneSignalListener.phoneListener.Cid);
					 sLog.setLac(""+FciPhoneSignalListener.phoneListener.Lac);
					 sLog.setPsc(""+FciPhoneSignalListener.phoneListener.Psc);
					 sLog.setEvdoDBM(""+FciPhoneSignalListener.phoneListener.evdoDbm);
					 sLog.setGsmDBM(""+FciPhoneSignalListener.phoneListener.gsmDBM);
					 sLog.setOperator(""+FciPhoneSignalListener.phoneListener.networkOperator);
					 sLog.setsignalDate((new Date()).getTime());
					 signalDB.addSignal(sLog);
				 }
				
			    Thread.sleep(5000);
			}
			
			Log.d(TAG, "Exit Signal Update Process.");
		}
		catch(Exception exp){
			FciMobile.logException(TAG, exp);
		}
	}
}
