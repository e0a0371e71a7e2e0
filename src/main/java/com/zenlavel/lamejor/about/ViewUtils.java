/*
 * Shows a message either as a long toast on the application context, which needs no activity, or
 * as an alert with one OK button on a given activity.
 */
package com.zenlavel.lamejor.about;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.Toast;

import com.zenlavel.lamejor.R;
import com.zenlavel.lamejor.RadioApplication;

/**
 * Small helpers for showing messages to the user.
 */
public class ViewUtils {

	public static void showToast(String message) {
		Toast.makeText(RadioApplication.getInstance(), message, Toast.LENGTH_LONG).show();
	}

	/**
	 * Shows the message in an alert whose OK button runs the listener.
	 */
	public static void showOkDialog(Activity activity, int messageId, DialogInterface.OnClickListener listener) {
		// The message is a string resource id, and the dialog is built and shown in one chain, so
		// the caller keeps no handle with which to dismiss it.
		new AlertDialog.Builder(activity)
				.setMessage(messageId)
				.setPositiveButton(R.string.ok, listener)
				.show();
	}
}
