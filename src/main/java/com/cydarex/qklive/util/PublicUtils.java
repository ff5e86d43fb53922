package com.cydarex.qklive.util;

import android.app.Activity;
import android.content.Context;
import android.os.StatFs;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.cydarex.qklive.BuildConfig;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class PublicUtils {

	/**
	 * The app-key server sends its reply as Base64 of the UTF-8 JSON text.
	 */
	public static String appkeyDecode(String value) throws UnsupportedEncodingException {
		return new String(Base64.decode(value, Base64.DEFAULT), "UTF-8");
	}

	/** Free megabytes of the volume holding path. */
	public static long getSDFreeSize(String path) {
		return new StatFs(path).getAvailableBytes() / (1024 * 1024);
	}

	/** Total megabytes of the volume holding path. */
	public static long getSDAllSize(String path) {
		return new StatFs(path).getTotalBytes() / (1024 * 1024);
	}

	/** seconds as hours, minutes and seconds joined by separator, e.g. 3725 gives 01:02:05. */
	public static String getTimerStr(int seconds, String separator) {
		return String.format("%02d%s%02d%s%02d", seconds / 3600, separator, seconds / 60 % 60, separator,
				seconds % 60);
	}

	public static String formatTime(long millis) {
		return new SimpleDateFormat("HH:mm").format(new Date(millis));
	}

	public static void full(Activity activity, boolean enable) {
		if (enable) {
			activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		} else {
			activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
	}

	public static DisplayMetrics getWindowWidth(Activity activity) {
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		return dm;
	}

	public static void hideSoftKeyBoard(Context context, View view) {
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	/** A release build talks to the market update server, a debug build to the test one. */
	public static boolean getCydarexToolVersionFlag(Context context) {
		return !BuildConfig.DEBUG;
	}
}
