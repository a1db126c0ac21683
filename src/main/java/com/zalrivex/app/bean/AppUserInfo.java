/*
 * Holds one shared user record, which ReadConfig loads from the PtUserInfo table.
 */
package com.zalrivex.app.bean;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zalrivex.app.dao.DataBaseHelper;

/**
 * The logged-in user, read from the PtUserInfo table; empty strings when no user is stored.
 */
public class AppUserInfo {

	public String UserName = "";
	public String Password = "";
	public String TokenId = "";

	public static AppUserInfo Instance = new AppUserInfo();

	public void ReadConfig(Context ApplicationContext) {
		SQLiteDatabase database = DataBaseHelper.GetInstance(ApplicationContext).openDataBase();
		Cursor cursor = database.query("PtUserInfo", new String[] { "UserName", "Password", "TokenId" },
				null, null, null, null, null);
		// Only the first row is read. With no rows, the fields keep their previous values, which
		// are the empty strings at start.
		if (cursor.moveToFirst()) {
			// SQL NULL columns become empty strings, so these fields are never set to null here.
			UserName = cursor.isNull(0) ? "" : cursor.getString(0);
			Password = cursor.isNull(1) ? "" : cursor.getString(1);
			TokenId = cursor.isNull(2) ? "" : cursor.getString(2);
		}
		cursor.close();
		DataBaseHelper.GetInstance(ApplicationContext).closeDataBase(database);
	}
}
