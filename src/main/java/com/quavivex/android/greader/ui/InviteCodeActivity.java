/*
 * Asks the user for an invite code and submits it with the current user id through
 * mInviteCodeModel. A resource type and id can arrive as extras from open. When the server accepts
 * the code, the screen routes to the guide, to that resource's detail screen, or to the main
 * screen, and then finishes. On rejection it shows the server message and stays open.
 */
package com.quavivex.android.greader.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.quavivex.android.greader.R;
import com.quavivex.android.greader.account.AccountManager;
import com.quavivex.android.greader.lib.utils.StringUtil;
import com.quavivex.android.greader.manager.LuckyActionManager;
import com.quavivex.android.greader.net.response.MessageResponse;
import com.quavivex.android.greader.permanent.AppConfig;
import com.quavivex.android.greader.request.TwoStringFRequest;
import com.quavivex.android.greader.http.task.HttpRequestTask;
import com.quavivex.android.greader.storage.sprefrence.PreferencesUtil;
import com.quavivex.android.greader.ui.base.BaseActivity;
import com.quavivex.android.greader.ui.reader.ProseReaderActivity;
import com.quavivex.android.greader.ui.specific.GuiderActivity;
import com.quavivex.android.greader.utils.ToastUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.util.TypeFaceEnum;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

public class InviteCodeActivity extends BaseActivity implements HttpRequestTask.LoadListener{
	
	/**
	 * Intent extra keys shared by open and initVar.
	 */
	private static final String EX_RESOURCE_TYPE = "ex_resource_type";
	private static final String EX_RESOURCE_ID = "ex_resource_id";
	
	@ViewInject(value=R.id.invite_code_et, typeface=TypeFaceEnum.HANYIQUANTANG)
	private EditText invite_code_et;
	
	@ViewInject(value=R.id.invite_btn, typeface=TypeFaceEnum.HANYIQUANTANG)
	private Button invite_btn;

	private TwoStringFRequest mInviteCodeModel;

	private String mResourceType,mResourceId;
	
	public static void open(Context context, String resourceType, String resourceId){
		Intent intent = new Intent(context, InviteCodeActivity.class);
		intent.putExtra(EX_RESOURCE_TYPE, resourceType);
		intent.putExtra(EX_RESOURCE_ID, resourceId);
		context.startActivity(intent);
	}
	
	@Override
	protected void onCreate(Bundle saveInstanceState) {
		super.onCreate(saveInstanceState);
		setTitleContent("邀请码");
		// With the left button disabled, a new user cannot leave by the title bar's back button
		// without entering a code.
		setLeftButtonEnabled(false);
		ViewUtils.inject(this);
		// The request's callbacks come back to this activity, which matches them by task id in
		// onPostLoad.
		mInviteCodeModel = new TwoStringFRequest();
		mInviteCodeModel.addCallback(this);
		initVar();
	}
	
	private void initVar(){
		// Either value is null when the caller passed null or did not go through open.
		mResourceType = getIntent().getStringExtra(EX_RESOURCE_TYPE);
		mResourceId = getIntent().getStringExtra(EX_RESOURCE_ID);
	}
	
	@Override
	protected View newContentView(Bundle arg0) {
		return LayoutInflater.from(_this).inflate(R.layout.invite_code_lay, null);
	}
	
	/**
	 * Returns true when a resource can be shown. When the type or id is missing, it falls back to
	 * a fixed resource, but only for the one channel value and only while the first-default
	 * preference flag is set. It then clears that flag, so the fallback happens at most once. It
	 * writes to mResourceType and mResourceId as a side effect.
	 */
	private boolean isGotoInfo() {
		boolean gotoState = true;
        if (TextUtils.isEmpty(mResourceType) || TextUtils.isEmpty(mResourceId)) {
            if (!TextUtils.isEmpty("99002") && "99002".equals(AppConfig.CHANNEL)
            		&& PreferencesUtil.getInstance(this).isFirshDefaultGotoInfo()) {
                mResourceType = "2";
                mResourceId = "1000000130";
                PreferencesUtil.getInstance(this).setFirshDefaultGotoInfo(false);
            } else {
            	gotoState = false;
            }
        }
        return gotoState;
    }
	
	/**
	 * Only called after isGotoInfo returned true, so mResourceType is non-null here. Types "3",
	 * "1" and "2" open their detail screens; any other type opens MainActivity.
	 */
	private void gotoInfo() {
		LuckyActionManager.getInstance().clear();
		if (mResourceType.equals("3")) {
			BookInfoActivity.open(this, mResourceId, true);
		} else if(mResourceType.equals("1")) {
			ProseReaderActivity.open(this, mResourceId, true);
		} else if(mResourceType.equals("2")) {
			AudioBookInfoActivity.open(this, mResourceId, true);
		} else {
			startActivity(new Intent(this, MainActivity.class));
        }
	}
	
	@OnClick(R.id.invite_btn)
	private void invite_btn_OnClick(View view){
		// The current user id is sent as it is; only the code is checked for emptiness.
		String user_id=AccountManager.getInstance().getCurrentUserId();
		String code=invite_code_et.getText().toString().trim();
		if(TextUtils.isEmpty(code)){
			ToastUtil.showLongToast(_this, "请输入邀请码");
		}else{
			mInviteCodeModel.start(user_id,code);
			hideKeyBoard();
		}
	}
	
	private void hideKeyBoard() {
		View view = getWindow().peekDecorView();
		if (view != null) {
			InputMethodManager inputmanger = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	@Override
	public boolean onFail(Exception cause, String taskId, Object... values) {
		return false;
	}

	@Override
	public boolean onPostLoad(Object object, String taskId,boolean isSuccess,
			boolean isOtherDoing, Object... obj) {
		// Returns true for any successful response to the invite request, even with a null body;
		// every other callback returns false.
		boolean res = false;
		if(isSuccess){
			if(taskId.equals(mInviteCodeModel.getTaskId())){
				if(object != null){
					MessageResponse messageResponse = (MessageResponse)object;
					int code = messageResponse.getState();
					if(code == 0){
						// Routing priority: the first-guide flag wins and passes the raw extras
						// on, possibly null. Otherwise a resource is shown if isGotoInfo allows
						// it, and otherwise the main screen opens.
						if(PreferencesUtil.getInstance(this).getIsFirstGuide()){
							GuiderActivity.open(this, mResourceType, mResourceId);
						} else if(isGotoInfo()){
							gotoInfo();
						} else {
							MainActivity.open(this);
						}
						String message = messageResponse.getMessage();
						if(!StringUtil.isEmpty(message)){
							ToastUtil.showLongToast(_this, message);
						}
						// The screen finishes only when the state is 0.
						finish();
					} else {
						String message = messageResponse.getMessage();
						if(!StringUtil.isEmpty(message)){
							ToastUtil.showLongToast(_this, message);
						}
					}
				}
				res = true;
			}
		}
		return res;
	}

	@Override
	public boolean onProgress(String taskId, long progress, long max,
			boolean loadFromNet, Object... values) {
		return false;
	}

	@Override
	public boolean onStartFail(String taskId, String netWorkType, Object... obj) {
		return false;
	}

	@Override
	public boolean onPreLoad(String taskId, Object... obj) {
		return false;
	}
}
