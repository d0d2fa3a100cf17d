/*
 * Lets the signed-in user set a new password, with the old-password field pre-filled from the
 * stored account. The new password is checked on the client before ReadingRecordRequest is started
 * with the user id and the old and new passwords. It must be non-empty and at least six characters
 * after trimming, and it must equal the confirmation. The activity is the request's listener, and
 * only onPostLoad acts: on server code "0" it saves the new password locally and closes the
 * screen, and for every matched response it hides the keyboard and shows the server's description.
 */
package com.quavivex.android.greader.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavivex.android.greader.R;
import com.quavivex.android.greader.account.AccountManager;
import com.quavivex.android.greader.net.response.ResponseError;
import com.quavivex.android.greader.request.ReadingRecordRequest;
import com.quavivex.android.greader.http.task.HttpRequestTask;
import com.quavivex.android.greader.storage.dbase.UserInfo;
import com.quavivex.android.greader.ui.base.BaseActivity;
import com.quavivex.android.greader.utils.ToastUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.util.TypeFaceEnum;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.Timer;
import java.util.TimerTask;

public class ChangePasswordActivity extends BaseActivity implements HttpRequestTask.LoadListener {
	@ViewInject(typeface = TypeFaceEnum.HANYIQUANTANG, value = R.id.old_password_et)
	private EditText old_password_et;
	@ViewInject(typeface = TypeFaceEnum.HANYIQUANTANG, value = R.id.new_password_et)
	private EditText new_password_et;
	@ViewInject(typeface = TypeFaceEnum.HANYIQUANTANG, value = R.id.confirm_password_et)
	private EditText mConfirmPasswordEt;
	@ViewInject(typeface = TypeFaceEnum.HANYIQUANTANG, value = R.id.change_password_btn)
	private Button change_password_btn;
	@ViewInject(typeface = TypeFaceEnum.HANYIQUANTANG, value = R.id.old_password_tip_tv)
	private TextView old_password_tip_tv;
	@ViewInject(typeface = TypeFaceEnum.HANYIQUANTANG, value = R.id.new_password_tip_tv)
	private TextView new_password_tip_tv;
	@ViewInject(typeface = TypeFaceEnum.HANYIQUANTANG, value = R.id.confirm_password_tip_tv)
	private TextView confirm_password_tip_tv;
	
	@ViewInject(R.id.password_hide_iv)
	private ImageView password_hide_iv;
	@ViewInject(R.id.password_hide_confirm_iv)
	private ImageView mPasswordHideConfirm;
	
	
	
	/**
	 * Submits the change; this activity is its only registered callback, added in onCreate before
	 * any start call.
	 */
	private ReadingRecordRequest mChangePasswordModel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		setLeftText(R.string.change_password_tip);
		mChangePasswordModel = new ReadingRecordRequest();
		mChangePasswordModel.addCallback(this);
		initData();
	}

	@Override
	protected View newContentView(Bundle savedInstanceState) {
		return LayoutInflater.from(_this).inflate(
				R.layout.change_password_layout, null);
	}

	public static void open(Context context) {
		Intent intent = new Intent(context, ChangePasswordActivity.class);
		context.startActivity(intent);
	}

	/**
	 * 张开键盘
	 */
	private void showKeybor() {
		// 自动张开软键盘
		final Timer timer = new Timer();
		// Runs once after 800 ms, so the keyboard is requested after the layout and focus are in
		// place; cancelling the timer afterwards lets its thread end.
		timer.schedule(new TimerTask() {
			public void run() {
				InputMethodManager inputManager = (InputMethodManager) _this
						.getSystemService(Context.INPUT_METHOD_SERVICE);

				inputManager.showSoftInput(new_password_et, 0);
				timer.cancel();

			}
		}, 800);
	}

	private void initData() {
		// The new-password field takes focus first, so the delayed showSoftInput targets it.
		new_password_et.setFocusable(true);
		new_password_et.setFocusableInTouchMode(true);
		new_password_et.requestFocus();
		showKeybor();
		old_password_et.setText(AccountManager.getInstance().getCurrentUser()
				.getPassword());
	}
	
	/**
	 * 密码隐藏
	 */
	@OnClick(R.id.password_hide_iv)
	private void passwordHideOnClick(View view){
		// Selected means the text is shown: clearing the selection masks it again, and setting it
		// shows plain text. This button affects only the new-password field.
		if(password_hide_iv.isSelected()){
			password_hide_iv.setSelected(false);
			new_password_et.setTransformationMethod(PasswordTransformationMethod.getInstance());
		}else {
			password_hide_iv.setSelected(true);
			new_password_et.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
		}
	}
	/**
	 * 密码隐藏确认
	 */
	@OnClick(R.id.password_hide_confirm_iv)
	private void passwordHideConfirmOnClick(View view){
		// Same toggle for the confirmation field.
		if(mPasswordHideConfirm.isSelected()){
			mPasswordHideConfirm.setSelected(false);
			mConfirmPasswordEt.setTransformationMethod(PasswordTransformationMethod.getInstance());
		}else {
			mPasswordHideConfirm.setSelected(true);
			mConfirmPasswordEt.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
		}
		
	}

	@OnClick(R.id.change_password_btn)
	private void changePswOnClick(View view) {
		String strNew = new_password_et.getText().toString().trim();
		// The checks run in order and stop at the first failure, each with its own toast; for
		// example, "abc12" passes the empty check but fails the six-character one.
		if (TextUtils.isEmpty(strNew)) {
			ToastUtil.showLongToastRes(this, R.string.input_new_password);
			return;
		}
		if(strNew.length()<6){
			ToastUtil.showLongToastRes(this, R.string.password_length_six);
			return;
		}
		if (!strNew.equals(mConfirmPasswordEt.getText().toString().trim()))
		{
			ToastUtil.showLongToastRes(this, R.string.password_inconformity);
			return;
		}
		// The old password is whatever the field holds, trimmed, and it starts out as the stored
		// password.
		mChangePasswordModel.start(currentUserId(),
				old_password_et.getText().toString().trim(), strNew);
	}

	private String currentUserId() {
		return AccountManager.getInstance().getCurrentUserId();
	}

	@Override
	public boolean onStartFail(String ver, String msg, Object... param) {
		return false;
	}

	@Override
	public boolean onPreLoad(String requestKey, Object... param) {
		return false;
	}

	@Override
	public boolean onFail(Exception exception, String requestKey,
			Object... param) {
		return false;
	}

	@Override
	public boolean onPostLoad(Object dataSource, String requestKey,
			boolean isLoadSuccss, boolean isCache, Object... param) {
		if (isLoadSuccss) {
			// Only results for this request's task id are handled; any others fall through to
			// return false.
			if (requestKey.equals(mChangePasswordModel.getTaskId())) {
				ResponseError response = (ResponseError) dataSource;
				if(response.getCode().equals("0")){
					UserInfo user = AccountManager.getInstance().getCurrentUser();
					//更新密码
					user.setPassword(new_password_et.getText().toString().trim());
					AccountManager.getInstance().updateUserInfo(user);
					// The screen finishes on code "0", but the keyboard hiding and toast below
					// still run, so the user sees the server's message either way.
					finish();
				}
				View view = getWindow().peekDecorView();
				if (view != null) {
					InputMethodManager inputmanger = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					inputmanger.hideSoftInputFromWindow(
							view.getWindowToken(), 0);
				}
				ToastUtil.showLongToast(_this, response.getDesc());
				// True reports the result as handled; the other callbacks and unmatched results
				// return false.
				return true;
			}
		}

		return false;
	}

	@Override
	public boolean onProgress(String requestKey, long current, long total,
			boolean isUpdate, Object... param) {
		return false;
	}
}
