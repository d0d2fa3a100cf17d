/*
 * Runs the forgot-password screen: the user requests an SMS code for a phone number, then submits
 * the code with a new password. Requesting a code saves the number in phoneNum, starts a 30-second
 * countdown on the code button and fires smsAddModel. Saving runs a chain of checks and then fires
 * mFindPasswordModel with the saved number. Both requests report back through the LoadListener
 * callbacks, which tell them apart by comparing task ids; a successful reset closes the screen.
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
import com.quavivex.android.greader.lib.utils.PhoneNumUtil;
import com.quavivex.android.greader.lib.utils.StringUtil;
import com.quavivex.android.greader.net.response.ResponseError;
import com.quavivex.android.greader.request.FourStringRequest;
import com.quavivex.android.greader.request.SmsAddModel;
import com.quavivex.android.greader.http.task.HttpRequestTask;
import com.quavivex.android.greader.ui.base.BaseActivity;
import com.quavivex.android.greader.utils.ToastUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.util.TypeFaceEnum;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

public class FindPasswordActivity extends BaseActivity implements HttpRequestTask.LoadListener{
	
	public static void open(Context context){
		Intent intent = new Intent(context, FindPasswordActivity.class);
		context.startActivity(intent);
	}
	
	@ViewInject(value = R.id.phone_num_et, typeface = TypeFaceEnum.HANYIQUANTANG)
	private EditText mPhoneNnum;
	
	@ViewInject(value = R.id.verify_code_et, typeface = TypeFaceEnum.HANYIQUANTANG)
	private EditText mVerifyCode;
	
	@ViewInject(value = R.id.verify_code_btn, typeface = TypeFaceEnum.HANYIQUANTANG)
	private Button mvVerifyCodeBtn;

	@ViewInject(value = R.id.verify_code_tv,typeface = TypeFaceEnum.HANYIQUANTANG)
	private TextView mVerifyCodeMark;
	
	@ViewInject(value = R.id.new_password_et, typeface = TypeFaceEnum.HANYIQUANTANG)
	private EditText mNewPsw;
	
	@ViewInject(value = R.id.confirm_password_et, typeface = TypeFaceEnum.HANYIQUANTANG)
	private EditText mConfirmPsw;
	
	@ViewInject(value = R.id.phone_num_tv,typeface = TypeFaceEnum.HANYIQUANTANG)
	private TextView mPhoneNumMark;
	
	@ViewInject(value = R.id.new_password_tip_tv,typeface = TypeFaceEnum.HANYIQUANTANG)
	private TextView mNewPswMark;
	
	@ViewInject(value = R.id.confirm_password_tip_tv,typeface = TypeFaceEnum.HANYIQUANTANG)
	private TextView mNewConfirmMark;
	
	@ViewInject(R.id.password_hide_confirm_iv)
	private ImageView mConfirmPswHide;
	
	@ViewInject(R.id.password_hide_new_iv)
	private ImageView mNewPswHide;
	
	/**
	 * Seconds left in the code-button countdown. It is reset to 30 on each code request and
	 * decremented by the runnable before each display.
	 */
	private int recLen = 30;
	private SmsAddModel smsAddModel;
	/**
	 * The number the last code was requested for. It starts empty, so saving before any code
	 * request always fails the number-match check.
	 */
	private String phoneNum = "";
	private FourStringRequest mFindPasswordModel;
	
	@Override
	protected View newContentView(Bundle savedInstanceState) {
		LayoutInflater inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		return inflater.inflate(R.layout.find_password_layout, null);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Binds the @ViewInject fields and the @OnClick handlers; every view field is null until
		// this runs.
		ViewUtils.inject(FindPasswordActivity.this);
		initModel();
		setLeftText(getString(R.string.forget_password_title));
		setRightButtonEnabled(true);
		setRightButton(getString(R.string.save_content), -1);
	}
	
	/**
	 * Both requests call back into this activity, so every callback must check taskId to know
	 * which request it belongs to.
	 */
	private void initModel() {
		smsAddModel = new SmsAddModel();
		smsAddModel.addCallback(this);
		mFindPasswordModel = new FourStringRequest();
		mFindPasswordModel.addCallback(this);
	}
	
	@Override
	public void onRightBtnClick() {
		super.onRightBtnClick();
		//保存逻辑
		if(StringUtil.isEmpty(mPhoneNnum.getText().toString().trim())){
			ToastUtil.showLongToast(_this,"请输入手机号码");
		}else{
			String code = mVerifyCode.getText().toString().trim();
			if(TextUtils.isEmpty(code)){
				ToastUtil.showLongToastRes(_this, R.string.input_verify_code);
			}else if(!phoneNum.equals(mPhoneNnum.getText().toString().trim())){
				ToastUtil.showLongToastRes(_this, R.string.input_verify_code_phone_num);
			}else{
				String newPsw = mNewPsw.getText().toString().trim();
				String confirmPsw = mConfirmPsw.getText().toString().trim();
				if(TextUtils.isEmpty(newPsw)){
					ToastUtil.showLongToastRes(FindPasswordActivity.this, R.string.input_new_password);
				}else if(newPsw.length() < 6){
					ToastUtil.showLongToastRes(FindPasswordActivity.this, R.string.password_length_six);
				}else if(!newPsw.equals(confirmPsw)){
					ToastUtil.showLongToastRes(FindPasswordActivity.this, R.string.password_inconformity);
				}else{
					// Sends the saved phoneNum, which the check above has just proved equal to the
					// field's current text.
					mFindPasswordModel.start(phoneNum, "2", code, newPsw);
				}
			}
		}
	}
	
	@OnClick(R.id.verify_code_btn)
	private void verifyCodeOnClick(View view){
		phoneNum = mPhoneNnum.getText().toString().trim();
		if(StringUtil.isEmpty(phoneNum)){
			ToastUtil.showLongToast(_this,"请输入手机号码");
		}else if(!PhoneNumUtil.isPhoneNumber(phoneNum)){
			ToastUtil.showLongToastRes(_this, R.string.input_correct_phone_num);
		}else{
			// Removing any pending tick before posting keeps a second tap, possible during the
			// first second before the button is disabled, from starting a second chain that would
			// count down twice per second.
			recLen = 30;
			mvVerifyCodeBtn.removeCallbacks(runnable);
			mvVerifyCodeBtn.postDelayed(runnable, 1000);
			smsAddModel.start(mPhoneNnum.getText().toString().trim(),"2");
			hideKeyBoard();
		}
	}
	
	/**
	 * peekDecorView returns null if the window has no decor yet; in that case the keyboard is left
	 * as it is.
	 */
	private void hideKeyBoard() {
		View view = getWindow().peekDecorView();
		if (view != null) {
			InputMethodManager inputmanger = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}
	
	@OnClick(R.id.password_hide_new_iv)
	private void passwordHideNewOnClick(View view){
		// The icon's selected state records visibility: selected means the password shows as plain
		// text, unselected means it is masked.
		if(mNewPswHide.isSelected()){
			mNewPswHide.setSelected(false);
			mNewPsw.setTransformationMethod(PasswordTransformationMethod.getInstance());
		}else{
			mNewPswHide.setSelected(true);
			mNewPsw.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
		}
	}
	
	@OnClick(R.id.password_hide_confirm_iv)
	private void passwordHideConfirmOnClick(View view){
		if(mConfirmPswHide.isSelected()){
			mConfirmPswHide.setSelected(false);
			mConfirmPsw.setTransformationMethod(PasswordTransformationMethod.getInstance());
		}else{
			mConfirmPswHide.setSelected(true);
			mConfirmPsw.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
		}
	}

	/**
	 * Each tick decrements first, so starting from 30 the button shows 29s down to 0s and stays
	 * disabled. The tick after 0s drops recLen to -1, restores the button and posts nothing more.
	 */
	Runnable runnable = new Runnable(){
		@Override
		public void run() {
			recLen--;  
	        if (recLen >= 0){  
	        	mvVerifyCodeBtn.setBackgroundResource(R.drawable.btn_count_down);
	        	mvVerifyCodeBtn.setTextAppearance(_this, R.style.Font28_a9a8a8);
	        	mvVerifyCodeBtn.setText(recLen+"s");
	        	mvVerifyCodeBtn.setEnabled(false);
	        	mvVerifyCodeBtn.postDelayed(this, 1000);  
	        }else {
	        	mvVerifyCodeBtn.setBackgroundResource(R.drawable.audio_btn_detail_selector);
	        	mvVerifyCodeBtn.setTextAppearance(_this, R.style.Font26_a8b075);
	        	// setTextAppearance can replace the typeface, so the injected font is set again
	        	// after the style is applied.
	        	mvVerifyCodeBtn.setTypeface(getHanyiFont());
	        	mvVerifyCodeBtn.setText(getString(R.string.get_verify_code));
	        	mvVerifyCodeBtn.setEnabled(true);
	        } 
		}
    };

	@Override
	public boolean onStartFail(String taskId, String netWorkType,Object... obj) {
		return false;
	}
	
	@Override
	public boolean onPreLoad(String taskId, Object... obj) {
		// Only the reset request shows the loading view; the SMS request runs without it.
		if(taskId.equals(mFindPasswordModel.getTaskId())){
			showLoadView(true);
		}
		return false;
	}
	
	@Override
	public boolean onFail(Exception cause, String taskId, Object... values) {
		// Hides the loading view for either request.
		hideLoadView();
		return false;
	}
	
	@Override
	public boolean onPostLoad(Object object, String taskId,boolean isSuccess,boolean isOtherDoing,Object... obj) {
		// Results are acted on only when successful and non-null. The loading view is
		// hidden in every case.
		if (isSuccess && object != null) {
			// For the SMS request only a non-"0" code produces a toast; on "0" the countdown
			// already gives the user feedback.
			if (taskId.equals(smsAddModel.getTaskId())) {
				ResponseError responseError= (ResponseError)object;
				if(!"0".equals(responseError.getCode())){
					ToastUtil.showLongToast(_this, responseError.getDesc());
				}
			} else if(taskId.equals(mFindPasswordModel.getTaskId())){
				// For the reset request the description is always shown, and the screen closes
				// only when the code is "0".
				ResponseError responseError= (ResponseError)object;
				ToastUtil.showLongToast(_this, responseError.getDesc());
				if("0".equals(responseError.getCode())){
					finish();
				}
			}
		}
		hideLoadView();
		return false;
	}
	
	@Override
	public boolean onProgress(String taskId, long progress, long max,boolean loadFromNet, Object... values) {
		return false;
	}
}
