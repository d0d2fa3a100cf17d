/*
 * A full-screen activity with buttons to take a photo, pick one from the gallery, or cancel.
 * Taking or picking starts the camera or the gallery for a result. When that returns an Intent
 * with RESULT_OK, the popup hands the same Intent back to its opener under its own result code and
 * closes.
 */
package com.quavivex.android.greader.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quavivex.android.greader.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.util.TypeFaceEnum;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * 头像图片选择弹出框：拍照或从相册选择<br>
 * 选择的结果以结果码交给打开者（MainActivity.onActivityResult）：相册为 {@link #RESULT_CODE_PICK}，
 * Intent 的 data 为图片 Uri；拍照为 {@link #RESULT_CODE_CAMERA}，图片为 extra "data" 中的 Bitmap。取消时不返回结果。
 */
public class SelectPicPopupWindow extends Activity {
	/** 相册选择的结果码 */
	public static final int RESULT_CODE_PICK = 321;
	/** 拍照的结果码 */
	public static final int RESULT_CODE_CAMERA = 322;
	/** 拍照请求码 */
	private static final int REQUEST_CODE_CAMERA = 1;
	/** 相册请求码 */
	private static final int REQUEST_CODE_PICK = 2;

	@ViewInject(typeface = TypeFaceEnum.HANYIQUANTANG, value = R.id.btn_take_photo)
	private TextView btn_take_photo;
	@ViewInject(typeface = TypeFaceEnum.HANYIQUANTANG, value = R.id.btn_pick_photo)
	private TextView btn_pick_photo;
	@ViewInject(typeface = TypeFaceEnum.HANYIQUANTANG, value = R.id.btn_cancel)
	private TextView btn_cancel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_pic_popup_layout);
		// Must follow setContentView: it fills the @ViewInject fields, applies their typeface, and
		// binds the @OnClick methods.
		ViewUtils.inject(this);
		getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
	}

	@OnClick(R.id.btn_take_photo)
	private void takePhotoOnClick(View v) {
		startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CODE_CAMERA);
	}

	@OnClick(R.id.btn_pick_photo)
	private void pickPhotoOnClick(View v) {
		Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		intent.setType("image/*");
		startActivityForResult(intent, REQUEST_CODE_PICK);
	}

	@OnClick({R.id.btn_cancel, R.id.pic_popup_root})
	private void cancelOnClick(View v) {
		// Finishing without setResult leaves the opener with RESULT_CANCELED and no data.
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 未选择（返回或取消）时留在弹出框中
		if (resultCode != RESULT_OK || data == null) {
			// An OK result that carries no Intent also returns here, so nothing is handed back.
			return;
		}
		if (requestCode == REQUEST_CODE_PICK) {
			// The opener tells the camera from the gallery by this result code, for example 321
			// for the gallery, not by its own request code.
			setResult(RESULT_CODE_PICK, data);
			finish();
		} else if (requestCode == REQUEST_CODE_CAMERA) {
			setResult(RESULT_CODE_CAMERA, data);
			finish();
		}
	}
}
