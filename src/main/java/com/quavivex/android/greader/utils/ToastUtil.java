/*
 * Shows plain and custom toasts and caches the app font. The score and sign toasts inflate
 * score_toast_lay, apply the cached font and text, then go through showCustomToast. That builds
 * the toast on the application context with no gravity and shows it.
 */
package com.quavivex.android.greader.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.quavivex.android.greader.R;
import com.quavivex.android.greader.app.MyAndroidApplication;

import java.lang.ref.SoftReference;

public class ToastUtil {

	private ToastUtil() {}

	public static void showToast(Context context, String text) {
		// Null or empty text shows nothing.
		if(!TextUtils.isEmpty(text)){
			Toast.makeText(context, text, Toast.LENGTH_LONG).show();
		}
	}

	public static void showToastRes(Context context, int resId) {
		Toast.makeText(context, resId, Toast.LENGTH_LONG).show();
	}
	
	public static void showLongToast(Context context, String text) {
		if(!TextUtils.isEmpty(text)){
			Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
		}
	}

	public static void showToastOnMainThread(final Context context, final String text) {
		// Posts to the main handler so it can be called from a background thread. The empty-text
		// check runs on the caller's thread before posting.
		if(!TextUtils.isEmpty(text)){
			MyAndroidApplication.getMainHandler().post(new Runnable(){
				@Override
				public void run() {
					Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
				}
			});
		}
	}
	
	public static void showLongToastRes(Context context, int resId) {
		Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
	}

	public static void showScoreToast(Context context, String actionName, int score, String opType) {
		View scoreView = LayoutInflater.from(context).inflate(R.layout.score_toast_lay, null);
		TextView tvTitle = (TextView) scoreView.findViewById(R.id.tv_title);
		tvTitle.setTypeface(getAppFont());
		TextView tvScore = (TextView) scoreView.findViewById(R.id.tv_score);
		tvScore.setTypeface(getAppFont());
		tvTitle.setText(actionName);
		// Only "add" and "sub" set the score line, so score 5 with add shows +5积分. Any other
		// opType leaves the layout's own text.
		if ("add".equals(opType)) {
			tvScore.setText("+" + score + "积分");
		} else if ("sub".equals(opType)) {
			tvScore.setText("-" + score + "积分");
		}
		
		showCustomToast(context, scoreView, Toast.LENGTH_SHORT);
	}
	
	public static void showSignToast(Context context, int score){
		View signView = LayoutInflater.from(context).inflate(R.layout.score_toast_lay, null);
		TextView tvTitle = (TextView) signView.findViewById(R.id.tv_title);
		tvTitle.setTypeface(getAppFont());
		TextView tvScore = (TextView) signView.findViewById(R.id.tv_score);
		// The score line is hidden and the title is shrunk to 14 sp, with the score shown in red
		// and enlarged through the font and big tags.
		tvScore.setVisibility(View.GONE);
		tvTitle.setText(Html.fromHtml("明日继续签到可获<font color='red'> <big>"+score+"</big> </font>分哦~"));
		tvTitle.setTextSize(14);
		showCustomToast(context, signView, Toast.LENGTH_SHORT);
	}
	
	public static Toast showCustomToast(Context context, View layoutView, int duration) {
		Toast toast = createCustomToast(context, layoutView, duration);
		toast.show();
		return toast;
	}
	
	/**
	 * 创建可自定义的Toast
	 */
	public static Toast createCustomToast(Context context, View layoutView, int duration) {
		// The application context keeps the toast from holding a reference to the calling
		// activity.
		Toast toast = new Toast(context.getApplicationContext());
		toast.setDuration(duration);
		toast.setGravity(Gravity.NO_GRAVITY, 0, 0);
		toast.setView(layoutView);
		return toast;
	}
	
	/**
	 * A soft reference lets the font be reclaimed under memory pressure, and getAppFont reloads it
	 * from assets when that happens.
	 */
	private static SoftReference<Typeface> fontCache;
	public static Typeface getAppFont() {
		if(fontCache == null || fontCache.get() == null) {
			Typeface font = Typeface.createFromAsset(MyAndroidApplication.getInstance().getApplicationContext().getAssets(),
					"fonts/" + "fangzhengxinkai.ttf");
			fontCache = new SoftReference<Typeface>(font);
		}
		return fontCache.get();
	}

}
