/*
 * Checks PersonalAdapter's text rows: an index of -1 is ignored, remove(0) moves "second" to
 * position 0, and removeAll empties the adapter.
 */
package com.dralezo;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PersonalAdapterTest {
	@Test
	public void rowsFollowAddRemoveAndRemoveAll() {
		PersonalAdapter adapter = new PersonalAdapter(RuntimeEnvironment.getApplication());
		adapter.addText("first");
		adapter.addText("second");
		adapter.remove(-1);
		assertEquals(2, adapter.getCount());
		adapter.remove(0);
		assertEquals(1, adapter.getCount());
		assertEquals("second", ((TextView) adapter.getView(0, null, null)).getText().toString());
		adapter.removeAll();
		assertEquals(0, adapter.getCount());
	}
}
