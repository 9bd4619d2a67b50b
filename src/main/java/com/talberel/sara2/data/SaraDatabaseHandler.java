/*
 * Opens the SQLite database and delegates schema work to two table helpers, one for contacts and
 * one for info-center entries. Android calls onCreate on first open and onUpgrade when the stored
 * version is older. Both forward to each table in turn. createInfoCenter gets a writable
 * connection and hands it to the info-center table for the insert.
 */
package com.talberel.sara2.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class SaraDatabaseHandler extends SQLiteOpenHelper {

    /**
     * Raising this number makes Android call onUpgrade on existing databases, which drops and
     * recreates both tables.
     */
    private final static int DATABASE_VERSION = 1;
    private final static String DATABASE_NAME = "contactsManager";

    private SaraTableContact tableContact;
    private SaraTableInfoCenter tableInfoCenter;

    public SaraDatabaseHandler(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);

        tableContact = new SaraTableContact();
        tableInfoCenter = new SaraTableInfoCenter();

    }
    public SaraDatabaseHandler(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
        tableContact = new SaraTableContact();
        tableInfoCenter = new SaraTableInfoCenter();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        tableContact.onCreate(db);

        tableInfoCenter.onCreate(db);

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        tableContact.onUpgrade(db,oldVersion,newVersion);
        tableInfoCenter.onUpgrade(db,oldVersion,newVersion);
    }

    public SaraTableContact getTableContact() {
        return tableContact;
    }

    public long createInfoCenter(InfoCenterData data) {
        SQLiteDatabase db;
        db = this.getWritableDatabase();

        return this.tableInfoCenter.addRecord(db,data);
    }
}
