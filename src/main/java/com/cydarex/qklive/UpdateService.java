/*
 * Downloads an update package over HTTP into external storage and reports its progress in one
 * custom status-bar notification. onStartCommand reads the URL and force flag, builds the
 * notification and starts DownloadThread. The thread writes the file and sends progress,
 * completion or error codes to UpdateHandler, which sets the isDownloading and isDownloadSucess
 * flags and rewrites the notification text. StatusBarClickReceiver reads those same flags when the
 * close view is tapped: it installs a finished file, restarts a failed download, and ignores the
 * tap while a download is running.
 */
package com.cydarex.qklive;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;
import android.widget.RemoteViews;

import com.cydarex.qklive.util.PublicUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class UpdateService extends Service {
	NotificationManager updateNotificationManager = null;
	Notification updateNotification = null;
	private Intent updateIntent = null;

	private static final String ACTION = "STATUS_BAR_COVER_CLICK_ACTION";
	private PendingIntent updatePendingIntent = null;
	private boolean isDownload = true;// 是否开始下载
	private RemoteViews remoteViews;
	/**
	 * Message codes that DownloadThread posts to the handler. Each code picks one notification
	 * state.
	 */
	private static final int DOWN_UPDATE = 2;

	private static final int DOWN_OVER = 0;

	private static final int DOWN_INIT = 1;

	private static final int DOWN_EXCEPTION = -1;
	/**
	 * A value of 1 makes the handler launch the installer as soon as the download completes.
	 */
	int updateForce = 0;
	/**
	 * Together with isDownloadSucess this gives three states: running, finished, or failed. The
	 * click receiver chooses its action from them.
	 */
	boolean isDownloading = false;

	boolean isDownloadSucess = false;

	/**
	 * Every notify call uses this fixed id, so each call replaces the same status-bar entry
	 * instead of adding a new one.
	 */
	int notificationId = 9998;

	String downloadUrl;

	File apkFile;

	/**
	 * The worker thread writes these fields and the handler reads progress when it builds the
	 * "downloaded N%" text.
	 */
	int downloadedSize;

	long length;

	int progress;

	private DownloadThread downloadThread;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	public int onStartCommand(Intent intent, int flags, int startId) {
		// A system restart delivers a null intent. Returning START_NOT_STICKY keeps the service
		// from being restarted again without a URL.
		if (intent == null) {// 系统重启服务时没有intent
			return START_NOT_STICKY;
		}
		downloadUrl = intent.getStringExtra("url");
		updateForce = intent.getIntExtra("update_force", 0);
		if (downloadUrl == null) {
			Log.i("debug", "downloadUrl == null");
			return -1;
		}
		// apkFile is assigned only when external storage is mounted. Each new download overwrites
		// the same file name.
		if (Environment.MEDIA_MOUNTED.equals(Environment
				.getExternalStorageState())) {
			File sd = new File(ConfigureConstants.DOWNLOAD_PATH);
			if (!sd.exists()) {
				sd.mkdirs();
			}
			apkFile = new File(sd, "qukantool.apk");
		}
		updateNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		// 定义Notification信息
		updateNotification = new Notification();
		updateNotification.icon = R.mipmap.ic_launcher;
		updateNotification.flags = Notification.FLAG_AUTO_CANCEL;
		updateNotification.tickerText = "开始下载新版本";
		updateNotification.when = System.currentTimeMillis();

		remoteViews = new RemoteViews(getPackageName(),
				R.layout.notification_update);
		updateNotification.contentView = remoteViews;
		remoteViews
				.setTextViewText(
						R.id.home_statusbar_update_time,
						PublicUtils.formatTime(System.currentTimeMillis()));

		updateData("开始下载新版本", "准备下载...");

		IntentFilter intentF = new IntentFilter();
		intentF.addAction(ACTION);
		// Clicks on the close view arrive as this broadcast, handled by StatusBarClickReceiver.
		registerReceiver(broadcastReceiver, intentF);
		Intent intent1 = new Intent(ACTION);
		PendingIntent updatePendingIntent = PendingIntent.getBroadcast(this, 0,
				intent1, 0);
		remoteViews.setOnClickPendingIntent(R.id.home_statusbar_close,
				updatePendingIntent);
		// 发出Notification
		updateNotificationManager.notify(notificationId, updateNotification);
		// The flag is set before the thread starts, so a close click during the download falls
		// through both receiver branches and does nothing.
		isDownloading = true;
		new DownloadThread().start();
		return super.onStartCommand(intent, flags, startId);
	}

	private BroadcastReceiver broadcastReceiver = new StatusBarClickReceiver(
			this);

	final class DownloadThread extends Thread {

		@Override
		public void run() {
			BufferedInputStream bin = null;
			FileOutputStream fos = null;
			BufferedOutputStream bos = null;
			InputStream is = null;
			HttpClient httpClient = new DefaultHttpClient();
			HttpParams httpParams = httpClient.getParams();
			// Connecting may take up to 5 seconds, and each read may wait up to 10 seconds. A
			// timeout throws and is reported as DOWN_EXCEPTION.
			HttpConnectionParams.setConnectionTimeout(httpParams, 5 * 1000);
			HttpConnectionParams.setSoTimeout(httpParams, 10 * 1000);
			HttpGet httpGet = new HttpGet(downloadUrl);
			int preProgress = 0;
			try {
				HttpResponse response;

				response = httpClient.execute(httpGet);

				if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
					HttpEntity entity = response.getEntity();
					length = entity.getContentLength();
					// 获得输入流（相当于读取本地文件流）
					is = entity.getContent();
					bin = new BufferedInputStream(is);
					// The false argument truncates any earlier partial file instead of appending
					// to it.
					fos = new FileOutputStream(apkFile, false);
					bos = new BufferedOutputStream(fos);
					byte[] buff = new byte[1024];
					int count = 0;
					int total = 0;
					while ((count = bin.read(buff)) != -1) {
						// 数据写向文件
						bos.write(buff, 0, count);
						total += count;
						// With a known length the percentage is truncated. For example, 20480 of
						// 2048000 bytes gives 1. An unknown length (-1) keeps progress at 0.
						progress = length > 0 ? (int) ((total / (float) length) * 100) : 0;
						downloadedSize = total;

						// A message is posted only when the percentage rises by at least one
						// point, which limits it to about 100 notification updates.
						if ((progress - preProgress) >= 1) {
							preProgress = progress;
							// 下载过程中文件更新过程
							handler.sendEmptyMessage(DOWN_UPDATE);
						}

					}
					// Completion is reported when the length was unknown and the stream reached
					// its end, or when the byte count exactly equals the announced length.
					if (length < 0 || downloadedSize == length) {// 下载完毕（长度未知时读到结尾即完毕）
						bos.flush();
						handler.sendEmptyMessage(DOWN_OVER);
					}

				} else {
					handler.sendEmptyMessage(DOWN_EXCEPTION);
				}
			} catch (Exception e) {
				e.printStackTrace();
				// Any failure, including a missing target file or a network timeout, turns the
				// notification into the "tap to retry" state.
				handler.sendEmptyMessage(DOWN_EXCEPTION);
			} finally {
				try {
					if (bos != null) {
						bos.flush();
						bos.close();
					}
					if (fos != null) {
						fos.close();
					}
					if (bin != null) {
						bin.close();
					}
					if (is != null) {
						is.close();
					}

				} catch (IOException e) {
					e.printStackTrace();
				}
				// Shutting down the manager releases the connection on every path, whether the
				// download succeeded or failed.
				httpClient.getConnectionManager().shutdown();
			}
		}
	}

	final class StatusBarClickReceiver extends BroadcastReceiver {

		final UpdateService service;

		StatusBarClickReceiver(final UpdateService service) {
			this.service = service;
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(ACTION)) {// 说明点击了“X”
				// The download finished, so the shade is collapsed and the installer is opened for
				// the saved file.
				if (!service.isDownloading && service.isDownloadSucess) {// 已经下载完成
					collapseStatusBar();
					install();
				} else if (!service.isDownloading && !service.isDownloadSucess) {// 如果没有下载却点击了，则重新下载
					service.isDownloading = true;
					service.isDownloadSucess = false;
					// A retry downloads from the start again, with the same URL and target file.
					new DownloadThread().start();
					service.updateData("正在下载", "已下载" + service.progress + "%");
					service.updateNotificationManager.notify(notificationId,
							service.updateNotification);
				}
			}
		}
	}

	/** 更新notification的数据信息 **/
	final void updateData(String titile, String content) {
		// This only changes the RemoteViews. Callers must call notify afterwards for the change to
		// appear.
		remoteViews.setTextViewText(R.id.home_statusbar_title, titile);
		remoteViews.setTextViewText(R.id.home_statusbar_content, content);
	}

	/** 安装文件 **/
	final void install() {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// A new-task flag is needed because the activity is started from a service context, not
		// from an activity.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setAction(android.content.Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(apkFile),
				"application/vnd.android.package-archive");
		startActivity(intent);
	}

	final class UpdateHandler extends Handler {

		final UpdateService service;

		UpdateHandler(final UpdateService service) {
			this.service = service;
		}

		@Override
		public void handleMessage(Message msg) {

			// Runs on the looper of the thread that constructed the service, so notification
			// updates are serialized with the receiver's state changes.
			switch (msg.what) {
			case DOWN_OVER:
				service.isDownloading = false;
				service.isDownloadSucess = true;

				if (updateForce == 1) {
					install();
				}
				// 修改消息状态栏为"已下载完成,请点击安装"
				updateNotification.defaults = Notification.DEFAULT_SOUND;// 设置为铃声
				service.updateData("趣看", "已下载完成,请点击安装");
				updateNotificationManager.notify(notificationId,
						updateNotification);// 将"已下载完成,请点击安装"显示到状态栏
				break;
			case DOWN_EXCEPTION:// 下载异常
				service.isDownloading = false;
				service.isDownloadSucess = false;
				service.updateData("下载失败,点击重试", "已下载" + service.progress + "%");
				updateNotificationManager.notify(notificationId,
						updateNotification);// 将"下载失败"显示到状态栏
				break;

			case DOWN_UPDATE:// 下载中...
				service.isDownloading = true;
				service.isDownloadSucess = false;
				service.updateData("正在下载", "已下载" + service.progress + "%");
				updateNotificationManager.notify(notificationId,
						updateNotification);
				break;
			default:
				// Any unrecognized code stops the service.
				stopSelf();
				break;
			}
		}
	}

	final UpdateHandler handler = new UpdateHandler(this);

	/** 收起通知栏 **/
	final void collapseStatusBar() {
		try {
			Object statusBarService = getSystemService("statusbar");
			Method method;
			// API 16 and below expose "collapse", and later versions expose "collapsePanels". A
			// missing method or a refused call is only logged.
			if (Build.VERSION.SDK_INT <= 16) {
				method = statusBarService.getClass().getMethod("collapse");

			} else {
				method = statusBarService.getClass().getMethod("collapsePanels");
			}
			method.invoke(statusBarService);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
