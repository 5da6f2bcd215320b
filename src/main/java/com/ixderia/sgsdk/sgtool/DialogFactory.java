/*
 * Keeps one shared login dialog: showDialog creates and shows a new SGLoginDialog only when none
 * is showing, and dismissDialog hides it only while it is showing.
 */
package com.ixderia.sgsdk.sgtool;

import android.app.Dialog;
import android.content.Context;

import com.ixderia.sgsdk.sguser.view.SGLoginDialog;

public class DialogFactory
{
	private static Dialog dialog;
	
	public static void showDialog(Context context) {
		if (dialog == null || !dialog.isShowing()){
			dialog = new SGLoginDialog(context);
			dialog.show();
		}
	}
	
	public static void dismissDialog() {
		if (dialog != null && dialog.isShowing())
		{
			dialog.dismiss();
		}
	}
}
