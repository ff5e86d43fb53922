package com.cydarex.qklive.custom.rotate;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An image that turns to follow the screen orientation.
 */
public class RotateImageView extends ImageView {

	public RotateImageView(Context context) {
		super(context);
	}

	public RotateImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Turns the image to degree, over 300 ms when animate is set.
	 */
	public void setOrientation(int degree, boolean animate) {
		if (animate) {
			animate().rotation(degree).setDuration(300).start();
		} else {
			setRotation(degree);
		}
	}
}
