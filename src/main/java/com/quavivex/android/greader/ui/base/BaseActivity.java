/*
 * Base screen that builds a shared frame around each subclass's content: a title bar, a content
 * area, a bottom action bar, a floating audio ball and one overlay that can show loading, retry,
 * no-data or network-setting tips. onCreate runs initView, which inflates the frame, binds the
 * audio service and injects the view holders. It then resets the title bar, creates the overlay,
 * adds the subclass view from newContentView and registers the audio and connectivity receivers;
 * onDestroy unregisters both. Audio broadcasts and the float-ball click share state with
 * AudioServiceManager and AudioPlayerManager. An optional gesture path hides and shows the header
 * as the user scrolls.
 */
package com.quavivex.android.greader.ui.base;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.GestureDetector.SimpleOnGestureListener;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.quavivex.android.greader.R;
import com.quavivex.android.greader.account.AccountManager;
import com.quavivex.android.greader.anim.ViewAnimator;
import com.quavivex.android.greader.app.MyAndroidApplication;
import com.quavivex.android.greader.lib.utils.ApnUtil;
import com.quavivex.android.greader.lib.utils.PkgManagerUtil;
import com.quavivex.android.greader.lib.utils.StringUtil;
import com.quavivex.android.greader.manager.BookImageLoader;
import com.quavivex.android.greader.manager.SessionData;
import com.quavivex.android.greader.service.AudioServiceManager;
import com.quavivex.android.greader.storage.dbase.DownloadDBHelper;
import com.quavivex.android.greader.storage.dbase.DownloadInfo;
import com.quavivex.android.greader.ui.AudioBookInfoActivity;
import com.quavivex.android.greader.ui.MainActivity;
import com.quavivex.android.greader.ui.reader.ProseReaderActivity;
import com.quavivex.android.greader.ui.reader.audio.AudioPlayerManager;
import com.quavivex.android.greader.utils.AppUtil;
import com.quavivex.android.greader.utils.DialogUtil;
import com.quavivex.android.greader.widgets.BottomActionBar;
import com.quavivex.android.greader.widgets.CircleImageView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.util.TypeFaceEnum;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.lang.ref.SoftReference;

public abstract class BaseActivity extends AbsContextActivity implements ContentView{

    /**
	 * 当前ACTIVITY对象
	 */
	protected BaseActivity _this = this;
	
	/**
	 * 头部标题栏
	 */
	private View mHeadView;
	
	/**
	 * 标题head栏
	 */
	private TitleBarViewHolder mHeadActionBarViewHold;
	
	/**
	 * 底部栏布局
	 */
	private BottomActionBar bottomTabLayout;
	
	/**
	 * 主显示内容区域
	 */
	protected FrameLayout contentFrameLayout;
	private ViewGroup mTitleCenterLay;
	
	/**
	 * Process-wide cache shared by every activity; the soft reference lets the font be reclaimed
	 * under memory pressure, and getHanyiFont reloads it when that happens.
	 */
	private static SoftReference<Typeface> mFangZhengXKFont;
	protected ImageView mFloatBallIV;
	/**
	 * Frame animation taken from the float ball's background, so the ball's background drawable
	 * must be an AnimationDrawable or initView fails on the cast.
	 */
	private AnimationDrawable animFloatball ;
	private ViewGroup mRootView;
    protected View mLoadingView;
    /**
     * Injected holder for the overlay built in initTipsView; every show and hide method of the
     * overlay works through it and mLoadingView.
     */
    private TipsViewHolder mViewTipsHolder;    
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	// The subclass content view is created inside initView, so subclass fields it needs must
    	// already be set when super.onCreate runs here.
    	initView(savedInstanceState);
    	   // Set after initView, but it is only read when a scroll event arrives, so it is in
    	   // place before any gesture is handled.
    	   mTouchSlop = ViewConfiguration.get(this).getScaledTouchSlop();
    }
	
	@Override
	protected void onDestroy() {
		// Both receivers are registered unconditionally in initView, so each unregister here pairs
		// with exactly one register.
		unregisterReceiver(mBroadcastReceiver);
        unregisterReceiver(mNetworkStateReceiver);
		super.onDestroy();
		
	}

	protected void initView(Bundle savedInstanceState) {
		// The base layout must be set first, because every findViewById that follows looks up ids
		// inside it.
		setContentView(R.layout.base_activity_layout);
		// Binds the audio service early, before the float ball state is read from
		// AudioServiceManager further down.
		connectServerManager();
		mRootView = (ViewGroup) findViewById(R.id.root_view);
		
		mHeadView = findViewById(R.id.header_lay);
		
		mHeadActionBarViewHold = new TitleBarViewHolder();
		// Fills the holder's annotated fields from views found under the header, applying the
		// declared typefaces to the text views.
		ViewUtils.inject(mHeadActionBarViewHold, mHeadView);
		
		contentFrameLayout = (FrameLayout) mRootView.findViewById(R.id.activity_content_lay);
		bottomTabLayout = (BottomActionBar) mRootView.findViewById(R.id.bottom_tab_layout);
		
		mTitleCenterLay = 	(ViewGroup) mRootView.findViewById(R.id.body_title_center_lay);
		mFloatBallIV = (ImageView) mRootView.findViewById(R.id.sound_status_iv);
		animFloatball = (AnimationDrawable) mFloatBallIV.getBackground();
		mHeadActionBarViewHold.leftButtonLay.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				onLeftButtonClick();
			}
		});
		mHeadActionBarViewHold.leftButtonLay.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Neither branch acts, and returning false leaves the event unconsumed so the
				// click listener above still fires.
				if (event.getAction() == MotionEvent.ACTION_UP){
				}
				else if (event.getAction() == MotionEvent.ACTION_DOWN){
				}
				return false;
			}
			
		});
		
		mHeadActionBarViewHold.rightButtonLay.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onRightBtnClick();
			}
		});
		
		mHeadActionBarViewHold.rightButtonLay.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onRightBtnClick();
			}
		});
		
		// Puts the title bar into its default state before the subclass content is built, so a
		// subclass can override the defaults from newContentView.
		resetTitleBar();
		initTipsView();
		
		// A null return is allowed and just leaves the content frame empty.
		View contentView = newContentView(savedInstanceState);
		if (contentView != null){
			contentFrameLayout.addView(contentView);
		}
		
		registerAudioReceiver();
		//播放状态的显示 
		if(AudioServiceManager.getInstance(_this).getPlayMode() == 1 
				|| AudioPlayerManager.getInstance().getState() == 1){
			showFloatball();
		}
		else{
			hideFloatball();
		}
		mFloatBallIV.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Service playback takes priority; the player state is only checked when the
				// service mode is not 1.
				if(AudioServiceManager.getInstance(_this).getPlayMode() == 1){
					
					if (AudioServiceManager.getInstance(_this).getBookTitle()!=null){
						// Offline, the screen is opened from the stored download record matched by
						// book title, current user and current chapter; with no record, the click
						// does nothing.
						if (!ApnUtil.isNetAvailable(_this)){//无网络情况
							DownloadInfo task = DownloadDBHelper.getInstance().getAudioDownInfo(
									AudioServiceManager.getInstance(_this).getBookTitle(), 
									getCurrentUserId(),
									AudioServiceManager.getInstance(_this).getCurrentChapter().getChapterId());
							if (task!=null){
								 AudioBookInfoActivity.open(_this,task);
							}
						}else{
							AudioBookInfoActivity.open(_this, AudioServiceManager.getInstance(_this).getBookTitle());
						}
						 
					}
				}else if(AudioPlayerManager.getInstance().getState() == 1 &&!TextUtils.isEmpty(AudioPlayerManager.getInstance().getPlayUrl())){
					ProseReaderActivity.open(_this, AudioPlayerManager.getInstance().getPlayUrl());
				}
			}
		});
		
        registerReceiver(mNetworkStateReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
	}
	
	private void registerAudioReceiver() {
		// The null check keeps the receiver from being created and registered twice if this method
		// runs again.
		if (mBroadcastReceiver == null) {
			mBroadcastReceiver = new AudioInfoBroadcastReceiver();
			IntentFilter intentFilter = new IntentFilter();
			// Two groups of actions: the first pair concerns service-driven audio, the last three
			// the prose reader's continuous playback, and AudioInfoBroadcastReceiver handles them
			// separately.
			intentFilter.addAction("com.quavivex.android.greader.finish");
			intentFilter.addAction("com.quavivex.android.greader.palystate");
			
			//普通连播播放
			intentFilter.addAction("com.quavivex.android.greader.proseaudio.finish");
			intentFilter.addAction("com.quavivex.android.greader.proseaudio.palystate");
			intentFilter.addAction("com.quavivex.android.greader.proseaudio.unpreaper");
			
			registerReceiver(mBroadcastReceiver, intentFilter);
		}
	}
	
	private int mTouchSlop;
	private boolean isAnimationStart;
	private Animation mHeadShowAnim ,mHeadHideAnim;
	private GestureDetector mGestureDetector;
	
	private boolean isMenuAnim = true ;
	
	/**
	 * 是否开启底部菜单动画
	 */
	public void setMenuAnim(boolean open){
	
		if(open){
			// One listener serves both animations and tells them apart by identity inside its
			// callbacks.
			Animation.AnimationListener listener = getAnimationListener();
			mGestureDetector = new GestureDetector(this, getSimpleGestureListener());
			mHeadHideAnim = AnimationUtils.loadAnimation(this, R.anim.popup_head_hide);
			mHeadHideAnim.setAnimationListener(listener);
			mHeadShowAnim = AnimationUtils.loadAnimation(this, R.anim.popup_head_show);
			mHeadShowAnim.setAnimationListener(listener);
			// With the header able to slide away, the content starts at the top and the header
			// overlays it.
			setContentFLTopMargin(0);
			
		}else{
			mGestureDetector = null;
			mHeadHideAnim = null;
			mHeadShowAnim = null;
			if (mHeadView != null){
				// Stops a slide in progress so the header is not left half moved once animation is
				// disabled.
				mHeadView.clearAnimation();
			}
			// Reserves a fixed 50dip strip above the content for the now-static header.
			setContentFLTopMargin(getResources().getDimensionPixelSize(R.dimen.size_50dip));
		}
		
		// The bottom bar gets the same flag so it slides in step with the header.
		bottomTabLayout.setActionBarSlideAnim(open);
		isMenuAnim = open ;
		
	}
	
	/**
	 * 底部菜单动画状态
	 * 
	 * @return true 打开， false 关闭.
	 */
	public boolean isMenuAnim(){
		return isMenuAnim;
	};
	
	protected void setContentFLTopMargin(int topMargin) {
		// Cast assumes the content frame sits in a RelativeLayout; when it has no layout params
		// yet the margin is not applied.
		LayoutParams lp = (LayoutParams) contentFrameLayout.getLayoutParams();
		if (lp != null){
			lp.topMargin = topMargin;
			contentFrameLayout.setLayoutParams(lp);
		}
	}
    
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Touches are only sniffed while the animation is on; the detector and bottom bar see
		// every event, but super still dispatches it, so child views behave as usual.
		if (isMenuAnim && mGestureDetector != null){
			mGestureDetector.onTouchEvent(ev);
			bottomTabLayout.dispatchSlideTouch(ev);
		}
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * 获取手势滑动监听器
	 */
	private SimpleOnGestureListener getSimpleGestureListener() {
		return new SimpleOnGestureListener(){
			
			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2,
					float distanceX, float distanceY) {
				// distanceY is the previous y minus the current y for one scroll step, so it is
				// positive when the finger moves up. With a touch slop of 16px, a step of 20 hides
				// a visible header and a step of -20 shows a gone one; a step of 10 does nothing.
				if (distanceY >= 0 && distanceY >= mTouchSlop){
					// isAnimationStart stops a new slide from starting while another is running,
					// and the visibility check stops hiding an already hidden header.
					if (!isAnimationStart && mHeadView.getVisibility() == View.VISIBLE){
						if (mHeadHideAnim != null){
							mHeadView.startAnimation(mHeadHideAnim);
						}
					}
				}
				else if(distanceY < 0 && -distanceY >= mTouchSlop){
					if (!isAnimationStart && mHeadView.getVisibility() == View.GONE){
						if (mHeadShowAnim != null){
							mHeadView.startAnimation(mHeadShowAnim);
						}
					}
				}
				// Returning false leaves the scroll unconsumed, though dispatchTouchEvent ignores
				// the result in any case.
				return false;
			}
		};
	}
	
	/**
	 * 获取动画监听器
	 */
	private Animation.AnimationListener getAnimationListener(){
		
		return new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
				// Set on start and cleared on end, this flag is what onScroll uses to skip
				// gestures during a slide.
				isAnimationStart = true;
				if (animation.equals(mHeadShowAnim)){
		        	// The header becomes visible at the start of the show animation so it can be
		        	// seen sliding in.
		        	mHeadView.setVisibility(View.VISIBLE);
				}
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				isAnimationStart = false;
				if (animation.equals(mHeadHideAnim)){
		        	// The header only goes GONE once the hide animation ends, so it stays drawn
		        	// while sliding out; onScroll relies on this GONE state to allow a later show.
		        	mHeadView.setVisibility(View.GONE);
				}
			}
		};
	
	}
	/**
	 * Views of the header, filled by ViewUtils.inject from their ids; the three text views also
	 * get a typeface set by the annotation.
	 */
	private class TitleBarViewHolder{
		
		@ViewInject(R.id.header_title_bar)
		RelativeLayout headerTitleBar;
		
		@ViewInject(R.id.body_title_left_but)
		LinearLayout leftButtonLay;
		@ViewInject(R.id.body_title_left_but_iv)
		ImageView leftButtonIcon;
		@ViewInject(R.id.body_title_left_icon)
		CircleImageView leftIconCircle;
		@ViewInject(R.id.body_title_left_icon_rect)
		ImageView 	leftIconRect;
		@ViewInject(value=R.id.body_title_left_but_tv,typeface=TypeFaceEnum.HANYIQUANTANG)
		TextView leftButtonText;
		
		@ViewInject(R.id.body_title_right_but)
		FrameLayout rightButtonLay;
		@ViewInject(value=R.id.body_title_right_but_tv,typeface=TypeFaceEnum.HANYIQUANTANG)
		TextView rightButtonText;
		@ViewInject(R.id.body_title_right_but_iv)
		ImageView rightButtonIcon;
		
		@ViewInject(R.id.body_title_center_lay)
		FrameLayout titleCenterLay;
		@ViewInject(value=R.id.body_title,typeface=TypeFaceEnum.HANYIQUANTANG)
		TextView titleText;
	}

	
	public void connectServerManager() {
        AudioServiceManager.getInstance(this).bindService();
	}
	
	
	private String getCurrentUserId() {
		return AccountManager.getInstance().getCurrentUserId();
	}

    public static Typeface getHanyiFont(){
    	// The font is loaded again when it was never cached or when the soft reference was
    	// cleared.
    	if (mFangZhengXKFont == null || mFangZhengXKFont.get()==null){
    		Typeface typeface = Typeface.createFromAsset(MyAndroidApplication.getInstance().getApplicationContext().getAssets(),"fonts/fangzhengxinkai.ttf");
    		mFangZhengXKFont = new SoftReference<Typeface>(typeface);
    	}
    	return mFangZhengXKFont.get();
        
    }
    public void resetTitleBar(){
		// The center area can hold a custom view from setTitleView; this puts the standard title
		// text back in its place.
		mTitleCenterLay.removeAllViews();
		mTitleCenterLay.addView(mHeadActionBarViewHold.titleText);
    	mHeadActionBarViewHold.titleText.setText(null);
    	// Defaults: back-icon left button shown with no text, right button hidden, bottom bar
    	// gone.
    	setLeftButtonEnabled(true);
    	setLeftButton(null, R.drawable.btn_back_selector);
    	setRightButtonEnabled(false);
    	setBottomBarEnabled(false);
    }
    
    /**
     * 左面文字按钮与图标布局可见性
     * @param enable
     */
    public void setLeftButtonEnabled(boolean enable) {
    	if(enable){
    		mHeadActionBarViewHold.leftButtonLay.setVisibility(View.VISIBLE);
    	}else{
    		// INVISIBLE rather than GONE keeps the button's layout space in the header.
    		mHeadActionBarViewHold.leftButtonLay.setVisibility(View.INVISIBLE);
    	}
    }
    
    /**
     * 左面按钮文字内容与按钮图片bitmap对象
     * @param text
     * @param iconResId
     */
    public void setLeftButton(String text,int iconResId) {
    	// Null text is turned into an empty string so the label is cleared rather than left
    	// unchanged.
    	if(text == null){
    		text = "";
    	}
    	mHeadActionBarViewHold.leftButtonText.setText(text);
    	// A non-positive id clears the icon instead of loading a resource.
    	if(iconResId > 0){
    		mHeadActionBarViewHold.leftButtonIcon.setImageResource(iconResId);
    	}else{
    		mHeadActionBarViewHold.leftButtonIcon.setImageBitmap(null);
    	}
    }
    
    /**
     * 左边按钮文字内容
     */
    public void setLeftText(String leftBtnText){
    	if(leftBtnText == null){
    		leftBtnText = "";
    	}
    	mHeadActionBarViewHold.leftButtonText.setText(leftBtnText);
    }
    
    /**
     * 设置左边按钮图标
     */
    public void setLeftIcon(String url,boolean isCircle){
    	BitmapDisplayConfig config = new BitmapDisplayConfig();
    	// The default portrait drawable is shown while the image loads and again if loading fails.
    	config.setLoadingDrawable(getResources().getDrawable(R.drawable.bg_head_portrait_default));
    	config.setLoadFailedDrawable(getResources().getDrawable(R.drawable.bg_head_portrait_default));
    	// Loads into either the circular or the rectangular icon view; which one is visible is set
    	// by setEnableLeftIcon.
    	if(isCircle){
    		BookImageLoader.getInstance().displayImageWithConfig(findViewById(R.id.body_title_left_icon), url, config);
    	}else{
    		BookImageLoader.getInstance().displayImageWithConfig(findViewById(R.id.body_title_left_icon_rect), url, config);
    	}
    }
    
    /**
     * 设置是否显示左边icon
     * @param enable 是否显示
     * @param isCircle 是否圆形的
     */
    public void setEnableLeftIcon(boolean enable,boolean isCircle){
    	if(!enable){
    	  	findViewById(R.id.body_title_left_icon).setVisibility(View.GONE);
    	  	findViewById(R.id.body_title_left_icon_rect).setVisibility(View.GONE);
    	}else{
    		 // When enabled, exactly one of the two icon views is shown, chosen by isCircle.
    		 findViewById(R.id.body_title_left_icon).setVisibility(isCircle ? View.VISIBLE : View.GONE);
    		 findViewById(R.id.body_title_left_icon_rect).setVisibility(!isCircle ? View.VISIBLE : View.GONE);
    	}
    }
    
    public void setLeftText(int leftBtnTextId){
    	mHeadActionBarViewHold.leftButtonText.setText(leftBtnTextId);
    }
    
    /**
     * 右面按钮布局可见性
     * @param enable
     */
    public void setRightButtonEnabled(boolean enable){
    	if(enable){
    		mHeadActionBarViewHold.rightButtonLay.setVisibility(View.VISIBLE);
    	}else{
    		// As with the left button, INVISIBLE keeps the slot's space in the header.
    		mHeadActionBarViewHold.rightButtonLay.setVisibility(View.INVISIBLE);
    	}
    }
    
    /**
     * 将指定布局内容填充到右面按钮布局内容区域
     * @param titleRightContentView
     * @return: void
     */
    public void setTitleRightContentView(View titleRightContentView){
    	// Replaces whatever the right slot held, including its default text and icon views.
    	mHeadActionBarViewHold.rightButtonLay.removeAllViews();
    	mHeadActionBarViewHold.rightButtonLay.addView(titleRightContentView);
    	mHeadActionBarViewHold.rightButtonLay.requestLayout();
    }
    
    /**
     * 右面按钮文字内容与按钮图片bitmap对象
     * @param text
     * @param iconResId
     */
    public void setRightButton(String text,int iconResId) {
    	if(text == null){
    		text = "";
    	}
    	mHeadActionBarViewHold.rightButtonText.setText(text);
    	if(iconResId > 0){
    		mHeadActionBarViewHold.rightButtonIcon.setImageResource(iconResId);
    	}else{
    		mHeadActionBarViewHold.rightButtonIcon.setImageBitmap(null);
    	}
    }
    
    /**
     * 右面按钮文字内容
     */
    public void setRightText(String rightBtnText){
    	if(rightBtnText == null){
    		rightBtnText = "";
    	}
    	mHeadActionBarViewHold.rightButtonText.setText(rightBtnText);
    }
    
    public void setTitleBarEnabled(boolean enable){
    	if(enable){
    		this.findViewById(R.id.header_lay).setVisibility(View.VISIBLE);
    	}else{
    		this.findViewById(R.id.header_lay).setVisibility(View.GONE);		
    	}
    }
    /**
     * 设置Title View
     */
	public void setTitleView(View titleView) {
		// A view already attached elsewhere is ignored, since Android does not allow adding a view
		// that still has a parent; null is ignored as well.
		if (titleView != null && titleView.getParent() == null){
			mTitleCenterLay.removeAllViews();
			mTitleCenterLay.addView(titleView);
		}
	}
	
	public void setTitleContent(String text){
		// Null or empty text leaves the current title unchanged rather than clearing it.
		if(!TextUtils.isEmpty(text)){
			mHeadActionBarViewHold.titleText.setText(text);
		}
	}

    public void setTitleContent(int textId){
    	mHeadActionBarViewHold.titleText.setText(textId);
    }
    
    public void setBottomBarEnabled(boolean enable){
    	if(enable){
    		bottomTabLayout.setVisibility(View.VISIBLE);
    	}else{
    		bottomTabLayout.setVisibility(View.GONE);
    	}
    }
    
    public BottomActionBar getBottomActionBar(){
    	return bottomTabLayout;
    }
    
    public void setBottomActionBarType(boolean isLiveShow){
    	bottomTabLayout.setBottomActionBarType(isLiveShow);
    }
    
    public void setBottomActionPlayControl(boolean canPlayControl){
    	bottomTabLayout.setOpenPlayControl(canPlayControl);
    }
    
    /**
     * 获取左右按钮view
     */
    public View getLeftBtnView(){
    	return mHeadActionBarViewHold.leftButtonLay;
    }
    
    public View getRightBtnView(){
    	return mHeadActionBarViewHold.rightButtonLay;
    }
    
    public void setHeadView(View headView) {
		// GONE, unlike the enabled setters, frees the buttons' space for the custom header view.
		mHeadActionBarViewHold.leftButtonLay.setVisibility(View.GONE);
		mHeadActionBarViewHold.rightButtonLay.setVisibility(View.GONE);
		setTitleView(headView);
	}
    
    //===========================================================
	// 默认按钮事件
	// ==========================================================

    public void onLeftButtonClick() {
    	// Default back behaviour; subclasses override this to do something else on the left
    	// button.
    	finish();
    }
    
    public void onRightBtnClick(){
    }
    
    private BroadcastReceiver mNetworkStateReceiver = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			// Each connectivity broadcast is reduced to one availability check passed to
			// onNetworkChanged, which subclasses may override.
			boolean isAvailable = ApnUtil.isNetAvailable(_this);
			onNetworkChanged(isAvailable);
		}
	};
    
    private void initTipsView(){
    	mLoadingView = getLayoutInflater().inflate(R.layout.load_and_retry_lay,null);
    	mViewTipsHolder = new TipsViewHolder();
		ViewUtils.inject(mViewTipsHolder,mLoadingView);

		// The empty click listener makes the overlay clickable, so taps on it are consumed instead
		// of reaching the content beneath.
		mLoadingView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
			}
		});
		
		LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		// Positioned between the header and the bottom bar, so both stay usable while the overlay
		// is shown.
		layoutParams.addRule(RelativeLayout.BELOW, R.id.header_lay);
		layoutParams.addRule(RelativeLayout.ABOVE, R.id.bottom_tab_layout);
		mRootView.addView(mLoadingView, layoutParams);
    }
    
    private void showProgressLayOrNot(boolean isShow){
    	// The progress area and the tip/operation area are never shown together: one is always
    	// GONE when the other is VISIBLE.
    	if(isShow){
			mViewTipsHolder.progressView.setVisibility(View.VISIBLE);
			mViewTipsHolder.oprSettingLay.setVisibility(View.GONE);
    	}else{
			mViewTipsHolder.progressView.setVisibility(View.GONE);
			mViewTipsHolder.oprSettingLay.setVisibility(View.VISIBLE);
    	}
    }
    
    protected void showNoDataTipView(){
    	showNoDataTipView("");
    }
    
    protected void showNoDataTipView(String tip){
    	showProgressLayOrNot(false);
    	// No-data tips have no action button, and the network text is cleared so a previous
    	// network message does not remain.
    	setOprBtnGone();
    	mViewTipsHolder.tipImage.setVisibility(View.GONE);
    	mViewTipsHolder.dataFailTipText.setText(tip);
    	mViewTipsHolder.netUnavailableTipText.setText("");
		ViewAnimator.show(mLoadingView,false);
    }
    
    protected void showNoDataTipView(String tip,int res){
    	showProgressLayOrNot(false);
    	setOprBtnGone();
    	// A non-positive resource id falls back to the default no-info icon.
    	if(res>0){
    		mViewTipsHolder.tipImage.setBackgroundDrawable(getResources().getDrawable(res));
    	}
    	else{
    		mViewTipsHolder.tipImage.setBackgroundDrawable(getResources().getDrawable(R.drawable.icon_no_info_tip));
    	}
    	mViewTipsHolder.tipImage.setVisibility(View.VISIBLE);
    	mViewTipsHolder.dataFailTipText.setText(tip);
    	mViewTipsHolder.netUnavailableTipText.setText("");
		ViewAnimator.show(mLoadingView,false);
    }
    
    protected void hideNoDataTipView(){
    	// Uses the same hide path as hideLoadView and hideRetryView.
    	onHideLoadAndRetryView();
    }
    
    /**
	 * 显示加载进度框界面
	 */
	@Override
	public void showLoadView(){
		onShowLoadingView(true);
	}
	
	@Override
	public void showLoadView(boolean fullScreenFlg){
		onShowLoadingView(fullScreenFlg);
	}
    /**
     * When set, its refresh runs before the retry action in showRetryView.
     */
    private Refreshable mRetryClickListener;
    /**
     * 隐藏加载进度框界面
     */
    @Override
	public void hideLoadView() {
		onHideLoadAndRetryView();
	}

	@Override
	public void registerNetworkChange(NetworkChangeListener listener) {
		
	}

    /**
     * 显示网络设置界面
     */
	@Override
	public void showNetSettingView() {
		onShowNetSettingView(new OnClickListener() {
			@Override
			public void onClick(View v) {
				PkgManagerUtil.gotoSettingActivity(_this);
			}
		}, new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				MainActivity.open(_this);
			}
		},false);
	}
	
	/**
	 * 显示网络设置对话框
	 */
	@Override
	public void showNetSettingDialog() {
		onShowNetSettingView(new OnClickListener() {
			@Override
			public void onClick(View v) {
				PkgManagerUtil.gotoSettingActivity(_this);
			}
		}, new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
			}
		},true);
		
	}
	
	/**
	 * 隐藏网络设置对话框
	 */
	@Override
	public void hideNetSettingView(){
		onHideNetSettingView();
	}

	/**
	 * 显示请求数据界面
	 */
	@Override
	public void showRetryView(final Runnable retryAction) {
		onShowRetryView(new OnClickListener(){

			@Override
			public void onClick(View v) {
				// A null action makes the retry button do nothing, including skipping the refresh
				// hook.
				if (retryAction != null){
					if (mRetryClickListener != null)
						mRetryClickListener.refresh();
					retryAction.run();
				}
			}
		});
	}
	
	/**
	 * 设置标题栏背景
	 * @param resId 背景图片 
	 */
	protected void setTitleBarBackground(int resId){
		mHeadActionBarViewHold.headerTitleBar.setBackgroundResource(resId);
	}
	
	/**
	 * 隐藏请求数据失败界面
	 */
	@Override
	public void hideRetryView(){
		onHideLoadAndRetryView();
	}
	
	protected void onShowLoadingView(boolean fullScreenFlg, String defText) {
		showProgressLayOrNot(true);
		// Non-fullscreen loading gets one background color resource and fullscreen loading
		// another; only the progress area's background changes.
		if(!fullScreenFlg){
			mViewTipsHolder.progressView.setBackgroundColor(getResources().getColor(R.color.color_f3f4f8));
		}
		else{
			mViewTipsHolder.progressView.setBackgroundColor(getResources().getColor(R.color.tra_00000040));
		}
		
		// An empty or null text falls back to the default loading string.
		if(StringUtil.isEmpty(defText)){
			mViewTipsHolder.loadTipText.setText(R.string.waitting_dialog_load_tip);
		}else{
			mViewTipsHolder.loadTipText.setText(defText);
		}
		
		ViewAnimator.show(mLoadingView,false);
	}
	
	/**
     * 显示读取progress view
     */
	protected void onShowLoadingView() {
		onShowLoadingView(true);
		
	}
	
	protected void onShowLoadingView(boolean fullScreenFlg) {
		// Empty text selects the default loading message.
		onShowLoadingView(fullScreenFlg,"");
		
	}
	
	protected void onShowRetryView(OnClickListener listener) {
		showProgressLayOrNot(false);
		mViewTipsHolder.oprButton.setOnClickListener(listener);
		mViewTipsHolder.oprButton.setText(R.string.btn_text_retry);
		mViewTipsHolder.tipImage.setBackgroundDrawable(getResources().getDrawable(R.drawable.icon_error_tip));
		mViewTipsHolder.tipImage.setVisibility(View.VISIBLE);
		mViewTipsHolder.dataFailTipText.setText(R.string.data_loading_failed_tip);
		// Hides the network message that onShowNetSettingView makes visible, so the two tips do
		// not appear together.
		mViewTipsHolder.netUnavailableTipText.setVisibility(View.GONE);
		ViewAnimator.show(mLoadingView,false);
	}
	
	/**
	 * 隐藏加载布局
	 */
	protected void onHideLoadAndRetryView(){
		// Captured first because onHideNetSettingView sets the overlay to GONE; without this the
		// hide animation below could not tell whether the overlay had been showing.
		boolean isLoadingShown = mLoadingView.getVisibility() == View.VISIBLE;
		onHideNetSettingView();
		contentFrameLayout.setVisibility(View.VISIBLE);
		if (isLoadingShown) {
			// Made visible again only so ViewAnimator.hide starts from a shown state; the
			// animation flag comes from isViewAnimEnabled.
			mLoadingView.setVisibility(View.VISIBLE);
			ViewAnimator.hide(mLoadingView, isViewAnimEnabled());
		} 
	}
	
	protected void onHideNetSettingView(){
		// Skipped while the activity is finishing, so no view change or dialog dismiss runs during
		// teardown.
		if (!isFinishing()) {
			mLoadingView.setVisibility(View.GONE);
			if (mNetSettingDialog != null && mNetSettingDialog.isShowing()){
				mNetSettingDialog.dismiss();
			}
		}
	}
	
	private Dialog mNetSettingDialog;
	/**
	 * 是否开启隐藏布局动画
	 */
	protected boolean isViewAnimEnabled() {
		// Default is no animation; subclasses return true to animate the overlay when it hides.
		return false;
	}

	/**
	 * 显示网络链接设置
	 */
	protected void onShowNetSettingView(final OnClickListener settingClickListener, final OnClickListener cancelClickListener, boolean isTipDialog){
		if (isTipDialog){
			if (!isFinishing()){
				// The dialog is built once and reused, so its confirm action keeps the
				// settingClickListener given on the first call and later listeners are ignored.
				if (mNetSettingDialog != null){
					if (!mNetSettingDialog.isShowing())
						mNetSettingDialog.show();
				}
				else{
					DialogUtil.PositiveCallback positiveCallback = new DialogUtil.PositiveCallback(){
						@Override
						public void onConfirm(View dialogView) {
							settingClickListener.onClick(dialogView);
						}
					};
					DialogUtil.NegativeCallback negativeCallback = new DialogUtil.NegativeCallback(){
						@Override
						public void onCancel(View dialogView) {
						}
					};
					// Built on the root activity found by AppUtil, and shown only while this
					// activity is not finishing.
					mNetSettingDialog = DialogUtil.createConfirmDialog(AppUtil.getRootActivity(_this), R.string.conection_unavailable, positiveCallback, negativeCallback, R.string.btn_text_now_setting, R.string.btn_text_next_setting); 
					mNetSettingDialog.show();
				}
			}
		}
		else{
			// Inline mode shows the network tip inside the overlay, with the operation button
			// wired to the setting listener.
			showProgressLayOrNot(false);
			mViewTipsHolder.tipImage.setBackgroundDrawable(getResources().getDrawable(R.drawable.icon_check_net_tip));
			mViewTipsHolder.tipImage.setVisibility(View.VISIBLE);
			mViewTipsHolder.netUnavailableTipText.setText(R.string.conection_unavailable);
			mViewTipsHolder.netUnavailableTipText.setVisibility(View.VISIBLE);
			mViewTipsHolder.oprButton.setText(R.string.btn_text_now_setting);
			mViewTipsHolder.oprButton.setOnClickListener(settingClickListener);
			ViewAnimator.show(mLoadingView,false);
		}
	}

	/**
	 * Views of the overlay, injected from load_and_retry_lay with typefaces on the text views and
	 * button.
	 */
	private class TipsViewHolder {
		@ViewInject(R.id.progress_view)
		LinearLayout progressView;
        @ViewInject(value=R.id.load_tip_tv,typeface=TypeFaceEnum.HANYIQUANTANG)
        TextView loadTipText;
        @ViewInject(R.id.opr_setting_lay_new)
        LinearLayout oprSettingLay;

        @ViewInject(R.id.tip_img)
        ImageView tipImage;
        @ViewInject(value=R.id.tv_data_fail_tip,typeface=TypeFaceEnum.HANYIQUANTANG)
        TextView dataFailTipText;
        @ViewInject(value=R.id.tv_net_unavailable_tip,typeface=TypeFaceEnum.HANYIQUANTANG)
        TextView netUnavailableTipText;
		@ViewInject(value=R.id.user_opr_but_new,typeface=TypeFaceEnum.HANYIQUANTANG)
		Button oprButton;

		@ViewInject(R.id.no_data_tip_center_position)
		RelativeLayout noDataTipLay;
		@ViewInject(value=R.id.no_data_tip_center_position_tv,typeface=TypeFaceEnum.HANYIQUANTANG)
		TextView noDataTipText;
	}
	
	protected void setOprBtnGone(){
		mViewTipsHolder.oprButton.setVisibility(View.GONE);
	}
	
	protected void setOprBtnVISIBLE(){
		mViewTipsHolder.oprButton.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Subclasses supply their screen content here; it is called from initView after the frame and
	 * overlay exist.
	 */
	protected abstract View newContentView(Bundle savedInstanceState);
	
	/**
	 * 现面浮动的小球播放动画
	 */
	public void showFloatball() {
		mFloatBallIV.setVisibility(View.VISIBLE);
		// Stopping a running animation first makes start() restart it from its first frame.
		if (animFloatball.isRunning()){
			animFloatball.stop();
		}
		animFloatball.start();
		// Non-one-shot makes the frame animation loop instead of stopping after one pass.
		animFloatball.setOneShot(false);
	}
	
	/**
	 * 置于消失。并停止动画
	 */
	public void hideFloatball(){
		mFloatBallIV.setVisibility(View.GONE);
		animFloatball.stop();
	}
	
	public class AudioInfoBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Service audio events are only handled when AppUtil.isNotAudioScreen is true for the
			// receiving context.
			if("com.quavivex.android.greader.palystate".equals(intent.getAction())||"com.quavivex.android.greader.finish".equals(intent.getAction())){//在线音频播放/结束
				if(AppUtil.isNotAudioScreen(context)){
					if("com.quavivex.android.greader.palystate".equals(intent.getAction())){
						// A missing extra reads as 0. Values 0 and 2 hide the ball and cancel the
						// notification, 1 shows the ball, and any other value changes nothing.
						switch (intent.getIntExtra("playstate", 0)) {
							case 0:
							case 2:
								hideFloatball();
								AudioServiceManager.getInstance(_this).cancelNotification();
								break;
							case 1:
								SessionData.getInstance().getPermanentData().readerFlag = false;
								showFloatball();
								// The notification is only posted when a book title is known; it
								// uses the current book id, chapter title, book title and chapter
								// id from the service.
								if(!StringUtil.isEmpty(AudioServiceManager.getInstance(_this).getBookTitle())){
									AudioServiceManager.getInstance(_this).showNotification(
											AudioServiceManager.getInstance(_this).getCurrentBookId(), 
											AudioServiceManager.getInstance(_this).getCurrentChapter().getChapterTitle(),
											AudioServiceManager.getInstance(_this).getBookTitle(), 
											AudioServiceManager.getInstance(_this).getCurrentChapter().getChapterId());
									
								}
							break;
						}
					}
					if("com.quavivex.android.greader.finish".equals(intent.getAction())){
						hideFloatball();
						AudioServiceManager.getInstance(_this).cancelNotification();
					}
				}
			}else if("com.quavivex.android.greader.proseaudio.palystate".equals(intent.getAction())
					||"com.quavivex.android.greader.proseaudio.finish".equals(intent.getAction())
					||"com.quavivex.android.greader.proseaudio.unpreaper".equals(intent.getAction())){//连播音频播放/停止

				 // Prose audio events are gated by the reader-screen check instead, and unlike
				 // service audio they never touch the notification.
				 if(AppUtil.isNotReaderScreen(context)){
					if("com.quavivex.android.greader.proseaudio.palystate".equals(intent.getAction())){
						switch (intent.getIntExtra("prose_audio_play_state", 0)) {
							case 0:
							case 2:
								hideFloatball();
								break;
							case 1:
								SessionData.getInstance().getPermanentData().readerFlag = false;
								showFloatball();
							break;
						}
					}
					
					// Both the finish and the unprepare actions just hide the ball.
					if("com.quavivex.android.greader.proseaudio.finish".equals(intent.getAction()) || "com.quavivex.android.greader.proseaudio.unpreaper".equals(intent.getAction())){
						hideFloatball();
					}
				}
			}
		}
	}

	/**
	 * Hook called on every connectivity broadcast with the current availability; the base does
	 * nothing.
	 */
	protected void onNetworkChanged(boolean netIsAvailabel) {
		
	}
	
	private AudioInfoBroadcastReceiver mBroadcastReceiver;
	
	public void showCententTip(String text) {
		mViewTipsHolder.noDataTipText.setText(text);
		// Shows the centred text tip on the overlay and brings the overlay in, without changing
		// the other tip views.
		mViewTipsHolder.noDataTipLay.setVisibility(View.VISIBLE);
		ViewAnimator.show(mLoadingView,false);
	}
	
	public void hideCententTip() {
		mViewTipsHolder.noDataTipLay.setVisibility(View.GONE);
		// Hides the overlay without animation while the centred tip's layout is set GONE.
		ViewAnimator.hide(mLoadingView,false);
	}
	
}
