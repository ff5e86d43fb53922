/*
 * Shows a reminder about live-screen orientation inside the parent LiveActivity. Either button
 * stores a boolean through ConfigureManagerUtil.putLiveScreenOrientation and then asks the
 * activity to hide this fragment. The activity and both buttons are injected by droidparts
 * annotations, and click=true sends their taps to onClick.
 */
package com.cydarex.qklive.ui.live;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.cydarex.qklive.BaseFragment;
import com.cydarex.qklive.R;
import com.cydarex.qklive.util.ConfigureManagerUtil;

import org.droidparts.annotation.inject.InjectParentActivity;
import org.droidparts.annotation.inject.InjectView;
import org.droidparts.util.L;

public class ScreenOrientationFragment extends BaseFragment{
	@InjectParentActivity private LiveActivity activity;
	@InjectView(id=R.id.btn_Known, click=true) private Button btnKnown;
	@InjectView(id=R.id.btn_NoRemind, click=true) private Button btnNoRemind;
	@Override
	public View onCreateView(Bundle savedInstanceState,
			LayoutInflater inflater, ViewGroup container) {
		return inflater.inflate(R.layout.screen_orientation_remind, container, false);
	}
	@Override
	public void onClick(View v) {
		// The "no remind" button stores false and the "known" button stores true. Both then hide
		// the fragment the same way, so only the stored flag differs.
		if (v == btnNoRemind){
			ConfigureManagerUtil.putLiveScreenOrientation(activity, false);
			activity.setFragmentVisible(false, this);
		}
		else if (v == btnKnown){
			ConfigureManagerUtil.putLiveScreenOrientation(activity, true);
			activity.setFragmentVisible(false, this);
		}
		else{
			L.w("unknown view id=%d", v.getId());
		}
	}
}
