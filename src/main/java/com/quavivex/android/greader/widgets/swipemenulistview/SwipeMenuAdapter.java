package com.quavivex.android.greader.widgets.swipemenulistview;

import android.widget.BaseAdapter;

/**
 * Base of the adapters given to a SwipeMenuListView; the list puts each row returned by getView
 * over that row's swipe menu.
 */
public abstract class SwipeMenuAdapter extends BaseAdapter {
}
