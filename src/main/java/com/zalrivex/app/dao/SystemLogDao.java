/*
 * Appends one row to PtSystemLog per call, stamped with UiUtils.getTimestamp().
 */
package com.zalrivex.app.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.zalrivex.app.utils.UiUtils;

/**
 * The app's own log, kept in the PtSystemLog table.
 */
public class SystemLogDao {

	public static void InsertSystemLog(Context context, String info) {
		ContentValues values = new ContentValues();
		values.put("LogTime", UiUtils.getTimestamp());
		values.put("LogInfo", info);
		// The database is opened for each entry and closed right after, so no connection stays
		// open between log calls.
		SQLiteDatabase database = DataBaseHelper.GetInstance(context).openDataBase();
		database.insert("PtSystemLog", null, values);
		DataBaseHelper.GetInstance(context).closeDataBase(database);
	}
}
