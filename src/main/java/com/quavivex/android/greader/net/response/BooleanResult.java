/*
 * Wraps a single true-or-false "result" value from a server reply. The field is a primitive, so it
 * reads false until something assigns it.
 */
package com.quavivex.android.greader.net.response;

import com.quavivex.android.greader.json.FieldBinding;

public class BooleanResult extends BaseResponse {
	
	@FieldBinding(resName = "result")
	private boolean result;
	
	public boolean isResult() {
		return result;
	}
	public void setResult(boolean result) {
		this.result = result;
	}

}
