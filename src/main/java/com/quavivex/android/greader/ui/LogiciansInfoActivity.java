/*
 * Shows one author's profile (avatar, name, fan count, introduction and tabbed pages) and lets the
 * user follow or unfollow that author. onCreate injects views, wires the title bar, reads the
 * author id and list position from the Intent, then starts the profile request; its reply fills
 * the header through loadDataEnd. The follow state is kept as the tag "0" or "1" on the header's
 * attention button, and both the header and title-bar buttons read and toggle it through the same
 * click listener. After a successful follow change, the activity sets a result that carries the
 * new status and the list position for the caller.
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
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavivex.android.greader.R;
import com.quavivex.android.greader.account.AccountManager;
import com.quavivex.android.greader.adapter.LogiciansInfoAdapter;
import com.quavivex.android.greader.manager.BookImageLoader;
import com.quavivex.android.greader.manager.FragmentSwitcher;
import com.quavivex.android.greader.manager.score.ScoreManager;
import com.quavivex.android.greader.manager.share.EventTracker;
import com.quavivex.android.greader.net.response.AuthorInfo2;
import com.quavivex.android.greader.net.response.OperationResult;
import com.quavivex.android.greader.request.AttentionRequest;
import com.quavivex.android.greader.request.BookNoticeRequest;
import com.quavivex.android.greader.http.task.HttpRequestTask.LoadListener;
import com.quavivex.android.greader.ui.base.BaseActivity;
import com.quavivex.android.greader.utils.StickyDrawerScroller;
import com.quavivex.android.greader.utils.ToastUtil;
import com.quavivex.android.greader.widgets.CircleImageView;
import com.quavivex.android.greader.widgets.Indicator.TabPageIndicator;
import com.quavivex.android.greader.widgets.ScrollerLayout;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.util.TypeFaceEnum;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * As a BoundListener and through the ScrollerLayout scroll listener, it switches the title bar
 * between a compact style with no name or follow button and a full style with the author name, the
 * avatar icon and an enabled follow button.
 */
public class LogiciansInfoActivity extends BaseActivity implements StickyDrawerScroller.BoundListener {

	@ViewInject(R.id.introduction_layout)
	private RelativeLayout introduction_layout; 
	@ViewInject(R.id.introduction_other_layout)
	private RelativeLayout introduction_other_layout; 
	@ViewInject(typeface = TypeFaceEnum.HANYIQUANTANG, value = R.id.introduction_tv)
	private TextView introduction_tv; 
	@ViewInject(typeface = TypeFaceEnum.HANYIQUANTANG, value = R.id.introduction_other_tv)
	private TextView introduction_other_tv; 
	@ViewInject(R.id.introduction_layout_iv_btn)
	private ImageView introduction_layout_iv_btn; 
	@ViewInject(typeface = TypeFaceEnum.HANYIQUANTANG, value = R.id.introduction_string_tv)
	private TextView introduction_string_tv; 
	@ViewInject(typeface = TypeFaceEnum.HANYIQUANTANG, value = R.id.introduction_other_layout_tv)
	private TextView introduction_other_layout_tv; 
	/** 请求码 */
	public static final int REQUEST_CODE_LogiciansInfoActivity = 2136;
	/** 在作者列表中的位置 */
	public static final String ATTENTION_POSITION_IN_LIST = "ATTENTION_POSITION_IN_LIST";
	/** 关注状态码 */
	public static final String ATTENTION_CODE_STATUS = "ATTENTION_CODE_STATUS";
	/**
	 * 当前点击的是作者列表页面的第几个Item，便于关注操作之后，返回作者列表页面时使用
	 */
	private int currentPositionForLogiciansListActivity = -1;

	private LogiciansInfoAdapter mAdapter;
	@ViewInject(R.id.label_indicator)
	private TabPageIndicator mIndicator;
	
	@ViewInject(R.id.label_pager)
	private ViewPager mViewPager;
	
	private FragmentSwitcher mTabManager;
	
	/**
	 * Stays null until the profile request returns a non-null reply, so setTitleContent and the
	 * tracking calls in attentionTrue and attentionFalse check it before use.
	 */
	private AuthorInfo2 mAuthorInfo;
	
	//导航栏的关注按钮
	private Button title_attention_btn;
	
	/**
	 * No list position is added here, so initVar reads -1 and the list screen ignores any result
	 * from this launch.
	 */
	public static void open(Context context, String authorId) {
		Intent intent = new Intent(context, LogiciansInfoActivity.class);
		intent.putExtra("LOGICIANS_ID", authorId);
		context.startActivity(intent);
	}

	/**
	 * 作者信息界面----->带返回结果
	 * 
	 * @param activity
	 * @param authorId 作者Id
	 * @param position 在作者列表中的位置
	 */
	public static void openOnResult(Activity activity, String authorId, int position) {
		// The position travels back unchanged in the result Intent so that LogiciansListActivity
		// can update the matching row.
		Intent intent = new Intent(activity, LogiciansInfoActivity.class);
		intent.putExtra("LOGICIANS_ID", authorId);
		intent.putExtra("ATTENTION_POSITION_IN_LIST", position);
		activity.startActivityForResult(intent, REQUEST_CODE_LogiciansInfoActivity);
	}
	
	@Override
	protected View newContentView(Bundle savedInstanceState) {
		View view = LayoutInflater.from(_this).inflate(R.layout.logicians_info_activity_layout, null);
		// The default result is CANCELED, and only a successful follow or unfollow reply replaces
		// it with RESULT_OK.
		setResult(Activity.RESULT_CANCELED);
		return view;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		// The holder has to be injected from the logicians_top_lay subtree before initLayout,
		// which uses its name view and attention button.
		mHeadViewHold = new LogiciansInfoActivity.HeadViewHolder();
		View view = findViewById(R.id.logicians_top_lay);
		ViewUtils.inject(mHeadViewHold, view);
		msLayout = (ScrollerLayout)findViewById(R.id.sticky_drawer);
		msLayout.setOnScrollListener(listener);
		// initLayout and initVar run after the injections because they use the injected fields
		// mViewPager, mIndicator and mHeadViewHold.
		initLayout();
		initVar();
		// The callback is registered before requestData starts the task, so the reply has a
		// listener when it arrives.
		mAuthorInfoModel.addCallback(loadAuthorInfoBack);
		requestData();
	}
	
	/**
	 * Has the same effect as onScroll with showTitle true: the top background and the full title.
	 */
	@Override
	public void onReachAnchorEdge() {
		setTitleBarBackground(R.drawable.logicians_head_top_bg);
		setTitleContent(true);
	}
	
	@Override
	public void onReachBound() {
	}
	
	/**
	 * Has the same effect as onScroll with showTitle false.
	 */
	@Override
	public void onLeaveBound() {
		setTitleBarBackground(R.drawable.logicians_head_bg_1);
		setTitleContent(false);
	}
	
	private ScrollerLayout msLayout;

	private BookNoticeRequest mAuthorInfoModel = new BookNoticeRequest();
	
	/**
	 * initVar replaces this value with the Intent's LOGICIANS_ID extra before any request uses it.
	 */
	private String mAuthorId = "1000000001";
	
	private HeadViewHolder mHeadViewHold;
	
	/** XUtlis图片加载工具类 */
	public BitmapUtils bitmapUtils;
	
	/**
	 * showTitle chooses between the two title styles, and every scroll event reapplies the chosen
	 * one.
	 */
	ScrollerLayout.OnScrollListener listener = new ScrollerLayout.OnScrollListener() {

		@Override
		public void onScroll(int scrollY, boolean showTitle) {
			if (showTitle) {
				setTitleBarBackground(R.drawable.logicians_head_top_bg);
				setTitleContent(true);
			} else {
				setTitleBarBackground(R.drawable.logicians_head_bg_1);
				setTitleContent(false);
			}
		}
	};

	/**
	 * Both the title-bar button and the header button share mAttentionClick, so a click on either
	 * one toggles the same follow state.
	 */
	private void initLayout() {
		setLeftText(R.string.logicians_info);
		
		View view = LayoutInflater.from(_this).inflate(R.layout.title_attention_button_layout, null);
		title_attention_btn = (Button) view.findViewById(R.id.title_attention_id);
		title_attention_btn.setOnClickListener(mAttentionClick);
		title_attention_btn.setText(R.string.attention_to_focus);
		title_attention_btn.setTypeface(getHanyiFont());
		setTitleRightContentView(view);
		
		mHeadViewHold.nameView.getPaint().setFakeBoldText(true);
		mHeadViewHold.attentionButton.setOnClickListener(mAttentionClick);
		
		//Xutlis图片加载工具类
		bitmapUtils = new BitmapUtils(_this);
		// RGB_565 uses 2 bytes per pixel instead of 4 and has no alpha channel.
		bitmapUtils.configDefaultBitmapConfig(Bitmap.Config.RGB_565);
		
		
	}

	/** Tasks hold their listeners weakly; this field keeps the last follow listener alive until its reply. */
	private LoadListener mAttentionBack;
	/**
	 * Each click builds a new AttentionRequest whose direction comes from the header button's tag
	 * at click time: "0" (not followed) sends true to follow, and any other value sends false to
	 * unfollow.
	 */
	private OnClickListener mAttentionClick = new OnClickListener() {
		@Override
		public void onClick(View v) {
			AttentionRequest attentionModel = new AttentionRequest();
			attentionModel.addCallback(mAttentionBack = new LoadListener() {
				
				@Override
				public boolean onStartFail(String taskId, String result, Object... params) {
					return false;
				}
				
				@Override
				public boolean onProgress(String taskId, long current, long count, boolean isUpload, Object... params) {
					return false;
				}
				
				@Override
				public boolean onPreLoad(String taskId, Object... params) {
					return false;
				}
				
				@Override
				public boolean onPostLoad(Object object, String taskId, boolean completeSuccess, boolean isCache, Object... params) {
					if(completeSuccess) {
						OperationResult result = (OperationResult) object;
						// The operation counts as successful only when the reply is non-null and
						// its result is greater than zero; that value is passed back to the caller
						// as ATTENTION_CODE_STATUS.
						if(null != result && result.getResult() > 0) {
							Intent mIntent = new Intent();
							mIntent.putExtra(ATTENTION_CODE_STATUS, result.getResult());
							mIntent.putExtra(ATTENTION_POSITION_IN_LIST, currentPositionForLogiciansListActivity);
							setResult(RESULT_OK, mIntent);
							
							// The tag is read again when the reply arrives and has not changed
							// since the click, so "0" means a follow succeeded: the buttons flip
							// to followed and an "add" score record is submitted; otherwise they
							// flip to unfollowed and a "sub" record is submitted.
							if(mHeadViewHold.attentionButton.getTag().toString().equals("0")){
								attentionTrue();
								ScoreManager.getInstance().submitRecord(AccountManager.getInstance().getCurrentUserId(),5,"WAY_ATTENTION",mAuthorId,
										5,"add",System.currentTimeMillis(),true);
							}else{
								attentionFalse();
								ScoreManager.getInstance().submitRecord(AccountManager.getInstance().getCurrentUserId(),5,"WAY_ATTENTION",mAuthorId,
										5,"sub",System.currentTimeMillis(),true);
							}
						} else {
							ToastUtil.showLongToast(_this, "操作失败！");
						}
					} else {
						ToastUtil.showLongToast(_this, "操作失败！");
					}
					return false;
				}

				@Override
				public boolean onFail(Exception e, String taskId, Object... params) {
					ToastUtil.showLongToast(_this, "操作失败！");
					return false;
				}
			});
			// This is the same tag check the reply handler uses, which keeps the request direction
			// and the later UI flip consistent.
			if(mHeadViewHold.attentionButton.getTag().toString().equals("0")){
				attentionModel.start(mAuthorId, true,AccountManager.getInstance().getCurrentUserId());
			}else{
				attentionModel.start(mAuthorId, false,AccountManager.getInstance().getCurrentUserId());
			}
		}
	};
	
	//设置导航栏和状态栏的状态（状态使用拆分式，包装成一个方法，方便滑动布局使用）
	private void setTitleContent(boolean setAll){	
		// The author name is shown only for the full title style and only once the profile has
		// loaded; otherwise the left text is cleared with null.
		setLeftText(setAll && null != mAuthorInfo ? mAuthorInfo.getName() : null);
		//设置左边图标
		setEnableLeftIcon(setAll, true);
		
		//设置关注按钮
		setRightButtonEnabled(setAll);
	}
	
	private void initVar() {
		Intent intent = getIntent();
		mAuthorId = intent.getStringExtra("LOGICIANS_ID");
		//获取从作者列表页面跳过来的列表位置数据
		currentPositionForLogiciansListActivity = intent.getIntExtra(ATTENTION_POSITION_IN_LIST, -1);
		
		// The adapter receives the same author id used for the profile request, so the tab pages
		// belong to the same author.
		mAdapter = new LogiciansInfoAdapter(getSupportFragmentManager(), mAuthorId);
		mViewPager.setAdapter(mAdapter);
		mIndicator.setViewPager(mViewPager,0);
	}

	/**
	 * Handles the profile request: a missing network shows the network settings view, and
	 * onPreLoad shows the loading view that onPostLoad and onFail then hide.
	 */
	LoadListener loadAuthorInfoBack = new LoadListener() {
		
		@Override
		public boolean onStartFail(String taskId, String result, Object... params) {
			if("START_RESULT_NOT_NET".equals(result)) {
				showNetSettingView();
			}
			return false;
		}
		
		@Override
		public boolean onProgress(String taskId, long current, long count, boolean isUpload, Object... params) {
			return false;
		}
		
		@Override
		public boolean onPreLoad(String taskId, Object... params) {
			showLoadView(false);
			return false;
		}
		
		@Override
		public boolean onPostLoad(Object object, String taskId, boolean completeSuccess, boolean isCache, Object... params) {
			if(completeSuccess) {
				// Replies whose task id differs from the current profile task are ignored, so only
				// this activity's own request fills mAuthorInfo.
				if (mAuthorInfoModel.getTaskId().equals(taskId)) {
					mAuthorInfo = (AuthorInfo2) object;
					if(mAuthorInfo != null){
						loadDataEnd();
					}
				}
			}
			// The loading view is hidden on every completed reply, including failed or null ones,
			// which leave the header empty.
			hideLoadView();
			return false;
		}
		
		@Override
		public boolean onFail(Exception e, String taskId, Object... params) {
			hideLoadView();
			return false;
		}
	};
	
	private void requestData() {
		mAuthorInfoModel.start(mAuthorId, AccountManager.getInstance().getCurrentUserId());
	}
	
	/**
	 * Fills the header from mAuthorInfo, sets the follow state from the server's attention flag,
	 * and resets the title to the compact style, because the page starts scrolled to the top.
	 */
	public void loadDataEnd() {
		loadUserHeadPic(mAuthorInfo.getHeadUrl());
		mHeadViewHold.nameView.setText(mAuthorInfo.getName());
		mHeadViewHold.fanCountView.setText(mAuthorInfo.getFanCount() + "");
		introduction_tv.setText(mAuthorInfo.getIntroduction());
		introduction_other_tv.setText(mAuthorInfo.getIntroduction());
		int attentionState = mAuthorInfo.getAttentionState();
		// Only 0 means not followed; any other value, for example 1 or 2, is shown as followed.
		if (attentionState == 0) {
			attentionFalse();
		}else {
			attentionTrue();
		}
		
		
		 // The expand arrow and the two toggle listeners are set up only for introductions longer
		 // than 16 characters: a 20-character introduction gets them, a 10-character one does not.
		 // The two layouts hold the same text and swap visibility on each tap.
		 if(mAuthorInfo.getIntroduction().length() > 16) {
			 introduction_layout_iv_btn.setVisibility(View.VISIBLE);
			 introduction_layout.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					introduction_other_layout.setVisibility(View.VISIBLE);
					introduction_layout.setVisibility(View.GONE);
				}
			 });
			 
			 introduction_other_layout.setOnClickListener(new OnClickListener() {
						
				 @Override
				 public void onClick(View v) {
					introduction_layout.setVisibility(View.VISIBLE);
					introduction_other_layout.setVisibility(View.GONE);
				 }
			 });
		 }
			
		setTitleBarBackground(R.drawable.logicians_head_bg_1);
		setTitleContent(false);
	}

	/**
	 * Sets tag "1" and the followed text and selected state on both buttons, so the next click
	 * sends an unfollow.
	 */
	private void attentionTrue(){
		mHeadViewHold.attentionButton.setTag("1");
		mHeadViewHold.attentionButton.setText(R.string.attention_focused);
		mHeadViewHold.attentionButton.setSelected(true);
		
		title_attention_btn.setText(R.string.attention_focused);
		title_attention_btn.setSelected(true);
		// The tracking event is sent only after the profile has loaded, since it needs the author
		// name; the first call from loadDataEnd passes this check.
		if(mAuthorInfo != null) {
			EventTracker.getInstance().trackEventWithValue("LOGICIANS_ATTENTION", 1, new String[] {
					"USERID", AccountManager.getInstance().getCurrentUserId(),
					"LOGICIANS_NAME", mAuthorInfo.getName(),
					"LOGICIANS_ID", mAuthorId});
		}
	}
	
	/**
	 * Mirrors attentionTrue: tag "0", unselected buttons, and a tracking value of -1 under the
	 * *_CANCEL keys.
	 */
	private void attentionFalse(){
		mHeadViewHold.attentionButton.setTag("0");
		mHeadViewHold.attentionButton.setText(R.string.attention_to_focus);
		mHeadViewHold.attentionButton.setSelected(false);
		
		title_attention_btn.setText(R.string.attention_to_focus);
		title_attention_btn.setSelected(false);
		if(mAuthorInfo != null) {
			EventTracker.getInstance().trackEventWithValue("LOGICIANS_ATTENTION", -1, new String[] {
					"USERID_CANCEL", AccountManager.getInstance().getCurrentUserId(),
					"LOGICIANS_NAME_CANCEL", mAuthorInfo.getName(),
					"LOGICIANS_ID_CANCEL", mAuthorId});
		}
	}
	
	/**
	 * The same default portrait is used while loading and on failure, and the same URL also
	 * becomes the title bar's left icon.
	 */
	private void loadUserHeadPic(String iconUrl) {
		//使用自己的imageLoad工具类
		BitmapDisplayConfig displayConfig = new BitmapDisplayConfig();//图片处理参数配置类
		displayConfig.setLoadingDrawable(getResources().getDrawable(R.drawable.bg_head_portrait_default));
		displayConfig.setLoadFailedDrawable(getResources().getDrawable(R.drawable.bg_head_portrait_default));
        BookImageLoader.getInstance().displayImageWithConfig(mHeadViewHold.headPortrait, iconUrl, displayConfig);
        setLeftIcon(iconUrl, true);
	}

	/**
	 * Its fields are filled by ViewUtils.inject against the logicians_top_lay view in onCreate,
	 * not against the whole activity.
	 */
	private class HeadViewHolder {
		
		@ViewInject(R.id.mine_head_portrait_ctv)
		CircleImageView headPortrait;
		
		@ViewInject(typeface = TypeFaceEnum.HANYIQUANTANG, value = R.id.mine_user_nick_tv)
		TextView nameView;
		
		@ViewInject(typeface = TypeFaceEnum.HANYIQUANTANG, value = R.id.fan_tv)
		TextView fanLabel;
		
		@ViewInject(typeface = TypeFaceEnum.HANYIQUANTANG, value = R.id.fan_count_tv)
		TextView fanCountView;
		
		@ViewInject(typeface = TypeFaceEnum.HANYIQUANTANG, value = R.id.attention_btn)
		Button attentionButton;
	}
	
	
}
