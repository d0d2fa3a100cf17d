/*
 * The photo id and URL from the server reply, both kept as strings, so a numeric id still arrives
 * through String.valueOf.
 */
package com.quavivex.android.greader.net.response;

import com.quavivex.android.greader.json.FieldBinding;

/**
 * 上传头像的返回
 */
public class PhotoInfo extends BaseResponse {

	@FieldBinding(resName = "photoId")
	private String photoId;

	@FieldBinding(resName = "photoUrl")
	private String photoUrl;

	public String getPhotoId() {
		return photoId;
	}

	public String getPhotoUrl() {
		return photoUrl;
	}

}
