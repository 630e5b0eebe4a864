/*
 * Launches RamdomExchangeActivity through the package's launcher intent with no saved profile,
 * then checks the main screen: its labels and buttons, the sex filter with its ordering and
 * colours, the email export and the about box. meet writes rows straight into t_personalInfo, and
 * the list shows them once a resume or a filter click reloads it. Each test resets the database
 * singleton first, so it starts with an empty table.
 */
package com.dralezo;

import static com.dralezo.Fixture.idle;
import static com.dralezo.Fixture.row;
import static com.dralezo.Fixture.rows;
import static com.dralezo.Fixture.shownRows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.widget.CheckBox;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.ads.AdView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
	private ActivityController<RamdomExchangeActivity> controller;
	private RamdomExchangeActivity activity;

	@Before
	public void start() throws Exception {
		Fixture.newDatabase();
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.dralezo");
		// The manifest's launcher entry must be this activity, or every test here fails at setup.
		assertEquals(RamdomExchangeActivity.class.getName(), launch.getComponent().getClassName());
		controller = Robolectric.buildActivity(RamdomExchangeActivity.class, launch).setup();
		activity = controller.get();
	}

	/**
	 * Every inserted person has age 30, state 1, province 4, account type 0 and meetNumber 2. The
	 * first test shows these read as "From: United States, California", a QQ account and "Times
	 * met: 2"; sex 0 reads as Male and 1 as Female.
	 */
	private void meet(String account, int sex, String date) {
		DBServices.getSingeleton(activity).execSQL("insert into t_personalInfo(blueID,account,age,sexuality,state,province,accountType,meetNumber,meetDate)"
				+ " values(?,?,30,?,1,4,0,2,?)", new Object[] { "L8T-" + account, account, sex, date });
	}

	private String text(int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void mainScreenShowsFilterListButtonsAdAndReloadsOnResume() {
		assertEquals(activity.getString(R.string.textview_text_filerstring), text(R.id.textView1));
		assertEquals(activity.getString(R.string.radio_text_none), text(R.id.radio_none));
		assertEquals(activity.getString(R.string.radio_text_male), text(R.id.Radio_male));
		assertEquals(activity.getString(R.string.radio_text_female), text(R.id.radio_female));
		assertEquals(R.id.radio_none, ((RadioGroup) activity.findViewById(R.id.radioGroupSexFilter)).getCheckedRadioButtonId());
		assertEquals(activity.getString(R.string.Config_Button_Text), text(R.id.Config_Button));
		assertEquals(activity.getString(R.string.button_text_sendemail), text(R.id.button_send_email));
		assertEquals(activity.getString(R.string.About_Button_Text), text(R.id.about_button));
		assertTrue(activity.findViewById(R.id.adView) instanceof AdView);
		// The table starts empty, so the list has no rows.
		assertEquals(0, shownRows(activity));

		// Pausing before the insert and resuming after it shows that onResume reloads the list
		// from the database.
		controller.pause();
		meet("amy", 1, "2026-03-01 10:00:00");
		controller.resume();
		assertEquals(1, shownRows(activity));
		assertEquals("QQ account: amy\nSex: Female\nAge: 30\nFrom: United States, California\nTimes met: 2\nLast met: 2026-03-01 10:00:00",
				row(activity, 0).getText().toString());
	}

	@Test
	public void configButtonOpensProfile() {
		shadowOf(activity).getNextStartedActivity(); // the missing profile already asked for it
		activity.findViewById(R.id.Config_Button).performClick();
		assertEquals(PersonalConfig.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void filterShowsOneSexNewestFirstInItsColour() {
		meet("max", 0, "2026-03-01 10:00:00");
		meet("fay", 1, "2026-03-02 10:00:00");
		meet("tom", 0, "2026-03-03 10:00:00");

		// Male shows tom and max but not fay, newest meetDate first, in blue.
		activity.findViewById(R.id.Radio_male).performClick();
		assertEquals(2, shownRows(activity));
		assertTrue(row(activity, 0).getText().toString().contains("tom"));
		assertTrue(row(activity, 1).getText().toString().contains("max"));
		assertEquals(Color.BLUE, row(activity, 0).getCurrentTextColor());

		activity.findViewById(R.id.radio_female).performClick();
		assertEquals(1, shownRows(activity));
		assertTrue(row(activity, 0).getText().toString().contains("fay"));
		// Female rows use the colour 0xFFFFB6C1.
		assertEquals(Color.argb(0xff, 0xff, 0xb6, 0xc1), row(activity, 0).getCurrentTextColor());

		// None shows all three people, still newest first.
		activity.findViewById(R.id.radio_none).performClick();
		assertEquals(3, shownRows(activity));
		assertTrue(row(activity, 0).getText().toString().contains("tom"));
		assertTrue(row(activity, 2).getText().toString().contains("max"));
	}

	/**
	 * Presses the send button, checks the dialog's intro text, sets the clear box and confirms.
	 * The activity must then start a chooser, and the mail intent it wraps is returned.
	 */
	private Intent send(boolean clear) {
		activity.findViewById(R.id.button_send_email).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(activity.getString(R.string.send_email_box_intro_text),
				((TextView) dialog.findViewById(R.id.send_email_box_textview)).getText().toString());
		((CheckBox) dialog.findViewById(R.id.send_email_box_checkbox)).setChecked(clear);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Idling lets the button's work, including starting the chooser, run first.
		idle();
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
	}

	@Test
	public void sendEmailMailsOneBlockAPersonAndClearsOnlyWhenTicked() {
		meet("max", 0, "2026-03-01 10:00:00");
		meet("fay", 1, "2026-03-02 10:00:00");
		// Discards the profile screen the launch started, so the next started activity is the
		// chooser.
		shadowOf(activity).getNextStartedActivity();

		Intent mail = send(false);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals("text/plain", mail.getType());
		String text = mail.getStringExtra(Intent.EXTRA_TEXT);
		assertTrue(text.contains("QQ account: max\nSex: Male\n"));
		assertTrue(text.contains("QQ account: fay\nSex: Female\n"));
		// Splitting with limit -1 keeps a trailing empty piece, so the number of pieces minus one
		// counts the "Last met:" blocks: one per person, 2.
		assertEquals(2, text.split("Last met:", -1).length - 1);
		// An unticked box leaves both rows stored.
		assertEquals(2, rows(activity));

		send(true);
		// A ticked box empties the table once the mail is prepared.
		assertEquals(0, rows(activity));
	}

	@Test
	public void aboutShowsTheAboutText() {
		activity.findViewById(R.id.about_button).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		// The about dialog's message is the about text resource.
		assertEquals(activity.getString(R.string.alert_list_about_box_content_text), shadowOf(dialog).getMessage().toString());
	}
}
