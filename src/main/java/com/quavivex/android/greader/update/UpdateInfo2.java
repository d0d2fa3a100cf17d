/*
 * Holds the latest client version the server reports: its code, name, download address,
 * description and whether the update is forced. Each field is tied by its FieldBinding annotation
 * to the response key of the same name, and each has a getter and setter.
 */
package com.quavivex.android.greader.update;

import com.quavivex.android.greader.json.FieldBinding;
import com.quavivex.android.greader.net.response.BaseResponse;

/**
 * The latest client version the server offers (/client/getVersion).
 */
public class UpdateInfo2 extends BaseResponse {
	@FieldBinding(resName = "versionCode")
	private int versionCode;
	@FieldBinding(resName = "versionName")
	private String versionName;
	@FieldBinding(resName = "downloadUrl")
	private String downloadUrl;
	@FieldBinding(resName = "description")
	private String description;
	/**
	 * A boolean key that defaults to false when unset.
	 */
	@FieldBinding(resName = "forceUpdate")
	private boolean forceUpdate;

	public int getVersionCode() {
		return versionCode;
	}

	public void setVersionCode(int versionCode) {
		this.versionCode = versionCode;
	}

	public String getVersionName() {
		return versionName;
	}

	public void setVersionName(String versionName) {
		this.versionName = versionName;
	}

	public String getDownloadUrl() {
		return downloadUrl;
	}

	public void setDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public boolean isForceUpdate() {
		return forceUpdate;
	}

	public void setForceUpdate(boolean forceUpdate) {
		this.forceUpdate = forceUpdate;
	}
}
