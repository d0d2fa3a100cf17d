/*
 * Lets the user change their nickname. initData copies the current user from AccountManager and
 * fills the field; the title-bar save button checks the trimmed text and, if it passes, sets it on
 * the copy and sends it with updateProfileAsync. The result comes back through the
 * IaccountObserver registered in onCreate and removed in onDestroy: a returned user means success
 * and the screen closes, while null means failure and the copy is refreshed from the current user.
 */
package com.quavivex.android.greader.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;

import com.quavivex.android.greader.R;
import com.quavivex.android.greader.account.AccountManager;
import com.quavivex.android.greader.account.IaccountObserver;
import com.quavivex.android.greader.lib.utils.StringUtil;
import com.quavivex.android.greader.storage.dbase.UserInfo;
import com.quavivex.android.greader.ui.base.BaseActivity;
import com.quavivex.android.greader.utils.ToastUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.util.TypeFaceEnum;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

public class UpdateNickNameActivity extends BaseActivity {
	@ViewInject(typeface = TypeFaceEnum.HANYIQUANTANG, value = R.id.nickname_et)
	private EditText nickname_et;
	/**
	 * Clone of the current user, edited here and sent to the account manager; it is null when
	 * there is no current user, and updateUserNickName then returns without saving.
	 */
	private UserInfo mUserInfo;
	
	@ViewInject(R.id.edit_text_clear)
	private ImageView edit_text_clear;
	
	@Override
	protected View newContentView(Bundle arg0) {
		return LayoutInflater.from(this).inflate(R.layout.update_nickname_layout, null);
	}
	
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		ViewUtils.inject(this);
		setLeftText("修改昵称");
		setRightButtonEnabled(true);
		setRightButton("保存", -1);
		initData();
		AccountManager.getInstance().addObserver(observer);
	}
	
	@Override
	protected void onDestroy() {
		AccountManager.getInstance().removeObserver(observer);
		super.onDestroy();
	}
	
	public static void open(Context context) {
		context.startActivity(new Intent(context,
				UpdateNickNameActivity.class));
	}
	
	/**
	 * Clears only the field; the stored nickname is unchanged until a save succeeds.
	 */
	@OnClick(R.id.edit_text_clear)
	private void editTextClearOnclick(View v) {
		nickname_et.setText("");
	}
	
	/**
	 * Places the cursor after the existing nickname so typing appends to it.
	 */
	private void initData() {
		if (AccountManager.getInstance().getCurrentUser() != null) {
			mUserInfo = AccountManager.getInstance().getCurrentUser().clone();
			if (!StringUtil.isEmpty(mUserInfo.getNicknameBlank())) {
				nickname_et.setText(mUserInfo.getNicknameBlank());
				nickname_et.setSelection(nickname_et.getText().length());
			}
		}
		
	}
	
	/**
	 * Created with the activity, so it exists before onCreate registers it.
	 */
	private IaccountObserver observer = new IaccountObserver() {
		
		@Override
		public void onLoginComplete(boolean arg0, String arg1, String arg2) {
			
		}
		
		@Override
		public void onGetUserInfo(UserInfo userInfo, String errorMsg) {
			if (userInfo != null) {
				ToastUtil.showLongToastRes(UpdateNickNameActivity.this,
						R.string.common_edit_succeed);
				finish();
			} else {
				// On failure the copy is cloned again from the current user, dropping the rejected
				// nickname so the next save compares against the stored one.
				mUserInfo = AccountManager.getInstance().getCurrentUser()
						.clone();
				ToastUtil.showLongToastRes(UpdateNickNameActivity.this,
						R.string.common_edit_failed);
			}
		}
		
		@Override
		public void onLogout(UserInfo userInfo) {
			
		}
		
		@Override
		public void onAccountChanged() {
			
		}
	};
	
	/**
	 * Checks the trimmed text in order: empty, longer than 8 characters, then
	 * StringUtil.isSpecialChar; the first failure shows a toast and stops. For example, "  Tom "
	 * becomes "Tom" and passes the length check, while a 9-character name is rejected.
	 */
	public void onRightBtnClick() {
		super.onRightBtnClick();
		String name = nickname_et.getText().toString().trim();
		if(TextUtils.isEmpty(name)){
			ToastUtil.showLongToast(this, "昵称不能为空！");
			return;
		}else if(name.length()>8){
			ToastUtil.showLongToast(this, "昵称不能超过八个字符！");
			return;
		}else if(StringUtil.isSpecialChar(name)) {
			ToastUtil.showLongToast(this, "昵称不能输入特殊符号！");
			return;
		}else{
			updateUserNickName();
			closeSoftInput();
		}
	}

	private void closeSoftInput() {
		InputMethodManager imm = (InputMethodManager) this
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			imm.hideSoftInputFromWindow(nickname_et.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}
	
	/**
	 * Reads and trims the field again. An unchanged nickname only shows a toast, so no request is
	 * sent and the screen stays open; otherwise the result arrives later in onGetUserInfo.
	 */
	public void updateUserNickName() {
		String nickName = String.valueOf(nickname_et.getText()).trim();
		if (mUserInfo == null) {
			return;
		}
		if (nickName.equals(mUserInfo.getNicknameBlank())) {
			// 昵称未改变时提示
			ToastUtil.showLongToastRes(UpdateNickNameActivity.this,
					R.string.input_nick_name_different);
		} else {
			mUserInfo.setNickname(String.valueOf(nickName));
			AccountManager.getInstance().updateProfileAsync(mUserInfo);
		}
	}
}
