/*
 * Lists the current user's visit history in an expandable list grouped by calendar day, loading it
 * eight records at a time from BookShelfRequest. Each successful page is appended to
 * mTempProwsingList, and the whole accumulated list is then rebuilt. orderBookMarkTime flattens it
 * into mSourceItems with a header marker (id -1) wherever the day changes, and getHistoryData
 * splits that into header items in fList and per-group child lists in list, the two maps the
 * adapter reads. mNextStart holds the offset of the next page and also acts as the first-page flag
 * for the loading, retry and empty-state views.
 */
package com.quavivex.android.greader.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ExpandableListView;

import com.quavivex.android.greader.R;
import com.quavivex.android.greader.account.AccountManager;
import com.quavivex.android.greader.adapter.BrowsingHistoryExpandableAdapter;
import com.quavivex.android.greader.lib.utils.DateUtil;
import com.quavivex.android.greader.net.response.VisitHistoryInfo;
import com.quavivex.android.greader.request.BookShelfRequest;
import com.quavivex.android.greader.http.task.HttpRequestTask;
import com.quavivex.android.greader.ui.base.BaseActivity;
import com.quavivex.android.greader.ui.reader.BookInfo;
import com.quavivex.android.greader.ui.reader.ProseReaderActivity;
import com.quavivex.android.greader.ui.reader.ReaderActivity;
import com.quavivex.android.greader.ui.reader.widgets.PullToRefreshExpandableListView;
import com.quavivex.android.greader.utils.ToastUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class BrowsingHistoryActivity extends BaseActivity implements
		PullToRefreshExpandableListView.OnRefreshListener {

	/**
	 * Scratch list for the records of the group being built in getHistoryData; it is copied into
	 * list whenever a group is closed.
	 */
	private List<VisitHistoryInfo> childrenItem = new ArrayList<VisitHistoryInfo>();
	/**
	 * Day header items keyed by group index 0..n-1. The adapter was given this same map, so
	 * getHistoryData clears and refills it in place rather than replacing it.
	 */
	private HashMap<Integer, VisitHistoryInfo> fList = new HashMap<Integer, VisitHistoryInfo>();
	private HashMap<Integer, VisitHistoryInfo> cList = new HashMap<Integer, VisitHistoryInfo>();
	/**
	 * Child records per group, keyed by the same index as fList: group k's header is fList.get(k)
	 * and its records are list.get(k).
	 */
	private ArrayMap<Integer, List<VisitHistoryInfo>> list = new ArrayMap<Integer, List<VisitHistoryInfo>>();

	/**
	 * Every raw record received so far across all pages, in arrival order; each rebuild starts
	 * from this whole list.
	 */
	private List<VisitHistoryInfo> mTempProwsingList;
	private BookShelfRequest mUserHistoryListModel = new BookShelfRequest();

	/**
	 * Offset for the next request, equal to the number of records received so far; 0 means no page
	 * has loaded yet.
	 */
	private int mNextStart = 0;

	private PullToRefreshExpandableListView expandableListView;
	private BrowsingHistoryExpandableAdapter mAdapter;
	/**
	 * Flattened rebuild output in which each header marker is followed by that day's records, for
	 * example H1, A, B, H2, C.
	 */
	private List<VisitHistoryInfo> mSourceItems;
	@ViewInject(R.id.browsing_line_view)
	private View browsing_line_view;

	private Integer cKey = 0;
	private Integer fKey = 0;
	private Integer nKey = 0;

	public static void open(Context context) {
		Intent intent = new Intent(context, BrowsingHistoryActivity.class);
		context.startActivity(intent);
	}

	@Override
	protected View newContentView(Bundle savedInstanceState) {
		return LayoutInflater.from(this).inflate(R.layout.browsing_history_lay,
				null);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setLeftText(getString(R.string.browsing_history));
		ViewUtils.inject(this);
		mTempProwsingList = new ArrayList<VisitHistoryInfo>();
		mSourceItems = new ArrayList<VisitHistoryInfo>();

		expandableListView = (PullToRefreshExpandableListView) findViewById(R.id.expendlist);
		expandableListView.setOnRefreshListener(this);
		// The header is disabled and the footer enabled, so only pulling up to load the next page
		// is active, which is why onRefresh is empty.
		expandableListView.setHeaderFooterEnabled(false, true);
		expandableListView.setGroupIndicator(null);
		expandableListView.setDivider(null);
		mAdapter = new BrowsingHistoryExpandableAdapter(this, fList, list);
		expandableListView.setAdapter(mAdapter);

		expandableListView
				.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

					@Override
					public boolean onGroupClick(ExpandableListView parent,
							View v, int groupPosition, long id) {
						VisitHistoryInfo parents = fList.get(groupPosition);
						parents.setEnabled(!parents.getEnabled());
						mAdapter.notifyDataSetChanged();
						// Returning false lets the list still expand or collapse the group after
						// the header's enabled flag is flipped.
						return false;
					}
				});
		expandableListView
				.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

					@Override
					public boolean onChildClick(ExpandableListView parent,
							View v, int groupPosition, int childPosition,
							long id) {
						VisitHistoryInfo info = list.get(groupPosition).get(
								childPosition);
						clickHistoryItem(info);
						return false;
					}
				});
		mUserHistoryListModel.addCallback(loadCallBack);
		loadData();
	}

	private void loadData() {
		// Only the first page shows the full-screen loading view; later pages rely on the list
		// footer.
		if (mNextStart == 0) {
			showLoadView();
		}
		// Requests 8 records from offset mNextStart for the current user; the results arrive in
		// loadCallBack.
		mUserHistoryListModel
				.start(Integer.valueOf(mNextStart), Integer.valueOf(8),
						AccountManager.getInstance().getCurrentUserId());
	}

	private void clickHistoryItem(VisitHistoryInfo historyInfo) {
		// Type 1 opens the prose reader and type 2 opens the audiobook info screen at the saved
		// chapter. Any other type opens ReaderActivity at the saved chapter and position.
		if (historyInfo.getObjType().intValue() == 1) {
			ProseReaderActivity.open(BrowsingHistoryActivity.this, historyInfo
					.getObjId());
		} else if (historyInfo.getObjType().intValue() == 2) {
			AudioBookInfoActivity.open(_this, historyInfo.getObjId(),
					historyInfo.getChapterId());
		} else {
			// fromOrderedBook gets "1" when the record has no out-source id and "2" when it has
			// one. chapterId goes through Integer.parseInt, so it must be a decimal number or a
			// NumberFormatException is thrown.
			if (TextUtils.isEmpty(historyInfo.getOutSourceId())) {
				BookInfo bookInfo = BookInfo.fromOrderedBook(historyInfo,
						currentUserId(), "1");
				ReaderActivity.open(_this, bookInfo,
						Integer.parseInt(historyInfo.getChapterId()),
						historyInfo.getPosition().intValue());
			} else {
				BookInfo bookInfo = BookInfo.fromOrderedBook(historyInfo,
						currentUserId(), "2");
				ReaderActivity.open(_this, bookInfo,
						Integer.parseInt(historyInfo.getChapterId()),
						historyInfo.getPosition().intValue());
			}
		}
	}

	private String currentUserId() {
		return AccountManager.getInstance().getCurrentUserId();
	}

	HttpRequestTask.LoadListener loadCallBack = new HttpRequestTask.LoadListener() {

		@Override
		public boolean onStartFail(String ver, String msg, Object... param) {
			if ("START_RESULT_NOT_NET".equals(msg)) {
				showNetSettingView();
			}
			return false;
		}

		@Override
		public boolean onPreLoad(String requestKey, Object... param) {
			return false;
		}

		@Override
		public boolean onFail(Exception exception, String requestKey,
				Object... param) {
			if (mNextStart == 0) {
				hideLoadView();
			}
			// Always ends the footer loading state, even for later pages where no retry view is
			// shown.
			expandableListView.refreshSuccess();
			if (mNextStart == 0) {
				// A retry view appears only when the first page fails. A failed later page leaves
				// the list and mNextStart as they were, so pulling again requests the same offset.
				showRetryView(new Runnable() {
					@Override
					public void run() {
						hideRetryView();
						loadData();
					}
				});
			}
			return false;
		}

		@Override
		public boolean onPostLoad(Object dataSource, String requestKey,
				boolean isLoadSuccss, boolean isCache, Object... param) {
			if (mNextStart == 0) {
				hideLoadView();
			}
			if (isLoadSuccss) {
				if (dataSource != null) {
					// Ignores results that carry any other task id.
					if (mUserHistoryListModel.getTaskId().equals(requestKey)) {
						ArrayList<VisitHistoryInfo> temp = (ArrayList<VisitHistoryInfo>) dataSource;
						if (temp != null && temp.size() > 0) {
							mTempProwsingList.addAll(temp);
							// The offset advances only after the rebuild, by the page size: with 8
							// records loaded and a page of 5 arriving, mNextStart goes from 8 to
							// 13.
							getHistoryData(mTempProwsingList);
							mNextStart = mNextStart + temp.size();
						} else {
							// An empty first page shows the no-history tip; an empty later page
							// means the end was reached and shows a toast instead.
							if (mNextStart == 0) {
								showCententTip(getResources().getString(
										R.string.browsing_history_data_null_tip));
							} else {
								if (temp.size() <= 0) {
									ToastUtil.showLongToast(_this, "已经到底了！");
								}
							}
						}
					}
				}
			}
			expandableListView.refreshSuccess();
			return false;
		}

		@Override
		public boolean onProgress(String requestKey, long current, long total,
				boolean isUpdate, Object... param) {
			return false;
		}
	};

	private void getHistoryData(List<VisitHistoryInfo> mTempProwsingList) {
		if (mNextStart == 0
				&& (mTempProwsingList == null || mTempProwsingList.size() == 0)) {
			browsing_line_view.setVisibility(View.GONE);
			showNoDataTipView();
		} else {
			browsing_line_view.setVisibility(View.VISIBLE);
			// Counts the flattened rows before the maps are cleared, one per group plus each of
			// its children; for example, 2 groups with 5 and 3 records give 10.
			int allPosition = fList.size();
			for (int i = 0; i < fList.size(); i++) {
				allPosition = allPosition + list.get(i).size();
			}
			// number of rows currently visible
			int ascending = 0;
			// Width of the visible range; for example, first position 2 and last position 8 give
			// 6.
			if (expandableListView.getLastVisiblePosition()
					- expandableListView.getFirstVisiblePosition() > 0) {
				ascending = expandableListView.getLastVisiblePosition()
						- expandableListView.getFirstVisiblePosition();
			}
			int prePosition = 0;
			if (allPosition > 0) {
				// Row to scroll to after the rebuild, so the view stays near the old end of the
				// list: with 10 rows and 6 visible it is row 4.
				prePosition = allPosition - ascending;
			}
			childrenItem.clear();
			fList.clear();
			cList.clear();
			list.clear();
			nKey = 0;
			cKey = 0;
			fKey = 0;
			orderBookMarkTime(mTempProwsingList);
			// A header marker starts a new group. A group's children are stored only when the next
			// header arrives, so group k's records land under key k, and the final group's
			// children are stored by the block after the loop.
			for (int i = 0; i < mSourceItems.size(); i++) {
				if (mSourceItems.get(i).getId().intValue() == -1) {
					fList.put(fKey, mSourceItems.get(i));
					fKey++;
					if (childrenItem.size() > 0) {
						List<VisitHistoryInfo> temps = new ArrayList<VisitHistoryInfo>();
						temps.addAll(childrenItem);
						list.put(nKey, temps);
						nKey++;
						cList.clear();
						childrenItem.clear();
						cKey = 0;
					}
				} else {
					cList.put(cKey, mSourceItems.get(i));
					cKey++;
					childrenItem.add(mSourceItems.get(i));
				}
			}
			if (childrenItem.size() > 0) {
				List<VisitHistoryInfo> temps = new ArrayList<VisitHistoryInfo>();
				temps.addAll(childrenItem);
				list.put(nKey, temps);
			}
			mAdapter.notifyDataSetChanged();
			for (int i = 0; i < fList.size(); i++) {
				// Every group is expanded after each rebuild.
				expandableListView.expandGroup(i);
			}
			expandableListView.setSelection(prePosition);
		}
	}

	/**
	 * Walks neighbouring pairs and adds a header before an item only when the previous pair was
	 * not on the same day. For A and B on one day and C on the next, i=0 adds H(A), A and i=1 adds
	 * B, then H(C), C as the last pair. Only adjacent items are compared, so a day that appears
	 * twice non-adjacently gets two headers.
	 */
	private void orderBookMarkTime(List<VisitHistoryInfo> mTempProwsingList) {
		mSourceItems.clear();
		if (mTempProwsingList != null && mTempProwsingList.size() > 0) {
			if (mTempProwsingList.size() > 1) {
				boolean hasTimeSign = false;
				for (int i = 0; i < mTempProwsingList.size() - 1; i++) {
					VisitHistoryInfo oInfo = mTempProwsingList.get(i).copy();
					VisitHistoryInfo nInfo = mTempProwsingList.get(i + 1)
							.copy();
					if (hasTimeSign == false) {
						createTimeMark(oInfo);
					}
					if (DateUtil.isSameDay(oInfo.getUpdateTime(),
							nInfo.getUpdateTime())) {
						hasTimeSign = true;
					} else {
						hasTimeSign = false;
					}

					setTimeAddData(oInfo);

					if (i + 1 == mTempProwsingList.size() - 1) {
						if (hasTimeSign == false) {
							createTimeMark(nInfo);
						}
						setTimeAddData(nInfo);
					}
				}
			} else {
				// A single record gets its own header followed by itself.
				VisitHistoryInfo oInfo = mTempProwsingList.get(0).copy();
				createTimeMark(oInfo);
				setTimeAddData(oInfo);
			}

		}
	}

	/**
	 * Stamps the item with the time part of its update time and appends it as a child row.
	 */
	private void setTimeAddData(VisitHistoryInfo info) {
		String strTime = DateUtil.getTimePart(info.getUpdateTime());
		info.setRecordTime(strTime);
		mSourceItems.add(info);
	}

	/**
	 * The marker row is recognised in getHistoryData by id -1; its record time holds the day
	 * string from DateUtil.getNowDate.
	 */
	private VisitHistoryInfo createTimeMark(VisitHistoryInfo info) {
		String strTime = DateUtil.getNowDate(info.getUpdateTime());
		VisitHistoryInfo mVisitHistoryInfo = new VisitHistoryInfo();
		mVisitHistoryInfo.setId(Integer.valueOf(-1));
		mVisitHistoryInfo.setRecordTime(strTime);
		mSourceItems.add(mVisitHistoryInfo);
		return mVisitHistoryInfo;
	}

	@Override
	public void onRefresh() {
	}

	@Override
	public void onLoadNext() {
		// A footer pull loads the page that starts at mNextStart.
		loadData();
	}

	@Override
	public PullToRefreshExpandableListView.RefreshHolder loadheadRefreshLayout() {
		return null;
	}

	@Override
	public PullToRefreshExpandableListView.RefreshHolder loadFooterRefreshLayout() {
		return null;
	}
}
