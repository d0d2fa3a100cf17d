/*
 * Builds the settings screen from the current account and stored preferences: the wifi cover-image
 * switch, the shown account name, a traffic total and the bound mobile number. initData fills
 * these once and registers an account observer that refreshes the account and mobile text when
 * user info arrives and closes the screen when the account changes; onDestroy removes that
 * observer again. The remaining handlers toggle the wifi preference or open other screens, some
 * after tracking an event.
 */
package com.quavivex.android.greader.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavivex.android.greader.R;
import com.quavivex.android.greader.account.AccountManager;
import com.quavivex.android.greader.account.IaccountObserver;
import com.quavivex.android.greader.app.UnicomTrafficState;
import com.quavivex.android.greader.lib.utils.PkgManagerUtil;
import com.quavivex.android.greader.manager.share.EventTracker;
import com.quavivex.android.greader.storage.dbase.UserInfo;
import com.quavivex.android.greader.storage.sprefrence.PreferencesUtil;
import com.quavivex.android.greader.ui.base.BaseActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.util.TypeFaceEnum;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lidroid.xutils.view.annotation.event.OnTouch;

/**
 * <p>
 * 描述：我的设置
 * </p>
 */
public class MineSettingActivity extends BaseActivity {
	// 现在流量池数量
	@ViewInject(typeface = TypeFaceEnum.HANYIQUANTANG,value = R.id.free_flow_num_tv)
	private TextView free_flow_num_tv;
	@ViewInject(typeface = TypeFaceEnum.HANYIQUANTANG,value = R.id.bind_info_tv)
	private TextView bind_info_tv;
	@ViewInject(typeface = TypeFaceEnum.HANYIQUANTANG,value = R.id.current_account_tv)
	private TextView current_account_tv;
	// 切换账户
	@ViewInject(R.id.change_account_ll)
	private LinearLayout change_account_ll;
	@ViewInject(typeface = TypeFaceEnum.HANYIQUANTANG,value = R.id.change_account_tv)
	private TextView change_account_tv;
	@ViewInject(typeface = TypeFaceEnum.HANYIQUANTANG,value = R.id.aconut_safe_setting_tv)
	private TextView aconut_safe_setting_tv;
	@ViewInject(typeface = TypeFaceEnum.HANYIQUANTANG,value = R.id.bind_phone_tip_tv)
	private TextView bind_phone_tip_tv;
	@ViewInject(typeface = TypeFaceEnum.HANYIQUANTANG,value = R.id.social_sync_tv)
	private TextView social_sync_tv;
	@ViewInject(typeface = TypeFaceEnum.HANYIQUANTANG,value = R.id.base_setting_tv)
	private TextView base_setting_tv;
	@ViewInject(typeface = TypeFaceEnum.HANYIQUANTANG,value = R.id.about_guoxue_tv)
	private TextView about_guoxue_tv;
	@ViewInject(typeface = TypeFaceEnum.HANYIQUANTANG,value = R.id.feedback_tv)
	private TextView feedback_tv;
	@ViewInject(typeface = TypeFaceEnum.HANYIQUANTANG,value = R.id.goto_gread_tv)
	private TextView goto_gread_tv;
	@ViewInject(typeface = TypeFaceEnum.HANYIQUANTANG,value = R.id.version_tv)
	private TextView version_tv;
	@ViewInject(typeface = TypeFaceEnum.HANYIQUANTANG,value = R.id.wifi_image_setting_tv)
	private TextView wifi_image_setting_tv;
	@ViewInject(typeface = TypeFaceEnum.HANYIQUANTANG,value = R.id.freed_flow_tv)
	private TextView freed_flow_tv;
	@ViewInject(typeface = TypeFaceEnum.HANYIQUANTANG,value = R.id.uincom_user_tv)
	private TextView uincom_user_tv;
	// 完善资料
	@ViewInject(R.id.prefect_data_ll)
	private LinearLayout prefect_data_ll;
	@ViewInject(typeface = TypeFaceEnum.HANYIQUANTANG,value = R.id.prefect_data_tv)
	private TextView prefect_data_tv;
	@ViewInject(R.id.wifi_image_iv)
	private ImageView wifi_image_iv;
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		// Injection runs before initData, which reads the injected views.
		ViewUtils.inject(this);
		setLeftText(getString(R.string.mine_setting));
		initData();
	}

	@Override
	protected View newContentView(Bundle savedInstanceState) {
		return LayoutInflater.from(_this).inflate(R.layout.mine_setting_layout, null);
	}

	public static void open(Context context) {
		Intent intent = new Intent(context, MineSettingActivity.class);
		context.startActivity(intent);
	}

	private void initData() {
		// The icon's selected state mirrors the stored wifi image preference, and
		// SwitchWifiLoadImage keeps the two in step.
		if (PreferencesUtil.getInstance(_this).getIsWifiLoadImg()) {
			wifi_image_iv.setSelected(true);
		} else {
			wifi_image_iv.setSelected(false);
		}
		setCurAccountInfo(AccountManager.getInstance().getCurrentUser());
		long unicomTraffic = UnicomTrafficState.getUnicomTotalTraffic(_this);
		// A total of zero or less leaves the layout's text. Example: 5242880 is divided by 1024
		// twice and shown as 5.00.
		if (unicomTraffic > 0) {
			free_flow_num_tv.setText(getString(R.string.free_flow_num,
					String.format("%.2f", ((float)unicomTraffic/1024/1024))));
		}
		// bind_info_tv is overwritten only when a mobile number exists; otherwise the layout text
		// stays until onGetUserInfo runs.
		if (AccountManager.getInstance().getCurrentUser().getMobile() != null) {
			 bind_info_tv.setText(AccountManager.getInstance().getCurrentUser().getMobile());
		}
		// Registered after the first fill so later user info updates the same views.
		AccountManager.getInstance().addObserver(observer);
	}

	@Override
	protected void onDestroy() {
		// Removing the observer before super.onDestroy stops account callbacks from reaching this
		// screen's views after it is torn down.
		AccountManager.getInstance().removeObserver(observer);
		super.onDestroy();
	}

	// 用户信息回调
	private IaccountObserver observer = new IaccountObserver() {

		@Override
		public void onLogout(UserInfo uInfo) {

		}

		@Override
		public void onLoginComplete(boolean rest, String msg, String userId) {

		}

		@Override
		public void onGetUserInfo(UserInfo uInfo, String msg) {
			// A null uInfo changes nothing; a non-null one refreshes the account text, and an
			// empty mobile resets the binding text to the bind_info string.
			setCurAccountInfo(uInfo);
			if (uInfo != null) {
				if (!TextUtils.isEmpty(uInfo.getMobile())) {
					bind_info_tv.setText(uInfo.getMobile());
				} else {
					bind_info_tv.setText(getString(R.string.bind_info));
				}
			}
		}

		@Override
		public void onAccountChanged() {
			// 如果当前账户发生变化 关闭当前界面
			finish();
		}
	};
	
	/**
	 * 点击wifi自动下载封面按钮
	 * 
	 * @param view
	 */
	@OnClick(R.id.wifi_image_ll)
	private void SwitchWifiLoadImage(View view) {
		// Flips the icon and writes the matching value through PreferencesUtil, so initData
		// restores it next time.
		if (wifi_image_iv.isSelected()) {
			wifi_image_iv.setSelected(false);
			PreferencesUtil.getInstance(_this).setIsWifiLoadImg(false);
		} else {
			wifi_image_iv.setSelected(true);
			PreferencesUtil.getInstance(_this).setIsWifiLoadImg(true);
		}
	}

	/**
	 * 切换账户
	 * 
	 * @param view
	 * @return
	 */
	@OnTouch(2131362492)
	private boolean changeAccountOnTouch(View view, MotionEvent event) {
		// Returning false leaves the touch unconsumed, so the view's normal click handling still
		// runs.
		return false;
	}

	@OnClick(R.id.change_account_ll)
	private void changeAccountOnClick(View view) {
		// Tracks the click before opening the account switch screen; if the account then changes,
		// onAccountChanged closes this screen.
		EventTracker.getInstance().trackEvent("SETUP_CHANGE_ACCOUNT_CLICK");
		AccountChangeActivity.open(_this);
	}

	/**
	 * 完善资料
	 * 
	 * @param view
	 */
	@OnClick(R.id.prefect_data_ll)
	private void prefectDataOnClick(View view) {
		EventTracker.getInstance().trackEvent("SETUP_PREFECT_DATA_CLICK");
		PrefectAccountActicity.open(_this);
	}

	/**
	 * 绑定手机
	 * 
	 * @param view
	 */
	@OnClick(R.id.bind_phone_ll)
	private void bindPhoneOnclick(View view) {
		// Nothing opens without a current user; the bind screen gets 1 when no mobile is bound and
		// 2 when one is.
		if (AccountManager.getInstance().getCurrentUser() != null) {
			if (TextUtils.isEmpty(AccountManager.getInstance().getCurrentUser().getMobile())) {
				BindUserPhoneActivity.open(_this, 1);
			} else {
				BindUserPhoneActivity.open(_this, 2);
			}
		}
	}

	/**
	 * 意见反馈
	 * 
	 * @param view
	 */
	@OnClick(R.id.feedback_ll)
	private void feedbackOnClick(View view) {
		// Feedback, social sync and version info open directly, with no event tracked.
		FeedbackActivity.open(_this);
	}

	/**
	 * 打开应用市场详情页
	 * 
	 * @param view
	 */
	@OnClick(R.id.goto_gread_ll)
	private void goto_gread_ll_OnClick(View view) {
		// Builds a market scheme URI with this app's package name; NEW_TASK lets the store app
		// start in its own task from this context.
		Uri uri = Uri.parse("market://details?id=" + PkgManagerUtil.getApkInfo(_this).packageName);
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		_this.startActivity(intent);
	}

	@OnClick(R.id.social_sync_ll)
	private void socialSyncOnClick(View view) {
		SocialSyncActivity.open(_this);
	}

	@OnClick(R.id.client_version_ll)
	private void clientVersionOnClick(View view) {
		ClientVersionInfoActivity.open(_this);
	}

	/**
	 * The argument only decides whether to update; the account text itself is read from
	 * AccountManager's current user.
	 */
	private void setCurAccountInfo(UserInfo uInfo) {
		if (uInfo != null) {
			current_account_tv.setText(AccountManager.getInstance().getCurrentUser().getAccount());
		}
	}

}
