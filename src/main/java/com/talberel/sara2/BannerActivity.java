/*
 * Shows a subscription banner chosen by the bannerID extra of the starting intent. The user
 * subscribes by dialling a USSD code, either from the order button or from a context menu on the
 * banner image. onCreate sets up the custom action bar and reads the extra. onResume relies on
 * those fields, wires the buttons and loads the banner image.
 */
package com.talberel.sara2;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

public class BannerActivity extends Activity implements View.OnClickListener
{
	private static String TAG = "BannerActivity";
	private ActionBar mActionBar;
	private ImageButton done, back;
	private ImageView banner;
	private Button order;
	private int bannerID;
	private Intent recData;
	TextView tvCenter;

	  final int CONTEXT_MENU_ONE = 1;
	  final int CONTEXT_MENU_TWO = 2;
		
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		replaceActionBar();
		setContentView(R.layout.activity_banner);
		
		recData = getIntent();
		// A missing extra gives 0; onResume then sets no image and the order button dials nothing.
		bannerID = recData.getIntExtra("bannerID", 0);
		Log.w(TAG, "banner id " + bannerID);
		
		banner = (ImageView)findViewById(R.id.ivBanner);
		order = (Button)findViewById(R.id.btnOrder);
		registerForContextMenu(banner);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// done, back and tvCenter come from replaceActionBar in onCreate, which runs before
		// onResume.
		done.setVisibility(ImageButton.GONE);
		tvCenter.setText("Subscribe");
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();					
			}
		});
		order.setOnClickListener(this);
		
        if(bannerID > 0) {
        	String name = "banner_"+bannerID;
			// Looks up the drawable by name at run time, for example bannerID 3 gives banner_3; a
			// name with no matching resource yields 0.
			int id = getResources().getIdentifier(name, "drawable", getPackageName());
			banner.setImageResource(id);
        }
	}
	
	public void replaceActionBar() {
		mActionBar = getActionBar();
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
		case R.id.btnOrder : {
			// Only IDs 1 to 4 have a code; any other ID makes the button do nothing.
			if(bannerID == 1) {
				runUSSD("*123");
			} else if(bannerID == 2) {
				runUSSD("*123*2");
			} else if(bannerID == 3) {
				runUSSD("*100*999");
			} else if(bannerID == 4) {
				//i-chat
				runUSSD("*123*5*5");
			}
			break;
		}
		}
	}
	
	  @Override
	  public void onCreateContextMenu(ContextMenu menu, View v,
	      ContextMenu.ContextMenuInfo menuInfo) {
		menu.setHeaderTitle("Click to Subscribe");
	    menu.add(0, CONTEXT_MENU_ONE, 0, "I-Chat");
	    menu.add(0, CONTEXT_MENU_TWO, 0, "Komunitas Ngobrol Yuk");
	  }

	  @Override
	  public boolean onContextItemSelected(MenuItem item) {
	    switch (item.getItemId()) {
	      case CONTEXT_MENU_ONE:
	    	  // Same dialling steps as runUSSD, written inline.
	    	  String ussdCode = "*123*5*5" + Uri.encode("#");
	    	    startActivity(new Intent(Intent.ACTION_CALL,
	    	        Uri.parse("tel:" + ussdCode)));
	        break;
	      case CONTEXT_MENU_TWO:
	    	  String ussdCode2 = "*123*212*7" + Uri.encode("#");
	    	    startActivity(new Intent(Intent.ACTION_CALL,
	    	        Uri.parse("tel:" + ussdCode2)));
	        break;
	      default:
	        break;
	    }
	    return super.onContextItemSelected(item);
	  }
	  
	  private void runUSSD(String ussd) {
		  // The closing '#' is percent-encoded because a raw '#' in a tel: URI would start a
		  // fragment and be cut from the number. ACTION_CALL places the call directly instead of
		  // opening the dialler.
		  String ussdCode = ussd+ Uri.encode("#");
		  startActivity(new Intent(Intent.ACTION_CALL,Uri.parse("tel:" + ussdCode)));
	  }
}
