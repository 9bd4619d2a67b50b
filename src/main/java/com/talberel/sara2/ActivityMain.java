/*
 * Acts as the launch entry: it does start-up work and then hands over to the keypad screen.
 * onCreate stores itself in the static baseActivity and copies the SignalDB database file to
 * external storage. It then starts FciSignalUpdateService, launches ActivityKeypad and finishes
 * itself, so the user never sees this screen. getPakagesInfoUsingHashMap adds up per-app network
 * traffic in megabytes and only logs the total.
 */
package com.talberel.sara2;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.graphics.drawable.Drawable;
import android.hardware.display.DisplayManager;
import android.net.TrafficStats;
import android.os.Bundle;
import android.os.Environment;
import android.os.PowerManager;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.Menu;

import com.talberel.sara2.service.FciSignalUpdateService;
import com.talberel.sara2.sqlite.FciSignalDB;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.List;

public class ActivityMain extends FragmentActivity {

	private static final String TAG = "Sara";

	private DisplayManager displayManager;
	

	FciSignalDB fcDB;
	PowerManager pM;
	PowerManager.WakeLock wL;

	int charIndex;

	public static Activity baseActivity;

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Static reference that keeps pointing at this instance even after finish().
		baseActivity = this;

		Log.d(TAG, "Application started.");

		//backup database to external storage
		try {
			// A failed copy, such as a missing database file, is only logged, so the service and
			// keypad still start.
			backupDatabaseToSDCard();
		} catch (IOException e) {
			e.printStackTrace();
		}

		//starting the signal update service
		startSignalUpdateService();
		try{
			Intent intentKeypad = new Intent(this,
					ActivityKeypad.class);

			startActivity(intentKeypad);
			// Finishing after the launch removes this activity from the back stack, so Back from
			// the keypad does not return here.
			finish();

			
			
		}
		catch(Exception exp)
		{
			Log.e("DialFragment", exp.getMessage(), exp);
		}

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}





	private void startSignalUpdateService() {
		try {
			Log.w("FciSignalUpdateService","startSignalUpdateService");
			startService(new Intent(this, FciSignalUpdateService.class));
		}
		catch (Exception e)
		{
			Log.e("Sara", e.toString());
		}
	}

	public static void backupDatabaseToSDCard() throws IOException{
		// Hard-coded path to the app's private database file.
		String inFileName = "/data/data/com.talberel.sara2/databases/SignalDB";
		File dbFile = new File(inFileName);
		FileInputStream fis = new FileInputStream(dbFile);

		// Written to the root of external storage; FileOutputStream truncates, so each run
		// overwrites the previous copy.
		String outFileName = Environment.getExternalStorageDirectory()+"/CopiedDatabase";

		OutputStream output = null;
		try {
			//Open the empty db as the output stream
			output = new FileOutputStream(outFileName);

			//Transfer bytes from the inputfile to the outputfile
			byte[] buffer = new byte[1024];
			int length;
			// Copies in chunks of up to 1024 bytes and writes only the bytes read; a 2500-byte
			// file goes as 1024, 1024, 452.
			while ((length = fis.read(buffer))>0){
				output.write(buffer, 0, length);
			}

			output.flush();
		} finally {
			//Close the streams, also after a failure
			if (output != null)
				output.close();
			fis.close();
		}
		Log.w("backup db"," backuped databases");
	}

	@SuppressLint("Wakelock")
	@Override
	protected void onResume() {
		super.onResume();

	}


	@Override
	protected void onPause() {
		super.onPause();
	}

	public void getPakagesInfoUsingHashMap(){

		PackageManager pm = getPackageManager(); 

		// total_mb_used starts at 0, so the first log line always prints 0.
		double package_uid,received,send,total_mb_used=0;
		Drawable iconDrawable;

		Log.w(TAG, "total mb used " + total_mb_used);
		List<ApplicationInfo> packages = pm.getInstalledApplications(0);

		for (ApplicationInfo packageInfo : packages) 
		{

			package_uid = packageInfo.uid;
			String package_name = packageInfo.packageName;
			String application_name = null;
			ApplicationInfo app = null;

			try {
				// Looks each package up again by name; one that can no longer be found is skipped.
				app = pm.getApplicationInfo(package_name, 0);
			} catch (NameNotFoundException e) {

				e.printStackTrace();
				// removed since it was listed
				continue;
			}
			application_name = (String) pm.getApplicationLabel(app);
			iconDrawable = pm.getApplicationIcon(app);
			

			// Bytes are divided by 1048576 to give megabytes; 3,145,728 received bytes give 3.0.
			received = (TrafficStats.getUidRxBytes((int) package_uid)) / (1024d * 1024d);
			send = (TrafficStats.getUidTxBytes((int) package_uid)) / (1024d * 1024d);
			total_mb_used = total_mb_used + (received + send);
			
		}    
		Log.w(TAG, "total mb used " + total_mb_used);
	}

}
