/*
 * Lists the current user's downloaded audio items from the download database and lets them be
 * deleted in bulk. After the activity is created, initList builds the adapter and fills it once;
 * reload re-queries and replaces the rows. The screen has three states: a normal list, edit mode
 * with per-row checkboxes, select-all and delete, and an empty state whose edit button is
 * disabled. Deletion goes through a confirmation dialog; the delete callback works on the shared
 * adapter and falls back to the empty state when no rows remain.
 */
package com.quavivex.android.greader.ui.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.quavivex.android.greader.R;
import com.quavivex.android.greader.account.AccountManager;
import com.quavivex.android.greader.adapter.MineLoadedAdapter;
import com.quavivex.android.greader.storage.dbase.DownloadDBHelper;
import com.quavivex.android.greader.storage.dbase.DownloadInfo;
import com.quavivex.android.greader.ui.base.BaseFragment;
import com.quavivex.android.greader.utils.DialogUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.util.TypeFaceEnum;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lidroid.xutils.view.annotation.event.OnItemClick;

import java.util.ArrayList;

public class MineLoadedFragment extends BaseFragment {

	@ViewInject(R.id.mine_loaded_lv)
	private ListView listView;
	@ViewInject(R.id.select_all_ll)
	private LinearLayout selectAllLayout;
	@ViewInject(value = R.id.btn_edit, typeface = TypeFaceEnum.HANYIQUANTANG)
	private Button editButton;
	@ViewInject(value = R.id.btn_cancel, typeface = TypeFaceEnum.HANYIQUANTANG)
	private Button cancelButton;
	@ViewInject(value = R.id.btn_delete, typeface = TypeFaceEnum.HANYIQUANTANG)
	private Button deleteButton;
	@ViewInject(R.id.select_all_line)
	private View selectAllLine;
	@ViewInject(R.id.select_all_cb)
	private CheckBox selectAllCheckBox;
	@ViewInject(value = R.id.data_null_tip, typeface = TypeFaceEnum.HANYIQUANTANG)
	private TextView emptyTip;
	@ViewInject(value = R.id.all_title_tv, typeface = TypeFaceEnum.HANYIQUANTANG)
	private TextView titleView;

	/**
	 * Created in initList, so reload and getItemCount must only be called after onActivityCreated,
	 * or they dereference null.
	 */
	private MineLoadedAdapter adapter;
	/**
	 * Holds the most recently created dialog so both callbacks can dismiss it; each
	 * showDeleteConfirm call replaces it.
	 */
	private Dialog confirmDialog;

	private ArrayList<DownloadInfo> downloadedList;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.mine_loaded_layout, container,
				false);
		// Binds the @ViewInject fields and the @OnClick/@OnItemClick handlers against root, so
		// every view field is non-null by the time onActivityCreated runs.
		ViewUtils.inject(this, root);
		return root;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initList();
	}

	private void initList() {
		adapter = new MineLoadedAdapter(context);
		listView.setAdapter(adapter);
		// A null result takes the empty branch. A non-null but empty list takes the list branch,
		// which leaves the edit button enabled.
		downloadedList = (ArrayList<DownloadInfo>) DownloadDBHelper
				.getInstance().getAudioDownloadList(getUserId());
		if (downloadedList != null) {
			adapter.addItems(downloadedList);
			adapter.notifyDataSetChanged();
			showListState();
		} else {
			showEmptyState();
		}
	}

	public void reload() {
		downloadedList = (ArrayList<DownloadInfo>) DownloadDBHelper
				.getInstance().getAudioDownloadList(getUserId());
		if (downloadedList != null) {
			// Clearing before adding drops the rows from the earlier query. Without it, 3 shown
			// rows plus a fresh query of 4 could leave 7 rows.
			adapter.clear();
			adapter.addItems(downloadedList);
			adapter.notifyDataSetChanged();
			showListState();
		} else {
			adapter.clear();
			adapter.notifyDataSetChanged();
			showEmptyState();
		}
	}

	/**
	 * Counts rows in the adapter, not in downloadedList, so it reflects deletions made through the
	 * dialog.
	 */
	public int getItemCount() {
		return adapter.getCount();
	}

	/**
	 * showListState runs first to reset every control to normal mode. The two edit-button lines
	 * then override it. In the reverse order, showListState would re-enable the button.
	 */
	private void showEmptyState() {
		showListState();
		emptyTip.setVisibility(View.VISIBLE);
		editButton.setBackgroundResource(R.drawable.btn_edit_disable);
		editButton.setClickable(false);
	}

	private void showListState() {
		emptyTip.setVisibility(View.GONE);

		editButton.setVisibility(View.VISIBLE);
		editButton.setBackgroundResource(R.drawable.btn_bottom_select);
		editButton.setClickable(true);
		cancelButton.setVisibility(View.GONE);
		deleteButton.setVisibility(View.GONE);
		selectAllLayout.setVisibility(View.GONE);
		selectAllLine.setVisibility(View.GONE);

		// Hides the row checkboxes, so leaving edit mode also hides the selection marks.
		adapter.setCheckBoxVisibility(View.GONE);
	}

	/**
	 * Changes only visibility. Selection in the adapter and the select-all checkbox keep whatever
	 * state they had.
	 */
	private void showEditMode() {
		emptyTip.setVisibility(View.GONE);

		editButton.setVisibility(View.GONE);
		cancelButton.setVisibility(View.VISIBLE);
		deleteButton.setVisibility(View.VISIBLE);
		selectAllLayout.setVisibility(View.VISIBLE);
		selectAllLine.setVisibility(View.VISIBLE);

		adapter.setCheckBoxVisibility(View.VISIBLE);
	}

	@OnClick(R.id.btn_edit)
	private void onEditClick(View view) {
		showEditMode();
	}

	@OnClick(R.id.btn_cancel)
	private void onCancelClick(View view) {
		// Returns to normal mode without resetting selectAllCheckBox, so it shows its old state on
		// the next edit.
		showListState();
	}

	@OnClick(R.id.btn_delete)
	private void onDeleteClick(View view) {
		showDeleteConfirm();
	}

	@OnClick(R.id.select_all_ll)
	private void onSelectAllClick(View view) {
		// A tap on the surrounding layout does not toggle the box, so it is flipped by hand. Its
		// new state is then pushed to every row.
		if (selectAllCheckBox.isChecked()) {
			selectAllCheckBox.setChecked(false);
		} else {
			selectAllCheckBox.setChecked(true);
		}
		adapter.selectAll(selectAllCheckBox.isChecked());
	}

	@OnClick(R.id.select_all_cb)
	private void onItemCheckClick(View view) {
		// When the box itself is tapped, Android has already toggled it, so its current state is
		// the new one.
		CheckBox cb = (CheckBox) view;
		adapter.selectAll(cb.isChecked());
	}

	@OnItemClick(R.id.mine_loaded_lv)
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		adapter.getDownloadInfo(position);
	}

	private String getUserId() {
		return AccountManager.getInstance().getCurrentUserId();
	}

	/**
	 * 显示删除对话框
	 */
	private void showDeleteConfirm() {
		// The cast requires the fragment's context to be an Activity.
		confirmDialog = DialogUtil.createDialog((Activity) context, "",
				context.getString(R.string.select_del_confirm),
				R.string.btn_text_confirm, R.string.btn_text_cancel,
				new DialogUtil.PositiveCallback() {

					@Override
					public void onConfirm(View v) {
						// Deletes the checked rows. If none remain, the screen switches to the
						// empty state; otherwise it stays in edit mode. The dialog is dismissed
						// last in either case.
						adapter.deleteSelected();
						if (adapter.getCount() <= 0) {
							showEmptyState();
						}
						confirmDialog.dismiss();
					}
				}, new DialogUtil.NegativeCallback() {

					@Override
					public void onCancel(View v) {
						confirmDialog.dismiss();
					}
				});
	}
}
