/*
 * Builds one weighted TextView tab per adapter page in a horizontal LinearLayout inside this
 * scroll view, and listens to the ViewPager. A tap only moves the pager; the pager's
 * onPageSelected callback then marks the tab and scrolls it to the centre. Every pager callback is
 * forwarded to the extra listener. Tabs are built from the adapter only when setViewPager is
 * called.
 */
package com.quavivex.android.greader.widgets.Indicator;

import android.content.Context;
import android.content.res.ColorStateList;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A row of tabs, one per page of a ViewPager, titled with the adapter's page titles. Tapping a
 * tab turns the pager to that page; turning the pager selects its tab. The pager's page changes
 * are passed on to the listener set with setOnPageChangeListener.
 */
public class TabPageIndicator extends HorizontalScrollView implements ViewPager.OnPageChangeListener {

	/** Selected tab red, the others grey. */
	private static final ColorStateList TAB_COLORS = new ColorStateList(
			new int[][] { { android.R.attr.state_selected }, {} }, new int[] { 0xFFB0412E, 0xFF666666 });

	private final LinearLayout tabLayout;
	private ViewPager viewPager;
	private ViewPager.OnPageChangeListener listener;
	private int selectedIndex;
	private float textSize;

	public TabPageIndicator(Context context) {
		this(context, null);
	}

	public TabPageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		setHorizontalScrollBarEnabled(false);
		// Fill-viewport stretches the tab row to the view's width when the tabs would be narrower,
		// so the weights share the full width.
		setFillViewport(true);
		tabLayout = new LinearLayout(context);
		tabLayout.setOrientation(LinearLayout.HORIZONTAL);
		addView(tabLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setViewPager(ViewPager pager, int initialPosition) {
		if (viewPager != null) {
			// Detaching from the previous pager stops it from driving these tabs.
			viewPager.removeOnPageChangeListener(this);
		}
		viewPager = pager;
		pager.addOnPageChangeListener(this);
		notifyDataSetChanged();
		setCurrentItem(initialPosition);
	}

	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		this.listener = listener;
	}

	/** Text size of the tab titles, in pixels. */
	public void setTextSize(float size) {
		// The size is kept so that tabs built later by notifyDataSetChanged get it too; 0 leaves
		// the default text size.
		textSize = size;
		for (int i = 0; i < tabLayout.getChildCount(); i++) {
			((TextView) tabLayout.getChildAt(i)).setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
		}
	}

	private void notifyDataSetChanged() {
		tabLayout.removeAllViews();
		PagerAdapter adapter = viewPager.getAdapter();
		// A pager without an adapter gives no tabs.
		int count = adapter == null ? 0 : adapter.getCount();
		for (int i = 0; i < count; i++) {
			CharSequence title = adapter.getPageTitle(i);
			TextView tab = new TextView(getContext());
			tab.setText(title == null ? "" : title);
			tab.setGravity(Gravity.CENTER);
			tab.setSingleLine();
			tab.setTextColor(TAB_COLORS);
			if (textSize > 0) {
				tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
			}
			final int index = i;
			tab.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					viewPager.setCurrentItem(index);
				}
			});
			// A width of 0 with weight 1 gives each tab an equal share of the row.
			tabLayout.addView(tab, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
		}
		// Keeps the old selection where possible, clamped to the new count, e.g. index 6 with 4
		// pages → 3.
		setSelectedTab(Math.min(selectedIndex, Math.max(count - 1, 0)));
	}

	private void setCurrentItem(int item) {
		int count = tabLayout.getChildCount();
		if (count == 0) {
			return;
		}
		// Out-of-range positions are clamped, e.g. -1 → 0, or 9 with 5 tabs → 4.
		item = Math.max(0, Math.min(item, count - 1));
		viewPager.setCurrentItem(item);
		setSelectedTab(item);
	}

	private void setSelectedTab(int index) {
		selectedIndex = index;
		for (int i = 0; i < tabLayout.getChildCount(); i++) {
			View tab = tabLayout.getChildAt(i);
			tab.setSelected(i == index);
			if (i == index) {
				// Scrolls so the tab sits in the middle: in a view 300 wide, a tab at left 400 and
				// 100 wide gives a scroll to 300.
				smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
			}
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		if (listener != null) {
			listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
		}
	}

	@Override
	public void onPageSelected(int position) {
		// The tab is marked before forwarding, so the listener sees the new selection.
		setSelectedTab(position);
		if (listener != null) {
			listener.onPageSelected(position);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		if (listener != null) {
			listener.onPageScrollStateChanged(state);
		}
	}
}
