/*
 * Drives the live screen's status bar: elapsed time with a blinking red dot, send speed and total
 * data, signal bars and battery level, each with a landscape and a portrait set of views picked by
 * ConfigureManagerUtil.getOrientation. A Timer posts EVT_DISPLAY_LIVE_TIME once a second through
 * EventHelper, and onDisplayLiveTime, subscribed with @ReceiveEvents, does every per-second
 * update. Nothing ticks until startTimer is called. onResume hides the bars and registers the
 * battery receiver, and onPause cancels the timer and unregisters the receiver.
 */
package com.cydarex.qklive.ui.live;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cydarex.clientsdk.ClientSdk;
import com.cydarex.qklive.BaseFragment;
import com.cydarex.qklive.R;
import com.cydarex.qklive.evenbus.EventHelper;
import com.cydarex.qklive.ui.common.CommonTimeUpPop;
import com.cydarex.qklive.util.ConfigureManagerUtil;
import com.cydarex.qklive.util.PublicUtils;

import java.util.Timer;
import java.util.TimerTask;

import org.droidparts.annotation.bus.ReceiveEvents;
import org.droidparts.annotation.inject.InjectParentActivity;
import org.droidparts.annotation.inject.InjectView;
import org.droidparts.util.L;

public class RightFragment extends BaseFragment {
    /**
     * EVT_DISPLAY_LIVE_TIME is both posted by this class's timer and received by this class's
     * handler.
     */
    public static final String EVT_CLICK_STOP = "TopFragment.EVT_CLICK_STOP";
    public static final String EVT_DISPLAY_LIVE_TIME = "TopFragment.DISPLAY_LIVE_TIME";
    public static final String EVT_TIME_UP = "TopFragment.EVT_TIME_UP";

    @InjectParentActivity
    LiveActivity activity;

    @InjectView(click = true, id = R.id.iv_live_signal)
    private ImageView ivLiveSignal;

    @InjectView(click = true, id = R.id.iv_live_battery)
    ImageView ivLiveBattery;

    @InjectView(click = true, id = R.id.ivv_live_signal)
    private ImageView ivvLiveSignal;

    @InjectView(click = true, id = R.id.ivv_live_battery)
    ImageView ivvLiveBattery;

    @InjectView(id = R.id.rightbar_hor)
    private RelativeLayout rlRightBar;

    @InjectView(id = R.id.rightbar)
    private RelativeLayout rlvRightBar;

    @InjectView(id = R.id.tv_live_time_land)
    private TextView tvTimeLong_land;

    @InjectView(id = R.id.tvv_live_time_land)
    private TextView tvvTimeLong_land;

    @InjectView(id = R.id.iv_live_red_dot)
    private ImageView ivLiveRedDot;

    @InjectView(id = R.id.ivv_live_red_dot)
    private ImageView ivvLiveRedDot;

    @InjectView(id = R.id.tv_livespeed)
    private TextView tvNetspeedH;

    @InjectView(id = R.id.tv_livedata)
    private TextView tvNetDataSizeH;

    @InjectView(id = R.id.tvv_livespeed)
    private TextView tvNetspeedV;

    @InjectView(id = R.id.tvv_livedata)
    private TextView tvNetDataSizeV;

    private Timer displayTimer = null;
    private boolean isPub = false;
    /**
     * This class never resets it, so restarting the timer continues from the last count.
     */
    private volatile int displayTimeLong = 0;

    private volatile int clickWaitCounter = 0;
    private BatteryBroadcastReceiver batteryBroadcastReceiver = new BatteryBroadcastReceiver();
    private CommonTimeUpPop timeUpPopu;
    private int fansGrougShareTime = 0;
    private int liveSquareShareTime = 0;

    public int getDisplayTimeLong() {
        return displayTimeLong;
    }

    @Override
    public View onCreateView(Bundle savedInstanceState, LayoutInflater inflater, ViewGroup container) {
        View root = inflater.inflate(R.layout.fragment_live_right, container);
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();

        // ACTION_BATTERY_CHANGED is a sticky broadcast, so registering delivers the current level
        // at once rather than waiting for a change.
        activity.registerReceiver(batteryBroadcastReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));

        // Both orientation bars and their speed and data labels start hidden; startTimer later
        // shows the set for the current orientation.
        int visibility = View.GONE;
        rlRightBar.setVisibility(visibility);
        rlvRightBar.setVisibility(visibility);
        tvNetspeedH.setVisibility(visibility);
        tvNetDataSizeH.setVisibility(visibility);
        tvNetspeedV.setVisibility(visibility);
        tvNetDataSizeV.setVisibility(visibility);

        if (activity.getLiveType() != null && activity.getLiveType().equals("pub")) {
            isPub = true;
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // Ticks stop while paused, and onResume does not restart them, so startTimer has to be
        // called again.
        stopDisplayTimer();
        activity.unregisterReceiver(batteryBroadcastReceiver);
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * Shows the current count at once instead of waiting a second for the first tick, and reveals
     * the current orientation's bar; the false argument is the branch that shows it.
     */
    public void startTimer() {
        startDisplayTimer();

        setTimeLongText(PublicUtils.getTimerStr(displayTimeLong, ":"));
        setHorBarVisible(false);
    }

    @ReceiveEvents(name = EVT_DISPLAY_LIVE_TIME)
    private void onDisplayLiveTime(String evtData) {
        if (activity.isLiveOpen()) {
            displayTimeLong++;
            setTimeLongText(PublicUtils.getTimerStr(displayTimeLong, ":"));

            // blink the red dot every other second
            if (ConfigureManagerUtil.getOrientation(activity)) {
                // Even counts show the dot and odd counts hide it: 1 hidden, 2 shown, 3 hidden.
                if (displayTimeLong % 2 == 0) {
                    ivLiveRedDot.setVisibility(View.VISIBLE);
                } else {
                    ivLiveRedDot.setVisibility(View.INVISIBLE);
                }
            } else {
                if (displayTimeLong % 2 == 0) {
                    ivvLiveRedDot.setVisibility(View.VISIBLE);
                } else {
                    ivvLiveRedDot.setVisibility(View.INVISIBLE);
                }
            }
            // Speed is divided by 1024 and total by 1048576, so 204800 shows 200.00 kbps and
            // 5242880 shows 5.00 MB.
            if (ConfigureManagerUtil.getOrientation(activity)) {
                /* horizontal */
                double netspeed = ClientSdk.getCurrDataSendSpeed() / 1024.0d;
                tvNetspeedH.setText(String.format("实时码流:%.2f kbps", netspeed));
                double datasize = ClientSdk.getTotalDataSendSize() / (1024 * 1024.0d);
                tvNetDataSizeH.setText(String.format("总流量:%.2f MB", datasize));
            } else {
                double netspeed = ClientSdk.getCurrDataSendSpeed() / 1024.0d;
                tvNetspeedV.setText(String.format("实时码流:%.2f kbps", netspeed));
                double datasize = ClientSdk.getTotalDataSendSize() / (1024 * 1024.0d);
                tvNetDataSizeV.setText(String.format("总流量:%.2f MB", datasize));
            }
            setLiveSignal();
            if (displayTimeLong == 8) {
            }
        }

        checkCameraSwitch();
    }

    /**
     * A non-zero counter goes up by one each tick until the check sees a value above 3, then
     * resets; starting from 1 it reads 2, 3 and 4 and is back to 0 on the fourth tick. A counter
     * of 0 is left alone.
     */
    private void checkCameraSwitch() {
        if (clickWaitCounter != 0) {
            L.d("clickWaitCounter=%d", clickWaitCounter);
            if (clickWaitCounter++ > 3) {
                clickWaitCounter = 0;
            }
        }
    }

    /**
     * Only the current orientation's label is written; the other keeps its old text.
     */
    public void setTimeLongText(String text) {
        if (ConfigureManagerUtil.getOrientation(activity)) {
            tvTimeLong_land.setText(text);
        } else {
            tvvTimeLong_land.setText(text);
        }
    }

    /**
     * true hides the current orientation's bar with its speed and data labels, and false shows
     * them; each branch acts only if the bar is not already in that state, and no animation is
     * run.
     */
    public void setHorBarVisible(boolean isAnim) {
        if (ConfigureManagerUtil.getOrientation(activity)) {
            if (isAnim) {
                if (rlRightBar.getVisibility() != View.GONE) {
                    rlRightBar.setVisibility(View.GONE);
                    tvNetspeedH.setVisibility(View.GONE);
                    tvNetDataSizeH.setVisibility(View.GONE);
                }
            } else {
                if (rlRightBar.getVisibility() != View.VISIBLE) {
                    rlRightBar.setVisibility(View.VISIBLE);
                    tvNetspeedH.setVisibility(View.VISIBLE);
                    tvNetDataSizeH.setVisibility(View.VISIBLE);
                }
            }
        } else {
            if (isAnim) {
                if (rlvRightBar.getVisibility() != View.GONE) {
                    rlvRightBar.setVisibility(View.GONE);
                    tvNetspeedV.setVisibility(View.GONE);
                    tvNetDataSizeV.setVisibility(View.GONE);
                }
            } else {
                if (rlvRightBar.getVisibility() != View.VISIBLE) {
                    rlvRightBar.setVisibility(View.VISIBLE);
                    tvNetspeedV.setVisibility(View.VISIBLE);
                    tvNetDataSizeV.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Any running timer is cancelled first, so repeated startTimer calls never leave two timers
     * posting ticks, which would advance the count twice a second. A new Timer is needed because a
     * cancelled Timer cannot schedule again. The first tick comes after 1000 ms, then one every
     * 1000 ms.
     */
    private void startDisplayTimer() {
        stopDisplayTimer();

        displayTimer = new Timer();
        displayTimer.schedule(new TimerTask() {

            @Override
            public void run() {
                // This runs on the Timer's own thread and only posts the event.
                EventHelper.sendNotify(EVT_DISPLAY_LIVE_TIME);
            }
        }, 1000, 1000);
    }

    private void stopDisplayTimer() {
        if (displayTimer != null) {
            displayTimer.cancel();
            displayTimer = null;
        }
    }

    /**
     * Quality maps to six icons in bands of 80 and up, 60 to 79, 40 to 59, 20 to 39, 5 to 19 and
     * below 5, so 45 gives live_wifi_3. Only the portrait branch also sends EVT_SIGN_FAILURE, on
     * every tick where quality is below 20.
     */
    private void setLiveSignal() {
        int netquality = ClientSdk.getNetworkSendQuality();
        if (ConfigureManagerUtil.getOrientation(activity)) {
            if (netquality >= 80) {
                ivLiveSignal.setImageResource(R.drawable.live_wifi_5);
            } else if (netquality >= 60 && netquality < 80) {
                ivLiveSignal.setImageResource(R.drawable.live_wifi_4);
            } else if (netquality >= 40 && netquality < 60) {
                ivLiveSignal.setImageResource(R.drawable.live_wifi_3);
            } else if (netquality >= 20 && netquality < 40) {
                ivLiveSignal.setImageResource(R.drawable.live_wifi_2);
            } else if (netquality >= 5 && netquality < 20) {
                ivLiveSignal.setImageResource(R.drawable.live_wifi_1);
            } else {
                ivLiveSignal.setImageResource(R.drawable.live_wifi_0);
            }
        } else {
            if (netquality >= 80) {
                ivvLiveSignal.setImageResource(R.drawable.live_wifi_5);
            } else if (netquality >= 60 && netquality < 80) {
                ivvLiveSignal.setImageResource(R.drawable.live_wifi_4);
            } else if (netquality >= 40 && netquality < 60) {
                ivvLiveSignal.setImageResource(R.drawable.live_wifi_3);
            } else if (netquality >= 20 && netquality < 40) {
                ivvLiveSignal.setImageResource(R.drawable.live_wifi_2);
            } else if (netquality >= 5 && netquality < 20) {
                EventHelper.sendMessage("EVT_SIGN_FAILURE", "");
                ivvLiveSignal.setImageResource(R.drawable.live_wifi_1);

            } else {
                EventHelper.sendMessage("EVT_SIGN_FAILURE", "");
                ivvLiveSignal.setImageResource(R.drawable.live_wifi_0);
            }
        }
    }

    /**
     * Reads the level and scale extras, which default to 0 and 100 when missing, and sets the
     * battery icon for the current orientation.
     */
    class BatteryBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(Intent.ACTION_BATTERY_CHANGED)) {
                int level = intent.getIntExtra("level", 0);
                int scale = intent.getIntExtra("scale", 100);
                // 电池剩余电量
                float percent = level * 100f / scale;
                // 设置电量等级，每20%对应一个等级
                int batteryLeve = Math.round(percent / 20f);

                // Math.round gives 0 to 5 for levels within the scale: 47 of 100 is 2.35, rounded
                // to 2, giving bar_dianchi_03, and 90 is 4.5, rounded to 5, giving bar_dianchi_06.
                // A result outside 0 to 5 matches no case and leaves the icon as it was.
                if (ConfigureManagerUtil.getOrientation(activity)) {
                    switch (batteryLeve) {
                        case 0:
                            ivLiveBattery.setImageResource(R.drawable.bar_dianchi_01);
                            break;
                        case 1:
                            ivLiveBattery.setImageResource(R.drawable.bar_dianchi_02);
                            break;
                        case 2:
                            ivLiveBattery.setImageResource(R.drawable.bar_dianchi_03);
                            break;
                        case 3:
                            ivLiveBattery.setImageResource(R.drawable.bar_dianchi_04);
                            break;
                        case 4:
                            ivLiveBattery.setImageResource(R.drawable.bar_dianchi_05);
                            break;
                        case 5:
                            ivLiveBattery.setImageResource(R.drawable.bar_dianchi_06);
                            break;
                    }
                } else {
                    switch (batteryLeve) {
                        case 0:
                            ivvLiveBattery.setImageResource(R.drawable.bar_dianchi_01);
                            break;
                        case 1:
                            ivvLiveBattery.setImageResource(R.drawable.bar_dianchi_02);
                            break;
                        case 2:
                            ivvLiveBattery.setImageResource(R.drawable.bar_dianchi_03);
                            break;
                        case 3:
                            ivvLiveBattery.setImageResource(R.drawable.bar_dianchi_04);
                            break;
                        case 4:
                            ivvLiveBattery.setImageResource(R.drawable.bar_dianchi_05);
                            break;
                        case 5:
                            ivvLiveBattery.setImageResource(R.drawable.bar_dianchi_06);
                            break;
                    }
                }
            }
        }
    }

}
