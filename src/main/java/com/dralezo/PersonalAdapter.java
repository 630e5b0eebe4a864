/*
 * Holds an in-memory list of strings for a ListView and shows each entry in a newly inflated
 * TextView. Every change notifies the view.
 */
package com.dralezo;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class PersonalAdapter extends BaseAdapter {
	private List personList = null;
	private Context context = null;
	
	public PersonalAdapter(Context con) {
		personList = new ArrayList();
		context = con;
	}
	
	@Override
	public int getCount() {
		return personList.size();
	}

	@Override
	public Object getItem(int pos) {
		return personList.get(pos);
	}

	@Override
	public long getItemId(int pos) {
		// The id is just the position, so it shifts when an earlier entry is removed.
		return pos;
	}

	@Override
	public View getView(int pos, View convertView, ViewGroup parent) {
		LayoutInflater infl = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final TextView texView = (TextView) infl.inflate(
				R.layout.simple_list_item_1, null);
		texView.setText(String.valueOf(personList.get(pos)));
		return texView;
	}

	public void addText(String text) {
		personList.add(text);
		this.notifyDataSetChanged();
	}
	
	public void remove(int index) {
		// A negative index is ignored; an index at or past the end still throws
		// IndexOutOfBoundsException from the list.
		if (index<0) 
			return;
		personList.remove(index);
		this.notifyDataSetChanged();
	}
	
	public void removeAll() {
		personList.clear();
		this.notifyDataSetChanged();
	}
}
