package com.talberel.sara2;

import android.database.ContentObserver;
import android.os.Handler;
import android.widget.ListView;

import com.talberel.sara2.Adapter.CallHistoryListAdapter;

/**
 * Watches the call log; a change reloads the call history shown on the keypad page.
 */
public class CallLogObserver extends ContentObserver {

	private CallHistoryListAdapter adapter;
	private ListView listview;

	public CallLogObserver(Handler handler) {
		super(handler);
	}

	public void setAdapter(CallHistoryListAdapter adapter) {
		this.adapter = adapter;
	}

	public void setListview(ListView listview) {
		this.listview = listview;
	}

	@Override
	public void onChange(boolean selfChange) {
		super.onChange(selfChange);
		if (adapter != null) {
			adapter.updateDataSet();
		}
	}
}
