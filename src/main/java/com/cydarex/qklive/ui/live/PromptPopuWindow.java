/*
 * A popup whose whole content is one ImageView; setTip swaps that view's background to one of
 * eight tip images, chosen by a type number and by orientation. The orientation is read on every
 * call, so calling setTip again after a rotation picks the matching set.
 */
package com.cydarex.qklive.ui.live;

import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.cydarex.qklive.R;
import com.cydarex.qklive.util.ConfigureManagerUtil;

public class PromptPopuWindow extends PopupWindow {

	Context context;
	private ImageView ivTip;

	public PromptPopuWindow(Context context) {
		super(context);
		this.context = context;
		ivTip = new ImageView(context);

		setWidth(LinearLayout.LayoutParams.WRAP_CONTENT);
		setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);

		setContentView(ivTip);
		setBackgroundDrawable(null);
	}

	/**
	 * Types 1 to 8 map in order to the video size, voice size, net speed, total flow, signal,
	 * battery, mute and camera images. When getOrientation returns true the _land images are used,
	 * otherwise the _v ones, and any other type leaves the current background in place.
	 */
	public void setTip(int type) {
		boolean isLand = ConfigureManagerUtil.getOrientation(context);
		if (isLand) {
			switch (type) {
			case 1:
				ivTip.setBackgroundResource(R.drawable.ic_tip_video_size_land);
				break;
			case 2:
				ivTip.setBackgroundResource(R.drawable.ic_tip_voice_size_land);
				break;
			case 3:
				ivTip.setBackgroundResource(R.drawable.ic_tip_net_speed_land);
				break;
			case 4:
				ivTip.setBackgroundResource(R.drawable.ic_tip_total_flow_land);
				break;
			case 5:
				ivTip.setBackgroundResource(R.drawable.ic_tip_sign_land);
				break;
			case 6:
				ivTip.setBackgroundResource(R.drawable.ic_tip_battery_land);
				break;
			case 7:
				ivTip.setBackgroundResource(R.drawable.ic_tip_mute_land);
				break;
			case 8:
				ivTip.setBackgroundResource(R.drawable.ic_tip_camera_land);
				break;
			default:
				break;
			}
		} else {
			switch (type) {
			case 1:
				ivTip.setBackgroundResource(R.drawable.ic_tip_video_size_v);
				break;
			case 2:
				ivTip.setBackgroundResource(R.drawable.ic_tip_voice_size_v);
				break;
			case 3:
				ivTip.setBackgroundResource(R.drawable.ic_tip_net_speed_v);
				break;
			case 4:
				ivTip.setBackgroundResource(R.drawable.ic_tip_total_flow_v);
				break;
			case 5:
				ivTip.setBackgroundResource(R.drawable.ic_tip_sign_v);
				break;
			case 6:
				ivTip.setBackgroundResource(R.drawable.ic_tip_battery_v);
				break;
			case 7:
				ivTip.setBackgroundResource(R.drawable.ic_tip_mute_v);
				break;
			case 8:
				ivTip.setBackgroundResource(R.drawable.ic_tip_camera_v);
				break;
			default:
				break;
			}
		}
	}
}
