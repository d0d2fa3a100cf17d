/*
 * Builds one row from a content view and a SwipeMenu. Each menu item becomes a centred TextView of
 * the item's width in a horizontal strip pinned to the right, and the strip's width is the sum of
 * those widths. The content view is added after the strip, so it draws on top. setOffset shifts
 * the content by a clamped amount and shows the strip only while the offset is negative. A tap on
 * a button reports this row, its menu and the button's index.
 */
package com.quavivex.android.greader.widgets.swipemenulistview;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * One row of a SwipeMenuListView: the adapter's row view laid over the row's menu buttons, which
 * sit at the right edge. Sliding the row view left by the menu's width opens the menu.
 */
class SwipeMenuLayout extends FrameLayout {

	interface OnMenuButtonClickListener {
		void onMenuButtonClick(SwipeMenuLayout row, SwipeMenu menu, int index);
	}

	private final View contentView;
	private final LinearLayout menuView;
	private final SwipeMenu menu;
	private int menuWidth;
	private int offset;
	int position;

	SwipeMenuLayout(Context context, View contentView, SwipeMenu menu, final OnMenuButtonClickListener listener) {
		super(context);
		this.contentView = contentView;
		this.menu = menu;
		menuView = new LinearLayout(context);
		menuView.setOrientation(LinearLayout.HORIZONTAL);
		for (int i = 0; i < menu.getMenuItems().size(); i++) {
			SwipeMenuItem item = menu.getMenuItems().get(i);
			TextView button = new TextView(context);
			button.setGravity(Gravity.CENTER);
			// A background of 0 means no colour was set, so the button keeps none.
			if (item.getBackground() != 0) {
				button.setBackgroundColor(context.getResources().getColor(item.getBackground()));
			}
			button.setText(item.getTitle());
			// A title size of 0 keeps the TextView's default size.
			if (item.getTitleSize() > 0) {
				button.setTextSize(TypedValue.COMPLEX_UNIT_SP, item.getTitleSize());
			}
			button.setTextColor(item.getTitleColor());
			final int index = i;
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					listener.onMenuButtonClick(SwipeMenuLayout.this, SwipeMenuLayout.this.menu, index);
				}
			});
			menuView.addView(button, new LinearLayout.LayoutParams(item.getWidth(), LayoutParams.MATCH_PARENT));
			// Two items of 90 and 120 px give a menuWidth of 210, so open is offset -210.
			menuWidth += item.getWidth();
		}
		addView(menuView, new LayoutParams(menuWidth, LayoutParams.MATCH_PARENT, Gravity.RIGHT));
		addView(contentView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		// The row starts closed, with the strip hidden.
		setOffset(0);
	}

	View getContentView() {
		return contentView;
	}

	int getMenuWidth() {
		return menuWidth;
	}

	int getOffset() {
		return offset;
	}

	boolean isOpen() {
		// The menuWidth > 0 check stops a row without buttons, whose offset of 0 equals -0, from
		// counting as open.
		return menuWidth > 0 && offset == -menuWidth;
	}

	/** Slides the row view to x = offset (0 closed, -menuWidth open), kept inside that range. */
	void setOffset(int offset) {
		// With a menuWidth of 210, -300 becomes -210, 40 becomes 0, and -50 stays as it is.
		this.offset = Math.max(-menuWidth, Math.min(0, offset));
		contentView.setTranslationX(this.offset);
		menuView.setVisibility(this.offset < 0 ? VISIBLE : INVISIBLE);
	}

	void open() {
		setOffset(-menuWidth);
	}

	void close() {
		setOffset(0);
	}
}
