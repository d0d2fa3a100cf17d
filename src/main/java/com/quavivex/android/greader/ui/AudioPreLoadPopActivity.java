/*
 * Lets the user choose the preload mode stored in PreferencesUtil as 0, 1 or 2. initData clears
 * the selected state of the three option texts and their left and right icons, then marks the set
 * matching the stored type; an unknown type leaves all three unselected. Choosing an option saves
 * its value, redraws the selection and closes the screen. Cancel, or a touch that no view
 * consumes, closes it without saving.
 */
package com.quavivex.android.greader.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.quavivex.android.greader.R;
import com.quavivex.android.greader.storage.sprefrence.PreferencesUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.util.TypeFaceEnum;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

public class AudioPreLoadPopActivity extends Activity {

	@ViewInject(typeface = TypeFaceEnum.HANYIQUANTANG, value = R.id.btn_preload_calcel_tv) TextView btn_preload_calcel_tv;
	@ViewInject(typeface = TypeFaceEnum.HANYIQUANTANG, value = R.id.preload_never_tv) TextView preload_never_tv;
	@ViewInject(typeface = TypeFaceEnum.HANYIQUANTANG, value = R.id.only_wifi_tv) TextView only_wifi_tv;
	@ViewInject(typeface = TypeFaceEnum.HANYIQUANTANG, value = R.id.preload_always_tv) TextView preload_always_tv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.audio_preload_pop_layout);
		ViewUtils.inject(this);
		// -1 is MATCH_PARENT, so the window is stretched to the full width and height of the
		// screen.
		getWindow().setLayout(-1 , -1);
		initData();
	}

	private void initData() {
		// Everything is reset first so that only one option shows as selected after a change.
		only_wifi_tv.setSelected(false);
		preload_always_tv.setSelected(false);
		preload_never_tv.setSelected(false);
		findViewById(R.id.preload_always_left_iv).setSelected(false);
		findViewById(R.id.preload_always_right_iv).setSelected(false);
		findViewById(R.id.only_wifi_left_iv).setSelected(false);
		findViewById(R.id.only_wifi_right_iv).setSelected(false);
		findViewById(R.id.preload_never_left_iv).setSelected(false);
		findViewById(R.id.preload_never_right_iv).setSelected(false);
		// 0 selects the preload_never views, 1 the preload_always views and 2 the only_wifi views;
		// these are the same values the click handlers write.
		switch (PreferencesUtil.getInstance(this).getPreLoadType()) {
		case 0:
			preload_never_tv.setSelected(true);
			findViewById(R.id.preload_never_left_iv).setSelected(true);
			findViewById(R.id.preload_never_right_iv).setSelected(true);
			break;
		case 1:
			preload_always_tv.setSelected(true);
			findViewById(R.id.preload_always_left_iv).setSelected(true);
			findViewById(R.id.preload_always_right_iv).setSelected(true);
			break;
		case 2:
			only_wifi_tv.setSelected(true);
			findViewById(R.id.only_wifi_left_iv).setSelected(true);
			findViewById(R.id.only_wifi_right_iv).setSelected(true);
			break;
		default:
			break;
		}
	}

	/**
	 * The empty handler makes the panel consume taps, so they never reach onTouchEvent and close
	 * the popup.
	 */
	@OnClick(value = R.id.pop_layout)
	public void popLayoutOnClick(View view){
	}

	@OnClick(value = R.id.btn_preload_calcel_tv)
	public void cancelOnClick(View view){
		finish();
	}
	@OnClick(value = R.id.only_wifi_tv)
	public void onlyWifiOnClick(View view){
		PreferencesUtil.getInstance(this).setPreLoadType(2);
		// The new choice is redrawn and then the popup closes.
		initData();
		finish();
	}
	@OnClick(value = R.id.preload_always_tv)
	public void alwaysOnClick(View view){
		PreferencesUtil.getInstance(this).setPreLoadType(1);
		initData();
		finish();
	}
	@OnClick(value = R.id.preload_never_tv)
	public void neverClick(View view){
		PreferencesUtil.getInstance(this).setPreLoadType(0);
		initData();
		finish();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		finish();
		return true;
	}
}
