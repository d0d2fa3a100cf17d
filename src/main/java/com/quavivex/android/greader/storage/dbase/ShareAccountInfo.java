/*
 * Maps one row of the share_account table, recording per sharing platform whether it is bound,
 * whether sharing syncs to it, and when it was authorized. The platform is kept as the SHARE_MEDIA
 * ordinal rather than the enum. Stored rows therefore map back to the right platform in
 * getSHARE_MEDIA and CommonDBHelper.getSharePlatform only while the enum's constant order stays
 * the same.
 */
package com.quavivex.android.greader.storage.dbase;

import com.quavivex.android.greader.lib.utils.DateUtil;
import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Table;
import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * 分享账号信息表
 */

@Table(name="share_account")
public class ShareAccountInfo extends DBaseDao{
	public static final String COLUMN_PLATFORM = "platform";
	public static final String COLUMN_IS_BIND = "isBind";
	public static final String COLUMN_ISSYNCSHARE = "isSyncShare";
	public static final String COLUMN_AUTHDATE = "authDate";
	
	/**
	 * 分享平台(SHARE_MEDIA的序号)
	 */
	@Column(column = COLUMN_PLATFORM)
	private int platform;
	/**
	 * 授权时间
	 */
	@Column(column = COLUMN_AUTHDATE)
	private String authDate;
	/**
	 * 是否绑定
	 */
	@Column(column = COLUMN_IS_BIND)
	private boolean isBind;
	/**
	 * 同步到分享页面
	 */
	@Column(column = COLUMN_ISSYNCSHARE)
	private boolean isSyncShare;
	
	
	public int getPlatform() {
		return platform;
	}
	/**
	 * Takes the enum but stores only its ordinal, which is why getPlatform returns an int. A null
	 * platform throws NullPointerException.
	 */
	public void setPlatform(SHARE_MEDIA platform) {
		this.platform = platform.ordinal();
	}
	public boolean isBind() {
		return isBind;
	}
	public void setBind(boolean isBind) {
		this.isBind = isBind;
	}
	public boolean isSyncShare() {
		return isSyncShare;
	}
	public void setSyncShare(boolean isSyncShare) {
		this.isSyncShare = isSyncShare;
	}
	public String getAuthDate() {
		return authDate;
	}
	public void setAuthDate(String authDate) {
		this.authDate = authDate;
	}
	
	/**
	 * Reverses setPlatform by indexing SHARE_MEDIA.values(). An index outside the enum's range
	 * throws ArrayIndexOutOfBoundsException.
	 */
	public static SHARE_MEDIA getSHARE_MEDIA(int index) {
		return SHARE_MEDIA.values()[index];
	}
	/**
	 * Stamps authDate with the current time formatted as "yyyy-MM-dd HH:mm:ss", so every call
	 * records a fresh authorization time.
	 */
	public static ShareAccountInfo getStruct(SHARE_MEDIA sharePlatform,boolean isBind,boolean isSyncShare){
		ShareAccountInfo mShareAccountInfo = new ShareAccountInfo();
		mShareAccountInfo.setPlatform(sharePlatform);
		mShareAccountInfo.setBind(isBind);
		mShareAccountInfo.setSyncShare(isSyncShare);
		mShareAccountInfo.setAuthDate(DateUtil.formatDate(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss"));
		return mShareAccountInfo;
	}
}
