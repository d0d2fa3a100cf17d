/*
 * Lets the user write a rated comment on a content item. The same screen has two modes, chosen by
 * IS_FINISH_COMMENT. In end-of-reading mode, the list below the header holds related items that
 * are loaded once; tapping one returns it to the caller. In the other mode, the list holds the
 * item's comments, loaded in pages as the user reaches the bottom. onCreate runs in a fixed order:
 * the views must exist before share status is applied, and the models before data is requested.
 * Every request model reports back through this activity's LoadListener callbacks, which tell them
 * apart by task id.
 */
package com.quavivex.android.greader.ui;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Browser;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.quavivex.android.greader.R;
import com.quavivex.android.greader.account.AccountManager;
import com.quavivex.android.greader.adapter.CommentListAdapter;
import com.quavivex.android.greader.adapter.RelatedListAdapter;
import com.quavivex.android.greader.manager.BookImageLoader;
import com.quavivex.android.greader.manager.share.EventTracker;
import com.quavivex.android.greader.manager.share.UmengManager;
import com.quavivex.android.greader.net.response.BookBrief;
import com.quavivex.android.greader.net.response.BookComment;
import com.quavivex.android.greader.net.response.IdResult;
import com.quavivex.android.greader.net.response.ObjectHotItem;
import com.quavivex.android.greader.permanent.enums.ContentType;
import com.quavivex.android.greader.request.BookSearchRequest;
import com.quavivex.android.greader.request.ManyParamsRequest;
import com.quavivex.android.greader.request.PagedQueryRequest;
import com.quavivex.android.greader.request.RelatedListModel;
import com.quavivex.android.greader.http.task.HttpRequestTask.LoadListener;
import com.quavivex.android.greader.storage.dbase.CommonDBHelper;
import com.quavivex.android.greader.storage.dbase.ShareAccountInfo;
import com.quavivex.android.greader.ui.base.BaseActivity;
import com.quavivex.android.greader.ui.reader.widgets.PullToRefreshListView;
import com.quavivex.android.greader.ui.reader.widgets.PullToRefreshListView.RefreshHolder;
import com.quavivex.android.greader.ui.reader.widgets.PullToRefreshListView.RefreshListener;
import com.quavivex.android.greader.utils.ToastUtil;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.ArrayList;
import java.util.List;

/**
 * 书籍评论界面
 */
public class CommentActivity extends BaseActivity implements OnClickListener,LoadListener, RefreshListener {

	/**
	 * Request code used by open when isEnd is true; COMMENT_RESULT_CODE_FINISH is returned
	 * together with the chosen related item.
	 */
	public static final int COMMENT_REQUEST_CODE = 22;
	public static final int COMMENT_RESULT_CODE_FINISH = 1;
	
	/**
	 * Source value sent with every published comment.
	 */
	public static final int COMMENT_SOURCE = 0;
	public static final String CONTENT_ID = "CONTENT_ID";
	public static final String CONTENT_NAME = "CONTENT_NAME";
	public static final String CONTENT_TYPE = "CONTENT_TYPE";
	public static final String COVER_PATH = "COVER_PATH";
	public static final String IS_FINISH_COMMENT = "IS_FINISH_COMMENT";
	public static final String IS_TEST_READ = "IS_TEST_READ";
	public static final String READ_URL = "READ_URL";
	public static final String RESOURCE_TYPE = "RESOURCE_TYPE";

	/**
	 * Page size for comment list requests.
	 */
	public final int REQUEST_COUNT = 10;

	@Override
	protected View newContentView(Bundle savedInstanceState) {
		return LayoutInflater.from(this).inflate(R.layout.comment_layout, null, false);
	}

	private View mLine;
	private TextView mSubmitBtn;
	private RatingBar mRatingBar;
	/**
	 * Offset of the next comment page; it grows by the number of comments each page returns.
	 */
	private int mStart;
	private String mContentId;
	private PullToRefreshListView mPullToRefreshListView;
	private CommentListAdapter mCommentAdapter;
	private List<BookComment> mCommentList;
	private PagedQueryRequest mCommentListModel;
	private ManyParamsRequest mPublishModel;
	private RelatedListModel mRelatedListModel;
	private BookSearchRequest mRecommendModel;
	private List<BookBrief> mRecommendList;
	private ImageView[] mRecommendIvs;
	private TextView[] mRecommendTvs;
	private int mContentType;
	private int mTotal;
	private RelatedListAdapter mRelatedListAdapter;
	private EditText mContentEt;
	private TextView mTextLength;
	private String mReadUrl;
	private TextView mRelateRecommend ;
	private View mRelateLine;
	private View mVerboseLl;
	private boolean isReadEnd;
	private String mContentName;
	private String mCoverPath;
	private boolean isTestRead;
	private ImageView mSinaShare;
	private String mCommentContent;
	
	/**
	 * Defaults isEnd to false, so the screen is started without expecting a result.
	 */
	public static void open(Context context, String contentId, String contentName, String coverPathUrl, int mContentType) {
		open(context, contentId, contentName, coverPathUrl, mContentType, false);
	}

	public static void open(Context context, String contentId, String contentName, String coverPathUrl, int mContentType, boolean isEnd) {
		// Not a test read, and an empty read URL, so the full-book button stays hidden and
		// readFullBook does nothing.
		open(context, contentId, contentName, coverPathUrl, mContentType, isEnd, false, "");
	}
	
	public static void open(Context context, String contentId, String contentName, String coverPathUrl, int contentType, boolean isEnd, boolean isTestRead, String readUrl) {
		Intent intent = new Intent(context, CommentActivity.class);
		intent.putExtra(CONTENT_ID, contentId);
		intent.putExtra(CONTENT_NAME, contentName);
		intent.putExtra(COVER_PATH, coverPathUrl);
		intent.putExtra(CONTENT_TYPE, contentType);
		intent.putExtra(IS_FINISH_COMMENT, isEnd);
		intent.putExtra(IS_TEST_READ, isTestRead);
		intent.putExtra(READ_URL, readUrl);
		// The isEnd path casts context to Activity, so callers passing true must pass an Activity.
		if(isEnd){
			((Activity)context).startActivityForResult(intent, COMMENT_REQUEST_CODE);
			((Activity) context).overridePendingTransition(R.anim.open_enter, R.anim.un_anim);
		}else{
			context.startActivity(intent);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initParams(getIntent());
		initVar();
		initView();
		setShareStatus();
		initModel();
		requestData();
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
		setShareStatus();
	}
	
	private void initParams(Intent intent){
		isReadEnd = intent.getBooleanExtra(IS_FINISH_COMMENT, false);
		// Falls back to content type 3 when the extra is missing.
		mContentType = intent.getIntExtra(CONTENT_TYPE, 3);
		mContentId = intent.getStringExtra(CONTENT_ID);
		mContentName = intent.getStringExtra(CONTENT_NAME);
		mCoverPath = intent.getStringExtra(COVER_PATH);
		isTestRead = intent.getBooleanExtra(IS_TEST_READ, false);
		mReadUrl = intent.getStringExtra(READ_URL);
	}

	/**
	 * 初始化变量
	 */
	private void initVar() {
		mStart = 0;
		mTotal = 0;
		// 0 equals Activity.RESULT_CANCELED, so leaving without picking a related item reports a
		// cancelled result.
		setResult(0);
	}

	/**
	 * 初始化界面
	 */
	private void initView() {
		mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.comment_root_lv);
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View headView = inflater.inflate(R.layout.comment_head_lay, null, false);
		// The header carries the rating bar, input, counter, submit and share controls in both
		// modes.
		mPullToRefreshListView.addHeaderView(headView);
		mRelateRecommend = (TextView) headView.findViewById(R.id.relate_recommend_tv);
		mRelateRecommend.setTypeface(getHanyiFont());
		mRelateLine = headView.findViewById(R.id.relate_line);
		if(isReadEnd){
			// Related mode disables both pull-to-refresh flags and registers no refresh listener;
			// the other branch enables the second flag and registers this activity, so onLoadNext
			// can fetch more pages.
			mPullToRefreshListView.setHeaderFooterEnabled(false, false);
			mVerboseLl = headView.findViewById(R.id.comment_verbose_ll);
			mVerboseLl.setVisibility(View.VISIBLE);
			TextView readFinishLabelTv = (TextView) headView.findViewById(R.id.read_finish_label_tv);
			readFinishLabelTv.setTypeface(getHanyiFont());
			TextView readShareLabelTv = (TextView) headView.findViewById(R.id.read_share_label_tv);
			readShareLabelTv.setTypeface(getHanyiFont());
			Button fullBookBtn = (Button) headView.findViewById(R.id.read_full_book_btn);
			if(isTestRead){
				// A test read makes the header taller to fit the visible full-book button.
				mVerboseLl.getLayoutParams().height = getResources().getDimensionPixelSize(R.dimen.size_160dip);
				fullBookBtn.setTypeface(getHanyiFont());
				fullBookBtn.setVisibility(View.VISIBLE);
				fullBookBtn.setOnClickListener(this);
				readFinishLabelTv.setText(getString(R.string.read_full_test_book));
				readShareLabelTv.setText(getString(R.string.read_full_splendid));
			}else {
				fullBookBtn.setVisibility(View.GONE);
			}
			mLine = headView.findViewById(R.id.comment_line);
			mLine.setVisibility(View.VISIBLE);
			mPullToRefreshListView.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// The null check skips positions, such as the header row, that yield no item.
					ObjectHotItem objectHotItem = (ObjectHotItem) parent.getAdapter().getItem(position);
					if(objectHotItem != null){
						// Hands the item's type and id back to the caller and closes the screen.
						clickBookRecommend(objectHotItem.getObjType().intValue(), String.valueOf(objectHotItem.getObjId()));
					}
				}
			});
			mPullToRefreshListView.setDivider(null);
			mRelatedListAdapter = new RelatedListAdapter(this);
			mPullToRefreshListView.setAdapter(mRelatedListAdapter);
			mRelateRecommend.setText(getString(R.string.audio_relate_recommend));
		}else{
			mPullToRefreshListView.setHeaderFooterEnabled(false, true);
			mPullToRefreshListView.setOnRefreshListener(this);
			// The adapter and onPostLoad share this list; new pages are appended to it.
			mCommentList = new ArrayList<BookComment>();
			mCommentAdapter = new CommentListAdapter(this, mCommentList);
			mPullToRefreshListView.setAdapter(mCommentAdapter);
			mRelateRecommend.setText(getString(R.string.comment_list));
			mRelateLine.setVisibility(View.GONE);
		}
		
		mSinaShare = ((ImageView)headView.findViewById(R.id.share_sina_iv));
		mSinaShare.setOnClickListener(this);
		
		TextView syncTo = (TextView) headView.findViewById(R.id.sync_to_tv);
		syncTo.setTypeface(getHanyiFont());
		
		mContentEt = (EditText) headView.findViewById(R.id.comment_content_et);
		mContentEt.addTextChangedListener(mTextWatcher);
		mContentEt.setTypeface(getHanyiFont());
		mTextLength = (TextView) headView.findViewById(R.id.text_length);
		mTextLength.setTypeface(getHanyiFont());
		mSubmitBtn = (TextView) headView.findViewById(R.id.comment_submit_tv);
		mSubmitBtn.setTypeface(getHanyiFont());
		mSubmitBtn.setOnClickListener(this);
		mRatingBar = (RatingBar) headView.findViewById(R.id.comment_star_rb);
		setLeftText(getString(R.string.commend));
	}

	/**
	 * 根据已保存的同步分享账号刷新分享按钮状态
	 */
	private void setShareStatus() {
		initSyncShare();
		// Clears every button first, then applies each saved sync flag. onRestart repeats this so
		// a binding made in SocialSyncActivity shows on return.
		List<ShareAccountInfo> list = CommonDBHelper.getInstance().getShareSyncList();
		if(list!=null&&list.size()>0){
			for(int i = 0;i<list.size();i++){
				ShareAccountInfo shareAccountInfo = list.get(i);
				setShareButtonStatus(ShareAccountInfo.getSHARE_MEDIA(list.get(i).getPlatform()), shareAccountInfo.isSyncShare());
			}
		}
	}

	private void initSyncShare(){
		setShareButtonStatus(SHARE_MEDIA.SINA, false);
		setShareButtonStatus(SHARE_MEDIA.TENCENT, false);
	}
	
	/**
	 * Toggles sync for a platform. If it is bound, the stored flag is flipped (true to false, or
	 * false to true), persisted, and shown on the button. If it is unbound or has no record,
	 * SocialSyncActivity is opened so it can be bound.
	 */
	private void setShareButtonStatus(SHARE_MEDIA sharePlatform){
		ShareAccountInfo sharePlatformLocal = CommonDBHelper.getInstance().getSharePlatform(sharePlatform);
		if(sharePlatformLocal!=null&&sharePlatformLocal.isBind()){
			if(sharePlatformLocal.isSyncShare()){
				sharePlatformLocal.setSyncShare(false);
			}else{
				sharePlatformLocal.setSyncShare(true);
			}
			CommonDBHelper.getInstance().updateShareInfo(sharePlatformLocal);
			setShareButtonStatus(sharePlatform,sharePlatformLocal.isSyncShare());
		}else{
			SocialSyncActivity.open(this);
		}
	}
	
	private void setShareButtonStatus(SHARE_MEDIA sharePlatform, boolean syncShare){
		// Only the SINA platform has a button here; any other platform changes nothing on screen.
		if(sharePlatform == SHARE_MEDIA.SINA){
			mSinaShare.setSelected(syncShare);
		}
	}
	
	/**
	 * 初始化Model
	 */
	private void initModel() {
		// Only one list model is created per mode; the other stays null, and the null checks in
		// getCommentListData, onPreLoad and onPostLoad rely on that.
		if(isReadEnd){
			mRelatedListModel = new RelatedListModel();
			mRelatedListModel.addCallback(this);
		}else{
			mCommentListModel = new PagedQueryRequest();
			mCommentListModel.addCallback(this);
		}
		// Always created, because the callbacks compare task ids against it without a null check.
		mPublishModel = new ManyParamsRequest();
		mPublishModel.addCallback(this);
	}

	@Override
	public void onLeftButtonClick() {
		closeSoftInput();
		finish();
		// Pairs with the open_enter animation that open uses when isEnd is true.
		if(isReadEnd){
			overridePendingTransition(0, R.anim.close_exit);
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	/**
	 * 监听评论内容
	 */
	private TextWatcher mTextWatcher = new TextWatcher() {
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			int length = s.toString().length();
			// Shows the character count against 120; this watcher only updates the counter.
			mTextLength.setText(length + "/" + 120);
		}

		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		public void afterTextChanged(Editable s) {
		}
	};
	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.read_full_book_btn:
			readFullBook();
			break;
		case R.id.share_sina_iv:
			setShareButtonStatus(SHARE_MEDIA.SINA);
			break;
		case R.id.comment_submit_tv:
			submitComment();
			break;
		default:
			break;
		}
	}

	/**
	 * 请求数据
	 */
	private void requestData() {
		if(isReadEnd){
			getRecommendData();
		}else{
			getCommentListData();
		}
	}

	/**
	 * 提交评论内容
	 */
	private void submitComment() {
		mCommentContent = String.valueOf(mContentEt.getText());
		if (isLogin()) {
			// An empty comment is rejected before any request is sent; a login check comes first.
			if (TextUtils.isEmpty(mCommentContent)) {
				Toast.makeText(CommentActivity.this, getString(R.string.comment_input_hint), Toast.LENGTH_SHORT).show();
			} else {
				String userId = currentUserId();
				String userName = getUserName();
				// The rating is doubled and truncated, e.g. 3.5 stars becomes score 7 and 0 stars
				// becomes 0.
				int score = (int) (mRatingBar.getRating() * 2.0f);
				mPublishModel.start(userId, mContentId, mContentType, userName, mContentName, mCommentContent, COMMENT_SOURCE, score);
				closeSoftInput();
			}
		}else {
			Toast.makeText(CommentActivity.this, R.string.login_comment, Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * 查看完整试读书籍
	 */
	private void readFullBook() {
		if(!TextUtils.isEmpty(mReadUrl)){
			try {
				Uri uri = Uri.parse(mReadUrl);
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				// Tags the intent with this package's name under Browser.EXTRA_APPLICATION_ID.
				intent.putExtra(Browser.EXTRA_APPLICATION_ID, getPackageName());
				startActivity(intent);
			} catch (ActivityNotFoundException ex) {
				ToastUtil.showLongToastRes(_this, R.string.not_browser);
			}
		}
	}
	
	/** 获取评论列表数据 */
	private void getCommentListData() {
		if (mCommentListModel != null) {
			// Requests REQUEST_COUNT comments starting at offset mStart.
			mCommentListModel.start(mContentId, currentUserId(), mContentType, mStart, REQUEST_COUNT);
		}
	}
	
	/**
	 * 获取推荐数据
	 */
	private void getRecommendData() {
		if(mRelatedListModel != null){
			mRelatedListModel.start(mContentId, 3, 0, 5);
		}
	}
	
	/** 是否登录 */
	private boolean isLogin() {
		return AccountManager.getInstance().isLoggedIn();
	}

	/** 获取用户id */
	private String currentUserId() {
		return AccountManager.getInstance().getCurrentUserId();
	}

	/** 获取用户名 */
	private String getUserName() {
		return AccountManager.getInstance().getCurrentUser().getNickname();
	}

	@Override
	public boolean onStartFail(String taskId, String resultCode, Object... params) {
		// Only the no-network result code gets special handling; returning false leaves the other
		// codes unhandled here.
		if ("START_RESULT_NOT_NET".equals(resultCode)) {
			showNetSettingView();
		}
		return false;
	}

	@Override
	public boolean onPreLoad(String taskId, Object... params) {
		// Comment pages show the load view only while the list is still empty, so paging does not
		// cover the list. Publish requests never show it; the other list loads always do.
		if (mCommentListModel != null && taskId.equals(mCommentListModel.getTaskId())) {
			if (mCommentList != null && mCommentList.size() == 0) {
				showLoadView();
			}
		} else if (!taskId.equals(mPublishModel.getTaskId())) {
			showLoadView();
		}
		return false;
	}

	@Override
	public boolean onFail(Exception e, String taskId, Object... params) {
		// A failed publish shows no retry view. Other failures offer a retry, which reruns the
		// load for the current mode.
		if (!taskId.equals(mPublishModel.getTaskId())) {
			hideLoadView();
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
	public boolean onPostLoad(Object result, String taskId, boolean success, boolean fromCache, Object... params) {
		if (success && result != null) {
			if (taskId.equals(mPublishModel.getTaskId())) {
				// A nonzero id means the comment was stored; zero is reported as a failure.
				if (((IdResult) result).getId() != 0) {
					mContentEt.setText("");
					mRatingBar.setRating(0);
					Toast.makeText(CommentActivity.this, getString(R.string.comment_succeed), Toast.LENGTH_SHORT).show();
					//评论成功提交后分享
					 UmengManager.builderShare().setContent(mCommentContent).setShareType(ContentType.findLabelByCode(mContentType)).setResourceId(mContentId)
					 .setContentName(mContentName)
					 .setImageUrl(mCoverPath)
					 .share(this);
					EventTracker.getInstance().trackEventWithPairs("COMMENT", new String[]{"USERID", currentUserId(), "CONTENTID", mContentId}); // 评论
				} else {
					Toast.makeText(CommentActivity.this, getString(R.string.comment_fail), Toast.LENGTH_SHORT).show();
				}
			} else {
				// Appends the page and advances mStart. For example, a page of 10 moves mStart
				// from 0 to 10; a later empty page leaves it at 10 and shows the end-of-list
				// toast.
				if (mCommentListModel != null && taskId.equals(mCommentListModel.getTaskId())) {
					List<BookComment> objects = (List<BookComment>) result;
					mPullToRefreshListView.refreshComplete();
					mCommentList.addAll(objects);
					if (mCommentList.size() > 0) {
						mStart += objects.size();
						mCommentAdapter.notifyDataSetChanged();
						if(objects.size() == 0){
							ToastUtil.showLongToast(CommentActivity.this, "已经到底了！");
						}
					} else {
						mRelateRecommend.setVisibility(View.GONE);
						mPullToRefreshListView.setDivider(null);
					}
				} else if (mRelatedListModel != null && taskId.equals(mRelatedListModel.getTaskId())) {
					ArrayList<ObjectHotItem> hotItems = (ArrayList<ObjectHotItem>) result;
					// An empty related list hides both the title and its divider line.
					if(hotItems.size() > 0){
						mRelatedListAdapter.addItems(hotItems);
						mRelatedListAdapter.notifyDataSetChanged();
					}else{
						mRelateRecommend.setVisibility(View.GONE);
						mRelateLine.setVisibility(View.GONE);
					}
				}
			}
		}
		// Runs for every result, including failed or null ones, so the load view never stays up.
		hideLoadView();
		return false;
	}

	@Override
	public boolean onProgress(String taskId, long current, long total, boolean change, Object... params) {
		return false;
	}

	/** 推荐界面数据处理 */
	private void recommendDataHandler() {
		if(mRecommendList != null && mRecommendList.size() > 0){
			for (int i = 0; i < mRecommendList.size(); i++) {
				BookBrief info = mRecommendList.get(i);
				ImageView imageView = mRecommendIvs[i];
				BookImageLoader.getInstance().displayImage(imageView, info.getCoverPath());
				mRecommendTvs[i].setText(info.getBookName());
			}
		}else{
			mRelateRecommend.setVisibility(View.GONE);
		}
	}

	/**
	 * 点击推荐
	 * @param position
	 */
	private void clickBookRecommend(int position) {
		if(mRecommendList != null && position >= 0 && position < mRecommendList.size()){
			BookBrief info = mRecommendList.get(position);
			Intent intent = new Intent();
			intent.putExtra(CONTENT_ID, String.valueOf(info.getBookId()));
			setResult(COMMENT_RESULT_CODE_FINISH, intent);
			finish();
		}
	}
	
	/**
	 * 返回所点击的推荐内容并关闭界面
	 */
	private void clickBookRecommend(int resourceType, String clidkId) {
		// Returns the related item's resource type and id to the caller, then finishes.
		Intent intent = new Intent();
		intent.putExtra(RESOURCE_TYPE, resourceType);
		intent.putExtra(CONTENT_ID, clidkId);
		setResult(COMMENT_RESULT_CODE_FINISH, intent);
		finish();
	}
	
	/** 关闭评论输入框的键盘 */
	private void closeSoftInput() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// getCurrentFocus is null when nothing has focus, and then there is no window token to
		// use.
		if (imm != null && getCurrentFocus() != null) {
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	@Override
	public void onRefresh() {
	}

	@Override
	public void onLoadNext() {
		// Fetches the next page, starting from the current mStart.
		getCommentListData();
	}

	@Override
	public RefreshHolder loadheadRefreshLayout() {
		return null;
	}

	@Override
	public RefreshHolder loadFooterRefreshLayout() {
		return null;
	}
}
