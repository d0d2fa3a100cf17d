/*
 * Exposes native actions to a WebView page: each @JavascriptInterface method turns a script call
 * into dialing, sharing, prize claiming, closing the screen, opening author or resource pages, or
 * phone binding. Calls arrive on a WebView thread, not the main thread. The stored context starts
 * every activity. onLoadSuccess records the page's status string and notifies the LoadCallback
 * given to the constructor.
 */
package com.quavivex.android.greader.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.JavascriptInterface;

import com.quavivex.android.greader.lib.utils.IProguardFilterOnlyPublic;
import com.quavivex.android.greader.lib.utils.LogUtil;
import com.quavivex.android.greader.lib.utils.StringUtil;
import com.quavivex.android.greader.manager.share.UmengManager;
import com.quavivex.android.greader.ui.reader.ProseReaderActivity;

/**
 * Java与javascript交互类
 */
public class LoadResultFromJs implements IProguardFilterOnlyPublic{
	private static final String TAG = LoadResultFromJs.class.getSimpleName();
	
	private Context context;
	
	private LoadResultFromJs() {}

	public LoadResultFromJs(Context context, LoadCallback callback) {
		this.context = context;
		this.callback = callback;
	}
	
	@JavascriptInterface
	public void tel(String param) {
		// Null or empty input is ignored. Otherwise the trimmed number opens the dialer through
		// ACTION_DIAL, which fills in the number without placing the call.
		if (!StringUtil.isEmpty(param)) {
			param = param.trim();
			Intent intent = new Intent(Intent.ACTION_DIAL,
					Uri.parse("tel:" + param));
			context.startActivity(intent);
		}
	}
	
	@JavascriptInterface
	public void shareUrl(String shareUrl, String title, String description, String imgUrl, String img, String shareId) {
		LogUtil.v(TAG, "js shareUrl："+shareUrl);
		// The share is tagged with ThirdUrlActivity.SHARE_TAG, and imgUrl is used as its image.
		UmengManager.builderShare()
			.setTitle(title)
			.setContent(description)
			.setTargetUrl(shareUrl)
			.setResourceId(shareId)
			.setImageUrl(imgUrl)
			.setTag(ThirdUrlActivity.SHARE_TAG)
			.share(context);
	}
	
	@JavascriptInterface
	public void theprize(String id, String type, String mode) {
		LogUtil.v(TAG, "js theprize id："+id+" type："+type);
		AcceptPrizeActivity.open(context, id, type,mode);
	}
	
	@JavascriptInterface
	public void toAndroid(){
		LogUtil.v(TAG, "js toAndroid");
		// Closes the screen only when the context is an Activity; for any other context the call
		// does nothing.
		if (context instanceof Activity) {
			((Activity)context).finish();
		}
	}
	
	@JavascriptInterface
	public void toAuthorInto(String param){
		LogiciansInfoActivity.open(context, param);
	}
	
	@JavascriptInterface
	public void toResourceInfo(String res,String param){
		// res must be non-null. "1", "2" and "3" map to the prose reader, audio book and book
		// detail screens; any other value does nothing.
		if (res.equals("1")) {
			ProseReaderActivity.open(context, param);
		} else if(res.equals("2")){
			AudioBookInfoActivity.open(context, param);
		} else if(res.equals("3")){
			BookInfoActivity.open(context, param);
		}
	}
	
	@JavascriptInterface
	public void toBangding(){
		BindUserPhoneActivity.open(context, true);
	}

	/**
	 * 回调接口
	 * 调用onSuccess()方法表示：H5页面加载成功
	 */
	private LoadCallback callback;
	
	@JavascriptInterface
	public void onLoadSuccess(String param){
		LogUtil.e(TAG, "--isSuccess--" + param);
		// The status is stored before the callback runs, so onSuccess can already read it through
		// getResultStatus.
		this.resultStatus = param;
		this.callback.onSuccess();
	}
	
	@JavascriptInterface
	public  void logForResponseStatus(String status,String url){
		LogUtil.e(TAG, "【Status"+status+"】：url = "+url);
	}
	
	private String resultStatus;
	
	public String getResultStatus(){
		return resultStatus;
	}
	
	public void setResultStatus (String resultStatus){
		this.resultStatus = resultStatus;
	}

	public interface LoadCallback {
		public void onSuccess();
	}
}
