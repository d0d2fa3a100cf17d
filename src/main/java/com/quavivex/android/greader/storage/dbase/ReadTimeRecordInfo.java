/*
 * Stores a reading-time tally as a row of read_time_record. The row id is inherited from DBaseDao,
 * and every column has a plain getter and setter. The class enforces no uniqueness of user and
 * resource, so keeping one row for each pair is left to whoever saves these rows.
 */
package com.quavivex.android.greader.storage.dbase;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Table;

/**
 * 阅读时长记录: minutes read by a user on one resource (type 1 essay, 2 audio, 3 book) since
 * createDate.
 */
@Table(name = "read_time_record")
public class ReadTimeRecordInfo extends DBaseDao {
	@Column(column = "userId")
	private String userId;
	@Column(column = "resourceId")
	private String resourceId;
	/**
	 * Uses the same codes as ContentType, so ContentType.findLabelByCode(resourceType) gives the
	 * kind's label.
	 */
	@Column(column = "resourceType")
	private int resourceType;
	@Column(column = "readTime")
	private int readTime;
	@Column(column = "createDate")
	private String createDate;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getResourceId() {
		return resourceId;
	}

	public void setResourceId(String resourceId) {
		this.resourceId = resourceId;
	}

	public int getResourceType() {
		return resourceType;
	}

	public void setResourceType(int resourceType) {
		this.resourceType = resourceType;
	}

	public int getReadTime() {
		return readTime;
	}

	public void setReadTime(int readTime) {
		this.readTime = readTime;
	}

	public String getCreateDate() {
		return createDate;
	}

	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}
}
