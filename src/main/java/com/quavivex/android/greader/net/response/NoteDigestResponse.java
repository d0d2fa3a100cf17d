/*
 * A note fetched from the server, filled from JSON by BaseResponse.fromJsonObject; toBookDigests
 * then copies it into a local BookDigests record.
 */
package com.quavivex.android.greader.net.response;

import com.quavivex.android.greader.json.FieldBinding;
import com.quavivex.android.greader.storage.dbase.digest.BookDigests;

/**
 * 服务器上的一条笔记，键名与添加笔记时发送的参数相同：start 至 end 为划线的范围
 */
public class NoteDigestResponse extends BaseResponse {

	@FieldBinding(resName = "id")
	private String id;

	@FieldBinding(resName = "userId")
	private String userId;

	@FieldBinding(resName = "resourceId")
	private String resourceId;

	/**
	 * Primitive ints stay 0 when the key is missing or unparseable, because fromJsonObject never
	 * writes null into a primitive.
	 */
	@FieldBinding(resName = "chapterId")
	private int chapterId;

	@FieldBinding(resName = "start")
	private int start;

	@FieldBinding(resName = "end")
	private int end;

	@FieldBinding(resName = "sourceContent")
	private String sourceContent;

	@FieldBinding(resName = "noteContent")
	private String noteContent;

	@FieldBinding(resName = "backColor")
	private int backColor;

	@FieldBinding(resName = "type")
	private int type;

	/**
	 * 转换为本地书摘：已在服务器上保存（action 1）且已同步（status 1）
	 */
	public BookDigests toBookDigests() {
		BookDigests digest = new BookDigests();
		digest.setServerId(id);
		digest.setUserID(userId);
		digest.setContentId(resourceId);
		digest.setContentType(type);
		digest.setChaptersId(chapterId);
		digest.setPosition(start);
		// The local record keeps a start and a length, so start 120 and end 150 give position 120
		// and count 30.
		digest.setCount(end - start);
		digest.setContent(sourceContent);
		digest.setMsg(noteContent);
		digest.setBGColor(backColor);
		digest.setAction(1);
		digest.setStatus(1);
		return digest;
	}
}
