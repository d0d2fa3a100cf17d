package com.quavivex.android.greader.widgets.wheel;

/**
 * The items a wheel shows.
 */
public interface WheelViewAdapter {
	int getItemsCount();

	/** The text shown for the item at index. */
	CharSequence getItemText(int index);
}
