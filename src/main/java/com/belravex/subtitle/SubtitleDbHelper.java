/*
 * SQLite helper for one table holding subtitle records: path, file hash, file name and delay.
 * insertRecord opens a writable database, inserts and closes it each time. queryAll returns a
 * cursor over every row that the caller must close. deleteRecord keeps its database in a field,
 * filled by onCreate or on first use.
 */
package com.belravex.subtitle;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

class SubtitleDbHelper extends SQLiteOpenHelper
{
	public static final int DB_VERSION = 1;
	public static final String DB_NAME = "subtitles.db";
	public static final String TABLE_NAME = "fileTb";
	public static final String CREATE_TABLE_SQL = " create table  " + TABLE_NAME + 
			"(_id integer primary key autoincrement, bcsPath text, bcsFileHash text, fileName text, delay int) ";

	private SQLiteDatabase database = null;
	
	public SubtitleDbHelper(Context context) 
	{
		super(context, DB_NAME, null, DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase database) 
	{
		this.database = database;
		
		database.execSQL(CREATE_TABLE_SQL);
	}

	/**
	 * Empty, so a higher DB_VERSION would keep the existing table as it is.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{
	}

	public void insertRecord(ContentValues cv)
	{
		SQLiteDatabase database = getWritableDatabase();
		database.insert(TABLE_NAME, null, cv);
		database.close();
	}
	
	public Cursor queryAll()
	{
		SQLiteDatabase database = getWritableDatabase();
		// All columns of all rows, unordered.
		Cursor cursor = database.query(TABLE_NAME, null, null, null, null, null, null);
		return cursor;
	}
	
	@Override
	public void close()
	{
		SQLiteDatabase database = getWritableDatabase();
		database.close();
	}

	public void deleteRecord(int id)
	{
		// Reuses the cached database across deletes instead of opening one per call.
		if(database == null)
		{
			database = getWritableDatabase();
		}
		
		String selection = "_id=?";
		database.delete(TABLE_NAME, selection, new String[]{String.valueOf(id)});
	}
}
