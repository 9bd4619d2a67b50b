/*
 * Holds shared contact state in static fields: three contact lists with their adapters, a keypad
 * fragment, selected group names and a load count.
 */
package com.talberel.sara2;

import com.talberel.sara2.Adapter.ContactListAdapter;
import com.talberel.sara2.data.ContactData;

import java.util.ArrayList;
import java.util.List;

public class SaraShareData {
	/**
	 * These references start null, so any reader must check them before use.
	 */
	public static List<ContactData> contactList = null;
	public static ContactListAdapter contactListAdp = null;
	public static List<ContactData> favContactList = null;
	public static ContactListAdapter favContactListAdp = null;
	public static List<ContactData> blockedContactList = null;
	public static ContactListAdapter blockedContactListAdp = null;
	public static FragmentKeypad keyPad = null;
	/**
	 * Unlike the other references, this list exists from the start and can be added to without a
	 * null check.
	 */
	public static ArrayList<String> selected_groups = new ArrayList<String>();
	public static int lastLoadCount =0;
}
