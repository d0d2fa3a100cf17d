/*
 * Carries a single Integer "id" from a server reply. getId returns null when nothing was assigned.
 */
package com.quavivex.android.greader.net.response;

import com.quavivex.android.greader.json.FieldBinding;

public class IdResult extends BaseResponse {
	
	@FieldBinding(resName = "id")
	private Integer id;

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

}
