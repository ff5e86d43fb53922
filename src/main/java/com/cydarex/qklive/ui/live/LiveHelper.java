/*
 * Turns logo images into raw ARGB_8888 pixel arrays and hands them to the native live layer
 * through CydarexLiveJni.setLogoInfo, on six levels: 0 to 2 carry the left logo's 32, 64 and 100
 * sizes, and 3 to 5 carry the right logo's. setBmpLogoAll queues one pooled download per side and
 * caches the three Bitmaps in leftLogoInfo or rightLogoInfo. Once all three are present,
 * bitmap2InputStream re-encodes them and setBmpLogo decodes them again and pushes them. The clear
 * methods send a zero-size image to a side's levels, and one instance is shared through
 * getInstance.
 */
package com.cydarex.qklive.ui.live;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.cydarex.clientsdk.jni.CydarexLiveJni;
import com.cydarex.qklive.bean.LogoInfo;
import com.cydarex.qklive.bean.UserEnabledLogo;
import com.cydarex.qklive.util.PicUtil;
import com.cydarex.qklive.util.ThreadPool;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.Buffer;
import java.nio.ByteBuffer;

import org.droidparts.util.L;

public class LiveHelper {

    private static LiveHelper instance;
    /**
     * A single field serves both sides and is written by whichever download task ran last.
     */
    String exName = "";
    /**
     * Index 0 holds the 32 size, 1 the 64 size and 2 the 100 size; setUserLogoLeft and
     * setUserLogoRight read these.
     */
    private Bitmap[] leftLogoInfo = new Bitmap[4];
    private Bitmap[] rightLogoInfo = new Bitmap[4];
    /**
     * The 32-size URL of the logo last requested for each side, recorded before its download
     * starts.
     */
    private String leftStringLogo;
    private String rightStringLogo;
    private String logo128 = "";

    public static LiveHelper getInstance() {
        if (instance == null) {
            instance = new LiveHelper();
        }
        return instance;
    }

    /**
     * Loads a raw resource and pushes it to the given native level; if the resource cannot be
     * opened the message is logged and nothing is sent.
     */
    public void setBmpLogo(Context cntext, int level, int resid) {
        // get InputStream if OK
        InputStream is;
        try {
            is = cntext.getResources().openRawResource(resid);
            setBmpLogo(level, is);
        } catch (Exception e) {
            Log.e("Live", e.getMessage());
        }
    }

    /**
     * Each side is handled on its own: a null LogoInfo clears that side's three native levels at
     * once; otherwise, unless equals reports a match with the stored URL, the URL is recorded and
     * a download is queued, and the push happens later on the pool thread.
     */
    public void setBmpLogoAll(UserEnabledLogo userEnabledLogo) {

        if (userEnabledLogo.getLeft() != null) {
            if (!userEnabledLogo.getLeft().equals(leftStringLogo)) {
                this.leftStringLogo = userEnabledLogo.getLeft().getLogo32();
                final LogoInfo info = userEnabledLogo.getLeft();
                setBmpLogo(info, leftLogoInfo, 1);
            }
        } else {
            getInstance().clearLeftBmpLogo();
        }

        if (userEnabledLogo.getRight() != null) {
            if (!userEnabledLogo.getRight().equals(rightStringLogo)) {
                this.rightStringLogo = userEnabledLogo.getRight().getLogo32();
                final LogoInfo info = userEnabledLogo.getRight();
                setBmpLogo(info, rightLogoInfo, 2);
            }
        } else {
            getInstance().clearRightBmpLogo();
        }

    }

    /**
     * Runs on the thread pool. Only when all three sizes have downloaded are they pushed to native
     * (1 = left, 2 = right). After three attempts that leave a size missing, the side gets no logo.
     */
    public void setBmpLogo(final LogoInfo info, final Bitmap[] bitmaps,
            final int direct) {

        ThreadPool.getInstance().execute(new Runnable() {

            @Override
            public void run() {
                // Takes the extension from the last "." of the 32-size URL, for example ".png".
                // bitmap2InputStream later reads it to choose the encoder. A URL with no "." gives
                // the whole URL, which no encoder matches, and no logo is set.
                exName = info.getLogo32().substring(
                        Math.max(0, info.getLogo32().lastIndexOf(".")));		
                boolean isdownsuc32 = false;
                boolean isdownsuc64 = false;
                boolean isdownsuc100 = false;
                // retry the downloads that have not succeeded yet, three attempts in all
                for (int attempt = 0; attempt < 3; attempt++) {
                    if (!isdownsuc32) {
                        bitmaps[0] = PicUtil.getbitmapAndwrite(info.getLogo32());
                    }
                    if (!isdownsuc64) {
                        bitmaps[1] = PicUtil.getbitmapAndwrite(info.getLogo64());
                    }
                    if (!isdownsuc100) {
                        bitmaps[2] = PicUtil.getbitmapAndwrite(info
                                .getLogo100());
                    }
                    // A size that has succeeded is not fetched again, so its Bitmap stays in the
                    // array while the others retry; if only the 64 size failed, the second attempt
                    // downloads just that one.
                    if (bitmaps[0] != null) {
                        isdownsuc32 = true;
                    }
                    if (bitmaps[1] != null) {
                        isdownsuc64 = true;
                    }
                    if (bitmaps[2] != null) {
                        isdownsuc100 = true;
                    }
                    // The push goes through setLogoLeft or setLogoRight, which read the field
                    // arrays, the same arrays setBmpLogoAll passed in here.
                    if (isdownsuc32 && isdownsuc64 && isdownsuc100) {
                        if (direct == 1) {
                            setLogoLeft();
                        } else if (direct == 2) {
                            setLogoRight();
                        }
                        break;
                    }
                }
            }
        });

    }

    /**
     * Re-sends both sides from the cached Bitmaps without downloading again.
     */
    public void setLogo() {
        setUserLogoLeft(leftLogoInfo);
        setUserLogoRight(rightLogoInfo);
    }

    public void setLogoLeft() {
        setUserLogoLeft(leftLogoInfo);
    }

    public void setLogoRight() {
        setUserLogoRight(rightLogoInfo);
    }

    /**
     * The 32, 64 and 100 sizes go to levels 0, 1 and 2, and nothing is sent unless all three are
     * present, so no partial set leaves here.
     */
    public void setUserLogoLeft(Bitmap[] bitmaps) {
        if (bitmaps[0] != null && bitmaps[1] != null && bitmaps[2] != null) {
            setBmpLogo(0, bitmap2InputStream(bitmaps[0]));
            setBmpLogo(1, bitmap2InputStream(bitmaps[1]));
            setBmpLogo(2, bitmap2InputStream(bitmaps[2]));
        }

    }

    public void setUserLogoRight(Bitmap[] bitmaps) {
        if (bitmaps[0] != null && bitmaps[1] != null && bitmaps[2] != null) {
            setBmpLogo(3, bitmap2InputStream(bitmaps[0]));
            setBmpLogo(4, bitmap2InputStream(bitmaps[1]));
            setBmpLogo(5, bitmap2InputStream(bitmaps[2]));
        }

    }

    /**
     * Decodes at four bytes per pixel, so a 32 by 32 logo gives getByteCount 4096, and a 4096-byte
     * array is sent with width 32 and height 32. Any exception, including the one from a stream
     * that decodes to null, is logged and that level is skipped. The stream is closed in every
     * case.
     */
    private void setBmpLogo(int level, InputStream is) {
        // get InputStream if OK
        Bitmap bmp = null;

        try {
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
            bmp = BitmapFactory.decodeStream(is, null, opts);
            L.i("setup bmp format: width=%d,height=%d,len=%d,cofmat=%s",
                    bmp.getWidth(), bmp.getHeight(), bmp.getByteCount(),
                    bmp.getConfig());

            // to byte array
            ByteBuffer buf = ByteBuffer.allocate(bmp.getByteCount());
            // copyPixelsToBuffer leaves the position at the end, so it is reset to 0 before the
            // bytes are read back; without that, get would find no bytes remaining.
            bmp.copyPixelsToBuffer(buf);
            ((Buffer) buf).position(0);
            ((Buffer) buf).limit(bmp.getByteCount());
            byte[] data = new byte[bmp.getByteCount()];
            buf.get(data, 0, bmp.getByteCount());

            // hand the pixels to the native layer
            CydarexLiveJni.setLogoInfo(level, bmp.getWidth(), bmp.getHeight(),
                    data, 0, bmp.getByteCount());
            L.i(level + " logo设置成功");
            if (bmp != null && !bmp.isRecycled()) {
                // Only the freshly decoded copy is recycled, after native has its bytes; the
                // cached Bitmap the stream came from is a separate object.
                bmp.recycle();
            }
        } catch (Exception e) {
            L.w(e);
        } finally {
            closeQuietly(is);
        }
    }

    /**
     * Closes the stream, ignoring any IOException. Does nothing if the
     * stream is null.
     * 
     * @param in
     *            the stream to close
     */
    public static void closeQuietly(InputStream in) {
        if (in != null) {
            try {
                in.close();
            } catch (IOException e) {
            }
        }
    }

    /**
     * Closes the stream, ignoring any IOException. Does nothing if the
     * stream is null.
     * 
     * @param out
     *            the stream to close
     */
    public static void closeQuietly(OutputStream out) {
        if (out != null) {
            try {
                out.close();
            } catch (IOException e) {
            }
        }
    }

    /**
     * Sends width 0, height 0 and length 0 to all six levels, passing a one-byte array with that
     * zero length.
     */
    public void clearBmpLogo(Context cntext) {
        byte[] data = new byte[1];
        CydarexLiveJni.setLogoInfo(0, 0, 0, data, 0, 0);
        CydarexLiveJni.setLogoInfo(1, 0, 0, data, 0, 0);
        CydarexLiveJni.setLogoInfo(2, 0, 0, data, 0, 0);
        CydarexLiveJni.setLogoInfo(3, 0, 0, data, 0, 0);
        CydarexLiveJni.setLogoInfo(4, 0, 0, data, 0, 0);
        CydarexLiveJni.setLogoInfo(5, 0, 0, data, 0, 0);

    }

    public void clearLeftBmpLogo() {
        byte[] data = new byte[1];
        CydarexLiveJni.setLogoInfo(0, 0, 0, data, 0, 0);
        CydarexLiveJni.setLogoInfo(1, 0, 0, data, 0, 0);
        CydarexLiveJni.setLogoInfo(2, 0, 0, data, 0, 0);
    }

    public void clearRightBmpLogo() {
        byte[] data = new byte[1];
        CydarexLiveJni.setLogoInfo(3, 0, 0, data, 0, 0);
        CydarexLiveJni.setLogoInfo(4, 0, 0, data, 0, 0);
        CydarexLiveJni.setLogoInfo(5, 0, 0, data, 0, 0);
    }

    /**
     * Re-encodes a cached Bitmap at quality 100 in the format named by exName so that setBmpLogo
     * can decode it again; for any other extension nothing is written and the stream is empty.
     */
    private InputStream bitmap2InputStream(Bitmap bm) {
        InputStream is = null;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        if (exName.equals(".jpg") || exName.equals(".JPG")) {
            bm.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        } else if (exName.equals(".png") || exName.equals(".PNG")) {
            bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
        }
        is = new ByteArrayInputStream(baos.toByteArray());
        return is;

    }
}
