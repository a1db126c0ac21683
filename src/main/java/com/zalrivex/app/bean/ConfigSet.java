/*
 * Holds app configuration as public string fields and mirrors them to the PtSystemConfig table
 * through DataBaseHelper. ReadConfig fills the fields from the table and SaveConfig writes them
 * back. getUrlForSplash reads one column straight from the table and leaves the fields alone. A
 * single static instance is created when the class loads.
 */
package com.zalrivex.app.bean;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.zalrivex.app.dao.DataBaseHelper;
import com.zalrivex.app.helper.MyConst;

import java.io.File;

public class ConfigSet {




	public String link1="";
	public String link2="";
	public String link3="";
	public String link4="";
	public String link5="";
	public String link6="";

	public String testFlag="";
	public String AppLoginLink="";
	public String SplashImageUrl="";
	public String SplashImageSize="";
	public String VersionCode="";
	public String VersionUrl="";
	public String AppStorePath="";
	public String CurrentSplashImageName="";
	public String UrlForSplash="";
	public String TermInfoUpdateLink="";

	public String versionDesc ="";
	public String versionFlag ="";
 	/**
 	 * Public, static and not final; its fields are mutable, so every holder of Instance sees the
 	 * others' changes.
 	 */
 	public static ConfigSet Instance = new ConfigSet();
	 public void  SaveConfig(Context ApplicationContext)
	   {
		   // Sixteen columns are written; versionDesc and versionFlag are left out.
		   ContentValues values = new ContentValues();
		   values.put("link1", this.link1);
		   values.put("link2", this.link2);
		   values.put("link3", this.link3);
		   values.put("link4", this.link4);
		   values.put("link5", this.link5);
		   values.put("link6", this.link6);
		   values.put("testFlag", this.testFlag);
		   values.put("AppLoginLink", this.AppLoginLink);
		   values.put("SplashImageUrl", this.SplashImageUrl);
		   values.put("SplashImageSize", this.SplashImageSize);
		   values.put("VersionCode", this.VersionCode);
		   values.put("VersionUrl", this.VersionUrl);
		   values.put("AppStorePath", this.AppStorePath);
		   values.put("CurrentSplashImageName",this.CurrentSplashImageName);
		   values.put("TermInfoUpdateLink",this.TermInfoUpdateLink);
		   values.put("UrlForSplash", this.UrlForSplash);

		   // The database is opened and closed around each write through the DataBaseHelper
		   // singleton.
		   SQLiteDatabase database = DataBaseHelper.GetInstance(ApplicationContext).openDataBase();
		   // An empty where clause adds no WHERE, so every row of PtSystemConfig gets the same
		   // values; with no rows, nothing is stored.
		   database.update("PtSystemConfig", values, "", null);
		   DataBaseHelper.GetInstance(ApplicationContext).close();

	   }
	public String getUrlForSplash(Context ApplicationContext){
		String urlForSplash = "";
		SQLiteDatabase database = DataBaseHelper.GetInstance(ApplicationContext).openDataBase();
		Cursor cursor = database.query("PtSystemConfig", null, null, null, null, null, null);
		// Only the first row is read; with an empty table the method returns an empty string.
		if (cursor.moveToNext()) {
			int index = cursor.getColumnIndex("UrlForSplash");
			urlForSplash = cursor.getString(index);
		}
		cursor.close();
		database.close();
		return urlForSplash;
	}
	   public void ReadConfig(Context ApplicationContext)
	   {
		   String path = MyConst.GetLocalPath(ApplicationContext, "database/","db.sqlite");
		   File file = new File(path);
		   // With no database file at that path, the fields keep their current values.
		   if(file.exists())
		   {

			   // These names must match the table's columns and the keys used in SaveConfig.
			   String[] cols = new String[]{ "link1", "link2" ,"link3" ,"link4", "link5", "link6", "testFlag","AppLoginLink", "SplashImageUrl", "SplashImageSize","VersionCode", "VersionUrl","AppStorePath","CurrentSplashImageName","UrlForSplash","TermInfoUpdateLink"};
			   SQLiteDatabase database = DataBaseHelper.GetInstance(ApplicationContext).openDataBase();
			   Cursor cursor = database.query("PtSystemConfig", cols, "", null, "", "", "");

			   cursor.moveToFirst();
			   // Each row overwrites every field, so with several rows the last one wins; an empty
			   // table leaves the fields unchanged.
			   while (!cursor.isAfterLast()) {
				   int index1 = cursor.getColumnIndex("link1");
				   this.link1 = cursor.getString(index1);

				   int index2 = cursor.getColumnIndex("link2");
				   this.link2 = cursor.getString(index2);

				   int index3 = cursor.getColumnIndex("link3");
				   this.link3 = cursor.getString(index3);

				   int index4 = cursor.getColumnIndex("link4");
				   this.link4 = cursor.getString(index4);

				   int index5 = cursor.getColumnIndex("link5");
				   this.link5 = cursor.getString(index5);

				   int index6 = cursor.getColumnIndex("link6");
				   this.link6 = cursor.getString(index6);

				   int index7 = cursor.getColumnIndex("testFlag");
	 			   this.testFlag = cursor.getString(index7);

				   int index0 = cursor.getColumnIndex("AppLoginLink");
				   this.AppLoginLink = cursor.getString(index0);

				   int index8 = cursor.getColumnIndex("SplashImageUrl");
				   this.SplashImageUrl = cursor.getString(index8);

				   int index9 = cursor.getColumnIndex("SplashImageSize");
				   this.SplashImageSize = cursor.getString(index9);

				   int index10 = cursor.getColumnIndex("VersionCode");
				   this.VersionCode = cursor.getString(index10);

				   int index11 = cursor.getColumnIndex("VersionUrl");
				   this.VersionUrl = cursor.getString(index11);

				   int index12 = cursor.getColumnIndex("AppStorePath");
				   this.AppStorePath = cursor.getString(index12);

				   int index13 = cursor.getColumnIndex("CurrentSplashImageName");
				   this.CurrentSplashImageName = cursor.getString(index13);

				   int index14 = cursor.getColumnIndex("UrlForSplash");
				   this.UrlForSplash = cursor.getString(index14);

	 			   // Logs the splash URL read from each row under the tag "zalrivex".
	 			   Log.i("zalrivex","this.UrlForSplash"+this.UrlForSplash);

				   int index15 = cursor.getColumnIndex("TermInfoUpdateLink");
				   this.TermInfoUpdateLink = cursor.getString(index15);

				   cursor.moveToNext();
			   }
			   cursor.close();
			   DataBaseHelper.GetInstance(ApplicationContext).closeDataBase(database);
		   }
	   }
}
