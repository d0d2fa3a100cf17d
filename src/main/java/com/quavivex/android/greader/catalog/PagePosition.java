/*
 * Mutable holder of an index, an offset and a checked flag, all public fields.
 */
package com.quavivex.android.greader.catalog;

public class PagePosition {

	public int index;
	public int offset;
	public boolean checked;

	public PagePosition(int index, int offset, boolean checked) {
		this.index = index;
		this.offset = offset;
		this.checked = checked;
	}
}
