/*
 * Lets the user bind or unbind a Sina Weibo share account, keeping the state in CommonDBHelper
 * share records and showing it on one button. A click unbinds when a bound Sina record exists, and
 * otherwise starts UmengManager.oauthForResult. The OAuth result comes back through
 * onActivityResult, which marks the matching platform bound. Each change saves the record and then
 * re-reads the bind list to refresh the button.
 */
package com.quavivex.android.greader.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.quavivex.android.greader.R;
import com.quavivex.android.greader.manager.share.UmengManager;
import com.quavivex.android.greader.manager.share.UmengOauthData;
import com.quavivex.android.greader.storage.dbase.CommonDBHelper;
import com.quavivex.android.greader.storage.dbase.ShareAccountInfo;
import com.quavivex.android.greader.ui.base.BaseActivity;
import com.quavivex.android.greader.utils.ToastUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.util.TypeFaceEnum;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.List;

public class SocialSyncActivity extends BaseActivity {
	
	@ViewInject(value=R.id.bind_sina_btn,typeface=TypeFaceEnum.HANYIQUANTANG)
	private Button bind_sina_btn;
	@ViewInject(value=R.id.sina_weibo_tv,typeface=TypeFaceEnum.HANYIQUANTANG)
	private TextView mSinaWeiboTv;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		setLeftText(getString(R.string.social_sync));
		refreshBindViewUI();
	}

	@Override
	protected View newContentView(Bundle savedInstanceState) {
		return LayoutInflater.from(_this).inflate(R.layout.social_sync_layout, null);
	}
	
	public static void open(Context context){
		Intent it = new Intent(context ,SocialSyncActivity.class);
		context.startActivity(it);
	}
	
	@OnClick(R.id.bind_sina_btn)
	private void bindSinaOnClick(View view){
		// getSharePlatform is queried twice; the null check guards the second call.
		if(CommonDBHelper.getInstance().getSharePlatform(SHARE_MEDIA.SINA)!=null
				&&CommonDBHelper.getInstance().getSharePlatform(SHARE_MEDIA.SINA).isBind()){
			unBindAccount(SHARE_MEDIA.SINA);
		}else{
			 UmengManager.oauthForResult(this, SHARE_MEDIA.SINA);
		}
	}
	
	private void refreshBindViewUI(){
		List<ShareAccountInfo> list = CommonDBHelper.getInstance().getShareBindList();
		// A null or empty list leaves the button as laid out. Only SINA records change it, and
		// with several SINA records the last one decides.
		if(list!=null&&list.size()>0){
			for(ShareAccountInfo info : list){
				SHARE_MEDIA media = ShareAccountInfo.getSHARE_MEDIA(info.getPlatform());
				if(media==SHARE_MEDIA.SINA){
					if(info.isBind()){
						bind_sina_btn.setText("解绑");
						bind_sina_btn.setSelected(true);
					}else{
						bind_sina_btn.setText("绑定");
						bind_sina_btn.setSelected(false);
					}
				}
			}
		}
	}
	
	
	/**
	 * Expects an existing record; it is reached only after the click handler found one that is
	 * non-null and bound.
	 */
	private void unBindAccount(SHARE_MEDIA media){
		ShareAccountInfo info = CommonDBHelper.getInstance().getSharePlatform(media);
		info.setBind(false);
		// Sync sharing is cleared along with the binding.
		info.setSyncShare(false);
		CommonDBHelper.getInstance().savaOrUpdateShare(info);
		refreshBindViewUI();
		ToastUtil.showLongToast(_this, "解绑成功");
	}
	
	private void bindAccount(SHARE_MEDIA media){
		ShareAccountInfo info = CommonDBHelper.getInstance().getSharePlatform(media);
		// A first bind creates a new record.
		if(info==null){
			info = new ShareAccountInfo();
		}
		info.setPlatform(media);
		info.setBind(true);
		info.setSyncShare(true);
		CommonDBHelper.getInstance().savaOrUpdateShare(info);
		refreshBindViewUI();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the 1000/1001 request and result pair is handled. TENCENT is also stored, though
		// the button reflects only Sina, and the success toast shows for any non-null OAuth data.
		if(requestCode == 1000 && resultCode == 1001){
			UmengOauthData oauthor = data.getParcelableExtra("EXTRA_OAUTHOR_DATA");
			if(oauthor!=null){
				if(oauthor.getPlatform()==SHARE_MEDIA.SINA){
					bindAccount(SHARE_MEDIA.SINA);
				}
				if(oauthor.getPlatform()==SHARE_MEDIA.TENCENT){
					bindAccount(SHARE_MEDIA.TENCENT);
				}
				ToastUtil.showLongToast(_this, "绑定成功");
			}
		}
	}
}
