/*
 * Shows a reading-statistics screen for either the signed-in user or another user passed in
 * through the launching Intent. onCreate injects the views, reads the optional user, sets up the
 * header, and starts two asynchronous requests: one for the user's day, week and month reading
 * times (ReadTimeInfo) and one for a list of CountryStatInfo comparison entries. Both requests
 * report back to this activity's LoadListener callbacks. onPostLoad stores each result, fills the
 * time labels, and once both results are present counts how many entries the user meets or beats,
 * turning those shared counters into percentages. The share button snapshots the root layout and
 * hands it to the share builder.
 */
package com.quavivex.android.greader.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavivex.android.greader.R;
import com.quavivex.android.greader.account.AccountManager;
import com.quavivex.android.greader.lib.utils.BitmapUtil;
import com.quavivex.android.greader.lib.utils.DateUtil;
import com.quavivex.android.greader.manager.BookImageLoader;
import com.quavivex.android.greader.manager.LabelManager;
import com.quavivex.android.greader.manager.share.UmengManager;
import com.quavivex.android.greader.net.response.CountryStatInfo;
import com.quavivex.android.greader.net.response.ReadTimeInfo;
import com.quavivex.android.greader.request.ReaderTimeModel;
import com.quavivex.android.greader.request.SimpleFetchRequest;
import com.quavivex.android.greader.http.task.HttpRequestTask;
import com.quavivex.android.greader.storage.dbase.CommonDBHelper;
import com.quavivex.android.greader.storage.dbase.ReadTimeRecordInfo;
import com.quavivex.android.greader.storage.dbase.UserInfo;
import com.quavivex.android.greader.ui.base.BaseActivity;
import com.quavivex.android.greader.widgets.CircleImageView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.util.TypeFaceEnum;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the LoadListener for both of its requests, so every callback below must tell them apart
 * by task id.
 */
public class ReaderTimeActivity extends BaseActivity implements HttpRequestTask.LoadListener{
	/**
	 * Passed as the share title in share().
	 */
	public static final String SHARE_TAG="阅历分享";
	/**
	 * Intent extra key under which open() stores the optional UserInfo and onCreate reads it back.
	 */
	public static final String OTHER_USER_INFO="other_user_info";
	@ViewInject(R.id.mine_head_portrait_ctv)
	private CircleImageView mCircle;
	@ViewInject(typeface = TypeFaceEnum.HANYIQUANTANG,value = R.id.mine_user_nick_tv) 
	private TextView mUserNick;
	@ViewInject(R.id.mine_nick_edit_iv)
	private ImageView mNickEdit;
	@ViewInject(typeface = TypeFaceEnum.HANYIQUANTANG,value = R.id.attention_number_tv) 
	private TextView mAttentionNumber;
	@ViewInject(typeface = TypeFaceEnum.HANYIQUANTANG,value = R.id.attention_tag_tv) 
	private TextView mAttentionTag;
	@ViewInject(typeface = TypeFaceEnum.HANYIQUANTANG,value = R.id.fans_number_tv) 
	private TextView mFansNumber;
	@ViewInject(typeface = TypeFaceEnum.HANYIQUANTANG,value = R.id.fans_tag_tv) 
	private TextView mFansTag;
	
	@ViewInject(typeface = TypeFaceEnum.HANYIQUANTANG,value = R.id.mine_total_time_tv) 
	private TextView mMineTotalTime;
	
	@ViewInject(typeface = TypeFaceEnum.HANYIQUANTANG,value = R.id.mine_total_comment_num_tv) 
	private TextView mCommentNum;
	@ViewInject(typeface = TypeFaceEnum.HANYIQUANTANG,value = R.id.mine_total_comment_mark_tv) 
	private TextView mCommentMark;
	@ViewInject(typeface = TypeFaceEnum.HANYIQUANTANG,value = R.id.mine_total_comment_tv) 
	private TextView mCommentNumHint;
	@ViewInject(typeface = TypeFaceEnum.HANYIQUANTANG,value = R.id.mine_total_note_num_tv) 
	private TextView mNoteNum;
	@ViewInject(typeface = TypeFaceEnum.HANYIQUANTANG,value = R.id.mine_total_note_mark_tv) 
	private TextView mNoteMark;
	@ViewInject(typeface = TypeFaceEnum.HANYIQUANTANG,value = R.id.mine_total_note_tv) 
	private TextView mNoteNumHint;
	@ViewInject(typeface = TypeFaceEnum.HANYIQUANTANG,value = R.id.mine_total_share_num_tv) 
	private TextView mShareNum;
	@ViewInject(typeface = TypeFaceEnum.HANYIQUANTANG,value = R.id.mine_total_share_mark_tv) 
	private TextView mShareMark;
	@ViewInject(typeface = TypeFaceEnum.HANYIQUANTANG,value = R.id.mine_total_share_tv) 
	private TextView mShareNumHint;
	@ViewInject(typeface = TypeFaceEnum.HANYIQUANTANG,value = R.id.mine_total_collect_num_tv) 
	private TextView mCollectNum;
	@ViewInject(typeface = TypeFaceEnum.HANYIQUANTANG,value = R.id.mine_total_collect_mark_tv) 
	private TextView mCollectMark;
	@ViewInject(typeface = TypeFaceEnum.HANYIQUANTANG,value = R.id.mine_total_collect_tv) 
	private TextView mCollectNumHint;
	
	@ViewInject(typeface = TypeFaceEnum.HANYIQUANTANG,value = R.id.read_time_day) 
	private TextView mReadTimeDay;
	@ViewInject(typeface = TypeFaceEnum.HANYIQUANTANG,value = R.id.read_time_week) 
	private TextView mReadTimeWeek;
	@ViewInject(typeface = TypeFaceEnum.HANYIQUANTANG,value = R.id.read_time_month) 
	private TextView mReadTimeMonth;
	@ViewInject(typeface = TypeFaceEnum.HANYIQUANTANG,value = R.id.read_time_day_prose) 
	private TextView mDayProseHint;
	@ViewInject(typeface = TypeFaceEnum.HANYIQUANTANG,value = R.id.read_time_day_prose_value) 
	private TextView mDayProse;
	@ViewInject(typeface = TypeFaceEnum.HANYIQUANTANG,value = R.id.read_time_day_sound) 
	private TextView mDaySoundHint;
	@ViewInject(typeface = TypeFaceEnum.HANYIQUANTANG,value = R.id.read_time_day_sound_value) 
	private TextView mDaySound;
	@ViewInject(typeface = TypeFaceEnum.HANYIQUANTANG,value = R.id.read_time_day_book) 
	private TextView mDayBookHint;
	@ViewInject(typeface = TypeFaceEnum.HANYIQUANTANG,value = R.id.read_time_day_book_value) 
	private TextView mDayBook;
	@ViewInject(typeface = TypeFaceEnum.HANYIQUANTANG,value = R.id.read_time_day_total) 
	private TextView mDayTotalHint;
	@ViewInject(typeface = TypeFaceEnum.HANYIQUANTANG,value = R.id.read_time_day_total_value) 
	private TextView mDayTotal;
	
	@ViewInject(typeface = TypeFaceEnum.HANYIQUANTANG,value = R.id.read_time_week_prose) 
	private TextView mWeekProseHint;
	@ViewInject(typeface = TypeFaceEnum.HANYIQUANTANG,value = R.id.read_time_week_prose_value) 
	private TextView mWeekProse;
	@ViewInject(typeface = TypeFaceEnum.HANYIQUANTANG,value = R.id.read_time_week_sound) 
	private TextView mWeekSoundHint;
	@ViewInject(typeface = TypeFaceEnum.HANYIQUANTANG,value = R.id.read_time_week_sound_value) 
	private TextView mWeekSound;
	@ViewInject(typeface = TypeFaceEnum.HANYIQUANTANG,value = R.id.read_time_week_book) 
	private TextView mWeekBookHint;
	@ViewInject(typeface = TypeFaceEnum.HANYIQUANTANG,value = R.id.read_time_week_book_value) 
	private TextView mWeekBook;
	@ViewInject(typeface = TypeFaceEnum.HANYIQUANTANG,value = R.id.read_time_week_total) 
	private TextView mWeekTotalHint;
	@ViewInject(typeface = TypeFaceEnum.HANYIQUANTANG,value = R.id.read_time_week_total_value) 
	private TextView mWeekTotal;
	
	@ViewInject(typeface = TypeFaceEnum.HANYIQUANTANG,value = R.id.read_time_month_prose) 
	private TextView mMonthProseHint;
	@ViewInject(typeface = TypeFaceEnum.HANYIQUANTANG,value = R.id.read_time_month_prose_value) 
	private TextView mMonthProse;
	@ViewInject(typeface = TypeFaceEnum.HANYIQUANTANG,value = R.id.read_time_month_sound) 
	private TextView mMonthSoundHint;
	@ViewInject(typeface = TypeFaceEnum.HANYIQUANTANG,value = R.id.read_time_month_sound_value) 
	private TextView mMonthSound;
	@ViewInject(typeface = TypeFaceEnum.HANYIQUANTANG,value = R.id.read_time_month_book) 
	private TextView mMonthBookHint;
	@ViewInject(typeface = TypeFaceEnum.HANYIQUANTANG,value = R.id.read_time_month_book_value) 
	private TextView mMonthBook;
	@ViewInject(typeface = TypeFaceEnum.HANYIQUANTANG,value = R.id.read_time_month_total) 
	private TextView mMonthTotalHint;
	@ViewInject(typeface = TypeFaceEnum.HANYIQUANTANG,value = R.id.read_time_month_total_value) 
	private TextView mMonthTotal;
	
	@ViewInject(typeface = TypeFaceEnum.HANYIQUANTANG,value = R.id.mine_read_num_essay_tv) 
	private TextView mReadNumEssay;
	@ViewInject(typeface = TypeFaceEnum.HANYIQUANTANG,value = R.id.mine_total_reader_time_essay_tv) 
	private TextView mTotalTimeEssay;
	@ViewInject(typeface = TypeFaceEnum.HANYIQUANTANG,value = R.id.mine_read_num_voice_tv) 
	private TextView mReadNumVoice;
	@ViewInject(typeface = TypeFaceEnum.HANYIQUANTANG,value = R.id.mine_total_reader_time_voice_tv) 
	private TextView mTotalTimeVoice;
	@ViewInject(typeface = TypeFaceEnum.HANYIQUANTANG,value = R.id.mine_read_num_book_tv) 
	private TextView mReadNumBook;
	@ViewInject(typeface = TypeFaceEnum.HANYIQUANTANG,value = R.id.mine_total_reader_time_book_tv) 
	private TextView mTotalTimeBook;
	
	@ViewInject(typeface = TypeFaceEnum.HANYIQUANTANG,value = R.id.read_time_day_percent) 
	private TextView mDayPercent;
	@ViewInject(typeface = TypeFaceEnum.HANYIQUANTANG,value = R.id.read_time_day_percent_1) 
	private TextView mDayPercent1;
	@ViewInject(typeface = TypeFaceEnum.HANYIQUANTANG,value = R.id.read_time_day_percent_2) 
	private TextView mDayPercent2;
	@ViewInject(typeface = TypeFaceEnum.HANYIQUANTANG,value = R.id.read_time_week_percent) 
	private TextView mWeekPercent;
	@ViewInject(typeface = TypeFaceEnum.HANYIQUANTANG,value = R.id.read_time_week_percent_1) 
	private TextView mWeekPercent1;
	@ViewInject(typeface = TypeFaceEnum.HANYIQUANTANG,value = R.id.read_time_week_percent_2) 
	private TextView mWeekPercent2;
	@ViewInject(typeface = TypeFaceEnum.HANYIQUANTANG,value = R.id.read_time_month_percent) 
	private TextView mMonthPercent;
	@ViewInject(typeface = TypeFaceEnum.HANYIQUANTANG,value = R.id.read_time_month_percent_1) 
	private TextView mMonthPercent1;
	@ViewInject(typeface = TypeFaceEnum.HANYIQUANTANG,value = R.id.read_time_month_percent_2) 
	private TextView mMonthPercent2;
	
	@ViewInject(R.id.reader_time_root_ll)
	private LinearLayout mRootLL;
	
	@ViewInject(R.id.mine_iv_level)
	private ImageView mine_iv_level;
	
	/**
	 * Fetches the reading times for the user id given in requestData; its result is stored in
	 * mReaderTimeInfo.
	 */
	private ReaderTimeModel mReaderTimeMidel;
	/**
	 * Fetches the comparison list with no arguments; its result is stored in mCountryTimeList.
	 */
	private SimpleFetchRequest mCountryTimeModel;
	/**
	 * Either this field or mCountryTimeList may arrive first, so computeCountryNum checks both for
	 * null before it counts.
	 */
	private ReadTimeInfo mReaderTimeInfo;
	private List<CountryStatInfo> mCountryTimeList;
	/**
	 * Three pairs of counters, one pair each for day, week and month. In each pair one counts
	 * entries the user meets or beats and the other counts entries the user falls below. Each pair
	 * always sums to the size of the list last counted.
	 */
	private int exceedDayCountryNum;
	private int underdayCountryNum;
	private int exceedWeekCountryNum;
	private int underWeekCountryNum;
	private int exceedMonthCountryNum;
	private int underMonthCountryNum;
	@ViewInject(typeface = TypeFaceEnum.HANYIQUANTANG,value = R.id.read_time_share) 
	private Button mShareBtn;
	//别的用户的信息
	private UserInfo mOtherUserInfo;
	
	/**
	 * 打开我的阅读时间界面
	 * @param context
	 */
	public static void open(Context context){
		// Passing null opens the screen for the signed-in user, because isOtherPersonUser then
		// returns false.
		open(context, null);
	}
	/**
	 * 打开我的阅读界面
	 * @param context
	 * @param otherUserInfo 其他用户信息，没有传null
	 */
	public static void open(Context context , UserInfo otherUserInfo){
		Intent intent = new Intent(context,ReaderTimeActivity.class);
		// A null extra is stored as-is, so getSerializableExtra in onCreate returns null and the
		// screen falls back to the current user.
		intent.putExtra(OTHER_USER_INFO, otherUserInfo);
		context.startActivity(intent);
	}
	@Override
	protected View newContentView(Bundle savedInstanceState) {
		// Inflated with no parent, so the root view's layout params from the XML are not applied
		// here.
		return LayoutInflater.from(this).inflate(R.layout.reader_time_layout, null);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The annotated view fields stay null until this call, so initView and every later step
		// that touches a view must run after it.
		ViewUtils.inject(this);
		// Read before initView, because isOtherPersonUser and getUserInfo, used there, depend on
		// this field.
		mOtherUserInfo=(UserInfo) getIntent().getSerializableExtra(OTHER_USER_INFO);
		initVar();
		initView();
		// initModel must come before requestData, since requestData calls start on both request
		// objects.
		initModel();
		requestData();
	}
	
	/**
	 * These counters are zeroed only here; computeCountryNum calls this before counting again.
	 */
	private void initVar() {
		exceedDayCountryNum=0;
		underdayCountryNum=0;
		exceedWeekCountryNum=0;
		underWeekCountryNum=0;
		exceedMonthCountryNum=0;
		underMonthCountryNum=0;
	}
	private void initView() {
		// Follow and fan counts, and the nickname edit icon, are not part of this screen, so they
		// are hidden for every user.
		mAttentionNumber.setVisibility(View.GONE);
		mAttentionTag.setVisibility(View.GONE);
		mFansNumber.setVisibility(View.GONE);
		mFansTag.setVisibility(View.GONE);
		mNickEdit.setVisibility(View.GONE);
		String title=getString(isOtherPersonUser()  ? R.string.reader_time
				: R.string.mine_reader_time);
		setLeftText(title);
		mUserNick.setText(title);
		// INVISIBLE rather than GONE keeps the button's space in the layout when viewing someone
		// else, so sharing is offered only on the user's own page.
		mShareBtn.setVisibility(isOtherPersonUser() ? View.INVISIBLE
				: View.VISIBLE);
		mShareBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				share();
			}
		});
		
		//根据积分显示勋章
		if(getUserInfo()!=null){
		// The medal resource is resolved asynchronously from the total score. The callback leaves
		// the level icon unchanged when resId is zero or negative.
		LabelManager.getInstance().getLabelResourceAsync(getUserInfo().getTotalScore(), new LabelManager.OnLabelResultListener() {
			@Override
			public void onResult(int resId) {
				if(resId > 0){
					mine_iv_level.setImageResource(resId);
				}
			}
		});
		}
	}
	private void initModel() {
		// Both requests register this activity as their callback. onPostLoad routes each result by
		// comparing taskId with getTaskId of each request.
		mReaderTimeMidel=new ReaderTimeModel();
		mReaderTimeMidel.addCallback(this);
		
		mCountryTimeModel=new SimpleFetchRequest();
		mCountryTimeModel.addCallback(this);
	}
	/**
	 * Also serves as the retry action from onFail, which means a retry restarts both requests.
	 */
	private void requestData() {
		UserInfo mUserInfo = getUserInfo();
		// Without a user there is nothing to ask for reading times, so only the comparison list is
		// requested. computeCountryNum then never runs, because mReaderTimeInfo stays null.
		if(mUserInfo!=null){
			mReaderTimeMidel.start(new Object[]{mUserInfo.getUserId()});
			// Fills the counters and totals from the locally held UserInfo right away, without
			// waiting for either response.
			dealserInfoData();
		}
		mCountryTimeModel.start();
	}
	
	private boolean isOtherPersonUser() {
		// 当前用户ID
		String currentUserId = AccountManager.getInstance().getCurrentUserId();
		
		// Ids are compared as strings. For example, opening the screen with the signed-in user's
		// own UserInfo yields false, so it behaves as the user's own page.
		return mOtherUserInfo != null
				&& !currentUserId.equals(String.valueOf(mOtherUserInfo
						.getUserId()));
	}
	
	private UserInfo getUserInfo() {
		// Returns the passed-in user only when it is someone else, otherwise the account's current
		// user. Either branch may be null, which is why callers check it.
		return isOtherPersonUser() ? mOtherUserInfo : AccountManager
				.getInstance().getCurrentUser();
	}
	
	/**
	 * Assumes getUserInfo is non-null. The only caller, requestData, checks this first. Each label
	 * is built from a format resource with one count or time from the user record.
	 */
	private void dealserInfoData() {
		UserInfo userInfo = getUserInfo();
		loadUserHeadPic(userInfo.getPhotoUrl());
		mCommentNum.setText(String.valueOf(userInfo.getCommentNum()));
		mNoteNum.setText(String.valueOf(userInfo.getNoteNum()));
		mShareNum.setText(String.valueOf(userInfo.getShareNum()));
		mCollectNum.setText(String.valueOf(userInfo.getCollectionNum()));
		mReadNumEssay.setText(getString(R.string.mine_reader_time_prose_format,
				userInfo.getReadArticleNum()));
		mTotalTimeEssay.setText(getString(
				R.string.mine_reader_total_time_format,
				userInfo.getReadArticleTimes()));
		mReadNumVoice.setText(getString(R.string.mine_reader_time_sound_format,
				userInfo.getReadAudioNum()));
		mTotalTimeVoice.setText(getString(
				R.string.mine_reader_total_time_format,
				userInfo.getReadAudioTimes()));
		mReadNumBook.setText(getString(R.string.mine_reader_time_book_format,
				userInfo.getReadBookNum()));
		mTotalTimeBook.setText(getString(
				R.string.mine_reader_total_time_format,
				userInfo.getReadHoursNum()));
	}
	private void loadUserHeadPic(String url) {
		// The same default portrait is used both while loading and when loading fails, so the
		// circle view is never left empty.
		BitmapDisplayConfig config = new BitmapDisplayConfig();
		config.setLoadingDrawable(getResources().getDrawable(R.drawable.bg_head_portrait_default));
		config.setLoadFailedDrawable(getResources().getDrawable(R.drawable.bg_head_portrait_default));
		BookImageLoader.getInstance().displayImageWithConfig(mCircle, url, config);
	}
	private void share() {
		// The snapshot captures the root layout exactly as currently shown, so sharing before the
		// responses arrive shares the unfilled labels.
		Bitmap srcBitmap = BitmapUtil.convertViewToBitmap(mRootLL);
		// The same key is passed to saveBitmap and to setImageUrl below. Both must match for the
		// share to find the snapshot.
		String shareUrl = "ReadTime";
		// The image is cached under this key, and the share builder later looks the image up by
		// the same string through setImageUrl.
		BookImageLoader.getInstance().saveBitmap(shareUrl, srcBitmap);
		// The share is always tagged with the signed-in user's id, although the button is only
		// visible on the user's own page.
		UmengManager.builderShare().setContent("这是最近我在@示例书屋的阅历情况，你能超越我吗？").setUserId(AccountManager.getInstance().getCurrentUserId()).setTitle(SHARE_TAG)
			.setImageUrl(shareUrl).share(this);
	}
	@Override
	public boolean onStartFail(String taskId, String message, Object... args) {
		return false;
	}
	@Override
	public boolean onPreLoad(String taskId, Object... args) {
		// Called once per request start, so with two requests the loading view may be shown twice
		// and hidden by whichever onPostLoad or onFail arrives.
		showLoadView();
		return false;
	}
	@Override
	public boolean onFail(Exception e, String taskId, Object... args) {
		hideLoadView();
		// A failure in either request offers a retry. The retry runs requestData, which restarts
		// both requests even if one had already succeeded.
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
	public boolean onPostLoad(Object data, String taskId, boolean isSuccess,
			boolean isReload, Object... args) {
		hideLoadView();
		// Only data delivered with isSuccess true and non-null is applied. Any other result just
		// hides the loading view.
		if (isSuccess && data != null) {
			// Task ids identify which request this result belongs to. A result whose id matches
			// neither request is ignored except for the count below.
			if (taskId.equals(mReaderTimeMidel.getTaskId())) {
				mReaderTimeInfo = (ReadTimeInfo) data;
				// Labels are filled as soon as the user's own times arrive, independent of the
				// comparison list.
				dealReaderTimeData();
			}else if (taskId.equals(mCountryTimeModel.getTaskId())) {
				mCountryTimeList =(List<CountryStatInfo>) data;
			}
			// Runs after every successful result. Percentages appear only when the second of the
			// two results lands, whichever order they come in.
			computeCountryNum();
		}
		return false;
	}
	@Override
	public boolean onProgress(String taskId, long current, long max,
			boolean forceNotify, Object... args) {
		return false;
	}
	private void dealReaderTimeData() {
		if(mReaderTimeInfo!=null){
			// All twelve labels use the same mine_reader_time_num format, one per period (day,
			// week, month) and kind (article, audio, book, total).
			mDayProse.setText(getString(R.string.mine_reader_time_num, mReaderTimeInfo.getDayArticleTime()));
			mDaySound.setText(getString(R.string.mine_reader_time_num, mReaderTimeInfo.getDayAudioTime()));
			mDayBook.setText(getString(R.string.mine_reader_time_num, mReaderTimeInfo.getDayBookTime()));
			mDayTotal.setText(getString(R.string.mine_reader_time_num, mReaderTimeInfo.getDayTotalTime()));
			mWeekProse.setText(getString(R.string.mine_reader_time_num, mReaderTimeInfo.getWeekArticleTime()));
			mWeekSound.setText(getString(R.string.mine_reader_time_num, mReaderTimeInfo.getWeekAudioTime()));
			mWeekBook.setText(getString(R.string.mine_reader_time_num, mReaderTimeInfo.getWeekBookTime()));
			mWeekTotal.setText(getString(R.string.mine_reader_time_num, mReaderTimeInfo.getWeekTotalTime()));
			mMonthProse.setText(getString(R.string.mine_reader_time_num, mReaderTimeInfo.getMonthArticleTime()));
			mMonthSound.setText(getString(R.string.mine_reader_time_num, mReaderTimeInfo.getMonthAudioTime()));
			mMonthBook.setText(getString(R.string.mine_reader_time_num, mReaderTimeInfo.getMonthBookTime()));
			mMonthTotal.setText(getString(R.string.mine_reader_time_num, mReaderTimeInfo.getMonthTotalTime()));
		}
	}
	/**
	 * Does nothing unless both results are present and the list is non-empty, which also
	 * guarantees a non-zero denominator in computePercent. Ties count as exceeding, because the
	 * test is >=. For example, a day total of 30 against entries of 10, 20, 30 and 50 gives 3
	 * exceeded and 1 under.
	 */
	private synchronized void computeCountryNum(){
		if(mReaderTimeInfo!=null&&mCountryTimeList!=null&&mCountryTimeList.size()>0){
			// Clears the counters left from any earlier run, so a second successful result does
			// not double the counts.
			initVar();
			for(CountryStatInfo countryInfo: mCountryTimeList){
				if(mReaderTimeInfo.getDayTotalTime()>=countryInfo.getDayTotalTime()){
					exceedDayCountryNum++;
				}else{
					underdayCountryNum++;
				}
				if(mReaderTimeInfo.getWeekTotalTime()>=countryInfo.getWeekTotalTime()){
					exceedWeekCountryNum++;
				}else{
					underWeekCountryNum++;
				}
				if(mReaderTimeInfo.getMonthTotalTime()>=countryInfo.getMonthTotalTime()){
					exceedMonthCountryNum++;
				}else{
					underMonthCountryNum++;
				}
			}
			computePercent();
		}
	}
	private void computePercent() {
		// Each percentage is the exceeded count over the list size times 100. For example, 3
		// exceeded and 1 under gives 3 / 4 × 100 = 75.0, and 2 of 3 gives about 66.67.
		float dayPercent=exceedDayCountryNum*1.0f/(exceedDayCountryNum+underdayCountryNum)*1.0f*100;
		float weekPercent=exceedWeekCountryNum*1.0f/(exceedWeekCountryNum+underWeekCountryNum)*1.0f*100;
		float monthPercent=exceedMonthCountryNum*1.0f/(exceedMonthCountryNum+underMonthCountryNum)*1.0f*100;
		// The pattern keeps exactly one decimal place, so 66.666… is shown as "66.7%" and 75 as
		// "75.0%".
		DecimalFormat df=new DecimalFormat("0.0");
		mDayPercent.setText(df.format(dayPercent)+"%");
		mWeekPercent.setText(df.format(weekPercent)+"%");
		mMonthPercent.setText(df.format(monthPercent)+"%");
	}
	/**
	 * 通过书籍类型的不同，获取当天的时长
	 * @param type
	 * @return
	 */
	private int getDayReadTime(int type){
		// Type -1 selects records whose resourceType is 1, 2 or 3 combined. Any other value
		// selects that single type.
		Selector selector=null;
		if(type==-1){
			selector=Selector.from(ReadTimeRecordInfo.class).where("resourceType", "=", 1)
					.or("resourceType", "=", 3)
					.or("resourceType", "=", 2);
		}else{
			selector=Selector.from(ReadTimeRecordInfo.class).where("resourceType", "=", type);
		}
		List<ReadTimeRecordInfo> mTimeList = CommonDBHelper.getInstance().getFindAllData(selector);
		// Only records created on the current day are summed. An empty or null query result gives
		// a total of 0.
		List<ReadTimeRecordInfo> list=getCurrentDateList(mTimeList);
		int readTimeTotal=0;
		for(ReadTimeRecordInfo info : list){
			int readTime=info.getReadTime();
			readTimeTotal=readTimeTotal+readTime;
		}
		return readTimeTotal;
	}
	/**
	 * 通过书籍类型的不同，获取总时长
	 * @param type
	 * @return
	 */
	private int getTotalReadTime(int type){
		// Here type -1 applies no resourceType filter at all, unlike getDayReadTime, so records of
		// any type are summed.
		Selector selector=null;
		if(type==-1){
			selector=Selector.from(ReadTimeRecordInfo.class);
		}else{
			selector=Selector.from(ReadTimeRecordInfo.class).where("resourceType", "=", type);
		}
		List<ReadTimeRecordInfo> mTimeList = CommonDBHelper.getInstance().getFindAllData(selector);
		int readTimeTotal=0;
		// Sums readTime over every matching record regardless of date.
		for(ReadTimeRecordInfo info : mTimeList){
			int readTime=info.getReadTime();
			readTimeTotal=readTimeTotal+readTime;
		}
		return readTimeTotal;
	}
	
	/**
	 * 过滤数据，选择出当天的数据
	 * @param list
	 * @return
	 */
	private List<ReadTimeRecordInfo> getCurrentDateList(List<ReadTimeRecordInfo> list){
		// Always returns a new list, never null. It is empty when the input is null or empty.
		List<ReadTimeRecordInfo> mCurrentDateList=new ArrayList<ReadTimeRecordInfo>();
		if(list!=null&&list.size()>0){
			// The current time is read once before the loop, so every record is compared against
			// the same moment.
			String currentTime=DateUtil.getCurrentTime();
			for(int i=0;i<list.size();i++){
				ReadTimeRecordInfo info=list.get(i);
				// Keeps a record when DateUtil.isSameDay reports its createDate on the same day as
				// the current time.
				if(DateUtil.isSameDay(currentTime, info.getCreateDate())){
					mCurrentDateList.add(info);
				}
			}
		}
		return mCurrentDateList;
	}
}
