/*
 * Carries the int result of an operation, bound under result; when unfilled it reads 0.
 */
package com.quavivex.android.greader.net.response;

import com.quavivex.android.greader.json.FieldBinding;

/**
 * 执行一个操作的返回结果
 */
public class OperationResult extends BaseResponse {
	@FieldBinding(resName = "result")
	private int result;

	public int getResult() {
		return result;
	}

	public void setResult(int result) {
		this.result = result;
	}
}
