/*
 * For each name in TABLES, asks sqlite_master whether the table exists in the app's database, and
 * runs the paired CREATE statement only when it doesn't. Tables that already exist are left as
 * they are, whatever their columns.
 */
package com.zalrivex.app.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * Checks the copied database against the tables the app needs and creates those that are missing.
 */
public class SqliteMaster {

	/**
	 * Each entry pairs a table name with the statement that creates it. The name must match the
	 * table in its CREATE statement, so that the check and the creation refer to the same table.
	 */
	private static final String[][] TABLES = {
			{ "PtSystemConfig", "CREATE TABLE PtSystemConfig (link1 TEXT DEFAULT '', link2 TEXT DEFAULT '', "
					+ "link3 TEXT DEFAULT '', link4 TEXT DEFAULT '', link5 TEXT DEFAULT '', link6 TEXT DEFAULT '', "
					+ "testFlag TEXT DEFAULT '', AppLoginLink TEXT DEFAULT '', SplashImageUrl TEXT DEFAULT '', "
					+ "SplashImageSize TEXT DEFAULT '', VersionCode TEXT DEFAULT '', VersionUrl TEXT DEFAULT '', "
					+ "AppStorePath TEXT DEFAULT '', CurrentSplashImageName TEXT DEFAULT '', "
					+ "UrlForSplash TEXT DEFAULT '', TermInfoUpdateLink TEXT DEFAULT '')" },
			{ "PtUserInfo", "CREATE TABLE PtUserInfo (UserName TEXT, Password TEXT, TokenId TEXT)" },
			{ "PtSystemLog", "CREATE TABLE PtSystemLog (LogTime TEXT, LogInfo TEXT)" } };

	public static void ValidateDbInfo(Context context) {
		SQLiteDatabase database = DataBaseHelper.GetInstance(context).openDataBase();
		for (String[] table : TABLES) {
			Cursor cursor = database.rawQuery("SELECT name FROM sqlite_master WHERE type='table' AND name=?",
					new String[] { table[0] });
			boolean exists = cursor.moveToFirst();
			cursor.close();
			if (!exists) {
				database.execSQL(table[1]);
			}
		}
		DataBaseHelper.GetInstance(context).closeDataBase(database);
	}
}
