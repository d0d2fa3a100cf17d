package com.quavivex.android.greader.widgets.swipemenulistview;

import android.content.Context;

/**
 * One button of a row's swipe menu: its background colour (a colour resource), width in pixels,
 * title, title size in sp and title colour.
 */
public class SwipeMenuItem {

	private final Context context;
	private int background;
	private int width;
	private String title;
	private int titleSize;
	private int titleColor;

	public SwipeMenuItem(Context context) {
		this.context = context;
	}

	public Context getContext() {
		return context;
	}

	/** @param colorRes a colour resource id */
	public void setBackground(int colorRes) {
		background = colorRes;
	}

	public int getBackground() {
		return background;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public int getWidth() {
		return width;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTitle() {
		return title;
	}

	public void setTitleSize(int titleSize) {
		this.titleSize = titleSize;
	}

	public int getTitleSize() {
		return titleSize;
	}

	public void setTitleColor(int titleColor) {
		this.titleColor = titleColor;
	}

	public int getTitleColor() {
		return titleColor;
	}
}
