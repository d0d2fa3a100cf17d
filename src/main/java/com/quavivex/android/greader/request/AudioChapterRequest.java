/*
 * Builds the HTTP handler for one audio chapter lookup: the first argument is turned into a string
 * id and handed with this task to GreaderHttpApi, and the response is declared wrapped.
 */
package com.quavivex.android.greader.request;

import com.quavivex.android.greader.http.task.ConfigurableHttpTask;
import com.quavivex.android.greader.net.GreaderHttpApi;
import com.quavivex.android.greader.net.response.AudioChepterInfo;
import com.lidroid.xutils.http.HttpHandler;

public class AudioChapterRequest extends ConfigurableHttpTask<AudioChepterInfo> {

	@Override
	protected HttpHandler<String> createHandler(Object... args) {
		if (args != null && args.length > 0) {
			String id = String.valueOf(args[0]);
			return GreaderHttpApi.getInstance().getOutAudioChapter(this, id);
		}
		return null;
	}

	@Override
	protected boolean isWrappedResponse() {
		return true;
	}

}
