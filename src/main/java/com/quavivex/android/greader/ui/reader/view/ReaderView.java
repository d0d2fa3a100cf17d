/*
 * Contract between the reading screen and a page-rendering view. It defines the status codes
 * `openBook` returns, the `ReaderListener` callbacks the view sends back to its host, and the
 * operations for lifecycle, layout, navigation, bookmarks, digests, text selection and chapter
 * purchase state.
 */
package com.quavivex.android.greader.ui.reader.view;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.quavivex.android.greader.catalog.CatalogEntry;
import com.quavivex.android.greader.storage.dbase.digest.BookDigestsSpan;
import com.quavivex.android.greader.storage.dbase.mark.BookMark;
import com.quavivex.android.greader.ui.reader.digest.BookDigestPanel;
import com.quavivex.android.greader.ui.reader.digest.DigestActionHost;

import java.util.ArrayList;
import java.util.List;

public interface ReaderView {

	/**
	 * Success is the only positive code, and each error below has its own negative value.
	 */
	public static final int STATUS_OK = 1;
	
	public static final int ERROR_UNKNOWN = -1;
	
	public static final int ERROR_NOT_FOUND = -2;
	
	public static final int ERROR_NO_NETWORK = -3;
	
	public static final int ERROR_PARSE = -4;

	public static final int ERROR_IO = -5;
	
	public static final int ERROR_LOCKED = -6;

	/**
	 * `PluginBookView.openBook` returns this when the format plugin cannot be opened for the
	 * book's path and key.
	 */
	public static final int ERROR_PLUGIN = -7;

	/**
	 * Callbacks from the view to its host. `PluginBookView` posts `onContentEmpty` to the UI
	 * thread after building each chapter's content, and it asks `checkNeedBuy` whenever a
	 * chapter's lock state is checked.
	 */
	public static interface ReaderListener {

		/** 内容为空 */
		public void onContentEmpty(boolean isEmpty, int currentChapter);

		/** 向下翻页时没有下一页内容通知 */
		public void onNotNextContent();

		/** 向上翻页时没有上一页内容通知 */
		public void onNotPreContent();

		public void onPageChange(int currentChapter, int pageIndex);

		public void onPageProgressChange(int currentChapter, int pageIndex);

		public void onLayoutProgressChange(int layoutChapter, int chapterSize);

		public void onChapterChange(ArrayList<CatalogEntry> chapterList);

		public void showLoadingDialog(int messageId);

		public void hideLoadingDialog();

		public void finishPage(String path);

		public String getExternalChapterContent(int chapterIndex);

		/**
		 * Receives the chapter index and the catalog entry's checked flag, and returns true when
		 * the chapter must be treated as locked.
		 */
		public boolean checkNeedBuy(int chapter, boolean loaded);

		public void setCebBookId(String blocksPath);

		/** 是否显示书签 */
		boolean hasShowBookMark(int chapterIndex, int pageIndex, int bookType);
	}

	public void setNightMode(int mode, boolean status);

	public void setFontSize(final int size);

	public void reset();

	public void saveInstance(Bundle outState);

	public void restoreState(Bundle state);

	public void onCreate(Bundle savedInstanceState);

    public void refresh();
    
    /**刷新页面布局*/
    public void refreshLayout();

	public boolean isReady();
	
	public boolean isLoaded();
	
	/** 是否 正在编辑页面 */
	boolean isEditing();

    public boolean isLoading();

	public void onStart();

	public void onPause();

	public void release();
	
	public boolean isPaused();

	/**
	 * @param decryptKey 解密密钥
	 */
	public int openBook(int currentChapter, int currentPageIndex, String decryptKey);
	
	public int getCurChapterIndex();

    public int getCurReadProgress();

    public CatalogEntry getCurrentCatalog();

	/** 获取当前页开始索引，与getCurPageLastIndex()可确定当前页文字索引区间 */
	public int getCurPageStartIndex();

	/** 获取当前页结束索引（不含），与getCurPageStartIndex()可确定当前页文字索引区间 */
	public int getCurPageLastIndex();

	/** 获取当前页文本内容 */
	public String getCurPageContent();
	
	/** 获取最大可读进度（指加载章节的进度） */
	public int getMaxReadProgress();

	public int getPageStart(int chapterIndex, int pageIndex);

	public int getPageOffset(int chapterIndex, int pageIndex);

	public void layoutPage(int startChapterIndex, int startPageIndex);

    /**
     * 到那一页
     */
    public void gotoPage(int pageIndex);

	public void gotoPosition(final int chapterIndex, final int chapterOffset, boolean force);

    public boolean hasNextChapter();
    
    public void showMenu();

    public boolean handleTouchEvent(MotionEvent event);

    public boolean handleTapEvent(MotionEvent event);

    /**
     * Returns whether the view consumed the long press.
     */
    public boolean handleLongPressEvent(MotionEvent event);

    /**
     * Returns whether the key event was consumed.
     */
    public boolean onKeyEvent(KeyEvent event);

    public View getContentView();

    public void setFullScreen(boolean isFull);

	public boolean isAtLastPage();
	
	public void nextPage();

	public void prevPage();
	
	/**以anchor 字符串传回 跳转*/
	public void jumpToAnchor(final int textDiv, final String anchor);

	public BookMark addBookMark(BookMark mark);

	public BookMark findBookMark(String cfi);

	/**
	 * Marks or unmarks one catalog entry in the view.
	 */
	public void setChapterSelected(CatalogEntry item, boolean selected);
	
	/**描述 :  获取目录列表 */
    public ArrayList<CatalogEntry> getChapterList();

    /**
     * Implementation-specific document object, typed as Object so each view can expose its own
     * model.
     */
    public Object getDocument();
    
	/** 获取当前已加载的章节进度 */
	int getLayoutChapterProgress();
	
	/** 获取已加载的章节数 */
	int getLayoutChapterMax();
	
	/** 清除缓存 */
	void clearCache();
	
	String getPageText(int chapterIndex,int pageIndex);
	
	/**
	 * 标记摘要
	 */
	void addDigest(BookDigestsSpan span);
	
	/**
	 * `start` and `end` give the digest's new text range within the view.
	 */
	void updateDigest(BookDigestsSpan span, int start, int end);
	/**
	 * 更新书签
	 */
	void updateBookMark(BookMark bookMark, boolean selected);

	boolean onTextSelect(MotionEvent event, DigestActionHost.PageEventListener listener);
	
	BookDigestPanel getTextSelectHandler();
	
	public void clearSelection();
	
	/**
	 * 更新章节购买状态
	 */
	void updateChapterBuyStates(List<Integer> buyChapters, boolean buySuccess);

	void setAutoScroll(int mAnmationProgressEveryFream, boolean pause);
}
