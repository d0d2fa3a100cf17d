/*
 * Holds a user id, name, avatar URL, access token, expiry time, gender and an h value, with plain
 * getters and setters. As a Parcelable it can pass between Android components. The six strings are
 * written with writeString and the h value with writeSerializable.
 */
package com.quavivex.android.greader.manager.share;

import android.os.Parcel;
import android.os.Parcelable;

import com.umeng.socialize.bean.h;

public class UmengOauthData implements Parcelable {	
	private String userId;
	private String userName;
	private String avatarUrl;
	private String accessToken;
	private String expireTime;
	private h platform;
	private String gender;

	public UmengOauthData(){}
	
	/**
	 * Reads the fields in exactly the order writeToParcel writes them, with platform sixth,
	 * between expireTime and gender, so the two methods must change together.
	 */
	public UmengOauthData(Parcel in){
		userId = in.readString();
		userName = in.readString();
		avatarUrl = in.readString();
		accessToken = in.readString();
		expireTime = in.readString();
		// readSerializable returns an Object, so it needs this cast. A null platform is written
		// and read back as null.
		platform = (h)in.readSerializable();
		gender = in.readString();
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(userId);
		dest.writeString(userName);
		dest.writeString(avatarUrl);
		dest.writeString(accessToken);
		dest.writeString(expireTime);
		dest.writeSerializable(platform);
		dest.writeString(gender);
	}

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public h getPlatform() {
		return platform;
	}

	public void setPlatform(h platform) {
		this.platform = platform;
	}

	public String getExpireTime() {
		return expireTime;
	}

	public void setExpireTime(String expireTime) {
		this.expireTime = expireTime;
	}

	public String getAccessToken() {
		return accessToken;
	}

	public void setAccessToken(String accessToken) {
		this.accessToken = accessToken;
	}

	public String getAvatarUrl() {
		return avatarUrl;
	}

	public void setAvatarUrl(String avatarUrl) {
		this.avatarUrl = avatarUrl;
	}

    /**
     * The framework calls this to rebuild instances from a Parcel, through the Parcel constructor.
     */
    public static Parcelable.Creator<UmengOauthData> CREATOR = new Parcelable.Creator<UmengOauthData>(){

		@Override
		public UmengOauthData[] newArray(int size) {
			return new UmengOauthData[size];
		}

		@Override
		public UmengOauthData createFromParcel(Parcel in) {
			return new UmengOauthData(in);
		}
		
	};
}
