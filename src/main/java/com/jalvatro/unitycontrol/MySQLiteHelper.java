/*
 * Opens or creates drvSchool.db at version 1 and builds its message table on the first open.
 */
package com.jalvatro.unitycontrol;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * drvSchool.db, holding the tb_MsgInfo message table.
 */
public class MySQLiteHelper extends SQLiteOpenHelper {

	public MySQLiteHelper(Context context) {
		super(context, "drvSchool.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// MsgID is the primary key, so inserting an id that is already stored fails.
		db.execSQL("CREATE TABLE tb_MsgInfo (MsgID TEXT PRIMARY KEY, FromPersonName TEXT, MsgInfo TEXT, ToPersonName TEXT, SendTime TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
