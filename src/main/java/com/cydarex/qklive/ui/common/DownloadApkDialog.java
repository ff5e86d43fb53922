/*
 * Shows a modal progress dialog while a background thread streams an APK over HTTP into a fixed
 * file, then opens the package installer on that file. show() registers the dialog for bus events
 * and starts a DownloadThread. The thread writes progress into the dialog's volatile fields and
 * posts the four named events, and the receivers read those fields to update the bar and labels.
 * The completion and failure receivers dismiss the dialog, which unregisters it; tapping cancel
 * clears isDownload so the thread stops at its next loop check.
 */
package com.cydarex.qklive.ui.common;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cydarex.qklive.ConfigureConstants;
import com.cydarex.qklive.R;
import com.cydarex.qklive.evenbus.EventHelper;
import com.cydarex.qklive.util.RnToast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.text.DecimalFormat;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.droidparts.annotation.bus.ReceiveEvents;
import org.droidparts.bus.EventBus;
import org.droidparts.util.IOUtils;
import org.droidparts.util.L;

public class DownloadApkDialog extends Dialog implements View.OnClickListener {
    /**
     * These names are posted by the download thread and bound to the receivers below; a dialog
     * gets them only between show() and dismiss(), while it is registered.
     */
    public static final String EVT_DOWN_INIT = "DownloadApkDialog.EVT_DOWN_INIT";
    public static final String EVT_DOWN_UPDATE = "DownloadApkDialog.EVT_DOWN_UPDATE";
    public static final String EVT_DOWN_OVER = "DownloadApkDialog.EVT_DOWN_OVER";
    public static final String EVT_DOWN_EXCEPTION = "DownloadApkDialog.EVT_DOWN_EXCEPTION";
    private Context context;
    private TextView tvProgress;
    private TextView tvDownloadSize;
    private ProgressBar pb;
    private TextView tvCancel;

    /**
     * The download thread writes these and the event receivers read them, hence volatile;
     * contentLength is negative when the response gives no length, and progress then stays 0.
     */
    volatile long contentLength;
    volatile int progress;
    volatile int downloadedSize;
    volatile Uri fileUri;
    String apkUrl;
    /**
     * The download loop checks this on every pass, and onClick clears it to stop the transfer.
     */
    volatile boolean isDownload = true;
    private DecimalFormat fnum;

    private DownloadThread downloadThread;
    private DownloadListener downloadListener;

    /**
     * Only stores its arguments; nothing is fetched until show() is called.
     */
    public DownloadApkDialog(Context context, String apkUrl, DownloadListener downloadListener) {
        super(context, R.style.dialog_no_title_big_ui);
        this.fnum = new DecimalFormat("##0.00");
        this.context = context;
        this.apkUrl = apkUrl;
        this.downloadListener = downloadListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.view_dialog_download);

        tvProgress = (TextView) findViewById(R.id.dialog_download_tv_progress);
        tvDownloadSize = (TextView) findViewById(R.id.dialog_download_tv_size);
        pb = (ProgressBar) findViewById(R.id.dialog_download_pb);
        tvCancel = (TextView) findViewById(R.id.dialog_download_tv_cancel);
        tvCancel.setOnClickListener(this);

        // With both turned off, neither the back key nor an outside tap closes the dialog, so it
        // ends only through cancel, completion or failure.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
    }

    @ReceiveEvents(name = EVT_DOWN_INIT)
    private void onDownInit(String evtCode) {
        // The bar counts in bytes, matching the downloadedSize value that onDownUpdate sets.
        pb.setMax((int) contentLength);
        tvProgress.setText("0%");
        tvDownloadSize.setText("0M" + " / " + formateSize(contentLength));
    }

    @ReceiveEvents(name = EVT_DOWN_UPDATE)
    private void onDownUpdate(String evtCode) {
        pb.setProgress(downloadedSize);
        tvProgress.setText(progress + "%");
        tvDownloadSize.setText(formateSize(downloadedSize) + " / "
                + formateSize(contentLength));
    }

    @ReceiveEvents(name = EVT_DOWN_OVER)
    private void onDownOver(String evtCode) {
        // dismiss() unregisters first so no later event reaches this dialog. The listener is then
        // told true, and the installer opens on fileUri, which the thread set before downloading.
        dismiss();
        downloadListener.cancelDownload(true);
        Install();
    }

    @ReceiveEvents(name = EVT_DOWN_EXCEPTION)
    private void onDownException(String evtCode) {
        dismiss();
        // Failure only shows a toast; unlike completion or cancel, the listener is not called.
        RnToast.showToast(context, "下载失败");
    }

    /**
     * Divides down to whole KB. Below 1024 KB it returns KB, e.g. 512000 bytes gives 500K.
     * Otherwise it returns MB with two decimals, e.g. 5242880 bytes gives 5120 KB and then 5.00M.
     */
    private String formateSize(long total) {
        long fz = (total / 1024);
        if (fz < 1024) {
            return fz + "K";
        }
        return fnum.format(fz / 1024F) + "M";
    }

    private void Install() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // NEW_TASK lets startActivity work when the stored context is not an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Intent.ACTION_VIEW);
        intent.setDataAndType(fileUri, "application/vnd.android.package-archive");
        context.startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        dismiss();
        // The thread sees this at its next loop check and exits without posting completion.
        // dismiss() has already unregistered the dialog, so no later event reaches it.
        isDownload = false;
        downloadListener.cancelDownload(false);
    }

    @Override
    public void show() {
        super.show();
        // Registering before the thread starts means EVT_DOWN_INIT cannot be posted before the
        // receivers exist; each show() starts a new thread.
        EventBus.registerAnnotatedReceiver(this);
        L.i("Download url = %s", apkUrl);

        downloadThread = new DownloadThread(this);
        downloadThread.start();
    }

    @Override
    public void dismiss() {
        // Completion, failure and cancel all close the dialog through here, so the receivers stop
        // once it is gone.
        EventBus.unregisterAnnotatedReceiver(this);
        super.dismiss();
    }

    public interface DownloadListener {
        /**
         * @param isOver 下载是否完成
         */
        void cancelDownload(boolean isOver);
    }

    /**
     * Holds only the dialog, whose fields it writes; being static, it has no other outer
     * reference.
     */
    static class DownloadThread extends Thread {

        final DownloadApkDialog dialog;

        DownloadThread(DownloadApkDialog dialog) {
            this.dialog = dialog;
        }

        @Override
        public void run() {
            File apkPath = new File(ConfigureConstants.DOWNLOAD_PATH);
            if (!apkPath.exists()) {
                apkPath.mkdirs();
            }
            // The file name is fixed and the file is opened with append false, so each download
            // overwrites the previous file.
            File fileName = new File(apkPath, "cydarex_android.apk");
            dialog.fileUri = Uri.fromFile(fileName);

            HttpClient httpClient = new DefaultHttpClient();
            HttpGet getRequest = new HttpGet(dialog.apkUrl);
            InputStream in = null;
            FileOutputStream out = null;
            BufferedInputStream bin = null;
            BufferedOutputStream bout = null;
            try {
                HttpResponse response = httpClient.execute(getRequest);
                if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                    HttpEntity entity = response.getEntity();
                    // This is negative when the response carries no length.
                    dialog.contentLength = entity.getContentLength();

                    EventHelper.sendNotify(DownloadApkDialog.EVT_DOWN_INIT);
                    in = entity.getContent();
                    bin = new BufferedInputStream(in);
                    out = new FileOutputStream(fileName, false);
                    bout = new BufferedOutputStream(out);
                    byte data[] = new byte[32 * 1024];
                    int count = -1;
                    int temp = 0;
                    int totalSize = 0;
                    // read runs before the isDownload check, so on cancel the last chunk is read
                    // but never written.
                    while ((count = bin.read(data)) != -1 && dialog.isDownload) {
                        bout.write(data, 0, count);
                        totalSize += count;
                        // Example: 524288 of 10000000 bytes gives 5; with temp at 0, the 5-point
                        // gap posts an update and sets temp to 5. An unknown length keeps progress
                        // at 0, so no updates are posted.
                        dialog.progress = dialog.contentLength > 0 ? (int) ((float) totalSize
                                / (float) dialog.contentLength * 100) : 0;
                        dialog.downloadedSize = totalSize;
                        // 进度每增加5%才通知一次界面
                        if ((dialog.progress - temp) >= 5) {
                            temp = dialog.progress;
                            EventHelper
                                    .sendNotify(DownloadApkDialog.EVT_DOWN_UPDATE);
                        }
                    }
                    // with no length given, the download is done when the stream has ended
                    if (dialog.contentLength < 0 ? count == -1 : dialog.downloadedSize == dialog.contentLength) {
                        bout.flush();
                        EventHelper.sendNotify(DownloadApkDialog.EVT_DOWN_OVER);
                    }
                } else {
                    // Any status other than 200 counts as failure.
                    EventHelper.sendNotify(DownloadApkDialog.EVT_DOWN_EXCEPTION);
                }
            } catch (Exception e) {
                L.e(e);
                EventHelper.sendNotify(DownloadApkDialog.EVT_DOWN_EXCEPTION);
            } finally {
                // Runs on success, failure and cancel alike; the streams close outermost first,
                // then the connection manager shuts down.
                IOUtils.silentlyClose(bout, out, bin, in);
                httpClient.getConnectionManager().shutdown();
            }
        }
    }
}
