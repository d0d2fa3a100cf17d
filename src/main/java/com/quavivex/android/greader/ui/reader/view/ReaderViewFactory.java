package com.quavivex.android.greader.ui.reader.view;

import android.app.Activity;

import com.quavivex.android.greader.lib.utils.LogUtil;
import com.quavivex.android.greader.ui.reader.BookInfo;

/**
 * 描述 : 创建书籍阅读视图。
 * Every book, downloaded (epub through the plugin) or online (chapters from the server), is read in
 * a PluginBookView.
 */
public class ReaderViewFactory {

	private static final String TAG = "ReaderViewFactory";

	/**
	 * @return the view, or null when it cannot be made
	 */
	public static ReaderView create(Activity activity, BookInfo bookInfo, ReaderView.ReaderListener listener) {
		if (activity == null || bookInfo == null) {
			return null;
		}
		try {
			return new PluginBookView(activity, bookInfo, listener);
		} catch (RuntimeException e) {
			LogUtil.e(TAG, e);
			return null;
		}
	}
}
