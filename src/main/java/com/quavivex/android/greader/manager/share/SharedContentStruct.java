/*
 * Holds the title, body text, image and target links, summary and an h value for one piece of
 * content to share, filled through chained setters that each return this. The three share methods
 * hand the whole object to static UmengManager methods, so a caller sets the fields first and then
 * picks one of them. As a Parcelable it can pass between Android components, but only the six
 * string fields are written and read.
 */
package com.quavivex.android.greader.manager.share;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.umeng.socialize.bean.h;

public class SharedContentStruct implements Parcelable {
	
	private String title;
	private String content;
	private String imageUrl;
	private String targetUrl;
	private String imagePath;
	private String summary;
	
	/**
	 * Within this class it is read only by getPlatform and shareSingle. It is not part of the
	 * parcel, so an instance rebuilt from a Parcel has it null until setPlatform is called.
	 */
	private h platform;
	
	public SharedContentStruct(){}
	
	/**
	 * Reads the strings in the same order that writeToParcel writes them. Adding or reordering a
	 * field in one method but not the other shifts every later value into the wrong field.
	 */
	public SharedContentStruct(Parcel in){
		title = in.readString();
		content = in.readString();
		imageUrl = in.readString();
		targetUrl = in.readString();
		imagePath = in.readString();
		summary = in.readString();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(title);
		dest.writeString(content);
		dest.writeString(imageUrl);
		dest.writeString(targetUrl);
		dest.writeString(imagePath);
		dest.writeString(summary);
	}

	public String getImagePath() {
		return imagePath;
	}

	public SharedContentStruct setImagePath(String imagePath) {
		this.imagePath = imagePath;
		return this;
	}

	public String getSummary() {
		return summary;
	}

	public SharedContentStruct setSummary(String summary) {
		this.summary = summary;
		return this;
	}

	public String getTargetUrl() {
		return targetUrl;
	}

	public SharedContentStruct setTargetUrl(String targetUrl) {
		this.targetUrl = targetUrl;
		return this;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public SharedContentStruct setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
		return this;
	}

	public String getTitle() {
		return title;
	}

	public SharedContentStruct setTitle(String title) {
		this.title = title;
		return this;
	}

	public String getContent() {
		return content;
	}

	public SharedContentStruct setContent(String content) {
		this.content = content;
		return this;
	}

	public h getPlatform() {
		return platform;
	}

	/**
	 * Returns this so a chain can end in a share call, e.g. new
	 * SharedContentStruct().setTitle(t).setPlatform(p).shareSingle(ctx).
	 */
	public SharedContentStruct setPlatform(h platform) {
		this.platform = platform;
		return this;
	}
	
	public void showShareboard(Context context) {
		UmengManager.openShareboard(context, this);
	}
	
	public void showMultShare(Context context) {
		UmengManager.openMultShare(context, this);
	}

	public void shareSingle(Context context) {
		UmengManager.singleShare(context, this, platform);
	}
	
	/**
	 * The Android framework uses this to rebuild instances and arrays from a Parcel;
	 * createFromParcel delegates to the Parcel constructor.
	 */
	public static Parcelable.Creator<SharedContentStruct> CREATOR = new Parcelable.Creator<SharedContentStruct>(){

		@Override
		public SharedContentStruct[] newArray(int size) {
			return new SharedContentStruct[size];
		}

		@Override
		public SharedContentStruct createFromParcel(Parcel in) {
			return new SharedContentStruct(in);
		}
		
	};

}
