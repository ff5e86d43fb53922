package com.cydarex.qklive.custom.timepicker;

/**
 * Wheel items from min up to, not including, max in steps of step, each shown with label after it.
 */
public class NumberWheelAdapter extends ArrayWheelAdapter {
	private final int min;
	private final int step;

	public NumberWheelAdapter(int min, int max, int step, String label) {
		super(items(min, max, step, label));
		this.min = min;
		this.step = step;
	}

	private static String[] items(int min, int max, int step, String label) {
		String[] items = new String[(max - min) / step];
		for (int i = 0; i < items.length; i++) {
			items[i] = String.format("%02d", min + i * step) + label;
		}
		return items;
	}

	@Override
	public int getValue(int index) {
		return min + index * step;
	}
}
