/*
 * Records a live session to an MP4 file on its own thread. run() checks free space under the root,
 * creates the record directory and opens a native recorder on a file named from the current time.
 * It then drains VideoFrameQueue and AudioFrameQueue, writing frames in timestamp order, until
 * stopRunning() clears running or a native write fails. finishRecord() then closes the recorder
 * and either deletes the file or renames it with its duration appended and passes it to the media
 * scanner. The recorder settings come from a clone() of the MediaInfo passed to the constructor.
 */
package com.cydarex.clientsdk.d;

import android.media.MediaScannerConnection;

import com.cydarex.clientsdk.bean.MediaInfo;
import com.cydarex.clientsdk.f.StoppableThread;
import com.cydarex.clientsdk.jni.CydarexLiveJni;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public final class RecordThread extends StoppableThread {
    /**
     * Default subdirectory under the root, used when the constructor gets an empty recordPath.
     */
    private final static String RECORD_DIR = "quklive" + File.separator + "record";
    private volatile MediaInfo mediaInfo;
    private volatile String rootPath = null;

    /**
     * Directory the MP4 is written to. For example, root "/sdcard" with an empty recordPath gives
     * "/sdcard/quklive/record" where File.separator is "/".
     */
    private volatile String recordPath = null;
    private volatile boolean mp4Started = false;
    /**
     * Counts passes of the record loop, including passes where no frame was polled, not frames
     * written.
     */
    private volatile long frameCount = 0;
    /**
     * Set in run() only after the first free-space check passes; finishRecord() reads it to delete
     * or rename the file.
     */
    private volatile String mp4FilePath = null;

    public RecordThread(MediaInfo mediaInfo, String recordRootPath, String recordPath) {
        this.mediaInfo = mediaInfo.clone();
        this.rootPath = recordRootPath;

        // A non-empty recordPath is taken as relative to the root, just like RECORD_DIR.
        if (com.cydarex.clientsdk.f.SdkUtils.isEmpty(recordPath)) {
            this.recordPath = recordRootPath + File.separator + RECORD_DIR;
        } else {
            this.recordPath = recordRootPath + File.separator + recordPath;
        }
        com.cydarex.clientsdk.f.SdkLog.i("recordPathRoot=" + this.recordPath);
    }

    /**
     * Returns false only when the native write returns non-zero; run() treats that as fatal and
     * leaves the loop. The isKey flag is passed to the native recorder with each frame.
     */
    private boolean writeVideoFrame(long handle, com.cydarex.clientsdk.b.MediaFrame videoFrame) {
        boolean isOK = false;
        boolean isKey = false;
        // After the first frame with getKeyFlag() == 1, mp4Started stays true for the life of the
        // thread, so every later frame is written, key frame or not.
        if (videoFrame.getKeyFlag() == 1) {
            if (!mp4Started) {
                mp4Started = true;
            }
            isKey = true;
        }

        // frames before the first key frame are dropped but count as written
        if (mp4Started) {
            long iRet = CydarexLiveJni.recordVideoFrame(handle, videoFrame.getData(), videoFrame.getSize(), videoFrame.getTimestamp(), isKey);
            if (iRet != 0) {
                com.cydarex.clientsdk.f.SdkLog.w("CydarexLiveJni.recordVideoFrame failed");
            } else {
                isOK = true;
            }
        } else {
            isOK = true;
        }

        return isOK;
    }

    /**
     * A handle of 0 means the recorder was never opened. If the first space check failed,
     * mp4FilePath is still null and nothing is deleted.
     */
    private void finishRecord(long lMp4Handler) {
        if (0 == lMp4Handler) {
            com.cydarex.clientsdk.f.SdkLog.e("lMp4Handler is null,delete mp4 file");
            if (!com.cydarex.clientsdk.f.SdkUtils.isEmpty(mp4FilePath)) {
                File tempFile = new File(mp4FilePath);
                if (tempFile.exists()) {
                    tempFile.delete();
                }
            }
            return;
        }
        com.cydarex.clientsdk.f.SdkLog.d("stop record begin");
        // The duration is read before closeMp4Recorder(), because the handle is not used after it
        // is closed.
        long duration = CydarexLiveJni.getMp4Duration(lMp4Handler);
        CydarexLiveJni.closeMp4Recorder(lMp4Handler);
        // A duration of 1 or less counts as an empty recording, and the file is deleted instead of
        // kept.
        if (duration <= 1) {
            File tempFile = new File(mp4FilePath);
            if (tempFile.exists()) {
                tempFile.delete();
            }
        } else {
            File tempFile = new File(mp4FilePath);
            if (tempFile.exists()) {
                // For example, ".../T.mp4" with duration 42 becomes ".../T-42.mp4". replace()
                // changes every ".mp4" in the path, directory names included.
                String destNewName = mp4FilePath.replace(".mp4", "-" + duration + ".mp4");
                File newFile = new File(destNewName);
                tempFile.renameTo(newFile);
                MediaScannerConnection.scanFile(com.cydarex.clientsdk.f.SdkContext.get(), new String[]{destNewName}, null, new ScanLogger());
            }
        }
    }

    @Override
    public final void run() {
        long lMp4Handler = 0;
        // The start needs more free space (400) than the in-loop check (10) demands. On failure
        // lMp4Handler stays 0, so only finishRecord's cleanup path runs.
        if (!com.cydarex.clientsdk.f.SdkUtils.hasFreeSpace(this.rootPath, 400)) {
            com.cydarex.clientsdk.f.SdkLog.w("sdcard not enough size");
            com.cydarex.clientsdk.a.MsgListeners.post(9999002);
        } else {
            File tempFile = new File(recordPath);
            if (!tempFile.exists()) {
                tempFile.mkdirs();
            }

            // The name has a resolution of one second, so two recordings started in the same
            // second get the same path.
            SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
            String timeStamp = sDateFormat.format(Calendar.getInstance().getTime());
            mp4FilePath = this.recordPath + File.separator + timeStamp + ".mp4";
            // Returns 0 when the recorder cannot be opened, which skips the loop below.
            lMp4Handler = CydarexLiveJni.initMp4Recorder(mp4FilePath, mediaInfo.videoDstWidth,
                    mediaInfo.videoDstHeight, mediaInfo.audioChannels, mediaInfo.audioSampleRate,
                    mediaInfo.audioBitRate, mediaInfo.AudioBitsPerSample);
            com.cydarex.clientsdk.f.SdkLog.d("initRecordContext(),iRet=" + lMp4Handler);
        }

        if (0 != lMp4Handler) {
            com.cydarex.clientsdk.b.MediaFrame recordAudioFrame = null;
            com.cydarex.clientsdk.b.MediaFrame recordVideoFrame = null;

            // Each pass writes at most one frame. A frame that was polled but not yet written is
            // kept in its local variable for later passes, so it is not lost when the other stream
            // goes first.
            while (running.get()) {
                frameCount++;
                // Free space is checked again on passes 2000, 4000 and so on, not on every frame.
                if (0 == frameCount % 2000) {
                    if (!com.cydarex.clientsdk.f.SdkUtils.hasFreeSpace(this.rootPath, 10)) {
                        com.cydarex.clientsdk.f.SdkLog.w("sdcard not enough size");
                        com.cydarex.clientsdk.a.MsgListeners.post(9999002);
                        // Clearing running ends the loop at continue. Held frames still get release()
                        // and the file is finalized normally.
                        this.running.set(false);
                        continue;
                    }
                }

                if (null == recordVideoFrame) {
                    // poll(30) can return null. The loop then goes around again, which also
                    // rechecks running.
                    recordVideoFrame = VideoFrameQueue.getInstance().poll(30);
                    if (recordVideoFrame == null) {// 没有视频数据
                        continue;
                    }
                }

                if (null == recordAudioFrame) {
                    // The audio frame stays held until it is written, so one audio frame can wait
                    // across several video writes.
                    recordAudioFrame = AudioFrameQueue.getInstance().poll();
                }

                if (null == recordAudioFrame) {
                    if (writeVideoFrame(lMp4Handler, recordVideoFrame)) {
                        recordVideoFrame.release();
                        recordVideoFrame = null;
                        continue;
                    } else {
                        break;
                    }
                } else {
                    // Audio goes first when its getTimestamp() is not after the held video
                    // frame's, which keeps written frames ordered by getTimestamp(). With no audio
                    // available, the video frame is written straight away.
                    if (recordAudioFrame.getTimestamp() <= recordVideoFrame.getTimestamp()) {
                        boolean result = true;
                        // 写入音频帧
                        long iRet = CydarexLiveJni.recordAudioFrame(lMp4Handler, recordAudioFrame.getData(), recordAudioFrame
                                .getSize(), recordAudioFrame.getTimestamp());
                        if (iRet != 0) {
                            result = false;
                            com.cydarex.clientsdk.f.SdkLog.w("CydarexLiveJni.recordAudioFrame failed");
                        }

                        if (!result) {
                            break;
                        }

                        recordAudioFrame.release();
                        recordAudioFrame = null;
                        continue;
                    } else {
                        if (writeVideoFrame(lMp4Handler, recordVideoFrame)) {
                            recordVideoFrame.release();
                            recordVideoFrame = null;
                            continue;
                        } else {
                            break;
                        }
                    }
                }
            }

            // Frames still held when the loop ends, after a failed write or a stop, get release() here.
            if (null != recordVideoFrame) {
                recordVideoFrame.release();
            }

            if (null != recordAudioFrame) {
                recordAudioFrame.release();
            }

            // Reached with a non-zero handle, so finishRecord closes the file and keeps or deletes
            // it based on its duration.
            finishRecord(lMp4Handler);
            com.cydarex.clientsdk.f.SdkLog.d("stop record end");
            return;
        }

        // Reached only when lMp4Handler is 0, either from the space check or from a failed init.
        finishRecord(lMp4Handler);
    }
}
