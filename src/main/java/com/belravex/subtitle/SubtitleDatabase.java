/*
 * Stores MediaSource entries as rows of the fileTb table through SubtitleDbHelper, and rebuilds
 * them from all rows on load.
 */
package com.belravex.subtitle;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.Vector;

public class SubtitleDatabase {

	SubtitleDbHelper dbHelper = null;
	SubtitleDatabase(Context context){
		dbHelper = new SubtitleDbHelper(context);
	}

	/**
	 * Only sources flagged valid are inserted. videoName goes to the bcsPath column and path to
	 * fileName, and load maps them back the same way.
	 */
	public void save(Vector<MediaSource> sources) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		for (int i = 0; i < sources.size(); i++) 
		{
			if (sources.get(i).valid == true){
				ContentValues values = new ContentValues();
				values.put("bcsPath", sources.get(i).videoName);
				values.put("bcsFileHash", sources.get(i).bcsFileHash);
				values.put("fileName", sources.get(i).path);
				values.put("delay", sources.get(i).delay);
				db.insert("fileTb", null, values);
			}
		}	
	}

	/**
	 * Returns an empty Vector, not null, when there are no rows. Every loaded source is marked
	 * valid.
	 */
	public Vector<MediaSource> load() {
		Vector<MediaSource> sources =  new Vector<MediaSource>();
		Cursor cursor = dbHelper.queryAll();
		int count = cursor.getCount();
		// The helper is closed on both branches once the rows are read.
		if ( count <= 0) {
			dbHelper.close();
		} else {
			Log.d("SubtitleDatabase", "database size is "+cursor.getCount());
			cursor.moveToFirst();
			do {
				MediaSource source = new MediaSource();
				source.videoName = cursor.getString(cursor.getColumnIndex("bcsPath"));
				source.bcsFileHash = cursor.getString(cursor.getColumnIndex("bcsFileHash"));
				source.path = cursor.getString(cursor.getColumnIndex("fileName"));
				source.delay = cursor.getInt(cursor.getColumnIndex("delay"));
				source.valid = true;
				sources.add(source);
			} while (cursor.moveToNext());
			dbHelper.close();
		}
		return sources;
	}
}
