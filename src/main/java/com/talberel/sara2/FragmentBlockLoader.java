/*
 * Loads blocked contacts in the background for a FragmentBlock list whenever it asks for more.
 * loadData starts an AsyncTask whose worker first reads the blocked-number count from the local
 * database. It then asks FciMobile for the blocked contacts after lastContactName. The page is
 * delivered to the fragment on the UI thread, and the last name fetched becomes the cursor for the
 * next call.
 */
package com.talberel.sara2;

import android.app.Activity;
import android.os.AsyncTask;
import android.util.Log;

import com.talberel.sara2.data.ContactData;
import com.talberel.sara2.sqlite.DBAdapter;
import com.talberel.util.FCIEndlessListener;
import com.talberel.util.FciMobile;

import java.util.List;

public class FragmentBlockLoader implements FCIEndlessListener{

	String lastContactName = null;
	boolean isLoading = false;
	FragmentBlock fbView = null;
	Activity baseActivity;

	public FragmentBlockLoader(Activity activity) {
		baseActivity = activity;
	}

	public void setListView(FragmentBlock fbview) {
		fbView = fbview;
	}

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
			return LoadBlockedContactList();
		}

		@Override
		protected void onPostExecute(List<ContactData> result) {
			super.onPostExecute(result);

			// With no fragment set, the fetched page is dropped.
			if (fbView != null) {
				fbView.addNewData(result);
			}
		}
	}

	public List<ContactData> LoadBlockedContactList() {

		int total=0;
		DBAdapter db=new DBAdapter(baseActivity.getBaseContext());
		try {
		  db.open();
	      // If opening or counting fails, the exception is swallowed and total stays 0, which is
	      // still passed on as the count; the database is closed in every case.
	      total=db.getNumberOfTotalBlockedNumbers();
	      Log.w("fb","toatl "+total);
		}catch (Exception e) {
		}finally {
			db.close();
		}
		List<ContactData> contactList=FciMobile.getBlockedContactList(baseActivity, lastContactName, total);
		Log.w("con",""+(contactList==null?0:contactList.size()));
		// Only a non-empty page moves the cursor, so a null or empty page leaves the next request
		// starting from the same name.
		if(contactList!=null&&contactList.size()>0)
		  lastContactName = contactList.get(contactList.size() - 1).getName();
		return contactList;
	}

}
