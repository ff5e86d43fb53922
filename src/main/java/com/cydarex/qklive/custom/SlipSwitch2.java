/*
 * Image button that works as a two-state switch by swapping between an on and an off background
 * drawable. A click flips the state and reports it to the listener, while setSwitchState sets the
 * state and image without notifying anyone. The initial state is off, but no background is applied
 * until setSwitchState or a click.
 */
package com.cydarex.qklive.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;

import com.cydarex.qklive.R;

public class SlipSwitch2 extends ImageButton implements View.OnClickListener {
	private boolean isSwitchListenerOn;
	private OnSwitchListener onSwitchListener;
	private Context context;

	public interface OnSwitchListener {
		void onSwitched(View v, boolean isSwitchOn);
	}

	public SlipSwitch2(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		onInit(context);
	}

	public SlipSwitch2(Context context, AttributeSet attrs) {
		super(context, attrs);

		onInit(context);
	}

	public SlipSwitch2(Context context) {
		super(context);

		onInit(context);
	}

	private void onInit(Context context) {
		this.context = context;
		setOnClickListener(this);
	}

	/**
	 * Sets the state and image without calling the listener, so a screen can restore a saved value
	 * without the restore being reported as a user change.
	 */
	public void setSwitchState(boolean checked) {
		if (checked) {
			setBackgroundResource(R.drawable.button_rotate_on);
			this.isSwitchListenerOn = true;
		} else {
			setBackgroundResource(R.drawable.button_rotate_off);
			this.isSwitchListenerOn = false;
		}
	}

	public void setOnSwitchListener(OnSwitchListener onSwitchListener) {
		this.onSwitchListener = onSwitchListener;
	}

	public boolean isSwitchListenerOn() {
		return isSwitchListenerOn;
	}

	@Override
	public void onClick(View v) {
		// With no listener set, a click leaves both the state and the image unchanged, so the
		// switch only toggles after setOnSwitchListener.
		if (onSwitchListener != null) {
			if (this.isSwitchListenerOn) {
				this.isSwitchListenerOn = false;
				setBackgroundResource(R.drawable.button_rotate_off);
			} else {
				setBackgroundResource(R.drawable.button_rotate_on);
				this.isSwitchListenerOn = true;
			}

			onSwitchListener.onSwitched(this, isSwitchListenerOn);
		}
	}
}
