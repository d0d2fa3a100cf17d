/*
 * Lets the user set their sex by tapping one of two rows. initData shows a tick beside the stored
 * choice, 1 for the boy row and 2 for the girl row, with neither shown for null or any other
 * value. A tap moves the tick, writes the value to a clone of the current user, sends it with
 * updateProfileAsync and closes the screen without waiting for the result.
 */
package com.quavivex.android.greader.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavivex.android.greader.R;
import com.quavivex.android.greader.account.AccountManager;
import com.quavivex.android.greader.storage.dbase.UserInfo;
import com.quavivex.android.greader.ui.base.BaseActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.util.TypeFaceEnum;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

public class UpdateSexActivity extends BaseActivity {
	@ViewInject(R.id.sex_boy_rl)
	private RelativeLayout sex_boy_rl;
	@ViewInject(R.id.sex_girl_rl)
	private RelativeLayout sex_girl_rl;
	@ViewInject(R.id.sex_boy_iv)
	private ImageView sex_boy_iv;
	@ViewInject(R.id.sex_girl_iv)
	private ImageView sex_girl_iv;
	@ViewInject(typeface = TypeFaceEnum.HANYIQUANTANG, value = R.id.sex_boy_tv)
	private TextView sex_boy_tv;
	@ViewInject(typeface = TypeFaceEnum.HANYIQUANTANG, value = R.id.sex_girl_tv)
	private TextView sex_girl_tv;
	/**
	 * Clone of the current user that updateUserSex changes and sends.
	 */
	private UserInfo mUserInfo;
	
	@Override
	protected View newContentView(Bundle arg0) {
		return LayoutInflater.from(this).inflate(R.layout.update_sex_layout, null);
	}
	
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		ViewUtils.inject(this);
		setLeftText("修改性别");
		initData();
	}

	public static void open(Context context 
			) {
		context.startActivity(new Intent(context,
				UpdateSexActivity.class));
	}
	
	/**
	 * Moves the tick to the boy row and saves 1; the girl handler below mirrors this with 2.
	 */
	@OnClick(R.id.sex_boy_rl)
	private void sexBoyOnclick(View v) {
		sex_boy_iv.setVisibility(View.VISIBLE);
		sex_girl_iv.setVisibility(View.INVISIBLE);
		updateUserSex(1);
	}
	
	@OnClick(R.id.sex_girl_rl)
	private void sexGirlOnclick(View v) {
		sex_boy_iv.setVisibility(View.INVISIBLE);
		sex_girl_iv.setVisibility(View.VISIBLE);
		updateUserSex(2);
	}
	
	/**
	 * Sets the ticks from the stored value: 1 shows the boy tick, 2 the girl tick, and null or any
	 * other value shows neither.
	 */
	private void initData() {
		mUserInfo = AccountManager.getInstance().getCurrentUser().clone();
		if (null == mUserInfo) {
			return;
		}
		if (null != mUserInfo.getSex()) {
			switch (mUserInfo.getSex()) {
			case 1:
				sex_boy_iv.setVisibility(View.VISIBLE);
				sex_girl_iv.setVisibility(View.INVISIBLE);
				break;
				
			case 2:
				sex_boy_iv.setVisibility(View.INVISIBLE);
				sex_girl_iv.setVisibility(View.VISIBLE);
				break;

			default:
				sex_boy_iv.setVisibility(View.INVISIBLE);
				sex_girl_iv.setVisibility(View.INVISIBLE);
				break;
			}
		}else{
			sex_boy_iv.setVisibility(View.INVISIBLE);
			sex_girl_iv.setVisibility(View.INVISIBLE);
		}
	}
	
	/**
	 * The update runs asynchronously, and this screen registers no observer for its result.
	 */
	public void updateUserSex(Integer sex) {
		mUserInfo.setSex(sex);
		AccountManager.getInstance().updateProfileAsync(mUserInfo);
		finishPage();
	}
	
	/**
	 * The Handler is created on the main thread and finishes the activity 300 ms later, so the new
	 * tick stays on screen briefly before it closes.
	 */
	private void finishPage() {
        new Handler().postDelayed(new Runnable() {
            public void run() {
                UpdateSexActivity.this.finish();
            }
        }, 300);
	}
}
