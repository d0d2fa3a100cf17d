/*
 * Stores one past search term as a row of search_history, with the row id inherited from DBaseDao.
 */
package com.quavivex.android.greader.storage.dbase;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Table;

/**
 * 搜索历史
 */
@Table(name = "search_history")
public class SearchHistoryInfo extends DBaseDao {
	@Column(column = "searchWord")
	private String searchWord;

	/**
	 * Builds an unsaved entry for the term, so its id stays 0 until the row is stored. It does not
	 * check for null, empty or repeated terms.
	 */
	public static SearchHistoryInfo getStruct(String searchWord) {
		SearchHistoryInfo info = new SearchHistoryInfo();
		info.setSearchWord(searchWord);
		return info;
	}

	public String getSearchWord() {
		return searchWord;
	}

	public void setSearchWord(String searchWord) {
		this.searchWord = searchWord;
	}
}
