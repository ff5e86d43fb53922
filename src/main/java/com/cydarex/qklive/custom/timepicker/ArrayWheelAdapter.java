package com.cydarex.qklive.custom.timepicker;

/**
 * Wheel items from an array; an item's value is its index.
 */
public class ArrayWheelAdapter {
	private final String[] items;

	public ArrayWheelAdapter(String[] items) {
		this.items = items;
	}

	public int getCount() {
		return items.length;
	}

	public String getItem(int index) {
		return items[index];
	}

	public int getValue(int index) {
		return index;
	}
}
