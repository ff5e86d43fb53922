/*
 * Keeps small app settings and cached objects on local storage. Server addresses and an update-tip
 * flag go into one private SharedPreferences file, and any Serializable object is written to or
 * read from an app-private file with Java serialization. Every method reaches storage through the
 * static context, so initContext must be called before anything else. Reads fall back to an empty
 * string, false or null when nothing is stored or the object cannot be restored.
 */
package com.cydarex.qklive.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.File;
import java.io.FileInputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.Serializable;

import org.droidparts.util.IOUtils;
import org.droidparts.util.L;

/**
 * 对象缓存
 */
public class CacheUtil {
	/**
	 * 服务器地址等配置的SharedPreferences名称
	 */
	private static final String CACHE_SERVER_URL = "cache_server_url";
	/**
	 * app 版本号
	 */
	public static final String CACHE_VERSION = "cydarex_version";

	public static final String CACHE_LOGIN_APPTOKEN = "cydarex_login_apptoken";
	/**
	 * Set only by initContext and used by every method; while it is null, any call fails with a
	 * NullPointerException.
	 */
	private static Context context;

	public static void initContext(Context context) {
		CacheUtil.context = context;
	}

	/**
	 * 获取app-key服务器地址
	 */
	public static String getAppkeyServerUrl() {
		SharedPreferences sp = context.getSharedPreferences(CACHE_SERVER_URL, Context.MODE_PRIVATE);
		// An empty string means no address was ever saved.
		return sp.getString("appkey_server_url", "");
	}

	/**
	 * 保存app-key服务器地址
	 */
	public static void saveAppkeyServerUrl(String url) {
		// commit() writes synchronously, and its success result is discarded.
		context.getSharedPreferences(CACHE_SERVER_URL, Context.MODE_PRIVATE).edit().putString("appkey_server_url", url).commit();
	}

	/**
	 * 获取json服务器地址
	 */
	public static String getJsonServerUrl() {
		SharedPreferences sp = context.getSharedPreferences(CACHE_SERVER_URL, Context.MODE_PRIVATE);
		return sp.getString("json_server_url", "");
	}

	/**
	 * 保存json服务器地址
	 */
	public static void saveJsonServerUrl(String url) {
		context.getSharedPreferences(CACHE_SERVER_URL, Context.MODE_PRIVATE).edit().putString("json_server_url", url).commit();
	}

	/**
	 * 获取是否显示升级tip
     */
	public static boolean getUpdateTip() {
		SharedPreferences sp = context.getSharedPreferences(CACHE_SERVER_URL, Context.MODE_PRIVATE);
		return sp.getBoolean("update", false);
	}

	/**
	 * 设置是否显示升级tip
     */
	public static void setUpdateTip(boolean update) {
		context.getSharedPreferences(CACHE_SERVER_URL, Context.MODE_PRIVATE).edit().putBoolean("update", update).commit();
	}

	/**
	 * 保存Serializable对象到文件
	 */
	public static boolean saveSerializableObject(Serializable serializable, String fileName) {
		ObjectOutputStream oos = null;
		OutputStream os = null;
		try {
			// MODE_PRIVATE truncates an existing file of the same name, so each save replaces the
			// previous object.
			os = context.openFileOutput(fileName, Context.MODE_PRIVATE);
			oos = new ObjectOutputStream(os);
			oos.writeObject(serializable);
			oos.flush();
			return true;
		} catch (Exception e) {
			L.e(e);
		} finally {
			IOUtils.silentlyClose(oos);
			IOUtils.silentlyClose(os);
		}
		// Reached only after a caught exception, which has already been logged.
		return false;
	}

	/**
	 * 读/获取cache文件中的Serializable对象数据
	 */
	public static Serializable readSerializableObject(String fileName) {

		Serializable obj = null;

		// A missing file is an ordinary cache miss and returns null without opening a stream.
		if (!checkCacheFileIsExist(fileName)) {
			return obj;
		}

		ObjectInputStream ois = null;
		FileInputStream is = null;
		try {
			is = context.openFileInput(fileName);
			ois = new ObjectInputStream(is);
			obj = (Serializable) ois.readObject();
		} catch (Exception e) {
			L.e(e);
			// 反序列化失败 - 删除缓存文件
			if (e instanceof InvalidClassException) {
				File file = context.getFileStreamPath(fileName);
				if (file != null)
					file.delete();
			}
		} finally {
			IOUtils.silentlyClose(ois);
			IOUtils.silentlyClose(is);
		}
		return obj;
	}

	/**
	 * 验证Cache文件是否存在
	 */
	private static boolean checkCacheFileIsExist(String fileName) {
		File file = context.getFileStreamPath(fileName);
		if (file != null && file.exists()) {
			return true;
		}
		return false;
	}
}
