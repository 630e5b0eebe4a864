/*
 * Stand-in for the ad SDK's AdView: a plain, empty view that main.xml inflates by its class name.
 * It shows and loads no ads.
 */
package com.google.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {
	/**
	 * Only the layout constructor exists; the ad SDK's AdView can also be built in code from an
	 * activity, ad size and ad unit id.
	 */
	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void loadAd(AdRequest request) {
		// No ad service here: nothing is loaded.
	}
}
