/*
 * Holds one user resource entry, each field bound through a FieldBinding key: user, type, resource
 * id and name, a count, a last time, an edit flag, an epub URL, an outside source id, a cntindex
 * and serialProp. It also has an enabled flag with no binding. It implements Serializable with a
 * fixed serialVersionUID, so instances can be written to a stream and read back while the fields
 * stay compatible.
 */
package com.quavivex.android.greader.net.response;

import com.quavivex.android.greader.json.FieldBinding;
import java.io.Serializable;

public class UserResource extends BaseResponse implements Serializable {
	/**
	 * Fixed so that adding methods does not change the stream version. Change it only when data
	 * serialised by older instances must be rejected.
	 */
	private static final long serialVersionUID = 4898663879412048568L;
	@FieldBinding(resName = "userId")
	private Integer userId;
	@FieldBinding(resName = "type")
	private Integer type;
	@FieldBinding(resName = "resourceId")
	private Integer resourceId;
	@FieldBinding(resName = "resourceName")
	private String resourceName;
	@FieldBinding(resName = "countNum")
	private Integer countNum;
	@FieldBinding(resName = "lastTime")
	private String lastTime;
	@FieldBinding(resName = "isOnlineEdit")
	private Integer isOnlineEdit;
	@FieldBinding(resName = "epubUrl")
	private String epubUrl;
	@FieldBinding(resName = "outSourceId")
	private String outSourceId;
	/**
	 * Bound under cntindex, the same key ChapterInfo binds to chapterIndex. As an int it reads 0
	 * when unfilled.
	 */
	@FieldBinding(resName = "cntindex")
	private int cntindex;
	@FieldBinding(resName = "serialProp")
	private String serialProp;
	/**
	 * Not bound to any key and false by default. Within this class only setEnabled changes it, and
	 * it is serialised with the other fields since it is not transient.
	 */
	private boolean enabled = false;

	public Integer getUserId() {
		return userId;
	}

	public void setUserId(Integer userId) {
		this.userId = userId;
	}

	public Integer getType() {
		return type;
	}

	public void setType(Integer type) {
		this.type = type;
	}

	public Integer getResourceId() {
		return resourceId;
	}

	public void setResourceId(Integer resourceId) {
		this.resourceId = resourceId;
	}

	public String getResourceName() {
		return resourceName;
	}

	public void setResourceName(String resourceName) {
		this.resourceName = resourceName;
	}

	public Integer getCountNum() {
		return countNum;
	}

	public void setCountNum(Integer countNum) {
		this.countNum = countNum;
	}

	public String getLastTime() {
		return lastTime;
	}

	public void setLastTime(String lastTime) {
		this.lastTime = lastTime;
	}

	public Integer getIsOnlineEdit() {
		return isOnlineEdit;
	}

	public void setIsOnlineEdit(Integer isOnlineEdit) {
		this.isOnlineEdit = isOnlineEdit;
	}

	public String getEpubUrl() {
		return epubUrl;
	}

	public void setEpubUrl(String epubUrl) {
		this.epubUrl = epubUrl;
	}

	public String getOutSourceId() {
		return outSourceId;
	}

	public void setOutSourceId(String outSourceId) {
		this.outSourceId = outSourceId;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public int getCntindex() {
		return cntindex;
	}

	public void setCntindex(int cntindex) {
		this.cntindex = cntindex;
	}

	public String getSerialProp() {
		return serialProp;
	}

	public void setSerialProp(String serialProp) {
		this.serialProp = serialProp;
	}

}
