package com.brinovik.Util;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * One app-wide "please wait" dialog: show replaces any dialog still open, close dismisses it.
 */
public class MyProgressDialog
{
	private static ProgressDialog dialog;

	public static void show(Context context) {
		close(context);
		dialog = new ProgressDialog(context);
		dialog.setMessage("Please wait...");
		dialog.setCancelable(false);
		dialog.show();
	}

	public static void close(Context context) {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		dialog = null;
	}
}
