package com.quavivex.android.greader.ui.reader.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.util.TypedValue;
import android.view.View;

import com.quavivex.android.greader.ui.reader.ReaderSettings;

/**
 * 阅读页面基类：背景、页边距、状态栏尺寸，当前章节与页。
 * onDraw paints the page background, then drawPage, which draws the content between the title and
 * the status bar.
 */
public abstract class AbsReadView extends View {

	public static final String TAG = "ReadView";

	protected final TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
	protected final ReaderSettings readSetting;

	protected int horizontalMargin;
	protected int rightPadding;
	protected int topMargin;
	protected int batteryHeight;
	protected int statusBarHeight;

	protected int currentPage;
	protected int currentChapter;

	public AbsReadView(Context context) {
		super(context);
		readSetting = ReaderSettings.getInstance(context);
		horizontalMargin = dip(16);
		rightPadding = 0;
		topMargin = dip(8);
		batteryHeight = dip(10);
		statusBarHeight = dip(24);
	}

	protected int dip(float value) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Drawable bg = getBGDrawable();
		if (bg != null) {
			bg.setBounds(0, 0, getWidth(), Math.max(getHeight(), getBottom() - getTop()));
			bg.draw(canvas);
		}
		drawPage(canvas);
	}

	/** Draws the page: its content over the whole height by default. */
	protected void drawPage(Canvas canvas) {
		drawContent(canvas, 0, getHeight());
	}

	/** Draws what lies between visibleTop and visibleBottom. */
	protected abstract void drawContent(Canvas canvas, int visibleTop, int visibleBottom);

	/** Draws the tip shown while a page is being laid out. */
	protected abstract void drawTransitionTip(Canvas canvas, boolean before);

	/** The page was shown (true) or hidden (false). */
	protected abstract void onPageVisibility(boolean visible);

	protected Drawable getBGDrawable() {
		return new ColorDrawable(getPageBackgroundColor());
	}

	public int getPageBackgroundColor() {
		return readSetting.getBackgroundColor();
	}

	/** currentChapter or currentPage changed. */
	protected void notifyPageChanged() {
		invalidate();
	}

	public void release() {
	}
}
