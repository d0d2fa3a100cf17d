// Stand-in for the Umeng third-party sign-in callback (com.umeng.socialize.UMAuthListener).
package com.umeng.socialize;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

public interface UMAuthListener {

	/** data holds the identity: uid, access_token, expires_in, name, iconurl, gender */
	void onComplete(SHARE_MEDIA platform, Map<String, String> data);

	void onError(SHARE_MEDIA platform, Throwable t);

	void onCancel(SHARE_MEDIA platform);
}
