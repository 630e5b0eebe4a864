package com.dralezo;

import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.ads.AdRequest;
import com.google.ads.AdView;

public class RamdomExchangeActivity extends Activity {
	private String m_bluetoothID = "";
	private DiscoveryHandler m_discoverhandle = null;

	// when this activity start a sub Activity which start for
	// result,this method called when the sub-activity over.
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 2 is the one passed with ACTION_REQUEST_DISCOVERABLE in
		// verifyBlueteethName. RESULT_CANCELED (0) means the user refused. Any other value is the
		// granted discoverable time in seconds, so every nonzero code counts as accepted.
		switch (requestCode) {
		case 2:// request for making the device discoverable
			if (resultCode == RESULT_CANCELED) {// can not start bluetooth, user refuase to
									// open bluetooth.
				new AlertDialog.Builder(RamdomExchangeActivity.this)
						.setTitle(R.string.bluetooth_dont_start_string)
						.setPositiveButton(
								R.string.alert_dialog_ok_string,
								new DialogInterface.OnClickListener() {

									public void onClick(DialogInterface arg0,
											int arg1) {
										RamdomExchangeActivity.this.finish();
									}
								}).show();
			} else {// the bluetooth have been opened by
					// user.
				BluetoothAdapter ba = BluetoothAdapter.getDefaultAdapter();
				// setName is only tried when the name differs, and the dialog only shows when that
				// rename fails. m_bluetoothID was filled by the last verifyBlueteethName call in
				// onResume.
				if (!ba.getName().equals(m_bluetoothID)
						&& !ba.setName(m_bluetoothID)) {
					String msg = getResources().getString(
							R.string.alert_list_manual_set_bluetooth_name);
					msg = msg + " ";
					msg = msg + m_bluetoothID;
					new AlertDialog.Builder(this).setMessage(msg)
							.setPositiveButton(
									R.string.alert_dialog_ok_string,
									new DialogInterface.OnClickListener() {

										public void onClick(DialogInterface arg0,
												int arg1) {
											RamdomExchangeActivity.this.finish();
										}
									}).show();
				}
			}
			break;
		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		Init();
		// Create an ad.
		AdView adView = (AdView) findViewById(R.id.adView);
		// Initiate a generic request to load it with an ad.
		adView.loadAd(new AdRequest());
	}

	public void setListViewData(String sql) {
		DBServices dbServ = DBServices.getSingeleton(this);
		Cursor cursor = null;
		// An empty string selects the default query; any other text is run as given.
		if (sql.length() == 0) {// use default sql
			// The id column is aliased to _id because a CursorAdapter needs that column. Newest
			// meetings are listed first.
			cursor = dbServ
					.query("select id as _id,blueID,account,age,sexuality,state,province,accountType,meetNumber, meetDate from t_personalInfo order by meetDate desc",
							null);
		} else {
			cursor = dbServ.query(sql, null);
		}
		PersonDatabaseAdapter pda = new PersonDatabaseAdapter(this, cursor);
		ListView lv = (ListView) findViewById(R.id.Personal_Imformation_List);
		// The replaced adapter's cursor is closed once the new one is set.
		PersonDatabaseAdapter old = (PersonDatabaseAdapter) lv.getAdapter();
		lv.setAdapter(pda);
		if (old != null)
			old.getCursor().close();
	}

	public void Init() {
		Log.d("init", "init method called.");
		// register set personal configuration button onclickListener
		Button setBtn = (Button) findViewById(R.id.Config_Button);
		setBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View btn) {
				Intent setIntent = new Intent(RamdomExchangeActivity.this,
						PersonalConfig.class);
				RamdomExchangeActivity.this.startActivity(setIntent);
			}
		});

		// Construct the discoverhandler object
		m_discoverhandle = new DiscoveryHandler(this);

		// setting the sex button group listener,do show the selected opinion.
		RadioGroup sexRadio = (RadioGroup) findViewById(R.id.radioGroupSexFilter);
		sexRadio.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			public void onCheckedChanged(RadioGroup radioGp, int index) {
				String sql = "select id as _id,blueID,account,age,sexuality,state,province,accountType,meetNumber, meetDate from t_personalInfo";
				// Any other checked id, such as the all option, adds no where clause, so every row
				// is shown.
				if (index == R.id.Radio_male) {
					sql += " where sexuality=0";
				} else if (index == R.id.radio_female) {
					sql += " where sexuality=1";
				}

				sql += " order by meetDate desc";
				setListViewData(sql);
			}
		});

		// Install send persons information function button
		Button btnSendEmail = (Button) findViewById(R.id.button_send_email);
		btnSendEmail.setOnClickListener(new View.OnClickListener() {
			public void onClick(View btn) {
				final LinearLayout sendEmailLay = (LinearLayout)getLayoutInflater().inflate(R.layout.send_email_dialog, null);
				TextView textView = (TextView) sendEmailLay
						.findViewById(R.id.send_email_box_textview);
				textView.setText(R.string.send_email_box_intro_text);

				// builder a alert dialog that do allow user yes button.
				new AlertDialog.Builder(RamdomExchangeActivity.this)
						.setTitle(R.string.send_email_box_title_text)
						.setView(sendEmailLay)
						.setPositiveButton(
								R.string.alert_dialog_ok_string,
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface diag,
											int arg1) {

										CheckBox clearBox = (CheckBox) sendEmailLay
												.findViewById(R.id.send_email_box_checkbox);

										DBServices dbServ = DBServices
												.getSingeleton(RamdomExchangeActivity.this);
										
										String querySql = "select * from t_personalInfo";
										
										Cursor result = dbServ.query(querySql, null);

										StringBuilder strSendContent = new StringBuilder();
										// An empty table produces an empty mail body; each person
										// takes one line.
										while (result.moveToNext()) {
											strSendContent.append(PersonDatabaseAdapter.retriveMsg(result, null, RamdomExchangeActivity.this));
											strSendContent.append("\n");
										}
										result.close();

										Intent sendEmailIntent = new Intent(Intent.ACTION_SEND);
										sendEmailIntent.putExtra(Intent.EXTRA_TEXT,
												strSendContent.toString());
										sendEmailIntent.setType("text/plain");
										startActivity(Intent.createChooser(
												sendEmailIntent, "select send client"));

										// The delete runs as soon as the chooser is launched,
										// since startActivity returns at once. It does not depend
										// on what the user does in the chooser.
										if (clearBox.isChecked()) {
											String sql = "delete from t_personalInfo";
											dbServ.execSQL(sql, new Object[] {});
										}
									}
								}).show();

			}
		});

		// Register Listener for the about button.
		// this button will display the about information for this application.
		Button btnAbout = (Button) findViewById(R.id.about_button);
		btnAbout.setOnClickListener(new View.OnClickListener() {

			public void onClick(View arg0) {
				// builder a alert dialog that do allow user yes button.
				new AlertDialog.Builder(RamdomExchangeActivity.this)
						.setTitle(R.string.About_Button_Text)
						.setMessage(
								R.string.alert_list_about_box_content_text)
						.setPositiveButton(
								R.string.alert_dialog_ok_string, null).show();
			}
		});
	}

	@Override
	protected void onStart() {
		super.onStart();

	}

	@Override
	protected void onResume() {
		// The list is reloaded on every resume, so rows changed while paused become visible.
		setListViewData("");
		// Verify whether the blueteeth name correct.
		verifyBlueteethName();
		// The search starts whatever verifyBlueteethName returned. It is stopped again in onPause.
		m_discoverhandle.startSearchDevice();
		super.onResume();
	}

	@Override
	protected void onPause() {
		// Pairs with startSearchDevice in onResume, so the search runs only while the activity is
		// in front.
		m_discoverhandle.stopSearchDevice();
		super.onPause();
	}

	/*
	 * verifyBlueteethName: verify whether the bluetooth name is have been set
	 * correctly.
	 */
	public Boolean verifyBlueteethName() {
		// Returns false when the user was sent to configuration, has no adapter, has Bluetooth
		// off, or the rename failed; otherwise true.
		Boolean b = true;
		// load the default person configuration information from the
		// application's private preferences
		SharedPreferences configPre = getSharedPreferences(
				PersonalConfig.configFileName, MODE_PRIVATE);
		String account = configPre.getString(
				getString(R.string.person_account), "");
		String age = configPre.getString(getString(R.string.person_age), "");
		String sex = configPre.getString(
				getString(R.string.select_sexuality_option), "0");
		String state = configPre.getString(
				getString(R.string.selected_country_sort_option), "0");
		String province = configPre.getString(
				getString(R.string.select_country_states_option), "0");
		String accountType = configPre.getString(
				getString(R.string.select_account_type_option), "0");

		Log.d("account", "the account is: " + account + " age: " + age
				+ " sex: " + sex + " state: " + state);

		// if account or age is empty, user must set them to build the
		// default name for bluetooth device
		if (account.length() == 0 || age.length() == 0) {
			// start the personal configuration activity
			Intent setIntent = new Intent(this, PersonalConfig.class);
			startActivity(setIntent);

			b = false;
		} else {
			// Stored values must be decimal integer strings, or Integer.valueOf throws
			// NumberFormatException. Account and age default to "" so that unset values send the
			// user to PersonalConfig instead.
			int iAge = Integer.valueOf(age);
			int iSex = Integer.valueOf(sex);
			int iState = Integer.valueOf(state);
			int iProvince = Integer.valueOf(province);
			int iAcountType = Integer.valueOf(accountType);

			// encode the information to the info class.
			PersonalInfo pi = new PersonalInfo(account, iAge, iSex, iState,
					iAcountType, iProvince);

			String bID = pi.encodeInfomation();
			// Kept so onActivityResult can apply the same name once the user has turned on
			// Bluetooth.
			m_bluetoothID = bID;
			Log.d("Blueteech", "the bid is: " + bID);

			// test whether the bluetooth have been opened
			BluetoothAdapter ba = BluetoothAdapter.getDefaultAdapter();
			// getDefaultAdapter returns null when the device has no Bluetooth hardware.
			if (ba == null) {// have no bluetooth
				new AlertDialog.Builder(RamdomExchangeActivity.this)
						.setTitle(R.string.bluetooth_dont_have_string)
						.setPositiveButton(
								R.string.alert_dialog_ok_string,
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface arg0,
											int arg1) {
										RamdomExchangeActivity.this.finish();
									}
								}).show();
				b = false;
			} else if (ba.isEnabled() == false) {// the bluetooth device is
													// not enabled
				new AlertDialog.Builder(RamdomExchangeActivity.this)
						.setTitle(R.string.alert_list_common_box_title_text)
						.setMessage(
								R.string.alert_startbluetooth_discover_info)
						.setPositiveButton(
								R.string.alert_dialog_ok_string,
								new DialogInterface.OnClickListener() {

									public void onClick(DialogInterface arg0,
											int arg1) {
										// A discoverable request also switches Bluetooth on when
										// it is off, so one request covers both cases.
										Intent enableDiscover = new Intent(
												BluetoothAdapter.ACTION_REQUEST_DISCOVERABLE);
										startActivityForResult(enableDiscover,
												2);
									}
								})
						.setNegativeButton(R.string.alert_dialog_cancel_string,
								new DialogInterface.OnClickListener() {

									public void onClick(DialogInterface arg0,
											int arg1) {
										RamdomExchangeActivity.this.finish();
									}
								}).show();
				b = false;
			} else if (ba.isEnabled() == true
					&& ba.getScanMode() != BluetoothAdapter.SCAN_MODE_CONNECTABLE_DISCOVERABLE) {
				// User have not consent to start search masthead
				new AlertDialog.Builder(RamdomExchangeActivity.this)
						.setTitle(R.string.alert_list_common_box_title_text)
						.setMessage(
								R.string.alert_startbluetooth_discover_info)
						.setPositiveButton(
								R.string.alert_dialog_ok_string,
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface arg0,
											int arg1) {
										Intent enableDiscover = new Intent(
												BluetoothAdapter.ACTION_REQUEST_DISCOVERABLE);
										startActivityForResult(enableDiscover,
												2);
									}
								})
						.setNegativeButton(R.string.alert_dialog_cancel_string,
								new DialogInterface.OnClickListener() {

									public void onClick(DialogInterface arg0,
											int arg1) {
										RamdomExchangeActivity.this.finish();
									}
								}).show();
				// The result stays true here although the discoverable dialog is shown. The
				// adapter name is not compared in this branch; that happens in onActivityResult
				// after the user agrees.
				b = true;
			} else if (!ba.getName().equals(bID) && !ba.setName(bID)) {
				String msg = getResources().getString(
						R.string.alert_list_manual_set_bluetooth_name);
				msg = msg + " ";
				msg = msg + m_bluetoothID;
				new AlertDialog.Builder(this)
						.setMessage(msg)
						.setPositiveButton(R.string.alert_dialog_ok_string,
								new DialogInterface.OnClickListener() {

									public void onClick(DialogInterface arg0,
											int arg1) {
										RamdomExchangeActivity.this.finish();
									}
								}).show();
				b = false;
			}
		}

		return b;
	}
}
