/*
 * Edits the user's own profile in the shared preferences file named by configFileName and keeps
 * each preference's summary showing its current value. For every preference, onCreate reads the
 * stored value, calls its change listener once to set the summary, and then registers the
 * listener. The activity itself listens to the country preference. It refills the state list's
 * entries and values from resource arrays named after the country's short name, and resets the
 * state when a different country is picked.
 */
package com.dralezo;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.Preference.OnPreferenceChangeListener;
import android.preference.PreferenceActivity;

public class PersonalConfig extends PreferenceActivity implements
		OnPreferenceChangeListener {
	public static final String configFileName = "personalConfig";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set before the XML is loaded, so every preference below reads and writes this file.
		getPreferenceManager().setSharedPreferencesName(configFileName);
		addPreferencesFromResource(R.xml.personal);

		// ======================== processing for account countries ============================
		String countryPrefKeyName = getResources().getString(
				R.string.selected_country_sort_option);
		Preference countryPref = findPreference(countryPrefKeyName);
		// All keys live in one SharedPreferences file, so this object is reused to read every
		// stored value below.
		SharedPreferences countrySharePref = countryPref
				.getSharedPreferences();
		String selCountry = countrySharePref.getString(countryPrefKeyName, "0");
		// Passing the stored value skips the reset branch in onPreferenceChange, which matters
		// because the state preference has no listener yet at this point. The call also fills the
		// state entries before the state summary is set.
		onPreferenceChange(countryPref, selCountry);
		countryPref.setOnPreferenceChangeListener(this);

		// ======================= processing for account accountType ================================
		String accountTypePrefKeyName = getResources().getString(
				R.string.select_account_type_option);
		Preference accountTypePref = findPreference(accountTypePrefKeyName);
		OnPreferenceChangeListener accountTypeListener = new OnPreferenceChangeListener() {

			@Override
			public boolean onPreferenceChange(Preference pref, Object newValue) {
				// The stored value is the decimal index into acount_type_array; a non-numeric
				// value throws NumberFormatException.
				int idx = Integer.valueOf((String) newValue);
				String[] accountTpArray = getResources().getStringArray(
						R.array.acount_type_array);
				pref.setSummary(accountTpArray[idx]);
				return true;
			}

		};

		String selAccountTP = countrySharePref.getString(accountTypePrefKeyName,
				"0");
		accountTypeListener.onPreferenceChange(accountTypePref,
				selAccountTP);
		accountTypePref.setOnPreferenceChangeListener(accountTypeListener);

		// ============================ processing for account ============================================
		String accountPrefKeyName = getResources().getString(
				R.string.person_account);
		Preference accountPref = findPreference(accountPrefKeyName);
		OnPreferenceChangeListener accountListener = new OnPreferenceChangeListener() {

			@Override
			public boolean onPreferenceChange(Preference pref, Object newValue) {
				String name = String.valueOf(newValue);
				// An empty account shows a prompt string instead of a blank summary.
				if (name.length() == 0)
					pref.setSummary(R.string.your_qq);
				else
					pref.setSummary(name);
				return true;
			}

		};

		String selAccount = countrySharePref.getString(accountPrefKeyName, "");
		accountListener.onPreferenceChange(accountPref, selAccount);
		accountPref.setOnPreferenceChangeListener(accountListener);

		// ============================ processing for age =================================================
		String agePrefKeyName = getResources().getString(R.string.person_age);
		Preference agePref = findPreference(agePrefKeyName);
		OnPreferenceChangeListener ageListener = new OnPreferenceChangeListener() {

			@Override
			public boolean onPreferenceChange(Preference pref, Object newValue) {
				String name = String.valueOf(newValue);
				if (name.length() == 0)
					pref.setSummary(R.string.your_age);
				else
					pref.setSummary(name);
				return true;
			}

		};

		String selAge = countrySharePref.getString(agePrefKeyName, "");
		ageListener.onPreferenceChange(agePref, selAge);
		agePref.setOnPreferenceChangeListener(ageListener);

		// ============================ processing for sex =================================================
		String sexPrefKeyName = getResources().getString(
				R.string.select_sexuality_option);
		Preference sexPref = findPreference(sexPrefKeyName);
		OnPreferenceChangeListener sexListener = new OnPreferenceChangeListener() {

			@Override
			public boolean onPreferenceChange(Preference pref, Object newValue) {
				String stridx = String.valueOf(newValue);
				int idx = Integer.valueOf(stridx);
				String[] sexArray = getResources().getStringArray(
						R.array.sexuality_array);
				pref.setSummary(sexArray[idx]);
				return true;
			}

		};

		String selSex = countrySharePref.getString(sexPrefKeyName, "0");
		sexListener.onPreferenceChange(sexPref, selSex);
		sexPref.setOnPreferenceChangeListener(sexListener);

		// ============================ processing for states ==============================================
		String statePrefKeyName = getResources().getString(
				R.string.select_country_states_option);
		Preference statePref = findPreference(statePrefKeyName);
		OnPreferenceChangeListener stateListener = new OnPreferenceChangeListener() {
			@Override
			public boolean onPreferenceChange(Preference pref, Object newValue) {
				// The stored value indexes the entries directly, which holds only when the entry
				// values are their positions as decimal strings.
				String stridx = String.valueOf(newValue);
				int idx = Integer.valueOf(stridx);
				ListPreference ll = (ListPreference) pref;
				CharSequence[] stateArray = ll.getEntries();
				// An empty entry list is shown as none instead of being indexed.
				if (stateArray.length != 0) {
					pref.setSummary(stateArray[idx]);
				} else {
					pref.setSummary(R.string.radio_text_none);
				}

				return true;
			}
		};

		String selState = countrySharePref.getString(statePrefKeyName, "0");
		stateListener.onPreferenceChange(statePref, selState);
		statePref.setOnPreferenceChangeListener(stateListener);

	}

	@Override
	public boolean onPreferenceChange(Preference pref, Object newValue) {
		String[] countryArray = getResources().getStringArray(
				R.array.country_array_shortname);
		int idx = Integer.valueOf((String) newValue);
		String selCountry = countryArray[idx];
		selCountry = "country_state_" + selCountry;
		int resEntryID = getResources().getIdentifier(selCountry, "array",
				"com.dralezo");
		// The values array has the same name with _values appended. Both arrays must exist,
		// otherwise the state list keeps its previous entries.
		selCountry = selCountry + "_values";
		int resEntryValueID = getResources().getIdentifier(selCountry, "array",
				"com.dralezo");
		String statePrefKeyName = getResources().getString(
				R.string.select_country_states_option);
		ListPreference statePref = (ListPreference) findPreference(statePrefKeyName);
		if (resEntryID != 0 && resEntryValueID != 0) {
			String[] statesArray = getResources().getStringArray(resEntryID);
			String[] statesValues = getResources().getStringArray(
					resEntryValueID);
			statePref.setEntries(statesArray);
			statePref.setEntryValues(statesValues);
		}
		// A country other than the stored one starts its states again at the first, so no index
		// past the new list is kept; onCreate passes the stored country and keeps the state.
		if (!newValue.equals(pref.getSharedPreferences().getString(pref.getKey(), "0"))) {
			statePref.setValue("0");
			// The state listener is called directly because setValue does not invoke change
			// listeners, so the summary would otherwise still show the old state.
			statePref.getOnPreferenceChangeListener().onPreferenceChange(statePref, "0");
		}

		String[] fullNameCountry = getResources().getStringArray(
				R.array.country_sort_options);
		// The summary uses the full-name array at the same index as the short-name array, so the
		// two arrays must be in the same order.
		pref.setSummary(fullNameCountry[idx]);
		return true;
	}
}
