/*
 * Shows a book's chapter list and opens the reader at a tapped chapter. open packs the book fields
 * into intent extras, onCreate copies them into fields, and initModel starts one of two requests
 * chosen by the source tag. loadBookCatalogBack stores the returned list, closes the screen with a
 * toast when it is null or empty, and otherwise calls loadDataEnd. loadDataEnd converts the list
 * to CatalogEntry items through getData and binds a fresh adapter. The sort button reverses the
 * stored list in place and rebuilds the adapter the same way.
 */
package com.quavivex.android.greader.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.quavivex.android.greader.R;
import com.quavivex.android.greader.account.AccountManager;
import com.quavivex.android.greader.adapter.CatalogAdapter;
import com.quavivex.android.greader.catalog.CatalogEntry;
import com.quavivex.android.greader.catalog.CatalogItem;
import com.quavivex.android.greader.http.task.HttpRequestTask;
import com.quavivex.android.greader.net.response.BookNoticeResponse;
import com.quavivex.android.greader.net.response.ChapterInfo;
import com.quavivex.android.greader.request.BookDetailRequest;
import com.quavivex.android.greader.request.StringPagedBRequest;
import com.quavivex.android.greader.ui.base.BaseActivity;
import com.quavivex.android.greader.ui.reader.BookInfo;
import com.quavivex.android.greader.ui.reader.ReaderActivity;

import java.util.ArrayList;
import java.util.Collections;

/**
 * 书籍目录
 */
public class BookCatalogListActivity extends BaseActivity {
	/**
	 * Copied from the intent in initParams; the two ids choose what initModel requests, the name
	 * is the title, and all of them are passed to BookInfo when a chapter is opened.
	 */
	private String mContentId;
	private String mOutContentId;
	private int mCntindex;
	private String mContentName;
	/**
	 * BOOK_SOURCE_INTERFACE selects mBookCatalogModel and the BookNoticeResponse list; any other
	 * value selects the external request and the ChapterInfo list.
	 */
	private int mOutTag;
	private String mSerialProp;

	private int mStart;
	private int mCount;

	private CatalogAdapter catalogAdapter;

	private BookDetailRequest mBookCatalogModel;
	private StringPagedBRequest mOutCharpterInfoModel;

	/**
	 * Only the list for the current source is filled.
	 */
	private ArrayList<BookNoticeResponse> mBookCatalogList;
	private ArrayList<ChapterInfo> mOutBookCatalogList;

	public static final int BOOK_SOURCE_INTERFACE = 0;
	public static final int BOOK_SOURCE_EXTERNAL = 1;

	/**
	 * 打开目录
	 * 
	 * @param context
	 * @param contentId
	 * @param outContentId
	 * @param outContentIndex
	 * @param contentName
	 * @param outTag
	 */
	public static void open(Context context, String contentId,
			String outContentId, int outContentIndex, String contentName,
			int outTag, String isSeriaProp) {
		Intent intent = new Intent(context, BookCatalogListActivity.class);
		intent.putExtra("CONTENT_ID", contentId);
		intent.putExtra("OUT_CONTENT_ID", outContentId);
		intent.putExtra("OUT_CONTENT_INDEX", outContentIndex);
		intent.putExtra("CONTENT_NAME", contentName);
		intent.putExtra("OUT_TAG", outTag);
		intent.putExtra("IS_SERIAL_PROP", isSeriaProp);
		context.startActivity(intent);
	}

	@Override
	protected View newContentView(Bundle savedInstanceState) {
		return LayoutInflater.from(this).inflate(R.layout.book_catalog_layout, null);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initParams must run first, because the title and the request both read the fields it
		// sets.
		initParams(getIntent());
		initLayout();
		initVar();
		initView();
		initModel(mOutTag);
	}

	private void initParams(Intent intent) {
		mContentId = intent.getStringExtra("CONTENT_ID");
		mOutContentId = intent.getStringExtra("OUT_CONTENT_ID");
		mCntindex = intent.getIntExtra("OUT_CONTENT_INDEX", 0);
		mContentName = intent.getStringExtra("CONTENT_NAME");
		mOutTag = intent.getIntExtra("OUT_TAG", BOOK_SOURCE_INTERFACE);
		mSerialProp = intent.getStringExtra("IS_SERIAL_PROP");
	}

	private void initLayout() {
		super.setLeftText(mContentName);
		super.setRightButton(getString(R.string.title_sort), R.drawable.book_catalog_sort_selector);
		super.setRightButtonEnabled(true);
	}

	private void initVar() {
		mStart = 0;
		mCount = 0;
	}

	@Override
	public void onRightBtnClick() {
		// Reverses in place, so each tap flips the order again. If no data has arrived yet, both
		// lists are null and loadDataEnd shows an empty list.
		if (mOutTag == BOOK_SOURCE_INTERFACE && mBookCatalogList != null) {
			Collections.reverse(mBookCatalogList);
		} else if (mOutBookCatalogList != null) {
			Collections.reverse(mOutBookCatalogList);
		}
		loadDataEnd();
	}

	private void initView() {

	}

	/**
	 * Both requests are created even though only one is started, because onPostLoad calls getTaskId
	 * on both.
	 */
	private void initModel(int outtag) {
		mBookCatalogModel = new BookDetailRequest();
		mOutCharpterInfoModel = new StringPagedBRequest();
		// Both branches pass 0 and 1000 to start, and no later range is ever requested.
		if (outtag == BOOK_SOURCE_INTERFACE) {
			showLoadView();
			mBookCatalogModel.addCallback(loadBookCatalogBack);
			mBookCatalogModel
					.start(mContentId, 0, 1000);
		} else {
			showLoadView();
			mOutCharpterInfoModel.addCallback(loadBookCatalogBack);
			mOutCharpterInfoModel.start(mOutContentId, 0,
					1000);
		}
		showLoadView();
	}

	HttpRequestTask.LoadListener loadBookCatalogBack = new HttpRequestTask.LoadListener() {

		@Override
		public boolean onStartFail(String requestTag, String fault,
				Object... objects) {
			return false;
		}

		@Override
		public boolean onPreLoad(String requestTag, Object... objects) {
			return false;
		}

		@Override
		public boolean onProgress(String requestTag, long total, long current,
				boolean isUploading, Object... objects) {
			return false;
		}

		@Override
		public boolean onPostLoad(Object response, String requestTag,
				boolean success, boolean fail, Object... objects) {
			hideLoadView();
			if (success) {
				// The response is cast to the list type of whichever model's task id matches the
				// tag.
				if (mBookCatalogModel.getTaskId().equals(requestTag)) {

					mBookCatalogList = (ArrayList<BookNoticeResponse>) response;
					// A null or empty list counts as failure, and catalogGetFail closes the
					// screen.
					if (mBookCatalogList == null || mBookCatalogList.size() <= 0) {
						catalogGetFail();
					} else {
						loadDataEnd();
					}
				} else if (mOutCharpterInfoModel.getTaskId().equals(requestTag)) {

					mOutBookCatalogList = (ArrayList<ChapterInfo>) response;
					if (mOutBookCatalogList == null
							|| mOutBookCatalogList.size() <= 0) {
						catalogGetFail();
					} else {
						loadDataEnd();
					}
				}
				hideLoadView();
			}
			// Returns false even after the response has been handled.
			return false;
		}

		@Override
		public boolean onFail(Exception e, String requestTag, Object... objects) {
			// A failed request only hides the spinner; no message is shown and the screen stays
			// open with no list.
			hideLoadView();
			return false;
		}

	};

	public void loadDataEnd() {

		// A new adapter is built on each call instead of updating the old one, so it shows the
		// stored list in its current order after a reverse.
		ListView listView = (ListView) this.findViewById(R.id.BookCatalgList);
		catalogAdapter = new CatalogAdapter(this, getData());
		listView.setAdapter(catalogAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				CatalogEntry entry = (CatalogEntry) parent.getAdapter().getItem(
						position);
				if (entry != null) {
					gotoReaderBook(entry);
				}

			}
		});

	}

	/**
	 * Returns an empty list when the list for the current source is null or empty.
	 */
	private ArrayList<CatalogEntry> getData() {
		ArrayList<CatalogEntry> catalogList = new ArrayList<CatalogEntry>();
		if (mOutTag == BOOK_SOURCE_INTERFACE) {
			if (mBookCatalogList != null && mBookCatalogList.size() > 0) {
				catalogList = CatalogItem.fromResponses(mBookCatalogList, null);
			}
		} else {
			if (mOutBookCatalogList != null && mOutBookCatalogList.size() > 0) {
				catalogList = CatalogItem.fromItems(mOutBookCatalogList, (BookInfo) null);
			}
		}
		return catalogList;
	}

	/**
	 * 跳转阅读
	 * 
	 * @param entry
	 */
	private void gotoReaderBook(CatalogEntry entry) {
		// The branches differ only in the last BookInfo field, "1" for interface and "2" for
		// external. entry.getIndex() minus one is passed, so index 5 opens as 4.
		if (mOutTag == BOOK_SOURCE_INTERFACE) {
			ReaderActivity.open(
					this,
					BookInfo.fromFields(mContentId, mOutContentId, mCntindex,
							mSerialProp, AccountManager.getInstance().getCurrentUserId(), "1"),
					entry.getIndex() - 1, 0);
		} else {
			ReaderActivity.open(
					this,
					BookInfo.fromFields(mContentId, mOutContentId, mCntindex,
							mSerialProp, AccountManager.getInstance().getCurrentUserId(), "2"),
					entry.getIndex() - 1, 0);
		}
	}

	private void catalogGetFail() {
		Toast.makeText(this, R.string.book_get_book_catalog_fault,
				Toast.LENGTH_SHORT).show();
		// The screen closes after the toast, so the user never sees an empty catalog.
		finish();
	}

}
