/*
 * Exercises the wallpaper settings list, reached as navigation item 5 of the keypad activity. Row
 * 1 opens ActivityImageTransparency: Done saves the seek bar value as the alpha of the keypad's
 * background image and shows it as a percentage, while Return discards it. Row 0 starts an
 * ACTION_PICK for an image, and the picked image becomes that background. NATIVE graphics mode
 * makes bitmaps hold real pixels, so the picked image's colour can be checked.
 */
package com.talberel.sara2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SettingsTest {
	/**
	 * The controller that Device.launch() opened, kept here for the pause and resume calls in the
	 * tests.
	 */
	private ActivityController<ActivityKeypad> keypad;
	private ListView settings;

	@After
	public void tearDown() {
		Device.finish();
	}

	/**
	 * The settings page is built after the navigation change, so setup polls until its list view
	 * exists before keeping it.
	 */
	@Before
	public void setUp() throws Exception {
		Device.reset();
		Device.launch();
		keypad = Device.keypad;
		keypad.get().getActionBar().setSelectedNavigationItem(5);
		Device.waitFor(() -> keypad.get().findViewById(R.id.lvWallpaperSettings) != null);
		settings = (ListView) keypad.get().findViewById(R.id.lvWallpaperSettings);
	}

	private ImageView wallpaper() {
		return (ImageView) SaraShareData.keyPad.getView().findViewById(R.id.ivDialerBackground);
	}

	/**
	 * Row 1 of the settings list. The started intent is only recorded by Robolectric, so the
	 * activity is built from it here.
	 */
	private ActivityImageTransparency openOpacity() {
		settings.performItemClick(settings.getChildAt(1), 1, 1);
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		return Robolectric.buildActivity(ActivityImageTransparency.class, intent).setup().get();
	}

	@Test
	public void opacitySavedOnDone() throws Exception {
		// With nothing saved yet, the background image starts at alpha 60 and already has a
		// drawable.
		assertEquals("default wallpaper alpha", 60, wallpaper().getImageAlpha());
		assertTrue(wallpaper().getDrawable() != null);

		ActivityImageTransparency opacity = openOpacity();
		opacity.getActionBar().getCustomView().findViewById(R.id.butDone).performClick();
		// The keypad is paused and resumed before each alpha check, so the value read is the one
		// present after a resume.
		keypad.pause().resume();
		assertEquals("done without a move keeps the alpha shown", 60, wallpaper().getImageAlpha());

		opacity = openOpacity();
		((SeekBar) opacity.findViewById(R.id.seekBar)).setProgress(30);
		opacity.getActionBar().getCustomView().findViewById(R.id.butDone).performClick();
		assertTrue(opacity.isFinishing());
		keypad.pause().resume();
		Device.idle();
		TextView value = (TextView) settings.getChildAt(1).findViewById(R.id.tvSetValue);
		assertEquals("30%", value.getText().toString());
		assertEquals(30, wallpaper().getImageAlpha());

		opacity = openOpacity();
		((SeekBar) opacity.findViewById(R.id.seekBar)).setProgress(80);
		// Return leaves the unsaved 80 behind, so the alpha from the last Done, 30, stays.
		opacity.getActionBar().getCustomView().findViewById(R.id.butReturn).performClick();
		keypad.pause().resume();
		assertEquals(30, wallpaper().getImageAlpha());
	}

	@Test
	public void galleryPickBecomesWallpaper() throws Exception {
		// A 40×30 PNG filled with red is written to the app's files directory, then registered in
		// MediaStore with its path. The uri returned to the pick can then be resolved to this
		// file.
		File png = new File(RuntimeEnvironment.getApplication().getFilesDir(), "picked.png");
		Bitmap picked = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
		picked.eraseColor(Color.RED);
		FileOutputStream out = new FileOutputStream(png);
		picked.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		ContentValues row = new ContentValues();
		row.put(MediaStore.Images.Media.DATA, png.getAbsolutePath());
		Uri image = Device.resolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);

		settings.performItemClick(settings.getChildAt(0), 0, 0);
		// The pick is started for a result. receiveResult hands that result back to the keypad,
		// carrying the image uri as its data.
		Intent pick = shadowOf(keypad.get()).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		shadowOf(keypad.get()).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(image));
		keypad.pause().resume();
		// The image is decoded off the main thread, so the test polls until the drawable is a
		// bitmap whose first pixel is the red that was written.
		Device.waitFor(() -> wallpaper().getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) wallpaper().getDrawable()).getBitmap().getPixel(0, 0) == Color.RED);
	}
}
