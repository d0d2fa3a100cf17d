/*
 * Tests the app's custom widgets inside a plain Activity that is built fresh before each test.
 * Views are created in code or inflated, given exact sizes with layout, and driven by synthetic
 * MotionEvents through touch. idle lets the main looper run two seconds of queued animations and
 * callbacks. Listeners record their calls in lists, and the tests assert on the order of those
 * lists. The stub server runs for the whole class.
 */
package com.quavivex.android.greader.widgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavivex.android.greader.R;
import com.quavivex.android.greader.net.response.ArticleInfo;
import com.quavivex.android.greader.storage.dbase.digest.BookDigests;
import com.quavivex.android.greader.stub.StubServer;
import com.quavivex.android.greader.ui.ScreenDriver;
import com.quavivex.android.greader.widgets.dialog.CorrectionDialog;
import com.quavivex.android.greader.widgets.Indicator.TabPageIndicator;
import com.quavivex.android.greader.widgets.swipemenulistview.SwipeMenu;
import com.quavivex.android.greader.widgets.swipemenulistview.SwipeMenuAdapter;
import com.quavivex.android.greader.widgets.swipemenulistview.SwipeMenuCreator;
import com.quavivex.android.greader.widgets.swipemenulistview.SwipeMenuItem;
import com.quavivex.android.greader.widgets.swipemenulistview.SwipeMenuListView;
import com.quavivex.android.greader.widgets.wheel.AbstractWheel;
import com.quavivex.android.greader.widgets.wheel.ArrayWheelAdapter;
import com.quavivex.android.greader.widgets.wheel.OnWheelScrollListener;
import com.quavivex.android.greader.widgets.wheel.WheelVerticalView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.annotation.GraphicsMode;

/** The widgets whose rules do a job: wrapping, pulling, picking, swiping, toggling, tabs. */
@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {

	@BeforeClass
	public static void startServer() throws Exception {
		StubServer.start();
	}

	@AfterClass
	public static void stopServer() {
		StubServer.stop();
	}

	/**
	 * Replaced in setUp before each test, so no view outlives its test's activity.
	 */
	private Activity activity;
	/**
	 * Kept from the last ACTION_DOWN, so every later event of the gesture carries the same down
	 * time, as in a real gesture.
	 */
	private long downTime;

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	/**
	 * EXACTLY specs force the view to the given size. layout at 0,0 then places its children, so
	 * their getLeft and getTop can be checked.
	 */
	private void layout(View view, int width, int height) {
		view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
		view.layout(0, 0, width, height);
	}

	private void touch(View view, int action, float x, float y, long time) {
		if (action == MotionEvent.ACTION_DOWN) {
			downTime = time;
		}
		// The event goes through dispatchTouchEvent, so parents that intercept touches see it
		// before their children do.
		MotionEvent ev = MotionEvent.obtain(downTime, time, action, x, y, 0);
		view.dispatchTouchEvent(ev);
		ev.recycle();
	}

	private void idle() {
		// Runs the main looper's queued tasks while moving its clock on by 2 seconds, so
		// animations posted during a gesture can run to their end.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
	}

	/**
	 * Both the layout params and the minimum size are set, so the box measures to this size
	 * whether the parent reads the params or the minimum.
	 */
	private View box(int width, int height) {
		View v = new View(activity);
		v.setLayoutParams(new ViewGroup.LayoutParams(width, height));
		v.setMinimumWidth(width);
		v.setMinimumHeight(height);
		return v;
	}

	@Test
	public void flowLayoutWrapsChildrenThatDoNotFit() {
		FlowLayout flow = new FlowLayout(activity);
		View a = box(40, 20);
		View b = box(40, 20);
		View c = box(40, 20);
		flow.addView(a);
		flow.addView(b);
		flow.addView(c);
		// Width is exactly 100 and height is unspecified, so the layout reports the height it
		// needs. a sits at 0 and b at 40, taking 80 px. c would end at 120, past 100, so it wraps
		// to x 0 and y 20. Two rows of 20 px give a height of 40.
		flow.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		flow.layout(0, 0, 100, flow.getMeasuredHeight());

		assertEquals(40, b.getLeft());
		assertEquals(0, b.getTop());
		assertEquals(0, c.getLeft());
		assertEquals(20, c.getTop());
		assertEquals(40, flow.getMeasuredHeight());
	}

	@Test
	public void scrollerLayoutIsDraggedFromAHeaderThatTakesNoTouch() {
		FrameLayout parent = new FrameLayout(activity);
		ScrollerLayout scroller = new ScrollerLayout(activity);
		// A 150 px header above a 300 px body, inside a 300 px frame, leaves 150 px to scroll.
		scroller.addView(box(200, 150));
		scroller.addView(box(200, 300));
		parent.addView(scroller, new FrameLayout.LayoutParams(200, 300));
		layout(parent, 200, 300);

		// The drag starts at y 120, inside the header, and goes up 60 px in all. Events go to the
		// parent, so the scroller has to take the drag itself rather than the box under the
		// finger.
		touch(parent, MotionEvent.ACTION_DOWN, 100, 120, 0);
		touch(parent, MotionEvent.ACTION_MOVE, 100, 100, 20);
		touch(parent, MotionEvent.ACTION_MOVE, 100, 60, 40);
		touch(parent, MotionEvent.ACTION_UP, 100, 60, 60);

		assertTrue(String.valueOf(scroller.getScrollY()), scroller.getScrollY() > 0);
	}

	@Test
	public void pullRefreshLayoutReportsPullAndRefreshAndHides() {
		PullRefreshLayout layout = (PullRefreshLayout) LayoutInflater.from(activity)
				.inflate(R.layout.pullrefresh_layout, null);
		layout.addView(new View(activity));
		activity.setContentView(layout);
		layout(layout, 320, 480);
		final List<String> calls = new ArrayList<String>();
		layout.setOnActionPullListener(new PullRefreshLayout.OnActionPullListener() {
			public void onPullOut() { calls.add("out"); }
			public void onPullIn() { calls.add("in"); }
			public void onSnapToTop() { calls.add("snap"); }
			public boolean isPullEnabled() { return true; }
		});
		layout.setOnPullStateChangeListener(new PullRefreshLayout.OnPullStateChangeListener() {
			public void onShow() { calls.add("show"); }
			public void onHide() { calls.add("hide"); }
		});
		int header = layout.getChildAt(0).getMeasuredHeight();
		assertTrue(header > 0);

		touch(layout, MotionEvent.ACTION_DOWN, 100, 10, 0);
		touch(layout, MotionEvent.ACTION_MOVE, 100, 40, 10);
		// The first move of 30 px starts the drag. The second pulls 2 × header + 10 px further,
		// past the action view's height, which must give show, then out, then a snap once the
		// finger lifts.
		touch(layout, MotionEvent.ACTION_MOVE, 100, 40 + 2 * header + 10, 20);
		touch(layout, MotionEvent.ACTION_UP, 100, 40 + 2 * header + 10, 30);
		idle();

		assertEquals("[show, out, snap]", calls.toString());
		assertTrue(layout.isPulledOut());
		// After the snap, the content rests just below the action view.
		assertEquals(header, layout.getChildAt(1).getTop());

		layout.hideActionView();
		idle();
		assertFalse(layout.isPulledOut());
		assertEquals(0, layout.getChildAt(1).getTop());
		assertEquals("hide", calls.get(calls.size() - 1));
	}

	@Test
	public void pullRefreshLayoutIgnoresShortPullAndDisabledPull() {
		PullRefreshLayout layout = (PullRefreshLayout) LayoutInflater.from(activity)
				.inflate(R.layout.pullrefresh_layout, null);
		layout.addView(new View(activity));
		layout(layout, 320, 480);
		final List<String> calls = new ArrayList<String>();
		final boolean[] enabled = { true };
		layout.setOnActionPullListener(new PullRefreshLayout.OnActionPullListener() {
			public void onPullOut() { calls.add("out"); }
			public void onPullIn() { calls.add("in"); }
			public void onSnapToTop() { calls.add("snap"); }
			public boolean isPullEnabled() { return enabled[0]; }
		});
		int header = layout.getChildAt(0).getMeasuredHeight();

		// Less than the action view's height: no refresh, and it slides back.
		touch(layout, MotionEvent.ACTION_DOWN, 100, 10, 0);
		touch(layout, MotionEvent.ACTION_MOVE, 100, 40, 10);
		touch(layout, MotionEvent.ACTION_MOVE, 100, 40 + header, 20);
		touch(layout, MotionEvent.ACTION_UP, 100, 40 + header, 30);
		idle();
		assertTrue(calls.isEmpty());
		assertEquals(0, layout.getChildAt(1).getTop());

		// With isPullEnabled returning false, even a pull of three header heights changes nothing.
		// No state listener is set in this test, so calls only gathers pull callbacks.
		enabled[0] = false;
		touch(layout, MotionEvent.ACTION_DOWN, 100, 10, 100);
		touch(layout, MotionEvent.ACTION_MOVE, 100, 40 + 3 * header, 110);
		touch(layout, MotionEvent.ACTION_UP, 100, 40 + 3 * header, 120);
		idle();
		assertTrue(calls.isEmpty());
		assertEquals(0, layout.getChildAt(1).getTop());
	}

	@Test
	public void wheelPicksTheItemItIsTurnedTo() {
		WheelVerticalView wheel = new WheelVerticalView(activity);
		String[] items = { "a", "b", "c", "d", "e", "f" };
		wheel.setViewAdapter(new ArrayWheelAdapter<String>(activity, items));
		final List<String> calls = new ArrayList<String>();
		wheel.addScrollingListener(new OnWheelScrollListener() {
			public void onScrollingStarted(AbstractWheel w) { calls.add("start"); }
			public void onScrollingFinished(AbstractWheel w) { calls.add("finish " + w.getCurrentItem()); }
		});
		layout(wheel, 200, 400);
		// measure(0, 0) passes UNSPECIFIED specs, so the wheel reports its own preferred height.
		// The test takes a fifth of that height as one item.
		wheel.measure(0, 0);
		int itemHeight = wheel.getMeasuredHeight() / 5;

		// Dragging up by two item heights from item 0 turns the wheel to item 2.
		touch(wheel, MotionEvent.ACTION_DOWN, 100, 300, 0);
		touch(wheel, MotionEvent.ACTION_MOVE, 100, 290, 10);
		touch(wheel, MotionEvent.ACTION_MOVE, 100, 300 - 2 * itemHeight, 20);
		// The finger rests before it lifts, so the wheel does not fling on.
		touch(wheel, MotionEvent.ACTION_MOVE, 100, 300 - 2 * itemHeight, 1000);
		touch(wheel, MotionEvent.ACTION_UP, 100, 300 - 2 * itemHeight, 1010);
		idle();

		assertEquals(2, wheel.getCurrentItem());
		assertEquals("[start, finish 2]", calls.toString());

		// Turning (and flinging) past the end stops at the last item.
		touch(wheel, MotionEvent.ACTION_DOWN, 100, 390, 3000);
		touch(wheel, MotionEvent.ACTION_MOVE, 100, 380, 3010);
		// Nine item heights from item 2 would go well past the last of six items. The quick
		// release 10 ms later also flings, yet the wheel stops at index 5.
		touch(wheel, MotionEvent.ACTION_MOVE, 100, 390 - 9 * itemHeight, 3020);
		touch(wheel, MotionEvent.ACTION_UP, 100, 390 - 9 * itemHeight, 3030);
		idle();
		assertEquals(items.length - 1, wheel.getCurrentItem());
	}

	@Test
	public void swipeMenuOpensOnSwipeAndReportsTheButton() {
		final List<String> rows = new ArrayList<String>();
		rows.add("one");
		rows.add("two");
		rows.add("three");
		SwipeMenuListView list = new SwipeMenuListView(activity);
		list.setAdapter(new SwipeMenuAdapter() {
			public int getCount() { return rows.size(); }
			public Object getItem(int position) { return rows.get(position); }
			public long getItemId(int position) { return position; }
			public View getView(int position, View convertView, ViewGroup parent) {
				// Reuses convertView when given one. Every row is 50 px high.
				TextView tv = convertView != null ? (TextView) convertView : new TextView(parent.getContext());
				tv.setText(rows.get(position));
				tv.setHeight(50);
				return tv;
			}
		});
		list.setMenuCreator(new SwipeMenuCreator() {
			public void create(SwipeMenu menu) {
				SwipeMenuItem def = new SwipeMenuItem(activity);
				def.setWidth(80);
				def.setTitle("默认");
				menu.addMenuItem(def);
				SwipeMenuItem del = new SwipeMenuItem(activity);
				del.setWidth(80);
				del.setTitle("删除");
				menu.addMenuItem(del);
			}
		});
		final List<String> clicks = new ArrayList<String>();
		list.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
			public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
				clicks.add(position + ":" + index + ":" + menu.getMenuItems().get(index).getTitle());
				return false;
			}
		});
		activity.setContentView(list);
		layout(list, 320, 400);
		// Row 1 is the second visible row. Its first child is the menu view and its second child
		// is the row's content.
		ViewGroup row = (ViewGroup) list.getChildAt(1);
		View content = row.getChildAt(1);
		int y = (row.getTop() + row.getBottom()) / 2;

		// A swipe 200 px to the left, from x 300 to x 100. The menu holds two items of 80 px, so
		// the content opens to -160, not -200.
		touch(list, MotionEvent.ACTION_DOWN, 300, y, 0);
		touch(list, MotionEvent.ACTION_MOVE, 260, y, 10);
		touch(list, MotionEvent.ACTION_MOVE, 100, y, 20);
		touch(list, MotionEvent.ACTION_UP, 100, y, 30);
		assertEquals(-160f, content.getTranslationX(), 0.1f);

		LinearLayout menuView = (LinearLayout) row.getChildAt(0);
		assertEquals("删除", ((TextView) menuView.getChildAt(1)).getText().toString());
		// Clicking the second menu item reports position 1, index 1 and that item's title, and it
		// also closes the row.
		menuView.getChildAt(1).performClick();
		assertEquals("[1:1:删除]", clicks.toString());
		assertEquals(0f, content.getTranslationX(), 0.1f);

		// A short swipe springs back closed.
		touch(list, MotionEvent.ACTION_DOWN, 300, y, 100);
		touch(list, MotionEvent.ACTION_MOVE, 260, y, 110);
		touch(list, MotionEvent.ACTION_UP, 260, y, 120);
		assertEquals(0f, content.getTranslationX(), 0.1f);
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void ellipsizingTextViewTellsWhetherTheTextWasCut() {
		EllipsizingTextView tv = new EllipsizingTextView(activity);
		tv.setLayoutParams(new ViewGroup.LayoutParams(100, 40));
		tv.setMaxLines(1);
		final List<Boolean> reports = new ArrayList<Boolean>();
		tv.setOnEllipsizeListener(new EllipsizingTextView.OnEllipsizeListener() {
			public void onEllipsize(boolean ellipsized, EllipsizingTextView view) {
				reports.add(ellipsized);
			}
		});
		StringBuilder longText = new StringBuilder();
		for (int i = 0; i < 60; i++) {
			longText.append("word ");
		}
		tv.setText(longText);
		layout(tv, 100, 40);
		// Same size, so no new layout pass: the next frame's draw reports it.
		tv.setText("hi");
		layout(tv, 100, 40);
		tv.draw(new Canvas(Bitmap.createBitmap(100, 40, Bitmap.Config.ARGB_8888)));
		assertEquals("[true, false]", reports.toString());
	}

	@Test
	public void loopGalleryMovesOnAQuickFlickAndKeepsTheItemItSlidesTo() throws Exception {
		FreeLoopGallery gallery = new FreeLoopGallery(activity);
		gallery.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1,
				new String[] { "a", "b", "c" }));
		// A 1 ms duration lets the scroll end within the short sleep, and computeScroll then
		// settles the selection.
		gallery.setDuration(1);
		layout(gallery, 600, 200);
		// A quick flick shorter than the swipe threshold (100 px) still moves on.
		touch(gallery, MotionEvent.ACTION_DOWN, 300, 100, 1000);
		// 60 px in 30 ms, from x 300 to x 240.
		touch(gallery, MotionEvent.ACTION_MOVE, 270, 100, 1010);
		touch(gallery, MotionEvent.ACTION_MOVE, 240, 100, 1020);
		touch(gallery, MotionEvent.ACTION_UP, 240, 100, 1030);
		Thread.sleep(5);
		gallery.computeScroll();
		assertEquals(1, gallery.getSelected());
		// Once a drag passes the threshold, turning the finger back keeps the item it slides to.
		touch(gallery, MotionEvent.ACTION_DOWN, 300, 100, 2000);
		// The drag goes 120 px left, to x 180, past the threshold. It then comes back to 250, 50
		// px from the start, and the finger lifts 600 ms later, yet the selection moves on from 1
		// to 2.
		touch(gallery, MotionEvent.ACTION_MOVE, 250, 100, 2100);
		touch(gallery, MotionEvent.ACTION_MOVE, 180, 100, 2200);
		touch(gallery, MotionEvent.ACTION_MOVE, 250, 100, 2300);
		touch(gallery, MotionEvent.ACTION_UP, 250, 100, 2900);
		Thread.sleep(5);
		gallery.computeScroll();
		assertEquals(2, gallery.getSelected());
	}

	@Test
	public void loopGalleryShowsTheItemsItsAdapterHoldsNow() {
		FreeLoopGallery gallery = new FreeLoopGallery(activity);
		activity.setContentView(gallery);
		Canvas canvas = new Canvas(Bitmap.createBitmap(600, 200, Bitmap.Config.ARGB_8888));
		// A new adapter set while the old one's first item is still loading.
		gallery.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, new String[] { "a", "b" }));
		layout(gallery, 600, 200);
		gallery.draw(canvas);
		ArrayAdapter<String> items = new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1,
				new ArrayList<String>(java.util.Arrays.asList("p", "q", "r")));
		gallery.setAdapter(items);
		idle();
		gallery.draw(canvas);
		idle();
		// ScreenDriver.texts collects the shown texts inside the gallery. Only the first item of
		// the new adapter, p, is shown.
		assertEquals("[p]", ScreenDriver.texts(gallery, new ArrayList<String>()).toString());
		// New items in the same adapter are shown in the views it already has.
		items.notifyDataSetChanged();
		idle();
		// Turning off notifyOnChange keeps clear and addAll from notifying after each change, so a
		// single notifyDataSetChanged covers the whole swap to x, y, z.
		items.setNotifyOnChange(false);
		items.clear();
		items.addAll("x", "y", "z");
		items.notifyDataSetChanged();
		idle();
		assertEquals("[x, y, z]", ScreenDriver.texts(gallery, new ArrayList<String>()).toString());
	}

	@Test
	public void checkedGridViewTogglesUnlessTheListenerKeepsTheState() {
		CheckedGridView grid = new CheckedGridView(activity);
		grid.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
		grid.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1,
				new String[] { "a", "b", "c" }));
		final List<String> changes = new ArrayList<String>();
		grid.setOnItemCheckedStateChangeListener(new CheckedGridView.OnItemCheckedStateChangeListener() {
			public void onItemCheckedStateChanged(AdapterView<?> parent, int position, boolean checked) {
				changes.add(position + "=" + checked);
			}

			public boolean onItemCheckedStateChanging(AdapterView<?> parent, int position, boolean checked) {
				// Returning true for position 2 keeps that item's state, so the click on 2 leaves
				// it unchecked and reports no change.
				return position == 2;
			}
		});

		// The view passed is null. In single choice mode, a click on a checked item unchecks it,
		// as the next two asserts show.
		grid.performItemClick(null, 0, 0);
		assertTrue(grid.isItemChecked(0));
		grid.performItemClick(null, 0, 0);
		assertFalse(grid.isItemChecked(0));
		grid.performItemClick(null, 2, 2);
		assertFalse(grid.isItemChecked(2));
		assertEquals("[0=true, 0=false]", changes.toString());
	}

	@Test
	public void tabPageIndicatorFollowsAndTurnsThePager() {
		ViewPager pager = new ViewPager(activity);
		pager.setAdapter(new PagerAdapter() {
			public int getCount() { return 3; }
			public boolean isViewFromObject(View view, Object object) { return view == object; }
			public Object instantiateItem(ViewGroup container, int position) {
				View v = new View(container.getContext());
				container.addView(v);
				return v;
			}
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
			public CharSequence getPageTitle(int position) { return "page" + position; }
		});
		TabPageIndicator indicator = new TabPageIndicator(activity);
		final List<Integer> selected = new ArrayList<Integer>();
		// Item 1 is set before the listener is added, so that first selection is not recorded.
		indicator.setViewPager(pager, 1);
		indicator.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			public void onPageSelected(int position) { selected.add(position); }
		});
		// The tab strip is the indicator's first child, with one text tab for each page title.
		ViewGroup tabs = (ViewGroup) indicator.getChildAt(0);
		assertEquals(3, tabs.getChildCount());
		assertEquals("page2", ((TextView) tabs.getChildAt(2)).getText().toString());
		assertEquals(1, pager.getCurrentItem());
		assertTrue(tabs.getChildAt(1).isSelected());

		tabs.getChildAt(2).performClick();
		assertEquals(2, pager.getCurrentItem());
		assertTrue(tabs.getChildAt(2).isSelected());
		assertFalse(tabs.getChildAt(1).isSelected());
		assertEquals("[2]", selected.toString());
	}

	@Test
	public void bottomActionBarReportsOnlyANewTab() {
		BottomActionBar bar = new BottomActionBar(activity);
		FrameLayout root = new FrameLayout(activity);
		root.addView(bar);
		activity.setContentView(root);
		bar.setBottomActionBarType(true);
		final List<String> clicks = new ArrayList<String>();
		bar.setOnTabAcionListener(new BottomActionBar.OnTabActionListener() {
			public void onGuoxueTabClick(View view) { clicks.add("guoxue"); }
			public void onDiscoveryTabClick(View view) { clicks.add("discovery"); }
			public void onMineTabClick(View view) { clicks.add("mine"); }
		});
		assertEquals(R.id.tab_guoxue, bar.getCurrentTab());

		// The second click on a tab that is already current is not reported.
		bar.findViewById(R.id.tab_discovery).performClick();
		bar.findViewById(R.id.tab_discovery).performClick();
		bar.findViewById(R.id.tab_guoxue).performClick();
		assertEquals("[discovery, guoxue]", clicks.toString());
		assertEquals(R.id.tab_guoxue, bar.getCurrentTab());
		assertTrue(bar.findViewById(R.id.tab_guoxue).isSelected());
		assertFalse(bar.findViewById(R.id.tab_discovery).isSelected());
	}

	@Test
	public void bottomActionBarShowsAudioProgressAsPercentAndTime() {
		BottomActionBar bar = new BottomActionBar(activity);
		bar.setOpenPlayControl(true);
		TextThumbSeekbar seek = (TextThumbSeekbar) bar.findViewById(R.id.prose_audio_seekbar);
		assertNotNull(seek);
		// 90500 ms of 300000 ms gives a progress of 30. The second pair shows the bar's result
		// when both times are under one second.
		bar.setAudioProgress(90500, 300000);
		assertEquals(30, seek.getProgress());
		bar.setAudioProgress(500, 900);
		assertEquals(0, seek.getProgress());
	}

	@Test
	public void popupBaseBuildsItsContentOnFirstShowAndReportsDismiss() {
		FrameLayout anchor = new FrameLayout(activity);
		activity.setContentView(anchor);
		idle();
		final List<String> calls = new ArrayList<String>();
		PopupBase popup = new PopupBase(anchor) {
			protected View createContentView() {
				calls.add("create");
				return new TextView(getContext());
			}

			protected void onShow() { calls.add("show"); }

			protected void onDismissed() { calls.add("dismissed"); }
		};
		popup.setOnDismissListener(new android.widget.PopupWindow.OnDismissListener() {
			public void onDismiss() { calls.add("listener"); }
		});
		// Nothing is built while the popup is being constructed.
		assertTrue(calls.isEmpty());
		popup.showAt(10, 20);
		assertTrue(popup.isShowing());
		// A second showAt while the popup is showing calls onShow again, but does not build the
		// content again.
		popup.showAt(30, 40);
		// dismiss calls onDismissed before the listener that was set from outside.
		popup.dismiss();
		assertFalse(popup.isShowing());
		assertEquals("[create, show, show, dismissed, listener]", calls.toString());
	}

	@Test
	public void correctionDialogSendsTheReportAndCloses() throws Exception {
		ArticleInfo article = new ArticleInfo();
		article.setId(5);
		article.setTitle("学而");
		BookDigests digests = new BookDigests();
		digests.setContent("学而时习之");
		digests.setChaptersId(1);
		digests.setPosition(3);
		CorrectionDialog dialog = new CorrectionDialog(activity, R.style.buttom_custom_dialog, article, digests);
		dialog.show();
		((EditText) dialog.findViewById(R.id.correction_desc_et)).setText("习字有误");
		dialog.findViewById(R.id.correction_submit_btn).performClick();
		// Real sleeps of 50 ms give the report's worker thread time to answer, and idle runs the
		// main-thread work that closes the dialog. This repeats for at most 100 rounds.
		for (int i = 0; i < 100 && dialog.isShowing(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertFalse(dialog.isShowing());
		assertEquals(activity.getString(R.string.widget_correction_done), ShadowToast.getTextOfLatestToast());
	}
}
