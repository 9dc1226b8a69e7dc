/*
 * Extends SQLiteOpenHelper for a schema that arrives inside a prebuilt asset file. Because of
 * that, the lifecycle callbacks stay empty and createDataBase supplies the file.
 */
package com.dorrolor.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 题库数据库：首次使用时把 assets 中的题库文件复制到应用的 databases 目录，之后直接打开该文件。
 * 答题进度（isAns、isWrong、isCollection）保存在这个文件里，所以只复制一次。
 */
public class ExamDBHelper extends SQLiteOpenHelper {

	/** 题库文件名（assets 中与 databases 目录中同名），PRAGMA user_version 与 DATABASE_VERSION 一致 */
	public static final String DB_NAME = "exam.db";
	private static final int DATABASE_VERSION = 1;

	private Context mContext;

	public ExamDBHelper(Context context) {
		super(context, DB_NAME, null, DATABASE_VERSION);
		this.mContext = context;
	}

	/**
	 * 数据库文件不存在时从 assets 复制
	 */
	public void createDataBase() throws IOException {
		// Must run before the first getReadableDatabase or getWritableDatabase call. Those calls
		// create an empty file when none exists, and this check would then skip the copy.
		File dbFile = mContext.getDatabasePath(DB_NAME);
		if (dbFile.exists()) {
			return;
		}
		dbFile.getParentFile().mkdirs();
		// 先写临时文件，复制完整后再改名，避免留下不完整的题库
		File tmpFile = new File(dbFile.getPath() + ".tmp");
		InputStream in = mContext.getAssets().open(DB_NAME);
		try {
			// If an earlier copy failed partway, FileOutputStream truncates its leftover .tmp file
			// here and writes it again.
			OutputStream out = new FileOutputStream(tmpFile);
			try {
				byte[] buffer = new byte[8192];
				int len;
				while ((len = in.read(buffer)) > 0) {
					out.write(buffer, 0, len);
				}
			} finally {
				out.close();
			}
		} finally {
			in.close();
		}
		// The rename runs only after both streams are closed and the whole asset is written. If it
		// fails, the temporary file is removed and the caller gets an IOException.
		if (!tmpFile.renameTo(dbFile)) {
			tmpFile.delete();
			throw new IOException("cannot create " + dbFile);
		}
	}

	/** 表由题库文件自带 */
	@Override
	public void onCreate(SQLiteDatabase db) {
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
