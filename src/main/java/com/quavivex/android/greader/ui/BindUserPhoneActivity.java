/*
 * Lets the signed-in user bind or unbind a phone number using an SMS code. onCreate reads the mode
 * from the intent, prefills the current mobile in unbind mode and starts watching the phone field.
 * The code button checks the input, starts a 30-second countdown driven by runnable and sends the
 * number through smsAddModel; the confirm button sends the number and code through smsCheckModel.
 * Both models report to onPostLoad, which restores the code button when a send fails, or after a
 * successful check stores the new mobile (or null) on the current user and closes the screen.
 * bindPhoneNum links the two steps: confirm is refused unless a code was requested for the number
 * still in the field.
 */
package com.quavivex.android.greader.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavivex.android.greader.R;
import com.quavivex.android.greader.account.AccountManager;
import com.quavivex.android.greader.http.task.HttpRequestTask;
import com.quavivex.android.greader.lib.utils.PhoneNumUtil;
import com.quavivex.android.greader.lib.utils.StringUtil;
import com.quavivex.android.greader.net.response.ResponseError;
import com.quavivex.android.greader.request.SmsAddModel;
import com.quavivex.android.greader.request.SmsCheckModel;
import com.quavivex.android.greader.storage.dbase.UserInfo;
import com.quavivex.android.greader.ui.base.BaseActivity;
import com.quavivex.android.greader.utils.EmailUtil;
import com.quavivex.android.greader.utils.ToastUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.util.TypeFaceEnum;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 绑定手机
 */
public class BindUserPhoneActivity extends BaseActivity implements TextWatcher, HttpRequestTask.LoadListener{

	private static final String BIND_FILSTIN_TYPE = "BIND_FILSTIN_TYPE";
	/**
	 * Intent extra key read in onCreate; when it is missing the screen runs in binding mode, as it
	 * does after the boolean open overload.
	 */
	private static final String BIND_PHONE_TYPE = "bind_phone_type";
	public static final int BIND_PHONE_TYPE_BINDING = 1;
	public static final int BIND_PHONE_TYPE_UNBINDING = 2;
	/**
	 * Intent extra key; when true, a successful check also sends a broadcast before the screen
	 * finishes.
	 */
	public static final String IS_WEB_VIEW = "IS_WEB_VIEW";
	
	/**
	 * Email row. afterTextChanged shows it for 11-character numbers that PhoneNumUtil does not
	 * accept as China Unicom, and while it is visible the code button demands a valid email.
	 */
	@ViewInject(R.id.email_input_root_ll)
	private LinearLayout mEmailInput;
	@ViewInject(typeface=TypeFaceEnum.HANYIQUANTANG, value=R.id.email_input_et)
	private EditText email_input_et;//邮箱账号
	
	@ViewInject(typeface=TypeFaceEnum.HANYIQUANTANG, value=R.id.email_input_tv)
	private TextView email_input_tv;//提示用户输入邮箱账号
	
	@ViewInject(typeface=TypeFaceEnum.HANYIQUANTANG, value=R.id.phone_num_et)
	private EditText phone_num_et;//手机号码
	
	@ViewInject(typeface=TypeFaceEnum.HANYIQUANTANG, value=R.id.phone_num_tv)
	private TextView phone_num_tv;//提示用户输入手机号码
	
	@ViewInject(typeface=TypeFaceEnum.HANYIQUANTANG, value=R.id.verify_code_et)
	private EditText verify_code_et;//验证码
	
	@ViewInject(typeface=TypeFaceEnum.HANYIQUANTANG, value=R.id.verify_code_tv)
	private TextView verify_code_tv;//提示用户输入验证码
	
	@ViewInject(typeface=TypeFaceEnum.HANYIQUANTANG, value=R.id.bind_phone_btn)
	private Button bind_phone_btn;//确定按钮
	
	@ViewInject(typeface=TypeFaceEnum.HANYIQUANTANG, value=R.id.verify_code_btn)
	private Button verify_code_btn;//获取验证码
	
	@ViewInject(typeface=TypeFaceEnum.HANYIQUANTANG, value=R.id.invite_code_et)
	private EditText invite_code_et;
	
	@ViewInject(typeface=TypeFaceEnum.HANYIQUANTANG, value=R.id.invite_code_tv)
	private TextView invite_code_tv;
	@ViewInject(R.id.invite_code_ll)
	private LinearLayout invite_code_ll;
	
	/**
	 * Number the last code request was sent for. It is set only in verifyCodeOnClick and compared
	 * in bindPhoneOnClick, so confirming without requesting a code, or after editing the number,
	 * is refused.
	 */
	private String bindPhoneNum;
	
	private int mBindType;//绑定类型
	
	private SmsAddModel smsAddModel;
	private SmsCheckModel smsCheckModel;
	/**
	 * Seconds left on the countdown; reset to 30 on every code request.
	 */
	private int recLen = 30;
	private boolean isWebView = false;
	
	/**
	 * Countdown tick, posted on the code button so it runs on the UI thread once a second. Each
	 * run decrements first, so after a request the disabled button shows 29s, 28s ... 0s, and the
	 * run that takes recLen to -1 restores the button instead of reposting, about 31 seconds after
	 * the click.
	 */
	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			recLen--;
			if (recLen >= 0) {
				verify_code_btn.setBackgroundResource(R.drawable.btn_count_down);
				verify_code_btn.setTextAppearance(_this, R.style.Font28_a9a8a8);
				verify_code_btn.setText(recLen + "s");
				verify_code_btn.setEnabled(false);
				verify_code_btn.postDelayed(this, 1000);
			} else {
				setVerifyCodeGet();
			}
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		// Falls back to binding when the extra is absent.
		mBindType = getIntent().getIntExtra(BIND_PHONE_TYPE, BIND_PHONE_TYPE_BINDING);
		if(mBindType == BIND_PHONE_TYPE_UNBINDING){
			setLeftText(getString(R.string.un_bind_phone));
			bind_phone_btn.setText(getString(R.string.un_bind_tip));
			// The number is filled in before the text watcher is added below, so this text does
			// not run afterTextChanged and the email row keeps its layout state.
			phone_num_et.setText(AccountManager.getInstance().getCurrentUser().getMobile());
			// The invite row is hidden in both modes, so invite_code_et is normally empty when
			// bindPhoneOnClick reads it.
			invite_code_ll.setVisibility(View.GONE);
		} else {
			setLeftText(getString(R.string.bind_phone));
			bind_phone_btn.setText(getString(R.string.bind_tip));
			invite_code_ll.setVisibility(View.GONE);
		}
		smsAddModel = new SmsAddModel();
		smsCheckModel = new SmsCheckModel();
		// Both models share this activity as listener; onPostLoad tells them apart by comparing
		// requestTag with each model's task id.
		smsAddModel.addCallback(this);
		smsCheckModel.addCallback(this);
		
		phone_num_et.setFocusable(true);
		phone_num_et.setFocusableInTouchMode(true);
		phone_num_et.requestFocus();
		phone_num_et.addTextChangedListener(this);
		showKeybor();
		isWebView = getIntent().getBooleanExtra(IS_WEB_VIEW, false);
	}
	
	@Override
	protected View newContentView(Bundle savedInstanceState) {
		return LayoutInflater.from(_this).inflate(R.layout.bind_user_phone_layout, null);
	}

	@Override
	public void onLeftButtonClick() {
		super.onLeftButtonClick();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	/**
	 * 绑定手机页面打开
	 * @param context
	 */
	public static void open(Context context, int bindType){
		Intent intent = new Intent(context, BindUserPhoneActivity.class);
		intent.putExtra(BIND_PHONE_TYPE, bindType);
		context.startActivity(intent);
	}
	
	/**
	 * 绑定手机页面打开
	 * @param context
	 */
	public static void open(Context context, boolean isWebView){
		Intent intent = new Intent(context, BindUserPhoneActivity.class);
		// Only the web-view flag is put, so a screen opened this way always runs in binding mode.
		intent.putExtra(IS_WEB_VIEW, isWebView);
		context.startActivity(intent);
	}
	
	/**
	 * 弹出输入法
	 */
	private void showKeybor() {
		/**
		 * 延迟800ms后弹出键盘
		 */
		final Timer timer = new Timer();
		// Runs once on the Timer's background thread after 800 ms; cancelling inside the task ends
		// that thread after the single run.
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				InputMethodManager inputManager = (InputMethodManager) _this.getSystemService(Context.INPUT_METHOD_SERVICE);
				inputManager.showSoftInput(phone_num_et, 0);
				timer.cancel();
			}
		}, 800);
	}
	/**
	 * 发送验证码
	 * 接收验证码到指定手机
	 * @param v
	 */
	@OnClick(R.id.verify_code_btn)
	private void verifyCodeOnClick(View v){
		if(StringUtil.isEmpty(phone_num_et.getText().toString().trim())){
			ToastUtil.showLongToast(_this, "请输入手机号码");
			return;
		}
		if(!PhoneNumUtil
				.isPhoneNumber(phone_num_et.getText().toString().trim())){
			ToastUtil.showLongToastRes(_this,
					R.string.input_correct_phone_num);
			return;
		}
		// The email is checked only while its row is visible.
		if(mEmailInput.getVisibility() == View.VISIBLE){
			if(!EmailUtil.isEmail(email_input_et.getText().toString())){
				ToastUtil.showLongToastRes(_this,
						R.string.input_correct_email_address);
				return;
			}
		}
		// Restarts the countdown: any pending tick is removed first so two chains never run at
		// once, then the first tick is posted one second out.
		recLen = 30;
		verify_code_btn.removeCallbacks(runnable);
		verify_code_btn.postDelayed(runnable, 1000);
		bindPhoneNum = phone_num_et.getText().toString().trim();
		// Unbinding sends type 3 and anything else type 1; bindPhoneOnClick uses the same mapping.
		int type = mBindType == BIND_PHONE_TYPE_UNBINDING ? 3 : 1;
		// The email text is sent even while its row is hidden.
		smsAddModel.start(phone_num_et.getText().toString().trim(), type, email_input_et.getText().toString());
		hideKeyBoard();
	}
	
	/**
	 * 绑定手机
	 * @param v
	 */
	@OnClick(R.id.bind_phone_btn)
	private void bindPhoneOnClick(View v){
		if(StringUtil.isEmpty(phone_num_et.getText().toString().trim())){
			ToastUtil.showLongToast(_this, "请输入手机号码！");
			return;
		}
		if(StringUtil.isEmpty(verify_code_et.getText().toString().trim())){
			ToastUtil.showLongToast(_this, "请输入验证码！");
			return;
		}
		// bindPhoneNum stays empty until a code has been requested on this screen.
		if(TextUtils.isEmpty(bindPhoneNum)){
			ToastUtil.showLongToast(_this, "验证码错误！");
			return;
		}
		if(!(bindPhoneNum.equals(phone_num_et.getText().toString().trim()))){
			ToastUtil.showLongToast(_this, "请检查号码是否正确！");
			return;
		}
		int type = mBindType == BIND_PHONE_TYPE_UNBINDING ? 3 : 1;
		String str = StringUtil.isEmpty(invite_code_et.getText().toString().trim()) ? "" : invite_code_et.getText().toString().trim();
		smsCheckModel.start(phone_num_et.getText().toString().trim(), type, verify_code_et.getText().toString().trim(), getCurrentUserId(), str);
		hideKeyBoard();
	}
	
	/**
	 * Puts the code button back in its ready state; called when the countdown runs out and when a
	 * send is refused.
	 */
	private void setVerifyCodeGet(){
		verify_code_btn.setBackgroundResource(R.drawable.audio_btn_detail_selector);
		verify_code_btn.setTextAppearance(_this, R.style.Font26_a8b075);
		verify_code_btn.setTypeface(getHanyiFont());
		verify_code_btn.setText(getString(R.string.get_verify_code));
		verify_code_btn.setEnabled(true);
	}
	
	private void hideKeyBoard() {
		// peekDecorView returns null before the window's decor exists, and then there is no window
		// token to hide the keyboard from.
		View view = getWindow().peekDecorView();
		if (view != null) {
			InputMethodManager inputmanger = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	/**
	 * This and the other non-post callbacks do nothing and return false, so start failures, errors
	 * and progress get no handling here.
	 */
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
	public boolean onFail(Exception e, String requestTag, Object... objects) {
		return false;
	}

	@Override
	public boolean onPostLoad(Object response, String requestTag,
			boolean success, boolean fail, Object... objects) {
		// Returns true only for a successful response whose tag matches one of the two models.
		boolean handled = false;
		if (success) {
			if(requestTag.equals(smsAddModel.getTaskId())){//发送验证码
				ResponseError errorInfo = (ResponseError) response;
				// A code other than "0" means the send was refused: the server text is shown, the
				// countdown stops and the button is re-enabled at once.
				if(!errorInfo.getCode().equals("0")){
					ToastUtil.showLongToast(_this, errorInfo.getDesc());
					verify_code_btn.removeCallbacks(runnable);
					setVerifyCodeGet();
				}
				handled = true;
			} else if(requestTag.equals(smsCheckModel.getTaskId())){//绑定手机
				ResponseError errorInfo = (ResponseError) response;
				// The check's description is shown whether or not it succeeded.
				ToastUtil.showLongToast(_this, errorInfo.getDesc());
				if (errorInfo.getCode().equals("0")) {//返回成功
					UserInfo mUserInfo = AccountManager.getInstance().getCurrentUser();
					// Unbinding clears the stored mobile; binding stores the trimmed field value.
					mUserInfo.setMobile(mBindType == BIND_PHONE_TYPE_UNBINDING ? null : phone_num_et.getText().toString().trim());
					AccountManager.getInstance().updateUserInfo(mUserInfo);
					// Tells a listening screen by broadcast that the binding succeeded, sending
					// "ok" under ThirdUrlActivity.TAG.
					if(isWebView){
						Intent intent = new Intent("com.quavivex.android.greader.ui.ThirdUrlActivity");
						intent.putExtra(ThirdUrlActivity.TAG, "ok");
						sendBroadcast(intent);
					}
					finish();
				} 
				handled = true;
			}
		}
		return handled;
	}

	@Override
	public boolean onProgress(String requestTag, long total, long current,
			boolean isUploading, Object... objects) {
		return false;
	}
	
	private String getCurrentUserId(){
		return AccountManager.getInstance().getCurrentUserId();
	}
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		
	}
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		
	}
	@Override
	public void afterTextChanged(Editable s) {
		// Acts only when the text is exactly 11 characters; other lengths leave the email row as
		// it was, so deleting one digit does not hide it again.
		if(null != s && s.toString().length() == 11){
			if(!PhoneNumUtil.isChinaUnicomNumber(s.toString())){//非联通号码需填写邮箱
				mEmailInput.setVisibility(View.VISIBLE);
				ToastUtil.showLongToast(this, getString(R.string.email_verify_hint));
			}else{
				mEmailInput.setVisibility(View.GONE);
			}
		}
	}
}
