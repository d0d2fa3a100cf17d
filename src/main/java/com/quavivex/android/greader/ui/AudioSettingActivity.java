/*
 * Shows the audio settings: the auto-play switch, the preload mode and the timed close. initData
 * reads the auto-play flag and preload type from PreferencesUtil and the timing value from
 * SessionData's permanent data. Tapping the auto-play row flips the flag, saves it and shows or
 * hides the preload-next row and its divider.
 */
package com.quavivex.android.greader.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavivex.android.greader.R;
import com.quavivex.android.greader.manager.SessionData;
import com.quavivex.android.greader.storage.sprefrence.PreferencesUtil;
import com.quavivex.android.greader.ui.base.BaseActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.util.TypeFaceEnum;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

public class AudioSettingActivity extends BaseActivity {

	@ViewInject(typeface = TypeFaceEnum.HANYIQUANTANG, value = R.id.auto_play_tv) TextView auto_play_tv;
	@ViewInject(typeface = TypeFaceEnum.HANYIQUANTANG, value = R.id.preload_next_tv) TextView preload_next_tv;
	@ViewInject(typeface = TypeFaceEnum.HANYIQUANTANG, value = R.id.timing_close_audio_tv) TextView timing_close_audio_tv;
	@ViewInject(typeface = TypeFaceEnum.HANYIQUANTANG, value = R.id.timing_close_type_tv) TextView timing_close_type_tv;
	@ViewInject(typeface = TypeFaceEnum.HANYIQUANTANG, value = R.id.preload_type_tv) TextView preload_type_tv;

	@ViewInject(R.id.auto_play_iv) private ImageView autoPlayButton;
	@ViewInject(R.id.preload_next_rl) private RelativeLayout preload_next_rl;
	@ViewInject(R.id.preload_next_line) private View preload_next_line;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setLeftButton(getString(R.string.audio_setting), R.drawable.btn_back_selector);
		ViewUtils.inject(this);
		mFloatBallIV.setVisibility(View.GONE);
	}

	@Override
	protected void onResume() {
		// Runs on every resume rather than once in onCreate, so values changed in
		// AudioPreLoadPopActivity or TimingSettingPopActivity show up when the user comes back.
		initData();
		super.onResume();
	}

	private void initData(){
		// The switch's selected state mirrors the stored flag.
		if(PreferencesUtil.getInstance(_this).getIsAutoPlay()){
			autoPlayButton.setSelected(true);
		}else{
			autoPlayButton.setSelected(false);
		}
		// Preload types outside 0 to 2 leave the label as it was.
		switch(PreferencesUtil.getInstance(_this).getPreLoadType()) {
		case 0:
			preload_type_tv.setText("关闭");
			break;
		case 1:
			preload_type_tv.setText("总是");
			break;
		case 2:
			preload_type_tv.setText("仅wifi");
			break;
		}
		// timingValue is 0 for never close and 1 for close after the current playback. Any other
		// listed value is a countdown in minutes, and values not listed leave the text unchanged.
		switch(SessionData.getInstance().getPermanentData().timingValue){
		case 0:
			timing_close_type_tv.setText("不关闭");
			break;
		case 10:
			timing_close_type_tv.setText("10分钟后");
			break;
		case 20:
			timing_close_type_tv.setText("20分钟后");
			break;
		case 30:
			timing_close_type_tv.setText("30分钟后");
			break;
		case 60:
			timing_close_type_tv.setText("60分钟后");
			break;
		case 90:
			timing_close_type_tv.setText("90分钟后");
			break;
		case 120:
			timing_close_type_tv.setText("120分钟后");
			break;
		case 1:
			timing_close_type_tv.setText("本次播放后");
			break;
		}
	}

	@Override
	protected View newContentView(Bundle savedInstanceState) {
		return LayoutInflater.from(_this).inflate(R.layout.audio_setting_layout, null);
	}

	@OnClick(value= R.id.auto_play_rl)
	public void onAutoPlayClick(View view){
		if(autoPlayButton.isSelected()){
			autoPlayButton.setSelected(false);
			PreferencesUtil.getInstance(_this).setIsAutoPlay(false);
			// The preload-next row's visibility is changed only here, when auto-play is toggled.
			preLoadNextVibility(View.GONE);
		}else{
			autoPlayButton.setSelected(true);
			PreferencesUtil.getInstance(_this).setIsAutoPlay(true);
			preLoadNextVibility(View.VISIBLE);
		}
	}

	@OnClick(value = R.id.preload_type_rl)
	public void onPreLoadClick(View view){
		// Both popups are started without a result; their new values are picked up when onResume
		// calls initData.
		Intent intent = new Intent(this , AudioPreLoadPopActivity.class);
		startActivity(intent);
	}

	@OnClick(value = R.id.timing_close_rl)
	public void onTimingCloseClick(View view){
		Intent intent = new Intent(this , TimingSettingPopActivity.class);
		startActivity(intent);
	}

	/**
	 * The row and its divider line are always hidden or shown together.
	 */
	private void preLoadNextVibility(int visibility){
		preload_next_rl.setVisibility(visibility);
		preload_next_line.setVisibility(visibility);
	}
}
