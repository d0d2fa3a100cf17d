/*
 * Public-field holder for one reading-background option; the constructor sets all three fields,
 * and any of them can be changed later.
 */
package com.quavivex.android.greader.model;

/**
 * 阅读背景样式：styleId 为 ReaderSettings 的样式（0、2、3、4），imageResId 为其按钮图，selected 为当前所选。
 */
public class ReaderStyleInfo {

	public int styleId;

	public int imageResId;

	public boolean selected;

	public ReaderStyleInfo(int styleId, int imageResId, boolean selected) {
		this.styleId = styleId;
		this.imageResId = imageResId;
		this.selected = selected;
	}
}
