/*
 * Robolectric tests that drive the contact screens end to end through the Device helper. They
 * cover paging and search on the all-contacts page, and the details screen's counters and its
 * star, block and edit buttons. They also check the contact pages after recreation, creating a
 * contact in a group, and FciMobile's and DBAdapter's paging and block rules. setUp adds Alice
 * (starred, two numbers, an email), Bob (starred) and 25 numbered contacts. Clicks only record
 * intents, so each test builds the next activity from the intent Device.nextStarted returns and
 * delivers results by hand with receiveResult.
 */
package com.talberel.sara2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.SystemClock;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.support.v4.app.ListFragment;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import com.talberel.sara2.data.ContactData;
import com.talberel.sara2.sqlite.DBAdapter;
import com.talberel.util.FciMobile;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ContactsTest {
	/**
	 * One timestamp for the whole test keeps the call times below in a fixed order: 5000, 4000 and
	 * 1000 ms before it.
	 */
	private final long now = System.currentTimeMillis();
	private long alice;

	@After
	public void tearDown() {
		Device.finish();
	}

	@Before
	public void setUp() {
		Device.reset();
		alice = Device.addContact("Alice Smith", true, "alice@mail.test", "0811111", "0811112");
		Device.addContact("Bob", true, null, "0822222");
		// Adds unstarred contacts "Contact 01" to "Contact 25" with numbers "071" to "0725". The
		// zero padding makes the names sort by number. With Alice and Bob that makes 27 contacts,
		// more than one page of 20.
		for (int i = 1; i <= 25; i++)
			Device.addContact(String.format("Contact %02d", i), false, null, "07" + i);
	}

	/**
	 * The tag follows the pattern FragmentPagerAdapter gives its fragments,
	 * "android:switcher:<pager id>:<position>". Position 1 is the all page, 2 favourites and 3 the
	 * block page. Waiting covers pages whose fragment is added later.
	 */
	private static ListView page(ActivityContact contacts, int position) throws Exception {
		// A one-element array lets the lambda hand the found fragment out.
		final ListFragment[] fragment = new ListFragment[1];
		Device.waitFor(() -> (fragment[0] = (ListFragment) contacts.getSupportFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.pager + ":" + position)) != null);
		return fragment[0].getListView();
	}

	private static ActivityContact openContacts() {
		// The keypad's contact button only records an intent; building ActivityContact from it is
		// what runs the screen.
		SaraShareData.keyPad.getView().findViewById(R.id.butContact).performClick();
		return Robolectric.buildActivity(ActivityContact.class, Device.nextStarted()).setup().get();
	}

	private static void drag(ListView lv) {
		// One down event, ten moves of 20 px each from y 250 to 50, then an up event, over 120 ms.
		// This scrolls the list far enough to reach its end.
		long t = SystemClock.uptimeMillis();
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 250, 0));
		for (int i = 1; i <= 10; i++)
			lv.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 50, 250 - i * 20, 0));
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, 50, 50, 0));
	}

	private static String name(ListView lv, int position) {
		return ((ContactData) lv.getItemAtPosition(position)).getName();
	}

	@Test
	public void allContactsPageSearchAndPick() throws Exception {
		Device.launch();
		ActivityContact contacts = openContacts();
		assertFalse("the keypad tab is not selected while the tabs are added", contacts.isFinishing());
		final ListView lv = page(contacts, 1);
		// The first page holds 20 of the 27 contacts, with Alice first.
		assertEquals(20, lv.getAdapter().getCount());
		assertEquals("Alice Smith", name(lv, 0));

		drag(lv);
		// Position 20 is one past the 20 loaded contacts, which is the loading footer row.
		lv.performItemClick(null, 20, 0);
		assertFalse("the loading footer picks nothing", contacts.isFinishing());
		// The next page brings the remaining 7, so the last position, 26, is Contact 25.
		Device.waitFor(() -> lv.getAdapter().getCount() == 27);
		assertEquals("Contact 25", name(lv, 26));

		SearchView search = (SearchView) contacts.findViewById(R.id.svInput);
		// "ali" matches only Alice Smith, whose name is coloured from 0 to 3, the length of the
		// query.
		search.setQuery("ali", false);
		Device.waitFor(() -> lv.getAdapter().getCount() == 1);
		// getView is called directly so the spans set by the adapter can be read.
		TextView shown = (TextView) lv.getAdapter().getView(0, null, lv).findViewById(R.id.name);
		ForegroundColorSpan[] spans = ((Spanned) shown.getText()).getSpans(0, shown.length(), ForegroundColorSpan.class);
		assertEquals(1, spans.length);
		assertEquals(0, ((Spanned) shown.getText()).getSpanStart(spans[0]));
		assertEquals(3, ((Spanned) shown.getText()).getSpanEnd(spans[0]));

		// Clearing the search brings back the first page of 20.
		search.setQuery("", false);
		Device.waitFor(() -> lv.getAdapter().getCount() == 20);

		// Position 1 is Bob. Picking him puts his number on the keypad and closes the contact
		// screen.
		lv.performItemClick(lv.getChildAt(1), 1, 1);
		EditText dial = (EditText) SaraShareData.keyPad.getView().findViewById(R.id.dialString);
		assertEquals("0822222", dial.getText().toString());
		assertTrue(contacts.isFinishing());
	}

	@Test
	public void detailsStarBlockAndEdit() throws Exception {
		// Alice's first number gets three calls and one message, and the newest call is outgoing
		// at now - 1000.
		Device.addCall("0811111", "Alice Smith", CallLog.Calls.INCOMING_TYPE, now - 5000, 60);
		Device.addCall("0811111", "Alice Smith", CallLog.Calls.OUTGOING_TYPE, now - 4000, 60);
		Device.addCall("0811111", "Alice Smith", CallLog.Calls.OUTGOING_TYPE, now - 1000, 60);
		Device.addSms("0811111", 1, now - 3000, "see you");
		Device.launch();
		ListView history = (ListView) SaraShareData.keyPad.getView().findViewById(R.id.listContact);
		// Row 0 of the keypad's history is Alice; her person icon opens the details screen.
		history.getAdapter().getView(0, null, history).findViewById(R.id.icon_person).performClick();
		ActivityContactDetails details = Robolectric.buildActivity(ActivityContactDetails.class, Device.nextStarted())
				.setup().get();

		assertEquals("Alice Smith", text(details, R.id.contact_name));
		assertEquals("0811111", text(details, R.id.contact_number));
		assertEquals("alice@mail.test", text(details, R.id.contact_email));
		// The expected strings include the double spaces and use the plural only for counts above
		// one, as the details screen formats them.
		assertEquals("Total 1 incoming  call", text(details, R.id.total_incalls));
		assertEquals("Total 2 outgoing  calls", text(details, R.id.total_outcalls));
		assertEquals("Total 1 message", text(details, R.id.total_sms));
		assertEquals("see you", text(details, R.id.last_smstext));
		assertTrue(text(details, R.id.last_incall).startsWith("Last call on "));

		// Alice starts starred, so the first touch unstars her and the second stars her again. A
		// touch sends only a down event.
		touch(details.findViewById(R.id.butContactFavourite));
		assertFalse(starred(alice));
		touch(details.findViewById(R.id.butContactFavourite));
		assertTrue(starred(alice));
		assertTrue(details.findViewById(R.id.butContactFavourite).isPressed());

		// Blocking records the first number in the app's own block table, which DBAdapter reads.
		touch(details.findViewById(R.id.butContactBlock));
		DBAdapter db = new DBAdapter(details).open();
		assertTrue(db.isBlocked("0811111"));
		db.close();

		// Edit is started for a result, so its intent comes from the started-for-result record and
		// the answer is fed back with receiveResult.
		details.findViewById(R.id.butContactEdit).performClick();
		Intent edit = shadowOf(details).getNextStartedActivityForResult().intent;
		ActivityEditContactDeatails editor = Robolectric.buildActivity(ActivityEditContactDeatails.class, edit)
				.setup().get();
		EditText name = (EditText) editor.findViewById(R.id.etName);
		assertEquals("Alice Smith", name.getText().toString());
		name.setText("Alice Jones");
		editor.getActionBar().getCustomView().findViewById(R.id.butDone).performClick();
		assertTrue(editor.isFinishing());
		shadowOf(details).receiveResult(edit, Activity.RESULT_OK, shadowOf(editor).getResultIntent());
		// After the edit result, the details screen shows the new name.
		assertEquals("Alice Jones", text(details, R.id.contact_name));

		// the favourite and block tabs follow
		ActivityContact contacts = openContacts();
		// Favourites lists the two starred contacts, Alice (now Alice Jones) and Bob, so position
		// 2 is the footer row.
		ListView favourites = page(contacts, 2);
		assertEquals(2, favourites.getAdapter().getCount());
		assertEquals("Alice Jones", name(favourites, 0));
		favourites.performItemClick(null, 2, 0);
		assertFalse("the loading footer picks nothing", contacts.isFinishing());
		// The block page is selected first so that its fragment is created and loads.
		contacts.getActionBar().setSelectedNavigationItem(3);
		final ListView blocked = page(contacts, 3);
		Device.waitFor(() -> blocked.getAdapter().getCount() == 1);
		assertEquals("Alice Jones", name(blocked, 0));

		// A second touch on block unblocks the number again.
		touch(details.findViewById(R.id.butContactBlock));
		db = new DBAdapter(details).open();
		assertFalse(db.isBlocked("0811111"));
		db.close();
	}

	@Test
	public void contactPagesSurviveRecreation() throws Exception {
		Device.launch();
		SaraShareData.keyPad.getView().findViewById(R.id.butContact).performClick();
		ActivityController<ActivityContact> controller = Robolectric.buildActivity(ActivityContact.class,
				Device.nextStarted()).setup();
		// Recreation is checked with the block page selected and then the all page. After each
		// recreation the pages load again: block empty because nothing is blocked here, favourites
		// 2, all 20.
		controller.get().getActionBar().setSelectedNavigationItem(3);
		page(controller.get(), 3);
		controller.recreate();
		final ListView blocked = page(controller.get(), 3);
		Device.waitFor(() -> blocked.getAdapter().getCount() == 0);
		assertEquals(2, page(controller.get(), 2).getAdapter().getCount());
		controller.get().getActionBar().setSelectedNavigationItem(1);
		page(controller.get(), 1);
		controller.recreate();
		assertEquals(20, page(controller.get(), 1).getAdapter().getCount());
	}

	@Test
	public void createContactInAGroup() throws Exception {
		// Two groups are inserted, Family then Work; only Work's id is kept for the membership
		// check.
		Context context = RuntimeEnvironment.getApplication();
		android.content.ContentValues group = new android.content.ContentValues();
		group.put(ContactsContract.Groups.TITLE, "Family");
		Device.resolver().insert(ContactsContract.Groups.CONTENT_URI, group);
		group.put(ContactsContract.Groups.TITLE, "Work");
		long work = android.content.ContentUris.parseId(Device.resolver().insert(ContactsContract.Groups.CONTENT_URI, group));

		Device.launch();
		View root = SaraShareData.keyPad.getView();
		// Pressing 0, 9, 9 dials "099", which the add-contact button passes on as the create
		// screen's number.
		for (int id : new int[] { R.id.butZero, R.id.butNine, R.id.butNine })
			root.findViewById(id).performClick();
		root.findViewById(R.id.butAddContact).performClick();
		ActivityCreateContact create = Robolectric.buildActivity(ActivityCreateContact.class, Device.nextStarted()).setup().get();
		assertEquals("099", ((EditText) create.findViewById(R.id.etPhone)).getText().toString());
		((EditText) create.findViewById(R.id.etName)).setText("Dan");

		create.findViewById(R.id.btnGroup).performClick();
		Intent pick = shadowOf(create).getNextStartedActivityForResult().intent;
		ActivityGroupName groups = Robolectric.buildActivity(ActivityGroupName.class, pick).setup().get();
		ListView lv = (ListView) groups.findViewById(R.id.lvGroup);
		assertEquals(2, lv.getAdapter().getCount());
		// Row 1 is Work, the second group inserted; its check is ticked before returning.
		lv.getAdapter().getView(1, null, lv).findViewById(R.id.rbGroupCheck).performClick();
		groups.findViewById(R.id.butReturn).performClick();
		assertEquals("yes", shadowOf(groups).getResultIntent().getStringExtra("selected"));
		// The picker's result is delivered by hand so the create screen sees "selected" as "yes".
		shadowOf(create).receiveResult(pick, Activity.RESULT_OK, shadowOf(groups).getResultIntent());

		create.getActionBar().getCustomView().findViewById(R.id.butDone).performClick();
		assertTrue(create.isFinishing());
		String id = FciMobile.getContactIDByPhoneNo(context, "099");
		assertEquals("Dan", FciMobile.getContactDetails(context, Integer.parseInt(id)).getName());
		// data1 is the column GroupMembership.GROUP_ROW_ID maps to, so exactly one membership row
		// with Work's id must exist.
		Cursor member = Device.resolver().query(ContactsContract.Data.CONTENT_URI, null,
				"contact_id = ? AND mimetype = ? AND data1 = ?", new String[] { id,
						ContactsContract.CommonDataKinds.GroupMembership.CONTENT_ITEM_TYPE, "" + work }, null);
		assertEquals(1, member.getCount());
		member.close();
	}

	@Test
	public void contactListPagingAndSearchRules() {
		Context context = RuntimeEnvironment.getApplication();
		// The first page of 20 starts with Alice, who has two numbers.
		List<ContactData> page = FciMobile.getContactList(context, null, 20);
		assertEquals(20, page.size());
		assertEquals(2, page.get(0).getPhoneNoCount());
		// Passing a page's last name, Contact 18, as the start returns the rest after it: 27 - 20
		// = 7 names, from Contact 19.
		List<ContactData> next = FciMobile.getContactList(context, page.get(19).getName(), 20);
		assertEquals(7, next.size());
		assertEquals("Contact 19", next.get(0).getName());

		// "contact 1" matches Contact 10 to Contact 19 in any case, ten names.
		FciMobile.userInput = "contact 1";
		assertEquals("a search matches anywhere, any case", 10, FciMobile.getContactList(context, null, 20).size());
		// With scrolling false the start name is ignored and the search restarts from the top, so
		// a limit of 3 gives Contact 10, 11 and 12.
		FciMobile.scrolling = false;
		assertEquals("a new search restarts", 3, FciMobile.getContactList(context, "Contact 12", 3).size());
		assertEquals("Contact 10", FciMobile.getContactList(context, "Contact 12", 3).get(0).getName());
		// With scrolling true the start name applies again: after Contact 12 come 13 to 19, seven
		// names.
		FciMobile.scrolling = true;
		List<ContactData> more = FciMobile.getContactList(context, "Contact 12", 20);
		assertEquals(7, more.size());
		assertEquals("Contact 13", more.get(0).getName());
		FciMobile.userInput = null;
		// A limit of 0 returns an empty list.
		assertEquals(0, FciMobile.getContactList(context, null, 0).size());
	}

	@Test
	public void blockListRules() {
		DBAdapter db = new DBAdapter(RuntimeEnvironment.getApplication()).open();
		// Two numbers are listed and blocked.
		db.insertBlockNumber("111", "20260101_000000");
		db.insertBlockNumber("222", "20260101_000000");
		assertTrue(db.isBlocked("111"));
		// Unblocking keeps the number listed but not blocked, so the blocked count drops to 1.
		db.unBlockPhoneNumber("111");
		assertFalse(db.isBlocked("111"));
		assertTrue("an unblocked number stays listed", db.inBlockList("111"));
		assertEquals(1, db.getNumberOfTotalBlockedNumbers());
		// A listed number can be blocked again; an unlisted one such as 333 is not added, so the
		// count is back to 2.
		db.blockPhoneNumber("111");
		assertTrue(db.isBlocked("111"));
		db.blockPhoneNumber("333");
		assertFalse("only listed numbers can be blocked again", db.inBlockList("333"));
		assertEquals(2, db.getNumberOfTotalBlockedNumbers());
		db.close();
		// Both blocked numbers come back even though no contact has them, with 222 second.
		List<ContactData> list = FciMobile.getBlockedContactList(RuntimeEnvironment.getApplication(), null, 20);
		assertEquals("numbers that no contact has are listed", 2, list.size());
		assertEquals("222", list.get(1).getPhoneNo());
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/**
	 * Only a down event at (1, 1) is sent. The view stays pressed afterwards, which the favourite
	 * check reads with isPressed.
	 */
	private static void touch(View button) {
		long t = SystemClock.uptimeMillis();
		button.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
	}

	/**
	 * Reads the starred column of the aggregated contact; 1 means starred.
	 */
	private static boolean starred(long contact) {
		Cursor cr = Device.resolver().query(ContactsContract.Contacts.CONTENT_URI, new String[] { "starred" },
				"_id = ?", new String[] { "" + contact }, null);
		cr.moveToFirst();
		boolean starred = cr.getInt(0) == 1;
		cr.close();
		return starred;
	}
}
