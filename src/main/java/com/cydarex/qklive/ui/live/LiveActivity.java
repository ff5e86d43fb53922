/*
 * Shows a camera preview and pushes it as an RTMP live stream through LiveContext, reacting to SDK
 * messages, accelerometer shakes and server replies. onPostCreate reads the intent extras, creates
 * the LiveContext and registers LiveMsgHandler. onResume adds a fresh SurfaceView whose
 * surfaceCreated starts the camera, and startLive begins the push once the camera is up. The flags
 * active, startCamera and liveOpen gate each step. onPause stops the live and the camera but keeps
 * the RTMP link while live, so the next surfaceCreated resumes with startLive(false).
 */
package com.cydarex.qklive.ui.live;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.cydarex.clientsdk.ClientSdk;
import com.cydarex.clientsdk.LiveContext;
import com.cydarex.qklive.BaseActivity;
import com.cydarex.qklive.ConfigureConstants;
import com.cydarex.qklive.R;
import com.cydarex.qklive.bean.UserEnabledLogo;
import com.cydarex.qklive.bean.common.Code;
import com.cydarex.qklive.business.ActivityService;
import com.cydarex.qklive.custom.FocusImageView;
import com.cydarex.qklive.custom.FocusImageView.FocusMode;
import com.cydarex.qklive.evenbus.EventHelper;
import com.cydarex.qklive.evenbus.CydarexEvent;
import com.cydarex.qklive.ui.common.CommonAskSurePopwindow;
import com.cydarex.qklive.util.ConfigureManagerUtil;
import com.cydarex.qklive.util.PublicUtils;
import com.cydarex.qklive.util.RnToast;

import org.droidparts.annotation.bus.ReceiveEvents;
import org.droidparts.annotation.inject.InjectFragment;
import org.droidparts.annotation.inject.InjectView;
import org.droidparts.util.L;

public class LiveActivity extends BaseActivity implements SensorEventListener,
        SurfaceHolder.Callback, FocusMode {
    /**
     * Event name that LiveMsgHandler posts on a server-connect error; onSignFailure receives it
     * and asks the server for the live's state.
     */
    public static final String EVT_SIGN_FAILURE = "EVT_SIGN_FAILURE";
    private SensorManager sensorManager;

    private DisplayMetrics dm;
    private volatile long nBaseTime = 0;
    private volatile boolean initedEncoder = false;

    private SurfaceView mSurfaceView = null;
    private SurfaceHolder holder;

    private volatile boolean flashLamp = false;
    private volatile boolean manulFocus = false;

    /***** 此处为父布局view *******/
    private View rootView;
    /***** 此处为父布局view *******/

    private LiveContext liveContext;
    /**
     * True from onResume until onPause; surfaceCreated ignores new surfaces while it is false, and
     * ZoomOut does nothing then.
     */
    private volatile boolean active = true;
    private volatile int cameraId = Camera.CameraInfo.CAMERA_FACING_BACK; // 后置摄像头
    /**
     * Becomes true only when liveContext.startCamera succeeds in surfaceCreated, and is reset in
     * onResume and onPause; until it is set, startLive refuses, ZoomOut is dropped and
     * setAutoFocus only records the flag.
     */
    private volatile boolean startCamera = false;
    /**
     * Set to true by startLive; while true the back key does not close the page and onPause keeps
     * the RTMP connection open.
     */
    private volatile boolean liveOpen = false;// 直播中
    private volatile boolean flashOpen = false;// 闪光灯开启（default=false）
    private volatile boolean audioOpen = true;// 声音(可以在直播页面设置)
    /**
     * Read by onSensorChanged and manualFocus: shake focus runs only when this is true, touch
     * focus only when it is false.
     */
    private volatile boolean autoFocus = true;// 默认为自动对焦，在初始化摄像头之前设定

    private volatile String rtmpUrl = "";// 推流地址
    private long activityId;// 活动时的 id

    public static final int PUSH_TIME = 8;

    public FocusImageView getIvFocusMode() {
        return ivFocusMode;
    }

    public BottomFragment getBottomFragment() {
        return bottomFragment;
    }

    public RightFragment getRightFragment() {
        return rightFragment;
    }

    public ScreenOrientationFragment getScreenOrientationFragment() {
        return screenOrientationFragment;
    }

    public long getNBaseTime() {
        return nBaseTime;
    }

    public boolean isInitedEncoder() {
        return initedEncoder;
    }

    public SurfaceView getMSurfaceView() {
        return mSurfaceView;
    }

    public boolean isFlashLamp() {
        return flashLamp;
    }

    public void setFlashLamp(boolean flashLamp) {
        this.flashLamp = flashLamp;
    }

    public boolean isManulFocus() {
        return manulFocus;
    }

    public void setManulFocus(boolean manulFocus) {
        this.manulFocus = manulFocus;
    }

    @Override
    public View getRootView() {
        return rootView;
    }

    public LiveContext getLiveContext() {
        return liveContext;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public int getCameraId() {
        return cameraId;
    }

    public void setCameraId(int cameraId) {
        this.cameraId = cameraId;
    }

    public boolean isStartCamera() {
        return startCamera;
    }

    public void setStartCamera(boolean startCamera) {
        this.startCamera = startCamera;
    }

    public boolean isLiveOpen() {
        return liveOpen;
    }

    public void setLiveOpen(boolean liveOpen) {
        this.liveOpen = liveOpen;
    }

    public boolean isFlashOpen() {
        return flashOpen;
    }

    public void setFlashOpen(boolean flashOpen) {
        this.flashOpen = flashOpen;
    }

    public boolean isAudioOpen() {
        return audioOpen;
    }

    public void setAudioOpen(boolean audioOpen) {
        this.audioOpen = audioOpen;
    }

    public boolean isAutoFocus() {
        return autoFocus;
    }

    public String getRtmpUrl() {
        return rtmpUrl;
    }

    public void setRtmpUrl(String rtmpUrl) {
        this.rtmpUrl = rtmpUrl;
    }

    public long getActivityId() {
        return activityId;
    }

    public void setActivityId(long activityId) {
        this.activityId = activityId;
    }

    public String getJixingDefaultTag() {
        return jixingDefaultTag;
    }

    public void setShareLiveSquare(boolean isShareLiveSquare) {
        this.isShareLiveSquare = isShareLiveSquare;
    }

    public boolean isShareLiveSquare() {
        return isShareLiveSquare;
    }

    public void setShareSuccess(boolean isShareSuccess) {
        this.isShareSuccess = isShareSuccess;
    }

    public boolean isShareSuccess() {
        return isShareSuccess;
    }

    /**
     * Computed in surfaceCreated and passed to startCamera as its last argument: 0 when the
     * orientation setting is on, 1 otherwise.
     */
    private int horizontal;
    @InjectView(id = R.id.flPreview)
    private FrameLayout flPreview;
    private CommonAskSurePopwindow commonAskSurePopwindow;

    public String getFrom() {
        return from;
    }

    public long getLiveEnd() {
        return liveEnd;
    }

    public void setLiveEnd(long liveEnd) {
        this.liveEnd = liveEnd;
    }

    @InjectView(id = R.id.ivFocusMode)
    private FocusImageView ivFocusMode;// 设置对焦模式

    @InjectFragment(id = R.id.bottomFragment)
    private BottomFragment bottomFragment;// 底部fragment
    @InjectFragment(id = R.id.rightFragment)
    private RightFragment rightFragment; // 右侧fragment
    @InjectFragment(id = R.id.screenOrientationFragment)
    private ScreenOrientationFragment screenOrientationFragment; // 适配不同的屏幕方向

    private volatile long endTime;// 直播结束时间
    /**
     * Taken from the endTime intent extra, and 0 when that extra is absent.
     */
    private long liveEnd;
    private LiveMsgHandler liveMsgHandler;// 处理推流sdk返回的结果

    private boolean isShareLiveSquare;
    private String jixingDefaultTag = "";
    private String liveType;
    private boolean isShareSuccess = false;
    private String from = "live";
    private boolean isActivityForResult = false;

    public String getLiveType() {
        return liveType;
    }

    /**
     * Inflates the layout and sets it as the content view before injection; rootView is kept as
     * the anchor for the popups shown by onActivityEnd and showNoFreeSizeTip.
     */
    @Override
    public void onPreInject() {
        rootView = getLayoutInflater().inflate(R.layout.liveshow_main, null);
        setContentView(rootView);
    }

    @Override
    protected void onPostCreate() {
        L.i("called");
        Intent intent = getIntent();

        // Missing numeric extras default to 0, so activityId is 0 and isShowLogo is 0 (no logo)
        // when the caller omits them; a missing stream_push leaves rtmpUrl null.
        activityId = intent.getLongExtra("activityId", 0);
        rtmpUrl = intent.getStringExtra("stream_push");
        isShowLogo = intent.getIntExtra("islogo", 0);
        liveEnd = intent.getLongExtra("endTime", 0);
        liveType = intent.getStringExtra("type");

        String appkey = intent.getStringExtra("appkey");
        if (appkey != null) {
            L.i("live=appkey:" + appkey);
        }

        // 显示logo
        if (ConfigureManagerUtil.getLogo(this)) {
            L.i("configure=====>logo");
            // The logo is requested only when the logo setting is on and the islogo extra is 1;
            // every other combination clears the logo bitmap through LiveHelper.
            if (isShowLogo == 1) {
                if (ConfigureManagerUtil.getLogo(this)) {
                    getLogo();
                } else {
                    LiveHelper.getInstance().clearBmpLogo(this);
                }
            } else {
                LiveHelper.getInstance().clearBmpLogo(this);
            }
        } else {
            LiveHelper.getInstance().clearBmpLogo(this);
        }
        this.from = "live";

        // The camera setting picks the back camera when true and the front camera otherwise;
        // surfaceCreated passes cameraId on to startCamera.
        if (ConfigureManagerUtil.getCamera(this)) {
            this.cameraId = Camera.CameraInfo.CAMERA_FACING_BACK;
        } else {
            this.cameraId = Camera.CameraInfo.CAMERA_FACING_FRONT;
        }

        // Keeps the display awake while this window is shown, so the screen timeout does not cut
        // the preview or the push.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // 先初始化
        L.i("liveContext.liveInit()");
        // One LiveContext per activity, released only in onDestroy. The SDK listener is added
        // before any camera or push call so that every SDK message reaches the handler, and is
        // removed in onDestroy.
        liveContext = new LiveContext();
        liveMsgHandler = new LiveMsgHandler(this);
        ClientSdk.addMsgListener(liveMsgHandler);

        PublicUtils.full(this, true);
        // 传感器管理器
        this.sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);

        // Screen metrics kept for manualFocus, which passes widthPixels and heightPixels to the
        // SDK together with the touch point.
        this.dm = PublicUtils.getWindowWidth(LiveActivity.this);
    }

    @Override
    protected void onResume() {
        L.i("called");
        super.onResume();
        // Reset before initSurfaceView so that the new surface's surfaceCreated is accepted and
        // starts the camera again after onPause stopped it.
        active = true;
        startCamera = false;

        // surfaceCreated calls setAudioGainControl again with getAudioGainRatio just before it
        // starts the camera.
        LiveContext.setAudioGainControl(ConfigureManagerUtil.getAudio(this));

        // 关闭手动对焦
        ivFocusMode.setManulFocus(false);
        // Registers this activity as the FocusMode listener, so the focus view can call
        // manualFocus and ZoomOut.
        ivFocusMode.setFocusMode(this);

        this.initSurfaceView();

        // The orientation tip fragment is hidden on every resume; surfaceCreated may show it once.
        setFragmentVisible(false, screenOrientationFragment);

        // 注册加速度sensor
        this.sensorManager.registerListener(this,
                this.sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
                SensorManager.SENSOR_DELAY_FASTEST);
    }

    /**
     * Only starts the request; the reply arrives in onDownloadLiveLogo.
     */
    public void getLogo() {
        ActivityService.activityLogo();
    }

    /**
     * A failed HTTP call shows its message; a non-zero code shows the server message and retries;
     * code "0" hands the UserEnabledLogo to LiveHelper.
     */
    @ReceiveEvents(name = "ActivityService.EVT_ACTIVITY_LOGO")
    private void onDownloadLiveLogo(String from, Object o) {
        CydarexEvent evt = (CydarexEvent) o;

        if (evt.getResult().equals("HTTP_RESPONSE_FAIL")) {
            RnToast.showToast(this, evt.getArgStr());
        } else {
            Code code = (Code) evt.getObj();
            if (code == null) {
                L.i("code == null");
            } else {
                if (!"0".equals(code.getCode())) {
                    RnToast.showToast(this, code.getMsg());
                    // livelogoTryTime starts at 0 and the check passes for 0 through 3, so at most
                    // four retries follow the first request: the fifth failure finds 4 and stops.
                    if (livelogoTryTime <= 3) {
                        livelogoTryTime++;
                        getLogo();
                    }
                } else {
                    UserEnabledLogo userEnabledLogo = (UserEnabledLogo) code.getValue();
                    if (userEnabledLogo == null) {
                        L.i("userEnabledLogo == null");
                    } else {
                        LiveHelper.getInstance().setBmpLogoAll(userEnabledLogo);
                    }
                }
            }
        }
    }

    /**
     * Never reset in onResume, so the retry limit covers the whole activity lifetime.
     */
    private int livelogoTryTime = 0;
    private int isShowLogo;// 是否显示logo

    /**
     * Reached through EventHelper when LiveMsgHandler sees the server-connect error message.
     */
    @ReceiveEvents(name = EVT_SIGN_FAILURE)
    private void onSignFailure(String from) {
        queryActivityEnd();
    }

    /**
     * Asks the server for this activity's live state and warns the user at once that the signal is
     * unstable or the push URL is wrong.
     */
    private void queryActivityEnd() {
        ActivityService.getLiveEnd(activityId);
        RnToast.showToast(this, "信号不稳定,或者推流地址不正确！");
    }

    /**
     * The reply value gives the live state: -1 not started, 0 in progress, 1 ended; only 1 leads
     * to action, which is showing the end-of-live popup.
     */
    @ReceiveEvents(name = "EVT_ACTIVITY_CHECK_LIVE_TIME")
    private void onActivityEnd(String from, Object o) {
        CydarexEvent evt = (CydarexEvent) o;

        if (evt.getResult().equals("HTTP_RESPONSE_FAIL")) {
            RnToast.showToast(this, evt.getArgStr());
        } else {
            Code code = (Code) evt.getObj();
            if (code == null) {
                L.i("code == null");
            } else {
                if (!"0".equals(code.getCode())) {
                    RnToast.showToast(this, code.getMsg());
                    return;
                }
                Integer countTime = (Integer) code.getValue();
                if (countTime == -1) {
                    L.i("直播未开始");
                } else if (countTime == 0) {
                    L.i("直播中");
                } else if (countTime == 1) {
                    L.i("已经结束");
                    /* 当前的直播已经结束时弹框 */
                    if (commonAskSurePopwindow == null) {
                        commonAskSurePopwindow = new CommonAskSurePopwindow(this);
                    }
                    commonAskSurePopwindow.fillData("直播已经结束！");
                    commonAskSurePopwindow.showAtLocation(getRootView(), Gravity.CENTER, 0, 0);
                }
            }
        }
    }

    // 确认弹框后关闭当前页面
    @ReceiveEvents(name = "CommonEvent.EVT_ASK_OK")
    private void onASK_OK(String from, Object o) {
        CydarexEvent evt = (CydarexEvent) o;
        // Any EVT_ASK_OK event closes the activity, whichever popup sent it.
        close();
    }

    /**
     * Each call removes the previous SurfaceView and adds a brand new one, so a new surface is
     * created and surfaceCreated runs again with this activity as its callback.
     */
    public void initSurfaceView() {
        L.i("called");
        if (mSurfaceView != null) {
            flPreview.removeView(mSurfaceView);
        }

        mSurfaceView = new SurfaceView(this);
        holder = mSurfaceView.getHolder();
        holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        holder.addCallback(this);

        flPreview.addView(mSurfaceView);
    }

    @Override
    public void onPause() {
        L.i("called");
        // 反注册加速度sensor
        this.sensorManager.unregisterListener(this);
        // Cleared so that a surfaceCreated arriving after the pause returns without starting the
        // camera.
        active = false;
        startCamera = false;

        this.liveContext.stopLive();
        liveContext.stopCamera();
        // While live, the RTMP link stays open so that surfaceCreated can resume with
        // startLive(false), which skips startRtmp; otherwise it is closed here.
        if (!liveOpen) {
            liveContext.stopRtmp();
        }

        // A showing no-free-space popup is dismissed; the instance is kept and reused by
        // showNoFreeSizeTip.
        if (null != noFreeSizeTipDialog && noFreeSizeTipDialog.isShowing()) {
            noFreeSizeTipDialog.dismiss();
        }
        isActivityForResult = false;
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        L.i("called");
        // Releases in the order RTMP, live, camera, then close, and nulls the field so that a
        // later startLive sees null and returns early.
        if (liveContext != null) {
            liveContext.stopRtmp();
            liveContext.stopLive();
            liveContext.stopCamera();
            liveContext.close();
            liveContext = null;
        }
        // Removes the listener added in onPostCreate, so the handler stops receiving SDK messages.
        ClientSdk.removeMsgListener(liveMsgHandler);

        super.onDestroy();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        L.i("begin");
        if (!active) {
            L.i("active is false, return");
            return;
        }

        // Prevents a second camera start when a surface is created while the camera is already
        // running.
        if (!startCamera) {
            // 根据配置设置视频方向
            if (ConfigureManagerUtil.getOrientation(this)) {
                horizontal = 0;
            } else {
                horizontal = 1;
            }
            int audioGain = ConfigureManagerUtil.getAudioGainRatio(this);// 设置SDK
            // 麦克风增益
            LiveContext
                    .setAudioGainControl(audioGain);
            int vSize = ConfigureManagerUtil.getVideoCameraSize(this);
            int vBitrate = ConfigureManagerUtil.getVideoBitRate(this);
            int vFPS = ConfigureManagerUtil.getVideoFrameRate(this);

            // Starts the preview on this holder with the configured size, bitrate and frame rate;
            // on failure startCamera stays false, so startLive shows the "camera initializing"
            // toast and returns.
            startCamera = liveContext.startCamera(holder, vSize, vBitrate, vFPS, cameraId,
                    horizontal);

            if (!startCamera) {
                L.e("init live encoder failed");
                return;
            }

            L.i("init live encoder succ");

            // Replays the stored focus mode now that the camera exists; any earlier setAutoFocus
            // call only recorded the flag.
            setAutoFocus(autoFocus);

            // The preview is always rotated by 90 degrees, whatever value horizontal had.
            this.liveContext.getCamera().setDisplayOrientation(90);

            if (!liveOpen) {
                boolean screenOrientation = ConfigureManagerUtil.getLiveScreenOrientation(this);
                /*
                 * 三个条件判断是否显示当前布局 1、首次进入直播间 2、configure开关打开 首次 3、首次出现竖屏
                 */
                if (ConfigureManagerUtil.getOrientation(this) && screenOrientation && isTip) {
                    setFragmentVisible(true, screenOrientationFragment);
                    // Cleared so that the tip shows at most once per activity instance.
                    isTip = false;
                }
            }

            // 直播中时恢复直播
            if (liveOpen) {
                // false skips startRtmp because onPause kept the RTMP link open while live.
                startLive(false);
            }

            L.i("surfaceCreated end");
        }
    }

    /**
     * With manual true it first connects to rtmpUrl; with false it pushes on the existing
     * connection. It needs a liveContext and a started camera, and otherwise returns without
     * touching liveOpen.
     */
    public void startLive(boolean manual) {
        L.i("called");
        if (this.liveContext == null) {
            L.e("liveContext == null");
            return;
        }
        if (!this.startCamera) {
            RnToast.showToast(this, "摄像头正在初始化，请稍候");
            return;
        }
        // Set before the push starts, so a later onPause keeps the RTMP link and surfaceCreated
        // resumes the live.
        liveOpen = true;
        // 手动开始时连接推流地址
        if (manual) {
            liveContext.startRtmp(rtmpUrl, 3000);
        }
        liveContext.startLive(audioOpen, ConfigureManagerUtil.getRecordingFlag(this),
                ConfigureManagerUtil.getSdCardPath(this), ConfigureConstants.CYDAREX_PATH_RECORD);
        // Starts the right fragment's timer, which getLiveTime reads, and updates the bottom
        // fragment's center button image.
        rightFragment.startTimer();
        bottomFragment.setCenterBtnImg();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        L.d("called, width=%d, height=%d", width, height);
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }

    @Override
    public void manualFocus(float x, float y) {
        L.d("manualFocus() begin");
        // Touch focus applies only when auto focus is off; the point goes to the SDK with the full
        // screen size from dm and no callback.
        if (!autoFocus) {
            liveContext.manualFocus(x, y, dm.widthPixels, dm.heightPixels, null);
        }
        L.d("manualFocus() end");
    }

    @Override
    public void ZoomOut(double distance) {
        // Zoom requests that arrive before the camera starts or after a pause are dropped.
        if (active && startCamera) {
            this.liveContext.zoomOut(distance);
        }
    }

    @Override
    public void onClick(View view) {

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            L.d("onConfigurationChanged called-->  ORIENTATION_LANDSCAPE");
        } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            L.d("onConfigurationChanged called-->  ORIENTATION_PORTRAIT");
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret = true;
        L.d("onKeyDown() : keyCode=" + keyCode);
        // The menu key is consumed and ignored. The back key closes the page only when no live is
        // running; during a live it is consumed, so the push goes on. Other keys get the default
        // handling.
        switch (keyCode) {
            case KeyEvent.KEYCODE_MENU:
                // 屏蔽菜单键
                break;
            case KeyEvent.KEYCODE_BACK:
                if (!liveOpen)
                    close();
                break;
            default:
                ret = super.onKeyDown(keyCode, event);
                break;
        }
        return ret;
    }

    public long getLiveTime() {
        // Elapsed live time as kept by the right fragment's timer, which startLive starts.
        return rightFragment.getDisplayTimeLong();
    }

    /* start 自动对焦相关处理 */
    private AutoFocusDoneCallback autoFocusCallback = new AutoFocusDoneCallback(this);
    /**
     * Package-private so that AutoFocusDoneCallback can clear it; while it is true a
     * shake-triggered focus is pending and onSensorChanged requests no other.
     */
    boolean autoFocusing = false; // 是否正在自动对焦中

    /**
     * The flag is always stored. A focus request goes to the camera only once it has started, and
     * an exception from the camera is swallowed but clears autoFocusing. Disabling still calls
     * autoFocus, just with no callback.
     */
    public void setAutoFocus(boolean enable) {
        autoFocus = enable;
        // Before the camera starts, only the flag is kept; surfaceCreated calls this method again
        // once startCamera succeeds.
        if (startCamera) {
            Camera camera = liveContext.getCamera();
            if (camera != null) {
                try {
                    if (enable) {
                        // autoFocusCallback clears autoFocusing when the camera reports the focus
                        // result.
                        camera.autoFocus(autoFocusCallback);
                    } else {
                        camera.autoFocus(null);
                    }
                } catch (Exception e) {
                    // no callback will come to clear a shake's focus request
                    autoFocusing = false;
                }
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    private float mLastX;
    private float mLastY;
    private float mLastZ;
    /**
     * False until the first sensor sample arrives; that sample seeds the last values, so its
     * deltas are zero.
     */
    private boolean mInitialized = false;

    @Override
    public void onSensorChanged(SensorEvent event) {
        // Samples are skipped while auto focus is off or a focus is pending, and the last values
        // are not updated then, so the next delta is measured from the last sample seen before the
        // focus.
        if (autoFocus && !autoFocusing) {
            // autofocusing state

            float x = event.values[0];
            float y = event.values[1];
            float z = event.values[2];

            // first
            if (!mInitialized) {
                mLastX = x;
                mLastY = y;
                mLastZ = z;
                mInitialized = true;
            }

            // make difference
            float deltaX = Math.abs(mLastX - x);
            float deltaY = Math.abs(mLastY - y);
            float deltaZ = Math.abs(mLastZ - z);

            // over the threshold value bellow
            float shakeThreshold = 0.5f;

            // A change of more than 0.5 on any axis between samples counts as a shake: x going
            // from 0.1 to 0.7 gives 0.6 and starts a focus. autoFocusing is set first, so later
            // samples are skipped until the callback or an exception clears it.
            if (deltaX > shakeThreshold || deltaY > shakeThreshold || deltaZ > shakeThreshold) {
                // do autofocus
                autoFocusing = true;
                setAutoFocus(true);
            }

            // The baseline moves to every processed sample, so only the change between consecutive
            // samples counts and slow drift does not.
            mLastX = x;
            mLastY = y;
            mLastZ = z;
        }
    }

    /**
     * Created lazily by showNoFreeSizeTip and dismissed in onPause.
     */
    private NoFreeSizeTipDialog noFreeSizeTipDialog;

    // 本地无剩余空间提示
    public void showNoFreeSizeTip() {
        // Reuses one popup and skips showing it when it is already visible, so repeated storage
        // errors do not stack popups.
        if (noFreeSizeTipDialog == null) {
            noFreeSizeTipDialog = new NoFreeSizeTipDialog(this);
        }
        if (!noFreeSizeTipDialog.isShowing()) {
            noFreeSizeTipDialog.showAtLocation(rootView, Gravity.CENTER, 0, 0);
        }
    }

    /* end 自动对焦相关处理 */

    private boolean isTip = true;

    /**
     * Receives SDK messages from the moment onPostCreate registers it with ClientSdk until
     * onDestroy removes it; it holds the activity to show toasts and popups and to close the page.
     */
    static class LiveMsgHandler extends Handler {
        final LiveActivity activity;

        LiveMsgHandler(LiveActivity activity) {
            this.activity = activity;
        }

        @Override
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                // An encoder init failure only tells the user to try software encoding; the live
                // is not stopped here.
                case 9999001:
                    L.w("EventType.ERROR_INIT_ENCODER");
                    RnToast.showToast(activity, "请尝试使用软编");
                    break;
                case 9999002:
                    L.w("EventType.ERROR_SDCARD_STATUS");
                    // 本地无剩余空间
                    activity.showNoFreeSizeTip();
                    break;
                // A server-connect failure is passed on as the EVT_SIGN_FAILURE event, which
                // onSignFailure handles.
                case 9999003: {
                    L.w("EventType.ERROR_SERVER_CONNECT");
                    EventHelper.sendMessage(EVT_SIGN_FAILURE, "");
                }
                break;
                // A license check failure shows a toast and closes the activity.
                case 9999005: {
                    L.w("called");

                    RnToast.showToast(activity, "License验证失败");
                    activity.close();
                }
                default:
                    break;
            }
        }
    }
}
