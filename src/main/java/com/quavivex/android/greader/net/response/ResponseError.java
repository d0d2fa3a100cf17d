/*
 * Holds the "code" and "desc" strings of an error reply. Both stay null when nothing was assigned.
 */
package com.quavivex.android.greader.net.response;

import com.quavivex.android.greader.json.FieldBinding;

public class ResponseError extends BaseResponse {
	
	@FieldBinding(resName="code")
	private String code;
	
	@FieldBinding(resName="desc")
	private String desc;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

}
