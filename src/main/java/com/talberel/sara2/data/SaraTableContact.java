/*
 * Defines the contact table and writes contacts into it. onCreate builds the table with id, name,
 * phone and type columns, and onUpgrade drops and rebuilds it, discarding stored rows. addRecord
 * flattens one ContactData into as many rows as it has phone numbers, repeating id, name and type
 * on each.
 */
package com.talberel.sara2.data;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

public class SaraTableContact implements SaraTableIF {

    private final static String TABLE_NAME = "contact";

    private final static String COLUMN_CONTACTID = "contact_id";
    private final static String COLUMN_NAME   = "name";
    private final static String COLUMN_PHONE_NO  = "phone_no";
    private final static String COLUMN_TYPE = "contact_type";

    /**
     * Type codes for the contact_type column. addRecord stores whatever getContactType returns
     * without comparing it to these.
     */
    private final static int CONTACT_TYPE_FAVOURITE = 1;
    private final static int CONTACT_TYPE_BLOCK = 2;

    @Override
    public void onCreate(SQLiteDatabase db) {
        try {
            String sql = "CREATE TABLE " + TABLE_NAME
                    + "(" + COLUMN_CONTACTID   + " INTEGER,"
                    + COLUMN_NAME + " TEXT,"
                    + COLUMN_PHONE_NO + " TEXT,"
                    + COLUMN_TYPE + " INTEGER"
                    + ")";

            db.execSQL(sql);
        } catch (Exception e) {
            // A failure to create the table is only logged, so the caller sees no exception.
            Log.e("Sara", e.getMessage());
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);

        this.onCreate(db);
    }

    // Inserts one row per phone number of the contact; returns the sum of the row ids.
    public long addRecord(SQLiteDatabase db,ContactData data) {
        long lngRows = 0;
        try {
            // With no phone numbers the loop never runs, nothing is inserted and 0 is returned.
            int intCnt = data.getPhoneNoCount();

            for (int intRow = 0; intRow < intCnt; intRow++) {
                ContentValues values = new ContentValues();
                values.put(COLUMN_CONTACTID, data.getContactID());
                values.put(COLUMN_NAME, data.getName());
                values.put(COLUMN_PHONE_NO, data.getPhoneNo(intRow));
                values.put(COLUMN_TYPE, data.getContactType());

                // Example: rows inserted with ids 5 and 6 give a total of 11. db.insert reports a
                // failed row as -1, and that value is added to the total too.
                lngRows += db.insert(TABLE_NAME, null, values);
            }
        } catch (Exception exp) {
            Log.e("Sara","exception: "+ exp.getMessage() );
            Log.e("Sara","exception: "+ exp.toString());
        }
        return lngRows;
    }

    /**
     * Doubles each single quote, the escape used inside SQL string literals. For example, it's
     * becomes it''s.
     */
    public String quoteField(String val) {
        String quotedVal;
        quotedVal = val.replace("'","''");
        return quotedVal;
    }

}
