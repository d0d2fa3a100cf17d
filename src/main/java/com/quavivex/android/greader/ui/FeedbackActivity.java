/*
 * Collects feedback text and a contact, adds account, device and app details, and sends them all
 * as one request. Submitting can start from feed_submit or from the right title button. Both build
 * a fresh TextFieldsResponse through getFeedbackInfo and start mFeedbackModel, whose result comes
 * back to this activity's own LoadListener methods. On opening, the content field takes focus and
 * a one-shot timer shows the soft keyboard after 800 ms. onDestroy cancels that timer if it is
 * still pending.
 */
package com.quavivex.android.greader.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.quavivex.android.greader.R;
import com.quavivex.android.greader.account.AccountManager;
import com.quavivex.android.greader.net.response.OperationResult;
import com.quavivex.android.greader.net.response.TextFieldsResponse;
import com.quavivex.android.greader.permanent.AppConfig;
import com.quavivex.android.greader.request.AdSubmitRequest;
import com.quavivex.android.greader.http.task.HttpRequestTask;
import com.quavivex.android.greader.ui.base.BaseActivity;
import com.quavivex.android.greader.utils.ToastUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.util.TypeFaceEnum;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.Timer;
import java.util.TimerTask;

public class FeedbackActivity extends BaseActivity implements HttpRequestTask.LoadListener {

	@ViewInject(typeface = TypeFaceEnum.HANYIQUANTANG, value=R.id.contect_et)
	private EditText contect_et;
	@ViewInject(typeface = TypeFaceEnum.HANYIQUANTANG, value=R.id.content_et)
	private EditText content_et;
	@ViewInject(typeface = TypeFaceEnum.HANYIQUANTANG, value=R.id.feed_hint)
	TextView feed_hint;
	@ViewInject(typeface = TypeFaceEnum.HANYIQUANTANG, value=R.id.feed_qq)
	TextView feed_qq;
	@ViewInject(typeface = TypeFaceEnum.HANYIQUANTANG, value=R.id.feed_submit)
	TextView feed_submit;
	private AdSubmitRequest mFeedbackModel;
	/**
	 * Kept so onDestroy can cancel a keyboard task that has not run yet.
	 */
	private Timer mKeyboardTimer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		setLeftText(getString(R.string.feedback));
		setRightButtonEnabled(true);
		mFeedbackModel=new AdSubmitRequest();
		mFeedbackModel.addCallback(this);
		content_et.setFocusable(true);
		content_et.setFocusableInTouchMode(true);
		// Focus is placed on the content field first so the delayed showSoftInput call targets a
		// focused view.
		content_et.requestFocus();
		
		feed_submit.setOnClickListener(submitListener);
		showKeybor();
		
	}
	
	View.OnClickListener submitListener=new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			mFeedbackModel.start(new Object[] { getFeedbackInfo() });

		}
	};
	
	private void showKeybor() {
		// Timer runs its task on its own background thread, not the main thread.
		final Timer timer = new Timer();
		mKeyboardTimer = timer;
		timer.schedule(new TimerTask() {
			public void run() {
				InputMethodManager inputManager = (InputMethodManager) _this
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				inputManager.showSoftInput(content_et, 0);
				// Cancelling inside run stops the timer's thread after this single run.
				timer.cancel();
			}

		}, 800L);
	}


	@Override
	protected View newContentView(Bundle savedInstanceState) {
		return LayoutInflater.from(_this).inflate(R.layout.feedback_layout, null);
	}

	public static void open(Context context) {
		Intent intent = new Intent(context, FeedbackActivity.class);
		context.startActivity(intent);
	}

	@Override
	public void onRightBtnClick() {
		// Starts the same request as feed_submit, then calls super for the base class's own
		// handling.
		mFeedbackModel.start(new Object[] { getFeedbackInfo() });
		super.onRightBtnClick();
	}
	
	@Override
	public void onLeftButtonClick() {
		finish();
	}

	@Override
	protected void onDestroy() {
		if (mKeyboardTimer != null) {
			mKeyboardTimer.cancel();
		}
		super.onDestroy();
	}
	
	/**
	 * Reads the fields at call time, so each submit sends the text as it is typed then. Client
	 * type is fixed at "1", and remark and extra info are sent as empty strings. Account, nickname
	 * and user id come from the current logged-in user.
	 */
	private TextFieldsResponse getFeedbackInfo() {
		TelephonyManager tm = (TelephonyManager) _this
				.getSystemService(Context.TELEPHONY_SERVICE);
		TextFieldsResponse feedbackInfo = new TextFieldsResponse();
		feedbackInfo.setAccount(AccountManager.getInstance().getCurrentUser().getAccount());
		feedbackInfo.setAppVersion(AppConfig.APP_VERSION);
		feedbackInfo.setContact(contect_et.getText().toString().trim());
		feedbackInfo.setContent(content_et.getText().toString().trim());
		feedbackInfo.setClientType("1");
		feedbackInfo.setModel(Build.MODEL);
		feedbackInfo.setDeviceId(tm.getDeviceId());
		feedbackInfo.setRemark("");
		feedbackInfo.setNickname(AccountManager.getInstance().getCurrentUser().getNickname());
		feedbackInfo.setOsVersion(Build.VERSION.RELEASE);
		feedbackInfo.setExtraInfo("");
		feedbackInfo.setUserId(AccountManager.getInstance().getCurrentUserId());
		return feedbackInfo;
	}

	@Override
	public boolean onStartFail(String conditions, String reason, Object... pas) {
		return false;
	}

	@Override
	public boolean onPreLoad(String conditions, Object... pas) {
		return false;
	}

	@Override
	public boolean onFail(Exception e, String conditions, Object... pas) {
		return false;
	}

	@Override
	public boolean onPostLoad(Object data, String taskId, boolean isSuccess, boolean isUpdate, Object... pas) {
		// Only this request's tag with isSuccess true counts. A result code above 0 closes the
		// screen and thanks the user. A code of 0 or below keeps the screen open with no message.
		// True is returned for any result of this request.
		if (isSuccess && taskId.equals(mFeedbackModel.getTaskId())) {
			if(((OperationResult) data).getResult() > 0){
				_this.finish();
				ToastUtil.showLongToast(_this, "提交成功，感谢您的反馈！");
			}
			return true;
		}
		return false;
	}

	@Override
	public boolean onProgress(String conditions, long total, long progress, boolean toastAble, Object... pas) {
		return false;
	}
}
