/*
 * Contract that each table helper implements, so the database handler can forward schema creation
 * and upgrades to it.
 */
package com.talberel.sara2.data;

import android.database.sqlite.SQLiteDatabase;

public interface SaraTableIF {

    public void onCreate(SQLiteDatabase db);
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion);
}
