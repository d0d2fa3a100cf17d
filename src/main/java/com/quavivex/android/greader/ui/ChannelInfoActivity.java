/*
 * Shows one channel's details: a header with cover, counts, name and introduction, tabbed pages
 * below it, and a follow toggle mirrored in the title bar. onCreate injects views, wires the
 * scroll listener, builds the title button and pager from the Intent's channel id, then starts the
 * detail request, whose callback fills the header through loadDataEnd. Follow state lives in the
 * header button's tag, "0" for not followed and "1" for followed. Both buttons share one click
 * handler that sends the opposite action and, on a positive server reply, flips the tag, records a
 * score change and sets an OK result carrying the status and list position for the caller.
 */
package com.quavivex.android.greader.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavivex.android.greader.R;
import com.quavivex.android.greader.account.AccountManager;
import com.quavivex.android.greader.adapter.ChannelInfoAdapter;
import com.quavivex.android.greader.manager.score.ScoreManager;
import com.quavivex.android.greader.manager.share.EventTracker;
import com.quavivex.android.greader.net.response.BookCategory;
import com.quavivex.android.greader.net.response.OperationResult;
import com.quavivex.android.greader.request.BookAuthorListRequest;
import com.quavivex.android.greader.request.ChannelAttentionModel;
import com.quavivex.android.greader.http.task.HttpRequestTask;
import com.quavivex.android.greader.ui.base.BaseActivity;
import com.quavivex.android.greader.utils.StickyDrawerScroller;
import com.quavivex.android.greader.utils.ToastUtil;
import com.quavivex.android.greader.widgets.Indicator.TabPageIndicator;
import com.quavivex.android.greader.widgets.ScrollerLayout;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.util.TypeFaceEnum;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * 栏目详细
 */
public class ChannelInfoActivity extends BaseActivity implements StickyDrawerScroller.BoundListener{
	/**
	 * Result extra holding the server's follow result code, read by the list screen to update its
	 * row.
	 */
	public final static String ATTENTION_CODE_STATUS="ATTENTION_CODE_STATUS";
	/**
	 * Extra that carries the list row position in, and back out unchanged in the result.
	 */
	public final static String ATTENTION_POSITION_IN_LIST="ATTENTION_POSITION_IN_LIST";
	/**
	 * Request code used by openOnResult; ChannelListActivity matches it in onActivityResult.
	 */
	public final static int REQUEST_CODE_ChannelInfoActivity=2137;
	
	private HeadViewHolder mHeadViewHold;
	@ViewInject(R.id.label_indicator)
	private TabPageIndicator mIndicator;
	@ViewInject(R.id.label_pager)
	private ViewPager mViewPager;
	private ChannelInfoAdapter mAdapter;
	private ScrollerLayout msLayout;
	private Button title_attention_btn ;
	public BitmapUtils bitmapUtils;
	/** 栏目ID **/
	private String mChannelId;
	/**数据实体对象**/
	private BookCategory mChannelInfo;
	/**
	 * Stays -1 when opened through open(), which passes no position.
	 */
	private int currentPositionForChannelListActivity=-1;
	private static ChannelInfoActivity mInstance;
	
	public static ChannelInfoActivity getInstance(){
		synchronized (ChannelInfoActivity.class) {
			return mInstance;
		}
	}
	
	/**
	 * @param context
	 * @param channelId 栏目id
	 */
	public static void open(Context context,String channelId) {
		Intent intent = new Intent(context,ChannelInfoActivity.class);
		intent.putExtra("CHANNEL_ID", channelId);
		context.startActivity(intent);
	}
	
	/**
	 * 
	 * @param activity
	 * @param channelId 栏目Id
	 * @param position 当前位置
	 */
	public static void openOnResult(Activity activity,String channelId,int position) {
		// The position travels with the Intent so the reply can name the row to update.
		Intent intent = new Intent(activity,ChannelInfoActivity.class);
		intent.putExtra("CHANNEL_ID", channelId);
		intent.putExtra(ATTENTION_POSITION_IN_LIST, position);
		activity.startActivityForResult(intent, REQUEST_CODE_ChannelInfoActivity);
	}
	
	@Override
	protected View newContentView(Bundle savedInstanceState) {
		return LayoutInflater.from(_this).inflate(R.layout.channel_info_activity_layout, null);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Injects mIndicator and mViewPager, which initVar needs next.
		ViewUtils.inject(this);
		mHeadViewHold = new HeadViewHolder();
		View headerView = findViewById(R.id.channel_top_lay);
		// Header fields are looked up only inside the top header view, not the whole content.
		ViewUtils.inject(mHeadViewHold,headerView);
		msLayout = (ScrollerLayout) findViewById(R.id.scroll_Layout);
		msLayout.setOnScrollListener(listener);
		// initLayout must run first, because it creates title_attention_btn and bitmapUtils, which
		// later callbacks use.
		initLayout();
		initVar();
		mChannelInfoModel.addCallback(loadChannelInfoBack);
		// Runs after initVar, which reads mChannelId from the Intent.
		mChannelInfoModel.start(mChannelId,AccountManager.getInstance().getCurrentUserId());
		onShowLoadingView(false);
	}
	
	private void initLayout() {
		super.setLeftText(R.string.channel_info);
		initTitleAttentionButton();
		mHeadViewHold.attentionButton.setOnClickListener(mAttentionClick);
		bitmapUtils = new BitmapUtils(_this);
		// RGB_565 uses two bytes per pixel instead of four and drops alpha.
		bitmapUtils.configDefaultBitmapConfig(Bitmap.Config.RGB_565);
	}
	
	/**
	 * 初始化标题关注按钮
	 */
	private void initTitleAttentionButton(){
		View headBtnLayout =LayoutInflater.from(_this).inflate(R.layout.title_attention_button_layout, null);
		title_attention_btn = (Button)headBtnLayout.findViewById(R.id.title_attention_id);
		title_attention_btn.setOnClickListener(mAttentionClick);
		title_attention_btn.setText(R.string.attention_to_focus);
		title_attention_btn.setTypeface(getHanyiFont());
		setTitleRightContentView(headBtnLayout);
	}
	
	private void initVar() {
		Intent intent = getIntent();
		mChannelId = intent.getStringExtra("CHANNEL_ID");
		// Defaults to -1 when no position was passed.
		currentPositionForChannelListActivity=intent.getIntExtra(ATTENTION_POSITION_IN_LIST, -1);
		mAdapter = new ChannelInfoAdapter(getSupportFragmentManager(),mChannelId);
		mViewPager.setAdapter(mAdapter);
		mIndicator.setViewPager(mViewPager, 0);
		mIndicator.setOnPageChangeListener(pagechangerListener);
	}

	/**
	 * Needs mChannelInfo and its introduction to be non-null. The introduction goes into both the
	 * collapsed and the expanded views. Only text longer than 16 characters gets the toggle icon
	 * and the click handlers that swap the two layouts: 20 characters shows the toggle, while 10
	 * leaves both layouts without handlers. A status of 0 means not followed, and any other value
	 * means followed. Because mChannelInfo is set by then, this first display also sends a
	 * tracking event.
	 */
	public void loadDataEnd() {
		bitmapUtils.display(mHeadViewHold.coverImage, mChannelInfo.getIcon());
		mHeadViewHold.bookTextView.setText("书籍"+mChannelInfo.getBookTotal());
		mHeadViewHold.audioTextView.setText("声音"+mChannelInfo.getSoundNum());
		mHeadViewHold.shortTextView.setText("短文"+mChannelInfo.getArticleNum());
		mHeadViewHold.titleView.setText(mChannelInfo.getTypeName());
		mHeadViewHold.introTextView.setText(mChannelInfo.getIntroduce());
		mHeadViewHold.introOtherTextView.setText(mChannelInfo.getIntroduce());
		if (mChannelInfo.getIntroduce().length()>16) {
			mHeadViewHold.introToggleButton.setVisibility(View.VISIBLE);
			mHeadViewHold.introLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mHeadViewHold.introOtherLayout.setVisibility(View.VISIBLE);
					mHeadViewHold.introLayout.setVisibility(View.GONE);
				}
			});
			mHeadViewHold.introOtherLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mHeadViewHold.introLayout.setVisibility(View.VISIBLE);
					mHeadViewHold.introOtherLayout.setVisibility(View.GONE);
				}
			});
		}
		if(mChannelInfo.getAttentionStatus() ==0){
			attentionFalse();
		}else{
			attentionTrue();
		}
		setLeftIcon(mChannelInfo.getIcon(), false);
	}
	
	/**
	 * Marks the channel as followed by setting the tag to "1" and selecting both buttons. It sends
	 * a tracking event with value 1 once channel data is loaded.
	 */
	private void attentionTrue(){
		mHeadViewHold.attentionButton.setTag("1");
		mHeadViewHold.attentionButton.setText(R.string.attention_focused);
		mHeadViewHold.attentionButton.setSelected(true);
		title_attention_btn.setText(R.string.attention_focused);
		title_attention_btn.setSelected(true);
		if (mChannelInfo!=null) {
			EventTracker.getInstance().trackEventWithValue("CHANNEL_ATTENTION", 1,new String[]{"USERID",AccountManager.getInstance().getCurrentUserId(),"CHANNEL_ID",mChannelInfo.getId(),"CHANNEL_NAME",mChannelInfo.getTypeName()});
		}
	}
	/**
	 * Mirror of attentionTrue: tag "0", both buttons deselected, and a tracking event with value
	 * -1 under the _CANCEL keys.
	 */
	private void attentionFalse(){
		mHeadViewHold.attentionButton.setTag("0");
		mHeadViewHold.attentionButton.setText(R.string.attention_to_focus);
		mHeadViewHold.attentionButton.setSelected(false);
		title_attention_btn.setText(R.string.attention_to_focus);
		title_attention_btn.setSelected(false);
		if (mChannelInfo!=null) {
			EventTracker.getInstance().trackEventWithValue("CHANNEL_ATTENTION", -1,new String[]{"USERID_CANCEL",AccountManager.getInstance().getCurrentUserId(),"CHANNEL_ID_CANCEL",mChannelInfo.getId(),"CHANNEL_NAME_CANCEL",mChannelInfo.getTypeName()});
		}
	}
	/**
	 * When true, the title shows the channel name copied from the header and enables the left icon
	 * and right button. When false, it restores the default title.
	 */
	private void setTitleContent(boolean isBound) {
		setLeftText(isBound?""+mHeadViewHold.titleView.getText():getString(R.string.channel_info));
		setEnableLeftIcon(isBound, false);
		setRightButtonEnabled(isBound);
		
	}
	
	
	@Override
	public void onReachBound() {
	}

	/**
	 * Reaching the anchor edge gives the same title style as a scrollable layout in the scroll
	 * listener.
	 */
	@Override
	public void onReachAnchorEdge() {
		setTitleBarBackground(R.drawable.logicians_head_top_bg);
		setTitleContent(true);
	}

	@Override
	public void onLeaveBound() {
		setTitleBarBackground(R.drawable.main_tab_bar_bg);
		setTitleContent(false);
	}

	
	/**
	 * canScroll true switches the title bar to the header background with the channel name; false
	 * restores the plain bar and title.
	 */
	ScrollerLayout.OnScrollListener listener = new ScrollerLayout.OnScrollListener(){
		@Override
		public void onScroll(int scrollY, boolean canScroll) {
			if(canScroll){
				setTitleBarBackground(R.drawable.logicians_head_top_bg);
				setTitleContent(true);
			}else{
				setTitleBarBackground(R.drawable.main_tab_bar_bg);
				setTitleContent(false);
			}
		}
		
	};
	
	
	ViewPager.OnPageChangeListener pagechangerListener = new ViewPager.OnPageChangeListener() {
		@Override
		public void onPageSelected(int arg0) {
		}
		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}
		@Override
		public void onPageScrollStateChanged(int scrollState) {
		}
	};
	
	/**
	 * Header views are injected from channel_top_lay; the typeface attribute applies the font to
	 * each text view and button.
	 */
	private class HeadViewHolder {
		@ViewInject(R.id.bookcover_iv)
		ImageView coverImage;
		@ViewInject(value=R.id.essay_name_tv,typeface=TypeFaceEnum.HANYIQUANTANG)
		TextView shortTextView;
		@ViewInject(value=R.id.book_name_tv,typeface=TypeFaceEnum.HANYIQUANTANG)
		TextView bookTextView;
		@ViewInject(value=R.id.book_audio_tv,typeface=TypeFaceEnum.HANYIQUANTANG)
		TextView audioTextView;
		@ViewInject(value=R.id.title_name_tv,typeface=TypeFaceEnum.HANYIQUANTANG)
		TextView titleView;
		@ViewInject(value=R.id.item_attention_btn,typeface=TypeFaceEnum.HANYIQUANTANG)
		Button attentionButton;
		@ViewInject(R.id.introduction_layout)
		private RelativeLayout introLayout;
		@ViewInject(R.id.introduction_other_layout)
		private RelativeLayout introOtherLayout;

		@ViewInject(value=R.id.introduction_string_tv,typeface=TypeFaceEnum.HANYIQUANTANG)
		private TextView introStringView;
		@ViewInject(value=R.id.introduction_other_layout_tv,typeface=TypeFaceEnum.HANYIQUANTANG)
		private TextView introOtherLayoutView;

		@ViewInject(value=R.id.introduction_tv,typeface=TypeFaceEnum.HANYIQUANTANG)
		private TextView introTextView;
		@ViewInject(value=R.id.introduction_other_tv,typeface=TypeFaceEnum.HANYIQUANTANG)
		private TextView introOtherTextView;
		
		@ViewInject(R.id.introduction_layout_iv_btn)
		private ImageView introToggleButton;
	}
	
	/** 详细请求 **/
	private BookAuthorListRequest mChannelInfoModel = new BookAuthorListRequest();
	
	/** 栏目详细请求回调处理器 **/
	HttpRequestTask.LoadListener loadChannelInfoBack = new HttpRequestTask.LoadListener() {
		@Override
		public boolean onStartFail(String taskId, String failCode, Object... extras) {
			// A start failure for lack of network shows the network settings view; other start
			// failures change nothing.
			if ("START_RESULT_NOT_NET".equals(failCode)) {
				showNetSettingView();
			}
			return false;
		}
		@Override
		public boolean onPreLoad(String taskId, Object... extras) {
			return false;
		}
		@Override
		public boolean onFail(Exception e, String taskId, Object... extras) {
			hideLoadView();
			return false;
		}
		@Override
		public boolean onPostLoad(Object result, String taskId, boolean isSuccess,
				boolean isUpdate, Object... extras) {

			// A reply is used only if it succeeded and belongs to this request's task; the loading
			// view is hidden either way.
			if (isSuccess && mChannelInfoModel.getTaskId().equals(taskId)) {
				mChannelInfo = (BookCategory) result;
				if(mChannelInfo!=null){
					loadDataEnd();
				}
			}
			hideLoadView();
			return false;
		}

		@Override
		public boolean onProgress(String taskId, long total, long current, boolean isUpdate, Object... extras) {
			return false;
		}
	};
	
	/** Tasks hold their listeners weakly; this field keeps the last follow listener alive until its reply. */
	private HttpRequestTask.LoadListener mAttentionBack;
	/**
	 * 添加关注响应
	 */
	private View.OnClickListener mAttentionClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if(mHeadViewHold.attentionButton.getTag()==null){
				return;
			}
			// Decided at click time: tag "0" sends a follow request and "1" an unfollow.
			final boolean follow=mHeadViewHold.attentionButton.getTag().toString().equals("0");
			// Each click builds a new request, and assigning its listener to mAttentionBack
			// replaces the previous one.
			ChannelAttentionModel channelAttentionModel=new ChannelAttentionModel();
			channelAttentionModel.addCallback(mAttentionBack = new HttpRequestTask.LoadListener() {
				@Override
				public boolean onStartFail(String taskId, String failCode, Object... extras) {
					return false;
				}
				
				@Override
				public boolean onProgress(String taskId, long total, long current, boolean isUpdate, Object... extras) {
					return false;
				}
				
				@Override
				public boolean onPreLoad(String taskId, Object... extras) {
					return false;
				}
				
				@Override
				public boolean onPostLoad(Object result, String taskId, boolean isSuccess, boolean isUpdate, Object... extras) {
					if(isSuccess){
						OperationResult operationResult=(OperationResult)result;
						// Only a positive server result counts as success. The action chosen at
						// click time and the current tag pick the matching UI change and score
						// record, "add" or "sub"; a state already shown is left as is.
						if(operationResult!=null&&operationResult.getResult()>0){
							// The result is set before the UI changes, so the caller gets the raw
							// server code even when the guards below skip the change.
							Intent intent=new Intent();
							intent.putExtra(ATTENTION_CODE_STATUS, operationResult.getResult());
							intent.putExtra(ATTENTION_POSITION_IN_LIST, currentPositionForChannelListActivity);
							setResult(Activity.RESULT_OK, intent);
							if(follow&&mHeadViewHold.attentionButton.getTag().toString().equals("0")){
								attentionTrue();
								// Adds an "add" score record for this channel, stamped with the
								// current time.
								ScoreManager.getInstance().submitRecord(AccountManager.getInstance().getCurrentUserId(),
										5, "WAY_ATTENTION", mChannelId,
										4, "add", System.currentTimeMillis(), true);
							}else if(!follow&&mHeadViewHold.attentionButton.getTag().toString().equals("1")){
								attentionFalse();
								// Adds the matching "sub" score record on unfollow.
								ScoreManager.getInstance().submitRecord(AccountManager.getInstance().getCurrentUserId(),
										5, "WAY_ATTENTION", mChannelId,
										4, "sub", System.currentTimeMillis(), true);
							}
						}else{
							// The same failure toast appears for a non-positive or null result, an
							// unsuccessful reply, or an exception.
							ToastUtil.showLongToast(_this, "操作失败！");
						}
					}else{
						ToastUtil.showLongToast(_this, "操作失败！");
					}
					return false;
				}
				
				@Override
				public boolean onFail(Exception e, String taskId, Object... extras) {
					ToastUtil.showLongToast(_this, "操作失败！");
					return false;
				}
			});
			// The current user id goes with the channel id and the chosen action.
			channelAttentionModel.start(mChannelId, follow, AccountManager.getInstance().getCurrentUserId());
		}
	};
}
