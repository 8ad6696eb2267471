/*
 * Builds an alert dialog on the given activity from string resources and shows it; the OK button
 * has no listener, so a tap only dismisses it.
 */
package com.galdetro.flashlightledhd;

import android.app.Activity;
import android.app.AlertDialog;

/**
 * The info dialog: the app's name, a short text about it and one button that closes it.
 */
public class viewDialog {

	public void showDialog(Activity activity){
		new AlertDialog.Builder(activity)
			.setTitle(R.string.app_name)
			.setMessage(R.string.info_text)
			.setPositiveButton(android.R.string.ok, null)
			.show();
	}
}
