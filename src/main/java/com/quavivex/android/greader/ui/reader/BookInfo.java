/*
 * Serializable description of one readable item (a book, article, chapter or serial entry) that
 * reader screens pass around, built by static factories from a bookmark, from several network
 * response types or from plain values. Every factory follows the same path: copy the identity
 * fields, look up the local download record through DownloadDBHelper to fill the file path, ask
 * DownloadService whether the item is read online, then copy the display fields and the builder
 * tag. The download lookup and the online check both use the string id and a user id, so the two
 * answers refer to the same item. All factories except fromBookMark and fromFields return null for
 * a null source.
 */
package com.quavivex.android.greader.ui.reader;

import android.text.TextUtils;

import com.quavivex.android.greader.app.MyAndroidApplication;
import com.quavivex.android.greader.manager.download.DownloadService;
import com.quavivex.android.greader.net.response.ArticleInfo;
import com.quavivex.android.greader.net.response.BookInfo2;
import com.quavivex.android.greader.net.response.BookNoticeResponse;
import com.quavivex.android.greader.net.response.ChannelBook;
import com.quavivex.android.greader.net.response.MineCollectionInfo;
import com.quavivex.android.greader.net.response.ResourceDetailResponse;
import com.quavivex.android.greader.net.response.ResourceResponse;
import com.quavivex.android.greader.net.response.VisitHistoryInfo;
import com.quavivex.android.greader.storage.dbase.DownloadDBHelper;
import com.quavivex.android.greader.storage.dbase.DownloadInfo;
import com.quavivex.android.greader.storage.dbase.mark.BookMark;

import java.io.Serializable;

/**
 * Unset fields keep their declared defaults: bookType and bookFormatType start as "0", the
 * booleans and cntindex and cpId start as false or 0, and the other strings start as null.
 */
public class BookInfo implements Serializable{
	
	/**
	 * Fixed so that instances serialized by one build of this class can still be read by another;
	 * change it only if older serialized forms should be rejected.
	 */
	private static final long serialVersionUID = 6567421128337632467L;
	/**
	 * 默认格式类型id
	 */
	public static final String DEFAULT_FORMAT_TYPE = "2";
	
	/**
	 * 本地内容ID
	 */
	private String bookId;
	/**
	 * 外部内容ID
	 */
	private String outBookId;
	/**
	 * 外部系列索引
	 */
	private int cntindex;
	/**
	 * 书名
	 */
	private String bookName;
	/**
	 * 作者标识
	 */
	private String authorId;
	/**
	 * 作者
	 */
	private String author;
	/**
	 * 分类
	 */
	private String bookClassify;
	/**
	 * 书类型,默认为"0"
	 */
	private String bookType = "0";
	/**
	 * 本地存储路径
	 */
	private String path;
	/**
	 * 封面
	 */
	private String coverPath;
	/**
	 * 书格式类型
	 */
	private String bookFormatType = "0";
	/**
	 * 是否网络阅读
	 */
	private boolean isOnline;
	/**
	 * 是否免费
	 */
	private boolean isFree;
	/**
	 * 系列名
	 */
	private String serialName;
	/**
	 * 掌出项目标识
	 */
	private int cpId;
	/**
	 * 创建体系
	 */
	private String builder;
	
	/**
	 * 系列类型标识
	 */
	private String serialProp;
	
	/**
	 * Every factory except fromBookSummary and fromProseInfo copies this from its source or from
	 * its arguments, so items built by those two keep null.
	 */
	public String getSerialProp() {
		return serialProp;
	}

	public void setSerialProp(String serialProp) {
		this.serialProp = serialProp;
	}

	/**
	 * 掌出项目标识
	 */
	public int getCpId() {
		// None of the factories here sets this, so it stays 0 unless setCpId is called; toString
		// prints it under the label mCPID.
		return cpId;
	}

	/**
	 * 掌出项目标识
	 */
	public void setCpId(int cpId) {
		this.cpId = cpId;
	}

	/**
	 * 创建体系
	 */
	public String getBuilder() {
		// fromBookMark copies the builder stored in the bookmark, while every other factory writes
		// the same fixed string.
		return builder;
	}

	/**
	 * 创建体系
	 */
	public void setBuilder(String builder) {
		this.builder = builder;
	}

	/**
	 * 本地内容ID
	 */
	public String getBookId() {
		return bookId;
	}

	/**
	 * 本地内容ID
	 */
	public void setBookId(String bookId) {
		// The factories fill this with String.valueOf of the source's numeric id, and the same
		// string is the key for the download-record lookup and the online check.
		this.bookId = bookId;
	}

	/**
	 * 外部内容ID
	 */
	public String getOutBookId() {
		return outBookId;
	}

	/**
	 * 外部内容ID
	 */
	public void setOutBookId(String outBookId) {
		this.outBookId = outBookId;
	}

	/**
	 * 外部系列索引
	 */
	public int getCntindex() {
		return cntindex;
	}

	/**
	 * 外部系列索引
	 */
	public void setCntindex(int cntindex) {
		// Stays 0 when a factory does not copy it: fromBookSummary and fromProseInfo never copy
		// it, and fromSerialItem and fromSerial copy it only when the source has an external id.
		this.cntindex = cntindex;
	}

	/**
	 * 封面
	 */
	public String getCoverPath() {
		return coverPath;
	}

	/**
	 * 封面
	 */
	public void setCoverPath(String coverPath) {
		this.coverPath = coverPath;
	}

	/**
	 * 书名
	 */
	public String getBookName() {
		return bookName;
	}
	
	/**
	 * 书名
	 */
	public void setBookName(String bookName) {
		this.bookName = bookName;
	}

	/**
	 * 作者标识
	 */
	public String getAuthorId() {
		return authorId;
	}

	/**
	 * 作者标识
	 */
	public void setAuthorId(String authorId) {
		// None of the factories here sets authorId, bookClassify or bookType, so items built by
		// them keep null, null and "0".
		this.authorId = authorId;
	}

	/**
	 * 作者
	 */
	public String getAuthor() {
		return author;
	}

	/**
	 * 作者
	 */
	public void setAuthor(String author) {
		this.author = author;
	}

	/**
	 * 分类
	 */
	public String getBookClassify() {
		return bookClassify;
	}

	/**
	 * 分类
	 */
	public void setBookClassify(String bookClassify) {
		this.bookClassify = bookClassify;
	}

	/**
	 * 本地存储路径
	 */
	public String getPath() {
		return path;
	}
	
	/**
	 * 本地存储路径
	 */
	public void setPath(String path) {
		// Holds the save path of the download record found for this item, and stays null when no
		// record exists.
		this.path = path;
	}
	
	/**
	 * 书格式类型
	 */
	public String getBookFormatType() {
		return bookFormatType;
	}

	/**
	 * 书格式类型
	 */
	public void setBookFormatType(String bookFormatType) {
		this.bookFormatType = bookFormatType;
	}

	/**
	 * 是否网络阅读
	 */
	public boolean isOnline() {
		return isOnline;
	}
	
	/**
	 * 是否网络阅读
	 */
	public void setOnline(boolean isOnline) {
		this.isOnline = isOnline;
	}
	
	/**
	 * 是否免费
	 */
	public boolean isFree() {
		// Set only by factories whose source carries a test-read flag; true only when that flag is
		// exactly 1.
		return isFree;
	}
	
	/**
	 * 是否免费
	 */
	public void setFree(boolean isFree) {
		this.isFree = isFree;
	}

	/**
	 * 系列名
	 */
	public String getSerialName() {
		return serialName;
	}

	/**
	 * 系列名
	 */
	public void setSerialName(String serialName) {
		// fromBookInfo fills this from the source's read URL, while fromOrderedBook and
		// fromResourceDetail take the source's serial name.
		this.serialName = serialName;
	}

	/**
	 * 书类型
	 */
	public String getBookType() {
		return bookType;
	}

	/**
	 * 书类型
	 */
	public void setBookType(String bookType) {
		this.bookType = bookType;
	}

	/**
	 * Has no null check, so book must be non-null. Unlike the other factories, it takes the user
	 * id from the bookmark itself and checks the online state per view type through
	 * isBookOnlineInView.
	 */
	public static BookInfo fromBookMark(BookMark book, int viewType) {
		BookInfo bookInfo = new BookInfo();
		bookInfo.setBookId(book.getContentID());
		bookInfo.setOutBookId(book.getOutContentId());
		bookInfo.setCntindex(book.getCntindex());
		// The lookup uses the bookmark's content id and user id; path stays null when no download
		// record is found.
		DownloadInfo dInfo = DownloadDBHelper.getInstance()
				.getBookDownloadFile(book.getContentID(), book.getUserID());
		if (dInfo != null) {
			bookInfo.setPath(dInfo.getFileSavePath());
		}
		DownloadService dService = DownloadService.getInstance(MyAndroidApplication.getInstance()
				.getApplicationContext());
		if (dService.isBookOnlineInView(book.getContentID(), book.getUserID(), viewType)) {
			bookInfo.setOnline(true);
		} else {
			bookInfo.setOnline(false);
		}
		// 格式类型为"0"时，按是否有外部内容ID确定格式类型
		if("0".equals(book.getFormatType())){
			// TextUtils.isEmpty treats null and "" alike. For example, format "0" with an empty
			// external id gives "1", format "0" with external id "abc" gives "2", and format "3"
			// is copied unchanged.
			if(TextUtils.isEmpty(book.getOutContentId())){
				bookInfo.setBookFormatType("1");
			}else{
				bookInfo.setBookFormatType("2");
			}
		}else{
			// Any value other than "0", including null, is copied as is, because "0".equals(null)
			// is false.
			bookInfo.setBookFormatType(book.getFormatType());
		}
		
		bookInfo.setAuthor(book.getAuthor());
		bookInfo.setBookName(book.getContentName());
		bookInfo.setCoverPath(book.getLogoUrl());
		bookInfo.setBuilder(book.getBuilder());
		bookInfo.setSerialProp(book.getSerialProp());
		return bookInfo;
	}

	/**
	 * The format type comes from the caller and is not derived here.
	 */
	public static BookInfo fromBookInfo(BookInfo2 bookInfo2, String userId,
			String formatType) {
		if (bookInfo2 == null) {
			return null;
		}
		BookInfo bookInfo = new BookInfo();
		bookInfo.setBookId(String.valueOf(bookInfo2.getBookId()));
		bookInfo.setOutBookId(bookInfo2.getOutBookId());
		bookInfo.setCntindex(bookInfo2.getCntindex());
		bookInfo.setBookFormatType(formatType);
		// The lookup is keyed by the same string id that was stored as bookId, together with the
		// caller's user id.
		DownloadInfo dInfo = DownloadDBHelper.getInstance()
				.getBookDownloadFile(String.valueOf(bookInfo2.getBookId()), userId);
		if (dInfo != null) {
			bookInfo.setPath(dInfo.getFileSavePath());
		}
		DownloadService dService = DownloadService.getInstance(MyAndroidApplication.getInstance()
				.getApplicationContext());
		if (dService.isBookOnline(String.valueOf(bookInfo2.getBookId()), userId)) {
			bookInfo.setOnline(true);
		} else {
			bookInfo.setOnline(false);
		}
		bookInfo.setAuthor(bookInfo2.getAuthor());
		bookInfo.setBookName(bookInfo2.getBookName());
		bookInfo.setCoverPath(bookInfo2.getCoverPath());
		// 设置创建体系
		bookInfo.setBuilder("quavivex");
		// 为1时免费
		if(bookInfo2.getIsTestRead() == 1){
			// Only a flag of exactly 1 marks the item free; 0, 2 or any other value gives false.
			bookInfo.setFree(true);
		}else{
			bookInfo.setFree(false);
		}
		// The serial name is filled from the read URL of the source, not from a name field.
		bookInfo.setSerialName(bookInfo2.getReadUrl());
		bookInfo.setSerialProp(bookInfo2.getSerialProp());
		return bookInfo;
	}

	/**
	 * Fills only the ids, format, path, online flag and builder. Name, author, cover, cntindex,
	 * serialProp and the free flag keep their defaults.
	 */
	public static BookInfo fromBookSummary(BookNoticeResponse response,
			String userId, String formatType) {
		if (response == null) {
			return null;
		}
		BookInfo bookInfo = new BookInfo();
		bookInfo.setBookId(String.valueOf(response.getBookId()));
		bookInfo.setOutBookId(response.getOutBookId());
		bookInfo.setBookFormatType(formatType);
		DownloadInfo dInfo = DownloadDBHelper.getInstance()
				.getBookDownloadFile(String.valueOf(response.getBookId()), userId);
		if (dInfo != null) {
			bookInfo.setPath(dInfo.getFileSavePath());
		}
		DownloadService dService = DownloadService.getInstance(MyAndroidApplication.getInstance()
				.getApplicationContext());
		if (dService.isBookOnline(String.valueOf(response.getBookId()), userId)) {
			bookInfo.setOnline(true);
		} else {
			bookInfo.setOnline(false);
		}
		// 设置创建体系
		bookInfo.setBuilder("quavivex");
		return bookInfo;
	}
	
	/**
	 * Builds an item from explicit values with no null guard, so the caller supplies every id. The
	 * bookID string is used unchanged both as bookId and as the lookup key.
	 */
	public static BookInfo fromFields(String bookID, String outBookId, int cntindex, String serialProp,
			String userId, String formatType) {
		BookInfo bookInfo = new BookInfo();
		bookInfo.setBookId(bookID);
		bookInfo.setOutBookId(outBookId);
		bookInfo.setCntindex(cntindex);
		bookInfo.setBookFormatType(formatType);
		DownloadInfo dInfo = DownloadDBHelper.getInstance()
				.getBookDownloadFile(bookID, userId);
		if (dInfo != null) {
			bookInfo.setPath(dInfo.getFileSavePath());
		}
		DownloadService dService = DownloadService.getInstance(MyAndroidApplication.getInstance().getApplicationContext());
		if (dService.isBookOnline(bookID, userId)) {
			bookInfo.setOnline(true);
		} else {
			bookInfo.setOnline(false);
		}
		// 设置创建体系
		bookInfo.setBuilder("quavivex");
		// 设置系列类型
		bookInfo.setSerialProp(serialProp);
		return bookInfo;
	}

	/**
	 * Copies the book name but not the author or cover, so those stay null.
	 */
	public static BookInfo fromOrderedBook(VisitHistoryInfo orderedBook,
			String userId, String formatType) {
		if (orderedBook == null) {
			return null;
		}
		BookInfo bookInfo = new BookInfo();
		bookInfo.setBookId(String.valueOf(orderedBook.getBookId()));
		bookInfo.setOutBookId(orderedBook.getOutBookId());
		bookInfo.setCntindex(orderedBook.getCntindex());
		bookInfo.setBookName(orderedBook.getBookName());
		bookInfo.setBookFormatType(formatType);
		DownloadInfo dInfo = DownloadDBHelper.getInstance()
				.getBookDownloadFile(String.valueOf(orderedBook.getBookId()), userId);
		if (dInfo != null) {
			bookInfo.setPath(dInfo.getFileSavePath());
		}
		DownloadService dService = DownloadService.getInstance(MyAndroidApplication.getInstance()
				.getApplicationContext());
		if (dService.isBookOnline(String.valueOf(orderedBook.getBookId()), userId)) {
			bookInfo.setOnline(true);
		} else {
			bookInfo.setOnline(false);
		}
		// 设置创建体系
		bookInfo.setBuilder("quavivex");
		// 为1时免费
		if(orderedBook.getIsTestRead()== 1){
			bookInfo.setFree(true);
		}else{
			bookInfo.setFree(false);
		}
		bookInfo.setSerialName(orderedBook.getSerialName());
		bookInfo.setSerialProp(orderedBook.getSerialProp());
		return bookInfo;
	}

	/**
	 * The resource id of the detail becomes the book id and the key for both lookups.
	 */
	public static BookInfo fromResourceDetail(ResourceDetailResponse detail,
			String userId, String formatType) {
		if (detail == null) {
			return null;
		}
		BookInfo bookInfo = new BookInfo();
		bookInfo.setBookId(String.valueOf(detail.getResourceId()));
		bookInfo.setOutBookId(detail.getOutBookId());
		bookInfo.setCntindex(detail.getCntindex());
		bookInfo.setBookFormatType(formatType);
		DownloadInfo dInfo = DownloadDBHelper.getInstance()
				.getBookDownloadFile(String.valueOf(detail.getResourceId()), userId);
		if (dInfo != null) {
			bookInfo.setPath(dInfo.getFileSavePath());
		}
		DownloadService dService = DownloadService.getInstance(MyAndroidApplication.getInstance()
				.getApplicationContext());
		if (dService.isBookOnline(String.valueOf(detail.getResourceId()), userId)) {
			bookInfo.setOnline(true);
		} else {
			bookInfo.setOnline(false);
		}
		bookInfo.setAuthor(detail.getAuthor());
		bookInfo.setBookName(detail.getName());
		bookInfo.setCoverPath(detail.getCoverUrl());
		// 设置创建体系
		bookInfo.setBuilder("quavivex");
		// 为1时免费
		if(detail.getIsTestRead() == 1){
			bookInfo.setFree(true);
		}else{
			bookInfo.setFree(false);
		}
		bookInfo.setSerialName(detail.getSerialName());
		bookInfo.setSerialProp(detail.getSerialProp());
		return bookInfo;
	}

	/**
	 * Uses the prose variants getProseDownloadFile and isProseOnline instead of the book ones. It
	 * never sets the external id, cntindex, free flag or serial fields.
	 */
	public static BookInfo fromProseInfo(ArticleInfo prose, String userId,
			String formatType) {
		if (prose == null) {
			return null;
		}
		BookInfo bookInfo = new BookInfo();
		bookInfo.setBookId(String.valueOf(prose.getId()));
		bookInfo.setBookFormatType(formatType);
		DownloadInfo dInfo = DownloadDBHelper.getInstance()
				.getProseDownloadFile(String.valueOf(prose.getId()), userId);
		if (dInfo != null) {
			bookInfo.setPath(dInfo.getFileSavePath());
		}
		DownloadService dService = DownloadService.getInstance(MyAndroidApplication.getInstance()
				.getApplicationContext());
		if (dService.isProseOnline(String.valueOf(prose.getId()), userId)) {
			bookInfo.setOnline(true);
		} else {
			bookInfo.setOnline(false);
		}
		bookInfo.setAuthor(prose.getAuthorName());
		bookInfo.setBookName(prose.getTitle());
		bookInfo.setCoverPath(prose.getArticlePic());
		// 设置创建体系
		bookInfo.setBuilder("quavivex");
		return bookInfo;
	}

	/**
	 * Also uses the prose lookups, keyed by the resource id. The free flag is not set and stays
	 * false.
	 */
	public static BookInfo fromChapter(ResourceResponse chapter, String userId,
			String formatType) {
		if (chapter == null) {
			return null;
		}
		BookInfo bookInfo = new BookInfo();
		bookInfo.setBookId(String.valueOf(chapter.getResourceId()));
		bookInfo.setBookFormatType(formatType);
		bookInfo.setOutBookId(chapter.getOutResourceId());
		bookInfo.setCntindex(chapter.getCntIndex());
		DownloadInfo dInfo = DownloadDBHelper.getInstance()
				.getProseDownloadFile(String.valueOf(chapter.getResourceId()), userId);
		if (dInfo != null) {
			bookInfo.setPath(dInfo.getFileSavePath());
		}
		DownloadService dService = DownloadService.getInstance(MyAndroidApplication.getInstance()
				.getApplicationContext());
		if (dService.isProseOnline(String.valueOf(chapter.getResourceId()), userId)) {
			bookInfo.setOnline(true);
		} else {
			bookInfo.setOnline(false);
		}
		bookInfo.setAuthor(chapter.getAuthorName());
		bookInfo.setBookName(chapter.getResourceName());
		bookInfo.setCoverPath(chapter.getResourcePic());
		// 设置创建体系
		bookInfo.setBuilder("quavivex");
		bookInfo.setSerialProp(chapter.getSerialProp());
		return bookInfo;
	}

	public static BookInfo fromSerialItem(MineCollectionInfo item, String userId,
			String formatType) {
		if (item == null) {
			return null;
		}
		BookInfo bookInfo = new BookInfo();
		bookInfo.setBookId(String.valueOf(item.getResourceId()));
		bookInfo.setBookFormatType(formatType);
		// The external id and cntindex are copied only when outSourceId is non-null, so they are
		// set or skipped together. String.valueOf turns the id object into its string form.
		if(item.getOutSourceId() != null){
			bookInfo.setOutBookId(String.valueOf(item.getOutSourceId()));
			bookInfo.setCntindex(item.getCntIndex());
		}
		DownloadInfo dInfo = DownloadDBHelper.getInstance()
				.getProseDownloadFile(String.valueOf(item.getResourceId()), userId);
		if (dInfo != null) {
			bookInfo.setPath(dInfo.getFileSavePath());
		}
		DownloadService dService = DownloadService.getInstance(MyAndroidApplication.getInstance()
				.getApplicationContext());
		if (dService.isProseOnline(String.valueOf(item.getResourceId()), userId)) {
			bookInfo.setOnline(true);
		} else {
			bookInfo.setOnline(false);
		}
		bookInfo.setAuthor(item.getAuthorName());
		bookInfo.setBookName(item.getResourceName());
		bookInfo.setCoverPath(item.getCoverPath());
		// 设置创建体系
		bookInfo.setBuilder("quavivex");
		// 为1时免费
		if(item.getIsTestRead() == 1){
			bookInfo.setFree(true);
		}else{
			bookInfo.setFree(false);
		}
		bookInfo.setSerialProp(item.getSerialProp());
		return bookInfo;
	}

	/**
	 * Although the source id is a book id, the download record and online state come from the
	 * prose lookups.
	 */
	public static BookInfo fromSerial(ChannelBook serial, String userId,
			String formatType) {
		if (serial == null) {
			return null;
		}
		BookInfo bookInfo = new BookInfo();
		bookInfo.setBookId(String.valueOf(serial.getBookId()));
		bookInfo.setBookFormatType(formatType);
		// As in fromSerialItem, cntindex is copied only together with a non-null external id.
		if(serial.getOutSourceId() != null){
			bookInfo.setOutBookId(String.valueOf(serial.getOutSourceId()));
			bookInfo.setCntindex(serial.getCntindex());
		}
		DownloadInfo dInfo = DownloadDBHelper.getInstance()
				.getProseDownloadFile(String.valueOf(serial.getBookId()), userId);
		if (dInfo != null) {
			bookInfo.setPath(dInfo.getFileSavePath());
		}
		DownloadService dService = DownloadService.getInstance(MyAndroidApplication.getInstance()
				.getApplicationContext());
		if (dService.isProseOnline(String.valueOf(serial.getBookId()), userId)) {
			bookInfo.setOnline(true);
		} else {
			bookInfo.setOnline(false);
		}
		bookInfo.setAuthor(serial.getAuthor());
		bookInfo.setBookName(serial.getBookName());
		bookInfo.setCoverPath(serial.getCoverPath());
		// 设置创建体系
		bookInfo.setBuilder("quavivex");
		// 为1时免费
		if(serial.getIsTestRead() == 1){
			bookInfo.setFree(true);
		}else{
			bookInfo.setFree(false);
		}
		bookInfo.setSerialProp(serial.getSerialProp());
		return bookInfo;
	}

	@Override
	public String toString() {
		// Leaves out isFree, serialName and serialProp, and labels cpId and builder as mCPID and
		// mBuilder.
		return "Book [bookId=" + bookId + ", outBookId=" + outBookId
				+ ", cntindex=" + cntindex + ", bookName=" + bookName
				+ ", authorId=" + authorId + ", author=" + author
				+ ", bookClassify=" + bookClassify + ", bookType=" + bookType
				+ ", path=" + path + ", coverPath=" + coverPath
				+ ", bookFormatType=" + bookFormatType + ", isOnline="
				+ isOnline + ", mCPID=" + cpId + ", mBuilder=" + builder + "]";
	}
}
