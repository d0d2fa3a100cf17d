/*
 * Draws the reader's frame around the page: title, subtitle, page number, a bottom status bar with
 * battery icon, clock and chapter progress, a thin progress strip and an animated transition tip.
 * The battery percentage comes from a system broadcast receiver that is registered while the view
 * is attached and read whenever the status bar is drawn. All the drawing helpers share the
 * inherited paint and most reset its size, colour and alignment first. The class also forwards
 * page changes to the reader listener and keeps a list of page-data listeners that subclasses
 * notify.
 */
package com.quavivex.android.greader.ui.reader.view;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint.Align;
import android.graphics.Paint.FontMetricsInt;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LevelListDrawable;
import android.text.TextPaint;
import android.text.format.DateFormat;

import com.quavivex.android.greader.R;
import com.quavivex.android.greader.catalog.CatalogEntry;
import com.quavivex.android.greader.ui.reader.BookInfo;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * 功能说明：状态背景更新操作
 */
public abstract class ReaderStatusView extends AbsReadView implements ReaderView {
	
	// 进度电池背景
	private LevelListDrawable mBatteryDrawable;
	// 电量
	private int mBatteryLevel = 0;
	// 监听电量状态
	private BroadcastReceiver mBatteryReceiver;
	protected BookInfo settings;
	protected ReaderView.ReaderListener pageChangeListener;
	private Drawable backgroundDrawable;
	/**
	 * Time of the last dot step in the transition tip; drawTransitionTip uses it to advance the
	 * dots at most once per 200 ms.
	 */
	private long lastTipTime;
	/**
	 * Number of trailing dots in the transition tip, cycling 1, 2, 3, 1.
	 */
	private int tipDotCount;

	public ReaderStatusView(Context context, BookInfo settings, ReaderView.ReaderListener mPageChangeListener) {
		super(context);
		this.settings = settings;
		this.pageChangeListener = mPageChangeListener;
	}
	
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// 初始化电池的电量接收器
		if (mBatteryReceiver == null) {
			// The receiver is created once and reused across attach and detach cycles.
			mBatteryReceiver = new BroadcastReceiver() {

				@Override
				public void onReceive(Context context, Intent intent) {
					int level = intent.getIntExtra("level", 0);
					int scale = intent.getIntExtra("scale", 100);
					// Converts to a percentage, e.g. level 45 of scale 50 gives 90; drawStatusBar
					// passes this to the level-list drawable.
					mBatteryLevel = level * 100 / scale;
				}
			};
		}
		// 注册
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_BATTERY_CHANGED);
		// The battery-changed broadcast is sticky, so registering delivers the current level at
		// once rather than waiting for the next change.
		getContext().registerReceiver(mBatteryReceiver, filter);
	}
	
	@Override
	public void release() {
		if (backgroundDrawable != null) {
			// Clearing the callback stops the drawable from holding a reference to this view;
			// nulling the battery drawable makes drawStatusBar load it again on next use.
			backgroundDrawable.setCallback(null);
			backgroundDrawable = null;
		}
		if (mBatteryDrawable != null) {
			mBatteryDrawable.setCallback(null);
			mBatteryDrawable = null;
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if (mBatteryReceiver != null) {
			// Pairs with the registration on each attach, so the receiver is registered only while
			// the view is in a window.
			getContext().unregisterReceiver(mBatteryReceiver);
		}
	}

	protected boolean canFlip(int nextPage, int nextChapter) {
		return false;
	}

	@Override
	public void invalidateDrawable(Drawable who) {
		super.invalidateDrawable(who);
	}

	@Override
	protected void drawContent(Canvas canvas, int visibleTop, int visibleBottom) {
	}
	
	@Override
	protected void drawTransitionTip(Canvas canvas, boolean before) {
		// The before flag only picks the text colour: the configured text colour, or black.
		if (before) {
			paint.setTextSize(readSetting.getFontSize());
			paint.setColor(readSetting.getTextColor());
		} else {
			paint.setTextSize(readSetting.getFontSize());
			paint.setColor(Color.BLACK);
		}
		long currentTimeMillis = System.currentTimeMillis();
		long interval = currentTimeMillis - lastTipTime;
		// A negative interval means the clock went backwards; the step is taken anyway so the dots
		// never freeze.
		if (interval > 200 || interval < 0) {
			lastTipTime = System.currentTimeMillis();
			tipDotCount++;
			if (tipDotCount > 3) {
				tipDotCount = 1;
			}
		}
		paint.setTextAlign(Align.CENTER);
		String text = getResources().getString(R.string.reader_transition_tip);
		for (int i = 0; i < tipDotCount; i++) {
			// Each dot also adds a leading space so the centred text stays balanced, e.g. two dots
			// give two spaces, the tip, then "..".
			text = " " + text + ".";
		}
		canvas.drawText(text, getWidth() / 2, getHeight() / 2, paint);
		// Schedules another redraw so the dots keep animating while the tip is shown.
		postInvalidateDelayed(500);
	}

	protected void drawProgressBar(Canvas canvas, float currentProgress, float totalProgress) {
		// The strip is the bottom 8 pixels of the view.
		int top = getHeight() - 8;
		// 画底部条背景
		paint.setColor(0xffa5a5a5);
		canvas.drawRect(0, top, getWidth(), getHeight(), paint);
		// 画进度
		paint.setColor(0xff40ac7a);
		// Fill width is proportional, e.g. width 1080 at progress 3 of 12 gives 270.
		canvas.drawRect(0, top, getWidth() * currentProgress / totalProgress, getHeight(), paint);
	}

	/**
	 * 画标题
	 */
	protected void drawTitle(Canvas canvas, String title) {
		if (title == null) {
			title = "";
		}
		paint.setTextSize(readSetting.getStatusTextSize());
		paint.setTextAlign(Align.LEFT);
		paint.setColor(readSetting.getStatusTextColor());
		int x = horizontalMargin;
		// Negating the top metric puts the top of the glyphs at the view's top edge.
		int y = -paint.getFontMetricsInt().top;
		int max = getWidth() - (horizontalMargin + rightPadding);
		int width = (int) paint.measureText(title);
		// Titles are limited to 80% of the free width, e.g. width 1000, margin 40 and padding 20
		// give max 940 and a limit of 752.
		int limitSize = 8 * max / 10;
		if (width > limitSize) {
			title = ellipsize(paint, title, limitSize) + " ";
			width = (int) paint.measureText(title);
		}
		canvas.drawText(title, x, y, paint);
	}

	/**
	 * 画副标题
	 */
	protected void drawSubtitle(Canvas canvas, String subtitle) {
		if (subtitle == null) {
			subtitle = "";
		}
		paint.setTextSize(readSetting.getStatusTextSize());
		paint.setTextAlign(Align.LEFT);
		paint.setColor(readSetting.getStatusTextColor());
		int x = horizontalMargin;
		int y = -paint.getFontMetricsInt().top;
		int max = getWidth() - (horizontalMargin + rightPadding);
		int width = (int) paint.measureText(subtitle);
		int limitSize = 8 * max / 10;
		if (width > limitSize) {
			subtitle = ellipsize(paint, subtitle, limitSize) + " ";
			width = (int) paint.measureText(subtitle);
		}
		canvas.drawText(subtitle, x, y, paint);
	}

	/**
	 * 功能说明：画章节内容的页号
	 */
	protected void drawPageNumber(Canvas canvas, String pageNumber) {
		paint.setTextSize(readSetting.getStatusTextSize());
		paint.setTextAlign(Align.RIGHT);
		paint.setColor(readSetting.getStatusTextColor());
		FontMetricsInt fm = paint.getFontMetricsInt();
		int y = topMargin;
		// Right-aligned at the margin; subtracting fm.top puts the top of the text at topMargin.
		canvas.drawText(pageNumber, getWidth() - horizontalMargin, y - fm.top, paint);
	}

	/**
	 * 功能说明：画状态栏
	 */
	@SuppressLint("DefaultLocale")
	protected void drawStatusBar(Canvas canvas, String chapterProgress) {
		if (mBatteryDrawable == null) {
			mBatteryDrawable = (LevelListDrawable) getResources().getDrawable(R.drawable.battery_state_layer);
			// The battery icon is 2.2 times as wide as it is tall, and the clock starts just past
			// this width.
			mBatteryDrawable.setBounds(0, 0, (int) (batteryHeight * 2.2f), batteryHeight);
		}
		// 画进度电池
		mBatteryDrawable.setLevel(mBatteryLevel);
		// 画进度电池
		canvas.save();
		// Moves to the status bar at the bottom of the view, with the icon centred vertically in
		// it.
		canvas.translate(horizontalMargin, getBottom() - statusBarHeight + (int) (statusBarHeight / 2f - batteryHeight / 2f));
		mBatteryDrawable.draw(canvas);
		canvas.restore();
		// 画时间
		canvas.save();
		canvas.translate(horizontalMargin, getBottom() - statusBarHeight);
		FontMetricsInt fm = paint.getFontMetricsInt();
		// Centres the text vertically in the bar, e.g. height 40, ascent -22, descent 6 gives 20 +
		// 8 = 28.
		int baseline = (int) (statusBarHeight / 2f - (fm.ascent + fm.descent) / 2f);
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(System.currentTimeMillis());
		// "k:mm" is a 24-hour clock whose hours run from 1 to 24.
		String time = DateFormat.format("k:mm", calendar).toString().toUpperCase();
		canvas.drawText(time, (int) (batteryHeight * 2.2f) + horizontalMargin, baseline, paint);
		// 画章节进度
		int width = (int) paint.measureText(chapterProgress + "");
		// Unlike the other helpers, this method does not set the paint's size, colour or
		// alignment, so the text uses whatever state the paint already has.
		canvas.drawText(chapterProgress + "", getRight() - horizontalMargin - rightPadding - width, baseline, paint);
		canvas.restore();
	}

	private String ellipsize(TextPaint paint, String text, int width) {
		// Drops two characters per call and recurses until the text fits, then appends "...".
		String str = text.substring(0, text.length() - 2);
		if ((int) paint.measureText(str) > width) {
			return ellipsize(paint, str, width);
		} else {
			return str + "...";
		}
	}
	
	@Override
	protected void onPageVisibility(boolean visible) {
		
	}
	
	@Override
	protected void drawPage(Canvas canvas) {
		super.drawPage(canvas);
	}
	
	@Override
	protected Drawable getBGDrawable() {
		// When the settings' serial prop is "2", the page background is plain white;
		// getPageBackgroundColor applies the same rule.
		if (settings != null && "2".equals(settings.getSerialProp())) {
			return new ColorDrawable(Color.WHITE);
		}
		return super.getBGDrawable();
	}
	
	@Override
	public int getPageBackgroundColor() {
		if (settings != null && "2".equals(settings.getSerialProp())) {
			return Color.WHITE;
		}
		return super.getPageBackgroundColor();
	}
	
	public abstract void updateLayout();
	
	public interface PageDataListener {
		/**
		 * 页状态重置
		 */
		public void onDataCleared();

		/**
		 * 页数据加载成功
		 */
		public void onDataLoaded(ArrayList<CatalogEntry> data);
	}
	
	/**
	 * Created on the first addListener call, so it stays null until then.
	 */
	private ArrayList<PageDataListener> listeners;

	@Override
	protected void notifyPageChanged() {
		super.notifyPageChanged();
		if (pageChangeListener != null) {
			// Passes the current chapter and page to the reader listener after the base class has
			// handled the change.
			pageChangeListener.onPageChange(currentChapter, currentPage);
		}
	}
	
	protected void notifyListenersReset() {
		if (listeners != null && listeners.size() > 0) {
			for (PageDataListener listener : listeners) {
				listener.onDataCleared();
			}
		}
	}
	
	protected void notifyListenersDataChanged(ArrayList<CatalogEntry> data) {
		if (listeners != null && listeners.size() > 0) {
			for (PageDataListener listener : listeners) {
				listener.onDataLoaded(data);
			}
		}
	}
	
	public void addListener(PageDataListener listener) {
		if (listeners == null) {
			listeners = new ArrayList<ReaderStatusView.PageDataListener>();
		}
		// A listener already in the list is not added again, so each one is notified only once per
		// event.
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}
	
	public void removeListener(PageDataListener listener) {
		if (listeners != null) {
			listeners.remove(listener);
		}
	}
}
