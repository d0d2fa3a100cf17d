/*
 * Holds a reply code and, under the message key, a nested AccountInfo object instead of text.
 * AccountInfo carries only the account string. Both levels extend BaseResponse and offer getters
 * only.
 */
package com.quavivex.android.greader.net.response.status;

import com.quavivex.android.greader.json.FieldBinding;
import com.quavivex.android.greader.net.response.BaseResponse;

/**
 * 沃阅读帐号登录的返回：code 为 "0000" 时 message 中带有帐号信息
 */
public class PayResponse extends BaseResponse {

	@FieldBinding(resName = "code")
	private String code;

	@FieldBinding(resName = "message")
	private AccountInfo message;

	public String getCode() {
		return code;
	}

	public AccountInfo getMessage() {
		return message;
	}

	/**
	 * The message object; its single field is bound under the account key.
	 */
	public static class AccountInfo extends BaseResponse {

		@FieldBinding(resName = "account")
		private String account;

		public String getAccount() {
			return account;
		}
	}
}
