/*
 * Shows the logged-in user's account settings: account, nickname, sex and bound mobile, read from
 * AccountManager's current user in initData, with each row opening its own editing screen. An
 * observer registered in initData refreshes mobile, nickname and sex whenever onGetUserInfo fires,
 * which lets changes made on those screens appear on return. onDestroy removes the observer, so
 * the registration lasts as long as the activity. With no current user the fields keep their
 * layout defaults, but the observer is still registered.
 */
package com.quavivex.android.greader.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavivex.android.greader.R;
import com.quavivex.android.greader.account.AccountManager;
import com.quavivex.android.greader.account.IaccountObserver;
import com.quavivex.android.greader.storage.dbase.UserInfo;
import com.quavivex.android.greader.ui.base.BaseActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.util.TypeFaceEnum;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

public class PrefectAccountActicity extends BaseActivity {
	@ViewInject(value = R.id.account_id_tv, typeface = TypeFaceEnum.HANYIQUANTANG)
	private TextView account_id_tv;
	/** 修改密码区域*/
	@ViewInject(value = R.id.change_password_rl)
	private RelativeLayout mChangePassword;
	@ViewInject(value = R.id.nick_name_tv, typeface = TypeFaceEnum.HANYIQUANTANG)
	private TextView nick_name_tv;
	@ViewInject(value = R.id.sex_type_tv, typeface = TypeFaceEnum.HANYIQUANTANG)
	private TextView sex_type_tv;
	@ViewInject(value = R.id.bind_info_tv, typeface = TypeFaceEnum.HANYIQUANTANG)
	private TextView bind_info_tv;
	@ViewInject(value = R.id.bind_address_tv, typeface = TypeFaceEnum.HANYIQUANTANG)
	private TextView bind_address_tv;
	@ViewInject(value = R.id.bind_phone_tip_tv, typeface = TypeFaceEnum.HANYIQUANTANG)
	private TextView bind_phone_tip_tv;
	@ViewInject(value = R.id.account_tip_tv, typeface = TypeFaceEnum.HANYIQUANTANG)
	private TextView account_tip_tv;
	@ViewInject(value = R.id.nick_name_tip_tv, typeface = TypeFaceEnum.HANYIQUANTANG)
	private TextView nick_name_tip_tv;
	@ViewInject(value = R.id.sex_tip_tv, typeface = TypeFaceEnum.HANYIQUANTANG)
	private TextView sex_tip_tv;
	@ViewInject(value = R.id.passowrd_tip_tv, typeface = TypeFaceEnum.HANYIQUANTANG)
	private TextView passowrd_tip_tv;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		// Set after injection and before the fields are filled.
		setLeftText("完善资料");
		initData();
	}

	@Override
	protected View newContentView(Bundle savedInstanceState) {
		// Inflated from this activity's context without a parent view.
		return LayoutInflater.from(_this).inflate(R.layout.prefect_account_layout, null);
	}
	
	public static void open(Context context) {
		Intent intent = new Intent(context,PrefectAccountActicity.class);
		context.startActivity(intent);
	}
	
	private void initData() {
		// The whole block is skipped when no user is logged in.
		if(AccountManager.getInstance().getCurrentUser()!=null){
			if(AccountManager.getInstance().getCurrentUser().getAccount()!=null){
				account_id_tv.setText(AccountManager.getInstance().getCurrentUser().getAccount());
			}
			// An empty or null nickname shows a prompt asking the user to fill it in.
			if(!TextUtils.isEmpty(AccountManager.getInstance().getCurrentUser().getNicknameBlank())){
				nick_name_tv.setText(AccountManager.getInstance().getCurrentUser().getNicknameBlank());
			}else {
				nick_name_tv.setText("请填写昵称");
			}
			if(AccountManager.getInstance().getCurrentUser().getSex()!=null){
				// Sex 1 shows male, any other non-null value shows female, and null shows a prompt
				// to fill it in.
				if(AccountManager.getInstance().getCurrentUser().getSex()==1){
					sex_type_tv.setText("男");
				}else {
					sex_type_tv.setText("女");
				}
			}else {
				sex_type_tv.setText("请填写性别");
			}
			// Calling equals on the literals keeps a null source from throwing; for either listed
			// source value the change-password row is hidden.
			if("21".equals(AccountManager.getInstance().getCurrentUser().getSource())
			|| "23".equals(AccountManager.getInstance().getCurrentUser().getSource())){
				//来源为21或23时隐藏修改密码
				mChangePassword.setVisibility(View.GONE);
			}
			if(AccountManager.getInstance().getCurrentUser().getMobile()!=null){
				bind_info_tv.setText(AccountManager.getInstance().getCurrentUser().getMobile());
			}
		}			
		// Each onCreate adds one observer here, and onDestroy removes that same instance.
		AccountManager.getInstance().addObserver(observer);
	}

	private IaccountObserver observer=new IaccountObserver() {
		
		@Override
		public void onLogout(UserInfo user) {
		}
		
		@Override
		public void onLoginComplete(boolean result, String userName, String from) {
			if(AccountManager.getInstance().getCurrentUser()!=null){
			}
		}
		
		@Override
		public void onGetUserInfo(UserInfo user, String taskId) {
			// A null user is ignored, and the mobile is only replaced when non-empty, so a number
			// already shown stays.
			if(user!=null){
				if(!TextUtils.isEmpty(user.getMobile())){
					bind_info_tv.setText(user.getMobile());
				}
				if(!TextUtils.isEmpty(user.getNicknameBlank())){
					nick_name_tv.setText(AccountManager.getInstance().getCurrentUser().getNicknameBlank());
				}else {
					nick_name_tv.setText("请填写昵称");
				}
				if(user.getSex()!=null){
					if(AccountManager.getInstance().getCurrentUser().getSex()==1){
						sex_type_tv.setText("男");
					}else {
						sex_type_tv.setText("女");
					}
				}else {
					sex_type_tv.setText("请填写性别");
				}
			}
		}
		
		@Override
		public void onAccountChanged() {
			
		}
	};
	
	@Override
	protected void onDestroy() {
		// Removed before super.onDestroy, so AccountManager no longer calls into this destroyed
		// activity's views.
		AccountManager.getInstance().removeObserver(observer);
		super.onDestroy();
	}
	
	@OnClick(value = R.id.nick_name_tip_tv)
	private void nickNameOnclick(View v) {
		UpdateNickNameActivity.open(_this);
	}
	
	@OnClick(value=R.id.sex_tip_tv)
	private void sexOnclick(View v) {
		UpdateSexActivity.open(_this);
	}
	
	@OnClick(value=R.id.passowrd_tip_tv)
	private void changePwdOnclick(View v) {
		ChangePasswordActivity.open(_this);
	}
	
	@OnClick(value=R.id.bind_phone_tip_tv)
	private void bindPhoneOnclick(View v) {
		// Opens the phone screen with 1 when no mobile is bound and with 2 when one is.
		if(TextUtils.isEmpty(AccountManager.getInstance().getCurrentUser().getMobile())) {
			BindUserPhoneActivity.open(_this, 1);
		}else {
			BindUserPhoneActivity.open(_this, 2);
		}
	}
	
	@OnClick(value=R.id.bind_address_tv)
	private void bindAddressOnclick(View v) {
		AddressManageActivity.open(this);
	}
}
