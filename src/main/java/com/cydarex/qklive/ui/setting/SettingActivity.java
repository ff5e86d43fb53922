/*
 * Shows the live-session settings screen, loading each stored preference through
 * ConfigureManagerUtil into a widget and writing it back when the user changes it. onPreInject
 * sets the layout so the injected fields resolve. onPostCreate fills the audio seek bar, the app,
 * SDK and free-space labels, and the update row from the version info held in GlobalVar. onResume
 * reloads the four switches and attaches the shared MyOnSwitchListener. Clicks open sub-screens,
 * the download dialog or a logout confirmation, and the confirmation event ends in goLoginOut.
 */
package com.cydarex.qklive.ui.setting;

import android.content.Intent;
import android.net.Uri;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.cydarex.clientsdk.ClientSdk;
import com.cydarex.clientsdk.LiveContext;
import com.cydarex.qklive.AppManager;
import com.cydarex.qklive.BaseActivity;
import com.cydarex.qklive.GlobalVar;
import com.cydarex.qklive.R;
import com.cydarex.qklive.bean.common.AppVersion;
import com.cydarex.qklive.custom.SlipSwitch2;
import com.cydarex.qklive.evenbus.CydarexEvent;
import com.cydarex.qklive.ui.MainT2Activity;
import com.cydarex.qklive.ui.common.CommonAskSurePopwindow;
import com.cydarex.qklive.ui.common.DownloadApkDialog;
import com.cydarex.qklive.util.ConfigureManagerUtil;
import com.cydarex.qklive.util.RnToast;

import org.droidparts.annotation.bus.ReceiveEvents;
import org.droidparts.annotation.inject.InjectView;
import org.droidparts.util.AppUtils;
import org.droidparts.util.L;
import org.droidparts.util.Strings;

/**
 * 直播会话设置界面
 */
public class SettingActivity extends BaseActivity implements DownloadApkDialog.DownloadListener {

    /**
     * Download address of a newer build, set in onPostCreate only when the global version info
     * says the running build is not current; handed to DownloadApkDialog when the update row is
     * clicked.
     */
    private String apkUrl;
    /**
     * Created on the first quit click and reused; its text is filled again before every show.
     */
    private CommonAskSurePopwindow commonAskSurePopwindow;

    /**
     * The four switches are matched by reference inside MyOnSwitchListener, so these fields must
     * keep pointing at the injected views.
     */
    @InjectView(id = R.id.sl_orientation)
    SlipSwitch2 slOriant;
    @InjectView(id = R.id.sl_camera)
    SlipSwitch2 slCamera;
    @InjectView(id = R.id.sl_logo)
    SlipSwitch2 slLogo;
    @InjectView(id = R.id.sl_video)
    SlipSwitch2 slVideo;

    /**
     * Shows "后" when the stored camera flag is true and "前" when it is false.
     */
    @InjectView(id = R.id.tv_for_back)
    TextView tvForBack;
    @InjectView(id = R.id.tv_orientation)
    TextView tvOran;

    @InjectView(id = R.id.tv_about_version)
    private TextView tvAbout_version;
    @InjectView(id = R.id.tv_new)
    private TextView tvNew;
    /**
     * click = true routes taps to onClick; the row is enabled only when an update is available.
     */
    @InjectView(id = R.id.ly_version_update, click = true)
    private LinearLayout lyVersionUpdate;
    @InjectView(id = R.id.ib_back, click = true)
    private ImageButton ibBack;

    @InjectView(id = R.id.ly_stream, click = true)
    private LinearLayout llStream;
    @InjectView(id = R.id.ly_record, click = true)
    private LinearLayout llRecord;

    @InjectView(id = R.id.btn_quit, click = true)
    private Button btnQuit;
    @InjectView(id = R.id.ly_tel, click = true)
    private LinearLayout llTel;
    @InjectView(id = R.id.seekBar, click = true)
    private SeekBar seekBar;
    
    @InjectView(id = R.id.ly_cardsd_set, click = true)
    private LinearLayout llsdCard;
    @InjectView(id = R.id.tv_sd_size)
    private TextView tvSd_size;
    
    @InjectView(id = R.id.tv_sdk_version)
    private TextView tvSdk_version;
    
    @InjectView(id = R.id.tv_title)
    private TextView tvTitle;

    /**
     * The content view must exist before injection runs, otherwise the R.id lookups for the
     * annotated fields find nothing.
     */
    @Override
    public void onPreInject() {  
        LayoutInflater inflater = getLayoutInflater();
        View view = inflater.inflate(R.layout.act_setting, null);
        setContentView(view); 
    }

    @Override
    protected void onPostCreate() {
    	tvTitle.setText("设置");
    	
    	// The stored audio value is saved only when the user releases the thumb, so intermediate
    	// positions during a drag are never written; releasing at 40 stores 40 and toasts "40".
    	seekBar.setProgress(ConfigureManagerUtil.getAudio(SettingActivity.this));
    	seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				ConfigureManagerUtil.putAudio(SettingActivity.this, seekBar.getProgress());
				RnToast.showToast(SettingActivity.this, seekBar.getProgress()+"");
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				
			}
			
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				
			}
		});
    	
    	tvAbout_version.setText("APP版本: "+ AppUtils.getVersionName(getApplicationContext(), false));
        tvSdk_version.setText("SDK版本: "+ClientSdk.getVersion());
        
        // Free space is read once here and is not refreshed in onResume.
        tvSd_size.setText(ConfigureManagerUtil.getSDFreeSize(SettingActivity.this));

        AppVersion versionBean = GlobalVar.getInstance().getAppVersion();

        // Android does not deliver clicks to a disabled view, so with no version info or
        // is_current == 1 the download dialog cannot open and apkUrl stays unset.
        if (versionBean == null || versionBean.getIs_current() == 1) {
            lyVersionUpdate.setEnabled(false);
            tvNew.setVisibility(View.GONE);

        } else {
        	apkUrl = versionBean.getDownload_url();
        	L.i("apkUrl='%s'", apkUrl);

            tvNew.setVisibility(View.VISIBLE);
            lyVersionUpdate.setEnabled(true);
        }

    }

    @Override
    protected void onResume() {
        // Runs each time the screen returns to the front, so switches and labels show the current
        // stored values; a new listener instance is attached to each switch on every call.
        super.onResume();
        //是否横屏直播
        boolean isOran = ConfigureManagerUtil.getOrientation(SettingActivity.this);
        slOriant.setSwitchState(isOran);
        slOriant.setOnSwitchListener(new MyOnSwitchListener(this));
        if (isOran) {
            tvOran.setText("横");
        }else {
            tvOran.setText("竖");
        }

        //前后置摄像
        boolean isCamera = ConfigureManagerUtil.getCamera(SettingActivity.this);
        slCamera.setSwitchState(isCamera);
        slCamera.setOnSwitchListener(new MyOnSwitchListener(this));
        if (isCamera) {
            tvForBack.setText("后");
        }else {
            tvForBack.setText("前");
        }

        //是否叠加logo
        boolean isLogo = ConfigureManagerUtil.getLogo(SettingActivity.this);
        slLogo.setSwitchState(isLogo);
        slLogo.setOnSwitchListener(new MyOnSwitchListener(this));

        //是否开启录制
        boolean isVideo = ConfigureManagerUtil.getRecordingFlag(SettingActivity.this);
        slVideo.setSwitchState(isVideo);
        slVideo.setOnSwitchListener(new MyOnSwitchListener(this));


    }

    /**
     * One listener serves all four switches. Each branch ignores isSwitchOn, flips the stored
     * preference instead, and then updates the label from the new value.
     */
    static class MyOnSwitchListener implements SlipSwitch2.OnSwitchListener {
        final SettingActivity activity;

        MyOnSwitchListener(SettingActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onSwitched(View view, boolean isSwitchOn) {
            if (view == activity.slOriant) {
                // Example: stored false becomes true, is saved, and the label reads "横".
                boolean isOran = ConfigureManagerUtil.getOrientation(activity);
                if (isOran) {
                    isOran = false;
                }else {
                    isOran = true;
                }
                ConfigureManagerUtil.putOrientation(activity, isOran);
                if (isOran) {
                    activity.tvOran.setText("横");
                }else {
                    activity.tvOran.setText("竖");
                }
            } else if (view == activity.slCamera) {
                // With a single camera the stored flag and label are left unchanged and only a
                // toast is shown.
                if (!LiveContext.switchCameraSupport()) {
                    RnToast.showToast(activity, "只有一个摄像头,不能切换");
                }else {
                    boolean isCamera = ConfigureManagerUtil.getCamera(activity);
                    if (isCamera) {
                        isCamera = false;
                    }else {
                        isCamera = true;
                    }
                    ConfigureManagerUtil.putCamera(activity, isCamera);
                    if (isCamera) {
                        activity.tvForBack.setText("后");
                    }else {
                        activity.tvForBack.setText("前");
                    }
                }
            } else if (view == activity.slLogo) {
                boolean isLogo = ConfigureManagerUtil.getLogo(activity);
                if (isLogo) {
                    isLogo = false;
                }else {
                    isLogo = true;
                }
                ConfigureManagerUtil.putLogo(activity, isLogo);
            } else if (view == activity.slVideo) {
               // When Strings.isEmpty returns true for the stored SD-card path, the switch is forced
               // back off and the recording flag is not touched. Recording can only be toggled once that
               // check passes.
               if( Strings.isEmpty(ConfigureManagerUtil.getSdCardPath(activity))){
            	   activity.slVideo.setSwitchState(false);
            	   RnToast.showToast(activity, "请先设置存储空间");
            	   return;
               }
                
               // Reached only with a non-empty storage path; flips the stored recording flag.
               boolean isVideo = ConfigureManagerUtil.getRecordingFlag(activity);
               if (isVideo) {
                   isVideo = false;
               }else {
                   isVideo = true;
               }
               ConfigureManagerUtil.putRecordingFlag(activity, isVideo);
            }
        }
    }

    /**
     * Views are told apart by identity with the injected fields; a click on any other view does
     * nothing.
     */
    @Override
    public void onClick(View v) {
        if (v == llsdCard) {
        	Intent it = new Intent(SettingActivity.this, SdCardActivity.class);
			startActivity(it);
        } else if (v == lyVersionUpdate) {
            new DownloadApkDialog(this, apkUrl, this).show();// 版本升级
        } else if (v == llStream) {
            startActivity(new Intent(this, StreamActivity.class));
        } else if (v == llRecord) {
        	Intent it = new Intent(SettingActivity.this, RecordManagerActivity.class);
			startActivity(it);
        } else if (v == btnQuit) {
            // The popup only asks; the logout happens when the confirmation event arrives in
            // onASK_OK.
            if (commonAskSurePopwindow==null) {
                commonAskSurePopwindow = new CommonAskSurePopwindow(SettingActivity.this);
            }
            commonAskSurePopwindow.fillData("确定要退出当前账户吗？");
            commonAskSurePopwindow.showAtLocation(getRootView(), Gravity.CENTER, 0, 0);
        } else if (v == llTel) {
            // ACTION_DIAL opens the dialer with the number filled in and does not place the call.
            Intent tel = new Intent(Intent.ACTION_DIAL,Uri.parse("tel:400-000-0000"));
            startActivity(tel);
        } else if(v == ibBack){
        	close();
        }
    }

    /**
     * Any event with this name triggers logout. The data must be a CydarexEvent or null, otherwise
     * the cast throws before goLoginOut runs.
     */
    @ReceiveEvents(name = "CommonEvent.EVT_ASK_OK")
    private void onASK_OK(String channel, Object data) {
        CydarexEvent event = (CydarexEvent) data;
        goLoginOut();
    }

    /**
     * Finishes the activities tracked by AppManager, clears the stored password, magic number and
     * session token, and only then starts MainT2Activity.
     */
    public void goLoginOut() {

        AppManager.getInstance().finishAllActivity();
        ConfigureManagerUtil.clearPwd(SettingActivity.this);
        GlobalVar.getInstance().resetRunMagicNumber();
        GlobalVar.getInstance().setSessionToken("");
        startActivity(new Intent(this, MainT2Activity.class));
    }

    /**
     * DownloadApkDialog callback; a cancelled download needs no cleanup here.
     */
    @Override
    public void cancelDownload(boolean cancel) {
    		// Nothing to do here.
    }

}
