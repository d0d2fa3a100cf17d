/*
 * Shows a login form that signs the user in with an account and password, either by switching
 * account or, in the phone-login mode picked by the LOGIN_TYPE extra, by a phone login that also
 * sends the device user agent. Third-party login starts an authorization screen for a result, and
 * onActivityResult turns the returned data into an asynchronous login. Login results come back
 * through an AccountManager observer that is registered in onCreate and removed in onDestroy.
 * mLoginType is the state that decides which request a submit sends.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavivex.android.greader.R;
import com.quavivex.android.greader.account.AccountManager;
import com.quavivex.android.greader.account.IaccountObserver;
import com.quavivex.android.greader.lib.thread.internal.ITerminableThread;
import com.quavivex.android.greader.lib.utils.UniqueIdUtils;
import com.quavivex.android.greader.manager.share.EventTracker;
import com.quavivex.android.greader.manager.share.UmengManager;
import com.quavivex.android.greader.manager.share.UmengOauthData;
import com.quavivex.android.greader.storage.dbase.UserInfo;
import com.quavivex.android.greader.ui.base.BaseActivity;
import com.quavivex.android.greader.utils.ToastUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.util.TypeFaceEnum;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 登录界面
 */
public class AccountChangeActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Key of the intent extra that carries the login type; the int constants below are its values.
	 */
	public static String LOGIN_TYPE ="login_type";
	public static int LOGIN_TYPE_GREAD = 1;
	public static int LOGIN_TYPE_WECHAT =2;
	public static int LOGIN_TYPE_QQ =3;
	public static int LOGIN_TYPE_IREAD =4;
	/**
	 * Read from the intent in initView and overwritten by qqLogin, wechatLogin and ireadLogin.
	 * changeAccount sends a phone login only for LOGIN_TYPE_IREAD; any other value switches
	 * account.
	 */
	private int mLoginType = LOGIN_TYPE_GREAD;// 登录类型
	
	/**
	 * This field and the injected views below stay null until ViewUtils.inject runs in onCreate.
	 */
	@ViewInject(typeface=TypeFaceEnum.HANYIQUANTANG,value=R.id.account_et)
	private EditText account_et;
	@ViewInject(typeface=TypeFaceEnum.HANYIQUANTANG,value=R.id.password_et)
	private EditText password_et;
	@ViewInject(R.id.password_hide_iv)
	private ImageView password_hide_iv;
	@ViewInject(typeface=TypeFaceEnum.HANYIQUANTANG,value=R.id.change_account_btn)
	private Button change_account_btn;
	@ViewInject(typeface=TypeFaceEnum.HANYIQUANTANG, value=R.id.forget_password_tv)
	private TextView mForgetPassword;
	
	@ViewInject(typeface=TypeFaceEnum.HANYIQUANTANG, value=R.id.other_account_login_tv)
	private TextView mOtherAccountLoginTip;
	
	@ViewInject(R.id.other_account_login_mark_ll)
	private LinearLayout mOtherAccountLoginMark;
	@ViewInject(R.id.other_account_login_ll)
	private LinearLayout mOtherAccountRoot;
	@ViewInject(R.id.other_account_login_icon_ll)
	private LinearLayout mOtherAccountIconRoot;
	
	@ViewInject(R.id.third_qq_login_iv)
	private ImageView mQQLogin;
	@ViewInject(typeface=TypeFaceEnum.HANYIQUANTANG, value=R.id.third_qq_login_mark_iv)
	private TextView mQQLoginMark;
	
	@ViewInject(R.id.third_iread_login_iv)
	private ImageView mIreadLogin;
	@ViewInject(typeface=TypeFaceEnum.HANYIQUANTANG, value=R.id.third_iread_login_mark_iv)
	private TextView mIreadLoginMark;
	
	/**
	 * Handle returned by loginAsync. It stays null until a third-party authorization succeeds, and
	 * onDestroy cancels it if set.
	 */
	private ITerminableThread mTerminableThread;

	/**
	 * Opens the screen in the default account/password mode.
	 */
	public static void open(Context context) {
		open(context, LOGIN_TYPE_GREAD);
	}
	
	/**
	 * The type travels as an int extra. initView reads it back and falls back to LOGIN_TYPE_GREAD
	 * when it is absent.
	 */
	public static void open(Context context, int loginType){
		Intent intent = new Intent(context, AccountChangeActivity.class);
		intent.putExtra(LOGIN_TYPE, loginType);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before initView, because ireadLogin changes injected views and would hit null
		// fields otherwise.
		ViewUtils.inject(this);
		initView();
		setLeftText("切换账号");
		// Paired with removeObserver in onDestroy, so login results reach this screen only while
		// it exists.
		AccountManager.getInstance().addObserver(observer);
		
		// Puts the cursor in the account field so typing starts there.
		account_et.setFocusable(true);     
		account_et.setFocusableInTouchMode(true);     
		account_et.requestFocus();
		
		setClickListener();
		
	}
	
	@Override
	protected void onDestroy() {
		AccountManager.getInstance().removeObserver(observer);
		// Cancels the third-party login started in onActivityResult, if there is one.
		if(mTerminableThread != null){
			mTerminableThread.cancel();
		}
		super.onDestroy();
	}

	@Override
	protected View newContentView(Bundle savedInstanceState) {
		View contentView = LayoutInflater.from(_this).inflate(R.layout.account_change_layout, null);
		return contentView;
	}
	
	private void initView(){
		Intent intent = getIntent();
		if(intent != null){
			// For example, open(context, LOGIN_TYPE_IREAD) puts 4 here and ireadLogin reshapes the
			// form. An intent without the extra keeps the default mode.
			mLoginType = intent.getIntExtra(LOGIN_TYPE, LOGIN_TYPE_GREAD);
			if(mLoginType == LOGIN_TYPE_IREAD){
				ireadLogin();
			}
		}//=> U 口登陆隐藏第三方登陆
				
	}
	
	private void setClickListener(){
		mForgetPassword.setOnClickListener(this);
		mQQLogin.setOnClickListener(this);
		mIreadLogin.setOnClickListener(this);
		change_account_btn.setOnClickListener(this);		
	}
	
	/**
	 * 显示输入法
	 */
	private void showKeybor(){
		// The keyboard request runs once, 800 ms later, on the Timer's own thread rather than the
		// UI thread.
		Timer timer = new Timer();
		timer.schedule(new TimerTask(){
	 
			 @Override 
			 public void run() {
				 InputMethodManager inputMethodManager = (InputMethodManager) _this.getSystemService(Context.INPUT_METHOD_SERVICE); 
				 inputMethodManager.showSoftInput(account_et, 0);
			 }
		 }, 800);
	}
	
	@OnClick(R.id.password_hide_iv)
	private void passwordHideOnClick(View v){		
		// The icon's selected state records whether the password is shown. Selected means plain
		// text, so each click flips both the state and the transformation.
		if(password_hide_iv.isSelected()){
			password_hide_iv.setSelected(false);
			password_et.setTransformationMethod(PasswordTransformationMethod.getInstance());
		}else{
			password_hide_iv.setSelected(true);	
			password_et.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
		}
	}	

	/**
	 * Both fields are trimmed before the check. An input of "  " becomes "" and shows the prompt
	 * toast, and no request is sent.
	 */
	private void changeAccount() {
		String account = account_et.getText().toString().trim();
		if (TextUtils.isEmpty(account)) {
			ToastUtil.showLongToastRes(this, R.string.input_account);
			return;
		}
		String password = password_et.getText().toString().trim();
		if (TextUtils.isEmpty(password)) {
			ToastUtil.showLongToastRes(this, R.string.input_password);
			return;
		}
		// Shown only after both checks pass. onLoginComplete hides it again.
		showLoadView(true);
		// Phone login also sends the device user agent. Every other mode goes through
		// changeAccount.
		if (mLoginType == LOGIN_TYPE_IREAD) {
			AccountManager.getInstance().loginWithPhone(account, password,
					UniqueIdUtils.getUserAgent(this));
		} else {
			AccountManager.getInstance().changeAccount(account, password);
		}
	}
	
	/**
	 * Only onLoginComplete acts; the other callbacks are left empty.
	 */
	private IaccountObserver observer = new IaccountObserver() {
		@Override
		public void onGetUserInfo(UserInfo userInfo, String msg) {
		}
		@Override
		public void onLoginComplete(boolean result, String msg, String Info) {
			hideLoadView();
			hideInputMethod();
			ToastUtil.showLongToast(_this, msg);
			if (result) {
				_this.finish();
			}
		}

		@Override
		public void onLogout(UserInfo userInfo) {
		}

		@Override
		public void onAccountChanged() {
		}
	};

	@Override
	public void onClick(View v) {
		// Handles the views wired in setClickListener. The password eye is handled by the @OnClick
		// method instead.
		switch (v.getId()) {
		case R.id.forget_password_tv:
			FindPasswordActivity.open(this);
			break;
			
		case R.id.change_account_btn:
			changeAccount();
			break;
			
		case R.id.third_qq_login_iv:
			EventTracker.getInstance().trackEvent("QQ_LOGIN_CLICK");
			qqLogin();
			break;

		case R.id.third_iread_login_iv:
			EventTracker.getInstance().trackEvent("WO_READ_CLICK");
			 // Starts a fresh instance in phone-login mode and closes this one, so the new screen
			 // applies ireadLogin in initView from the start.
			 AccountChangeActivity.open(AccountChangeActivity.this,
					 AccountChangeActivity.LOGIN_TYPE_IREAD);
			finish();
			break;
		}
	}
	
	/**
	 * 微信登录
	 */
	private void wechatLogin() {
		// Records the type first, then starts authorization for a result. The outcome arrives in
		// onActivityResult.
		mLoginType = LOGIN_TYPE_WECHAT;
		UmengManager.oauthForResult(AccountChangeActivity.this,SHARE_MEDIA.WEIXIN);
	}

	/**
	 * QQ登录
	 */
	private void qqLogin() {
		mLoginType = LOGIN_TYPE_QQ;
		UmengManager.oauthForResult(AccountChangeActivity.this,SHARE_MEDIA.QQ);
	}
	
	/**
	 * 唯读登录
	 */
	private void ireadLogin(){
		// Switches the form to phone login: it changes the account hint and hides the third-party
		// rows, icons and the forgotten-password link.
		mLoginType = LOGIN_TYPE_IREAD;
		account_et.setHint(getString(R.string.account_woreader_tip));
		mOtherAccountRoot.setVisibility(View.GONE);
		mOtherAccountIconRoot.setVisibility(View.GONE);
		mOtherAccountLoginMark.setVisibility(View.GONE);
		mForgetPassword.setVisibility(View.GONE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 1000: 第三方授权请求码, 1001: 授权成功
		if(1000 == requestCode){
			if(1001 == resultCode){
				// Nothing happens when this extra is missing.
				UmengOauthData oauthorData =data.getParcelableExtra("EXTRA_OAUTHOR_DATA");
				
				if (oauthorData != null) {
					showLoadView(true);
					// Maps the authorizing platform to the type string passed last to loginAsync.
					// Any other platform leaves it as "".
					String thirdType = "";
					if (oauthorData.getPlatform() == SHARE_MEDIA.SINA) {
						thirdType = "22";
					} else if (oauthorData.getPlatform() == SHARE_MEDIA.QQ) {
						thirdType = "21";
					} else if (oauthorData.getPlatform() == SHARE_MEDIA.WEIXIN) {
						thirdType = "26";
					}
					// The user id goes in as both the first and the third argument. The returned
					// handle is kept so onDestroy can cancel it.
					mTerminableThread = AccountManager.getInstance()
							.loginAsync(
									oauthorData.getUserId(),
									oauthorData.getAccessToken(), 
									oauthorData.getUserId(), 
									oauthorData.getUserName(), 
									null, 
									oauthorData.getAvatarUrl(), 
									null, thirdType);
				}
			}else{
				// Any other result code for this request, including a cancelled authorization,
				// shows the failure toast.
				ToastUtil.showLongToastRes(this, R.string.account_auth_fail);
			}
		}
	}
	
	private void hideInputMethod(){
	      // 隐藏虚拟键盘
	      View localView = getWindow().peekDecorView();
	      // peekDecorView returns null while the window has no decor yet, and then there is no
	      // token to hide the keyboard from.
	      if (localView != null) {
	         InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
	         imm.hideSoftInputFromWindow(localView.getWindowToken(), 0);
	      }
	}
	
}
