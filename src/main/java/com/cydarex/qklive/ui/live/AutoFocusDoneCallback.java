/*
 * Clears the live activity's autoFocusing flag when the camera finishes focusing, so shake
 * detection can request focus again.
 */
package com.cydarex.qklive.ui.live;

import android.hardware.Camera;

class AutoFocusDoneCallback implements Camera.AutoFocusCallback {
	final LiveActivity activity;

	AutoFocusDoneCallback(LiveActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onAutoFocus(boolean success, Camera camera) {
		activity.autoFocusing = false;
	}

}
