/*
 * Fetches favourite contacts from FciMobile in pages of 20 for FragmentFavorite. The last name
 * returned becomes the cursor for the next page, and each loader keeps its own cursor. loadData
 * runs the fetch in an AsyncTask and passes the page to the fragment's addNewData on the UI
 * thread, or drops it when no fragment is set.
 */
package com.talberel.sara2;

import android.app.Activity;
import android.os.AsyncTask;

import com.talberel.sara2.data.ContactData;
import com.talberel.util.FCIEndlessListener;
import com.talberel.util.FciMobile;

import java.util.List;

public class FragmentFavoriteLoader implements FCIEndlessListener{

	String lastContactName = null;
	boolean isLoading = false;
	FragmentFavorite fvView = null;
	Activity baseActivity;

	public FragmentFavoriteLoader(Activity activity) {
		baseActivity = activity;
	}

	public void setListView(FragmentFavorite fvview) {
		fvView = fvview;
	}

	/**
	 * FragmentFavorite sets this when it reuses a shared adapter, so the next page starts after
	 * the rows already shown.
	 */
	public void setLastContactName(String lastContactName) {
		this.lastContactName = lastContactName;
	}

	@Override
	public void loadData() {
		new ContactLoader().execute();
	}

	private class ContactLoader extends
			AsyncTask<String, Void, List<ContactData>> {
		@Override
		protected List<ContactData> doInBackground(String... params) {
			return LoadFavoriteContactList();
		}

		@Override
		protected void onPostExecute(List<ContactData> result) {
			super.onPostExecute(result);

			if (fvView != null) {
				fvView.addNewData(result);
			}
		}
	}

	public List<ContactData> LoadFavoriteContactList() {
		
		List<ContactData> contactList = FciMobile.getFavoriteContactList(baseActivity,lastContactName, 20);
		// Only a non-empty page moves the cursor, and a null or empty one is returned unchanged
		// for the fragment to treat as the end.
		if(contactList!=null&&contactList.size()>0)
		     lastContactName = contactList.get(contactList.size() - 1).getName();
		return contactList;
	}

}
