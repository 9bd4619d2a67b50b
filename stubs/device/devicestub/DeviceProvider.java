/*
 * Stand-in for the phone's own content providers, which Robolectric does not have: contacts (with
 * phones, emails, groups, raw contacts, data rows and phone lookup), the call log, SMS and gallery
 * images. One SQLite database answers every authority; the app's selection, arguments and sort
 * order are applied as given. Tests and the start register it; the app never names it.
 */
package devicestub;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

/**
 * Serves contacts, the call log, SMS and gallery images from one SQLite database, mapping each
 * matched uri to a table or view. A query on an id uri adds an _id filter, and phone_lookup
 * filters on the number in its last path segment. It checks no permissions, unlike the phone's own
 * providers.
 */
public class DeviceProvider extends ContentProvider {
	public static final String[] AUTHORITIES = { "com.android.contacts", "call_log", "sms", "media" };

	private static final String PHONE = "'vnd.android.cursor.item/phone_v2'";
	private static final String EMAIL = "'vnd.android.cursor.item/email_v2'";
	private static final String NAME = "'vnd.android.cursor.item/name'";
	private static final String[] SCHEMA = {
			"CREATE TABLE contacts (_id INTEGER PRIMARY KEY AUTOINCREMENT, display_name TEXT,"
					+ " has_phone_number INTEGER DEFAULT 0, starred INTEGER DEFAULT 0, photo_id INTEGER)",
			"CREATE TABLE raw_contacts (_id INTEGER PRIMARY KEY AUTOINCREMENT, contact_id INTEGER,"
					+ " account_name TEXT, account_type TEXT)",
			"CREATE TABLE data (_id INTEGER PRIMARY KEY AUTOINCREMENT, raw_contact_id INTEGER, contact_id INTEGER,"
					+ " mimetype TEXT, data1 TEXT, data2 TEXT, data3 TEXT)",
			"CREATE TABLE groups (_id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT, account_name TEXT, account_type TEXT)",
			"CREATE TABLE calls (_id INTEGER PRIMARY KEY AUTOINCREMENT, number TEXT, date INTEGER, duration INTEGER,"
					+ " type INTEGER, new INTEGER DEFAULT 1, name TEXT, numberlabel TEXT)",
			"CREATE TABLE sms (_id INTEGER PRIMARY KEY AUTOINCREMENT, address TEXT, person INTEGER, date INTEGER,"
					+ " type INTEGER, body TEXT, read INTEGER DEFAULT 0)",
			"CREATE TABLE images (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT, title TEXT)",
			"CREATE VIEW phones AS SELECT data.*, display_name, starred FROM data"
					+ " JOIN contacts ON contacts._id = data.contact_id WHERE mimetype = " + PHONE,
			"CREATE VIEW emails AS SELECT data.*, display_name FROM data"
					+ " JOIN contacts ON contacts._id = data.contact_id WHERE mimetype = " + EMAIL,
			"CREATE VIEW phone_lookup AS SELECT contacts._id, display_name, starred, data1 AS number FROM contacts"
					+ " JOIN data ON contacts._id = data.contact_id WHERE mimetype = " + PHONE };

	/** Keeps each contact's name and has_phone_number in step with its data rows. */
	private static final String SYNC_CONTACTS = "UPDATE contacts SET"
			+ " display_name = (SELECT data1 FROM data WHERE contact_id = contacts._id AND mimetype = " + NAME + "),"
			+ " has_phone_number = EXISTS (SELECT 1 FROM data WHERE contact_id = contacts._id AND mimetype = " + PHONE + ")";

	private static final String[] TABLES = { "contacts", "raw_contacts", "data", "phones", "emails", "phone_lookup",
			"groups", "calls", "sms", "images" };
	private static final int BY_ID = 100;
	private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
	static {
		String[][] paths = { { "contacts" }, { "raw_contacts" }, { "data" }, { "data/phones" }, { "data/emails" },
				{ "phone_lookup/*" }, { "groups", "groups_summary" }, { "calls" }, { null }, { "external/images/media" } };
		String[] authorities = { "com.android.contacts", "com.android.contacts", "com.android.contacts",
				"com.android.contacts", "com.android.contacts", "com.android.contacts", "com.android.contacts",
				"call_log", "sms", "media" };
		for (int t = 0; t < paths.length; t++) {
			for (String path : paths[t]) {
				MATCHER.addURI(authorities[t], path, t);
				MATCHER.addURI(authorities[t], path == null ? "#" : path + "/#", BY_ID + t);
			}
		}
	}

	private SQLiteOpenHelper helper;

	@Override
	public boolean onCreate() {
		helper = new SQLiteOpenHelper(getContext(), "device_stand_in.db", null, 1) {
			@Override
			public void onCreate(SQLiteDatabase db) {
				for (String sql : SCHEMA)
					db.execSQL(sql);
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			}
		};
		return true;
	}

	@Override
	public void shutdown() {
		helper.close();
	}

	/** The table a uri names, or null for one this stand-in does not serve (a contact's photo). */
	private static String table(Uri uri) {
		int match = MATCHER.match(uri);
		return match < 0 ? null : TABLES[match % BY_ID];
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		String table = table(uri);
		if (table == null)
			return null;
		if (MATCHER.match(uri) >= BY_ID) {
			selection = DatabaseUtils.concatenateWhere(selection, "_id = ?");
			selectionArgs = DatabaseUtils.appendSelectionArgs(selectionArgs, new String[] { uri.getLastPathSegment() });
		} else if (table.equals("phone_lookup")) {
			selection = DatabaseUtils.concatenateWhere(selection, "number = ?");
			selectionArgs = DatabaseUtils.appendSelectionArgs(selectionArgs, new String[] { uri.getLastPathSegment() });
		}
		return helper.getReadableDatabase().query(table, projection, selection, selectionArgs, null, null, sortOrder);
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		String table = table(uri);
		SQLiteDatabase db = helper.getWritableDatabase();
		values = new ContentValues(values);
		if (table.equals("raw_contacts")) {
			values.put("contact_id", db.insert("contacts", "display_name", new ContentValues()));
		} else if (table.equals("data") && !values.containsKey("contact_id")) {
			values.put("contact_id", DatabaseUtils.longForQuery(db,
					"SELECT contact_id FROM raw_contacts WHERE _id = ?", new String[] { values.getAsString("raw_contact_id") }));
		}
		long id = db.insert(table, "_id", values);
		if (table.equals("data"))
			db.execSQL(SYNC_CONTACTS);
		getContext().getContentResolver().notifyChange(uri, null);
		return ContentUris.withAppendedId(uri, id);
	}

	/**
	 * Update and delete ignore a trailing id in the uri and apply only the selection given, unlike
	 * the phone's providers, which limit the change to that row.
	 */
	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		String table = table(uri);
		SQLiteDatabase db = helper.getWritableDatabase();
		int rows = db.update(table, values, selection, selectionArgs);
		if (table.equals("data"))
			db.execSQL(SYNC_CONTACTS);
		getContext().getContentResolver().notifyChange(uri, null);
		return rows;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		int rows = helper.getWritableDatabase().delete(table(uri), selection, selectionArgs);
		getContext().getContentResolver().notifyChange(uri, null);
		return rows;
	}

	@Override
	public String getType(Uri uri) {
		// Always null here, where the phone's providers give each uri's MIME type.
		return null;
	}
}
