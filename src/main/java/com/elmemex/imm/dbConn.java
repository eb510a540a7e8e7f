/*
 * Keeps a local SQLite list of video entries, one row per listCont, in table MyMusic of database
 * MyMusicDB. addContact first asks getVideoId whether the VideoId is already stored. It inserts
 * only when it is not, then uses getContactsCount to trim the table back to 100 rows by dropping
 * the lowest ids. getAllContacts maps every row back to a listCont in id order, and deleteContact
 * removes rows by VideoId. onUpgrade is empty, so raising DATABASE_VERSION leaves an existing
 * table as it is.
 */
package com.elmemex.imm;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

public class dbConn extends SQLiteOpenHelper {

	// All Static variables
	// Database Version
	private static final int DATABASE_VERSION = 1;
 
	// Database Name
	private static final String DATABASE_NAME = "MyMusicDB";
 
	// Contacts table name
	private static final String TABLE_NAME = "MyMusic";
 
	// Contacts Table Columns names
	private static final String KEY_ID = "id";// 인덱스
	private static final String KEY_ORDERID = "OrderId";// 순위
	private static final String KEY_VIDEOID = "VideoId";// 비디오아이디
	private static final String KEY_MUSIC = "Music";// 음악
	private static final String KEY_ARTIST = "Artist";// 가수
	private static final String KEY_PLAYTIME = "PlayTime";//재생시간
	private static final String KEY_VIDEOPIC= "VideoPic";//비디오 이미지 썸네일
 
	/**
	 * Nothing is opened here. The file is opened on the first getReadableDatabase or
	 * getWritableDatabase call, and onCreate runs at that point if the file does not exist yet.
	 */
	public dbConn(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}
 
	// Creating Tables
	@Override
	public void onCreate(SQLiteDatabase db) {
 
		// getAllContacts reads columns by position 0 to 6, so this column order must stay as
		// written. INTEGER PRIMARY KEY makes id the rowid, which SQLite fills in on insert because
		// addContact never sets it. Each new id is normally one more than the largest, and the
		// trimming in addContact relies on that.
		String CREATE_CONTACTS_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + "("
	             + KEY_ID + " INTEGER PRIMARY KEY," + KEY_ORDERID + " TEXT,"
	             + KEY_VIDEOID + " TEXT," + KEY_MUSIC + " TEXT,"
	             + KEY_ARTIST + " TEXT," + KEY_PLAYTIME + " TEXT,"
	             + KEY_VIDEOPIC + " TEXT" + ")";
		db.execSQL(CREATE_CONTACTS_TABLE);
	}
 
	/**
	 * Returns how many rows carry this VideoId, taken from the cursor's row count, so 0 means not
	 * stored. A null videoNo goes through String.valueOf and is matched as the text "null".
	 */
	public int getVideoId(String videoNo) {		
		int rtnCount=0;
		SQLiteDatabase db = this.getReadableDatabase();		
		String sql = "SELECT " + KEY_VIDEOID + " FROM " + TABLE_NAME
				+ " Where " + KEY_VIDEOID + "=?";
		Cursor cursor = db.rawQuery(sql, new String[] { String.valueOf(videoNo) });		
		rtnCount=cursor.getCount();
		
		cursor.close();
		db.close();
		return rtnCount;
	}
	
	/**
	 * Counts rows by selecting them all. The handle is left open because the helper returns its
	 * cached database, which addContact goes on to use for its DELETE.
	 */
	public int getContactsCount() {
		String countQuery = "SELECT  * FROM " + TABLE_NAME;
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.rawQuery(countQuery, null);
		int cnt = cursor.getCount();		
 
		cursor.close();
 
		// return count
		return cnt;
	}
	
	// Upgrading database
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
 
	// Adding new contact
	public void addContact(listCont contact) {
		
		String str_memid = contact.getVideoId();
		int vecount = getVideoId(str_memid);
		// A duplicate VideoId is dropped silently: nothing is inserted or trimmed.
		if (vecount == 0){
			SQLiteDatabase db = this.getWritableDatabase();
			ContentValues values = new ContentValues();
			values.put(KEY_ORDERID, contact.getOrderId());
			values.put(KEY_VIDEOID, contact.getVideoId());
			values.put(KEY_MUSIC, contact.getMusic());
			values.put(KEY_ARTIST, contact.getArtist());
			values.put(KEY_PLAYTIME, contact.getPlayTime());
			values.put(KEY_VIDEOPIC, contact.getVideoPic());
	 
			// Inserting Row
			db.insert(TABLE_NAME, null, values);
		
			// keep only the newest 100 rows
			int mrlCount = getContactsCount();
			if (mrlCount > 100 ){
				// Number of oldest rows to drop. With 103 rows idx is 3, and the subquery picks
				// the three smallest ids.
				int idx = mrlCount -100;
				String sql = "DELETE FROM " + TABLE_NAME + " WHERE " + KEY_ID + " IN (SELECT " + KEY_ID + " FROM "
				        + TABLE_NAME + " ORDER BY " + KEY_ID + " ASC LIMIT " + idx + ")";
				db.execSQL(sql);
				db.close(); // Closing database connection
			}
		}
	}
	
 
	// Getting All Contacts
	public List getAllContacts(String gsView) {
		List contactList = new ArrayList();
		// Select All Query
		String selectQuery = "SELECT  * FROM " + TABLE_NAME + " order by " + KEY_ID + " asc";
		
		SQLiteDatabase db = this.getWritableDatabase();
		Cursor cursor = db.rawQuery(selectQuery, null);
 
		// looping through all rows and adding to list
		if (cursor.moveToFirst()) {
			do {
				listCont contact = new listCont();
				// Column 0 is the integer id, read as text and parsed back to int.
				contact.setID(Integer.parseInt(cursor.getString(0)));
				contact.setOrderId(cursor.getString(1));
				contact.setVideoId(cursor.getString(2));
				contact.setMusic(cursor.getString(3));
				contact.setArtist(cursor.getString(4));
				contact.setPlayTime(cursor.getString(5));
				contact.setVideoPic(cursor.getString(6));
	 
				// Adding contact to list
				contactList.add(contact);
			} while (cursor.moveToNext());
		}
		cursor.close();
		db.close();		
		// return contact list
		return contactList;
	}
	
	// Deleting single contact
	public void deleteContact(listCont contact) {
		SQLiteDatabase db = this.getWritableDatabase();
		// Removes every row with that VideoId; the check in addContact keeps that to at most one.
		db.delete(TABLE_NAME, KEY_VIDEOID + " = ?",
				new String[] { String.valueOf(contact.getVideoId()) });
		db.close();
	}
}
