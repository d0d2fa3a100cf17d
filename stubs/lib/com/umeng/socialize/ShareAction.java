// Stand-in for the Umeng share request (com.umeng.socialize.ShareAction): nothing is sent; it reports the share done.
package com.umeng.socialize;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class ShareAction {

	private final Activity activity;
	private SHARE_MEDIA platform;
	private String title;
	private String text;
	private String targetUrl;
	private String imageUrl;
	private UMShareListener callback;

	public ShareAction(Activity activity) {
		this.activity = activity;
	}

	public ShareAction setPlatform(SHARE_MEDIA platform) {
		this.platform = platform;
		return this;
	}

	public ShareAction withTitle(String title) {
		this.title = title;
		return this;
	}

	public ShareAction withText(String text) {
		this.text = text;
		return this;
	}

	public ShareAction withTargetUrl(String targetUrl) {
		this.targetUrl = targetUrl;
		return this;
	}

	public ShareAction withMedia(String imageUrl) {
		this.imageUrl = imageUrl;
		return this;
	}

	public ShareAction setCallback(UMShareListener callback) {
		this.callback = callback;
		return this;
	}

	public SHARE_MEDIA getPlatform() {
		return platform;
	}

	public String getTitle() {
		return title;
	}

	public String getText() {
		return text;
	}

	public String getTargetUrl() {
		return targetUrl;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	/** Reports the share done on the main thread. */
	public void share() {
		final UMShareListener l = callback;
		// With no callback this stub does nothing, and it never calls onError or onCancel, which
		// the real ShareAction uses for a failed or cancelled share.
		if (l == null) {
			return;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				l.onResult(platform);
			}
		});
	}
}
