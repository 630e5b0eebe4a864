/*
 * Static helpers shared by the Robolectric tests. newDatabase must run before an activity first
 * opens the database. saveProfile writes the six profile answers as strings into the preference
 * file PersonalConfig uses, and radio configures the one default adapter. found plays a device
 * sighting through the activity's receiver; rows counts the table, while row and shownRows read
 * the on-screen list.
 */
package com.dralezo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import java.lang.reflect.Field;

/** What the tests share: a fresh database, the own profile, the radio and the shown list. */
final class Fixture {
	/** Account "abc", age 25, sex 1, state 7, province 3, account type 2. */
	static final String OWN_NAME = "L8T3abc25100703002";

	/** DBServices keeps its first context; each test has a new application, so a new helper. */
	static void newDatabase() throws Exception {
		Field instance = DBServices.class.getDeclaredField("s_inst");
		instance.setAccessible(true);
		// Clearing the static field makes the next getSingeleton build a new instance; if the
		// field is renamed, this throws NoSuchFieldException.
		instance.set(null, null);
	}

	static void saveProfile(Context context) {
		// These values encode to OWN_NAME, and commit writes them synchronously, before the test
		// launches anything.
		context.getSharedPreferences(PersonalConfig.configFileName, Context.MODE_PRIVATE).edit()
				.putString(context.getString(R.string.person_account), "abc")
				.putString(context.getString(R.string.person_age), "25")
				.putString(context.getString(R.string.select_sexuality_option), "1")
				.putString(context.getString(R.string.selected_country_sort_option), "7")
				.putString(context.getString(R.string.select_country_states_option), "3")
				.putString(context.getString(R.string.select_account_type_option), "2").commit();
	}

	static BluetoothAdapter radio(boolean enabled, int scanMode) {
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		shadowOf(adapter).setEnabled(enabled);
		shadowOf(adapter).setScanMode(scanMode);
		// A name outside the profile format, so a test can tell whether the activity renamed the
		// adapter.
		adapter.setName("phone");
		return adapter;
	}

	static void found(Context context, String address, String name) {
		BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
		shadowOf(device).setName(name);
		// The same broadcast the system sends for a discovered device; idling runs the activity's
		// receiver before this returns.
		context.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, device));
		idle();
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	static int rows(Context context) {
		// Counts every stored row whatever the sex filter, unlike shownRows.
		return DBServices.getSingeleton(context).query("select * from t_personalInfo", null).getCount();
	}

	static TextView row(Activity activity, int position) {
		ListView list = (ListView) activity.findViewById(R.id.Personal_Imformation_List);
		// A null convertView makes the adapter build a new view; the cast requires rows to be
		// TextViews.
		return (TextView) list.getAdapter().getView(position, null, list);
	}

	static int shownRows(Activity activity) {
		return ((ListView) activity.findViewById(R.id.Personal_Imformation_List)).getAdapter().getCount();
	}

	private Fixture() {
	}
}
