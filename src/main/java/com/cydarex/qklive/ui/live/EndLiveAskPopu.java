/*
 * Shows a PopupWindow that asks whether to end the live session. Cancel only dismisses it, while
 * OK dismisses it and then closes the LiveActivity.
 */
package com.cydarex.qklive.ui.live;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cydarex.qklive.R;
import com.cydarex.qklive.util.ConfigureManagerUtil;

import org.droidparts.util.L;

public class EndLiveAskPopu extends PopupWindow implements View.OnClickListener {
	private LinearLayout llRoot;
	private TextView btnOk;
	private TextView btnCancel;
	private LiveActivity liveActivity;

	public EndLiveAskPopu(LiveActivity liveActivity) {
		this.liveActivity = liveActivity;
		onInit();
	}

	private void onInit() {
		View v = LayoutInflater.from(liveActivity).inflate(R.layout.live_end_confirm, null);
		llRoot = (LinearLayout) v.findViewById(R.id.llRoot);
		
		btnCancel = (TextView) v.findViewById(R.id.btnCancle);
		btnOk = (TextView) v.findViewById(R.id.btnOK);
		
		btnCancel.setOnClickListener(this);
		btnOk.setOnClickListener(this);
		// The width wraps the content, while the height comes from popu_edit_height.
		int height = (int) liveActivity.getResources().getDimension(R.dimen.popu_edit_height);
		this.setWidth(LayoutParams.WRAP_CONTENT);
		this.setHeight(height);

        // When getOrientation is true, the inner root view is rotated 90 degrees while the popup
        // keeps the size set above.
        if(ConfigureManagerUtil.getOrientation(liveActivity)){//竖屏
            llRoot.setRotation(90);
        }
		
        this.setContentView(v);	
	}
	
	@Override
	public void onClick(View v) {
		if(v == btnCancel){
			dismiss();
		}else if(v == btnOk){
			dismiss();
			liveActivity.close();
		}else{
			// Only the two buttons register this listener, so any other view just logs a warning.
			L.w("unknown view,%s", v.toString());
		}
	}
}
