/*
 * Runs repeated Bluetooth discovery and records each found device whose name decodes as a
 * PersonalInfo in the shared database, then refreshes the activity's list. The constructor
 * registers the found-device receiver and gets the DBServices singleton. startSearchDevice starts
 * a scan and schedules run on the Handler, and run restarts discovery and reschedules itself while
 * the activity's name check passes. stopSearchDevice removes the pending run and cancels
 * discovery. The Activity given must be a RamdomExchangeActivity, since run and the receiver both
 * cast it.
 */
package com.dralezo;

import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.database.Cursor;
import android.os.Handler;
import android.text.format.Time;
import android.util.Log;
import android.widget.RadioGroup;

public class DiscoveryHandler implements Runnable {
	/**
	 * 60 * 5 * 60 = 18000, so a scan restarts every 18 seconds.
	 */
	public static final int timeInterval = 60 * 5 * 60; // search interval in milliseconds
	Handler handl = null;
	Activity context = null;
	BluetoothAdapter bluetooth = null;
	DBServices dbServ = null;
	/**
	 * Once the row count exceeds this, found devices are no longer recorded.
	 */
	private final static int KS_MAXNUMBEROFROWS = 200;

	BroadcastReceiver foundRecv = new BroadcastReceiver() {

		@Override
		public void onReceive(Context con, Intent it) {
			BluetoothDevice device = it
					.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
			// The device's broadcast name carries the encoded profile, and the whole name is
			// stored as blueID. A profile with any changed field is therefore stored as a new row.
			String personID = device.getName();
			if (personID != null && personID.length() != 0) {
				PersonalInfo pi = new PersonalInfo();
				if (pi.decodeInformation(personID) && hasKnownEntries(pi)) {
					// check database 
					String strQueryRows = "select * from t_personalInfo";
					Cursor curRows = dbServ.query(strQueryRows, null);
					int iCurRows = curRows.getCount();
					// Over the limit, neither an insert nor a meeting update is written, but the
					// list below is still refreshed.
					if (iCurRows > KS_MAXNUMBEROFROWS) {
						curRows.close();
						// the list is full, prompt the user instead of recording the device
						new AlertDialog.Builder(con)
						.setTitle(R.string.alert_list_common_box_title_text)
						.setMessage(R.string.alert_list_full_box_intro_text)
						.setPositiveButton(R.string.alert_dialog_ok_string,null)
						.show();
					} else {
						curRows.close();
						String strQuery = "select id as _id,blueID,account,age,sexuality,state,province,accountType,meetNumber, strftime('%Y-%m-%d',meetDate) as formatDate from t_personalInfo where blueID = ?";
						Cursor curResult = dbServ.query(strQuery, new String[] { personID });
						String sql;
						// No row has this name yet, so one is inserted with meetNumber 1 and the
						// current local time.
						if (curResult.getCount() == 0) {
							sql = "insert into t_personalInfo(blueID,account,age,sexuality,state,province,accountType,meetNumber,meetDate) values(?,?,?,?,?,?,?,1,datetime('now','localtime'))";
							dbServ.execSQL(sql, new Object[] { personID,
									pi.account, pi.age, pi.sexulity, pi.state,
									pi.province, pi.accountType, });
						} else {
							curResult.moveToFirst();
							int idx = curResult.getColumnIndex("meetNumber");
							int meettimes = curResult.getInt(idx);
							String lastDate = curResult
									.getString(curResult
											.getColumnIndex("formatDate"));
							// lastDate comes from strftime on the stored local time and curDate
							// from the device clock, both as year-month-day, so they compare as
							// plain strings.
							Time curTime = new Time();
							curTime.setToNow();
							String curDate = curTime.format("%Y-%m-%d");
							Log.d("CurTime", curDate);
							// count at most one meeting per day
							if (!curDate.equals(lastDate)) {
								meettimes++;
							}

							sql = "update t_personalInfo set meetNumber=?, meetDate=datetime('now','localtime') where blueID=?";
							dbServ.execSQL(sql, new Object[] { meettimes, personID });
						}
						curResult.close();
					}

					// display the view
					RamdomExchangeActivity reAct = (RamdomExchangeActivity) context;
					int selID = ((RadioGroup) reAct
							.findViewById(R.id.radioGroupSexFilter))
							.getCheckedRadioButtonId();
					// With neither sex radio button checked, no where clause is added and all rows
					// are shown.
					String sqlDisplay = "select id as _id,blueID,account,age,sexuality,state,province,accountType,meetNumber, meetDate from t_personalInfo";
					if (selID == R.id.Radio_male) {
						sqlDisplay += " where sexuality=0";
					} else if (selID == R.id.radio_female) {
						sqlDisplay += " where sexuality=1";
					}
					sqlDisplay += " order by meetDate desc";
					reAct.setListViewData(sqlDisplay);
				}
			}
		}
	};

	/**
	 * Accepts only profiles whose indexes fit the resource arrays that
	 * PersonDatabaseAdapter.retriveMsg later indexes directly, so every stored row can be
	 * displayed. Age and sexuality are not checked.
	 */
	private boolean hasKnownEntries(PersonalInfo pi) {
		Resources res = context.getResources();
		String[] accountTps = res.getStringArray(R.array.acount_type_array);
		String[] states = res.getStringArray(R.array.country_sort_options);
		String[] stateShortNames = res.getStringArray(R.array.country_array_shortname);
		if (pi.accountType < 0 || pi.accountType >= accountTps.length)
			return false;
		if (pi.state < 0 || pi.state >= states.length
				|| pi.state >= stateShortNames.length)
			return false;
		int resEntryID = res.getIdentifier("country_state_"
				+ stateShortNames[pi.state], "array", "com.dralezo");
		if (resEntryID == 0)
			return false;
		String[] provinces = res.getStringArray(resEntryID);
		// An empty province array for the state accepts any province, which matches the display:
		// it skips the province in that case.
		return provinces.length == 0
				|| (pi.province >= 0 && pi.province < provinces.length);
	}

	public DiscoveryHandler(Activity ac) {
		handl = new Handler();
		context = ac;
		bluetooth = BluetoothAdapter.getDefaultAdapter();
		dbServ = DBServices.getSingeleton(context);
		IntentFilter foundFilter = new IntentFilter(
				BluetoothDevice.ACTION_FOUND);
		context.registerReceiver(foundRecv, foundFilter);
	}

	@Override
	public void run() {
		RamdomExchangeActivity reAct = (RamdomExchangeActivity) context;
		// If the check fails, run does not repost itself, and periodic scanning stops until
		// startSearchDevice is called again.
		if (reAct.verifyBlueteethName()) {
			// Cancelling first stops any scan still running from the last round before a new one
			// starts.
			bluetooth.cancelDiscovery();
			bluetooth.startDiscovery();
			handl.postDelayed(this, timeInterval);
		}
	}

	public void startSearchDevice() {
		// Without Bluetooth there is nothing to search; verifyBlueteethName has shown its dialog.
		if (bluetooth == null)
			return;
		handl.postDelayed(this, timeInterval);
		bluetooth.startDiscovery();
	}

	public void stopSearchDevice() {
		handl.removeCallbacks(this);
		if (bluetooth != null)
			bluetooth.cancelDiscovery();
	}
}
