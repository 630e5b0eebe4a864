/*
 * Feeds device sightings to a running RamdomExchangeActivity through Fixture.found and checks what
 * reaches t_personalInfo. Only names that decode to a valid profile are stored, a repeat sighting
 * raises meetNumber at most once a day, and a full table refuses new people with a dialog. stored
 * reads a row back by the full device name, which is kept as blueID.
 */
package com.dralezo;

import static com.dralezo.Fixture.found;
import static com.dralezo.Fixture.rows;
import static com.dralezo.Fixture.shownRows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.os.SystemClock;
import android.widget.ListView;

import java.time.Instant;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class MeetingTest {
	/** "xy", age 30, male, United States, province 0, QQ. */
	private static final String XY = "L8T2xy30000100000";
	private RamdomExchangeActivity activity;
	private DBServices db;

	@Before
	public void start() throws Exception {
		// Sets Robolectric's clock to the real time, which the once-a-day test compares with
		// SQLite's 'now'.
		SystemClock.setCurrentTimeMillis(Instant.now().toEpochMilli());
		Fixture.newDatabase();
		activity = Robolectric.buildActivity(RamdomExchangeActivity.class).setup().get();
		db = DBServices.getSingeleton(activity);
	}

	private String[] stored(String name) {
		Cursor c = db.query("select meetNumber, meetDate from t_personalInfo where blueID = ?", new String[] { name });
		// Assumes the row exists; on an empty cursor, moveToFirst returns false and getString then
		// fails.
		c.moveToFirst();
		return new String[] { c.getString(0), c.getString(1) };
	}

	@Test
	public void profileNamesAreStoredAndOtherNamesIgnored() {
		found(activity, "00:11:22:33:44:01", XY);
		assertEquals(1, rows(activity));
		// A first sighting stores meetNumber 1.
		assertEquals("1", stored(XY)[0]);
		assertEquals(1, shownRows(activity));
		ListView list = (ListView) activity.findViewById(R.id.Personal_Imformation_List);
		assertEquals(1, list.getAdapter().getItemId(0)); // the row's id, as _id

		found(activity, "00:11:22:33:44:02", "phone");
		found(activity, "00:11:22:33:44:03", "L8T2xy30000100004"); // account type past the array
		found(activity, "00:11:22:33:44:04", "L8T2xy30020700000"); // country past the array
		found(activity, "00:11:22:33:44:05", "L8T2xy30000034000"); // China has 34 provinces
		// None of the four names above was stored.
		assertEquals(1, rows(activity));

		activity.findViewById(R.id.radio_female).performClick();
		found(activity, "00:11:22:33:44:06", "L8T2zz30000105001"); // male: stored, not shown
		assertEquals(2, rows(activity));
		assertEquals(0, shownRows(activity));
	}

	@Test
	public void aMeetingCountsOncePerDay() {
		found(activity, "00:11:22:33:44:01", XY);
		// The start of today is earlier than now but on the same day, so the next sighting updates
		// meetDate without counting again.
		db.execSQL("update t_personalInfo set meetDate=datetime('now','localtime','start of day')", new Object[] {});
		String earlier = stored(XY)[1];
		found(activity, "00:11:22:33:44:01", XY);
		assertEquals("1", stored(XY)[0]);
		assertNotEquals(earlier, stored(XY)[1]);

		// Moving the date a day back makes the next sighting fall on a new day, so the count goes
		// from 1 to 2.
		db.execSQL("update t_personalInfo set meetDate=datetime('now','localtime','-1 day')", new Object[] {});
		found(activity, "00:11:22:33:44:01", XY);
		assertEquals("2", stored(XY)[0]);
	}

	@Test
	public void moreThan200RowsShowsListFullAndStoresNothing() {
		// With 200 filler rows, the next new person, the 201st, is still accepted and no dialog
		// appears.
		for (int i = 0; i < 200; i++) {
			db.execSQL("insert into t_personalInfo(blueID,account,meetDate) values(?,'a','2026-01-01')", new Object[] { "n" + i });
		}
		found(activity, "00:11:22:33:44:01", XY);
		assertEquals(201, rows(activity));
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		// With 201 rows, a further new name is refused: the count stays 201 and the list-full
		// message is shown.
		found(activity, "00:11:22:33:44:06", "L8T2zz30000105001");
		assertEquals(201, rows(activity));
		assertEquals(activity.getString(R.string.alert_list_full_box_intro_text),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}
}
