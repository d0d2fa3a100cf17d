package com.quavivex.android.greader.widgets.swipemenulistview;

import java.util.ArrayList;
import java.util.List;

/**
 * The buttons shown when a row of a SwipeMenuListView is swiped open, in the order added.
 */
public class SwipeMenu {

	private final List<SwipeMenuItem> items = new ArrayList<SwipeMenuItem>();

	public void addMenuItem(SwipeMenuItem item) {
		items.add(item);
	}

	public List<SwipeMenuItem> getMenuItems() {
		return items;
	}
}
