/*
 * Shows rows of t_personalInfo in a list, one TextView per row, holding a multi-line summary that
 * retriveMsg builds from the row's columns and string resources. The cursor must carry the columns
 * account, age, sexuality, meetNumber, meetDate, state, province and accountType, plus the _id
 * that CursorAdapter needs.
 */
package com.dralezo;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.TextView;

public class PersonDatabaseAdapter extends CursorAdapter {
	private Context context = null;

	public PersonDatabaseAdapter(Context con, Cursor cur) {
		super(con, cur);
		context = con;
	}

	/**
	 * Looks up each column by name and turns stored indexes back into display strings.
	 * accountType, state and province index the same resource arrays that
	 * DiscoveryHandler.hasKnownEntries checks before a row is stored. The TextView may be null, in
	 * which case only the text is built.
	 */
	public static String retriveMsg(Cursor cursor, TextView texView,
			Context con) {
		String strAccount = cursor.getString(cursor
				.getColumnIndex("account"));
		String strAge = String.valueOf(cursor.getInt(cursor
				.getColumnIndex("age")));
		String strSex;
		// Any sexuality above zero is shown as female; zero or a negative value as male.
		if (cursor.getInt(cursor.getColumnIndex("sexuality")) > 0) {
			strSex = con.getString(R.string.radio_text_female);
		} else {
			strSex = con.getString(R.string.radio_text_male);
		}

		String strMeetTimes = String.valueOf(cursor.getInt(cursor
				.getColumnIndex("meetNumber")));
		String strLastMeetTime = cursor.getString(cursor
				.getColumnIndex("meetDate"));
		int iState = cursor.getInt(cursor.getColumnIndex("state"));
		int iProvince = cursor.getInt(cursor.getColumnIndex("province"));
		int iAcountTp = cursor.getInt(cursor.getColumnIndex("accountType"));
		
		// Male rows get blue text and all others a fixed opaque color, both at size 14 on a
		// transparent background.
		if (strSex.equals(con.getString(R.string.radio_text_male))) {
			if (texView!=null){
				texView.setBackgroundColor(Color.TRANSPARENT);
				texView.setTextColor(Color.BLUE);
				texView.setTextSize(14);
			}
		} else {
			if (texView!=null){
				texView.setBackgroundColor(Color.TRANSPARENT);
				texView.setTextColor(Color.argb(0xff, 0xff, 0xb6, 0xc1));
				texView.setTextSize(14);
			}
		}
		
		String[] strAccountTps = con.getResources().getStringArray(
				R.array.acount_type_array);
		String[] strStates = con.getResources().getStringArray(
				R.array.country_sort_options);
		String[] strStateShortNames = con.getResources().getStringArray(
				R.array.country_array_shortname);

		String strProvinceResName = "country_state_" + strStateShortNames[iState];
		int resEntryID = con.getResources().getIdentifier(strProvinceResName,
				"array", "com.dralezo");
		String[] strProvinces = con.getResources().getStringArray(resEntryID);

		String msg;
		msg = strAccountTps[iAcountTp] + " "
				+ con.getString(R.string.display_msg_account_string) + " "
				+ strAccount + "\n";
		msg += con.getString(R.string.display_msg_sex_string) + " " + strSex
				+ "\n";
		msg += con.getString(R.string.display_msg_age_string) + " " + strAge
				+ "\n";
		msg += con.getString(R.string.display_msg_where_string) + " "
				+ strStates[iState];
		// A state whose province array is empty shows no province.
		if (strProvinces.length > 0)
			msg += ", " + strProvinces[iProvince];
		msg += "\n";
		msg += con.getString(R.string.display_msg_meettimes_string) + " "
				+ strMeetTimes + "\n";
		msg += con.getString(R.string.display_msg_lasttime_string) + " "
				+ strLastMeetTime;
		return msg;

	}

	@Override
	public void bindView(View view, Context con, Cursor cursor) {
		TextView tv = (TextView) view;
		// Resolves strings with the context kept from the constructor rather than the one passed
		// in.
		tv.setText(retriveMsg(cursor, tv, this.context));
	}

	@Override
	public View newView(Context con, Cursor cursor, ViewGroup parent) {
		LayoutInflater infl = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final TextView texView = (TextView) infl.inflate(
				R.layout.simple_list_item_1, null);
		texView.setText(retriveMsg(cursor, texView, this.context));
		return texView;
	}
}
