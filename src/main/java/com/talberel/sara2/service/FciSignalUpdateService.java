/*
 * Started service that owns the sampling thread. Each start makes sure the static phone listener
 * exists and launches a FciSignalUpdateProcess thread unless one is already held. Destroy stops
 * and forgets that thread, so a later start can make a new one. Binding is not supported, because
 * onBind returns null.
 */
package com.talberel.sara2.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.talberel.util.FciMobile;

public class FciSignalUpdateService extends Service {
	private final static String TAG="FciSignalUpdateService";
	private FciSignalUpdateProcess updProcess;
	private Thread updProcessThread;
	private Context context;
	
	@Override
	public void onCreate(){}
	
	@Override
	public IBinder onBind(Intent intent) {
		Log.d(TAG, "onBind");    	
		return null;
	}
	
	@Override
	public void onStart(Intent intent, int startid) {		
		context = getApplication();
		startSignalUpdProcess();
		Log.w(TAG,"Signal Update Service onStart");
	}
	
	@Override
	public void onDestroy(){
		 Log.w(TAG,"Signal Update Service onDestroy");
		 stopSignalUpdProcess();
	}
	
	
	private void startSignalUpdProcess()
	{
		try{
			// The listener is static, so it is created once per process and kept across service
			// restarts.
			if(FciPhoneSignalListener.phoneListener==null){
	    		FciPhoneSignalListener.startPhoneListener(context);
	    	}
		}
		catch(Exception exp){
			FciMobile.logException(TAG, exp);
		}
		
		try{
			// Repeated start requests keep the running thread instead of starting a second loop.
			if(updProcessThread==null ){
    			Log.w(TAG, "signal update process started"+updProcessThread);
    			updProcess = new FciSignalUpdateProcess(context);
    			updProcessThread = new Thread(updProcess);
    			updProcessThread.start();
    		}
		}
		catch(Exception exp){
			FciMobile.logException(TAG, exp);
		}
	}
	
	private void stopSignalUpdProcess()
	{
		try{
			if(updProcessThread!=null ){
				Log.d(TAG, "Stopping Signal Update Service...");
    			this.updProcess.stopProcess();
    			
    			// The interrupt wakes the five-second sleep, so the loop ends without waiting out
    			// the rest of it.
    			updProcessThread.interrupt();
    			
    			// Waits at most ten seconds. The fields are cleared even if the thread is still
    			// alive after that.
    			updProcessThread.join(10000);

    			updProcessThread=null;
    			updProcess=null;
    			Log.d(TAG, "Service stop.");
    		}
		}
		catch(Exception exp){
			FciMobile.logException(TAG, exp);
		}
	}
}
