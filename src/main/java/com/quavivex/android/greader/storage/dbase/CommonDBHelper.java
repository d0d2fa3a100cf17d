/*
 * Manages "Common.db" under DbConfig.DB_DIR_PATH through one DbUtils handle held by a lazily
 * created singleton. Generic wrappers around DbUtils catch DbException and fall back to null or a
 * no-op. The grouped sections for search history, share accounts, user info and score records
 * build Selectors or WhereBuilders and route through those wrappers. The upgrade listener patches
 * user_info_record with extra columns, using contains() to skip columns that already seem present.
 */
package com.quavivex.android.greader.storage.dbase;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.quavivex.android.greader.account.AccountManager;
import com.quavivex.android.greader.app.MyAndroidApplication;
import com.quavivex.android.greader.permanent.DbConfig;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.ArrayList;
import java.util.List;

public class CommonDBHelper {
	private static CommonDBHelper mDBHelper;
	private DbUtils mDbUtils = null;
	private DbUtils.DbUpgradeListener mDbUpgradeListener = new DbUtils.DbUpgradeListener() {
		@Override
		public void onUpgrade(DbUtils db, int oldVersion, int newVersion) {
			// When upgrading from version 3 or lower, adds attentionNum, beAttentionNum and
			// totalScore to user_info_record, each only if contains() does not already report it.
			// A DbException stops the remaining ALTERs and is only printed.
			if(oldVersion<=3){
				try {
					SQLiteDatabase dataBase = db.getDatabase();
					//积分用户信息
					if (!contains(dataBase, "user_info_record", "attentionNum")) {
						db.execNonQuery("ALTER TABLE user_info_record ADD COLUMN attentionNum INTEGER;");
					}
					if (!contains(dataBase, "user_info_record", "beAttentionNum")) {
						db.execNonQuery("ALTER TABLE user_info_record ADD COLUMN beAttentionNum INTEGER;");
					}
					if (!contains(dataBase, "user_info_record", "totalScore")) {
						db.execNonQuery("ALTER TABLE user_info_record ADD COLUMN totalScore INTEGER;");
					}
				} catch (DbException e) {
					e.printStackTrace();
				}
			}
		}
	};
	
	/**
	 * Searches sqlite_master for an entry named tabName whose stored CREATE SQL contains the
	 * column text anywhere, using a LIKE '%column%' substring match rather than a parsed column
	 * list. Any exception is swallowed and yields false, which makes the upgrade attempt the
	 * ALTER.
	 */
	public boolean contains(SQLiteDatabase database,String tabName,String column){
		boolean result = false;
		try {
			Cursor cursor =null;
			cursor  = database.rawQuery("select * from sqlite_master where name = ? and sql like ?", new String[]{tabName , "%" + column + "%"});   
			if (null != cursor ) {
				if (cursor.moveToFirst()) {
					result= true;
				}
				cursor.close();
			}
		} catch (Exception e) {
		}
		return result;
	}
	private CommonDBHelper(){
		// Database version 3; the listener's oldVersion<=3 check is written against this number.
		mDbUtils = DbUtils.create(MyAndroidApplication.getInstance(), DbConfig.DB_DIR_PATH, "Common.db", 3,mDbUpgradeListener);
		mDbUtils.configDebug(false);
	}
	
	public static synchronized CommonDBHelper getInstance(){
		if(mDBHelper==null){
			mDBHelper = new CommonDBHelper();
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
	
	public void saveBindingIdData(Object entity){
		try {
			mDbUtils.saveBindingId(entity);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Inserts each element and writes its generated id back into it, the list form of
	 * saveBindingIdData.
	 */
	public void saveBindingIdAllData(List<?> dataList){
			try {
				mDbUtils.saveBindingIdAll(dataList);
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
	
	public void updateData(Object entity, String... propertyNames){
		try {
			mDbUtils.update(entity, propertyNames);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Updates every row matched by whereBuilder rather than the row with the entity's id; with no
	 * propertyNames, all mapped columns are written.
	 */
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
	 * Deletes all rows of entityType that match whereBuilder, without needing a loaded entity.
	 */
	public void deleteData(Class<?> entityType, WhereBuilder whereBuilder){
		try {
			mDbUtils.delete(entityType,whereBuilder);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}
	/************************搜索历史相关操作*****************************************/
	public List<SearchHistoryInfo> getAllHistoryInfoList(){
		Selector selector = Selector.from(SearchHistoryInfo.class);
		return getSearchHistoryInfoList(selector);
	}
	
	public List<SearchHistoryInfo> getTopFourHistoryInfoList(){
		// orderBy("id", true) sorts descending, so limit(4) keeps the four rows with the highest
		// ids.
		Selector selector = Selector.from(SearchHistoryInfo.class).orderBy("id", true).limit(4);
		return getSearchHistoryInfoList(selector);
	}
	
	
	private List<SearchHistoryInfo> getSearchHistoryInfoList(Selector selector){
		return getFindAllData(selector);
	}
	
	/**
	 * Only the four rows from getTopFourHistoryInfoList are checked, so a word sitting fifth or
	 * further back reports false. The comparison is exact and case-sensitive, rows with an empty
	 * word are skipped, and a null searchWord never matches.
	 */
	public boolean isExistsSearchWord(String searchWord){
		boolean isExists = false;
		List<SearchHistoryInfo> historyInfoList = getTopFourHistoryInfoList();
		if(historyInfoList!=null&&historyInfoList.size()>0){
			for (SearchHistoryInfo searchHistoryInfo : historyInfoList) {
				if(!TextUtils.isEmpty(searchHistoryInfo.getSearchWord())){
					if(searchHistoryInfo.getSearchWord().equals(searchWord)){
						isExists = true;
						break;
					}
				}
			}
		}
		
		return isExists;
	}
	public void saveBindingId(SearchHistoryInfo historyInfo){
		saveBindingIdData(historyInfo);
	}
	public void saveOrUpdate(SearchHistoryInfo historyInfo){
		saveOrUpdateDate(historyInfo);
	}
	
	public void saveOrUpdateAll(List<SearchHistoryInfo> historyInfoList){
		saveOrUpdateDataList(historyInfoList);
	}
	
	public void delete(SearchHistoryInfo historyInfo){
		deleteData(historyInfo);
	}
	
	/************************分享相关操作*****************************************/
	public void savaOrUpdateShare(ShareAccountInfo info) {
		saveOrUpdateDate(info);
	}
	
	public List<ShareAccountInfo> getShareSyncList(){
		// Returns only accounts that are both bound and marked to sync; null on DbException.
		Selector selector = Selector.from(ShareAccountInfo.class).where(ShareAccountInfo.COLUMN_IS_BIND, "=", true).and(ShareAccountInfo.COLUMN_ISSYNCSHARE, "=", true);
		return getFindAllData(selector);
	}
	
	public List<ShareAccountInfo> getShareBindList(){
		Selector selector = Selector.from(ShareAccountInfo.class);
		return getFindAllData(selector);
	}
	
	public ShareAccountInfo getSharePlatform(SHARE_MEDIA platform){
		// Platforms are stored as SHARE_MEDIA ordinals, so the query compares against
		// platform.ordinal(). A null platform throws before any query runs.
		Selector selector = Selector.from(ShareAccountInfo.class).where(ShareAccountInfo.COLUMN_PLATFORM, "=", platform.ordinal());
		return getFindFirstData(selector);
	}
	
	public void updateShareInfo(ShareAccountInfo info) {
		// Calls the varargs updateData with no property names, so the row with this entity's id is
		// rewritten in all mapped columns.
		updateData(info);
	}

	/************************个人信息相关接口**********************************/
	public long setUserInfo(UserInfo userInfo) {
		// Upserts by userId: an existing row is updated through a WhereBuilder on userId,
		// otherwise the object is inserted and receives its generated id. Both branches return 1
		// whether or not the DbUtils call succeeded.
		UserInfo dbUserInfo = getUserInfo(String.valueOf(userInfo.getUserId()));
		if(dbUserInfo!=null){
			updateData(userInfo, WhereBuilder.b("userId", "=", userInfo.getUserId()));
			return 1;
		}else{
			saveBindingIdData(userInfo);
			return 1;
		}
	}

	public UserInfo getUserInfo(String account) {
		// Empty accounts and accounts that AccountManager.isDefaultUser accepts are never looked
		// up and yield null.
		if(!TextUtils.isEmpty(account)&&!AccountManager.isDefaultUser(account)){
			Selector selector = Selector.from(UserInfo.class).where("userId", "=", account);
			return getFindFirstData(selector);
		}
		return null;
	}
	
	/************************积分记录*****************************************/
	/**
	 * 保存该记录
	 * @param info 
	 */
	public void saveRecord(UserScoreInfo info){
		if(info!=null){
			saveBindingIdData(info);
		}
	}
	
	/**
	 * 保存记录列表
	 * @param dataList 
	 */
	public void saveRecordList(List<UserScoreInfo> dataList){
		if(dataList!=null&&dataList.size()>0){
			saveBindingIdAllData(dataList);
		}
	}
	
	/**
	 * 获取用户的积分记录
	 * @param userId 用户Id
	 * @return
	 */
	public List<UserScoreInfo> getRecordList(String userId){
		// Starts as an empty list so that an empty userId gives an empty list. The query itself
		// can still return null on DbException.
		List<UserScoreInfo> dataList = new ArrayList<UserScoreInfo>();
		if(!TextUtils.isEmpty(userId)){
			dataList = getFindAllData(Selector.from(UserScoreInfo.class).where("user_id", "=", userId));
		}
		return dataList;
	}
	
	/**
	 * 从记录中删除该项(通过userId和date匹配记录)
	 * @param info
	 */
	public void deleteRecord(UserScoreInfo info){
		if(info!=null){
			// Matches on user_id and date only, so every record of that user with the same record
			// time is deleted, not just this instance.
			WhereBuilder whereBuilder = WhereBuilder.b("user_id", "=", info.getUserId())
					.and("date", "=", info.getRecordTime());
			deleteData(UserScoreInfo.class,whereBuilder);
		}
	}
}
