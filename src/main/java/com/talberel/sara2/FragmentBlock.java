package com.talberel.sara2;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.talberel.sara2.Adapter.ContactListAdapter;
import com.talberel.sara2.data.ContactData;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the blocked numbers with their contacts. The loader returns the whole block list at once,
 * so it is asked once per view and there is no paging on scroll.
 */
@SuppressLint("ValidFragment")
public class FragmentBlock extends ListFragment {
	private ContactListAdapter blockedContactListAdp;
	private FragmentBlockLoader listener;
	private Activity baseActivity;

	/**
	 * The constructor registers this fragment as the loader's view.
	 */
	public FragmentBlock(Activity bActivity, FragmentBlockLoader blockLoader) {
		baseActivity = bActivity;
		listener = blockLoader;
		listener.setListView(this);
	}

	/**
	 * Used when the system re-creates the fragment; onAttach then gives it its loader.
	 */
	public FragmentBlock() {
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		if (listener == null) {
			baseActivity = activity;
			listener = new FragmentBlockLoader(activity);
			listener.setListView(this);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		blockedContactListAdp = new ContactListAdapter(getActivity(), new ArrayList<ContactData>());
		setListAdapter(blockedContactListAdp);
		listener.loadData();
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);

		if (SaraShareData.keyPad != null) {
			ContactData cData = blockedContactListAdp.getItem(position);
			SaraShareData.keyPad.setDialString(cData.getPhoneNo());
			baseActivity.finish();
		}
	}

	public void addNewData(List<ContactData> data) {
		if (data != null && data.size() > 0) {
			blockedContactListAdp.addAll(data);
			blockedContactListAdp.notifyDataSetChanged();
		}
	}
}
