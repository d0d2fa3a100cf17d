package com.quavivex.android.greader.request;

import com.quavivex.android.greader.http.task.ConfigurableHttpTask;
import com.quavivex.android.greader.net.GreaderHttpApi;
import com.quavivex.android.greader.net.response.IdResult;
import com.lidroid.xutils.http.HttpHandler;

/**
 * Adds a note from eight params in fixed order: note text, content, start index, resource id, user
 * id, type, resource type and share flag.
 */
public class ManyParamsRequest extends ConfigurableHttpTask<IdResult>{

	@Override
	@SuppressWarnings("unchecked")
	protected HttpHandler<String> createHandler(Object... params) {
		HttpHandler<String> ret = null;
		if(null != params && params.length > 0){
		        String note_content = String.valueOf(params[0]);
		        String content = String.valueOf(params[1]);
		        // Positions 2, 6 and 7 must parse as int. The rest are sent as text.
		        int startIndex = Integer.parseInt(String.valueOf(params[2]));
		        String resourceId = String.valueOf(params[3]);
		        String userId  = String.valueOf(params[4]);
		        String type = String.valueOf(params[5]);
		        int resourceType = Integer.parseInt(String.valueOf(params[6]));
		        int isShare = Integer.parseInt(String.valueOf(params[7]));
	        ret = GreaderHttpApi.getInstance().saveComment(this, getRequestConfig(), note_content, content, startIndex, resourceId, userId, type, resourceType, isShare);
		}
		return ret;
	}

}
