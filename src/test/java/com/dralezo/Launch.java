/*
 * Finds the launcher activity from the package's launch intent, builds it through setup with that
 * intent and drains the main looper. It then prints the views under SearchLayout, any dialog still
 * showing and the activity started next. print walks the tree depth first: it prints text views
 * with their check state and expands list rows rather than the list's children.
 */
package com.dralezo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The start: launches the app as a phone's launcher would, with Robolectric as the host, and
 * prints what the screen shows. Not a test: it asserts nothing and the suite leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {
	@Test
	public void start() throws Exception {
		// Null when the manifest declares no launcher activity, which makes the next line throw.
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.dralezo");
		// asSubclass throws ClassCastException if the component is not an Activity.
		Class<? extends Activity> main = Class.forName(launch.getComponent().getClassName())
				.asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(main, launch).setup().get();
		shadowOf(Looper.getMainLooper()).idle();

		System.out.println("== " + activity.getTitle() + " (" + main.getSimpleName() + ")");
		print(activity.findViewById(R.id.SearchLayout));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		if (dialog != null && dialog.isShowing()) {
			System.out.println("dialog: " + shadowOf(dialog).getTitle() + " " + shadowOf(dialog).getMessage());
		}
		// getNextStartedActivity removes the intent it returns; null means nothing was started.
		Intent next = shadowOf(activity).getNextStartedActivity();
		if (next != null) {
			System.out.println("started next: " + next.getComponent().getClassName());
		}
	}

	private static void print(View view) {
		// ListView is a ViewGroup and CompoundButton is a TextView, so the more specific checks
		// must come first.
		if (view instanceof ListView) {
			ListView list = (ListView) view;
			System.out.println("list of met people: " + list.getAdapter().getCount() + " rows");
			for (int i = 0; i < list.getAdapter().getCount(); i++) {
				TextView row = (TextView) list.getAdapter().getView(i, null, list);
				// Each row prints on one line, with its own lines joined by " | ".
				System.out.println("  - " + row.getText().toString().replace("\n", " | "));
			}
		} else if (view instanceof TextView) {
			String checked = view instanceof CompoundButton
					? (((CompoundButton) view).isChecked() ? " (x)" : " ( )") : "";
			System.out.println(view.getClass().getSimpleName() + ": " + ((TextView) view).getText() + checked);
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		} else {
			// Other leaf views show only their class name.
			System.out.println(view.getClass().getSimpleName());
		}
	}
}
