/*
 * Pairs a success flag with the RequestParams3 values of a payment. succeeded is false until it is
 * set.
 */
package com.talletia.woreader.net;

public class PayResult {
	private boolean succeeded;
	private RequestParams3 params;

	public void setSucceeded(boolean succeeded) {
		this.succeeded = succeeded;
	}

	public boolean getSucceeded() {
		return this.succeeded;
	}

	public void setParams(RequestParams3 params) {
		this.params = params;
	}

	public RequestParams3 getParams() {
		return this.params;
	}
}
