/*
 * Drives the live-broadcast bottom bar. Each click goes through onClick to a toggle, which flips a
 * flag on LiveActivity, calls the matching LiveContext switch, swaps the button image and shows a
 * prompt popup. The camera, flash and audio buttons sit in a vertical panel built in code. The
 * setting button shows that panel in a PopupWindow above the bar. Each prompt starts a one-shot
 * Timer that posts EVT_FOCUS_TIP after four seconds, and onFocusTip dismisses the prompt when that
 * event arrives. popuTip and the panel buttons are created in onPostActivityCreated, and the other
 * methods use them without null checks.
 */
package com.cydarex.qklive.ui.live;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.cydarex.clientsdk.LiveContext;
import com.cydarex.qklive.BaseFragment;
import com.cydarex.qklive.R;
import com.cydarex.qklive.custom.rotate.RotateImageView;
import com.cydarex.qklive.evenbus.EventHelper;
import com.cydarex.qklive.util.ConfigureManagerUtil;
import com.cydarex.qklive.util.RnToast;

import java.util.Timer;
import java.util.TimerTask;

import org.droidparts.annotation.bus.ReceiveEvents;
import org.droidparts.annotation.inject.InjectParentActivity;
import org.droidparts.annotation.inject.InjectView;
import org.droidparts.util.L;

public class BottomFragment extends BaseFragment{
	/**
	 * Event names for the event bus; only EVT_FOCUS_TIP is sent and received in this class.
	 */
	public static final String EVT_FOCUS_TIP = "LivePage.EVT_FOCUS_TIP";
	public static final String SDCARD_STORAGE_FULL = "LivePage.SDCARD_STORAGE_FULL";
	public static final String RESTART_RECORD = "LivePage.RESTART_RECORD";
	public static final String SDCARD_STATUS_FAILURE = "LivePage.SDCARD_STATUS_FAILURE";
    
    @InjectParentActivity
    private LiveActivity activity;
    @InjectView(id = R.id.rlBottomBar)
    private RelativeLayout rlBottomBar;
    @InjectView(click = true, id = R.id.btnLiveSetting)
    private RotateImageView btnSetting;
    @InjectView(click = true, id = R.id.btnLiveFocus)
    private RotateImageView btnLiveFocus;
    @InjectView(click = true, id = R.id.btnVideo)
    private RotateImageView btnVideo;
    
    @InjectView(id = R.id.ivLiveState)
    private ImageView ivLiveState;
    @InjectView(id = R.id.ivVerticalState)
    private ImageView ivVerticalState;
    
    /**
     * Built by initLiveSettingBtn and used only as the content of setingPopu; its three buttons
     * use this fragment as their click listener.
     */
    private LinearLayout btnPanel;
    private ImageView btnSwitchCamera;
    private ImageView btnFlash;
    private ImageView btnAudio;
    /**
     * Created on the first setting click and then reused; onPause sets it to null, so the next
     * click rebuilds it and reads the bar's screen location again.
     */
    private PopupWindow setingPopu;
    
    protected PromptPopuWindow popuTip;
    private EndLiveAskPopu endLiveAskPopu;
    /**
     * Screen position of rlBottomBar, captured when setingPopu is created; index 1 is the bar's
     * top y, used to place the panel just above the bar.
     */
    private int[] location;
    /**
     * Pending auto-hide for popuTip; at most one is scheduled, because startTipTimer cancels the
     * previous one first.
     */
    private Timer focusTimer = null;
    
    @Override
    public View onCreateView(Bundle savedInstanceState, LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.live_bottom_bar, container);
    }
    
    @Override
	protected void onPostActivityCreated() {
    	super.onPostActivityCreated();
    	popuTip = new PromptPopuWindow(activity);
    	btnVideo.setBackgroundResource(R.drawable.selector_open);
    	
    	// When getOrientation is true, only ivLiveState stays visible. Otherwise the record button
    	// is turned 270 degrees and only ivVerticalState is shown.
    	if(ConfigureManagerUtil.getOrientation(activity)){//竖屏
    	    ivVerticalState.setVisibility(View.GONE);
            ivLiveState.setBackgroundResource(R.drawable.ic_record_horizontal);
        } else {
            btnVideo.setRotation(270);//竖屏->横屏
    	    ivLiveState.setVisibility(View.GONE);
            ivVerticalState.setBackgroundResource(R.drawable.ic_right_round);
        }
    	
    	// The panel buttons are created here; onResume and the toggles use btnFlash, btnAudio and
    	// btnSwitchCamera directly.
    	initLiveSettingBtn();
    	setSettingStatus();
	}
    
    @Override
    public void onResume() {
        super.onResume();
        setOrientation(-90, true);//竖屏->横屏
        //打开预览view时,关闭闪关灯
        activity.getLiveContext().switchFlash(false);
        // The activity flag and the icon are reset together with the hardware, so the next flash
        // click turns it on.
        activity.setFlashOpen(false);
        btnFlash.setImageResource(R.drawable.ic_flash_off);
    }

    @Override
    public void onPause() {
		// Popups and the tip timer are torn down before pausing, so no popup stays open and no
		// hide event fires while the page is in the background.
		popuTip.dismiss();
    	if(setingPopu != null && setingPopu.isShowing()){
    		setingPopu.dismiss();
    		// Dropping the reference makes onLeftBtn rebuild the popup and refresh location on the
    		// next open.
    		setingPopu = null;
    	}
    	if(endLiveAskPopu != null && endLiveAskPopu.isShowing()){
    		endLiveAskPopu.dismiss();
    	}
		stopTipTimer();
    	super.onPause();
    }

	@Override
    public void onDestroy() {
    	popuTip.dismiss();
        super.onDestroy();
    }

	
	@Override
	public void onClick(View v) {
		// Views are matched by identity; the three panel buttons reach this method because
		// getLiveSettingBtn registers this fragment as their listener.
		if (v == btnSetting) {
			onLeftBtn();
		} else if (v == btnVideo) {
			// The settings panel is closed before the live stream is started or ended.
			if(setingPopu != null){
	    		setingPopu.dismiss();
	    	}
			onCenterBtn();
		}else if(v ==btnLiveFocus){
			switchFocus();
		}else if(v== btnSwitchCamera){
			// Camera id 1 is treated as the front camera throughout this class; a click swaps
			// between ids 0 and 1.
			if(activity.getCameraId() == 1){
				switchCamera(0);
			}else{
				switchCamera(1);
			}
		}else if(v == btnFlash){
			switchFlash();
		}else if(v ==btnAudio){
			switchAudio();
		}
	}

	// 显示提示弹窗, 4秒后自动隐藏
	protected void showTip(String flag,boolean enable) {
		// Showing a tip closes the settings panel and restarts the four-second hide timer, so each
		// toggle's tip gets the full four seconds.
		if(setingPopu != null){
			setingPopu.dismiss();
		}
		stopTipTimer();
		// The flag and the enable value together pick one of eight tip codes; an unknown flag sets
		// no tip but still shows the popup.
		if(flag.equals("flash")){
			if(enable){
				popuTip.setTip(3);
			}else{
				popuTip.setTip(4);
			}
		}else if(flag.equals("focus")){
			if(enable){
				popuTip.setTip(1);
			}else{
				popuTip.setTip(2);
			}
		}else if(flag.equals("voice")){
			if(enable){
				popuTip.setTip(6);
			}else{
				popuTip.setTip(5);
			}
		}else if(flag.equals("camera")){
			if(enable){
				popuTip.setTip(7);
			}else{
				popuTip.setTip(8);
			}
		}
		
		// Orientation picks the placement: 20 pixels in from the left and centred vertically, or
		// centred horizontally and 250 pixels up from the bottom.
		if(ConfigureManagerUtil.getOrientation(activity)){//竖屏
			popuTip.showAtLocation(rlBottomBar, Gravity.LEFT | Gravity.CENTER_VERTICAL, 20, 0);
		}else{
			popuTip.showAtLocation(rlBottomBar, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 250);
		}
		startTipTimer();
	}
	
	/**
	 * @description 初始化下拉页面中的按钮
	 */
	private LinearLayout initLiveSettingBtn() {
		// Built once and never added to the layout; it appears only as the content of setingPopu.
		btnPanel = new LinearLayout(activity);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		btnPanel.setLayoutParams(lp);
		btnPanel.setOrientation(LinearLayout.VERTICAL);
		btnSwitchCamera = getLiveSettingBtn(R.drawable.selector_back_camera);
        btnFlash = getLiveSettingBtn(R.drawable.ic_flash_off);
        btnAudio = getLiveSettingBtn(R.drawable.ic_voice_mute);
        btnPanel.addView(btnSwitchCamera);
        btnPanel.addView(btnFlash);
        btnPanel.addView(btnAudio);
        return btnPanel;
	}

	private ImageView getLiveSettingBtn(int id) {
		ImageView btn = new ImageView(activity);
		LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// The 20-pixel top margin spaces the stacked buttons, and it also pushes the first button
		// down.
		lp.setMargins(0, 20, 0, 0);
		btn.setImageResource(id);
		btn.setLayoutParams(lp);
		btn.setOnClickListener(this);
		return btn;
	}
	
	@ReceiveEvents(name = EVT_FOCUS_TIP)
	private void onFocusTip(String event) {
		popuTip.dismiss();
	}
	
	private void onLeftBtn()
	{
	    // The setting panel opens only after the camera has started; until then a toast asks the
	    // user to wait.
	    if(!activity.isStartCamera()){
	        L.w("initedEncoder=false,dont click btnVideo");
            RnToast.showToast(activity, "编码器还没有初始化完成，请稍后再点击");
	    }
	    else{
    		if (setingPopu == null) {
    			int height = (int) getResources().getDimension(R.dimen.popu_setting_height);
    			setingPopu = new PopupWindow(btnPanel,LayoutParams.WRAP_CONTENT,height);
    			location = new int[2];
    			rlBottomBar.getLocationOnScreen(location);
    			setingPopu.setAnimationStyle(R.style.animation_left_bottom);
    			setingPopu.update();
    		}
    		
    		if (!setingPopu.isShowing()) {
    			// Example: if the bar's top is at y=1700 and the popup height is 300, the panel's
    			// top goes to y=1400, so its bottom meets the bar. Its left edge sits at half the
    			// setting button's width.
    			setingPopu.showAtLocation(rlBottomBar, Gravity.NO_GRAVITY, btnSetting.getWidth()/2,location[1]-setingPopu.getHeight());
    		} else {
    			// A second click on the setting button closes the panel.
    			setingPopu.dismiss();
    		}
    	} 
	}
	
	/**
	 * Reads isLiveOpen, so it shows whatever live state the activity currently holds. When live,
	 * it shows the close icon and one orientation-specific recording indicator; when not live, it
	 * hides both indicators.
	 */
	public void setCenterBtnImg()
    {
    	if(activity.isLiveOpen()){
    		btnVideo.setBackgroundResource(R.drawable.selector_close);
    		if(ConfigureManagerUtil.getOrientation(activity)){
    		    ivVerticalState.setVisibility(View.GONE);
    		    ivLiveState.setVisibility(View.VISIBLE);
    		    ivLiveState.setBackgroundResource(R.drawable.ic_record_vertical);
    		} else {
    		    ivLiveState.setVisibility(View.GONE);
    		    ivVerticalState.setVisibility(View.VISIBLE);
    		    ivVerticalState.setBackgroundResource(R.drawable.ic_right_square);
    		}
    	}else{
    		btnVideo.setBackgroundResource(R.drawable.selector_open);
    		ivLiveState.setVisibility(View.GONE);
    		ivVerticalState.setVisibility(View.GONE);
    	}
    }
	
	public void onCenterBtn()
	{
	    // Starting needs no confirmation. Ending goes through EndLiveAskPopu, which is created
	    // once and reused, and whose OK button closes the activity.
	    if(!activity.isLiveOpen()){
        	activity.startLive(true);
        }else{
        	if(endLiveAskPopu == null){
        		endLiveAskPopu = new EndLiveAskPopu(activity);
        	}
        	endLiveAskPopu.showAtLocation(activity.getRootView(), Gravity.CENTER, 0, 0);
        }
	}
	/**
     * 切换声音		
     */
    private void switchAudio() {
    	// In both branches the flag, the SDK audio state, the icon and the tip are updated
    	// together.
    	if(activity.isAudioOpen()){//关闭声音，提示已经关闭声音
    		activity.setAudioOpen(false);
            activity.getLiveContext().switchAudio(false);
            btnAudio.setImageResource(R.drawable.ic_voice_off);
            showTip("voice",false);
    	}else{
    		activity.setAudioOpen(true);//打开声音，提示已经打开声音
    		activity.getLiveContext().switchAudio(true);
    		btnAudio.setImageResource(R.drawable.ic_voice_mute);
    		showTip("voice",true);
    	}
	}

	/**
     * 切换闪光灯
     */
    public void switchFlash() {
    	// Turning the flash on is refused for camera id 1, with a toast and no state change;
    	// turning it off has no camera check.
    	if(!activity.isFlashOpen()){//打开，前置摄像头不能打开闪关灯
    		if(activity.getCameraId() == 1){
    			RnToast.showToast(activity, "前置摄像头不能开启闪光灯");
	    	}else{
	    		activity.getLiveContext().switchFlash(true);
	    		activity.setFlashOpen(true);
	    		btnFlash.setImageResource(R.drawable.ic_flash_on);
	    		showTip("flash",true);
	    	}
    	}else{//关闭闪关灯，提示已经关闭闪光灯
    		activity.getLiveContext().switchFlash(false);
    		activity.setFlashOpen(false);
    		btnFlash.setImageResource(R.drawable.ic_flash_off);
    		showTip("flash",false);
    	}
	}

	/**
     * 切换摄像头
     */
    public void switchCamera(int cameraIndex) {
    	// There are three outcomes: no second camera, the same camera requested again, or a real
    	// switch.
    	if(!LiveContext.switchCameraSupport()){
    		RnToast.showToast(activity, "只有一个摄像头,不能切换");
    	}else if(activity.getCameraId() == cameraIndex){
    		RnToast.showToast(activity, "相同的摄像机,无需切换");
    	}else{
    		activity.setCameraId(cameraIndex);
    		// For the front camera, the flash is switched off and manual focus goes back to auto,
    		// because both toggles refuse to turn those on for camera 1.
    		if(cameraIndex == 1){//如果打开前置摄像头，闪光灯处于打开状态，关闭闪光灯
        		if(activity.isFlashOpen()){
        			switchFlash();
		    	}
        		if(!activity.isAutoFocus()){//如果不是自动对焦
        			switchFocus();
        		}
        		showTip("camera",false);
        	}else{//打开后置摄像头
        		showTip("camera",true);
	    	}
    		
    		LiveContext liveContext = activity.getLiveContext();
    		// The stream and the camera are stopped and the preview is rebuilt through
    		// initSurfaceView. setStartCamera(false) keeps the setting panel closed until the
    		// camera is running again.
    		liveContext.stopLive();//如果是重新发布,需要先停止采集编码发送
		    liveContext.stopCamera();//停止采集
		    activity.setStartCamera(false);//初始化
            activity.initSurfaceView();
    	}
    	
    }

    /**
     * 切换聚焦类型
     */
    public void switchFocus() {
    	// Going back to auto focus has no camera check; switching to manual is refused for camera
    	// 1.
    	if(!activity.isAutoFocus()){
    		activity.setAutoFocus(true);
    		showTip("focus",true);
    		btnLiveFocus.setBackgroundResource(R.drawable.selector_auto_focus);
    		activity.getIvFocusMode().setManulFocus(false);
    		
    	}else if(activity.getCameraId() == 1){
		    RnToast.showToast(activity, "前置摄像头不支持手动聚焦");
		}else{    		
    		activity.setAutoFocus(false);
    		showTip("focus",false);
    		// Both orientations set the same manual icon; only the second branch also turns the
    		// button 270 degrees.
    		if(ConfigureManagerUtil.getOrientation(activity)){//竖屏
                btnLiveFocus.setBackgroundResource(R.drawable.selector_manual_focus);
            }else{//changed to landscape orientation
                btnLiveFocus.setRotation(270);//竖屏->横屏
                btnLiveFocus.setBackgroundResource(R.drawable.selector_manual_focus);
            }
    		activity.getIvFocusMode().setManulFocus(true);
    	}
    }
    
    /**
     * @description 设置界面旋转状态
     * @param orientation
     *            旋转的方向
     * @param animate
     *            未使用, 总是带有动画效果
     */
    public void setOrientation(int orientation, boolean animate) {
		btnSetting.setOrientation(orientation, true);
		btnVideo.setOrientation(orientation, true);
		btnLiveFocus.setOrientation(orientation, true);
    }
    
    private void setSettingStatus() {
		if (btnSetting != null) {
			btnSetting.setAlpha(255);
		}
	}

	private void startTipTimer() {
		// Any running timer is cancelled first, so only the latest tip's hide event fires.
		stopTipTimer();
		focusTimer = new Timer();
		focusTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				// This runs on the Timer's own thread; the popup is actually dismissed in
				// onFocusTip, reached through the event bus.
				EventHelper.sendNotify(EVT_FOCUS_TIP);
			}
		}, 4000L);
	}
	
	private void stopTipTimer() {
		if (focusTimer != null) {
			// cancel discards the pending task. The field is cleared so the next start creates a
			// new Timer, because a cancelled Timer cannot schedule again.
			focusTimer.cancel();
			focusTimer = null;
		}
	}
}
