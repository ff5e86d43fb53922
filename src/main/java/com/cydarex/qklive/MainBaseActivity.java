/*
 * Base for the main screens. onCreate does the same setup as BaseActivity, then checks the stored
 * AppVersion and either starts a forced update or offers one once. The class also requests the
 * live logo through ActivityService and handles the reply event, retrying on an error code. Back
 * must be pressed twice within 2000 ms to exit, and the exit resets the keepalive run number
 * first.
 */
package com.cydarex.qklive;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;

import com.cydarex.qklive.bean.UserEnabledLogo;
import com.cydarex.qklive.bean.common.AppVersion;
import com.cydarex.qklive.bean.common.Code;
import com.cydarex.qklive.business.ActivityService;
import com.cydarex.qklive.custom.LoadingDialog;
import com.cydarex.qklive.evenbus.CydarexEvent;
import com.cydarex.qklive.ui.live.LiveHelper;
import com.cydarex.qklive.util.CacheUtil;
import com.cydarex.qklive.util.RnToast;

import org.droidparts.activity.FragmentActivity;
import org.droidparts.annotation.bus.ReceiveEvents;
import org.droidparts.util.L;

public abstract class MainBaseActivity extends FragmentActivity implements
        View.OnClickListener {
    private long exitTime;


    /**
     * Never reset, so the logo request is retried at most four times per activity: at counts 0, 1,
     * 2 and 3.
     */
    private int livelogoTryTime=0;

    public LoadingDialog getLoadingDialog() {
        return loadingDialog;
    }

    protected LoadingDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.getWindow().addFlags(
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        AppManager.getInstance().addActivity(this);
        if (loadingDialog == null)
            loadingDialog = new LoadingDialog(this);
        onPostCreate();
        askUpdate();
    }


    public View getRootView() {
        return findViewById(android.R.id.content).getRootView();
    }


    protected abstract void onPostCreate();

    public void getLogo() {
        ActivityService.activityLogo();
    }


    @ReceiveEvents(name = "ActivityService.EVT_ACTIVITY_LOGO")
    private void onDownloadLiveLogo(String eventName, Object eventData) {
        CydarexEvent qe = (CydarexEvent) eventData;

        // "HTTP_RESPONSE_FAIL" marks a failed request; the event's argument string is shown as the
        // toast text.
        if (qe.getResult().equals("HTTP_RESPONSE_FAIL")) {
            RnToast.showToast(this, qe.getArgStr());

        } else {
            Code mycode = (Code) qe.getObj();
            if (mycode == null)
            {
                L.i("code == null");
            }
            else {

                // Code "0" is success, and its value is cast to UserEnabledLogo. Any other code
                // shows the message and retries.
                if ("0".equals(mycode.getCode())) {
                    UserEnabledLogo userEnabledLogo = (UserEnabledLogo) mycode.getValue();
                    if (userEnabledLogo == null) {
                        L.i("userEnabledLogo == null");
                    } else {
                        LiveHelper.getInstance().setBmpLogoAll(
                                userEnabledLogo);
                    }

                } else {
                    RnToast.showToast(this, mycode.getMsg());
                    if (livelogoTryTime <= 3) {
                        livelogoTryTime += 1;
                        getLogo();
                    }
                }
            }

        }
    }

    AppVersion appVersion;

    public void askUpdate() {
        showUpdateTip();
    }

    private void showUpdateTip() {
        appVersion = GlobalVar.getInstance().getAppVersion();
        // is_current == 1 means the app is up to date and nothing happens.
        if (appVersion == null) {
            L.e("appVersion == null");
        } else if (appVersion.getIs_current() == 1) {
        } else if (appVersion.getUpdate_force() == 1) {
            //强制自动升级
            Intent intent = new Intent(MainBaseActivity.this,UpdateService.class);
            // A forced update starts UpdateService with the download URL right away, with no
            // prompt.
            intent.putExtra("url", appVersion.getDownload_url());
            intent.putExtra("update_force", appVersion.getUpdate_force());
            startService(intent);

        } else {
            //是否提示更新
            if (!CacheUtil.getUpdateTip()) {
                CacheUtil.setUpdateTip(true);
                new UpdateTipDialog(MainBaseActivity.this, appVersion).show();
            }
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            // exitTime starts at 0, so the first press always shows the toast. For example, a
            // second press 1500 ms later exits, while one 2500 ms later shows the toast again and
            // restarts the window.
            if ((System.currentTimeMillis() - exitTime) > 2000) {
                RnToast.showToast(this, getResources().getString(R.string.cydarex_youhavenot));
                exitTime = System.currentTimeMillis();
            } else {
                // Resetting to 0 makes any running keepalive loop exit at its next check.
                GlobalVar.getInstance().resetRunMagicNumber();
                AppManager.getInstance().AppExit(MainBaseActivity.this,false);
            }
            return true;
        }
        // Keys other than back return false, which marks them as not handled.
        return false;
    }


}
