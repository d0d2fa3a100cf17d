/*
 * Collects a prize winner's name, phone number and, unless the prize type is "4", a delivery
 * address, validates them, and submits them with the order number through a LuckAddressSaveModel
 * whose load callbacks this activity receives. open() packs the order number, prize type and cover
 * image URL into the Intent, and onCreate reads them back before building the model. A tap on the
 * submit button runs lingJiang, which validates the inputs and calls requestData. onPostLoad then
 * shows a success dialog with share buttons when the server result is positive. The same click
 * listener serves the dialog's close icon, which dismisses the dialog and finishes the activity.
 */
package com.quavivex.android.greader.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavivex.android.greader.R;
import com.quavivex.android.greader.account.AccountManager;
import com.quavivex.android.greader.lib.utils.PhoneNumUtil;
import com.quavivex.android.greader.manager.share.UmengManager;
import com.quavivex.android.greader.net.response.OperationResult;
import com.quavivex.android.greader.request.LuckAddressSaveModel;
import com.quavivex.android.greader.http.task.HttpRequestTask;
import com.quavivex.android.greader.ui.base.BaseActivity;
import com.quavivex.android.greader.utils.DialogUtil;
import com.quavivex.android.greader.utils.ToastUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.util.TypeFaceEnum;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 *	 @desc: 领取奖品
 */
public class AcceptPrizeActivity extends BaseActivity implements HttpRequestTask.LoadListener {
    /**
     * Intent extra keys shared by open() and onCreate; changing one side without the other makes
     * onCreate read null.
     */
    private static final String ORDER_NO = "orderno";
    private static final String PRIZE_TYPE = "prizetype";
    private static final String ACTIVITY_COVE_URL = "activity_cove_url";
    /**
     * Success dialog built by acceptDiolog; null until the first successful submission, and
     * replaced on each later one.
     */
    private Dialog dialog = null; 
	/**
	 * Filled by ViewUtils.inject in onCreate, so these views are null before that call.
	 */
	@ViewInject(value = R.id.prize_name_et, typeface = TypeFaceEnum.HANYIQUANTANG)
	EditText prize_name_et;
	@ViewInject(value = R.id.prize_phone_et, typeface = TypeFaceEnum.HANYIQUANTANG)
	EditText prize_phone_et;
	@ViewInject(value = R.id.prize_address_et, typeface = TypeFaceEnum.HANYIQUANTANG)
	EditText prize_address_et;
	@ViewInject(value = R.id.accept_prize_btn, typeface = TypeFaceEnum.HANYIQUANTANG)
	TextView accept_prize_btn;
	
	//领奖信息
	private String name;
	/**
	 * Snapshot of the text fields taken when the user submits; requestData sends these, so a retry
	 * resends the failed attempt's values, not whatever the fields hold now.
	 */
	private String phone;
	private String address;
	/**
	 * Created in initModel and registered with this activity as its load listener.
	 */
	private LuckAddressSaveModel mSaveLuckAddressModel;
	
	private String mOrderNo;
	private String mCoveUrl;
	private String mPrizetype;
	
	/**
	 * prizeType decides whether the address field is shown and required, and coveUrl becomes the
	 * image of every share from the success dialog.
	 */
	public static void open(Context context, String orderNo, String prizeType, String coveUrl) {
		Intent intent = new Intent(context, AcceptPrizeActivity.class);
		intent.putExtra(ORDER_NO, orderNo);
        intent.putExtra(PRIZE_TYPE, prizeType);
        intent.putExtra(ACTIVITY_COVE_URL, coveUrl);
		context.startActivity(intent);
	}
	
	@Override
	protected View newContentView(Bundle savedInsteanceState) {
		View view = LayoutInflater.from(this).inflate(R.layout.accept_the_prize, null);
		return view;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		setLeftText("领奖信息");
		accept_prize_btn.setOnClickListener(acceptListener);
		mOrderNo = getIntent().getStringExtra(ORDER_NO);
		mCoveUrl = getIntent().getStringExtra(ACTIVITY_COVE_URL);
		mPrizetype = getIntent().getStringExtra(PRIZE_TYPE);
		// For prize type "4" the address field is hidden, and lingJiang skips the address check to
		// match.
		if("4".equals(mPrizetype)){
		    prize_address_et.setVisibility(View.GONE);
		}
		intiVar();
		initModel();
	}
	
	/**
	 * Resets the cached inputs and the visible fields to empty; runs at start-up and again after a
	 * successful claim, so the form is blank behind the dialog.
	 */
	private void intiVar() {
		name ="";
		phone ="";
		address = "";
		prize_name_et.setText("");
		prize_phone_et.setText("");
		prize_address_et.setText("");
    }

	private void initModel() {
		mSaveLuckAddressModel = new LuckAddressSaveModel();
		mSaveLuckAddressModel.addCallback(this);
	}

	/**
	 * Shared by the submit button and the dialog's close icon: the close icon's id dismisses any
	 * showing dialog and finishes the activity, while every other id, including the submit
	 * button's, starts validation.
	 */
	View.OnClickListener acceptListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
		    switch (v.getId()) {
            case R.id.lucky_close_iv:
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                finish();
                break;
            default:
                lingJiang();
                break;
            }
		}
	};
	
	/**
	 *	 @desc:验证数据，调接口。
	 */
	private void lingJiang() {
		// Checks run in order and stop at the first failure with a toast: empty name, empty phone,
		// phone rejected by PhoneNumUtil, then empty address unless the prize type is "4". For
		// example, a filled name with an empty phone shows only the phone prompt, and nothing is
		// sent.
		name = prize_name_et.getText().toString();
		phone = prize_phone_et.getText().toString();
		address = prize_address_et.getText().toString();
		if (TextUtils.isEmpty(name)) {
			ToastUtil.showLongToast(AcceptPrizeActivity.this, "请输入您的名称！");
			return;
		}
		if (TextUtils.isEmpty(phone)) {
			ToastUtil.showLongToast(AcceptPrizeActivity.this, "请输入您的手机号码！");
			return;
		}
		if(!PhoneNumUtil.isPhoneNumber(phone)){
			ToastUtil.showLongToast(AcceptPrizeActivity.this, "请输入正确的手机号码！");
			return;
		}
		if(!"4".equals(mPrizetype)){
		    if(TextUtils.isEmpty(address)){
		        ToastUtil.showLongToast(AcceptPrizeActivity.this, "请输入您的收货地址！");
		        return;
		    }
		}
		requestData();
	}
	
	/**
	 * Sends the cached fields rather than the current text, so the retry in onFail repeats exactly
	 * the last submission; address may be empty for prize type "4".
	 */
	private void requestData() {
		mSaveLuckAddressModel.start(mOrderNo, name,
				phone, address);
	}
	
	/**
	 * Builds the success dialog: the close icon reuses acceptListener, and each of the five share
	 * buttons sends the same text, title, per-user link and cover image, differing only in the
	 * target platform.
	 */
	public void acceptDiolog() {
		View view = LayoutInflater.from(_this).inflate(R.layout.dialog_accept_dialog, null);
		TextView accept_prize_success =(TextView) view.findViewById(R.id.accept_prize_success);
		accept_prize_success.setTypeface(BaseActivity.getHanyiFont());
		TextView accept_prize_hint =(TextView) view.findViewById(R.id.accept_prize_hint);
		accept_prize_hint.setTypeface(BaseActivity.getHanyiFont());
		TextView share_title_tv =(TextView) view.findViewById(R.id.share_title_tv);
		share_title_tv.setTypeface(BaseActivity.getHanyiFont());
		ImageView lucky_close_iv =(ImageView)view.findViewById(R.id.lucky_close_iv);
		lucky_close_iv.setOnClickListener(acceptListener);
		
		ImageView btn_share_qq =(ImageView)view.findViewById(R.id.btn_share_qq);
		// The link ends with the current user id, read once when the dialog is built, so all five
		// shares point to that user's page.
		final String shareUrl = "http://share.example/gxreader/activity/activity/reward/indexshare/" + AccountManager.getInstance().getCurrentUserId();
		btn_share_qq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UmengManager.builderShare().setTag(ThirdUrlActivity.SHARE_TAG)
                .setContent("我在国学馆抽奖活动中中了大奖，你也来试试看吧")
                .setTitle("国学馆")
                .setTargetUrl(shareUrl)
                .setImageUrl(mCoveUrl)
                .setPlatform(SHARE_MEDIA.QQ)
                .share(_this);
            }
        });
		ImageView btn_share_qzone =(ImageView)view.findViewById(R.id.btn_share_qzone);
		btn_share_qzone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UmengManager.builderShare().setTag(ThirdUrlActivity.SHARE_TAG)
                .setContent("我在国学馆抽奖活动中中了大奖，你也来试试看吧")
                .setTitle("国学馆")
                .setTargetUrl(shareUrl)
                .setImageUrl(mCoveUrl)
                .setPlatform(SHARE_MEDIA.QZONE)
                .share(_this);
            }
        });
		ImageView btn_share_wx =(ImageView)view.findViewById(R.id.btn_share_wx_friends);
		btn_share_wx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UmengManager.builderShare().setTag(ThirdUrlActivity.SHARE_TAG)
                .setContent("我在国学馆抽奖活动中中了大奖，你也来试试看吧")
                .setTitle("国学馆")
                .setTargetUrl(shareUrl)
                .setImageUrl(mCoveUrl)
                .setPlatform(SHARE_MEDIA.WEIXIN)
                .share(_this);
            }
        });
		ImageView btn_share_wx_circle =(ImageView)view.findViewById(R.id.btn_share_wx_circle);
		btn_share_wx_circle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UmengManager.builderShare().setTag(ThirdUrlActivity.SHARE_TAG)
                .setContent("我在国学馆抽奖活动中中了大奖，你也来试试看吧")
                .setTitle("国学馆")
                .setTargetUrl(shareUrl)
                .setImageUrl(mCoveUrl)
                .setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                .share(_this);
            }
        });
		ImageView btn_share_sina =(ImageView)view.findViewById(R.id.btn_share_sina);
		btn_share_sina.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UmengManager.builderShare().setTag(ThirdUrlActivity.SHARE_TAG)
                .setContent("我在国学馆抽奖活动中中了大奖，你也来试试看吧")
                .setTitle("国学馆")
                .setTargetUrl(shareUrl)
                .setImageUrl(mCoveUrl)
                .setPlatform(SHARE_MEDIA.SINA)
                .share(_this);
            }
        });
		dialog = DialogUtil.createCommonDialogWithView(_this,view);
		// Back presses cannot dismiss it; the close icon is the way out, and it also finishes the
		// activity.
		dialog.setCancelable(false);
		// Skips showing if the activity is already finishing, since showing a dialog on a
		// finishing activity can fail with a window error.
		if (!isFinishing()) {
			dialog.show();
		}
	}

	@Override
	public boolean onStartFail(String modelName, String source,
			Object... params) {
		return false;
	}

	@Override
	public boolean onPreLoad(String modelName, Object... params) {
		// The loading view stays up for the request; onFail and onPostLoad both hide it.
		showLoadView();
		return false;
	}

	@Override
	public boolean onFail(Exception e, String modelName, Object... params) {
		hideLoadView();
		// The retry view re-runs requestData with the cached inputs, so the user need not retype
		// anything.
		showRetryView(new Runnable() {
            @Override
            public void run() {
                hideRetryView();
                requestData();
            }
        });
		return false;
	}

	@Override
	public boolean onPostLoad(Object result, String modelName,
			boolean isSuccess, boolean isReLoad, Object... params) {
	    hideLoadView();
		// A positive OperationResult value counts as success: for example 1 opens the dialog,
		// clears the form and toasts success, while 0 or a negative value toasts a retry prompt.
		// If the load did not succeed or the result is null, only the loading view is hidden and
		// no message appears.
		if(isSuccess && null != result){
			int status = ((OperationResult) result).getResult();
        	if(status > 0){
        		// The dialog is built before intiVar clears the form, so the blank form sits
        		// behind it.
        		acceptDiolog();
        		intiVar();
        		ToastUtil.showLongToast(AcceptPrizeActivity.this, "领奖成功！");
        	}else{
        		ToastUtil.showLongToast(AcceptPrizeActivity.this, "领奖失败请重试！");
        	}
		}
	
		return false;
	}

	@Override
	public boolean onProgress(String modelName, long countSize,
			long loadSize, boolean isSuccess, Object... params) {
		return false;
	}

	
}
