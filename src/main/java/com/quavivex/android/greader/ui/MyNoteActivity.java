/*
 * Shows the note groups (UserResource rows) of either the signed-in user or another user, and lets
 * the owner select rows and export them to an email address. onCreate injects views, builds the
 * adapter over the shared mNoteSources list, registers this activity as the listener of both
 * requests, and starts the list fetch. Because both requests report here, onPreLoad, onFail and
 * onPostLoad tell them apart by task id. The right button drives a two-step flow kept in EdioMode:
 * the first press shows checkboxes, and the second collects the selected ids and opens an email
 * dialog whose confirm starts the export. When the user returns from an opened row, onRestart
 * recounts that row's locally stored digests and then updates or removes it.
 */
package com.quavivex.android.greader.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quavivex.android.greader.R;
import com.quavivex.android.greader.account.AccountManager;
import com.quavivex.android.greader.adapter.MyNoteAdapter;
import com.quavivex.android.greader.http.task.HttpRequestTask;
import com.quavivex.android.greader.lib.utils.StringUtil;
import com.quavivex.android.greader.manager.BookDigestManager;
import com.quavivex.android.greader.net.response.StatusResponse;
import com.quavivex.android.greader.net.response.UserResource;
import com.quavivex.android.greader.request.IdTextSubmitRequest;
import com.quavivex.android.greader.request.StringAccountRequest;
import com.quavivex.android.greader.storage.dbase.digest.BookDigests;
import com.quavivex.android.greader.ui.base.BaseActivity;
import com.quavivex.android.greader.utils.DialogUtil;
import com.quavivex.android.greader.utils.EmailUtil;
import com.quavivex.android.greader.utils.ToastUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.util.TypeFaceEnum;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.List;

public class MyNoteActivity extends BaseActivity implements View.OnClickListener,HttpRequestTask.LoadListener{
	
	
	@ViewInject(typeface = TypeFaceEnum.HANYIQUANTANG, value = R.id.all_title_tv)
	private TextView all_title_tv;
	
	/**
	 * Intent extra key; a value of -1 under this key means the list belongs to the current user.
	 */
	private static final String OTHER_PERSON_USER_ID = "other_person_user_id";
	@ViewInject(R.id.my_note_lv)
	private ListView mNoteListLv;
	
	private List<UserResource> mNoteSources;
	private MyNoteAdapter mMyNoteAdapter;
	@ViewInject(R.id.loading_tip)
	private RelativeLayout loading_tip;
	private StringAccountRequest mMyNoteModel;
	private IdTextSubmitRequest mExportNoteModel;
	/**
	 * Position of the row last opened in NoteListActivity, or -1 when none; onRestart consumes it
	 * once and resets it.
	 */
	private int mClickPosition = -1;
	@ViewInject(R.id.select_all_ll)
	private LinearLayout mSelectAll;
	@ViewInject(R.id.select_all_line)
	private View mSelectAllLine;
	private int mOtherPersonUserId;
	/**
	 * View.GONE in browse mode and View.VISIBLE in selection mode; the same value goes to setMode,
	 * so the checkbox and select-all visibility follow it.
	 */
	private int EdioMode = View.GONE;
	@ViewInject(R.id.select_all_cb)
	private CheckBox select_all_cb;
	/**
	 * Mirrors the select-all checkbox so that taps on the row and on the title can flip it.
	 */
	private boolean isCheckAll = false;
	/**
	 * True while the email dialog is open, so a repeated right-button press does not stack a
	 * second dialog.
	 */
	private boolean isShowDialog = false;
	private Dialog dialog;
	@ViewInject(typeface = TypeFaceEnum.HANYIQUANTANG, value = R.id.tip_text)
	private TextView tip_text;

	/**
	 * Takes the box's own new checked state instead of flipping isCheckAll.
	 */
	@OnClick(2131362460)
	private void selecAllOnClick(View view) {
		CheckBox box = (CheckBox) view;
		isCheckAll = box.isChecked();
		mMyNoteAdapter.selectAll(box.isChecked());
	}

	public static void open(Context context){
		// -1 opens the current user's own notes.
		open(context, -1);
	}
	
	public static void open(Context context,int otherPersonUserId){
		Intent intent = new Intent(context,MyNoteActivity.class);
		intent.putExtra(OTHER_PERSON_USER_ID, otherPersonUserId);
		context.startActivity(intent);
	}
	
	@Override
	protected View newContentView(Bundle savedInstanceState) {
		View root = LayoutInflater.from(this).inflate(R.layout.my_note_layout, null,false);
		return root;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		// Must be read before initModel and startRequestData, because noteOwnerId and
		// isOtherPersonUser depend on it.
		mOtherPersonUserId = getIntent().getIntExtra(OTHER_PERSON_USER_ID, -1);
		initVar();
		initModel();
		startRequestData();
		// Only the owner gets the export button; another user's list is read-only.
		if(!isOtherPersonUser()){
			setLeftText(getString(R.string.my_note));
			setRightButtonEnabled(true);
			setRightButton("导出", -1);
		}else{
			setLeftText(getString(R.string.other_person_note));
		}
		mSelectAll.setOnClickListener(this);
		all_title_tv.setOnClickListener(this);
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
		if(!isOtherPersonUser()){
			// Re-queries the local digests of the opened row, because the note screen may have
			// changed them. Example: 3 digests left sets the count to 3; 0 removes the row.
			if(mClickPosition!=-1){
				UserResource userResource = mMyNoteAdapter.getNote(mClickPosition);
				if(userResource!=null){
					int size = findBookDigestsData(String.valueOf(userResource.getUserId()),String.valueOf(userResource.getResourceId()),userResource.getType()).size();
					if(size==0){
						mMyNoteAdapter.removeNote(mClickPosition);
					}else{
						userResource.setCountNum(size);
					}
					mMyNoteAdapter.notifyDataSetChanged();
				}
			}
			mClickPosition = -1;
			// A list emptied by that removal falls back to the no-data hint.
			if(mMyNoteAdapter!=null&&mMyNoteAdapter.getCount()==0){
				serNoDataHint();
			}
		}
	}
	
	private ArrayList<BookDigests> findBookDigestsData(String userId,String resourceId,int resourceType){
		return BookDigestManager.getInstance().getDigests(userId,resourceId, resourceType);
	}
	
	/**
	 * Both requests call back into this activity, so every callback has to compare task ids to
	 * know which one finished.
	 */
	private void initModel() {
		mMyNoteModel = new StringAccountRequest();
		mMyNoteModel.addCallback(this);
		mExportNoteModel = new IdTextSubmitRequest();
		mExportNoteModel.addCallback(this);
	}
	
	private void initVar(){
		mNoteSources = new ArrayList<UserResource>();
		mMyNoteAdapter = new MyNoteAdapter(this,mNoteSources);
		mNoteListLv.setAdapter(mMyNoteAdapter);
		
		mNoteListLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				UserResource userResource = mMyNoteAdapter.getNote(position);
				// In selection mode a tap flips the row's enabled flag, which serves as its
				// selection; otherwise the row opens and its position is remembered for onRestart.
				if(EdioMode == View.VISIBLE){
					if(userResource.isEnabled()){
						userResource.setEnabled(false);
					}else{
						userResource.setEnabled(true);
					}
					mMyNoteAdapter.notifyDataSetChanged();
				}else{
					if(userResource != null){
						mClickPosition = position;
						NoteListActivity.open(MyNoteActivity.this, userResource);
					}
				}
			}
		});
		
	}

	private String noteOwnerId(){
		return isOtherPersonUser()?String.valueOf(mOtherPersonUserId):AccountManager.getInstance().getCurrentUserId();
	}
	
	private boolean isOtherPersonUser(){
		String userId = AccountManager.getInstance().getCurrentUserId();
		// Example: with current user "42", an extra of 42 gives false (own notes) and an extra of
		// 7 gives true; -1 always gives false.
		return mOtherPersonUserId!=-1&&!userId.equals(String.valueOf(mOtherPersonUserId));
	}
	
	
	private void startRequestData(){
		mMyNoteModel.start(noteOwnerId());
	}
	
	@Override
	public boolean onStartFail(String resId, String msg, Object... params) {
		return false;
	}

	@Override
	public boolean onPreLoad(String taskId, Object... params) {
		// Only the list fetch uses the shared loading view; the export uses loading_tip.
		if(taskId.equals(mMyNoteModel.getTaskId())){
			showLoadView();
		}
		return false;
	}

	@Override
	public boolean onFail(Exception e, String resId, Object... params) {
		// A failed export hides its spinner and leaves selection mode just as success does, only
		// without the toast.
		if (resId.equals(mExportNoteModel.getTaskId())) {
			loading_tip.setVisibility(View.GONE);
			exportNote();
		}
		if(resId.equals(mMyNoteModel.getTaskId())){
			hideLoadView();
			// The retry action hides the retry view and sends the same list request again.
			showRetryView(new Runnable() {
				
				@Override
				public void run() {
					hideRetryView();
					startRequestData();
				}
			});
		}
		return false;
	}

	@Override
	public boolean onPostLoad(Object result, String taskId, boolean success,
			boolean isCache, Object... pagingTag) {
		// Runs for every task before success is checked.
		hideLoadView();
		if(success && result!=null){
			if(taskId.equals(mMyNoteModel.getTaskId())){
				@SuppressWarnings("unchecked")
				List<UserResource> sources = (List<UserResource>) result;
				if(sources.size()>0){
					// Appends to the list the adapter already wraps, so notifyDataSetChanged is
					// enough; an empty result shows the hint instead.
					mNoteSources.addAll(sources);
					mMyNoteAdapter.notifyDataSetChanged();
				}else{
					serNoDataHint();
				}
			}
			
			if(taskId.equals(mExportNoteModel.getTaskId())){
				// Shows the server's description whatever the status, then leaves selection mode.
				StatusResponse mStatusResponse = (StatusResponse) result;
				Toast.makeText(_this, mStatusResponse.getDesc(), Toast.LENGTH_LONG).show();
				loading_tip.setVisibility(View.GONE);
				exportNote();
			}
		}
		
		return false;
	}

	@Override
	public boolean onProgress(String resId, long current, long count,
			boolean success, Object... params) {
		return false;
	}

	@Override
	public void onRightBtnClick() {
		super.onRightBtnClick();
		// The first press enters selection mode; a press while selecting tries to export.
		if (EdioMode == View.GONE) {
			openSelection();
		} else {
			// An empty selection gives a toast instead of the dialog.
			String ids = mMyNoteAdapter.getSelectedIds();
			if (!StringUtil.isEmpty(ids)) {
				if (!isShowDialog)
					openEmailEdit(ids);
			} else {
				ToastUtil.showLongToast(_this, "请选择要导出的笔记！");
			}
		}
	}

	public void openSelection() {
		setRightButton("完成", -1);
		setMode(View.VISIBLE);
		EdioMode = View.VISIBLE;
	}

	/**
	 * One visibility value drives the select-all row, its divider and the adapter's checkboxes
	 * together.
	 */
	public void setMode(int mode) {
		mSelectAll.setVisibility(mode);
		mSelectAllLine.setVisibility(mode);
		mMyNoteAdapter.setCheckboxVisibility(mode);
	}
	
	/**
	 * Leaves selection mode: restores the button label, hides the checkboxes and clears every
	 * selection along with the select-all state. It runs after the export ends and on a back press
	 * while selecting.
	 */
	public void exportNote() {
		setRightButton("导出", -1);
		setMode(View.GONE);
		EdioMode = View.GONE;
		mMyNoteAdapter.selectAll(false);
		select_all_cb.setChecked(false);
		isCheckAll = false;
	}
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.select_all_ll:
			// Both cases flip select-all the same way and keep the checkbox, isCheckAll and the
			// adapter in step.
			if (!isCheckAll) {
				select_all_cb.setChecked(true);
				isCheckAll = true;
				mMyNoteAdapter.selectAll(isCheckAll);
			} else {
				select_all_cb.setChecked(false);
				isCheckAll = false;
				mMyNoteAdapter.selectAll(isCheckAll);
			}
			break;
		case R.id.all_title_tv:
			if (!isCheckAll) {
				select_all_cb.setChecked(true);
				isCheckAll = true;
				mMyNoteAdapter.selectAll(isCheckAll);
			} else {
				select_all_cb.setChecked(false);
				isCheckAll = false;
				mMyNoteAdapter.selectAll(isCheckAll);
			}
			break;
		}
	}
	
	/**
	 * The last address that passed validation in the confirm callback.
	 */
	private String exportEmail;
	
	private void openEmailEdit(final String ids) {
		isShowDialog = true;
		View contentView = LayoutInflater.from(this).inflate(
				R.layout.mine_nick_name_edit_layout, null);
		final EditText editText = (EditText) contentView
				.findViewById(R.id.edit_text_content);
		editText.addTextChangedListener(mTextWatcher);
		editText.setHint(R.string.input_email);
		editText.setTypeface(getHanyiFont());
		editText.setSelection(editText.getText().length());
		editText.setMaxLines(60);
		// Assigned before any text can change, because mTextWatcher dereferences ClearIV.
		ClearIV = (ImageView)contentView. findViewById(R.id.edit_text_clear);
		ClearIV.setVisibility(View.GONE);
		ClearIV.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				editText.setText("");

			}
		});
		// Cancel always dismisses; confirm dismisses only for a valid address, so isShowDialog is
		// cleared on both paths that close the dialog.
		dialog = DialogUtil.createPopupDialog(this, "导出", contentView, -1, -1,
				confirmClick(editText, ids), new DialogUtil.NegativeCallback() {
					@Override
					public void onCancel(View v) {
						dialog.dismiss();
						isShowDialog = false;
					}
				});
	}
	
	/* 清除文本的提示图标 */
    private ImageView ClearIV;

	/* 输入框文字监听器，控制清除图标的显示 */
	private TextWatcher mTextWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

			// A length of zero hides the clear icon, and any other length shows it.
			String temp = s.toString();
			if (temp.length() == 0) {
				ClearIV.setVisibility(View.GONE);
			}
			else if (temp.length() > 0) {
				ClearIV.setVisibility(View.VISIBLE);
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	};

	public DialogUtil.PositiveCallback confirmClick(final EditText editText,
			final String ids) {
		return new DialogUtil.PositiveCallback() {
			@Override
			public void onConfirm(View v) {
				// The input is trimmed; if it is empty or fails EmailUtil.isEmail, a toast is
				// shown and the dialog stays open.
				String inputEmail = editText.getText().toString().trim();
				if (TextUtils.isEmpty(inputEmail)) {
					ToastUtil.showLongToast(_this, "邮箱地址不能为空！");
				} else if (!EmailUtil.isEmail(inputEmail)) {
					ToastUtil.showLongToast(_this, "请输入正确的邮箱地址！");
				} else {
					dialog.dismiss();
					isShowDialog = false;
					exportEmail = inputEmail;
					// The export always runs under the current user id with the adapter's
					// selected-id string; loading_tip is hidden again in onPostLoad or onFail.
					mExportNoteModel.start(AccountManager
							.getInstance().getCurrentUserId(), exportEmail, ids);
					loading_tip.setVisibility(View.VISIBLE);
				}
			}
		};
	}
	
	@Override
	public void onLeftButtonClick() {
		// While selecting, back leaves selection mode instead of closing the screen.
		if(EdioMode == View.VISIBLE){
			exportNote();
		}else{
			super.onLeftButtonClick();
		}
	}
	
	/**
	 * The hint text depends on whose notes are shown.
	 */
	private void serNoDataHint(){
		if(isOtherPersonUser()){
			showCententTip(getResources().getString(R.string.other_digest_not_data_hint));
		}else{
			showCententTip(getResources().getString(R.string.digest_not_data_hint));
		}
		
	}
}
