/*
 * Checks how RamdomExchangeActivity handles the Bluetooth radio when Robolectric builds and
 * resumes it. It renames a discoverable adapter to the encoded saved profile, asks to become
 * discoverable when the radio is off or only connectable, reports a missing radio, and keeps
 * discovery running only while resumed. Each test saves the profile and sets the shared default
 * adapter before launch, because the activity reads both while it is set up. Dialog answers go
 * through clickShown, which presses a button on the newest AlertDialog and then drains the main
 * looper, so the button's posted work has run before the next assert.
 */
package com.dralezo;

import static com.dralezo.Fixture.OWN_NAME;
import static com.dralezo.Fixture.idle;
import static com.dralezo.Fixture.radio;
import static com.dralezo.Fixture.saveProfile;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.os.Looper;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBluetoothAdapter;

@RunWith(RobolectricTestRunner.class)
public class BluetoothNameTest {
	@Before
	public void start() throws Exception {
		// Runs before each test and ahead of any launch, so the activity built next opens the
		// database through a helper made for this test's application.
		Fixture.newDatabase();
	}

	/**
	 * setup() takes the activity through create, start and resume, so its profile and radio checks
	 * have already run when this returns.
	 */
	private static ActivityController<RamdomExchangeActivity> launch() {
		return Robolectric.buildActivity(RamdomExchangeActivity.class).setup();
	}

	private static void clickShown(int button) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Fails unless the newest dialog is still up, so a test cannot press a button on one that
		// is already dismissed.
		assertTrue(dialog.isShowing());
		dialog.getButton(button).performClick();
		idle();
	}

	@Test
	public void discoverableAdapterTakesTheEncodedProfile() {
		saveProfile(RuntimeEnvironment.getApplication());
		BluetoothAdapter adapter = radio(true, BluetoothAdapter.SCAN_MODE_CONNECTABLE_DISCOVERABLE);
		launch();
		// With the radio on and discoverable, no dialog appears and the name changes from "phone"
		// to the profile encoding.
		assertEquals(OWN_NAME, adapter.getName());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void missingAccountOpensProfile() {
		RamdomExchangeActivity activity = launch().get();
		// No profile was saved, so the first activity started is the profile screen.
		assertEquals(PersonalConfig.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void bluetoothOffOrHiddenAsksToBeDiscoverableAndCancelFinishes() {
		saveProfile(RuntimeEnvironment.getApplication());
		radio(false, BluetoothAdapter.SCAN_MODE_NONE);
		ActivityController<RamdomExchangeActivity> off = launch();
		assertEquals(off.get().getString(R.string.alert_startbluetooth_discover_info),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		clickShown(AlertDialog.BUTTON_POSITIVE);
		ShadowActivity.IntentForResult request = shadowOf(off.get()).getNextStartedActivityForResult();
		assertEquals(BluetoothAdapter.ACTION_REQUEST_DISCOVERABLE, request.intent.getAction());
		// receiveResult later finds this request code through request.intent.
		assertEquals(2, request.requestCode);
		// The first activity is destroyed before the second launch, so only the second is resumed
		// on the same default adapter.
		off.pause().stop().destroy();

		BluetoothAdapter adapter = radio(true, BluetoothAdapter.SCAN_MODE_CONNECTABLE);
		RamdomExchangeActivity hidden = launch().get();
		clickShown(AlertDialog.BUTTON_NEGATIVE);
		assertTrue(hidden.isFinishing());
		// Refusing leaves the name that radio() set, so an only-connectable adapter is not renamed
		// before the user agrees.
		assertEquals("phone", adapter.getName());
	}

	@Test
	public void noBluetoothShowsItsDialogWhoseOkFinishes() {
		// With support turned off, Robolectric reports no default adapter, so radio() is not
		// called here.
		ShadowBluetoothAdapter.setIsBluetoothSupported(false);
		saveProfile(RuntimeEnvironment.getApplication());
		ActivityController<RamdomExchangeActivity> controller = launch();
		assertEquals(controller.get().getString(R.string.bluetooth_dont_have_string),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		clickShown(AlertDialog.BUTTON_POSITIVE);
		assertTrue(controller.get().isFinishing());
		controller.pause();
	}

	@Test
	public void discoverableAnswerRenamesOrRefusalFinishes() {
		saveProfile(RuntimeEnvironment.getApplication());
		BluetoothAdapter adapter = radio(false, BluetoothAdapter.SCAN_MODE_NONE);
		RamdomExchangeActivity activity = launch().get();
		clickShown(AlertDialog.BUTTON_POSITIVE);
		ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();

		// An accepted discoverable request returns the duration in seconds as its result code,
		// here 120. The activity then renames the adapter and stays open; the result 0 below is a
		// refusal.
		shadowOf(activity).receiveResult(request.intent, 120, null);
		assertEquals(OWN_NAME, adapter.getName());
		assertFalse(activity.isFinishing());

		shadowOf(activity).receiveResult(request.intent, 0, null);
		assertEquals(activity.getString(R.string.bluetooth_dont_start_string),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		clickShown(AlertDialog.BUTTON_POSITIVE);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void discoveryRunsWhileResumedAndRestartsEveryTick() {
		saveProfile(RuntimeEnvironment.getApplication());
		BluetoothAdapter adapter = radio(true, BluetoothAdapter.SCAN_MODE_CONNECTABLE_DISCOVERABLE);
		ActivityController<RamdomExchangeActivity> controller = launch();
		// Discovery has started during setup because the radio is on.
		assertTrue(adapter.isDiscovering());

		adapter.cancelDiscovery();
		// Advancing the looper by one DiscoveryHandler.timeInterval lets the tick restart the scan
		// that was cancelled.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(DiscoveryHandler.timeInterval));
		assertTrue(adapter.isDiscovering());

		controller.pause();
		// Pausing cancels discovery, and the following tick does not restart it.
		assertFalse(adapter.isDiscovering());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(DiscoveryHandler.timeInterval));
		assertFalse(adapter.isDiscovering());
	}
}
