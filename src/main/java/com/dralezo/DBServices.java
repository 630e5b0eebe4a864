/*
 * Keeps one SQLite helper per process for the t_personalInfo table of discovered people. It
 * creates the table on first open and recreates it empty on any version change. Callers get the
 * instance through getSingeleton, then pass raw SQL with bound arguments to query or execSQL, each
 * of which opens the database on demand.
 */
package com.dralezo;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBServices extends SQLiteOpenHelper {
	private static final String DATABASE_NAME = "personalInfo.db";
	private static final int DATABASE_VERSION = 3;

	private static DBServices s_inst = null;
	
	/**
	 * Creates the instance lazily on the first call. The Context given then is the one kept, and
	 * contexts passed to later calls are ignored.
	 */
	public static DBServices getSingeleton(Context context) {
		if (s_inst == null) {
			s_inst = new DBServices(context);
		}
		return s_inst;
	}
	
	private DBServices(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		String sql = "create table " + "[t_personalInfo] ( "
		           + "[id] integer primary key autoincrement, "
		           + "[blueID] VARCHAR(50) NOT NULL, "
		           + "[account] VARCHAR(50) NOT NULL, "
		           + "[age] integer default 0, "
		           + "[sexuality] integer default 0, "
		           + "[state] integer default 0, "
		           + "[province] integer default 0, "
		           + "[accountType] integer default 0, "
		           + "[meetNumber] integer default 0, "
		           + "[meetDate] timestamp)";
		try {
			// A SQLException here is printed and swallowed rather than passed to the caller that
			// is opening the database.
			db.execSQL(sql);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Any version change, up or down, drops every stored row and rebuilds the same schema as
		// onCreate; nothing is migrated.
		String sql = "drop table if exists " + "[t_personalInfo]";
		db.execSQL(sql);
		sql = "create table " + "[t_personalInfo] ( "
		           + "[id] integer primary key autoincrement, "
		           + "[blueID] VARCHAR(50) NOT NULL, "
		           + "[account] VARCHAR(50) NOT NULL, "
		           + "[age] integer default 0, "
		           + "[sexuality] integer default 0, "
		           + "[state] integer default 0, "
		           + "[province] integer default 0, "
		           + "[accountType] integer default 0, "
		           + "[meetNumber] integer default 0, "
		           + "[meetDate] timestamp)";
		db.execSQL(sql);
	}

	@Override
	public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		onUpgrade(db, oldVersion, newVersion);
	}
	
	/**
	 * Opens a readable database and returns the live cursor; the caller must close it.
	 */
	public Cursor query(String sql, String[] selectionArgs) {
		SQLiteDatabase db = getReadableDatabase();
		Cursor cursor = db.rawQuery(sql, selectionArgs);
		return cursor;
	}
	
	public void execSQL(String sql, Object[] bindArgs) {
		SQLiteDatabase db = getWritableDatabase();
		db.execSQL(sql, bindArgs);
	}
}
