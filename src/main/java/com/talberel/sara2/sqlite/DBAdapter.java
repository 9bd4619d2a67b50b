/*
 * Wraps a SQLite database of phone numbers in a BlockList table, where bl_status 1 marks a number
 * as blocked and 0 marks it as kept but not blocked. A caller creates the adapter, calls open to
 * get the writable handle that every other method uses, then calls close when done. Calling a
 * query method before open fails because db is still null. Numbers are matched by exact text, so
 * differently formatted copies of one number are separate entries.
 */
package com.talberel.sara2.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class DBAdapter {
	private static final String TABLE_BL = "BlockList";
	private static final String FAV_TABLE = "FavList";
	
	
	private static final String BL_PHONE_NUMBER = "bl_number";
	private static final String BL_STATUS = "bl_status";
	private static final String BL_DATE = "bl_date";
	private static final String BL_ROW_ID = "bl_id";
	

	private static final String FAV_PHONE_NUMBER = "f_number";
	private static final String FAV_ROW_ID = "f_id";
	private static final String FAV_STATUS = "f_status";
	
	private static final String TAG = "DBADAPTER";
	
	/**
	 * Raising this makes the helper run onUpgrade on existing databases.
	 */
	private static final int DATABASE_VERSION = 2;
    
    final private Context context;   
    
    private DatabaseHelper DBHelper;
    private SQLiteDatabase db;   
    
    /**
     * bl_number has no unique constraint, so the same number can appear in several rows.
     */
    private static final String BL_TABLE_CREATE =
	    	"CREATE TABLE BlockList( " +
	    			" bl_id integer primary key autoincrement, " +
	    			" bl_number text," +
					" bl_status integer," +
					" bl_date text )";
    

	 private static final String DATABASE_NAME = "MyListDB";
	   
    public DBAdapter(Context ctx) 
    {
    	Log.w("dbadapter","in base constructor");
    	
        this.context = ctx;
        DBHelper = new DatabaseHelper(context);
    }
    
    
    public DBAdapter() 
    {
    	Log.w("dbadapter","in base constructor");
    	
        this.context = null;
        DBHelper = new DatabaseHelper(context);
    }
        
    /**
     * Lets SQLiteOpenHelper create the schema when the file is new and call onUpgrade when the
     * stored version is lower than DATABASE_VERSION.
     */
    private static class DatabaseHelper extends SQLiteOpenHelper 
    {

           
        DatabaseHelper(Context context) 
        {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);        
            Log.w("dbadapter","in constructor");
        }
        @Override
        public void onCreate(SQLiteDatabase db) 
        {
              Log.w("dbadapter","in create");
            try 
            {  
            	db.execSQL(BL_TABLE_CREATE);
            } 
            catch (Exception e) 
            {
                // A failing CREATE is only printed, so the helper still records the database as
                // created at this version.
                e.printStackTrace();
            }
        }
        
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) 
        { 
            Log.w(TAG, "Upgrading database from version " + oldVersion 
                    + " to "
                    + newVersion + ", which will destroy all old data");
            db.execSQL("DROP TABLE IF EXISTS presentations");
            onCreate(db);
        }
    }    
    
    public DBAdapter open() throws SQLException 
    {
    	Log.w("dbadapter","in open");
    	
        // Creates or upgrades the file on the first call. Later calls return the cached handle.
        db = DBHelper.getWritableDatabase();
        return this;
    }
    
    public void close() 
    {
        DBHelper.close();
    }
    
    //---insert a blocked number into the database---
    public long insertBlockNumber(String number, String date) 
    {
        ContentValues initialValues = new ContentValues();
        
        initialValues.put(BL_PHONE_NUMBER, number);
        initialValues.put(BL_STATUS, 1);
        initialValues.put(BL_DATE, date);
        
        // Returns the new row id, or -1 if the insert fails. Calling it twice with the same number
        // adds a second row.
        return db.insert(TABLE_BL, null, initialValues);
    }
    
    
    public boolean inBlockList(String phn_numb){
    	
    	 Cursor cr;
		// Returns true for any matching row whatever its status, unlike isBlocked.
		cr=db.query(TABLE_BL, new String[]{BL_PHONE_NUMBER},"bl_number = ? " , new String[]{phn_numb}, null, null, null);
		boolean inDb = cr.getCount() > 0;
		cr.close();
		return inDb;
    }
    
    
    
    
    /*
     *	Retrieve All Blocked Numbers from the database.
     */
    public Cursor getAllBlockedNumbers(){
    	// The caller owns the returned cursor and must close it.
    	return db.query(TABLE_BL, new String[]{BL_PHONE_NUMBER}, BL_STATUS+" =? " , new String[]{"1"}, null, null, null);
    }
    
    /*
     *	Retrieve total number of blocked numbers from database
     */
    public int getNumberOfTotalBlockedNumbers(){
    	int total;
    	Cursor cr =  db.query(TABLE_BL, null, BL_STATUS+" =? " , new String[]{"1"}, null, null, null);
    	total = cr.getCount();
    	cr.close();
    	Log.w("dbadapter","toatl "+total);
    	return total;
    }
    
    /*
     * Delete blocked phone number
     */
    public int DeleteBlockNumber(String phn_number){
    	// Returns how many rows were removed, or 0 if the number is absent. All duplicate rows are
    	// removed at once.
    	return db.delete(TABLE_BL, BL_PHONE_NUMBER+"= ?",  new String[]{phn_number});
    	
    }
    
    public void blockPhoneNumber(String phn_number){
    	ContentValues cv = new ContentValues();
    	cv.put(BL_STATUS, 1);
    	// Updates every row with this number and never creates one, so an unknown number stays
    	// unlisted. insertBlockNumber is the way to add it.
    	db.update(TABLE_BL, cv, BL_PHONE_NUMBER+" =?",  new String[]{phn_number});
    }
    
    public void unBlockPhoneNumber(String phn_number){
    	ContentValues cv = new ContentValues();
    	cv.put(BL_STATUS, 0);
    	db.update(TABLE_BL, cv, BL_PHONE_NUMBER+" =?",  new String[]{phn_number});
    }
    
    public boolean isBlocked(String phn_number){
    	Cursor cr = db.query(TABLE_BL, new String[]{BL_STATUS}, BL_PHONE_NUMBER+" =?",  new String[]{phn_number}, null, null, null, null);
    	boolean blocked=false;
    	int stat;
    	if(cr.getCount()>0){
    		// Only the first matching row is read, so with duplicates that row's status alone
    		// decides the result.
    		if(cr.moveToNext()){
    			stat = cr.getInt(0);
    			if(stat==1){
    				blocked=true;
    			}
    		}
    	}
    	cr.close();
    	return blocked;
    }
    
    
}
