package com.quavivex.android.greader.ui.reader;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Window;
import android.view.WindowManager;

import java.util.ArrayList;

/**
 * 阅读设置：亮度、字号、行距、简繁、翻页动画、背景样式（1 为夜间）。
 * The book reader and the essay reader share one night mode: the theme mode is 1 while the
 * reader style is the night style. Open reader views register a listener and lay out again or
 * redraw when a setting changes.
 */
public class ReaderSettings {

	public static final String KEY_FONT_SIZE = "font_size_level";
	public static final String KEY_LINE_SPACE = "line_space";
	public static final String KEY_READER_STYLE = "reader_style";
	public static final String KEY_SIMPLIFIED = "simplified_chinese";

	private static final String PREFS_NAME = "reader_settings";
	private static final String KEY_BRIGHTNESS = "brightness";
	private static final String KEY_PAGE_ANIM = "page_anim_mode";
	private static final String KEY_DAY_STYLE = "day_style";

	/** style 1 is night */
	public static final int STYLE_NIGHT = 1;
	private static final int MAX_FONT_LEVEL = 10;

	public interface OnSettingChangeListener {
		void onSettingChanged(String key);
	}

	private static ReaderSettings instance;

	private final Context context;
	private final SharedPreferences prefs;
	private final ArrayList<OnSettingChangeListener> listeners = new ArrayList<OnSettingChangeListener>();

	private ReaderSettings(Context context) {
		this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		prefs = this.context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	public static synchronized ReaderSettings getInstance(Context context) {
		if (instance == null) {
			instance = new ReaderSettings(context);
		}
		return instance;
	}

	public void addListener(OnSettingChangeListener listener) {
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public void removeListener(OnSettingChangeListener listener) {
		listeners.remove(listener);
	}

	private void notifyChanged(String key) {
		for (OnSettingChangeListener listener : new ArrayList<OnSettingChangeListener>(listeners)) {
			listener.onSettingChanged(key);
		}
	}

	/** Applies the saved brightness to the window. */
	public void apply(Window window) {
		applyBrightness(getBrightness(), window);
	}

	/** @return 0..255, -1 for the system's brightness */
	public int getBrightness() {
		return prefs.getInt(KEY_BRIGHTNESS, -1);
	}

	public void saveBrightness(int brightness) {
		prefs.edit().putInt(KEY_BRIGHTNESS, brightness).apply();
	}

	public void applyBrightness(int brightness, Window window) {
		if (window == null) {
			return;
		}
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.screenBrightness = brightness < 0 ? WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE
				: Math.max(brightness, 1) / 255f;
		window.setAttributes(lp);
	}

	/** 0 slide, 1 page curl */
	public int getPageAnimMode() {
		return prefs.getInt(KEY_PAGE_ANIM, 0);
	}

	public void setPageAnimMode(int mode) {
		prefs.edit().putInt(KEY_PAGE_ANIM, mode).apply();
	}

	/** 0, 2, 3, 4 day backgrounds, 1 night */
	public int getReaderStyle() {
		return prefs.getInt(KEY_READER_STYLE, 0);
	}

	public void setReaderStyle(int style) {
		prefs.edit().putInt(KEY_READER_STYLE, style).apply();
		notifyChanged(KEY_READER_STYLE);
	}

	/** the day style that leaving night mode returns to */
	public int getDayStyle() {
		return prefs.getInt(KEY_DAY_STYLE, 0);
	}

	public void setDayStyle(int style) {
		prefs.edit().putInt(KEY_DAY_STYLE, style).apply();
	}

	/** 1 night, 0 day */
	public int getThemeMode() {
		return getReaderStyle() == STYLE_NIGHT ? 1 : 0;
	}

	public void setThemeMode(int mode) {
		setReaderStyle(mode == 1 ? STYLE_NIGHT : getDayStyle());
	}

	/** 0..10 */
	public int getFontSizeLevel() {
		return prefs.getInt(KEY_FONT_SIZE, 4);
	}

	public void setFontSizeLevel(int level) {
		prefs.edit().putInt(KEY_FONT_SIZE, Math.max(0, Math.min(MAX_FONT_LEVEL, level))).apply();
		notifyChanged(KEY_FONT_SIZE);
	}

	/** text size in pixels: 14sp at level 0, 2sp more a level */
	public float getFontSize() {
		return sp(14 + 2 * getFontSizeLevel());
	}

	/** extra space between lines, 0, 2 or 4 (in units of 4dp) */
	public float getLineSpace() {
		return prefs.getFloat(KEY_LINE_SPACE, 2f);
	}

	public void setLineSpace(float lineSpace) {
		prefs.edit().putFloat(KEY_LINE_SPACE, lineSpace).apply();
		notifyChanged(KEY_LINE_SPACE);
	}

	public int getLineSpacePx() {
		return Math.round(getLineSpace() * dp(4));
	}

	public boolean isSimplifiedChinese() {
		return prefs.getBoolean(KEY_SIMPLIFIED, true);
	}

	public void setSimplifiedChinese(boolean simplified) {
		prefs.edit().putBoolean(KEY_SIMPLIFIED, simplified).apply();
		notifyChanged(KEY_SIMPLIFIED);
	}

	public int getTextColor() {
		return getReaderStyle() == STYLE_NIGHT ? 0xff7d7d7d : 0xff232323;
	}

	/** colour of the title, page number and status bar */
	public int getStatusTextColor() {
		return getReaderStyle() == STYLE_NIGHT ? 0xff5a5a5a : 0xff8c8c8c;
	}

	public float getStatusTextSize() {
		return sp(12);
	}

	/** the page backgrounds are plain colours */
	public int getBackgroundResId() {
		return -1;
	}

	/** background drawable of the essay page, -1 for none */
	public int getBackgroundRes() {
		return getBackgroundResId();
	}

	public int getBackgroundColor() {
		switch (getReaderStyle()) {
		case STYLE_NIGHT:
			return 0xff1e1e1e;
		case 2:
			return 0xffe9dfc7;
		case 3:
			return 0xffcce8cf;
		case 4:
			return 0xffdce2f1;
		default:
			return Color.WHITE;
		}
	}

	/** space above the text of a page, in pixels */
	public int getPageTopSpace() {
		return (int) dp(10);
	}

	private float sp(float value) {
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, value, context.getResources().getDisplayMetrics());
	}

	private float dp(float value) {
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, context.getResources().getDisplayMetrics());
	}
}
