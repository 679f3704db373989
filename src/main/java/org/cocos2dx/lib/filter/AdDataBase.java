/*
 * A single SQLite helper, made on the first getInstance from the application context, holds one
 * privacy_policy row with id 1. getLocalPrivacyPolicy returns null until that row exists, as on
 * first launch. saveLocalPrivacyPolicy inserts or overwrites the row through replace, so saving
 * twice still leaves one row.
 */
package org.cocos2dx.lib.filter;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The app's database; its one table holds the privacy-policy record in the row with id 1.
 */
public class AdDataBase extends SQLiteOpenHelper {
	private static AdDataBase instance = null;

	private AdDataBase(Context context) {
		super(context, "adfilter.db", null, 1);
	}

	/**
	 * Only the application context is kept, so the singleton outlives the activity passed in
	 * without holding on to it.
	 */
	public static synchronized AdDataBase getInstance(Activity activity) {
		if (instance == null) {
			instance = new AdDataBase(activity.getApplicationContext());
		}
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE privacy_policy (id INTEGER PRIMARY KEY, showed INTEGER NOT NULL)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/**
	 * Reads only the showed column; the cursor is closed in finally on both the empty and the
	 * found path.
	 */
	public PrivacyPolicy getLocalPrivacyPolicy() {
		Cursor cursor = getReadableDatabase().rawQuery("SELECT showed FROM privacy_policy WHERE id = ?", new String[] { "1" });
		try {
			if (!cursor.moveToFirst()) {
				return null;
			}
			PrivacyPolicy policy = new PrivacyPolicy();
			policy.setShowed(cursor.getInt(0));
			return policy;
		} finally {
			cursor.close();
		}
	}

	public void saveLocalPrivacyPolicy(PrivacyPolicy policy) {
		ContentValues values = new ContentValues();
		values.put("id", 1);
		values.put("showed", policy.getShowed());
		getWritableDatabase().replace("privacy_policy", null, values);
	}
}
