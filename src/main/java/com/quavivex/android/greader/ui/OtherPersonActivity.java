/*
 * Shows another user's profile page, opened through open() with that user's numeric id in the
 * intent. onCreate injects the views, reads the id, registers this activity as listener on three
 * requests and starts two of them: the profile info and whether the current user already follows
 * this profile. The third request, a follow or unfollow toggle, is started only by the follow
 * button. All three answer through the LoadListener callbacks, which tell them apart by task id
 * and then fill the views, flip the follow button, or offer a retry. isAttention is the follow
 * state shared by the status request, the toggle request and the button.
 */
package com.quavivex.android.greader.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavivex.android.greader.R;
import com.quavivex.android.greader.account.AccountManager;
import com.quavivex.android.greader.http.task.HttpRequestTask.LoadListener;
import com.quavivex.android.greader.manager.BookImageLoader;
import com.quavivex.android.greader.manager.LabelManager;
import com.quavivex.android.greader.net.response.OperationResult;
import com.quavivex.android.greader.request.BookOrderRequest;
import com.quavivex.android.greader.request.ReadingStatusRequest;
import com.quavivex.android.greader.request.UserInfoRequest;
import com.quavivex.android.greader.storage.dbase.UserInfo;
import com.quavivex.android.greader.ui.base.BaseActivity;
import com.quavivex.android.greader.utils.ToastUtil;
import com.quavivex.android.greader.widgets.CircleImageView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.util.TypeFaceEnum;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.text.DecimalFormat;

public class OtherPersonActivity extends BaseActivity implements LoadListener{
	
	@ViewInject(value=R.id.mine_head_portrait_ctv)
	private CircleImageView mHeadPortrait;
	@ViewInject(value=R.id.other_square_rl)
	private RelativeLayout other_square_rl;
	@ViewInject(value=R.id.mine_iv_level)
	private ImageView mine_iv_level;
	@ViewInject(value=R.id.mine_user_nick_tv,typeface=TypeFaceEnum.HANYIQUANTANG )
	private TextView mNickNameTv;
	@ViewInject(value=R.id.mine_nick_edit_iv)
	private ImageView mEditBtn;
	@ViewInject(value=R.id.user_attention_btn,typeface=TypeFaceEnum.HANYIQUANTANG )
	private Button mUserAttentionBtn;
	/** 对方关注和粉丝的数量  mAttentionTag  mFansTag 标签**/
	@ViewInject(value=R.id.fans_tag_tv,typeface=TypeFaceEnum.HANYIQUANTANG )
	private TextView mFansTag;
	@ViewInject(value=R.id.attention_tag_tv,typeface=TypeFaceEnum.HANYIQUANTANG )
	private TextView mAttentionTag;
	@ViewInject(value=R.id.attention_number_tv,typeface=TypeFaceEnum.HANYIQUANTANG )
	private TextView mAttentionNumber;
	@ViewInject(value=R.id.fans_number_tv,typeface=TypeFaceEnum.HANYIQUANTANG )
	private TextView mFansNumber;
	@ViewInject(value=R.id.private_chat_btn,typeface=TypeFaceEnum.HANYIQUANTANG )
	private Button mPrivateChatBtn;
	@ViewInject(value=R.id.user_score_tv,typeface=TypeFaceEnum.HANYIQUANTANG )
	private TextView mUserScore;
	
	@ViewInject(value = R.id.other_square_tv, typeface = TypeFaceEnum.HANYIQUANTANG)
	private TextView other_square_tv;
	
	/** 个人拥有的笔记 收藏 阅读时长标签**/
	@ViewInject(value=R.id.hear_sound_tv,typeface=TypeFaceEnum.HANYIQUANTANG)
	private TextView mHearSound ;
	@ViewInject(value=R.id.mine_reader_time_tag_tv,typeface=TypeFaceEnum.HANYIQUANTANG)
	private TextView mReaderRimeRagTv ;
	@ViewInject(value=R.id.mine_collect_tag_tv,typeface=TypeFaceEnum.HANYIQUANTANG)
	private TextView mCollectTagTv ;
	@ViewInject(value=R.id.mine_note_tag_tv,typeface=TypeFaceEnum.HANYIQUANTANG)
	private TextView mNoteTagTv ;
	
	/** 个人拥有的笔记 收藏 阅读时长 数目 */
	@ViewInject(value=R.id.mine_note_count_tv,typeface=TypeFaceEnum.HANYIQUANTANG)
	private TextView mNoteCount ;
	@ViewInject(value=R.id.mine_collect_count_tv,typeface=TypeFaceEnum.HANYIQUANTANG)
	private TextView mCollectCount ;
	@ViewInject(value=R.id.mine_reader_time_count_tv,typeface=TypeFaceEnum.HANYIQUANTANG)
	private TextView mReaderTimeCount ;
	
	
	/** 阅读  发表的问题 **/
	@ViewInject(value=R.id.look_book_tv,typeface=TypeFaceEnum.HANYIQUANTANG )
	private TextView mLookBook;
	@ViewInject(value=R.id.look_essay_tv,typeface=TypeFaceEnum.HANYIQUANTANG )
	private TextView mLookEssay;
	@ViewInject(value=R.id.publish_questions_tv,typeface=TypeFaceEnum.HANYIQUANTANG )
	private TextView mPublishQuestions;
	
	@ViewInject(value=R.id.look_book_rl)
	private RelativeLayout mLookBookRoot;
	@ViewInject(value=R.id.look_essay_rl)
	private RelativeLayout mLookEssayRoot;
	@ViewInject(value=R.id.hear_sound_rl)
	private RelativeLayout mHearSoundRoot;
	@ViewInject(value=R.id.publish_questions_rl)
	private RelativeLayout mPublishQuestionsRoot;
	
	@ViewInject(value=R.id.mine_note_ll)
	private LinearLayout mMineNoteLl;
	@ViewInject(value=R.id.mine_collect_ll)
	private LinearLayout mMineCollectLl;
	@ViewInject(value=R.id.mine_reader_time_ll)
	private LinearLayout mMineReaderTimeLl;
	
	/**
	 * Intent extra key written by open() and read back in initView(); both sides must use this
	 * same key or the id arrives as 0.
	 */
	private static final String USER_ID="user_id";
	private UserInfoRequest mUserInfoRequestModel;
	private UserInfo mUserInfo;
	/**
	 * Id of the profile owner; stays 0 when the extra is missing, because that is the default
	 * passed to getIntExtra.
	 */
	private int mUserId;
	private BookOrderRequest mAttentionUserStatusModel;
	private ReadingStatusRequest mAttentionUserModel;
	/**
	 * Whether the current user follows this profile; false until the status request answers, and
	 * the toggle request always sends its negation.
	 */
	private boolean isAttention;
	/**
	 * Counts onPostLoad calls since the last requestData; the loading view is hidden once it
	 * reaches 2, the number of requests requestData starts.
	 */
	private int mRequestCount;
	
	/**
	 * Builds an intent carrying the id under USER_ID and starts this activity from the given
	 * context.
	 */
	public static void open(Context context,int mUserId){
		Intent intent=new Intent(context, OtherPersonActivity.class);
		intent.putExtra(USER_ID,mUserId);
		context.startActivity(intent);
	}
	
	@Override
	protected View newContentView(Bundle savedInstanceState) {
		LayoutInflater inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated without a parent, so the root's layout params from the XML are not resolved at
		// this point.
		return inflater.inflate(R.layout.other_person_layout, null, false);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Injection must come before initView, which uses the injected views; until this call
		// those fields are null.
		ViewUtils.inject(this);
		initView();
		// initModel must run before requestData, because callbacks have to be registered before
		// the requests can report back to this activity.
		initModel();
		requestData();
	}
	
	private void initView() {
		Intent intent=getIntent();
		if(intent!=null){
			mUserId=intent.getIntExtra(USER_ID, 0);
		}
		// The edit icon is hidden and the follow, chat and score views are shown, fitting the
		// layout to viewing someone else's profile.
		mEditBtn.setVisibility(View.GONE);
		mUserAttentionBtn.setVisibility(View.VISIBLE);
		mPrivateChatBtn.setVisibility(View.VISIBLE);
		mUserScore.setVisibility(View.VISIBLE);
	}
	
	private void initModel() {
		mUserInfoRequestModel=new UserInfoRequest();
		mUserInfoRequestModel.addCallback(this);
		mAttentionUserModel=new ReadingStatusRequest();
		mAttentionUserModel.addCallback(this);
		mAttentionUserStatusModel=new BookOrderRequest();
		mAttentionUserStatusModel.addCallback(this);
	}
	
	private void requestData(){
		// Reset so a retry counts its two responses from zero again.
		mRequestCount=0;
		mUserInfoRequestModel.start(mUserId);
		// Sends the viewer's id and the profile id; the answer sets the follow button through
		// attentionStateChange.
		mAttentionUserStatusModel.start(AccountManager.getInstance().getCurrentUserId(),mUserId);
	}
	
	private boolean isOtherPersonUser(){
		// Compares ids as strings: a current id "42" with mUserId 42 gives false, so following or
		// chatting with oneself is refused with a toast.
		return !AccountManager.getInstance().getCurrentUserId().equals(String.valueOf(mUserId));
	}
	
	@OnClick(value = R.id.user_attention_btn)
	public void onClickUserAttention(View v) {
		// When nobody is logged in the click does nothing at all.
		if(AccountManager.getInstance().isLoggedIn()) {
			if (isOtherPersonUser()) {
				// Asks for the opposite of the current state, so the button acts as a toggle; the
				// button and fan count only change later in onPostLoad, after the server reports
				// success.
				mAttentionUserModel.start(AccountManager.getInstance().getCurrentUserId(),!isAttention,mUserId);
			} else {
				ToastUtil.showLongToast(this, getString(R.string.oneself_not_attention));
			}
		}
	}

	@OnClick(value = R.id.private_chat_btn)
	public void onClickPrivateChat(View v) {
		if (AccountManager.getInstance().isLoggedIn()) {
			if (isOtherPersonUser()) {
				PrivateChatActivity.open(this, mUserId);
			} else {
				ToastUtil.showLongToast(this, getString(R.string.oneself_not_chat));
			}
		}
	}
	
	@OnClick(value = R.id.mine_note_ll)
	public void onClickMineNote(View v) {
		MyNoteActivity.open(this,mUserId);
	}
	
	@OnClick(value = R.id.mine_collect_ll)
	public void onClickMineCollect(View v) {
		MineCollectionActivity.open(this,mUserId);
	}
	
	@OnClick(value = R.id.mine_reader_time_ll)
	public void onClickMineReaderTime(View v) {
		// Passes the loaded UserInfo object rather than the id; it stays null until the info
		// request has succeeded.
		ReaderTimeActivity.open(this, mUserInfo);
	}
	
	@OnClick(value = R.id.look_book_rl)
	public void onClickLookBookRoot(View v) {
		// The browse-history screen takes the id as a string plus a constant choosing the kind of
		// history; the next two handlers differ only in that constant.
		OtherBrowseHistoryActivity.open(_this,String.valueOf(mUserId),
				OtherBrowseHistoryActivity.BROWSE_BOOK);
	}
	
	@OnClick(value = R.id.look_essay_rl)
	public void onClickLookEssayRoot(View v) {
		OtherBrowseHistoryActivity.open(_this,String.valueOf(mUserId),
				OtherBrowseHistoryActivity.BROWSE_ESSAY);
	}
	
	@OnClick(value = R.id.hear_sound_rl)
	public void onClickHearSoundRoot(View v) {
		OtherBrowseHistoryActivity.open(_this,String.valueOf(mUserId),
				OtherBrowseHistoryActivity.BROWSE_VOICE);
	}
	
	@OnClick(value = R.id.publish_questions_rl)
	public void onClickPublishQuestionsRoot(View v) {
		MyQuesTionsActivity.open(this,String.valueOf(mUserId),"2");
	}
	
	@OnClick(value = R.id.other_square_rl)
	public void onClickOtherSquareRoot(View v) {
		MySquareActivity.open(this,String.valueOf(mUserId),2);
	}
	
	@OnClick(value = R.id.fans_list_root)
	public void onClickFansListRoot(View v) {
		// One list screen serves both fans and followed users: the title and the boolean pick
		// which, true here and false for the following list.
		FansListActivity.open(this, String.valueOf(mUserId),"TA的粉丝",true);
	}

	@OnClick(value = R.id.attention_list_root)
	public void onClickAttentionListRoot(View v) {
		FansListActivity.open(this, String.valueOf(mUserId),"TA的关注",false);
	}

	@Override
	public boolean onStartFail(String taskId, String errorMsg,
			Object... params) {
		return false;
	}

	@Override
	public boolean onPreLoad(String taskId, Object... params) {
		// The toggle request shows no loading view, so tapping follow does not cover the page; the
		// two page-loading requests do.
		if(!taskId.equals(mAttentionUserModel.getTaskId())){
			onShowLoadingView(false);
		}
		return false;
	}

	@Override
	public boolean onFail(Exception e, String taskId, Object... params) {
		hideLoadView();
		// Only failures of the two page-loading requests offer a retry; both are cancelled so the
		// retry restarts them as a pair and the counter starts from zero again.
		if(taskId.equals(mUserInfoRequestModel.getTaskId())||taskId.equals(mAttentionUserStatusModel.getTaskId())){
			mUserInfoRequestModel.cancel();
			mAttentionUserStatusModel.cancel();
			showRetryView(new Runnable() {

				@Override
				public void run() {
					hideRetryView();
					requestData();
				}
			});
				
		}				
		return false;
	}

	@Override
	public boolean onPostLoad(Object response,  String taskId,boolean isSuccess, boolean isCancel,
			Object... params) {
		// Counted for every response, success or not, before the task id is checked.
		mRequestCount++;
		if(mRequestCount>=2){
			hideLoadView();
		}
		if(taskId.equals(mUserInfoRequestModel.getTaskId())){
			// Without profile data a tip is shown and the views keep their layout defaults.
			if(response==null || !isSuccess){
				showCententTip(getString(R.string.get_not_user_info_data));
				return false;
			}
			mUserInfo=(UserInfo) response;
			userInfoUIHandler();
		}else if(taskId.equals(mAttentionUserModel.getTaskId())){
			if(response==null || !isSuccess) {
				return false;
			}
			OperationResult result = (OperationResult)response;
			// A result of 0 means the server refused and only a toast is shown; otherwise the fan
			// count is changed first, while !isAttention still means the new state, and then the
			// button is flipped.
			if (result.getResult() == 0) {
				ToastUtil.showLongToast(this, getString(R.string.attention_fail));
			} else {
				fansNumberChange(!isAttention);
				attentionStateChange(!isAttention);
			}
		}else if(taskId.equals(mAttentionUserStatusModel.getTaskId())){
			if(response==null || !isSuccess) {
				return false;
			}
			OperationResult result = (OperationResult)response;
			// 0 means the current user does not follow this profile, any other value means they
			// do.
			if (result.getResult() == 0) {
				attentionStateChange(false);
			} else {
				attentionStateChange(true);
			}
		}
		return false;
	}

	@Override
	public boolean onProgress(String taskId, long current, long count,
			boolean isUploadProgress, Object... params) {
		return false;
	}
	
	/*
	 * 处理关注状态转换
	 * */
	private void attentionStateChange(boolean status) {
		// Keeps the field, button text and selected state in step, so the next toggle negates the
		// state the button shows.
		isAttention = status;
		if (isAttention) {
			mUserAttentionBtn.setText(getString(R.string.attention_focused));
			mUserAttentionBtn.setSelected(true);
		} else {
			mUserAttentionBtn.setText(R.string.attention_to_focus);
			mUserAttentionBtn.setSelected(false);
		}
	}
	/*
	 * 处理粉丝数量变化
	 * 
	 * */
	private void fansNumberChange(boolean status) {
		if (mUserInfo == null)
			return;
		if (status) {
			if(mUserInfo.getBeAttentionNum()!=null){
				mUserInfo.setBeAttentionNum(Integer.parseInt(String.valueOf(mUserInfo.getBeAttentionNum()))+1);
				mFansNumber.setText(String.valueOf(mUserInfo.getBeAttentionNum()));
			}		
		} else {
			if(mUserInfo.getBeAttentionNum()!=null && mUserInfo.getBeAttentionNum()>0 ){
				mUserInfo.setBeAttentionNum(Integer.parseInt(String.valueOf(mUserInfo.getBeAttentionNum()))-1);
				mFansNumber.setText(String.valueOf(mUserInfo.getBeAttentionNum()));
			}
		}
	}
	
	private void userInfoUIHandler(){
		if(mUserInfo==null)
			return;
		setLeftButtonEnabled(true);
		//设置标题栏名称
		setLeftText(mUserInfo.getNickname());
		loadUserHeadPic(mHeadPortrait, mUserInfo.getPhotoUrl());
		mNickNameTv.setText(mUserInfo.getNickname());
		// Counts below 10000 are shown as they are; larger ones are divided by 10000 and formatted
		// with two decimals into number_wan_format, so 25000 gives "2.50". A null count shows "0".
		DecimalFormat format = new DecimalFormat("0.00");
		//  .00格式处理
		if(mUserInfo.getAttentionNum()==null){
			mAttentionNumber.setText("0");
		}else if(mUserInfo.getAttentionNum()<10000){
			mAttentionNumber.setText(String.valueOf(mUserInfo.getAttentionNum()));
		}else{
			mAttentionNumber.setText(String.format(getString(R.string.number_wan_format),
					format.format((float)mUserInfo.getAttentionNum()/10000)));
		}
		
		if(mUserInfo.getBeAttentionNum()==null){
			mFansNumber.setText("0");
		}else if(mUserInfo.getBeAttentionNum()<10000){
			mFansNumber.setText(String.valueOf(mUserInfo.getBeAttentionNum()));
		}else{
			mFansNumber.setText(String.format(getString(R.string.number_wan_format),
					format.format((float)mUserInfo.getBeAttentionNum()/10000)));
		}
		//用户使劲度
		mUserScore.setText(String.format(getString(R.string.score_format),mUserInfo.getScore()));
		
		// The note, collection and read counts each fall back to "0" when the server leaves them
		// null.
		if(mUserInfo.getNoteNum()!=null){
			mNoteCount.setText(mUserInfo.getNoteNum().toString());
		}else {
			mNoteCount.setText("0");
		}
		
		if(mUserInfo.getCollectionNum()!=null){
			mCollectCount.setText(mUserInfo.getCollectionNum().toString());
		}else {
			mCollectCount.setText("0");
		}
		
		if(mUserInfo.getReadNum()!=null){
			mReaderTimeCount.setText(mUserInfo.getReadNum().toString());
		}else {
			mReaderTimeCount.setText("0");
		}
		/* 处理 用户等级的标签 */
		LabelManager.getInstance().getLabelResourceAsync(mUserInfo.getTotalScore(), new LabelManager.OnLabelResultListener() {
			
			@Override
			public void onResult(int labelId) {
				if(labelId > 0) {
					mine_iv_level.setImageResource(labelId);
				}
			}
		});
	}
	
	/**
	 * The default portrait serves as both the loading placeholder and the image shown when loading
	 * fails.
	 */
	private void loadUserHeadPic(CircleImageView iv_head_pic,String url) {
		BitmapDisplayConfig bitmapConfig = new BitmapDisplayConfig();
		bitmapConfig.setLoadingDrawable(getResources().getDrawable(R.drawable.bg_head_portrait_default));
		bitmapConfig.setLoadFailedDrawable(getResources().getDrawable(R.drawable.bg_head_portrait_default));
		BookImageLoader.getInstance().displayImageWithConfig(iv_head_pic, url, bitmapConfig);
	}
}
