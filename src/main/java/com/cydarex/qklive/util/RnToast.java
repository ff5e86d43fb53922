/*
 * Shows short messages through one shared Toast. Every overload resolves a string resource if
 * needed and ends in the four-argument showToast, which creates the toast once and afterwards only
 * swaps its text, so rapid calls update the visible message instead of queuing new ones. A
 * duration of 0 is Toast.LENGTH_SHORT. toastUiThread lets background threads post a message onto
 * the activity's UI thread.
 */
package com.cydarex.qklive.util;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

/**
 * Toast的管理类，复用同一个Toast实例进行显示。
 */
public class RnToast{
	static  Toast mToast;
	private static Runnable cancelToast = new Runnable() {

		@Override
		public void run() {
			mToast.cancel();
		}
	};
	public static void showToast(Context context, int strId) {
		showToast(context, context.getString(strId));
	}

	public static void showToast(Context context, String msg) {
		showToast(context, msg, 0);
	}


	public static void showToast(Context context, int strId, int duration) {
		showToast(context, context.getString(strId), duration);
	}

	public static void showToast(Context context, String msg, int duration) {
		showToast(context, msg, duration, false);
	}
	public static void showToast(Context context, int strId, boolean centerInScreen) {
		showToast(context, context.getString(strId), centerInScreen);
	}
	public static void showToast(Context context, String msg, boolean centerInScreen) {
		showToast(context, msg, 0, centerInScreen);
	}
	public static void showToast(Context context, int strId, int duration, boolean centerInScreen) {
		showToast(context, context.getString(strId), duration, centerInScreen);
	}
	public static void showToast(Context context, String msg, int duration, boolean centerInScreen) {
		if (mToast != null) {
			// Duration and centering are fixed when the toast is first made; later calls change
			// only the text and ignore both arguments.
			mToast.setText(msg);
		} else {
			// The application context, so the shared toast keeps no screen alive.
			mToast = Toast.makeText(context.getApplicationContext(), msg, duration);
			if (centerInScreen) {
				mToast.setGravity(Gravity.CENTER, 0, 0);
			}
		}

		mToast.show();
	}

	public static  void toastUiThread(final Activity activity,final String message){
		// A null activity drops the message.
		if(activity!=null){
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					showToast(activity,message);
				}
			});
		}
	}
}
