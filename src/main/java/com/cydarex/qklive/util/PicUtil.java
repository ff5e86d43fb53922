/*
 * Downloads a picture with HttpURLConnection, keeps a copy in the app's cache folder and returns
 * it decoded. The cache file name is the URL's hash in hex followed by the URL's last path
 * segment, so a given URL always maps to the same file and a later download overwrites it.
 */
package com.cydarex.qklive.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.cydarex.qklive.QKApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.droidparts.util.IOUtils;
import org.droidparts.util.L;
import org.droidparts.util.IOUtils;

public class PicUtil {

	/**
	 * Downloads the picture at url, writes it to the cache folder and decodes it. Null when the
	 * download or the decoding fails.
	 */
	public static Bitmap getbitmapAndwrite(String url) {
		InputStream in = null;
		FileOutputStream out = null;
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setConnectTimeout(5000);
			connection.setReadTimeout(10000);
			// Any status other than 200 gives null without writing a file.
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			in = connection.getInputStream();
			byte[] data = IOUtils.readToByteArray(in);
			File file = new File(QKApplication.getInstance().getContext().getCacheDir(),
					Integer.toHexString(url.hashCode()) + url.substring(url.lastIndexOf('/') + 1));
			out = new FileOutputStream(file);
			out.write(data);
			// The file is written before decoding, so bytes that are not an image are still cached
			// while the method returns null.
			return BitmapFactory.decodeByteArray(data, 0, data.length);
		} catch (Exception e) {
			L.w(e);
			return null;
		} finally {
			// Closes both streams however the method exits; a stream never opened is still null
			// here.
			IOUtils.silentlyClose(in, out);
		}
	}
}
