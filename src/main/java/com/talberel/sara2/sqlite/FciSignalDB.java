/*
 * Owns the SignalDB database, which has one logSignal table of timestamped signal samples.
 * addSignal writes one FciSignalLog per call and opens and closes the database each time. The two
 * query methods read back per-hour aggregates of non-zero GSM readings. onUpgrade discards every
 * logged row and rebuilds the table.
 */
package com.talberel.sara2.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.talberel.sara2.data.model.FciSignalLog;

public class FciSignalDB extends SQLiteOpenHelper {

	private static final String TAG = "FciSignalDB";
	// Database Version
	private static final int DATABASE_VERSION = 1;

	// Database Name
	private static final String DATABASE_NAME = "SignalDB";

	// Table Names
	private static final String TABLE_LOGSIGNAL = "logSignal";

	// Common column names
	private static final String KEY_ID = "id";
	private static final String KEY_SIGNALDATE = "signal_date";

	// LogSignal Table - column names
	private static final String KEY_CELLID = "cellid";
	private static final String KEY_GSMDBM = "gsmDBM";
	private static final String KEY_CDMADBM = "cdmaDBM";
	private static final String KEY_EVDODBM = "evdoDBM";
	private static final String KEY_CDMAECIO = "cdmaEcio";
	private static final String KEY_OPERATOR = "operator";
	private static final String KEY_LAC = "lac";
	private static final String KEY_PSC = "psc";
	private static final String KEY_GPS_LOC = "cdmaEcio";

	public FciSignalDB(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	// Creating Tables
	@Override
	public void onCreate(SQLiteDatabase db) {
		// Signal log table create statement
		String CREATE_SIGNAL_TABLE = "CREATE TABLE " + TABLE_LOGSIGNAL + " ( "
				+ KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ KEY_SIGNALDATE + " INTEGER, " + KEY_OPERATOR + " TEXT,"
				+ KEY_CELLID + " TEXT," + KEY_LAC + " TEXT," + KEY_PSC
				+ " TEXT," + KEY_GSMDBM + " INTEGER," + KEY_CDMADBM
				+ " INTEGER," + KEY_EVDODBM + " INTEGER," + KEY_CDMAECIO
				+ " INTEGER" + KEY_CDMAECIO + " TEXT" + ")";

		// creating tables
		db.execSQL(CREATE_SIGNAL_TABLE);

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// on upgrade drop older tables
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_LOGSIGNAL);
		// create new tables
		onCreate(db);
	}

	/**
	 * Exceptions are logged and swallowed, so a failed write loses that one sample without
	 * stopping the caller's loop.
	 */
	public void addSignal(FciSignalLog log) {
		try {
			Log.d("addSignal", log.toString());
			SQLiteDatabase db = this.getWritableDatabase();

			ContentValues values = new ContentValues();
			values.put(KEY_SIGNALDATE, log.getsignalDate());
			values.put(KEY_OPERATOR, log.getOperator());
			values.put(KEY_CELLID, log.getCellid());
			values.put(KEY_LAC, log.getLac());
			values.put(KEY_PSC, log.getPsc());
			// The dBm strings go into INTEGER columns, where SQLite stores numeric text such as
			// "-73" as an integer. This lets the sum() in the queries below work on numbers.
			values.put(KEY_GSMDBM, log.getGsmDBM());
			values.put(KEY_CDMADBM, log.getCdmaDBM());
			values.put(KEY_EVDODBM, log.getEvdoDBM());
			values.put(KEY_CDMAECIO, log.getCdmaEcio());

			// insert row
			db.insert(TABLE_LOGSIGNAL, null, values);
			Log.w(TAG, "inserted to db");

			// Closing database connection
			db.close();
		} catch (Exception e) {

			Log.e("ERR", e.toString());
		}

	}

	/**
	 * Returns one row per local hour at or after the given hour key, holding the sum and count of
	 * non-zero gsmDBM values. The caller divides them, so -148 over 2 rows gives -74 dBm. The
	 * caller must also close the cursor.
	 */
	public Cursor getTodaysHourlySignal(String date) {
		Log.w("Recvd Date", "DATE " + date);
		SQLiteDatabase db = this.getWritableDatabase();

		// signal_date is in milliseconds, so it is divided by 1000 before 'unixepoch'. The
		// zero-padded 'YYYY-MM-DD-HH' key compares as text in time order, so date must use that
		// format or a leading part of it. Zero values are excluded because 0 stands for no
		// reading.
		Cursor cr = db.query(TABLE_LOGSIGNAL, new String[] { "sum("
				+ KEY_GSMDBM + ")", "count(*)" }, KEY_GSMDBM
				+ " != ? AND strftime('%Y-%m-%d-%H', signal_date / 1000, 'unixepoch', 'localtime' ) >= ? ",
				new String[] { "0", date },
				"strftime('%Y-%m-%d-%H', signal_date / 1000, 'unixepoch', 'localtime' )",
				null, null, null);
		return cr;
	}

	/**
	 * Uses the same filter and hourly grouping as getTodaysHourlySignal but returns only the
	 * per-hour counts.
	 */
	public Cursor getTodaysHourlyCounter(String date) {
		SQLiteDatabase db = this.getWritableDatabase();

		Cursor cr = db.query(TABLE_LOGSIGNAL, new String[] { "count(*)" },
				KEY_GSMDBM
						+ " != ? AND strftime('%Y-%m-%d-%H', signal_date / 1000, 'unixepoch', 'localtime' ) >= ? ",
				new String[] { "0", date },
				"strftime('%Y-%m-%d-%H', signal_date / 1000, 'unixepoch', 'localtime' )",
				null, null, null);
		return cr;
	}

	// close the database
	public void closeDatabase() {
		// Fetches the helper's handle, opening it if needed, only to close it.
		getWritableDatabase().close();
	}
}
