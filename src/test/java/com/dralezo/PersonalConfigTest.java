/*
 * Opens PersonalConfig under Robolectric and drives its preferences as their dialogs would,
 * through choose, then checks each summary and what lands in the configFileName preferences. Keys
 * come from string resources. The country decides the state list, so the order of choose calls
 * matters: a state index is judged against the country chosen at that moment.
 */
package com.dralezo;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PersonalConfigTest {
	private PersonalConfig config;

	private Preference pref(int key) {
		return config.findPreference(config.getString(key));
	}

	private String summary(int key) {
		return pref(key).getSummary().toString();
	}

	/** What the preference's dialog does when the user picks or types newValue. */
	private void choose(int key, String newValue) {
		Preference p = pref(key);
		// The listener runs before the value is set, as with a real dialog, so it sees the new
		// value while the preference still holds the old one.
		p.getOnPreferenceChangeListener().onPreferenceChange(p, newValue);
		if (p instanceof ListPreference) {
			((ListPreference) p).setValue(newValue);
		} else {
			((EditTextPreference) p).setText(newValue);
		}
	}

	@Test
	public void profileSummariesFollowChoicesAndAreStored() {
		// With nothing stored, every choice shows its first entry (China, Beijing, QQ and Male),
		// and the text fields show their prompts.
		config = Robolectric.setupActivity(PersonalConfig.class);
		assertEquals("China", summary(R.string.selected_country_sort_option));
		assertEquals("Beijing", summary(R.string.select_country_states_option));
		assertEquals("QQ", summary(R.string.select_account_type_option));
		assertEquals(config.getString(R.string.your_qq), summary(R.string.person_account));
		assertEquals(config.getString(R.string.your_age), summary(R.string.person_age));
		assertEquals("Male", summary(R.string.select_sexuality_option));

		// Country 1 is United States, whose 51 states make index 4 California; account type 2 is
		// Email and sex 1 is Female.
		choose(R.string.selected_country_sort_option, "1");
		choose(R.string.select_country_states_option, "4");
		choose(R.string.select_account_type_option, "2");
		choose(R.string.person_account, "abc");
		choose(R.string.person_age, "25");
		choose(R.string.select_sexuality_option, "1");
		assertEquals("United States", summary(R.string.selected_country_sort_option));
		ListPreference states = (ListPreference) pref(R.string.select_country_states_option);
		assertEquals(51, states.getEntries().length);
		assertEquals("California", summary(R.string.select_country_states_option));
		assertEquals("Email", summary(R.string.select_account_type_option));
		assertEquals("abc", summary(R.string.person_account));
		assertEquals("25", summary(R.string.person_age));
		assertEquals("Female", summary(R.string.select_sexuality_option));

		// Values are kept as the strings chosen, under the resource keys.
		SharedPreferences stored = config.getSharedPreferences(PersonalConfig.configFileName, Context.MODE_PRIVATE);
		assertEquals("1", stored.getString(config.getString(R.string.selected_country_sort_option), null));
		assertEquals("4", stored.getString(config.getString(R.string.select_country_states_option), null));
		assertEquals("abc", stored.getString(config.getString(R.string.person_account), null));
		assertEquals("25", stored.getString(config.getString(R.string.person_age), null));

		// A state index past the next country's list is not kept, and the screen reopens.
		choose(R.string.select_country_states_option, "50");
		// Country 0 has no state 50, so the state falls back to 0, Beijing, and 0 is stored.
		choose(R.string.selected_country_sort_option, "0");
		assertEquals("Beijing", summary(R.string.select_country_states_option));
		assertEquals("0", stored.getString(config.getString(R.string.select_country_states_option), null));
		// A fresh screen reads the stored 0 and shows Beijing again.
		config = Robolectric.setupActivity(PersonalConfig.class);
		assertEquals("Beijing", summary(R.string.select_country_states_option));
	}

	@Test
	public void countryWithoutStatesShowsNone() {
		Context context = RuntimeEnvironment.getApplication();
		// Only the country is stored; 2 is Afghanistan, which has no states.
		context.getSharedPreferences(PersonalConfig.configFileName, Context.MODE_PRIVATE).edit()
				.putString(context.getString(R.string.selected_country_sort_option), "2").commit();
		config = Robolectric.setupActivity(PersonalConfig.class);
		assertEquals("Afghanistan", summary(R.string.selected_country_sort_option));
		assertEquals(0, ((ListPreference) pref(R.string.select_country_states_option)).getEntries().length);
		// An empty state list shows the none text as its summary.
		assertEquals(config.getString(R.string.radio_text_none), summary(R.string.select_country_states_option));
	}
}
