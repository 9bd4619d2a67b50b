/*
 * Replays the app's launch in Robolectric and captures the resulting keypad window. Robolectric
 * only records started services and activities instead of running them. launch therefore takes the
 * service and the activity recorded after ActivityMain starts and builds each one itself. launch
 * and saveScreenshot are public and static so other tests can reuse them.
 */
package com.talberel.sara2;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.talberel.sara2.service.FciSignalUpdateService;

import devicestub.DeviceProvider;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowApplication;

/**
 * The start, as a phone would run it: registers the device stand-in, launches ActivityMain, runs
 * the service and the keypad screen it started, and saves the keypad window as target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

	public static ActivityController<ActivityKeypad> launch() {
		// Each listed authority gets the provider registered before any activity queries it.
		for (String authority : DeviceProvider.AUTHORITIES) {
			Robolectric.setupContentProvider(DeviceProvider.class, authority);
		}
		Robolectric.buildActivity(ActivityMain.class).setup();
		ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
		// The first recorded service start is taken as the one ActivityMain requested.
		// startCommand(0, 0) passes no flags and start id 0.
		Intent service = app.getNextStartedService();
		Robolectric.buildService(FciSignalUpdateService.class, service).create().startCommand(0, 0);
		ActivityController<ActivityKeypad> keypad = Robolectric.buildActivity(ActivityKeypad.class,
				app.getNextStartedActivity()).setup();
		// Running the main looper's pending tasks lets posted work from the service and the keypad
		// finish before the caller inspects the screen.
		shadowOf(Looper.getMainLooper()).idle();
		return keypad;
	}

	public static void saveScreenshot(android.app.Activity activity, String name) throws Exception {
		View decor = activity.getWindow().getDecorView();
		// The decor view must already be laid out; a zero width or height makes createBitmap
		// throw.
		Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		// "target" is relative to the working directory, and mkdirs does nothing if it already
		// exists.
		new File("target").mkdirs();
		FileOutputStream out = new FileOutputStream("target/" + name + ".png");
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
	}

	@Test
	public void start() throws Exception {
		saveScreenshot(launch().get(), "start");
	}
}
