/*
 * Fetches chapter lists in pages through GreaderApiClient: online chapters by the book's out-book
 * id, local catalogues by its book id. It keeps a running count of the items received from each
 * kind. Failures are swallowed and returned as null.
 */
package com.quavivex.android.greader.catalog;

import com.quavivex.android.greader.net.GreaderApiClient;
import com.quavivex.android.greader.net.error.ApiException;
import com.quavivex.android.greader.net.response.ChapterInfo;
import com.quavivex.android.greader.net.response.BookNoticeResponse;
import com.quavivex.android.greader.ui.reader.BookInfo;

import java.util.ArrayList;
import java.util.List;

public class CatalogLoader {
	/**
	 * A page size offered to callers; the load methods take their own pageSize.
	 */
	public static final int PAGE_SIZE = 1000;
	private BookInfo reader;
	private int localOffset;
	private int onlineOffset;
	
	public CatalogLoader(BookInfo reader){
		this.reader = reader;
	}
	public int getOnlineOffset() {
		return onlineOffset;
	}

	/**
	 * The caller supplies the offset. The counter only grows by the number of items returned and
	 * is never reset.
	 */
	public List<ChapterInfo> loadOnlineCatalogs(int offset,int pageSize){
		try {
			List<ChapterInfo> items = GreaderApiClient.getInstance().getOutChapters(reader.getOutBookId(), offset, pageSize);
			if(null != items){
				onlineOffset = Math.max(onlineOffset, onlineOffset + items.size());
				return items;
			}
		} catch (ApiException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	public int getLocalOffset() {
		return localOffset;
	}

	public ArrayList<BookNoticeResponse> loadLocalCatalogs(String bookId,int offset,int pageSize){
		try {
			ArrayList<BookNoticeResponse> catalogs = GreaderApiClient.getInstance().getCatalogues(reader.getBookId(),offset,pageSize);
			if(null != catalogs){
				localOffset = Math.max(localOffset, localOffset + catalogs.size());
				return catalogs;
			}
		} catch (Exception e) {
		}
		return null;
	}
}
