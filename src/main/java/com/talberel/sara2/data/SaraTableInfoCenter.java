/*
 * Defines the info_center table and inserts single records into it. Each row gets an
 * auto-incremented _id plus text columns for a reference number, name, description, validity
 * range, type, command and image file. onUpgrade drops and recreates the table, so existing rows
 * are lost on any version increase. addRecord copies each InfoCenterData getter into its matching
 * column.
 */
package com.talberel.sara2.data;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

public class SaraTableInfoCenter implements SaraTableIF {

    private final static String TABLE_NAME = "info_center";

    private final static String COLUMN_ID = "_id";
    private final static String COLUMN_REFNO = "refno";
    private final static String COLUMN_INFO_NAME = "info_name";
    private final static String COLUMN_INFO_DESC = "description";
    private final static String COLUMN_VALID_FROM = "valid_from";
    private final static String COLUMN_VALID_TO = "valid_to";
    private final static String COLUMN_INFO_TYPE = "info_type";
    private final static String COLUMN_INFO_COMMAND = "command";
    private final static String COLUMN_IMAGE_FILE = "image_file";

    public final static int COMMAND_TYPE_USSD = 0;
    public final static int COMMAND_TYPE_url = 1;


    @Override
    public void onCreate(SQLiteDatabase db) {
        try {
            // valid_from and valid_to are TEXT columns, so SQLite compares them as strings, not as
            // dates or numbers.
            String sql = "CREATE TABLE " + TABLE_NAME
                    + "(" + COLUMN_ID  + " INTEGER PRIMARY KEY autoincrement,"
                    + COLUMN_REFNO + " TEXT,"
                    + COLUMN_INFO_NAME + " TEXT,"
                    + COLUMN_INFO_DESC + " TEXT,"
                    + COLUMN_VALID_FROM + " TEXT,"
                    + COLUMN_VALID_TO + " TEXT,"
                    + COLUMN_INFO_TYPE + " TEXT,"
                    + COLUMN_INFO_COMMAND + " TEXT,"
                    + COLUMN_IMAGE_FILE + " TEXT"
                    + ")";

            db.execSQL(sql);
        } catch (Exception e) {
            // Creation errors are only logged and the method returns normally.
            Log.e("sara", e.getMessage());
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Dropping first lets onCreate's CREATE TABLE succeed. If the old table stayed, the create
        // would fail and the failure would only be logged.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);

        this.onCreate(db);
    }

    public long addRecord(SQLiteDatabase db,InfoCenterData data) {
        long lngRows = 0;
        try {
            ContentValues values = new ContentValues();
            values.put(COLUMN_REFNO, data.getRefno());
            values.put(COLUMN_INFO_NAME, data.getInfoName());
            values.put(COLUMN_INFO_DESC, data.getDesc());
            values.put(COLUMN_VALID_FROM, data.getValidFrom());
            values.put(COLUMN_VALID_TO, data.getValidTo());
            values.put(COLUMN_INFO_TYPE, data.getInfoType());
            values.put(COLUMN_INFO_COMMAND, data.getCommand());
            values.put(COLUMN_IMAGE_FILE, data.getImgFile());

            // Returns the new _id, or -1 if SQLite rejects the row. If an exception is caught
            // instead, lngRows stays 0 and 0 is returned.
            lngRows = db.insert(TABLE_NAME, null, values);
        } catch (Exception exp) {
            Log.e("Sara","exception: "+ exp.getMessage() );
            Log.e("Sara","exception: "+ exp.toString());
        }
        return lngRows;
    }

    public String quoteField(String val) {
        String quotedVal;
        // Same quote-doubling helper as the contact table: each ' becomes ''.
        quotedVal = val.replace("'","''");
        return quotedVal;
    }

}
