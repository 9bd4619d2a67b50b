/*
 * Previews the dialer background image and lets the user choose its opacity with a seek bar. The
 * chosen value is stored under "progress" in the "user_preferences" preferences. onCreate shows
 * the saved image through Universal Image Loader, or a bundled drawable when no path is saved. It
 * then applies any saved progress to both the image alpha and the bar. Moving the bar changes the
 * alpha live and updates progressChanged, but only Done writes that value; Return leaves the
 * stored value as it was.
 */
package com.talberel.sara2;

import android.app.ActionBar;
import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.io.File;

public class ActivityImageTransparency extends Activity implements OnSeekBarChangeListener,OnClickListener{
	
	private SeekBar seekBar;
	
	private RelativeLayout rootView;
	private ImageView dialerImage;
	/**
	 * The opacity that Done saves; it tracks the bar and is seeded from the stored value.
	 */
	private int progressChanged;
	private DisplayImageOptions options;
	private ImageLoader imageLoader;
	private SharedPreferences sharedPreferences;
	ActionBar mActionBar ;
	private ImageButton buttonDone,buttonReturn;
	private TextView centerText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        replaceActionBar();
		setContentView(R.layout.image_transparency);
		
		// Shows the launcher icon for an empty URI and a call icon when loading fails. Images are
		// cached on disk, and RGB_565 uses half the memory of ARGB_8888 because it has no alpha
		// channel.
		options = new DisplayImageOptions.Builder()
		.showImageForEmptyUri(R.drawable.ic_launcher)
		.showImageOnFail(R.drawable.icon_outgoingcall)
		.resetViewBeforeLoading(false).cacheOnDisk(true)
		.imageScaleType(ImageScaleType.EXACTLY)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.considerExifParams(true).build();
		
		seekBar = (SeekBar) findViewById(R.id.seekBar);
		rootView = (RelativeLayout)findViewById(R.id.rlBackground);
		dialerImage = (ImageView) findViewById(R.id.ivSetDialerBackground);
		seekBar.setOnSeekBarChangeListener(this);
		sharedPreferences = getSharedPreferences("user_preferences", MODE_PRIVATE);
		
		buttonDone = (ImageButton)findViewById(R.id.butDone);
		buttonReturn = (ImageButton)findViewById(R.id.butReturn);
		centerText = (TextView)findViewById(R.id.editText);
		
		buttonDone.setOnClickListener(this);
		buttonReturn.setOnClickListener(this);
		// Done without a move saves the alpha shown, 60 when none was saved yet
		progressChanged = sharedPreferences.getInt("progress", 60);
		
		
		
		// The image loads only when the saved path exists on disk; if the file is gone, the view
		// keeps whatever the layout gives it.
		if(sharedPreferences.contains("image_path"))
		{
			 Log.w("SHARED PREFERENCE","image path "+sharedPreferences.getString("image_path", null));
			 File imgFile = new File(sharedPreferences.getString("image_path", null));
			 if(imgFile.exists())
			 {
				 
				 imageLoader = ImageLoader.getInstance();
				 // The singleton is initialised here on each pass through this branch, right
				 // before its first use.
				 imageLoader.init(ImageLoaderConfiguration.createDefault(this));
				 imageLoader.displayImage("file:///" + imgFile.getAbsolutePath(), dialerImage, options);
			 }
			 
			 
		}
		else
		{
			dialerImage.setImageResource(R.drawable.batman);
			// ImageView.setAlpha(int) takes 0–255, so 60 is about 24% opacity (60/255).
			dialerImage.setAlpha(60);
		}
		
		if(sharedPreferences.contains("progress"))
		{
			dialerImage.setAlpha(sharedPreferences.getInt("progress", 60));
			// setProgress calls onProgressChanged when the value differs from the bar's current
			// position, which also syncs progressChanged.
			seekBar.setProgress(sharedPreferences.getInt("progress", 60));
		}
	}

	
	
	@Override
	protected void onResume() {
		super.onResume();
		// Reapplies the stored value on every resume, so unsaved bar moves are overridden when the
		// screen comes back.
		if(sharedPreferences.contains("progress"))
		{
			dialerImage.setAlpha(sharedPreferences.getInt("progress", 60));
			seekBar.setProgress(sharedPreferences.getInt("progress", 60));
		}
		centerText.setText("set transparency");
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		 
		
		 // The bar's raw value is used directly as a 0–255 alpha, so the bar's max set in the
		 // layout bounds the opacity.
		 progressChanged = progress;
		 
		 
		 dialerImage.setAlpha(progressChanged);
		 
		 Log.w("progress","progress "+progress);
		 
		
	}

	/**
	 * Left empty; only value changes matter.
	 */
	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		
		
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {

		
	}
	
	public void replaceActionBar(){
		mActionBar = getActionBar();
		mActionBar.setDisplayShowHomeEnabled(false);
		mActionBar.setDisplayShowTitleEnabled(false);
		// Custom view to replace action bar title
		LayoutInflater mInflater = LayoutInflater.from(this);
		View mCustomView =  mInflater.inflate(R.layout.custom_action_bar, null);
		mActionBar.setCustomView(mCustomView);
		mActionBar.setDisplayShowCustomEnabled(true);

	}

	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.butReturn:
			finish();
			break;
		case R.id.butDone:
			saveSettings();
			finish();
			break;
		default:
			break;
		}
		
	}

	/**
	 * commit writes synchronously, so the value is stored before finish() closes the screen.
	 */
	private void saveSettings()
	{
	 SharedPreferences.Editor edit=	sharedPreferences.edit();
	
	 edit.putInt("progress", progressChanged);
	 edit.commit();
	}
}
