/*
 * Wraps an alert dialog with one OK button and a progress dialog that neither a touch outside nor
 * the back key can dismiss. updateMessage replaces the alert's text.
 */
package com.ixvatra.notify.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.support.v7.app.AlertDialog;

public class CommonDialog {
	
	private AlertDialog _Dialog;
	private ProgressDialog _ProgressDialog;
	
	public CommonDialog(Activity parent){
		AlertDialog.Builder builder = new AlertDialog.Builder(parent);
		// A null listener means OK only closes the dialog.
		builder.setPositiveButton("OK", null);
		_Dialog = builder.create();
		
		//progress dialog
		_ProgressDialog = new ProgressDialog(parent);
		_ProgressDialog.setCanceledOnTouchOutside(false);
		_ProgressDialog.setCancelable(false);
	}
	
	public void updateMessage(String msg){
		_Dialog.setMessage(msg);
	}
}
