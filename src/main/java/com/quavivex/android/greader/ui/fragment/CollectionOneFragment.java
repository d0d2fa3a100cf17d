/*
 * Shows one category of the user's book collection in a pull-to-refresh list and lets the user
 * select books and delete them. On the first onActivityCreated it builds the adapter and starts
 * the list request for the callback's user id and this category. The host activity's loading view
 * stays up until the list result or a failure arrives. The list request and the delete request
 * both report to onPostLoad, which tells them apart by task id. Edit mode is the bottom bar of
 * select-all, cancel and delete; its visibility is also passed to the adapter's row checkboxes and
 * reported to the host through EditCallback.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavivex.android.greader.R;
import com.quavivex.android.greader.adapter.BookCollectionAdapter;
import com.quavivex.android.greader.net.response.MineCollectionInfo;
import com.quavivex.android.greader.net.response.OperationResult2;
import com.quavivex.android.greader.request.StringDeleteRequest;
import com.quavivex.android.greader.request.SubscribeRequest;
import com.quavivex.android.greader.http.task.HttpRequestTask;
import com.quavivex.android.greader.ui.MineCollectionActivity;
import com.quavivex.android.greader.ui.reader.widgets.PullToRefreshListView;
import com.quavivex.android.greader.utils.DialogUtil;
import com.quavivex.android.greader.utils.ToastUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.util.TypeFaceEnum;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lidroid.xutils.view.annotation.event.OnItemClick;

import java.util.ArrayList;
import java.util.HashMap;

public class CollectionOneFragment extends Fragment implements
		HttpRequestTask.LoadListener {
	@ViewInject(R.id.collect_one_lv)
	private PullToRefreshListView listView;// 书籍收藏列表

	private BookCollectionAdapter adapter;// listview填充适配器
	@ViewInject(R.id.select_all_ll)
	private LinearLayout selectAllLayout;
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
	private SubscribeRequest listRequest;// 请求订阅列表数据
	private StringDeleteRequest deleteRequest;//删除请求
	/**
	 * Starts true so the first onActivityCreated builds the adapter and starts the requests; later
	 * calls on the same instance reuse the adapter and its rows instead of requesting again.
	 */
	private boolean firstLoad = true;
	private int category;//分类
	/**
	 * Ids sent by the most recent delete; onPostLoad passes exactly these to
	 * adapter.removeSelectedBooks once the server reports success.
	 */
	private ArrayList<String> selectedNames;
	/**
	 * Set in initData; onFail and the list result use it to hide the loading view, so both rely on
	 * initData having run first.
	 */
	private MineCollectionActivity activity;
	private Dialog dialog;
	private Context context;
	/**
	 * Supplies the user id for the list request and receives bottom-bar changes; it must be set by
	 * the two-argument constructor or setEditCallback before onActivityCreated, because initData
	 * calls it directly.
	 */
	private EditCallback callback;

	/**
	 * The system re-creates the fragment through this constructor; the category comes from its
	 * arguments and the callback from MineCollectionActivity.onAttachFragment.
	 */
	public CollectionOneFragment() {
	}

	/**
	 * Stores the category both in the field and in the arguments, which onCreateView reads back,
	 * so the value survives re-creation through the empty constructor.
	 */
	public CollectionOneFragment(int category, EditCallback callbackParent) {
		super();
		this.category = category;
		this.callback = callbackParent;
		Bundle args = new Bundle();
		args.putInt("category", category);
		setArguments(args);
	}

	public void setEditCallback(EditCallback callback) {
		this.callback = callback;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Precondition: arguments holding a category must have been set, since the category is
		// read back from them here.
		category = getArguments().getInt("category");
		View contentView = inflater.inflate(
				R.layout.mine_collection_one_layout, container, false);
		// Fills the @ViewInject fields and binds the @OnClick and @OnItemClick methods against the
		// freshly inflated view, so no view field is usable before this line.
		ViewUtils.inject(this, contentView);
		return contentView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		context = getActivity();
		if (firstLoad) {//第一次加载
			initData();
			firstLoad = false;
		} else {
			// The view was inflated again but the adapter kept its rows, so an empty adapter has
			// to show the tip again here.
			if (adapter != null && adapter.getCount() <= 0) {
				showEmptyView();
			}
		}
		// Runs on both paths so the adapter, whether newly built or reused, is attached to the
		// list view of the current inflation.
		listView.setAdapter(adapter);
		listView.setHeaderFooterEnabled(false, true);
		adapter.notifyDataSetChanged();
	}
	
	/**
	 * 加载书籍收藏列表
	 */
	private void initData() {
		// The adapter exists before the request starts so onPostLoad always has something to add
		// rows to.
		adapter = new BookCollectionAdapter(getActivity(), category);
		listRequest = new SubscribeRequest();
		listRequest.addCallback(this);
		listRequest.start(callback.getUserId(), category);
		
		// Created and registered now but only started from the delete dialog's confirm button.
		deleteRequest = new StringDeleteRequest();
		deleteRequest.addCallback(this);
		
		activity = (MineCollectionActivity) getActivity();
		activity.showLoadView();
	}

	private void showEmptyView() {
		dataNullTip.setVisibility(View.VISIBLE);
		// An empty list also leaves edit mode by hiding the bottom bar and the row checkboxes.
		setBottomBarVisibility(View.GONE);
	}

	private void hideEmptyView() {
		dataNullTip.setVisibility(View.GONE);
	}

	@OnItemClick(R.id.collect_one_lv)
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
	}

	/** 取消按钮点击事件 */
	@OnClick(R.id.btn_cancel)
	private void onCancelClick(View v){
		// Hides this fragment's bar and tells the host so it can update its own edit state.
		setBottomBarVisibility(View.GONE);
		callback.setBottomBarVisibility(View.GONE);
	}
	/** 删除按钮点击事件 */
	@OnClick(R.id.btn_del)
	private void onDeleteClick(View v){
		// The dialog opens only when at least one book is selected; otherwise the user just sees a
		// toast.
		if (adapter.getSelectedBooks().size() > 0) {
			showDeleteDialog();
		} else {
			ToastUtil.showLongToast(context, "还没有选择哦！");
		}
	}
	/** 全选 */
	@OnClick(R.id.select_all_cbo)
	private void onCheckAllClick(View v){
		// The checkbox has already toggled when the click arrives, so isChecked gives the new
		// state for the adapter.
		boolean selectAllFlag = ((CheckBox) v).isChecked();
		adapter.selectAll(selectAllFlag);
	}
	// 显示删除对话框
	private void showDeleteDialog() {
		dialog = DialogUtil.createDialog((Activity) context, "", context.getString(R.string.select_del_confirm), R.string.btn_text_confirm, R.string.btn_text_cancel, new DialogUtil.PositiveCallback() {
			@Override
			public void onConfirm(View v) {
				// Builds a comma-terminated id list: selected ids 12 and 34 give "12,34," for the
				// request and ["12","34"] in selectedNames.
				ArrayList<HashMap<String, Object>> results = adapter
						.getSelectedBooks();
				// Replaced on every confirm so it always matches the ids sent by this delete.
				selectedNames = new ArrayList<String>();
				if (results.size() > 0) {
					String names = new String();
					for (int i = 0; i < results.size(); i++) {
						names += results.get(i).get("id").toString()
								+ ",";
						selectedNames.add(results.get(i).get("id").toString());
					}
					deleteRequest.start(names);
				}
				// The dialog closes whether or not a request was started.
				dialog.dismiss();
			}
		}, new DialogUtil.NegativeCallback() {
			
			@Override
			public void onCancel(View v) {
				dialog.dismiss();
			}
		});
	}

	/** 设置下面的全选和取消 */
	public void setBottomBarVisibility(int visibility) {
		// All three bar views change together, and the same value goes to the adapter so the row
		// checkboxes follow edit mode.
		selectAllLine.setVisibility(visibility);
		selectAllLayout.setVisibility(visibility);
		bottomBtnLayout.setVisibility(visibility);
		adapter.setCheckBoxVisibility(visibility);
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
		// Failure of either request hides the loading view.
		activity.hideLoadView();
		return false;
	}

	@SuppressWarnings("unchecked")
	@Override
	public boolean onPostLoad(Object what, String taskId, boolean isSuccess,
			boolean isLoadError, Object... valueDatas) {
		// Only results with isSuccess set are handled; any other result returns false
		// without touching the list.
		if(isSuccess){
			// Both requests share this listener, so the task id decides which result this is.
			if (taskId.equals(listRequest.getTaskId())) {
				ArrayList<MineCollectionInfo> result = (ArrayList<MineCollectionInfo>) what;
				if (result != null && result.size() > 0) {
					adapter.addBooks(result);
					adapter.notifyDataSetChanged();
				} else {
					showEmptyView();
				}
				// Hidden whether or not rows came back.
				activity.hideLoadView();
			}
			if(taskId.equals(deleteRequest.getTaskId())){
				// Only a positive result removes the rows and ends edit mode through the callback;
				// the empty check below runs either way, so deleting the last books shows the tip
				// and hides the bar.
				if (((OperationResult2)what).isResultPositive()) {
					adapter.removeSelectedBooks(selectedNames);
					callback.setBottomBarVisibility(View.GONE);
					ToastUtil.showLongToast(getActivity(), "删除成功");
				}
				if (adapter.getCount() <= 0) {
					showEmptyView();
				}
			}
		}
		return false;
	}

	@Override
	public boolean onProgress(String runnableid, long max, long current,
			boolean finised, Object... valueDatas) {
		return false;
	}
	
	/**
	 * Implemented by the host: gives the user id for the list request and receives bottom-bar
	 * visibility changes.
	 */
	public interface EditCallback{
		void setBottomBarVisibility(int visibility);
		void onSelectionReset();
		public String getUserId();
	}
}
