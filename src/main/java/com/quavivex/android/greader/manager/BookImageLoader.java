/*
 * Loads book images through one shared xUtils BitmapUtils whose disk cache lives in
 * StoragePaths.IMAGE_CACHE_PATH, with book_default as the loading and failure drawable. All four
 * display overloads funnel into displayImageWithConfigAndCallback, which can skip loading entirely
 * depending on a preference and the network state. The synchronous getters try the memory cache,
 * then the disk cache, then a file named by the MD5 of the uri in the same directory, which is
 * what saveBitmap writes. The pause, cancel and cache-clearing methods delegate straight to
 * BitmapUtils.
 */
package com.quavivex.android.greader.manager;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.quavivex.android.greader.R;
import com.quavivex.android.greader.app.MyAndroidApplication;
import com.quavivex.android.greader.lib.utils.ApnUtil;
import com.quavivex.android.greader.lib.utils.BitmapUtil;
import com.quavivex.android.greader.permanent.StoragePaths;
import com.quavivex.android.greader.storage.sprefrence.PreferencesUtil;
import com.quavivex.android.greader.utils.Md5Util;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapCommonUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.core.BitmapSize;

public class BookImageLoader {
	private static BookImageLoader instance;
	private BitmapUtils bitmapUtils;

	public static synchronized BookImageLoader getInstance() {
		if (instance == null) {
			instance = new BookImageLoader();
		}
		return instance;
	}

	/**
	 * Private, so the single instance from getInstance is the only owner of bitmapUtils and its
	 * cache directory.
	 */
	private BookImageLoader() {
		bitmapUtils = new BitmapUtils(MyAndroidApplication.getInstance()
				.getApplicationContext(), StoragePaths.IMAGE_CACHE_PATH);
		bitmapUtils.configDefaultLoadingImage(R.drawable.book_default);
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.book_default);
	}

	public <T extends View> void displayImage(T container, String uri) {
		displayImageWithConfigAndCallback(container, uri, null, null);
	}

	public <T extends View> void displayImageWithConfig(T container,
			String uri, BitmapDisplayConfig config) {
		displayImageWithConfigAndCallback(container, uri, config, null);
	}

	public <T extends View> void displayImageWithCallback(T container,
			String uri, BitmapLoadCallBack<T> callBack) {
		displayImageWithConfigAndCallback(container, uri, null, callBack);
	}

	public <T extends View> void displayImageWithConfigAndCallback(
			T container, String uri, BitmapDisplayConfig config,
			BitmapLoadCallBack<T> callBack) {
		// When the getIsWifiLoadImg preference is on and ApnUtil.isWifiWork is false, no load is
		// started; the failure drawable is shown instead.
		if (PreferencesUtil.getInstance(MyAndroidApplication.getInstance())
				.getIsWifiLoadImg()) {
			if (!ApnUtil.isWifiWork(MyAndroidApplication.getInstance())) {
				// A caller-supplied config is kept as is, so its own failure drawable, possibly
				// none, is what gets shown or passed on.
				if (config == null) {
					config = new BitmapDisplayConfig();
					config.setLoadFailedDrawable(MyAndroidApplication.getInstance()
							.getResources().getDrawable(R.drawable.book_default));
				}
				// A callback receives onLoadFailed instead of a drawable being set; a
				// non-ImageView container without a callback is left unchanged.
				if (callBack != null) {
					callBack.onLoadFailed(container, uri,
							config.getLoadFailedDrawable());
				} else if (container instanceof ImageView) {
					((ImageView) container).setImageDrawable(config
							.getLoadFailedDrawable());
				}
				// Returning here is what keeps bitmapUtils.display from being called, so no
				// request goes out.
				return;
			}
		}
		// Null config or callback are passed through, so the defaults configured in the
		// constructor apply.
		bitmapUtils.display(container, uri, config, callBack);
	}

	public Bitmap getBitmap(String uri) {
		return getBitmapWithConfig(uri, (BitmapDisplayConfig)null);
	}
	
	public Bitmap getBitmapBySize(String uri, int maxWidth, int maxHeight) {
		return getBitmapWithSize(uri, new BitmapSize(maxWidth, maxHeight));
	}

	public <T extends View> Bitmap getBitmapForView(T container,
			String uri) {
		// The max size is derived from the view's measured or laid-out dimensions; the zeros are
		// the fallback width and height handed to xUtils.
		return getBitmapWithSize(uri, BitmapCommonUtils.optimizeMaxSizeByView(container, 0, 0));
	}

	public Bitmap getBitmapWithSize(String uri, BitmapSize bitmapSize) {
		// The size is part of the key, e.g. "cover.jpg" at 200x300 becomes "cover.jpg-200-300", so
		// each size is cached separately. When the caches miss, the file saveBitmap stored under the
		// bare url is read.
		String key = uri + "-" + bitmapSize.getWidth() + "-"+ bitmapSize.getHeight();
		BitmapDisplayConfig config = new BitmapDisplayConfig();
		config.setBitmapMaxSize(bitmapSize);
		// The sized key also goes into getBitmapWithConfig's own file fallback, which therefore
		// hashes the sized key; saveBitmap never writes that name, hence the second lookup below.
		Bitmap result = getBitmapWithConfig(key, config);
		if (result == null && !TextUtils.isEmpty(uri)) {
			// This decode ignores bitmapSize and returns the file at full resolution.
			result = BitmapFactory.decodeFile(StoragePaths.IMAGE_CACHE_PATH
					+ Md5Util.md5OfString(uri));
		}
		return result;
	}

	public Bitmap getBitmapWithConfig(String uri,
			BitmapDisplayConfig config) {
		Bitmap result;
		// A null or empty uri returns null without touching either cache.
		if (TextUtils.isEmpty(uri)) {
			result = null;
		} else {
			result = bitmapUtils.getBitmapFromMemCache(uri, config);
			if (result == null) {
				result = bitmapUtils.getBitmapFromDiskCache(uri, config);
				if (result == null) {
					// Both caches missed, so the file saved by saveBitmap under MD5(uri) is tried;
					// a missing file gives null.
					result = BitmapFactory.decodeFile(StoragePaths.IMAGE_CACHE_PATH
							+ Md5Util.md5OfString(uri));
				}
			}
		}
		return result;
	}

	/**
	 * 保存图片
	 * @param url 图片的url
	 * @param bitmap 图片
	 */
	public void saveBitmap(String url, Bitmap bitmap) {
		// A null bitmap is ignored, so nothing is written or overwritten.
		if(bitmap != null) {
			// Hashing the url gives the same name getBitmapWithConfig and getBitmapWithSize look
			// for.
			String fileName = Md5Util.md5OfString(url);
			BitmapUtil.saveImage(StoragePaths.IMAGE_CACHE_PATH, fileName, bitmap);
		}
	}
	
	/**
	 * 取消所有加载任务。
	 */
	public void cancelLoading() {
		bitmapUtils.cancel();
	}
	
	/**
	 * 检查是否调用过[cancelLoading]
	 */
	public boolean isLoadingCancelled() {
		return bitmapUtils.isCancelled();
	}

	/**
	 * 暂停线程池里所有加载任务。
	 *[resumeLoading]将会回复所有加载任务。
	 */
	public void pauseLoading() {
		bitmapUtils.pause();
	}
	
	/**
	 * 恢复的加载任务调用[pauseLoading]之前。
	 */
	public void resumeLoading() {
		bitmapUtils.resume();
	}
	
	/**
	 * 检查是否调用过[pauseLoading].
	 */
	public boolean isLoadingPaused() {
		return bitmapUtils.isPaused();
	}
	
	public void clearAllCache() {
		bitmapUtils.clearCache();
	}
	
	public void clearAllMemoryCache() {
		bitmapUtils.clearMemoryCache();
	}
	
	public void clearAllDiskCache() {
		bitmapUtils.clearDiskCache();
	}
	
	public void clearCache(String uri) {
		bitmapUtils.clearCache(uri);
	}
	
	public void clearMemoryCache(String uri) {
		bitmapUtils.clearMemoryCache(uri);
	}
	
	public void clearDiskCache(String uri) {
		bitmapUtils.clearDiskCache(uri);
	}
}
