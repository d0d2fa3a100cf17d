/*
 * Shows a third-party web page in a WebView that fills the activity, with a share button in the
 * title bar. The open overloads pack the URL, the title and either a type number or a share-button
 * flag into the launch Intent. newContentView unpacks them, builds and configures the WebView and
 * starts loading; onCreate then attaches the page client, registers a broadcast receiver and logs
 * a tracking event. The loading view is hidden by the JavaScript load callback, by the page
 * finishing or by a load error, and the share button and an "ok" broadcast both work by running a
 * named JavaScript function in the page. Back presses walk the page history before leaving the
 * screen.
 */
package com.quavivex.android.greader.ui;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.quavivex.android.greader.R;
import com.quavivex.android.greader.account.AccountManager;
import com.quavivex.android.greader.lib.utils.IProguardFilterOnlyPublic;
import com.quavivex.android.greader.lib.utils.LogUtil;
import com.quavivex.android.greader.manager.share.EventTracker;
import com.quavivex.android.greader.ui.base.BaseActivity;

/**
 * 显示第三方链接
 */
public class ThirdUrlActivity extends BaseActivity {
	/**
	 * Simple class name, used as the log tag and also as the extra key the broadcast receiver
	 * reads its command from.
	 */
	public static String TAG = ThirdUrlActivity.class.getSimpleName();


	/** 第三方目标地址链接 */
	public static final String GOTO_THIRD_PARTY_URL_TAG = "goto_third_party_url_tag";
	public static String SHARE_TAG = "activity_share";
	public static String EXTRA_TITLE = "extra_title";
	/**
	 * Key for the int type written by the int overload of open; newContentView reads it back with
	 * -1 as the default.
	 */
	public static String ACTIVITY_TYPE ="activity_type";
	/**
	 * Key for the share-button flag; the Boolean overload of open writes it through the same
	 * literal string, so the two must stay equal.
	 */
	public static String RIGHT_BTN_STATE="RIGHT_BTN_STATE";
	
	/**
	 * Passes -1, an int, so this picks the int overload and sets ACTIVITY_TYPE to -1; the share
	 * flag is then absent and newContentView treats the button as enabled.
	 */
	public static void open(Context context, String url, String title){
		ThirdUrlActivity.open(context, url, title,-1);
	}
	
	/**
	 * Sets the share-button flag but no type, so mActivityId reads back as -1.
	 */
	public static void open(Context context, String url, String title,Boolean rightBtnState){
		Intent intent = new Intent(context, ThirdUrlActivity.class);
		intent.putExtra(GOTO_THIRD_PARTY_URL_TAG, url);
		intent.putExtra(EXTRA_TITLE, title);
		intent.putExtra("RIGHT_BTN_STATE", rightBtnState);
		context.startActivity(intent);
	}
	
	public static void open(Context context, String url, String title,int type){
		Intent intent = new Intent(context, ThirdUrlActivity.class);
		intent.putExtra(GOTO_THIRD_PARTY_URL_TAG, url);
		intent.putExtra(EXTRA_TITLE, title);
		intent.putExtra(ACTIVITY_TYPE, type);
		context.startActivity(intent);
	}

	private WebView mWebView;
	private String bookListTitleName;
	private String targetUrl;
	private int mActivityId;
	private boolean isClearHistory = false;
	private boolean isLoaderFinish = false;
	private boolean isShowRight=true;
	/**
	 * Reads the launch extras and builds the WebView the activity shows. Returns null when there
	 * are no extras or the URL is empty, and mWebView then stays null. onCreate uses mWebView and
	 * bookListTitleName right after super.onCreate, so this must have run by then.
	 */
	@Override
	@SuppressLint("JavascriptInterface")
	protected View newContentView(Bundle savedInstanceState) {
		Bundle mBundle = getIntent().getExtras();
		if (mBundle != null) {
			targetUrl = mBundle.getString(GOTO_THIRD_PARTY_URL_TAG);
			String tmpBookListTitleName = mBundle.getString(EXTRA_TITLE);
			 mActivityId=mBundle.getInt(ACTIVITY_TYPE,-1);
			 isShowRight=mBundle.getBoolean(RIGHT_BTN_STATE,true);
			if (!TextUtils.isEmpty(tmpBookListTitleName)) {
				bookListTitleName = tmpBookListTitleName;
			}
			if (!TextUtils.isEmpty(targetUrl)) {
				
				// A missing flag counts as true, so only an explicit false disables the share
				// button; the button's label and icon are set either way.
				if(isShowRight){
					setRightButtonEnabled(true);
				}else{
					setRightButtonEnabled(false);
				}
				setRightButton(getString(R.string.widget_menu_share),R.drawable.btn_share_green_selector);
				mWebView = new WebView(this);
				mWebView.loadUrl(targetUrl);
				// The loading view stays up until onSuccess, onPageFinished or a load error hides
				// it.
				showLoadView();
				mWebView.requestFocus();
				WebSettings webSettings = mWebView.getSettings();
				webSettings.setJavaScriptEnabled(true);
				mWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
				// The callback passed here is a field initialized when the activity is
				// constructed, so it is already set by this point.
				LoadResultFromJs loadResultFromJs = new LoadResultFromJs(this,
						mLoadReselutCallBack);
				// Below API 17 every public method of the object, not just the annotated ones, is open to
				// the page's scripts, so the object is handed over only from API 17 on.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
					mWebView.addJavascriptInterface(loadResultFromJs, "android");// addJavascriptInterface
																				// 方法提供了js与
																				// java代码互调。
				}
				// Pages are fetched from the network rather than from the WebView cache.
				mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

				mWebView.setDownloadListener(new MyWebViewDownLoadListener());
				return mWebView;

			}

		}
		return null;
	}

	/**
	 * Called through LoadResultFromJs when the page reports that it has loaded; the view changes
	 * are posted with runOnUiThread so they happen on the UI thread whatever thread calls back.
	 */
	LoadResultFromJs.LoadCallback mLoadReselutCallBack = new LoadResultFromJs.LoadCallback() {

		@Override
		public void onSuccess() {
			
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					hideLoadView();
					mWebView.setVisibility(View.VISIBLE);
						
				}
			});

		}
	};

	/**
	 * Instead of downloading inside the WebView, hands each download URL to whichever app handles
	 * ACTION_VIEW for it, after logging the request details.
	 */
	private class MyWebViewDownLoadListener implements DownloadListener, IProguardFilterOnlyPublic {

		@Override
		public void onDownloadStart(String url, String userAgent,
				String contentDisposition, String mimetype, long contentLength) {

			Log.i("tag", "url=" + url);
			Log.i("tag", "userAgent=" + userAgent);
			Log.i("tag", "contentDisposition=" + contentDisposition);
			Log.i("tag", "mimetype=" + mimetype);
			Log.i("tag", "contentLength=" + contentLength);
			if ("http://m.shouji.360tpcdn.com/130729/5b306c7923e705e4fda5ea9017f13757/com.qihoo.appstore_109011301.apk"
					.equals(url)) {

			}
			// startActivity throws ActivityNotFoundException if no installed app accepts this URL.
			Uri uri = Uri.parse(url);
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(intent);

		}
	}

	/**
	 * Installed in onCreate; turns page events into loading-view updates and history handling.
	 */
	public class MyWebViewClient extends WebViewClient implements IProguardFilterOnlyPublic {

		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			LogUtil.e(TAG, "--third--onPageFinished---url--" + url);
			hideLoadView();
			// Share clicks are ignored until this flag is set.
			isLoaderFinish = true;

		}

		public void onLoadResource(WebView view, String url) {
			super.onLoadResource(view, url);
		}

		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			LogUtil.e(TAG, "--onReceivedError---description" + description);
			hideLoadView();
		}

		public void onReceivedSslError(WebView view, SslErrorHandler handler,
				SslError error) {
			// The base implementation cancels the load, so a page with a certificate error stops
			// here and only the loading view is cleared.
			super.onReceivedSslError(view, handler, error);
			LogUtil.e(TAG, "--onReceivedSslError---");
			hideLoadView();
		}

		/**
		 * Gives back keys the page did not consume the same history step that onKeyDown uses.
		 */
		public void onUnhandledKeyEvent(WebView view, KeyEvent event) {
			super.onUnhandledKeyEvent(view, event);
			if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
					&& mWebView.canGoBack() && !isClearHistory) {
				mWebView.goBack();
			}
		}
	}

	/**
	 * Listens for an action equal to this class's full name; registered in onCreate and
	 * unregistered in onDestroy, so the two calls must stay paired.
	 */
	private void registryBroadcast() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.quavivex.android.greader.ui.ThirdUrlActivity");
		registerReceiver(mBroadcastReceiver, filter);
	}

	/**
	 * 收到 "ok" 广播时通知网页关闭提示
	 */
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("com.quavivex.android.greader.ui.ThirdUrlActivity".equals(action)) {
				// The command is carried under the extra key TAG, the simple class name.
				String actionString = intent.getStringExtra(TAG);
				if (!TextUtils.isEmpty(actionString)
						&& actionString.equals("ok")) {
					// 这里处理广播事件
					mWebView.loadUrl("javascript:closeTipPhone()");
				}
			}
		}
	};


	/**
	 * Attaches the page client and the receiver, then records an analytics event whose pairs are
	 * the user ID and the page title.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setLeftText(bookListTitleName);
		mWebView.setWebViewClient(new MyWebViewClient());
		registryBroadcast();
		
		EventTracker.getInstance().trackEventWithPairs(
				"ANALYTICS_ACTION", new String[]{"USERID",
				AccountManager.getInstance().getCurrentUserId(), "ACTION_NAME",
				bookListTitleName});
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(mBroadcastReceiver);
		super.onDestroy();
	}

	
	/**
	 * Asks the page to share itself by calling its androidGetShare function, but only when a URL
	 * was given, the view exists and a page has finished loading.
	 */
	@Override
	public void onRightBtnClick() {
		super.onRightBtnClick();
		
		
		if(!TextUtils.isEmpty(targetUrl) && mWebView!=null && isLoaderFinish) {
			LogUtil.v(TAG, "android invoke js");
				mWebView.loadUrl("javascript:androidGetShare()");
		}
	}

	/**
	 * Back steps through the page history while there is one and isClearHistory is false,
	 * consuming the key; otherwise the default handling runs.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& mWebView.canGoBack() && !isClearHistory) { // 表示按返回键
			mWebView.goBack(); // 后退
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
