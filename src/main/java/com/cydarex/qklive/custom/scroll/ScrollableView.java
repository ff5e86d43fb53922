package com.cydarex.qklive.custom.scroll;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A view the finger drags up and down. The drag so far is in scrollOffset; when the finger lifts,
 * onScrollFinished settles it and the listener hears onScrollEnd.
 */
public class ScrollableView extends View {

	public interface ScrollListener {
		void onScrollEnd(View view);
	}

	private ScrollListener scrollListener;
	private float lastY;
	protected float scrollOffset;

	public ScrollableView(Context context) {
		super(context);
	}

	public ScrollableView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setScrollListener(ScrollListener scrollListener) {
		this.scrollListener = scrollListener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = event.getY();
			return true;
		case MotionEvent.ACTION_MOVE:
			scrollOffset += event.getY() - lastY;
			lastY = event.getY();
			invalidate();
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			onScrollFinished();
			scrollOffset = 0;
			invalidate();
			if (scrollListener != null) {
				scrollListener.onScrollEnd(this);
			}
			return true;
		default:
			return super.onTouchEvent(event);
		}
	}

	protected void onScrollFinished() {
	}
}
