package com.cydarex.qklive.custom;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * A spinner with a message, shown while a request runs.
 */
public class LoadingDialog extends ProgressDialog {

	public LoadingDialog(Context context) {
		super(context);
	}

	public void show(int msgId) {
		setMessage(getContext().getString(msgId));
		show();
	}
}
