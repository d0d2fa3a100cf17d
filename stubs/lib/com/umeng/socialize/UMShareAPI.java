// Stand-in for the Umeng third-party sign-in (com.umeng.socialize.UMShareAPI): completes with the identity set by
// setIdentity (tests only); with none set for a platform it reports that platform not available.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;

public class UMShareAPI {

	private static final Map<SHARE_MEDIA, Map<String, String>> identities =
			new EnumMap<SHARE_MEDIA, Map<String, String>>(SHARE_MEDIA.class);
	private static UMShareAPI instance;

	public static synchronized UMShareAPI get(Context context) {
		if (instance == null) {
			instance = new UMShareAPI();
		}
		return instance;
	}

	/** The identity a sign-in on this platform completes with; null removes it. */
	public static synchronized void setIdentity(SHARE_MEDIA platform, Map<String, String> identity) {
		if (identity == null) {
			identities.remove(platform);
		} else {
			identities.put(platform, new HashMap<String, String>(identity));
		}
	}

	public synchronized boolean isInstall(Activity activity, SHARE_MEDIA platform) {
		return identities.containsKey(platform);
	}

	/** Signs in on the platform and reports the identity (or the error) on the main thread. */
	public void getPlatformInfo(Activity activity, final SHARE_MEDIA platform, final UMAuthListener listener) {
		final Map<String, String> identity;
		synchronized (UMShareAPI.class) {
			Map<String, String> set = identities.get(platform);
			identity = set == null ? null : new HashMap<String, String>(set);
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (identity == null) {
					listener.onError(platform, new IllegalStateException(platform + " is not available"));
				} else {
					listener.onComplete(platform, identity);
				}
			}
		});
	}
}
