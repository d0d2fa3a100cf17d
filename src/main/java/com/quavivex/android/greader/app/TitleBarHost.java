/*
 * Operations a screen uses to configure and refresh its title bar, its left and right buttons, and
 * custom title or head views.
 */
package com.quavivex.android.greader.app;

import android.view.View;

public interface TitleBarHost {

	/**
	 * Derived from String.hashCode, which the language defines from the characters, so these ids
	 * are the same on every run.
	 */
	public static final int LEFT_BUTTON_ID = "MENU_ITEM_ID_LEFT_BUTTON".hashCode();
	public static final int RIGHT_BUTTON_ID = "MENU_ITEM_ID_RIGHT_BUTTON".hashCode();
	
	public abstract void setTitleBarEnabled(boolean isEnbale);
	
	public abstract void setTitleContent(String title);

	public abstract void setLeftButton(String title, int iconResId);
	
	public abstract void setLeftButtonEnabled(boolean isEnbale);

	public abstract void setRightButton(String title, int iconResId);
	
	public abstract void setRightButtonEnabled(boolean isEnbale);

	public abstract void setTitleView(View view);

	public abstract void setHeadView(View view);
	
	public abstract void refreshTitleBar();
}
