/*
 * Holds one audio chapter's fields, each tagged with a FieldBinding resName, and implements
 * Parcelable. writeToParcel writes the fields in a fixed order and readFromParcel restores them in
 * the same order through the setters. cntIndex is not written, so it reads back as 0, and
 * chapterSeNo is written through its getter, so null becomes 0.
 */
package com.quavivex.android.greader.net.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.quavivex.android.greader.json.FieldBinding;

public class AudioChepterInfo extends BaseResponse implements Parcelable {
	
	/**
	 * The raw Creator interface makes the overrides return Object, and they delegate to the typed
	 * helpers.
	 */
	public static final Parcelable.Creator<AudioChepterInfo> CREATOR = new Parcelable.Creator() {
		public AudioChepterInfo readFromParcel(Parcel p) {
			// A null parcel yields null instead of throwing.
			if(p == null){
				return null;
			}
			AudioChepterInfo mContentInfo = new AudioChepterInfo();
			// readInt autoboxes into setRecordId, which stores the value in resId. This must be
			// the first read, because resId is the first value written.
			mContentInfo.setRecordId(p.readInt());
			mContentInfo.setChapterAllIndex(p.readString());
			mContentInfo.setChapterId(p.readString());
			// writeToParcel writes chapterSeNo through the getter with writeInt, so a missing
			// value is parcelled as 0.
			mContentInfo.setChapterSeNo(p.readInt());
			mContentInfo.setChapterTitle(p.readString());
			mContentInfo.setChapterTitleStr(p.readString());
			mContentInfo.setOrdered(p.readInt());
			mContentInfo.setVolumeAllIndex(p.readInt());
			mContentInfo.setVolumeSeNo(p.readInt());
			mContentInfo.setAudioUrl32(p.readString());
			mContentInfo.setAudioUrl64(p.readString());
			mContentInfo.setAudioUrl128(p.readString());
			return mContentInfo;
		}
		
		public AudioChepterInfo[] createArray(int size) {
			return null;
		}
		@Override
		public Object createFromParcel(Parcel source) {
			return readFromParcel(source);
		}
		@Override
		public Object[] newArray(int size) {
			return createArray(size);
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The order and types here must match readFromParcel exactly, since each read consumes the
		// next written value.
		dest.writeInt(resId);
		dest.writeString(chapterAllIndex);
		dest.writeString(chapterId);
		dest.writeInt(getChapterSeNo());
		dest.writeString(chapterTitle);
		dest.writeString(chapterTitleStr);
		dest.writeInt(ordered);
		dest.writeInt(volumeAllIndex);
		dest.writeInt(volumeSeNo);
		dest.writeString(audioUrl32);
		dest.writeString(audioUrl64);
		// The last write is audioUrl128, and cntIndex is never written.
		dest.writeString(audioUrl128);
	}

	@FieldBinding(resName = "id")
	private int resId;
	@FieldBinding(resName = "chapterallindex")
	private String chapterAllIndex;
	@FieldBinding(resName = "chapterid")
	private String chapterId;
	/**
	 * chapterSeNo is a boxed Integer so that it can be null. getChapterSeNo hides that null as 0.
	 */
	@FieldBinding(resName = "chapterseno")
	private Integer chapterSeNo;
	@FieldBinding(resName = "chaptertitle")
	private String chapterTitle;
	@FieldBinding(resName = "chaptertitlestr")
	private String chapterTitleStr;
	@FieldBinding(resName = "thisChapterIsOrdered")
	private int ordered;
	@FieldBinding(resName = "volumeallindex")
	private int volumeAllIndex;
	@FieldBinding(resName = "volumeseno")
	private int volumeSeNo;
	@FieldBinding(resName = "audioUrl32")
	private String audioUrl32;
	@FieldBinding(resName = "audioUrl64")
	private String audioUrl64;
	@FieldBinding(resName = "audioUrl128")
	private String audioUrl128;
	@FieldBinding(resName = "cntindex")
	private int cntIndex;

	public int getCntIndex() {
		return cntIndex;
	}

	public void setCntIndex(int cntIndex) {
		this.cntIndex = cntIndex;
	}

	/**
	 * Boxes the primitive resId, so the result is never null.
	 */
	public Integer getRecordId() {
		return resId;
	}

	/**
	 * Passing null throws NullPointerException when it is unboxed into the int field resId.
	 */
	public void setRecordId(Integer recordId) {
		this.resId = recordId;
	}

	public String getChapterAllIndex() {
		return chapterAllIndex;
	}

	public void setChapterAllIndex(String chapterAllIndex) {
		this.chapterAllIndex = chapterAllIndex;
	}

	public String getChapterId() {
		return chapterId;
	}

	public void setChapterId(String chapterId) {
		this.chapterId = chapterId;
	}

	/**
	 * Returns 0 when chapterSeNo is null. For example, a chapter whose sequence number was never
	 * set reports 0.
	 */
	public Integer getChapterSeNo() {
		return chapterSeNo == null ? 0 : chapterSeNo;
	}

	public void setChapterSeNo(Integer chapterSeNo) {
		this.chapterSeNo = chapterSeNo;
	}

	public String getChapterTitle() {
		return chapterTitle;
	}

	public void setChapterTitle(String chapterTitle) {
		this.chapterTitle = chapterTitle;
	}

	public String getChapterTitleStr() {
		return chapterTitleStr;
	}

	public void setChapterTitleStr(String chapterTitleStr) {
		this.chapterTitleStr = chapterTitleStr;
	}

	public int getOrdered() {
		return ordered;
	}

	public void setOrdered(int ordered) {
		this.ordered = ordered;
	}

	public int getVolumeAllIndex() {
		return volumeAllIndex;
	}

	public void setVolumeAllIndex(int volumeAllIndex) {
		this.volumeAllIndex = volumeAllIndex;
	}

	public int getVolumeSeNo() {
		return volumeSeNo;
	}

	public void setVolumeSeNo(int volumeSeNo) {
		this.volumeSeNo = volumeSeNo;
	}

	public String getAudioUrl32() {
		return audioUrl32;
	}

	public void setAudioUrl32(String audioUrl32) {
		this.audioUrl32 = audioUrl32;
	}

	public String getAudioUrl64() {
		return audioUrl64;
	}

	public void setAudioUrl64(String audioUrl64) {
		this.audioUrl64 = audioUrl64;
	}

	public String getAudioUrl128() {
		return audioUrl128;
	}

	public void setAudioUrl128(String audioUrl128) {
		this.audioUrl128 = audioUrl128;
	}

	
}
