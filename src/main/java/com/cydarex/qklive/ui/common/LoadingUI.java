/*
 * Shows one of three overlaid panels inside a LinearLayout: a spinning loading icon, a failure
 * panel with a retry button, or an empty-data message. Every constructor calls onInit, which
 * inflates the layout once. Callers drive it through loadingResult with a state string. Pressing
 * retry switches back to loading and calls the registered OnLoadingRefresh so the caller can
 * reload.
 */
package com.cydarex.qklive.ui.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydarex.qklive.R;

import org.droidparts.util.L;

public class LoadingUI extends LinearLayout implements View.OnClickListener {
    private LinearLayout llLoading;
    private LinearLayout llLoadedFail;
    private LinearLayout llDataEmpty;
    private TextView tvEmpty;

    private ImageView ivLoading;
    private ImageButton btnRefreshTry;

    private OnLoadingRefresh onLoadingRefresh;

    public LoadingUI(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        onInit(context);
    }

    public LoadingUI(Context context, AttributeSet attrs) {
        super(context, attrs);
        onInit(context);
    }

    public LoadingUI(Context context) {
        super(context);
        onInit(context);
    }

    public void setOnLoadingRefresh(OnLoadingRefresh onLoadingRefresh) {
        this.onLoadingRefresh = onLoadingRefresh;
    }

    private void onInit(Context context) {
        // The layout is inflated without a parent and then added below with fill-parent size, so
        // those params, not the layout root's own, set its size.
        View v = LayoutInflater.from(context).inflate(R.layout.view_loadingui, null);

        llLoading = (LinearLayout) v.findViewById(R.id.llLoading);
        llLoadedFail = (LinearLayout) v.findViewById(R.id.llLoadFail);
        llDataEmpty = (LinearLayout) v.findViewById(R.id.llDataEmpty);
        tvEmpty = (TextView) v.findViewById(R.id.tvEmpty);

        ivLoading = (ImageView) v.findViewById(R.id.ivLoading);
        btnRefreshTry = (ImageButton) v.findViewById(R.id.btn_refresh_try);
        btnRefreshTry.setOnClickListener(this);

        // Rotates around the icon's centre, one turn per 1500 ms, repeating without end. It starts
        // here at construction, whatever state is shown.
        RotateAnimation mRotateAnimation = new RotateAnimation(0.0f, 360.0f, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        mRotateAnimation.setDuration(1500);
        mRotateAnimation.setRepeatCount(-1);
        mRotateAnimation.setRepeatMode(Animation.RESTART);
        mRotateAnimation.setStartTime(Animation.START_ON_FIRST_FRAME);
        ivLoading.startAnimation(mRotateAnimation);

        addView(v, new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
    }

    /**
     * result must not be null. "loading", "fail" and any other text make this view visible with
     * one panel. "ok" hides the whole view instead and leaves the panel states as they were.
     */
    public void loadingResult(String result) {
        this.setVisibility(View.VISIBLE);
        if (result.equals("loading")) {
            llLoading.setVisibility(VISIBLE);
            llDataEmpty.setVisibility(GONE);
            llLoadedFail.setVisibility(GONE);
        } else if (result.equals("fail")) {
            llLoading.setVisibility(GONE);
            llDataEmpty.setVisibility(GONE);
            llLoadedFail.setVisibility(VISIBLE);
        } else if (result.equals("ok")) {
            this.setVisibility(GONE);
        } else {
            // 其他内容作为空数据提示显示
            llLoading.setVisibility(GONE);
            llLoadedFail.setVisibility(GONE);
            llDataEmpty.setVisibility(VISIBLE);
            tvEmpty.setText(result);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == btnRefreshTry) {
            // Switches to loading before calling back, so the spinner is up while the caller
            // reloads. A listener must have been set before the button is pressed.
            loadingResult("loading");
            onLoadingRefresh.onRefreshTry();
        } else {
            L.w("unknown view,%s", v.toString());
        }
    }

    public interface OnLoadingRefresh {
        void onRefreshTry();
    }
}
