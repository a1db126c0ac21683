package com.zalrivex.app.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.zalrivex.app.helper.MyConst;

/**
 * Opens the app's database, database/db.sqlite in app storage (copied there from the assets at first start).
 */
public class DataBaseHelper {

	private static DataBaseHelper instance;
	private final Context context;
	private SQLiteDatabase database;

	private DataBaseHelper(Context context) {
		this.context = context.getApplicationContext();
	}

	public static synchronized DataBaseHelper GetInstance(Context context) {
		if (instance == null) {
			instance = new DataBaseHelper(context);
		}
		return instance;
	}

	public synchronized SQLiteDatabase openDataBase() {
		String path = MyConst.GetLocalPath(context, "database/", "db.sqlite");
		database = SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READWRITE);
		return database;
	}

	/** Closes the database last opened here. */
	public synchronized void close() {
		closeDataBase(database);
	}

	public void closeDataBase(SQLiteDatabase db) {
		if (db != null && db.isOpen()) {
			db.close();
		}
	}
}
