package com.quavivex.android.greader.widgets;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * Base of the reader's popups (menu, dictionary, note bubble). It owns a PopupWindow anchored to
 * a view; the content is asked for with createContentView() the first time the popup shows, so a
 * subclass may build it after its own constructor has run. Keys pressed while the popup has focus
 * go to onKeyDown().
 */
public abstract class PopupBase {

	protected View anchorView;
	private final PopupWindow popupWindow;
	private View contentView;
	private PopupWindow.OnDismissListener dismissListener;

	public PopupBase(View anchorView) {
		this(anchorView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	public PopupBase(View anchorView, int width, int height) {
		this.anchorView = anchorView;
		popupWindow = new PopupWindow(anchorView.getContext());
		popupWindow.setWidth(width);
		popupWindow.setHeight(height);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		// A background lets a touch outside and the back key close the window.
		popupWindow.setBackgroundDrawable(new ColorDrawable(0));
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				onDismissed();
				if (dismissListener != null) {
					dismissListener.onDismiss();
				}
			}
		});
	}

	/** Builds the popup's content; called once, before the first show. */
	protected abstract View createContentView();

	public View getContentView() {
		if (contentView == null) {
			contentView = createContentView();
			contentView.setFocusableInTouchMode(true);
			contentView.setOnKeyListener(new View.OnKeyListener() {
				@Override
				public boolean onKey(View v, int keyCode, KeyEvent event) {
					return event.getAction() == KeyEvent.ACTION_DOWN && onKeyDown(event);
				}
			});
			popupWindow.setContentView(contentView);
		}
		return contentView;
	}

	public Context getContext() {
		return anchorView.getContext();
	}

	public Resources getResources() {
		return getContext().getResources();
	}

	public String getString(int resId, Object... formatArgs) {
		return getContext().getString(resId, formatArgs);
	}

	public LayoutInflater getLayoutInflater() {
		return LayoutInflater.from(getContext());
	}

	public LayoutInflater getInflater() {
		return getLayoutInflater();
	}

	public PopupWindow getPopupWindow() {
		return popupWindow;
	}

	public void setOnDismissListener(PopupWindow.OnDismissListener listener) {
		dismissListener = listener;
	}

	/** Shows the popup with its top-left corner at (x, y) of the anchor's window. */
	public void showAt(int x, int y) {
		showAtLocation(anchorView, Gravity.LEFT | Gravity.TOP, x, y);
	}

	public void showAtLocation(View parent, int gravity, int x, int y) {
		getContentView();
		if (popupWindow.isShowing()) {
			popupWindow.update(x, y, -1, -1);
		} else {
			popupWindow.showAtLocation(parent, gravity, x, y);
		}
		contentView.requestFocus();
		onShow();
	}

	/**
	 * Shows the popup over the anchor with the given gravity and offsets; subclasses add their
	 * entry animations.
	 */
	public void onShowAnimate(int gravity, int x, int y) {
		showAtLocation(anchorView, gravity, x, y);
	}

	/** Called each time the popup has been shown. */
	protected void onShow() {
	}

	/** Called after the popup window has gone. */
	protected void onDismissed() {
	}

	/** A key pressed while the popup has focus; true when handled. */
	protected boolean onKeyDown(KeyEvent event) {
		return false;
	}

	protected boolean canDismiss() {
		return true;
	}

	public boolean isShowing() {
		return popupWindow.isShowing();
	}

	public void dismiss() {
		if (popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
	}
}
