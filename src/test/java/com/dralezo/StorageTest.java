/*
 * Leaves personalInfo.db at another version with an old two-column table holding one row. It then
 * opens the file through DBServices and expects a new, empty t_personalInfo with a meetNumber
 * column.
 */
package com.dralezo;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StorageTest {
	private static void leaveFileAt(Context context, int version) {
		SQLiteOpenHelper other = new SQLiteOpenHelper(context, "personalInfo.db", null, version) {
			public void onCreate(SQLiteDatabase db) {
				db.execSQL("create table t_personalInfo (blueID, account)");
			}

			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			}

			// Left empty because SQLiteOpenHelper's default onDowngrade throws when the file is
			// newer than the version asked for.
			public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			}
		};
		other.getWritableDatabase().execSQL("insert into t_personalInfo(blueID, account) values ('old', 'old')");
		other.close();
	}

	@Test
	public void anyVersionChangeRecreatesTheTable() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		for (int version : new int[] { 2, 4 }) {
			leaveFileAt(context, version);
			Fixture.newDatabase();
			DBServices db = DBServices.getSingeleton(context);
			assertEquals(0, db.query("select meetNumber from t_personalInfo", null).getCount());
			// Closing lets the next pass open the same file through a new helper.
			db.close();
		}
	}
}
