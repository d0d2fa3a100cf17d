/*
 * Shows a paged list of the user's QuestionResponse entries with an edit mode for selecting and
 * deleting them. On activity creation it shows the loading layout, builds the adapter and
 * registers itself with the pull-to-refresh list and both requests. It then asks for the first 10
 * entries for the user id and tag. Reaching the end of the list calls onLoadNext, which asks for
 * 10 more starting at the current row count; loadingMore blocks another page request until a
 * result or failure clears it. barVisibility records edit mode and decides whether a tap opens the
 * detail screen or toggles that row's selection.
 */
package com.quavivex.android.greader.ui.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavivex.android.greader.R;
import com.quavivex.android.greader.account.AccountManager;
import com.quavivex.android.greader.adapter.SquareAdapter2;
import com.quavivex.android.greader.lib.utils.StringUtil;
import com.quavivex.android.greader.net.response.OperationResult;
import com.quavivex.android.greader.net.response.QuestionResponse;
import com.quavivex.android.greader.request.BookFeedbackRequest;
import com.quavivex.android.greader.request.StringPagedExtraRequest;
import com.quavivex.android.greader.http.task.HttpRequestTask;
import com.quavivex.android.greader.ui.QuestionDetailActivity;
import com.quavivex.android.greader.ui.reader.widgets.PullToRefreshListView;
import com.quavivex.android.greader.utils.DialogUtil;
import com.quavivex.android.greader.utils.ToastUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.util.TypeFaceEnum;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lidroid.xutils.view.annotation.event.OnItemClick;

import java.util.ArrayList;

public class CollectionTwoFragment extends Fragment implements
		HttpRequestTask.LoadListener,
		PullToRefreshListView.RefreshListener {
	@ViewInject(R.id.loading_layout)
	RelativeLayout loadingLayout;// 加载中
	@ViewInject(R.id.collect_two_gv)
	private GridView gridView;
	private SquareAdapter2 adapter;// listview填充适配器
	@ViewInject(R.id.collect_one_lv)
	private PullToRefreshListView listView;
	@ViewInject(R.id.select_all_ll)
	private LinearLayout selectAllLayout;// 全选，取消层
	@ViewInject(R.id.bottom_btn_ll)
	private LinearLayout bottomBtnLayout;
	@ViewInject(R.id.select_all_line)
	private View selectAllLine;
	@ViewInject(value = R.id.data_null_tip, typeface = TypeFaceEnum.HANYIQUANTANG)
	private TextView dataNullTip;// 提示文字
	@ViewInject(value = R.id.all_title_tv, typeface = TypeFaceEnum.HANYIQUANTANG)
	private TextView allTitleText; // 全选
	@ViewInject(value = R.id.btn_cancel, typeface = TypeFaceEnum.HANYIQUANTANG)
	private Button cancelButton; // 取消按钮
	@ViewInject(value = R.id.btn_del, typeface = TypeFaceEnum.HANYIQUANTANG)
	private Button deleteButton; // 删除按钮
	private Dialog dialog;//删除信息框
	private Context context;
	private int initialVisibility = View.GONE;//底部编辑框是否可见
	/**
	 * Both requests exist with the fragment, so initData can register this listener before any
	 * request starts.
	 */
	private StringPagedExtraRequest listRequest = new StringPagedExtraRequest();// 请求列表数据
	private BookFeedbackRequest deleteRequest = new BookFeedbackRequest();// 删除请求
	/**
	 * Mirrors the last value given to setBottomBarVisibility; GONE means normal mode, and any
	 * other value means edit mode in onItemClick.
	 */
	private int barVisibility = View.GONE;

	/**
	 * True from onLoadNext until the next onPostLoad or onFail; it also makes an empty page show a
	 * "no more" toast instead of the empty tip.
	 */
	private boolean loadingMore = false;
	/**
	 * Set only by the callback constructor, so every use checks it for null.
	 */
	BottomBarCallback callback;
	private String tag = null;
	private String userId;

	/** The system re-creates the fragment through this constructor; user and tag come from its arguments. */
	public CollectionTwoFragment() {
	}

	/**
	 * Puts the user id and tag into the arguments so onCreateView can restore them after the
	 * fragment is re-created.
	 */
	public CollectionTwoFragment(String userId, String tag) {
		super();
		this.userId = userId;
		this.tag = tag;
		Bundle args = new Bundle();
		args.putString("userId", userId);
		args.putString("tag", tag);
		setArguments(args);
	}

	/**
	 * Leaves userId and tag null, so list requests from such an instance pass null for both.
	 */
	public CollectionTwoFragment(BottomBarCallback callback) {
		this.callback = callback;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The callback-only constructor sets no arguments.
		if (getArguments() != null) {
			userId = getArguments().getString("userId");
			tag = getArguments().getString("tag");
		}
		View contentView = inflater.inflate(
				R.layout.mine_collection_one_layout, container, false);
		ViewUtils.inject(this, contentView);
		return contentView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		context = getActivity();
		// Unlike the book collection list there is no first-load guard: each call builds a new
		// adapter and requests the first page again.
		initData();
	}

	private void initData() {
		showLoadingView();
		adapter = new SquareAdapter2(getActivity(), false);
		adapter.setShowUnread(true);
		listView.setAdapter(adapter);
		listView.setHeaderFooterEnabled(false, true);
		listView.setOnRefreshListener(this);
		listRequest.addCallback(this);
		deleteRequest.addCallback(this);
		// Offset 0, 10 entries; onLoadNext uses the same page size.
		loadPage(0, 10);// 第一页，一页10条
	}

	/**
	 * 加载指定位置开始的列表数据
	 * 
	 * @param position 起始位置
	 * @param count 条数
	 */
	public void loadPage(int position, int count) {
		// position is a row offset, not a page number: with 10 rows already loaded the second
		// request starts at 10.
		listRequest.start(userId, position, count, tag);
	}

	private void showEmptyView() {
		dataNullTip.setVisibility(View.VISIBLE);
	}

	/**
	 * 列表点击事件，非编辑状态跳转到详情，编辑状态切换条目选中
	 */
	@OnItemClick(R.id.collect_one_lv)
	public void onItemClick(AdapterView<?> parent, final View view,
			final int position, long id) {

		// In normal mode a tap adds a view count to the row and opens its detail, with the user id
		// and id turned into strings; in edit mode it flips the row's selection.
		if (barVisibility == View.GONE) {
			adapter.addEyeCount(position);
			QuestionResponse square = adapter.getSquare(position);
			QuestionDetailActivity.open(getActivity(), "" + square.getUserId(), "" + square.getId());
		} else {
			//选中对应的条目复选框
			if (adapter.getSquare(position).isSelected()) {
				adapter.setItemChecked(position, false);
			} else {
				adapter.setItemChecked(position, true);
			}
		}
	}

	@OnClick(R.id.select_all_cbo)
	private void onSelectAllChanged(View v) {
		boolean selectAllFlag = ((CheckBox) v).isChecked();
		adapter.selectAll(selectAllFlag);
	}

	/** 设置下面的全选和取消 */
	public void setBottomBarVisibility(int visibility) {
		// Stored first so the next onItemClick already sees the new mode.
		this.barVisibility = visibility;
		selectAllLine.setVisibility(visibility);
		selectAllLayout.setVisibility(visibility);
		bottomBtnLayout.setVisibility(visibility);
		adapter.setCommentVisibility(visibility);
	}

	@Override
	public boolean onStartFail(String runnableid, String throwmsg,
			Object... valueDatas) {
		return false;
	}

	@Override
	public boolean onPreLoad(String runnableid, Object... valueDatas) {
		return false;
	}

	@Override
	public boolean onFail(Exception ex, String runnableid,
			Object... valueDatas) {
		// Ends the pull or load-more indicator and clears loadingMore, so a later onLoadNext can
		// try again after a failure.
		listView.refreshComplete();
		loadingMore = false;
		return false;
	}

	@OnClick(R.id.btn_cancel)
	private void onCancelClick(View v) {
		setBottomBarVisibility(View.GONE);
		if (callback != null) {
			callback.setBottomBarVisibility(View.GONE);
		}
	}

	/** 删除按钮点击事件 */
	@OnClick(R.id.btn_del)
	private void onDeleteClick(View v) {
		// The adapter returns the selection as one id string; an empty string means nothing is
		// selected.
		if (StringUtil.isEmpty(adapter.getSelectedIds())) {
			ToastUtil.showLongToast(getActivity(), "还没有选择哦！");
		} else {
			showDeleteDialog();
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public boolean onPostLoad(Object what, String taskId,
			boolean isLoadFromLocal, boolean isLoadError, Object... valueDatas) {
		// Hidden for every result, whether from the list or the delete.
		hideLoadingView();
		if (taskId.equals(listRequest.getTaskId())) {
			ArrayList<QuestionResponse> result = (ArrayList<QuestionResponse>) what;
			// A non-empty page makes the list visible again, in case an earlier empty result hid
			// it, and adds the rows.
			if (result != null && result.size() > 0) {
				listView.setVisibility(View.VISIBLE);
				adapter.addItems(result);
				adapter.notifyDataSetChanged();
			} else {
				// An empty page during load-more only shows a toast and keeps the current rows; an
				// empty first page shows the tip and hides the list.
				if (loadingMore) {
					ToastUtil.showLongToast(context, "没有更多了");
				} else {
					showEmptyView();
					listView.setVisibility(View.GONE);
				}
			}
		} else if (taskId.equals(deleteRequest.getTaskId())) {
			// A result above zero counts as success; zero or less shows a retry toast and keeps
			// the rows.
			if (((OperationResult) what).getResult() > 0) {
				adapter.removeSelected();
				ToastUtil.showLongToast(getActivity(), "删除成功");
				if (callback != null) {
					callback.setBottomBarVisibility(View.GONE);
				}
			}else{
				ToastUtil.showLongToast(getActivity(), "删除失败，请重试!");
			}
			// Whatever the outcome, an empty adapter shows the tip and leaves edit mode.
			if (adapter.getCount() <= 0) {
				showEmptyView();
				setBottomBarVisibility(View.GONE);
			}
		}
		// Runs after both kinds of result so the indicator stops and load-more can resume.
		listView.refreshComplete();
		loadingMore = false;
		return false;
	}

	@Override
	public boolean onProgress(String runnableid, long max, long current,
			boolean finised, Object... valueDatas) {
		return false;
	}

	// 显示删除对话框
	private void showDeleteDialog() {
		dialog = DialogUtil.createDialog((Activity)context, "", context.getString(R.string.select_del_confirm), R.string.btn_text_confirm, R.string.btn_text_cancel, new DialogUtil.PositiveCallback() {
			
			@Override
			public void onConfirm(View v) {
				// Sends the current account's user id rather than the userId field, together with
				// the selected id string and the fixed "sub" argument.
				deleteRequest.start(AccountManager.getInstance()
						.getCurrentUserId(), adapter.getSelectedIds(), "sub");
				dialog.dismiss();
			}
		}, new DialogUtil.NegativeCallback() {
			
			@Override
			public void onCancel(View v) {
				dialog.dismiss();
			}
		});
	}

	/** 加载 */
	private void showLoadingView() {
		loadingLayout.setVisibility(View.VISIBLE);
	}

	/** 隐藏加载 */
	private void hideLoadingView() {
		loadingLayout.setVisibility(View.GONE);
	}

	@Override
	public void onRefresh() {
	}

	@Override
	public void onLoadNext() {
		// The guard blocks overlapping page requests; for example, with 20 rows loaded it asks for
		// 10 rows starting at offset 20.
		if (!loadingMore) {
			loadPage(adapter.getCount(), 10);
			loadingMore = true;
		}
	}

	public interface BottomBarCallback {
		public void setBottomBarVisibility(int visibility);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public PullToRefreshListView.RefreshHolder loadheadRefreshLayout() {
		return null;
	}

	@Override
	public PullToRefreshListView.RefreshHolder loadFooterRefreshLayout() {
		return null;
	}

}
