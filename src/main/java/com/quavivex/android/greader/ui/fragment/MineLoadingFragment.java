/*
 * Shows the active mp3 downloads held by the download manager, with a confirmed delete-all button
 * and one button that toggles between pausing every download and retrying failed ones. loadData
 * builds the adapter, registers a LoadingListener, fills the list once, and sets the toggle label.
 * The adapter then reports back: onEmpty switches to the empty state and onChanged relabels the
 * toggle. The flag allPaused is recomputed from downloadList through isAllCancelled before each
 * decision. When the network returns and no error layout is showing, everything is paused.
 */
package com.quavivex.android.greader.ui.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.quavivex.android.greader.R;
import com.quavivex.android.greader.account.AccountManager;
import com.quavivex.android.greader.adapter.MineLoadingAdapter;
import com.quavivex.android.greader.manager.download.DownloadService;
import com.quavivex.android.greader.manager.download.DownloadManager;
import com.quavivex.android.greader.storage.dbase.DownloadInfo;
import com.quavivex.android.greader.ui.base.BaseFragment;
import com.quavivex.android.greader.utils.DialogUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.util.TypeFaceEnum;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;

public class MineLoadingFragment extends BaseFragment{

	@ViewInject(R.id.mine_loading_lv)
	private ListView listView;
	@ViewInject(value = R.id.btn_all_delete,typeface = TypeFaceEnum.HANYIQUANTANG)
	private Button deleteAllButton;
	@ViewInject(value = R.id.btn_all_stop,typeface = TypeFaceEnum.HANYIQUANTANG)
	private Button stopAllButton;
	@ViewInject(value = R.id.data_null_tip,typeface = TypeFaceEnum.HANYIQUANTANG)
	private TextView emptyTip;
	
	private MineLoadingAdapter adapter;
	private Dialog confirmDialog;
	/**
	 * Set in loadData and used only to fetch the active download list.
	 */
	private DownloadManager downloadService;
    
	/**
	 * A snapshot taken in loadData; isAllCancelled reads item states from these objects.
	 */
	ArrayList<DownloadInfo> downloadList;
	
	/**
	 * Tracks what isAllCancelled last returned: true when no item in downloadList is CANCELLED.
	 */
	private boolean allPaused = true;
	
	MineLoadingAdapter.LoadingListener actionListener = new MineLoadingAdapter.LoadingListener() {
		
		@Override
		public void onEmpty() {
			showEmptyState();
		}
		
		@Override
		public void onChanged() {
			// Recomputes the flag from the list so the label matches the adapter's latest change.
			allPaused = isAllCancelled();
			if(allPaused){
				stopAllButton.setText("全部暂停");
			}else{
				stopAllButton.setText("全部继续");
			}
		}
	};
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.mine_loading_layout, container, false);
        
		ViewUtils.inject(this, root);
		return root;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		loadData();
	}
	
	@OnClick(R.id.btn_all_delete)
	public void onDeleteAllClick(View view){
		showDeleteConfirm();
	}
	
	@OnClick(R.id.btn_all_stop)
	public void onStopAllClick(View view){
		// Example: with three downloads and none CANCELLED the flag is true, so all are paused,
		// the label becomes "全部继续" and the flag is set to false. If any item is CANCELLED, the
		// failed ones are retried instead.
		allPaused = isAllCancelled();
		if(allPaused){
			adapter.pauseAll();
			stopAllButton.setText("全部继续");
			allPaused = false;
		}else{
			adapter.retryFailed();
			stopAllButton.setText("全部暂停");
			allPaused = true;
		}
	}
	
	private void loadData(){
		// Passes the application context rather than the fragment's own context.
		downloadService = DownloadService.getDownloadManager(context.getApplicationContext());
		adapter = new MineLoadingAdapter(context);
		// The listener is registered before items are added, so changes reported from the first
		// fill reach this fragment.
		adapter.setListener(actionListener);
		downloadList = (ArrayList<DownloadInfo>) downloadService.getActiveMp3Downloads();
		if(downloadList != null){
			// The controls are enabled before the size check. An empty, non-null list therefore
			// ends up disabled again through showEmptyState. With a null list the ListView gets no
			// adapter.
			hideEmptyState();
			adapter.addItems(downloadList);
			listView.setAdapter(adapter);
			adapter.notifyDataSetChanged();
			if(downloadList.size() <= 0){
				showEmptyState();
			}
		}else{
			showEmptyState();
		}
		allPaused = isAllCancelled();
		if(allPaused){
			stopAllButton.setText("全部暂停");
		}else{
			stopAllButton.setText("全部继续");
		}
	}
	
	/**
	 * Disables both bottom buttons and swaps their background, so neither action can run on an
	 * empty list.
	 */
	private void showEmptyState(){
		emptyTip.setVisibility(View.VISIBLE);
		deleteAllButton.setBackgroundResource(R.drawable.btn_edit_disable);
		deleteAllButton.setClickable(false);
		stopAllButton.setBackgroundResource(R.drawable.btn_edit_disable);
		stopAllButton.setClickable(false);
	}
	
	private void hideEmptyState(){
		emptyTip.setVisibility(View.GONE);
		deleteAllButton.setBackgroundResource(R.drawable.btn_bottom_select);
		deleteAllButton.setClickable(true);
		stopAllButton.setBackgroundResource(R.drawable.btn_bottom_select);
		stopAllButton.setClickable(true);
	}
	
	/**
	 * Returns false at the first CANCELLED item. It returns true for a null list, an empty list,
	 * or a list with no CANCELLED item.
	 */
	private boolean isAllCancelled(){
		if(downloadList != null){
			for (DownloadInfo downloadInfo : downloadList) {
				if(HttpHandler.State.valueOf(downloadInfo.getStates()) == HttpHandler.State.CANCELLED){
					return false;
				}
			}
			return true;
		}
		return true;
	}
	
	/**
	 * 显示删除对话框
	 */
	private void showDeleteConfirm() {
		// On confirm, every download in the adapter is removed before the dialog closes. Cancel
		// only closes it.
		confirmDialog = DialogUtil.createDialog(getActivity(), "",
				getResources().getString(R.string.load_del_confirm), -1, -1,
				new DialogUtil.PositiveCallback() {

					@Override
					public void onConfirm(View v) {
						adapter.removeAll();
						confirmDialog.dismiss();
					}
				}, new DialogUtil.NegativeCallback() {

					@Override
					public void onCancel(View v) {
						confirmDialog.dismiss();
					}
				});
	}
	
	private String getUserId() {
		return AccountManager.getInstance()
				.getCurrentUserId();
	}
	
	@Override
	protected void onNetworkAvailable(boolean errorLayoutShowing) {
		// When the error layout is not showing, all downloads are paused and the flag and label
		// are set to match, as in the pause branch of onStopAllClick.
		if(!errorLayoutShowing){
			adapter.pauseAll();
			stopAllButton.setText("全部继续");
			allPaused = false;
		}
	}
}
