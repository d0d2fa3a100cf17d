/*
 * Holds a user's place in a piece of content as a row of the book_mark table, which xUtils maps
 * from each @Column field using the COLUMN_ constant names. The static getStruct overloads build a
 * fresh record from a network or reader model (a book, a server bookmark tag, an article or an
 * audio chapter). Each one stamps creation and recent-read times, sets resource and bookmark type
 * codes, and zeroes the soft-delete, recent-read and online-edit flags. The decode key is stored
 * encrypted: setDecodeKey AES-encrypts and Base64-encodes it, and getDecodeKey reverses both
 * steps. The tag field is @Transient, so it travels with the object in memory but is not written
 * to the table.
 */
package com.quavivex.android.greader.storage.dbase.mark;

import android.text.TextUtils;

import com.quavivex.android.greader.lib.utils.Base64Util;
import com.quavivex.android.greader.lib.utils.DateUtil;
import com.quavivex.android.greader.lib.utils.EncryptUtils;
import com.quavivex.android.greader.lib.utils.StringUtil;
import com.quavivex.android.greader.net.response.ArticleInfo;
import com.quavivex.android.greader.net.response.AudioBookInfo;
import com.quavivex.android.greader.net.response.AudioChepterInfo;
import com.quavivex.android.greader.net.response.BookInfo2;
import com.quavivex.android.greader.net.response.BookMarkTag;
import com.quavivex.android.greader.storage.dbase.DBaseDao;
import com.quavivex.android.greader.ui.reader.BookInfo;
import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Table;
import com.lidroid.xutils.db.annotation.Transient;

import java.io.UnsupportedEncodingException;

/**
 * 书本 书签
 */
@Table(name = "book_mark")
public class BookMark extends DBaseDao {

    public final static String COLUMN_BOOK_MARK_ID = "bookmarkID";
    public final static String COLUMN_BOOK_MARK_NAME = "bookmarkName";
    public final static String COLUMN_USER_ID = "userID";
    public static final String COLUMN_IS_RECENT_READ = "is_recent_read";// 是否为最近阅读
    public final static String COLUMN_CONTENT_ID = "contentID";
    public final static String COLUMN_CONTENT_NAME = "contentName";
    public final static String COLUMN_OUT_CONTENT_ID = "outContentId";
    public final static String COLUMN_CHAPTER_ID = "chapterID";
    public final static String COLUMN_CHAPTER_NAME = "chapterName";
    public final static String COLUMN_CREATE_TIME = "createTime";
    public final static String COLUMN_RECENT_READ_TIME = "recentReadTime";
    public final static String COLUMN_POSITION = "position";
    public final static String COLUMN_PROGRESS_PERCENT = "progressPercent";
    public final static String COLUMN_AUTHORI_D = "authorId";
    public final static String COLUMN_AUTHOR = "author";
    public final static String COLUMN_LOGO_URL = "logoUrl";
    public final static String COLUMN_SERIALPROP = "serialProp";
    public final static String COLUMN_CNTINDEX = "cntindex";

    /** 是否删除 */
    public static final String COLUMN_SOFT_DELETE = "softDelete";

    // 类型
    public final static String COLUMN_CONTENT_TYPE = "contentType";
    // 书的格式类型
    public final static String COLUMN_BOOK_FORMAT_TYPE = "formatType";
    // 资源类型
    public final static String COLUMN_RESOURCE_TYPE = "resourceType";
    // 书签类型
    public final static String COLUMN_BOOK_MARK_TYPE = "bookmarkType";
    // 排序
    public final static String COLUMN_SEQUENCE = "sequence";
    // 最大
    public final static String COLUMN_MAX = "max";
    /**
     * Column for the sync state. isSynced treats only the value 1 as synced, and the field
     * defaults to -1.
     */
    public final static String COLUMN_STATUS = "status";
    /**
     * Column for the decode key in the AES-encrypted, Base64-encoded form that setDecodeKey
     * writes. Read it back through getDecodeKey rather than the raw field.
     */
    public final static String COLUMN_DECODE_KEY = "decodeKey";
    /** 构建者名称 */
    public static final String COLUMN_BUILDER = "builder";

    /** 最大最近阅读量 */
    public static final int RECENT_READ_MAX_NUM = 4;
    /** 不在最近阅读 */
    public static final int RECENT_READ_STATUS_NOT_RECCENT = 0;
    /** 在最近阅读 */
    public static final int RECENT_READ_STATUS_RECENT = 1;

    /**
     * Only the tag-based factory and the audio factory set this. The audio factory sets it only
     * when an out-source id exists, and the other factories leave it null.
     */
    @Column(column = COLUMN_BOOK_MARK_ID)
    public String bookmarkID;

    @Column(column = COLUMN_BOOK_MARK_NAME)
    public String bookmarkName;

    // 内容的id
    @Column(column = COLUMN_CONTENT_ID)
    public String contentID;

    @Column(column = COLUMN_CONTENT_NAME)
    public String contentName;

    @Column(column = COLUMN_OUT_CONTENT_ID)
    public String outContentId;

    // 内容索引
    @Column(column = COLUMN_CNTINDEX)
    public int cntindex;

    // 章节的id
    @Column(column = COLUMN_CHAPTER_ID)
    public int chapterID;

    @Column(column = COLUMN_CHAPTER_NAME)
    public String chapterName;

    // 创建时间
    @Column(column = COLUMN_CREATE_TIME)
    public String createTime;

    @Column(column = COLUMN_RECENT_READ_TIME)
    public String recentReadTime;

    // 书签在该章节的位置
    @Column(column = COLUMN_POSITION)
    public int position;

    @Column(column = COLUMN_PROGRESS_PERCENT)
    public String progressPercent;

    /**
     * Unlike its neighbours this field is private, so outside code must use getAuthorId and
     * setAuthorId. Factories pass numeric ids through String.valueOf, so an author id of 42 is
     * stored as "42".
     */
    @Column(column = COLUMN_AUTHORI_D)
    private String authorId;

    @Column(column = COLUMN_AUTHOR)
    public String author;

    @Column(column = COLUMN_LOGO_URL)
    public String logoUrl;

    // 是否删除
    @Column(column = COLUMN_SOFT_DELETE)
    public int softDelete;

    @Column(column = COLUMN_USER_ID)
    public String userID;

    // 是否为最近阅读,目前定义最近阅读4个
    @Column(column = COLUMN_IS_RECENT_READ)
    public int is_recent_read;

    // 最大章节
    @Column(column = COLUMN_MAX)
    public int max = -1;

    // 书的格式类型
    @Column(column = COLUMN_BOOK_FORMAT_TYPE)
    public String formatType = "0";

    // 资源类型
    @Column(column = COLUMN_RESOURCE_TYPE)
    public int resourceType = 3;
    // 书签类型
    @Column(column = COLUMN_BOOK_MARK_TYPE)
    public int bookmarkType;

    // 排序
    @Column(column = COLUMN_SEQUENCE)
    public int sequence;

    /**
     * Defaults to -1, so a record built without an explicit status is reported as not synced by
     * isSynced.
     */
    @Column(column = COLUMN_STATUS)
    public int status = -1;

    @Column(column = COLUMN_SERIALPROP)
    public String serialProp;

    /** 构建者名称 */
    @Column(column = COLUMN_BUILDER)
    public String builder = "quavivex";

    /** 数据请求时, 用于扩展信息 */
    @Transient
    public Object tag;

    /**
     * The column name is written as a literal rather than a COLUMN_ constant. The factories fill
     * it from the source model's file path.
     */
    @Column(column = "epubUrl")
    public String epubUrl;

    // 是否在线编辑
    @Column(column = "isOnlineEdit")
    public int isOnlineEdit;

    @Column(column = COLUMN_DECODE_KEY)
    public String decodeKey;

    public String getEpubUrl() {
        return epubUrl;
    }

    public void setEpubUrl(String epubUrl) {
        this.epubUrl = epubUrl;
    }

    public int getIsOnlineEdit() {
        return isOnlineEdit;
    }

    public void setIsOnlineEdit(int isOnlineEdit) {
        this.isOnlineEdit = isOnlineEdit;
    }

    public String getRecentReadTime() {
        return recentReadTime;
    }

    public void setRecentReadTime(String recentReadTime) {
        this.recentReadTime = recentReadTime;
    }

    public String getBuilder() {
        return builder;
    }

    public void setBuilder(String builder) {
        this.builder = builder;
    }

    /**
     * Reverses setDecodeKey: Base64-decodes the stored field, AES-decrypts it with the same fixed
     * key string, and reads the bytes as UTF-8. Returns null when the field is empty or when
     * either step yields null or no bytes. The field itself is never replaced, so each call
     * decrypts again.
     */
    public String getDecodeKey() {
        String realDecodeKey = null;
        if (!TextUtils.isEmpty(decodeKey)) {
            try {
                byte[] decodeBytes = Base64Util.decode(decodeKey);
                if (decodeBytes != null && decodeBytes.length > 0) {
                    decodeBytes = EncryptUtils.decryptByAES(decodeBytes, "<AES_SECRET_KEY>");
                    if (decodeBytes != null && decodeBytes.length > 0) {
                        realDecodeKey = new String(decodeBytes, "UTF-8");
                    }
                }
            } catch (UnsupportedEncodingException e) {
            }
        }
        return realDecodeKey;
    }

    /**
     * Encodes the key as UTF-8, AES-encrypts it with the key string getDecodeKey uses, then
     * Base64-encodes it, so the two methods must change together. A null or empty argument is
     * ignored, and any previously stored value stays in place rather than being cleared.
     */
    public void setDecodeKey(String decodeKey) {
        if (!TextUtils.isEmpty(decodeKey)) {
            try {
                // UTF-8 is a charset every Java platform must support, so the encoding step here
                // does not fail for lack of it.
                this.decodeKey = Base64Util.encodeB64(EncryptUtils.encryptByAES(decodeKey.getBytes("UTF-8"),
                        "<AES_SECRET_KEY>"));
            } catch (UnsupportedEncodingException e) {
            }
        }
    }

    public void setProgressPercent(String progressPercent) {
        this.progressPercent = progressPercent;
    }

    /**
     * Replaces a null or empty value with "0" and writes it back into the field, so a later save
     * persists "0". The factories that set progress start at "0.00", so callers can see either
     * form for zero.
     */
    public String getProgressPercent() {
        if (StringUtil.isEmpty(progressPercent)) {
            progressPercent = "0";
        }
        return progressPercent;
    }

    /**
     * Only status 1 counts as synced; the default -1 and every other value read as not synced.
     */
    public boolean isSynced() {
        return status == 1;
    }

    public String getBookmarkID() {
        return bookmarkID;
    }

    public void setBookmarkID(String pBookmarkID) {
        bookmarkID = pBookmarkID;
    }

    public String getBookmarkName() {
        return bookmarkName;
    }

    public void setBookmarkName(String pBookmarkName) {
        bookmarkName = pBookmarkName;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String pCreateTime) {
        createTime = pCreateTime;
    }

    public String getContentID() {
        return contentID;
    }

    public void setContentID(String pContentID) {
        contentID = pContentID;
    }

    public String getOutContentId() {
        return outContentId;
    }

    public void setOutContentId(String outContentId) {
        this.outContentId = outContentId;
    }

    // 内容索引
    public int getCntindex() {
        return cntindex;
    }

    public void setCntindex(int cntindex) {
        this.cntindex = cntindex;
    }

    public int getChapterID() {
        return chapterID;
    }

    public void setChapterID(int pChapterID) {
        chapterID = pChapterID;
    }

    public String getChapterName() {
        return chapterName;
    }

    public void setChapterName(String pChapterName) {
        chapterName = pChapterName;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int pPosition) {
        position = pPosition;
    }

    public int getBookmarkType() {
        return bookmarkType;
    }

    public void setBookmarkType(int bookmarkType) {
        this.bookmarkType = bookmarkType;
    }

    public String getFormatType() {
        return formatType;
    }

    public void setFormatType(String formatType) {
        this.formatType = formatType;
    }

    public int getResourceType() {
        return resourceType;
    }

    public void setResourceType(int resourceType) {
        this.resourceType = resourceType;
    }

    public int getSequence() {
        return sequence;
    }

    public void setSequence(int sequence) {
        this.sequence = sequence;
    }

    // 书名
    public String getContentName() {
        return contentName;
    }

    public void setContentName(String contentName) {
        this.contentName = contentName;
    }

    public String getAuthorId() {
        return authorId;
    }

    public void setAuthorId(String authorId) {
        this.authorId = authorId;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    public void setLogoUrl(String logoUrl) {
        this.logoUrl = logoUrl;
    }

    /**
     * 是否删除
     * 
     * @return 0:默认值;1:已删除
     */
    public int getSoftDelete() {
        return softDelete;
    }

    public void setSoftDelete(int softDelete) {
        this.softDelete = softDelete;
    }

    public String getUserID() {
        return userID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    /**
     * The flag is compared against RECENT_READ_STATUS_RECENT (1) and
     * RECENT_READ_STATUS_NOT_RECCENT (0). Every factory in this class starts it at 0.
     */
    public int getIsRecentRead() {
        return is_recent_read;
    }

    public void setIsRecentRead(int is_recent_read) {
        this.is_recent_read = is_recent_read;
    }

    // 最大章节
    public int getChapterSize() {
        // Exposes the max column under a chapter-count name. No factory sets it, so a freshly
        // built record reports -1 until a caller stores a value.
        return max;
    }

    public void setChapterSize(int max) {
        this.max = max;
    }

    /** 数据请求时, 用于扩展信息 */
    public Object getTag() {
        return tag;
    }

    /** 数据请求时, 用于扩展信息 */
    public void setTag(Object tag) {
        this.tag = tag;
    }

    // 栏目属性
    public String getSerialProp() {
        return serialProp;
    }

    public void setSerialProp(String serialProp) {
        this.serialProp = serialProp;
    }

    /**
     * Builds a book record with resource type 3 and bookmark type 0, taking the format type and
     * sequence from the caller. Status, bookmarkID, chapterID and position are not set, so status
     * stays -1 and the two int fields stay 0.
     */
    public static BookMark getStruct(BookInfo2 bookInfo2, String builder,
                                           int sequence,
                                           String formatType, String userId) {
        BookMark mBookMark = new BookMark();
        mBookMark.setAuthorId(String.valueOf(bookInfo2.getAuthorId()));
        mBookMark.setAuthor(bookInfo2.getAuthor());
        // The book name fills both bookmarkName and contentName, so the two stay equal until one
        // is changed.
        mBookMark.setBookmarkName(bookInfo2.getBookName());
        mBookMark.setBuilder(builder);
        mBookMark.setFormatType(formatType);
        mBookMark.setResourceType(3);
        mBookMark.setSequence(sequence);
        mBookMark.setContentID(String.valueOf(bookInfo2.getBookId()));
        mBookMark.setOutContentId(bookInfo2.getOutBookId());
        mBookMark.setCntindex(bookInfo2.getCntindex());
        mBookMark.setContentName(bookInfo2.getBookName());
        // createTime and recentReadTime each read the clock separately, so across a second
        // boundary they can differ by one second. Both use the fixed-width yyyy-MM-dd HH:mm:ss
        // pattern, whose text sorts in time order.
        mBookMark
                .setCreateTime(DateUtil.formatDate(System.currentTimeMillis(),
                        "yyyy-MM-dd HH:mm:ss"));
        mBookMark.setRecentReadTime(DateUtil.formatDate(System.currentTimeMillis(),
                "yyyy-MM-dd HH:mm:ss"));
        mBookMark.setProgressPercent("0.00");

        mBookMark.setLogoUrl(bookInfo2.getCoverPath());
        mBookMark.setUserID(userId);
        mBookMark.setSoftDelete(0);
        mBookMark.setBookmarkType(0);
        mBookMark.setIsRecentRead(0);
        // The file path goes into epubUrl whatever format type the caller passed.
        mBookMark.setEpubUrl(bookInfo2.getFilePath());
        mBookMark.setIsOnlineEdit(0);
        mBookMark.setSerialProp(bookInfo2.getSerialProp());
        return mBookMark;
    }

    /**
     * 根据BookMarkTag对象构造BookMark对象
     */

    public static BookMark getStruct(BookMarkTag bookMarkTag, String builder, String userId) {
        // Builds a record from a server bookmark tag: the user tag id becomes bookmarkID, the
        // object id becomes contentID, and the object type becomes the resource type, replacing
        // the default 3. No author, cover, progress or format is set, so formatType keeps "0" and
        // getProgressPercent reports "0".
        BookMark mBookMark = new BookMark();
        mBookMark.setBookmarkID(String.valueOf(bookMarkTag.getUserTagId()));
        mBookMark.setContentID(String.valueOf(bookMarkTag.getObjId()));
        mBookMark.setBookmarkName(bookMarkTag.getTagName());
        mBookMark.setChapterID(bookMarkTag.getChapterId());
        mBookMark.setSequence(bookMarkTag.getSequence());
        mBookMark.setPosition(bookMarkTag.getPosition());
        mBookMark.setChapterName(bookMarkTag.getChapterName());
        mBookMark.setBuilder(builder);
        mBookMark
                .setUserID(userId);
        mBookMark.setCreateTime(DateUtil.formatDate(System.currentTimeMillis(),
                "yyyy-MM-dd HH:mm:ss"));
        mBookMark.setRecentReadTime(DateUtil.formatDate(System.currentTimeMillis(),
                "yyyy-MM-dd HH:mm:ss"));
        mBookMark.setResourceType(bookMarkTag.getObjType());
        mBookMark.setSoftDelete(0);
        // bookmarkType 1 is used here and in the four-argument BookInfo overload. The book,
        // article and audio factories use 0.
        mBookMark.setBookmarkType(1);
        mBookMark.setIsRecentRead(0);
        mBookMark.setIsOnlineEdit(0);

        return mBookMark;
    }

    /**
     * Variant for the reader's BookInfo that takes an explicit status, so passing 1 yields a
     * record that isSynced reports as synced. Ids are copied as strings without conversion, and
     * the format type comes from the book rather than the caller.
     */
    public static BookMark getStruct(String userId, BookInfo bookInfo, int sequence, int status,
                                           String builder) {
        BookMark mBookMark = new BookMark();
        mBookMark.setAuthorId(bookInfo.getAuthorId());
        mBookMark.setAuthor(bookInfo.getAuthor());
        mBookMark.setBookmarkName(bookInfo.getBookName());
        mBookMark.setContentID(bookInfo.getBookId());
        mBookMark.setOutContentId(bookInfo.getOutBookId());
        mBookMark.setCntindex(bookInfo.getCntindex());
        mBookMark.setContentName(bookInfo.getBookName());
        mBookMark.setFormatType(bookInfo.getBookFormatType());
        mBookMark.setResourceType(3);
        mBookMark.setSequence(sequence);
        mBookMark.setCreateTime(DateUtil.formatDate(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss"));
        mBookMark.setRecentReadTime(DateUtil.formatDate(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss"));
        mBookMark.setLogoUrl(bookInfo.getCoverPath());
        mBookMark.setUserID(userId);
        mBookMark.setProgressPercent("0.00");
        mBookMark.setSoftDelete(0);
        mBookMark.setStatus(status);
        mBookMark.setBookmarkType(0);
        mBookMark.setBuilder(builder);
        mBookMark.setIsRecentRead(0);
        mBookMark.setEpubUrl(bookInfo.getPath());
        mBookMark.setIsOnlineEdit(0);
        mBookMark.setSerialProp(bookInfo.getSerialProp());
        return mBookMark;
    }

    /**
     * Copies the same book fields as the five-argument overload, but uses bookmarkType 1 and fixes
     * status at -1. The result reads as unsynced until its status changes, and progressPercent is
     * left unset, so it reads back as "0".
     */
    public static BookMark getStruct(String userId, BookInfo bookInfo, int sequence, String builder) {
        BookMark mBookMark = new BookMark();
        mBookMark.setAuthorId(bookInfo.getAuthorId());
        mBookMark.setAuthor(bookInfo.getAuthor());
        mBookMark.setBookmarkName(bookInfo.getBookName());
        mBookMark.setContentID(bookInfo.getBookId());
        mBookMark.setOutContentId(bookInfo.getOutBookId());
        mBookMark.setCntindex(bookInfo.getCntindex());
        mBookMark.setContentName(bookInfo.getBookName());
        mBookMark.setFormatType(bookInfo.getBookFormatType());
        mBookMark.setResourceType(3);
        mBookMark.setSequence(sequence);
        mBookMark.setCreateTime(DateUtil.formatDate(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss"));
        mBookMark.setRecentReadTime(DateUtil.formatDate(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss"));
        mBookMark.setLogoUrl(bookInfo.getCoverPath());
        mBookMark.setUserID(userId);
        mBookMark.setSoftDelete(0);
        mBookMark.setStatus(-1);
        mBookMark.setBookmarkType(1);
        mBookMark.setBuilder(builder);
        mBookMark.setIsRecentRead(0);
        mBookMark.setEpubUrl(bookInfo.getPath());
        mBookMark.setIsOnlineEdit(0);
        mBookMark.setSerialProp(bookInfo.getSerialProp());

        return mBookMark;
    }

    /**
     * Builds an article record with format type "1", resource type 1 and sequence 1 fixed.
     * isOnlineEdit is copied from the article instead of being zeroed, and no outContentId,
     * cntindex or serialProp is set.
     */
    public static BookMark getStruct(String userId, ArticleInfo articleInfo, String builder) {
        BookMark mBookMark = new BookMark();
        mBookMark.setAuthorId(String.valueOf(articleInfo.getAuthorId()));
        mBookMark.setAuthor(articleInfo.getAuthorName());
        mBookMark.setBookmarkName(articleInfo.getTitle());
        mBookMark.setBuilder(builder);
        mBookMark.setFormatType("1");
        mBookMark.setResourceType(1);
        mBookMark.setSequence(1);
        mBookMark.setContentID(String.valueOf(articleInfo.getId()));
        mBookMark.setContentName(articleInfo.getTitle());
        mBookMark.setCreateTime(DateUtil.formatDate(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss"));
        mBookMark.setRecentReadTime(DateUtil.formatDate(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss"));
        // When the article belongs to a serial, the serial id and name stand in as the chapter id
        // and name. Otherwise chapterID becomes -1 and chapterName stays null.
        if(articleInfo.getSerialId() != null) {
            mBookMark.setChapterID(articleInfo.getSerialId());
            mBookMark.setChapterName(articleInfo.getSerialName());
        } else {
            mBookMark.setChapterID(-1);
        }
        mBookMark.setProgressPercent("0.00");
        mBookMark.setLogoUrl(articleInfo.getArticlePic());
        mBookMark.setUserID(userId);
        mBookMark.setSoftDelete(0);
        mBookMark.setBookmarkType(0);
        mBookMark.setIsRecentRead(0);
        mBookMark.setEpubUrl(articleInfo.getFilePath());
        mBookMark.setIsOnlineEdit(articleInfo.getIsOnlineEdit());
        return mBookMark;
    }

    /**
     * Builds an audio record with format type "6" and resource type 2. The chapter's sequence
     * number becomes sequence and position is reset to 0. The caller's source value is stored in
     * status, so passing 1 makes isSynced true.
     */
    public static BookMark getStruct(String userId, AudioBookInfo audioBookInfo, AudioChepterInfo audioChepterInfo,
                                           int source, String builder) {
        BookMark mBookMark = new BookMark();
        mBookMark.setAuthorId(String.valueOf(audioBookInfo.getAuthorId()));
        mBookMark.setAuthor(audioBookInfo.getAuthorName());
        mBookMark.setBookmarkName(audioBookInfo.getTitle());
        mBookMark.setContentID(String.valueOf(audioBookInfo.getBookId()));
        mBookMark.setContentName(audioBookInfo.getTitle());
        mBookMark.setFormatType("6");

        // The out-source id doubles as bookmarkID only when it is present, while outContentId
        // receives it even when it is null.
        if (audioBookInfo.getOutSourceId() != null) {
            mBookMark.setBookmarkID(audioBookInfo.getOutSourceId());
        }
        mBookMark.setOutContentId(audioBookInfo.getOutSourceId());
        mBookMark.setCntindex(audioChepterInfo.getCntIndex());

        mBookMark.setResourceType(2);
        mBookMark.setSequence(audioChepterInfo.getChapterSeNo());
        // chapterAllIndex is parsed with Integer.parseInt, so "12" gives chapterID 12. A null or
        // non-numeric value throws NumberFormatException, and no record is returned.
        mBookMark.setChapterID(Integer.parseInt(audioChepterInfo.getChapterAllIndex()));
        mBookMark.setChapterName(audioChepterInfo.getChapterTitle());
        mBookMark.setCreateTime(DateUtil.formatDate(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss"));
        mBookMark.setRecentReadTime(DateUtil.formatDate(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss"));
        mBookMark.setLogoUrl(audioBookInfo.getArticlePic());
        mBookMark.setUserID(userId);
        mBookMark.setPosition(0);
        mBookMark.setProgressPercent("0.00");
        mBookMark.setSoftDelete(0);
        mBookMark.setStatus(source);
        mBookMark.setBookmarkType(0);
        mBookMark.setBuilder(builder);
        mBookMark.setIsRecentRead(0);
        return mBookMark;
    }
}
