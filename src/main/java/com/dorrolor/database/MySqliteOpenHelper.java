/*
 * Opens driver.db at version 1 and creates the history address table when the file is first
 * created, with the address text as primary key and the coordinates as text. getInstance lazily
 * builds a helper on the application context and returns that same object on later calls.
 */
package com.dorrolor.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class MySqliteOpenHelper extends SQLiteOpenHelper {

	private static final int DATABASE_VERSION = 1;
	public final static String DB_NAME = "driver.db"; // 数据库名字

	public static final String ADDRESS_TABLE_CREATE = "CREATE TABLE "
            + HistoryAddress.TABLE_NAME + " ("
            + HistoryAddress.COLUMN_NAME_ADDRESS + " TEXT PRIMARY KEY, "
            + HistoryAddress.COLUMN_NAME_LATITUDE + " TEXT, "
            + HistoryAddress.COLUMN_NAME_LONGITUDE + " TEXT " + ");";

	/**
	 * 利用单例模式获取数据库帮助器的唯一实例
	 */
	private static MySqliteOpenHelper instance;

	public MySqliteOpenHelper(Context context) {
		super(context, DB_NAME, null, DATABASE_VERSION);
	}
	
	/**
	 * 通过 Context 创建一个 {@link MySqliteOpenHelper} 的实例
	 * 
	 * @param context
	 *            {@link Context}
	 * @return {@link MySqliteOpenHelper}
	 */
	public static MySqliteOpenHelper getInstance(Context context) {
		if (instance == null) {
			// The application context keeps the static instance from holding on to the calling
			// activity.
			instance = new MySqliteOpenHelper(context.getApplicationContext());
		}
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Runs only when the database file does not exist yet.
		db.execSQL(ADDRESS_TABLE_CREATE);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

}
