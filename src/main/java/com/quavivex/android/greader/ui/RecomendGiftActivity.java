/*
 * Shows the referral screen: the current user's invite code, how many users they have recommended,
 * a paged list of invited users, and a button that shares an invite link. onCreate binds views,
 * and initData builds the request, the list and the adapter. onCreate then asks for the first page
 * of 8 records at offset 0. Responses arrive through the LoadListener callbacks, which fill the
 * header from the first page and append users to the adapter. mStart is the offset shared by
 * requestData, the callbacks and onLoadNext, and it decides whether loading and failure show
 * full-screen or only at the list.
 */
package com.quavivex.android.greader.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.quavivex.android.greader.R;
import com.quavivex.android.greader.account.AccountManager;
import com.quavivex.android.greader.adapter.RecommendGiftAdapter;
import com.quavivex.android.greader.manager.BookImageLoader;
import com.quavivex.android.greader.manager.share.UmengManager;
import com.quavivex.android.greader.net.response.InviteInfo;
import com.quavivex.android.greader.net.response.InviteUser;
import com.quavivex.android.greader.request.ThreeStringRequest;
import com.quavivex.android.greader.http.task.HttpRequestTask;
import com.quavivex.android.greader.ui.base.BaseActivity;
import com.quavivex.android.greader.ui.reader.widgets.PullToRefreshListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.util.TypeFaceEnum;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.List;

/**
 * 推荐有礼界面
 * 
 */
public class RecomendGiftActivity extends BaseActivity implements HttpRequestTask.LoadListener, PullToRefreshListView.RefreshListener {
	/**
	 * Public tag handed to the share builder in shareOnClick.
	 */
	public static String SHARE_TAG = "activity_recommend_gift";
	@ViewInject(R.id.recommend_gift_lv)
	private PullToRefreshListView mPullToRefreshLv;
	@ViewInject(typeface = TypeFaceEnum.HANYIQUANTANG, value = R.id.activity_rule_tv)
	private TextView activity_rule_tv;
	@ViewInject(typeface = TypeFaceEnum.HANYIQUANTANG, value = R.id.activity_rule_des_tv)
	private TextView activity_rule_des_tv;
	@ViewInject(typeface = TypeFaceEnum.HANYIQUANTANG, value = R.id.invite_code_tv)
	private TextView invite_code_tv;
	@ViewInject(typeface = TypeFaceEnum.HANYIQUANTANG, value = R.id.invite_code_des_tv)
	private TextView invite_code_des_tv;
	@ViewInject(typeface = TypeFaceEnum.HANYIQUANTANG, value = R.id.tuijian_ci_tv)
	private TextView tuijian_ci_tv;
	@ViewInject(typeface = TypeFaceEnum.HANYIQUANTANG, value = R.id.tuijian_num_tv)
	private TextView tuijian_num_tv;
	@ViewInject(typeface = TypeFaceEnum.HANYIQUANTANG, value = R.id.yituijian_tv)
	private TextView yituijian_tv;
	@ViewInject(typeface = TypeFaceEnum.HANYIQUANTANG, value = R.id.invite_btn_tv)
	private TextView invite_btn_tv;

	private RecommendGiftAdapter mDataAdapter;
	private List<InviteUser> mDateSource;
	/**
	 * Offset of the next page, equal to the number of users appended so far; it stays 0 until a
	 * non-empty page arrives, so the callbacks also use it as the first-page flag.
	 */
	private int mStart;
	private ThreeStringRequest recommendGiftModel;

	public static void open(Context c) {
		c.startActivity(new Intent(c, RecomendGiftActivity.class));
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		this.setLeftText("推荐有礼");
		// Runs after ViewUtils.inject, which fills the annotated fields; before the inject call
		// they are null.
		activity_rule_tv.getPaint().setFakeBoldText(true);
		invite_btn_tv.getPaint().setFakeBoldText(true);
		// Must come before setAdapter, because initData is what creates mDataAdapter on first use.
		initData();
		mPullToRefreshLv.setHeaderFooterEnabled(false, true);
		mPullToRefreshLv.setOnRefreshListener(this);
		mPullToRefreshLv.setAdapter(mDataAdapter);
		// Sent only after the listener and adapter are in place, so the first response has
		// somewhere to go.
		requestData();
	}
	

	@OnClick(R.id.invite_btn_tv)
	private void shareOnClick(View v) { 
		// The link ends with the current user's id, so each user shares a link of their own.
		String shareurl = "http://reader.example/gxreader/activity/inviteCode/indexshare/"+ AccountManager.getInstance().getCurrentUserId();
		// The icon is saved under the key RecommendGiftImage, and the same key is passed to
		// setImageUrl below, so the two strings must stay equal.
		Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher);
		BookImageLoader.getInstance().saveBitmap("RecommendGiftImage", bmp);
		UmengManager.builderShare()
				.setContent("国学馆这个应用还真不错，赶紧来试试吧~")
				.setTitle("国学经典，一手掌握")
				.setTargetUrl(shareurl)
				.setUserId(AccountManager.getInstance().getCurrentUserId())
				.setImageUrl("RecommendGiftImage")
				.setTag(SHARE_TAG)
				.share(this);
	}

	@Override
	protected View newContentView(Bundle savedInstanceState) {
		View lView = LayoutInflater.from(this).inflate(R.layout.activity_recomend_gift, null);
		return lView;
	}
	
	private void initData() {
		mStart = 0;
		if (mDateSource == null) {
			mDateSource = new ArrayList<InviteUser>();
		} else {
			mDateSource.clear();
		}

		// The request object is kept across retries, so addCallback registers this activity only
		// once.
		if (recommendGiftModel == null) {
			recommendGiftModel = new ThreeStringRequest();
			recommendGiftModel.addCallback(this);
		}

		if (mDataAdapter == null) {
			mDataAdapter = new RecommendGiftAdapter(this);
		}
	}

	private void requestData() {
		// Asks for 8 records starting at mStart; for example, after two full pages mStart is 16.
		recommendGiftModel.start(AccountManager.getInstance().getCurrentUserId(),
				mStart, 8);
	}
	
	/**
	 * Called only for the first page, so paging never rewrites the header; the count goes through
	 * String.valueOf because setText with an int would be read as a resource id.
	 */
	private void setPageData(InviteInfo rInfo) {
		activity_rule_des_tv.setText("邀请方成功邀请一个用户即可获得50积分，被邀请方输入邀请码即可获得30积分。积分可兑换大奖，赶紧来试试吧！");
		invite_code_tv.setText(rInfo.getInviteCode());
		tuijian_num_tv.setText(String.valueOf(rInfo.getRecommendNum()));
	}

	@Override
	public boolean onStartFail(String tag, String msg, Object... params) {
		return false;
	}

	@Override
	public boolean onPreLoad(String tag, Object... params) {
		// Only the first page shows the full-screen loading view; later pages load under the
		// list's own indicator.
		if (mStart == 0) {
			onShowLoadingView();
		}
		return false;
	}

	@Override
	public boolean onFail(Exception e, String tag, Object... params) {
		if (mStart == 0) {
			// With no data yet, the retry action resets state through initData (mStart back to 0)
			// and requests the first page again; once pages exist, only the list refresh is marked
			// failed and the loaded rows stay.
			showRetryView(new Runnable() {
				@Override
				public void run() {
					hideRetryView();
					initData();
					requestData();
				}
			});
		} else {
			mPullToRefreshLv.refreshFailed();
		}
		return false;
	}

	@Override
	public boolean onPostLoad(Object obj, String tag, boolean isSuccess, boolean isFromCache, Object... params) {
		// Both indicators stop before the tag check, so they also stop for unmatched tags and
		// failed responses.
		hideLoadView();
		mPullToRefreshLv.refreshComplete();
		if (tag.equals(recommendGiftModel.getTaskId())) {
			if (obj != null && isSuccess) {
				InviteInfo rInfo = (InviteInfo) obj;
				// Checked before mStart is advanced below, so the header is filled only from the
				// first response.
				if (mStart == 0) {
					setPageData(rInfo);
				}
				// A null or empty user list leaves mStart unchanged, so the next onLoadNext asks
				// for the same offset again; a first page of 5 users makes mStart 5.
				if (rInfo.getRecommendUsers() != null && rInfo.getRecommendUsers().size() > 0) {
					mDataAdapter.addGifts(rInfo.getRecommendUsers());
					mStart += rInfo.getRecommendUsers().size();
				}
			}
		}
		return false;
	}

	@Override
	public boolean onProgress(String tag, long bytes, long totalByte, boolean isSyn, Object... params) {
		return false;
	}
	
	@Override
	public void onRefresh() {
	}

	@Override
	public void onLoadNext() {
		// Reaching the end of the list fetches the next page from the current mStart; onRefresh
		// does nothing, so there is no reload from the top.
		requestData();
	}

	@Override
	public PullToRefreshListView.RefreshHolder loadheadRefreshLayout() {
		return null;
	}

	@Override
	public PullToRefreshListView.RefreshHolder loadFooterRefreshLayout() {
		return null;
	}

}
