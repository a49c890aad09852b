/*
 * Builds a cancellable, indeterminate ProgressDialog that shows the given message; the caller
 * still has to call show() on it.
 */
package com.obdera.ui;

import android.app.ProgressDialog;
import android.content.Context;

public final class ProgressDialogs {
	
	public static ProgressDialog createProgressDialog(Context context, String msg){
		ProgressDialog progressDialog = new ProgressDialog(context);
		progressDialog.setMessage(msg);
		progressDialog.setIndeterminate(true);
		progressDialog.setCancelable(true);
		return progressDialog;
	}
}
