/*
 * Adapts a parsed Catalog, a BookNoticeResponse or a ChapterInfo to CatalogEntry. Each accessor
 * reads or writes the first non-null source in a fixed order, and that order differs per property.
 * When no source applies, it falls back to null, 0, false or a local field. The static from*
 * methods wrap a list of one source type and set the initial checked state. They return null, not
 * an empty list, for null or empty input.
 */
package com.quavivex.android.greader.catalog;

import android.text.TextUtils;

import com.quavivex.android.greader.net.response.ChapterInfo;
import com.quavivex.android.greader.net.response.BookNoticeResponse;
import com.quavivex.android.greader.ui.reader.BookInfo;
import com.quavivex.lereader.core.bookformats.Catalog;

import java.util.ArrayList;
import java.util.List;

public class CatalogItem implements CatalogEntry{
	private Catalog catalog;
	private BookNoticeResponse responseCatalog;
	private ChapterInfo responseItem;
	/**
	 * Read only when there is no Catalog, although setPageIndex stores the value here in every
	 * case.
	 */
	private Integer pageIndex;
	/**
	 * For response-backed entries, this local flag is ORed with the response's own flag.
	 */
	private boolean checked;
	
	public CatalogItem(Catalog catalog,BookNoticeResponse responseCatalog){
		setCatalog(catalog);
		setResponseCatalog(responseCatalog);
	}
	public CatalogItem(ChapterInfo responseItem){
		setResponseItem(responseItem);
	}
	
	
	public void setCatalog(Catalog catalog) {
		this.catalog = catalog;
	}
	@Override
	public Catalog getCatalog() {
		return catalog;
	}

	
	public void setResponseCatalog(BookNoticeResponse responseCatalog) {
		this.responseCatalog = responseCatalog;
	}
	public void setResponseItem(ChapterInfo responseItem) {
		this.responseItem = responseItem;
	}
	/**
	 * A Catalog answers for itself. A response-backed entry counts as a label when its text or
	 * chapter title is empty.
	 */
	@Override
	public boolean hasLabel() {
		if(catalog != null){
			return catalog.hasLabel();
		}else if(responseCatalog != null){
			return TextUtils.isEmpty(responseCatalog.getText());
		}else if(responseItem != null){
			return TextUtils.isEmpty(responseItem.getChapterTitle());
		}
		return false;
	}
	@Override
	public void setHasLabel(boolean hasLabel) {
		if(catalog != null){
			catalog.setHasLabel(hasLabel);
		}
	}
	
	@Override
	public Catalog getParent() {
		return catalog != null ? catalog.getParent() : null;
	}
	@Override
	public void setParent(Catalog parent) {
		if(catalog != null){
			catalog.setParent(parent);
		}
	}
	
	/**
	 * Unlike most getters, this checks the response before the Catalog. A ChapterInfo supplies its
	 * sequence number, and with no source the result is 0.
	 */
	@Override
	public int getIndex() {
		if(responseCatalog != null){
			return responseCatalog.getIndex();
		}else if(catalog != null){
			return catalog.getIndex();
		}else if(responseItem != null){
			return responseItem.getChapterSeqNo();
		}
		return 0;
	}
	/**
	 * Writes only to the first source in the same order getIndex uses, so the value read back
	 * matches.
	 */
	@Override
	public void setIndex(int index) {
		if(responseCatalog != null){
			responseCatalog.setIndex(index);
		}else if(catalog != null){
			catalog.setIndex(index);
		}else if(responseItem != null){
			responseItem.setChapterSeqNo(index);
		}
	}
	
	@Override
	public String getHref() {
		if(catalog != null){
			return catalog.getHref();
		}else if(responseCatalog != null){
			return responseCatalog.getHref();
		}
		return null;
	}
	@Override
	public void setHref(String href) {
		if(catalog != null){
			catalog.setHref(href);
		}else if(responseCatalog != null){
			responseCatalog.setHref(href);
		}
	}
	
	/**
	 * When the Catalog text is empty, this falls through to the response text, or to the chapter
	 * title if there is no response.
	 */
	@Override
	public String getText() {
		if(catalog != null  && !TextUtils.isEmpty(catalog.getText())){
			return catalog.getText();
		}else if(responseCatalog != null){
			return responseCatalog.getText();
		}else if(responseItem != null){
			return responseItem.getChapterTitle();
		}
		return null;
	}
	@Override
	public void setText(String text) {
		if(catalog != null){
			catalog.setText(text);
		}
	}
	
	@Override
	public Integer getBgColor() {
		return catalog != null ? catalog.getBgColor() : null;
	}
	@Override
	public void setBgColor(Integer bgColor) {
		if(catalog != null){
			catalog.setBgColor(bgColor);
		}
	}
	
	@Override
	public Integer getTextColor() {
		return catalog != null ? catalog.getTextColor() : null;
	}
	@Override
	public void setTextColor(Integer textColor) {
		if(catalog != null){
			catalog.setTextColor(textColor);
		}
	}
	
	@Override
	public int getLayer() {
		return catalog != null ? catalog.getLayer() : 0 ;
	}
	@Override
	public void setLayer(int layer) {
		if(catalog != null){
			catalog.setLayer(layer);
		}
	}
	
	@Override
	public Integer getPageIndex() {
		return catalog != null ? catalog.getPageIndex() : pageIndex;
	}
	@Override
	public void setPageIndex(Integer pageIndex) {
		if(catalog != null){
			catalog.setPageIndex(pageIndex);
		}
		this.pageIndex = pageIndex;
	}
	
	/**
	 * Reports checked when the response flag is "1", when a ChapterInfo's isOrdered is 0, or when
	 * the local flag is set. For example, isOrdered 1 with the local flag false gives false.
	 */
	@Override
	public boolean isChecked() {
		if(responseCatalog != null){
			return "1".equals(responseCatalog.getCheckedFlag()) || checked;
		}else if(responseItem != null){
			return responseItem.getIsOrdered() == 0 || checked;
		}
		return checked;
	}
	/**
	 * Stores the inverse encoding in the source: true writes "1" or isOrdered 0, and false writes
	 * "0" or isOrdered 1. This keeps isChecked's OR consistent.
	 */
	@Override
	public void setChecked(boolean isChecked) {
		this.checked = isChecked;
		if(responseCatalog != null){
			responseCatalog.setCheckedFlag(isChecked ? "1" : "0");
		}else if(responseItem != null){
			responseItem.setIsOrdered(isChecked ? 0 : 1);
		}
	}
	
	@Override
	public String getSource() {
		return responseCatalog != null ? responseCatalog.getSource() : null;
	}
	
	
	@Override
	public int getLevel() {
		return responseItem != null ? responseItem.getVolumeAllIndex() : 0;
	}
	@Override
	public String getType() {
		return responseItem != null ? responseItem.getChapterAllIndex() : null;
	}

	/**
	 * Wraps each Catalog with no response, and bookInfo must be non-null. When the builder equals
	 * a fixed string, an entry starts checked only if its index equals Integer.MAX_VALUE, since no
	 * int is larger. Otherwise every entry starts unchecked.
	 */
	public static ArrayList<CatalogEntry> fromCatalogs(ArrayList<Catalog> catalogs,BookInfo bookInfo){
		ArrayList<CatalogEntry> results = null;
		if(catalogs != null && catalogs.size()>0){
			results = new ArrayList<CatalogEntry>();
			if("quavivex".equals(bookInfo.getBuilder())){
				for(int i = 0;i<catalogs.size();i++){
					Catalog catalog = catalogs.get(i);
					CatalogItem entry = new CatalogItem(catalog,null);
					entry.setChecked(catalog.getIndex() >= Integer.MAX_VALUE);
					results.add(entry);
				}
			}else{
				for(Catalog catalog : catalogs){
					CatalogItem entry = new CatalogItem(catalog,null);
					entry.setChecked(false);
					results.add(entry);
				}
			}
		}
		return results;
	}
	
	public static ArrayList<CatalogEntry> fromResponses(ArrayList<BookNoticeResponse> responses,BookInfo bookInfo){
		ArrayList<CatalogEntry> results = null;
		if(responses != null && responses.size()>0){
			results = new ArrayList<CatalogEntry>();
			// When bookType is "0", each response's flag is overwritten with "1" only for index
			// Integer.MAX_VALUE and "0" otherwise. Other books keep the flag the server sent.
			if(null != bookInfo && "0".equals(bookInfo.getBookType())){
				for(int i = 0;i<responses.size();i++){
					BookNoticeResponse response = responses.get(i);
					response.setCheckedFlag(response.getIndex() >= Integer.MAX_VALUE ? "1" : "0");
					CatalogItem entry = new CatalogItem(null,response);
					results.add(entry);
				}
			}else{
				for(BookNoticeResponse response : responses){
					CatalogItem entry = new CatalogItem(null,response);
					results.add(entry);
				}
			}
		}
		return results;
	}
	
	/**
	 * The initial checked state of these entries comes from each item's isOrdered value, and
	 * bookInfo is not read.
	 */
	public static ArrayList<CatalogEntry> fromItems(List<ChapterInfo> items,BookInfo bookInfo){
		ArrayList<CatalogEntry> results = null;
		if(items != null && items.size()>0){
			results = new ArrayList<CatalogEntry>();
			for(int i = 0;i<items.size();i++){
				ChapterInfo info = items.get(i);
				CatalogItem entry = new CatalogItem(info);
				results.add(entry);
			}
		}
		return results;
	}
}
