/*
 * Reads and writes the app's settings and remembered login in one private SharedPreferences file.
 * Each value lives under a fixed key and has a default for when it was never saved. Every write
 * goes through commit, so it is stored synchronously before the put method returns. saveLoginInfo
 * writes the account and password together, and clearPwd removes only the password.
 */
package com.cydarex.qklive.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The user's settings and remembered login, in one preferences file.
 */
public class ConfigureManagerUtil {
	private static final String CONFIGURE = "cydarex_configure";

	private static SharedPreferences sp(Context context) {
		// Looks the file up on each call; Android keeps one instance per file name, so a write is
		// seen by later reads.
		return context.getSharedPreferences(CONFIGURE, Context.MODE_PRIVATE);
	}

	private static void putBoolean(Context context, String key, boolean value) {
		// commit blocks the calling thread until the value is stored, and its boolean result is
		// ignored.
		sp(context).edit().putBoolean(key, value).commit();
	}

	private static void putInt(Context context, String key, int value) {
		sp(context).edit().putInt(key, value).commit();
	}

	private static void putString(Context context, String key, String value) {
		sp(context).edit().putString(key, value).commit();
	}

	public static String getLoginAppKey(Context context) {
		// Empty string when never saved.
		return sp(context).getString("login_appkey", "");
	}

	public static void saveLoginAppKey(Context context, String appKey) {
		putString(context, "login_appkey", appKey);
	}

	public static String getLoginAccount(Context context) {
		return sp(context).getString("login_account", "");
	}

	public static void saveLoginInfo(Context context, String account, String pwd) {
		// Both keys go in one commit, so the account and password are stored together or not at
		// all.
		sp(context).edit().putString("login_account", account).putString("login_pwd", pwd).commit();
	}

	public static void clearPwd(Context context) {
		// Removes only the password; the saved account is kept.
		sp(context).edit().remove("login_pwd").commit();
	}

	/** true: landscape (横), false: portrait (竖). */
	public static boolean getOrientation(Context context) {
		// Defaults to true, landscape, until changed.
		return sp(context).getBoolean("orientation", true);
	}

	public static void putOrientation(Context context, boolean value) {
		putBoolean(context, "orientation", value);
	}

	/** true: back camera (后), false: front camera (前). */
	public static boolean getCamera(Context context) {
		// Defaults to true, the back camera.
		return sp(context).getBoolean("camera", true);
	}

	public static void putCamera(Context context, boolean value) {
		putBoolean(context, "camera", value);
	}

	public static boolean getLogo(Context context) {
		return sp(context).getBoolean("logo", true);
	}

	public static void putLogo(Context context, boolean value) {
		putBoolean(context, "logo", value);
	}

	public static boolean getRecordingFlag(Context context) {
		// Defaults to false until a recording flag is saved.
		return sp(context).getBoolean("recording", false);
	}

	public static void putRecordingFlag(Context context, boolean value) {
		putBoolean(context, "recording", value);
	}

	/** Whether the live screen shows its orientation reminder. */
	public static boolean getLiveScreenOrientation(Context context) {
		return sp(context).getBoolean("live_screen_orientation", true);
	}

	public static void putLiveScreenOrientation(Context context, boolean value) {
		putBoolean(context, "live_screen_orientation", value);
	}

	/** Microphone gain, the settings bar's position (0 to 100, 50 leaves the level as it is). */
	public static int getAudio(Context context) {
		// Defaults to 50 when never saved.
		return sp(context).getInt("audio_gain", 50);
	}

	public static void putAudio(Context context, int value) {
		putInt(context, "audio_gain", value);
	}

	public static int getAudioGainRatio(Context context) {
		// Returns the stored bar position unchanged, the same value as getAudio.
		return getAudio(context);
	}

	/** Video size code, 1 to 8, as the stream settings store it. */
	public static int getVideoCameraSize(Context context) {
		// Defaults to 5 when unset.
		return sp(context).getInt("video_size", 5);
	}

	public static void putVideoCameraSize(Context context, int value) {
		putInt(context, "video_size", value);
	}

	/** kbps */
	public static int getVideoBitRate(Context context) {
		// Defaults to 600 kbps.
		return sp(context).getInt("video_bitrate", 600);
	}

	public static void putVideoBitRate(Context context, int value) {
		putInt(context, "video_bitrate", value);
	}

	public static int getVideoFrameRate(Context context) {
		// 15 frames per second unless video_fps has been stored; this class has no method that
		// writes it.
		return sp(context).getInt("video_fps", 15);
	}

	public static String getSdCardPath(Context context) {
		// Empty until putSDCardPath is called; RecordManagerActivity builds its record folder on
		// this path.
		return sp(context).getString("sdcard_path", "");
	}

	public static void putSDCardPath(Context context, String path) {
		putString(context, "sdcard_path", path);
	}

	public static String getSDFreeSize(Context context) {
		// Kept as text, in whatever form the caller saved it.
		return sp(context).getString("sdcard_free", "");
	}

	public static void putSDFreeSize(Context context, String free) {
		putString(context, "sdcard_free", free);
	}
}
