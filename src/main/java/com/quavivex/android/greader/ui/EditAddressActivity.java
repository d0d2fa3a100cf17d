/*
 * Lets the user enter a receiver's name, phone, region and detail address and submits them
 * together as one address record. The caller passes a starting region id through open. onCreate
 * reads it and starts loading the area database on a worker thread. addressHandler wraps the
 * delivered database in an AreaDao, which the handler, onActivityResult and the save click then
 * share to turn cityId into a display name and into the base UserAddressInfo. A region is picked
 * through SelectAddressPopupWindow, and its result replaces cityId. The submit result reaches
 * callBack, which closes the screen with RESULT_OK once the server returns an id.
 */
package com.quavivex.android.greader.ui;

import android.app.Activity;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.quavivex.android.greader.R;
import com.quavivex.android.greader.account.AccountManager;
import com.quavivex.android.greader.address.AddressDbLoader;
import com.quavivex.android.greader.address.AreaDao;
import com.quavivex.android.greader.lib.thread.ThreadFactory;
import com.quavivex.android.greader.lib.utils.LogUtil;
import com.quavivex.android.greader.lib.utils.StringUtil;
import com.quavivex.android.greader.net.response.UserAddressInfo;
import com.quavivex.android.greader.request.AddressSubmitModel;
import com.quavivex.android.greader.http.task.HttpRequestTask;
import com.quavivex.android.greader.ui.base.BaseActivity;
import com.quavivex.android.greader.utils.ToastUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.util.TypeFaceEnum;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

public class EditAddressActivity extends BaseActivity {
	@ViewInject(typeface = TypeFaceEnum.HANYIQUANTANG, value = R.id.rec_name_et)
	private EditText rec_name_et;
	@ViewInject(typeface = TypeFaceEnum.HANYIQUANTANG, value = R.id.rec_phone_et)
	private EditText rec_phone_et;
	@ViewInject(typeface = TypeFaceEnum.HANYIQUANTANG, value = R.id.reciver_name_tv)
	private TextView reciver_name_tv;
	@ViewInject(typeface = TypeFaceEnum.HANYIQUANTANG, value = R.id.sava_address_btn)
	private Button sava_address_btn;
	@ViewInject(typeface = TypeFaceEnum.HANYIQUANTANG, value = R.id.reciver_contect_tv)
	private TextView reciver_contect_tv;
	@ViewInject(typeface = TypeFaceEnum.HANYIQUANTANG, value = R.id.reciver_province_tv)
	private TextView reciver_province_tv;
	@ViewInject(typeface = TypeFaceEnum.HANYIQUANTANG, value = R.id.rec_detail_address_et)
	private EditText rec_detail_address_et;
	@ViewInject(typeface = TypeFaceEnum.HANYIQUANTANG, value = R.id.tv_address_des)
	private TextView tv_address_des;
	private AreaDao addressDao;
	/**
	 * Set in onDestroy. If the database message is handled after the screen is gone, the handler
	 * sees this flag and closes the database instead of wrapping it.
	 */
	private boolean destroyed;
	private boolean isAdd;
	private AddressSubmitModel mAddModel;
	private static final int REQUEST_ADDRESS = 8;
	/**
	 * Created with the no-argument Handler constructor, so messages run on the thread that built
	 * the activity. A message whose obj is null is ignored.
	 */
	Handler addressHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.obj != null) {
				SQLiteDatabase db = (SQLiteDatabase) msg.obj;
				if (destroyed) {
					db.close();
					return;
				}
				addressDao = new AreaDao(db);
				// The region label is filled only for a positive cityId. With the default 0, the
				// label keeps its layout text. cityId is read when the message is handled, so a
				// region picked before the database arrived is the one shown.
				if (addressDao != null && cityId > 0) {
					reciver_province_tv.setText(addressDao.getFullName(cityId));
					reciver_province_tv.setTextColor(getResources().getColor(
							R.color.color_6b6b6b));
				}
			}
		}
	};
	
	/**
	 * The extras "cityId" and "isAdd" are read back in onCreate and initAddress. The save result
	 * reaches the caller's onActivityResult under requestCode.
	 */
	public static void open(Activity activity,int cityId,boolean isAdd,int requestCode){
		Intent intent = new Intent(activity, EditAddressActivity.class);
		intent.putExtra("cityId", cityId);
		intent.putExtra("isAdd", isAdd);
		activity.startActivityForResult(intent, requestCode);
	}
	
	@Override
	protected View newContentView(Bundle savedInstanceState) {
		return LayoutInflater.from(this).inflate(R.layout.edit_address_lay,
				null);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		setLeftText("地址编辑");
		isAdd = getIntent().getBooleanExtra("isAdd", false);
		mAddModel = new AddressSubmitModel();
		mAddModel.addCallback(callBack);
		initAddress();
	}

	/**
	 * Id of the selected region. It is 0 until it is set from the starting intent in initAddress
	 * or from the picker result.
	 */
	int cityId;

	private void initAddress() {
		// The fallback is the field's current value, which is 0 on the first call.
		cityId = getIntent().getIntExtra("cityId", cityId);
		// Open the area database off the main thread and hand it to addressHandler
		ThreadFactory.createTerminableThread(new Runnable() {
			@Override
			public void run() {
				SQLiteDatabase db = AddressDbLoader.openAddressDb(_this);
				Message msg = new Message();
				// The handler checks only obj, so this what value is never read.
				msg.what = 1212;
				msg.obj = db;
				addressHandler.sendMessage(msg);
			}
		}).start();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK combined with REQUEST_ADDRESS is acted on. Any other pair leaves cityId
		// unchanged.
		switch (resultCode) {
		case RESULT_OK:
			switch (requestCode) {
			case REQUEST_ADDRESS:
				if (data != null) {
					// If the picker returns no "address" extra, the old cityId is kept.
					cityId = data.getIntExtra("address",
							cityId);
					// If the database has not loaded yet, only cityId changes here. The handler
					// later fills the label from this new id.
					if (addressDao != null) {
						String province = addressDao.getFullName(cityId);
						LogUtil.v("xzy", province);
						reciver_province_tv.setText(province);
						reciver_province_tv.setTextColor(getResources()
								.getColor(R.color.color_6b6b6b));
					}
				}
				break;
			default:
				break;
			}
			break;

		default:
			break;
		}
	}

	@OnClick(R.id.sava_address_btn)
	private void saveAddressOnclick(View v) {
		// The fields are checked in order: name, phone, region label, then detail address. The
		// first empty one shows its toast, and nothing is submitted.
		if (!StringUtil.isEmpty(rec_name_et.getText().toString().trim())) {
			if (!StringUtil.isEmpty(rec_phone_et.getText().toString().trim())) {
				if (!StringUtil.isEmpty(reciver_province_tv.getText()
						.toString().trim())) {
					if (!StringUtil.isEmpty(rec_detail_address_et.getText()
							.toString().trim())) {
						// The area record for cityId is the base. Receiver, phone and detail from
						// this screen are written over it before submitting.
						UserAddressInfo info = addressDao.getAddressParts(cityId);	
						String uid=AccountManager.getInstance().getCurrentUserId();
						String name=rec_name_et.getText().toString().trim();
						String phone=rec_phone_et.getText().toString().trim();
						String address=rec_detail_address_et.getText().toString().trim();
						info.setUserId(uid);
						info.setUserName(name);
						info.setPhoneNum(phone);
						info.setAddress(address);
						// The request runs through mAddModel, and its outcome arrives in callBack.
						mAddModel.start(new Object[] { info });
					} else {
						ToastUtil.showLongToast(_this, "请填写详细地址");
					}
				} else {
					ToastUtil.showLongToast(_this, "请选择所在地址");
				}
			} else {
				ToastUtil.showLongToast(_this, "手机号不能为空！");
			}
		} else {
			ToastUtil.showLongToast(_this, "收货人不能为空！");
		}
	}

	/**
	 * Every method returns false. Only a failed request or an answer with no id shows the resubmit
	 * toast.
	 */
	HttpRequestTask.LoadListener callBack = new HttpRequestTask.LoadListener() {

		@Override
		public boolean onStartFail(String condition, String reason, Object... pas) {
			return false;
		}
		
		@Override
		public boolean onPreLoad(String condition, Object... pas) {
			return false;
		}
		
		@Override
		public boolean onFail(Exception e, String condition, Object... pas) {
			ToastUtil.showLongToast(_this,"提交失败，请重新提交！");
			return false;
		}
		
		@Override
		public boolean onPostLoad(Object data, String taskId, boolean isSuccess, boolean isUpdate, Object... pas) {
			// Only a result delivered with isSuccess true for this model's request tag is handled.
			// A non-null id on the returned info means success and closes the screen.
			if (isSuccess && taskId.equals(mAddModel.getTaskId())) {
				if(((UserAddressInfo)data).getId()!=null){
					ToastUtil.showLongToast(_this,"提交成功！");
					_this.setResult(RESULT_OK);
					_this.finish();
				}else{
					ToastUtil.showLongToast(_this,"提交失败，请重新提交！");								
				}
			}
			return false;
		}
		
		@Override
		public boolean onProgress(String condition, long total, long progress, boolean append, Object... args) {
			return false;
		}
	};
	
	/**
	 * The current cityId is passed to the picker. The choice comes back in onActivityResult under
	 * REQUEST_ADDRESS.
	 */
	@OnClick(R.id.reciver_pro_btn)
	private void reciver_pro_Onclick(View v) {
		SelectAddressPopupWindow.open(_this, REQUEST_ADDRESS,cityId);
	}

	@Override
	protected void onDestroy() {
		// The flag is set before the DAO is closed, so a database message handled afterwards
		// closes its own database.
		destroyed = true;
		if(addressDao!=null){
			addressDao.close();
		}
		super.onDestroy();
	}
}
