/*
 * Shows the app's version on screen and runs a manual update check when the check_update button is
 * tapped. The tap starts a cancellable background thread. It uses the cached update info if there
 * is any; otherwise it runs the update check and reads the cache again. When there is still no
 * info, it reports that the app is up to date. Toasts and the update dialog are posted back to the
 * UI thread, and onDestroy cancels the thread.
 */
package com.quavivex.android.greader.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.quavivex.android.greader.R;
import com.quavivex.android.greader.lib.thread.ThreadFactory;
import com.quavivex.android.greader.lib.thread.internal.ITerminableThread;
import com.quavivex.android.greader.permanent.AppConfig;
import com.quavivex.android.greader.storage.sprefrence.PreferencesUtil;
import com.quavivex.android.greader.ui.base.BaseActivity;
import com.quavivex.android.greader.update.UpdateInfo2;
import com.quavivex.android.greader.update.UpdateManager;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.util.TypeFaceEnum;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * 客户端版本信息
 */
public class ClientVersionInfoActivity extends BaseActivity{
	
	@ViewInject(value = R.id.version_app_name,typeface = TypeFaceEnum.HANYIQUANTANG)
	private TextView version_app_name;
	@ViewInject(value = R.id.version_name,typeface = TypeFaceEnum.HANYIQUANTANG)
	private TextView mVersionName;
	@ViewInject(value = R.id.check_update,typeface = TypeFaceEnum.HANYIQUANTANG)
	private Button check_update;
	
	/**
	 * Holds the most recently started update-check thread so onDestroy can cancel it; each tap
	 * replaces it with a new thread.
	 */
	private ITerminableThread mTerminable;

	public static void open(Context context) {
		Intent intent = new Intent(context, ClientVersionInfoActivity.class);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		setLeftText(getString(R.string.version));
		// The version comes from AppConfig and is formatted into the version_format string
		// resource.
		mVersionName.setText(getString(R.string.version_format, AppConfig.APK_VERSION_NAME));
	}
	
	@Override
	protected View newContentView(Bundle savedInstanceState) {
		return LayoutInflater.from(_this).inflate(R.layout.client_version_info, null);
	}
	
	@OnClick(value = R.id.check_update)
	private void checkUpdateOnClick(View v) {
		// The work runs off the main thread because checkUpdate is called inline here and the
		// cache is read right after it returns.
		mTerminable = ThreadFactory.createTerminableThread(new Runnable() {
			@Override
			public void run() {
				UpdateInfo2 info = UpdateManager.getCachedUpdateInfo();
				if(info != null) {
					updateHandle(info);
				}else {
					UpdateManager.checkUpdate(_this);
					// A null result after a fresh check is taken to mean there is nothing newer.
					info = UpdateManager.getCachedUpdateInfo();
					if(info != null) {
						updateHandle(info);
					}else {
						//通知
						runOnUiThread(new Runnable() {
							public void run() {
								Toast.makeText(_this,"已是最新版本", Toast.LENGTH_SHORT).show();
							}
						});
					}
				}
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						
					}
				});
			}
		});
		mTerminable.start();
	}
	
	private void updateHandle(final UpdateInfo2 updateInfo){
		// A forced update shows the dialog even when the isShowUpdateAgain preference is false;
		// otherwise nothing is shown.
		if (PreferencesUtil.getInstance(_this).isShowUpdateAgain() || updateInfo.isForceUpdate()) {
			// updateHandle is called from the worker thread, so the dialog must be posted to the
			// UI thread.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					UpdateManager.getInstance().showUpdateDialog(_this, updateInfo, null);
				}
			});
		}
	}
	
	@Override
	protected void onDestroy() {
		// Null when the button was never tapped during this activity's life.
		if (mTerminable != null) {
			mTerminable.cancel();
		}
		super.onDestroy();
	}

}
