/*
 * Wraps a single DbUtils handle on "TempCarsh.db" under DbConfig.DB_DIR_SD_PATH, held by a lazily
 * created singleton, so every caller shares the same connection. The generic find, save, update
 * and delete wrappers catch DbException, print it, and then return null or do nothing. Callers
 * therefore cannot tell a failed query from an empty one. The chapter queries build Selectors on
 * DBAudioChapterInfo columns and all go through the private getAudioChapterList(Selector).
 */
package com.quavivex.android.greader.storage.dbase;

import com.quavivex.android.greader.app.MyAndroidApplication;
import com.quavivex.android.greader.lib.utils.LogUtil;
import com.quavivex.android.greader.permanent.DbConfig;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;

import java.util.List;

public class AudioBookChapterDBHelper{
	private static AudioBookChapterDBHelper mDBHelper;
	private DbUtils mDbUtils = null;
	/**
	 * Runs when DbUtils opens the file with a version newer than the stored one. Any increase
	 * wipes every stored chapter row instead of migrating it, so chapter lists have to be written
	 * again afterwards.
	 */
	private DbUtils.DbUpgradeListener mDbUpgradeListener = new DbUtils.DbUpgradeListener() {
		@Override
		public void onUpgrade(DbUtils db, int oldVersion, int newVersion) {
			if(oldVersion<newVersion){
				//数据库更新时直接删除所有声音的章节信息
				LogUtil.v("xzy", "updatechapter");
				try {
					db.deleteAll(DBAudioChapterInfo.class);
				} catch (DbException e) {
					e.printStackTrace();
				}
			}
		}
	};
	
	private AudioBookChapterDBHelper(){
		// Version 8 is the newVersion the upgrade listener compares against, so raising it
		// triggers the chapter wipe above.
		mDbUtils = DbUtils.create(MyAndroidApplication.getInstance(), DbConfig.DB_DIR_SD_PATH, "TempCarsh.db", 8,mDbUpgradeListener);
		mDbUtils.configDebug(false);
	}
	
	/**
	 * Synchronized so that two threads calling at first use cannot each build a separate DbUtils
	 * on the same file.
	 */
	public static synchronized AudioBookChapterDBHelper getInstance(){
		if(mDBHelper==null){
			mDBHelper = new AudioBookChapterDBHelper();
		}
		return mDBHelper;
	}
	
	public <T> List<T> getFindAllData(Selector selector){
		List<T> dataList = null;
		try {
			dataList = mDbUtils.findAll(selector);
		} catch (DbException e) {
			e.printStackTrace();
		}
		return dataList;
	}
	
	public <T> T getFindFirstData(Selector selector){
		T data = null;
		try {
			data = mDbUtils.findFirst(selector);
		} catch (DbException e) {
			e.printStackTrace();
		}
		return data;
	}
	
	/**
	 * Inserts the entity and writes the generated id back into it, unlike saveOrUpdateDate, which
	 * inserts or replaces by the existing id.
	 */
	public void saveBindingIdData(Object entity){
		try {
			mDbUtils.saveBindingId(entity);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}
	public void saveOrUpdateDate(Object entity){
		try {
			mDbUtils.saveOrUpdate(entity);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}
	
	public void saveOrUpdateDataList(List<?> dataList){
		try {
			mDbUtils.saveOrUpdateAll(dataList);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Updates the row identified by the entity's id; when no propertyNames are given, DbUtils
	 * writes all mapped columns.
	 */
	public void updateData(Object entity, String... propertyNames){
		try {
			mDbUtils.update(entity, propertyNames);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}
	
	public void updateData(Object entity, WhereBuilder whereBuilder, String... propertyNames){
		try {
			mDbUtils.update(entity, whereBuilder, propertyNames);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}
	
	public void deleteData(Object entity){
		try {
			mDbUtils.delete(entity);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns every chapter row for the audioId in ascending chapterseno order, because the second
	 * orderBy argument false means not descending. Returns null on DbException.
	 */
	public List<DBAudioChapterInfo> getAudioChapterList(String audioId){
		Selector selector = Selector.from(DBAudioChapterInfo.class).where(DBAudioChapterInfo.COLUMN_AUDIO_ID, "=", audioId).orderBy(DBAudioChapterInfo.COLUMN_CHAPTER_SENO,false);
		return getAudioChapterList(selector);
	}
	
	private List<DBAudioChapterInfo> getAudioChapterList(Selector selector){
		List<DBAudioChapterInfo> dataList = null;
		try {
			dataList = mDbUtils.findAll(selector);
		} catch (DbException e) {
			e.printStackTrace();
		}
		return dataList;
	}
	
	/**
	 * Looks up one chapter by audioId plus chapterallindex. If several rows match, the first row
	 * the query returns wins, and null covers both no match and a failed query.
	 */
	public DBAudioChapterInfo getChapterInfoById(String audioId,String allIndex){
		Selector selector = Selector.from(DBAudioChapterInfo.class).where(DBAudioChapterInfo.COLUMN_AUDIO_ID, "=", audioId).and(DBAudioChapterInfo.COLUMN_CHAPTER_ALL_INDEX, "=", allIndex);
		List<DBAudioChapterInfo> dataBaseList = getAudioChapterList(selector);
		if(dataBaseList!=null&&dataBaseList.size()>0){
			return dataBaseList.get(0);
		}
		return null;
	}
	
	public void saveOrUpdateChapterInfo(DBAudioChapterInfo info){
		try {
			mDbUtils.saveOrUpdate(info);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * No where clause is passed, so the delete is not limited to any one audioId.
	 */
	public void deleteAllChapterInfo(){
		try {
			mDbUtils.delete(DBAudioChapterInfo.class,null);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}
}
