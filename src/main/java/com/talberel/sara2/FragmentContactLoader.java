/*
 * Fetches contacts from FciMobile in pages of 20 for FragmentContact. lastContactName is static,
 * so every loader instance shares one paging cursor. Each fetch asks for contacts after that
 * cursor and then moves it to the last name returned. loadData runs the same fetch in an AsyncTask
 * and hands the page to the fragment's addNewData on the UI thread.
 */
package com.talberel.sara2;

import android.app.Activity;
import android.os.AsyncTask;
import android.util.Log;

import com.talberel.sara2.data.ContactData;
import com.talberel.util.FCIEndlessListener;
import com.talberel.util.FciMobile;

import java.util.List;

public class FragmentContactLoader implements FCIEndlessListener{

	private static String lastContactName = null;
	boolean isLoading = false;
	FragmentContact fcView = null;
	Activity baseActivity;
	static int scroll_limit=0;
	public String user_input;
	public FragmentContactLoader(Activity activity) {
		baseActivity = activity;
	}

	public void setListView(FragmentContact fcview) {
		fcView = fcview;
	}

	public void setLastContactName(String lastContactName) {
		FragmentContactLoader.lastContactName = lastContactName;
		Log.w("setLastContactName","lastContactName  lastContactName "+FragmentContactLoader.lastContactName);

	}

	@Override
	public void loadData() {
		new ContactLoader().execute();
	}

	private class ContactLoader extends
			AsyncTask<String, Void, List<ContactData>> {
		@Override
		protected List<ContactData> doInBackground(String... params) {
			return LoadContactList();
		}

		@Override
		protected void onPostExecute(List<ContactData> result) {
			super.onPostExecute(result);

			// With no fragment set, the fetched page is dropped.
			if (fcView != null) {
				fcView.addNewData(result);
			}
		}
	}

	public List<ContactData> LoadContactList() {
		
		// FragmentContact.onCreateView calls this directly on the UI thread for the first page,
		// and the AsyncTask worker calls it for later pages.
		List<ContactData> contactList = FciMobile.getContactList(baseActivity,
				lastContactName, 20);
		// Only a non-empty page moves the cursor, so after a null or empty page the next call asks
		// from the same name again.
		if(contactList!=null&&contactList.size()>0)
		     lastContactName = contactList.get(contactList.size() - 1).getName();
		return contactList;
	}

}
