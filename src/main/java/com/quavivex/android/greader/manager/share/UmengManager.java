/*
 * Wraps the Umeng share SDK for two jobs: sending a share to one platform from an Activity, and
 * signing in on a platform and handing the identity back to the activity. Every share route
 * (ShareBuilder.share, openShareboard, openMultShare and singleShare) ends in the private share
 * method, which needs an Activity context and shows a toast on success or error. Sign-in runs from
 * oauthForResult through the SDK listener into deliverResult, which calls the activity's
 * onActivityResult reflectively.
 */
package com.quavivex.android.greader.manager.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.h;

import java.lang.reflect.Method;
import java.util.Map;

/**
 * Sharing and third-party sign-in through the Umeng share SDK. A sign-in result comes back to
 * the activity's onActivityResult as request 1000, result 1001, with the UmengOauthData in
 * extra "EXTRA_OAUTHOR_DATA".
 */
public class UmengManager {
	/**
	 * Request code passed with every sign-in result, whatever its result code.
	 */
	public static final int REQUEST_OAUTH = 1000;
	public static final int RESULT_OAUTH_OK = 1001;
	public static final String EXTRA_OAUTHOR_DATA = "EXTRA_OAUTHOR_DATA";

	/** A share without a chosen platform goes to this one. */
	private static final SHARE_MEDIA DEFAULT_PLATFORM = SHARE_MEDIA.WEIXIN;

	public static ShareBuilder builderShare() {
		return new ShareBuilder();
	}

	/**
	 * Goes straight to singleShare with the content's own platform.
	 */
	public static void openShareboard(Context context, SharedContentStruct content) {
		singleShare(context, content, content.getPlatform());
	}

	public static void openMultShare(Context context, SharedContentStruct content) {
		singleShare(context, content, content.getPlatform());
	}

	/**
	 * The content's title, text, link and image are passed on unchanged.
	 */
	public static void singleShare(Context context, SharedContentStruct content, h platform) {
		share(context, platform, content.getTitle(), content.getContent(), content.getTargetUrl(),
				content.getImageUrl());
	}

	private static void share(final Context context, h platform, String title, String text, String targetUrl,
			String imageUrl) {
		// A context that is not an Activity turns the share into a silent no-op, because
		// ShareAction is built on an Activity.
		if (!(context instanceof Activity)) {
			return;
		}
		// A platform argument that is not a SHARE_MEDIA, including null, falls back to
		// DEFAULT_PLATFORM.
		new ShareAction((Activity) context)
				.setPlatform(platform instanceof SHARE_MEDIA ? (SHARE_MEDIA) platform : DEFAULT_PLATFORM)
				.withTitle(title).withText(text).withTargetUrl(targetUrl).withMedia(imageUrl)
				.setCallback(new UMShareListener() {
					@Override
					public void onResult(SHARE_MEDIA platform) {
						Toast.makeText(context, "分享成功", Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onError(SHARE_MEDIA platform, Throwable t) {
						Toast.makeText(context, "分享失败", Toast.LENGTH_SHORT).show();
					}

					// A cancelled share shows no message.
					@Override
					public void onCancel(SHARE_MEDIA platform) {
					}
				}).share();
	}

	/** Signs in on the platform; the identity comes back to activity.onActivityResult. */
	public static void oauthForResult(final Activity activity, SHARE_MEDIA platform) {
		// Each listener callback ends in deliverResult, so the activity hears back once per
		// finished sign-in: RESULT_OAUTH_OK with the data, or RESULT_CANCELED with a null intent.
		UMShareAPI.get(activity).getPlatformInfo(activity, platform, new UMAuthListener() {
			@Override
			public void onComplete(SHARE_MEDIA platform, Map<String, String> data) {
				UmengOauthData oauthData = new UmengOauthData();
				oauthData.setPlatform(platform);
				// A key missing from the map leaves that field null.
				oauthData.setUserId(data.get("uid"));
				oauthData.setAccessToken(data.get("access_token"));
				oauthData.setExpireTime(data.get("expires_in"));
				oauthData.setUserName(data.get("name"));
				oauthData.setAvatarUrl(data.get("iconurl"));
				oauthData.setGender(data.get("gender"));
				deliverResult(activity, RESULT_OAUTH_OK, new Intent().putExtra(EXTRA_OAUTHOR_DATA, oauthData));
			}

			@Override
			public void onError(SHARE_MEDIA platform, Throwable t) {
				// Only errors show a toast; a cancel returns quietly.
				Toast.makeText(activity, "授权失败", Toast.LENGTH_SHORT).show();
				deliverResult(activity, Activity.RESULT_CANCELED, null);
			}

			@Override
			public void onCancel(SHARE_MEDIA platform) {
				deliverResult(activity, Activity.RESULT_CANCELED, null);
			}
		});
	}

	private static void deliverResult(Activity activity, int resultCode, Intent data) {
		try {
			// onActivityResult is protected on Activity, so it is looked up with getDeclaredMethod
			// and made accessible; invoke dispatches virtually, so the activity's own override
			// runs.
			Method method = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
			method.setAccessible(true);
			method.invoke(activity, REQUEST_OAUTH, resultCode, data);
		} catch (Exception e) {
			// A reflection failure is only printed, and the activity then gets no result.
			e.printStackTrace();
		}
	}

	/** What to share: title, text, picture, link, the shared item and its kind. */
	public static class ShareBuilder {
		private String title;
		private String text;
		private String imageUrl;
		private String targetUrl;
		private String id;
		private String type;
		private String tag;
		private String userId;
		private String contentName;
		/**
		 * Left null, the share falls back to DEFAULT_PLATFORM.
		 */
		private SHARE_MEDIA platform;

		public ShareBuilder setTitle(String title) {
			this.title = title;
			return this;
		}

		public ShareBuilder setContent(String content) {
			this.text = content;
			return this;
		}

		public ShareBuilder setImageUrl(String imageUrl) {
			this.imageUrl = imageUrl;
			return this;
		}

		public ShareBuilder setTargetUrl(String targetUrl) {
			this.targetUrl = targetUrl;
			return this;
		}

		public ShareBuilder setResourceId(String resourceId) {
			this.id = resourceId;
			return this;
		}

		public ShareBuilder setShareType(String shareType) {
			this.type = shareType;
			return this;
		}

		public ShareBuilder setTag(String tag) {
			this.tag = tag;
			return this;
		}

		public ShareBuilder setUserId(String userId) {
			this.userId = userId;
			return this;
		}

		public ShareBuilder setContentName(String contentName) {
			this.contentName = contentName;
			return this;
		}

		public ShareBuilder setPlatform(SHARE_MEDIA platform) {
			this.platform = platform;
			return this;
		}

		public void share(Context context) {
			// A null or empty title is replaced by contentName; for example, title "" and
			// contentName "Poems" share under "Poems".
			UmengManager.share(context, platform, TextUtils.isEmpty(title) ? contentName : title, text, targetUrl,
					imageUrl);
		}
	}
}
