/*
 * Stores DownloadInfo records in "Download.db" under DbConfig.DB_DIR_SD_PATH through one DbUtils
 * handle shared by a lazily created singleton. Lookups are Selector chains on userId, contentId
 * and contentType. The book queries use contentType 3, the prose queries 1, and the audio queries
 * 2 together with downloadType 1. They all go through getDownloadList, which yields null on
 * DbException. backupDownloadList copies live HttpHandler states into the records before writing
 * them all back.
 */
package com.quavivex.android.greader.storage.dbase;

import com.quavivex.android.greader.app.MyAndroidApplication;
import com.quavivex.android.greader.permanent.DbConfig;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.http.HttpHandler;

import java.io.File;
import java.util.List;

public class DownloadDBHelper{
	private static DownloadDBHelper mDBHelper;
	private DbUtils mDbUtils = null;
	/**
	 * Version 1 with an empty listener, so a version bump would leave the existing rows and schema
	 * untouched.
	 */
	private DbUtils.DbUpgradeListener mDbUpgradeListener = new DbUtils.DbUpgradeListener() {
		@Override
		public void onUpgrade(DbUtils db, int oldVersion, int newVersion) {
		}
	};
	
	private DownloadDBHelper(){
		mDbUtils = DbUtils.create(MyAndroidApplication.getInstance(), DbConfig.DB_DIR_SD_PATH, "Download.db",1,mDbUpgradeListener);
		mDbUtils.configDebug(false);
	}
	
	public static synchronized DownloadDBHelper getInstance(){
		if(mDBHelper==null){
			mDBHelper = new DownloadDBHelper();
		}
		return mDBHelper;
	}
	
	/*********************************下载文件查询******************************************/
	public DownloadInfo getDownloadFile(String bookId,String userId,int contentType) {
		// General form of the book and prose lookups with contentType passed in; returns the first
		// matching row, or null for no match or a failed query.
		Selector selector = Selector.from(DownloadInfo.class)
				.where("contentId", "=", bookId)
				.and("userId", "=", userId)
				.and("contentType", "=", contentType);
		List<DownloadInfo> downloadInfoList = getDownloadList(selector);
		if(downloadInfoList!=null && !downloadInfoList.isEmpty()){
			return downloadInfoList.get(0);
		}
		return null;
	}

	/***************************************书籍相关操作*************************************************/
	public List<DownloadInfo> getBookAllDownloadList(){
		// Not filtered by user, so it returns contentType 3 rows for every userId in the table.
		Selector selector = Selector.from(DownloadInfo.class)
				.where("contentType", "=", 3);
		return getDownloadList(selector);
	}
	public void saveBookBindingId(DownloadInfo downloadInfo){
		saveBindingId(downloadInfo);
	}
	public DownloadInfo getBookDownloadFile(String bookId,String userId) {
		Selector selector = Selector.from(DownloadInfo.class)
				.where("contentId", "=", bookId)
				.and("userId", "=", userId)
				.and("contentType", "=", 3);
		List<DownloadInfo> downloadInfoList = getDownloadList(selector);
		if(downloadInfoList!=null && !downloadInfoList.isEmpty()){
			return downloadInfoList.get(0);
		}
		return null;
	}
	
	/***************************************散文相关操作*************************************************/
	public List<DownloadInfo> getProseAllDownloadList(){
		Selector selector = Selector.from(DownloadInfo.class)
				.where("contentType", "=", 1);
		return getDownloadList(selector);
	}
	public void saveProseBindingId(DownloadInfo downloadInfo){
		saveBindingId(downloadInfo);
	}
	public DownloadInfo getProseDownloadFile(String bookId,String userId) {
		Selector selector = Selector.from(DownloadInfo.class)
				.where("contentId", "=", bookId)
				.and("userId", "=", userId)
				.and("contentType", "=", 1);
		List<DownloadInfo> downloadInfoList = getDownloadList(selector);
		if(downloadInfoList!=null && !downloadInfoList.isEmpty()){
			return downloadInfoList.get(0);
		}
		return null;
	}
	/***************************************声音相关操作*************************************************/
	public DownloadInfo getAudioDownInfo(String audioId,String userId,String seno) {
		// The chapter is matched through the chapterId column using the seno string, and only
		// downloadType 1 rows count.
		Selector selector = Selector.from(DownloadInfo.class)
				.where("contentId", "=", audioId)
				.and("chapterId", "=", seno)
				.and("userId", "=", userId)
				.and("contentType", "=", 2)
				.and("downloadType", "=", 1);
		List<DownloadInfo> downloadList = getDownloadList(selector);
		if(downloadList!=null&&downloadList.size()>0){
			return downloadList.get(0);
		}
		return null;
	}
	
	public List<DownloadInfo> getAudioDownloadList(String userId){
		// Keeps only finished downloads by comparing states with
		// HttpHandler.State.SUCCESS.value(), newest downloadTime first. An empty result is
		// returned as null, so null means either no rows or a failed query.
		Selector selector = Selector.from(DownloadInfo.class)
				.where("userId", "=", userId)
				.and("states", "=", HttpHandler.State.SUCCESS.value())
				.and("contentType", "=", 2)
				.and("downloadType", "=", 1)
				.orderBy("downloadTime", true);//按照下载时间排序
		List<DownloadInfo> downloadList = getDownloadList(selector);
		if(downloadList!=null&&downloadList.size()>0){
			return downloadList;
		}
		return null;
	}
	
	public List<DownloadInfo> getAudioDownloadListByAudioId(String userId,String audioId){
		// Same filter as getAudioDownloadList narrowed to one audioId and sorted by chapterseno
		// ascending; an empty result also becomes null.
		Selector selector = Selector.from(DownloadInfo.class)
				.where("userId", "=", userId)
				.and("contentId", "=", audioId)
				.and("states", "=", HttpHandler.State.SUCCESS.value())
				.and("contentType", "=", 2)
				.and("downloadType", "=", 1)
				.orderBy("chapterseno", false);//按照章节顺序排序
		List<DownloadInfo> downloadList = getDownloadList(selector);
		if(downloadList!=null&&downloadList.size()>0){
			return downloadList;
		}
		return null;
	}
	
	/**
	 * A null list throws NullPointerException in the loop. Each record with an attached handler
	 * gets that handler's current state value written into states, so unfinished downloads are
	 * persisted with their live state. Records without a handler keep their stored states. The
	 * whole list is then written in one saveOrUpdateAll call.
	 */
	public void backupDownloadList(List<DownloadInfo> downloadInfoList){
		for (DownloadInfo downloadInfo : downloadInfoList) {
			HttpHandler<File> handler = downloadInfo.getHandler();
			if(handler!=null){
				downloadInfo.setStates(handler.getState().value());
			}
		}
		saveOrUpdateAll(downloadInfoList);
	}
	
	private List<DownloadInfo> getDownloadList(Selector selector){
		List<DownloadInfo> dataList = null;
		try {
			dataList = mDbUtils.findAll(selector);
		} catch (DbException e) {
			e.printStackTrace();
		}
		return dataList;
	}

	public List<DownloadInfo> getAllDownloadList(String userId) {
		Selector selector = Selector.from(DownloadInfo.class)
				.where("userId", "=", userId);
		return getDownloadList(selector);
	}

	public void saveBindingId(DownloadInfo downloadInfo) {
		try {
			mDbUtils.saveBindingId(downloadInfo);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Inserts or replaces by the record's id, whereas saveBindingId inserts and writes the new id
	 * back into the object.
	 */
	public void saveOrUpdate(DownloadInfo mDownloadInfo) {
		try {
			mDbUtils.saveOrUpdate(mDownloadInfo);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}
	
	public void saveOrUpdateAll(List<DownloadInfo> downloadInfoList){
		try {
			mDbUtils.saveOrUpdateAll(downloadInfoList);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	public void delete(DownloadInfo mDownloadInfo) {
		try {
			mDbUtils.delete(mDownloadInfo);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}
}
