/*
 * Shows the usage layout under a custom action bar whose centre text reads USAGE, whose done
 * button is hidden and whose back button closes the activity.
 */
package com.talberel.sara2;

import android.app.ActionBar;
import android.app.Activity;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

public class ActivityTest extends Activity implements View.OnClickListener {

	private ProgressBar pb;
	private ActionBar mActionBar;
	private TextView tvCenter;
	private ImageButton done, back;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before the lines below use tvCenter, done and back, because it assigns them
		// from the inflated action bar view.
		replaceActionBar();
		setContentView(R.layout.usage_layout);
		
		tvCenter.setText("USAGE");
		done.setVisibility(ImageButton.GONE);
		back.setOnClickListener(this);
	}
	
	public void replaceActionBar() {
		mActionBar = getActionBar();
		// Home icon and title are turned off so only the custom view fills the bar.
		mActionBar.setDisplayShowHomeEnabled(false);
		mActionBar.setDisplayShowTitleEnabled(false);
		LayoutInflater mInflater = LayoutInflater.from(this);

		View mCustomView = mInflater.inflate(R.layout.custom_action_bar, null);
		tvCenter = (TextView) mCustomView.findViewById(R.id.editText);
		done = (ImageButton)mCustomView.findViewById(R.id.butDone);
		back = (ImageButton)mCustomView.findViewById(R.id.butReturn);

		mActionBar.setCustomView(mCustomView);
		mActionBar.setDisplayShowCustomEnabled(true);
	}

	public void onClick(View v) {
		switch(v.getId()) {
			case R.id.butReturn : {
				finish();
				break;
			}
		}
	}
	/**
	 * Swaps the progress layer of pbCallLimit for a ClipDrawable that reveals the rounded drawable
	 * from the left in proportion to progress. It then sets progress to 90, so with a max of 100
	 * the bar shows 90% filled.
	 */
	private void modProgressBar() {
		pb = (ProgressBar) findViewById(R.id.pbCallLimit);
		LayerDrawable progressDrawable = (LayerDrawable) pb
				.getProgressDrawable();
		Drawable drawable = getResources().getDrawable(
				R.drawable.rounded_progressbar_data);
		ClipDrawable cd = new ClipDrawable(drawable, Gravity.LEFT,
				ClipDrawable.HORIZONTAL);
		progressDrawable.setDrawableByLayerId(android.R.id.progress, cd);
		pb.setProgressDrawable(progressDrawable);
		pb.setProgress(90);

	}

}
