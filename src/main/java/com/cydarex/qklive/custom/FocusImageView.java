/*
 * Draws a shrinking focus marker where the user lifts a finger, and turns touch gestures into
 * callbacks and bus events. A single-finger vertical drag posts a show or hide event, and a
 * two-finger pinch sends a normalized zoom level to the FocusMode receiver. A release within 300
 * ms of the previous one posts a double-click event. On a single-finger release, a Timer ticks
 * every 100 ms and posts to the UI-thread handler, which rescales the marker bitmap until the
 * animation ends and the bitmaps are recycled.
 */
package com.cydarex.qklive.custom;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PorterDuff;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.cydarex.qklive.R;
import com.cydarex.qklive.evenbus.EventHelper;

import java.util.Timer;
import java.util.TimerTask;

import org.droidparts.util.L;

public class FocusImageView extends ImageView {

    public static final String EVT_DOUBLE_CLICK = "FocusImageView.EVT_DOUBLE_CLICK";
    public static final String EVT_SHOW = "FocusImageView.EVT_SHOW";
    public static final String EVT_HIDE = "FocusImageView.EVT_HIDE";

    /**
     * Receives the gestures: ZoomOut gets the pinch level scaled into the range 0..1, and
     * manualFocus gets the release point in this view's pixel coordinates.
     */
    public interface FocusMode {

        void ZoomOut(double ratio);

        void manualFocus(float left, float top);
    }
    /**
     * Message code that each timer tick posts to the handler, which runs one animation step.
     */
    private static final int FOCUS_FLAG = 1;
    private Bitmap srcbitmap;
    private Bitmap desBitmap;
    /**
     * Stays true while the marker animation runs, so another release cannot restart the timer or
     * reload the bitmap until the handler clears it.
     */
    boolean bResizeFlag = false;
    /**
     * nCount counts animation ticks, and nPercent is the scale divisor. The animation ends once
     * nCount exceeds nPercent / 2 = 16, so the smallest frame is drawn at 16/32 = half size.
     */
    int nCount = 0;
    int nPercent = 32;
    private Timer timer;
    private TimerTask task;
    private float left;
    private float top;
    private float DownY;

    private boolean bManulFocus = true;
    private double MAX_ZOOM_RATIO = 16;
    /**
     * zoomRatio is the committed pinch level in 0..MAX_ZOOM_RATIO, and tempZoomRatio is the live
     * level during a pinch that is not yet committed.
     */
    private volatile double zoomRatio = 0;
    private volatile double tempZoomRatio = 0;
    private double oldDist = 0;
    private double newDist = 0;
    private boolean bManyPointer = false;
    private FocusMode focusMode;
    
    /**
     * Time of the last single release. It is 0 at first and after a double click, so the next
     * release cannot count as the second tap.
     */
    private long preTapMilli;
    
    public void setManulFocus(boolean bManulFocus) {
        this.bManulFocus = bManulFocus;
    }

    public FocusImageView(Context context) {
        super(context);
        this.context = context;
    }

    public FocusImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public FocusImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }

    final void releaseSrcBitmap() {
        if (srcbitmap != null && !srcbitmap.isRecycled()) {
            srcbitmap.recycle();
            srcbitmap = null;
        }
    }

    final void releaseDesBitmap() {
        if (desBitmap != null && !desBitmap.isRecycled()) {
            desBitmap.recycle();
            desBitmap = null;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Clears the whole view, so only the current marker frame is visible and the area is left
        // transparent when no frame exists.
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

        if ((desBitmap != null) && !desBitmap.isRecycled()) {
            // Offsets the frame by half its size so the marker is centered on the release point.
            float fleft = left - desBitmap.getWidth() / 2;
            float ftop = top - desBitmap.getHeight() / 2;
            canvas.drawBitmap(desBitmap, fleft, ftop, null);
        }

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        switch (action & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_POINTER_DOWN:
                L.i("onTouch = ACTION_POINTER_DOWN");
                bManyPointer = true;
                // Records the starting finger distance and the committed level as the baseline for
                // the move events that follow.
                if (event.getPointerCount() > 1) { // 多点触屏
                    oldDist = spacing(event);
                    tempZoomRatio = zoomRatio;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                L.i("onTouch = ACTION_MOVE many");
                // Only a single-finger gesture is compared with the ACTION_DOWN y: a downward drag
                // posts show and an upward drag posts hide, on every move event.
                if(!bManyPointer){
	                if(event.getY() > DownY){
	                	EventHelper.sendMessage(EVT_SHOW, "show_bar");
	                }else if(event.getY() < DownY){
	                	EventHelper.sendMessage(EVT_HIDE, "hide_bar");
	                }
                }
             
                if (event.getPointerCount() > 1) {
                    newDist = spacing(event);
                    if (focusMode != null) {
                        if (newDist > oldDist) {
                            // Spreading adds the growth factor minus one, so zoomRatio 2 with
                            // distance 100→150 gives 2.5. Pinching subtracts the shrink factor
                            // minus one, so 100→50 gives 1.
                            tempZoomRatio = zoomRatio + ((newDist / oldDist) - 1);
                        } else {
                            tempZoomRatio = zoomRatio - ((oldDist / newDist) - 1);
                        }
                        if (tempZoomRatio < 0) {
                            tempZoomRatio = 0;
                        } else if (tempZoomRatio > MAX_ZOOM_RATIO) {
                            tempZoomRatio = MAX_ZOOM_RATIO;
                        }

                        if (newDist > oldDist) {
                            L.i("virtual zoom out = " + tempZoomRatio);
                        } else {
                            L.i("virtual zoom in = " + tempZoomRatio);
                        }
                        // Divides by the maximum so the receiver gets 0..1, for example 2.5 / 16 =
                        // 0.15625.
                        focusMode.ZoomOut(tempZoomRatio / MAX_ZOOM_RATIO);
                    }

                }
                break;
            case MotionEvent.ACTION_UP:
                L.i("onTouch = ACTION_UP");
                // A release less than 300 ms after the last recorded release counts as a double
                // click.
                if(System.currentTimeMillis() - preTapMilli < 300){
                	EventHelper.sendMessage(EVT_DOUBLE_CLICK, "double_click");
                	preTapMilli = 0;
                }else{
                	preTapMilli = System.currentTimeMillis();
                }
                // The marker starts only if no second finger touched during this gesture, no
                // animation is running, and manual focus is enabled.
                if ((!bManyPointer) && (!bResizeFlag) && bManulFocus) {
                    startTimer();
                    bResizeFlag = true;
                    srcbitmap = BitmapFactory.decodeResource(getResources(), R.drawable.focus_blue);
                    left = event.getX();
                    top = event.getY();
                    if(focusMode != null){
                    	focusMode.manualFocus(left, top);
                    }
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                L.i("onTouch = ACTION_POINTER_UP");
                if (event.getPointerCount() > 1) { // 多点触屏
                    // Commits the live pinch level, so the next pinch starts from where this one
                    // ended.
                    zoomRatio = tempZoomRatio;
                }
                break;
            case MotionEvent.ACTION_DOWN:
                L.i("onTouch = ACTION_DOWN");
                // A new gesture starts, so earlier multi-touch no longer blocks the drag events or
                // tap focus.
                bManyPointer = false;
                DownY = event.getY();
                break;
            default:
                break;
        }
        return true;
    }

    final void resizeBitmap() {
        if ((srcbitmap == null) || srcbitmap.isRecycled()) {
            return;
        }
        int w = srcbitmap.getWidth();
        int h = srcbitmap.getHeight();
        // Scale shrinks linearly with the tick count: tick 1 gives 31/32 ≈ 0.97, and tick 16 gives
        // 16/32 = 0.5.
        float scaleWidth = ((float) (nPercent - nCount)) / ((float) nPercent);
        float scaleHeight = ((float) (nPercent - nCount)) / ((float) nPercent);
        // 创建操作图片用的Matrix对象
        Matrix matrix = new Matrix();
        // 缩放图片动作
        matrix.postScale(scaleWidth, scaleHeight);
        // 创建新的图片
        Bitmap resizeBitmap = Bitmap.createBitmap(srcbitmap, 0, 0, w, h, matrix, false);
        // Recycles the previous frame before replacing it, so each step keeps only one scaled copy
        // alive.
        releaseDesBitmap();
        desBitmap = resizeBitmap;
    }

    private void startTimer() {
        // Timer tasks run on a background thread, so each tick only posts a message, and the view
        // is changed on the handler's thread.
        timer = new Timer();
        task = new TimerTask() {

            @Override
            public void run() {
                handler.sendEmptyMessage(FOCUS_FLAG);
            }
        };
        // First tick fires at once, then one every 100 ms, so the 17 ticks to the end span about
        // 1.6 s.
        timer.schedule(task, 0, 100);
    }

    final void cancelTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * Created while the view is constructed, so it runs on that thread's looper, normally the UI
     * thread, where invalidate is allowed.
     */
    Handler handler = new Handler() {

        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case FOCUS_FLAG:
                    nCount += 1;
                    // On the 17th tick, stops the timer, resets the counter, frees both bitmaps,
                    // clears the busy flag and redraws an empty view.
                    if (nCount > nPercent / 2) {
                        cancelTimer();
                        nCount = 0;
                        releaseSrcBitmap();
                        releaseDesBitmap();
                        bResizeFlag = false;
                        invalidate();
                    } else {
                        resizeBitmap();
                        invalidate();
                    }
                    break;
                default:
                    break;
            }

        }
    };
    Context context;

    public void setFocusMode(FocusMode focusMode) {
        this.focusMode = focusMode;
    }

    /**
     * 两个触碰点之间的距离长度
     */
    private float spacing(MotionEvent event) {
        // Uses only pointers 0 and 1, so with three or more fingers the distance still comes from
        // the first two.
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }
}
