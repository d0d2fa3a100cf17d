package com.quavivex.android.greader.request;

import com.quavivex.android.greader.http.task.ConfigurableHttpTask;
import com.quavivex.android.greader.net.GreaderHttpApi;
import com.quavivex.android.greader.net.response.AudioBookInfo;
import com.lidroid.xutils.http.HttpHandler;

public class AudioBookRequest extends ConfigurableHttpTask<AudioBookInfo> {

	@Override
	protected HttpHandler<String> createHandler(Object... args) {
		// The guard only ensures one arg; audioId at args[1] is read unconditionally and must
		// be supplied.
		if (args != null && args.length > 0) {
			String userId = String.valueOf(args[0]);
			String audioId = String.valueOf(args[1]);
			return GreaderHttpApi.getInstance().getAudioInfoById(this, userId, audioId);
		}
		return null;
	}

}
