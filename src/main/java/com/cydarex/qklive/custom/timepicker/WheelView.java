/*
 * Draws an adapter's items as a wheel, with the selected item in black in the middle and up to two
 * grey items on either side. While the finger drags, ScrollableView's scrollOffset shifts every
 * row. On release, onScrollFinished rounds the drag to whole items and selects that one.
 * setAdapter must come before select or getCurrentValue.
 */
package com.cydarex.qklive.custom.timepicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.cydarex.qklive.custom.scroll.ScrollableView;

/**
 * A wheel of adapter items: the selected one in the middle, two either side. A drag moves the
 * selection by whole items.
 */
public class WheelView extends ScrollableView {
	private static final int VISIBLE_EACH_SIDE = 2;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private ArrayWheelAdapter adapter;
	private int current;

	public WheelView(Context context) {
		super(context);
		onInit();
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		onInit();
	}

	private void onInit() {
		paint.setTextSize(16 * getResources().getDisplayMetrics().scaledDensity);
		paint.setTextAlign(Paint.Align.CENTER);
	}

	public void setAdapter(ArrayWheelAdapter adapter) {
		this.adapter = adapter;
		current = 0;
		invalidate();
	}

	/** Selects the item at index, kept within the adapter's items. */
	public void select(int index) {
		// Clamped, so a long drag stops at the first or last item.
		current = Math.max(0, Math.min(index, adapter.getCount() - 1));
		invalidate();
	}

	public int getCurrentValue() {
		return adapter.getValue(current);
	}

	private float itemHeight() {
		// Each row is twice the text size high.
		return paint.getTextSize() * 2;
	}

	@Override
	protected void onScrollFinished() {
		// Dragging down moves to earlier items. Example: an offset of 70 px with 32 px rows rounds
		// to 2, so the selection moves back 2.
		select(current - Math.round(scrollOffset / itemHeight()));
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The view is five rows high. Example: a text size of 32 px gives rows of 64 px and a
		// height of 320.
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				(int) (itemHeight() * (2 * VISIBLE_EACH_SIDE + 1)));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (adapter == null) {
			return;
		}
		float middle = getHeight() / 2f;
		for (int i = -VISIBLE_EACH_SIDE; i <= VISIBLE_EACH_SIDE; i++) {
			int index = current + i;
			if (index < 0 || index >= adapter.getCount()) {
				continue;
			}
			paint.setColor(i == 0 ? Color.BLACK : Color.GRAY);
			// Subtracting half of ascent plus descent centres the text on the row's middle rather
			// than on its baseline.
			float y = middle + i * itemHeight() + scrollOffset - (paint.ascent() + paint.descent()) / 2;
			canvas.drawText(adapter.getItem(index), getWidth() / 2f, y, paint);
		}
	}
}
