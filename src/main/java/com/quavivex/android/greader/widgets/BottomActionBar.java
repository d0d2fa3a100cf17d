/*
 * Builds a bottom bar whose content is inflated on demand from four view stubs: a three-tab
 * navigation strip or a download/share/comment/collect menu, an optional recent-read prompt and an
 * optional audio player control. Public setters forward to private inner control objects that
 * xUtils injects against each inflated stub, and they do nothing while the matching control is
 * still null. Click and seek events go out through listener interfaces set by the host. A
 * vertical-swipe detector fed by dispatchSlideTouch can slide the bar in and out. A Timer posts
 * one-second ticks to a Handler that pulls the playback position from the audio listener and
 * redraws the seek bar.
 */
package com.quavivex.android.greader.widgets;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.quavivex.android.greader.R;
import com.quavivex.android.greader.utils.CollectionAnimHelper;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.util.TypeFaceEnum;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lidroid.xutils.view.annotation.event.OnProgressChanged;
import com.lidroid.xutils.view.annotation.event.OnStartTrackingTouch;
import com.lidroid.xutils.view.annotation.event.OnStopTrackingTouch;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 底部操作栏：标签栏、菜单栏、最近阅读栏与音频播放控制
 */
@SuppressWarnings("deprecation")
public class BottomActionBar extends FrameLayout
{

	/**
	 * Message code that ProgressTimerTask posts and TimerHandler checks, so the handler acts only
	 * on these ticks.
	 */
	private static final int TIMER_WHAT = 12131;
	/**
	 * Delay before the first tick and period between ticks, in milliseconds, so the progress text
	 * refreshes about once a second.
	 */
	private static final int TIMER_INTERVAL_MS = 1000;
	
	/**
	 * Filled by ViewUtils.inject in init. A stub can be inflated only once, after which it is
	 * detached from the hierarchy; the recent-read and audio setters guard against a second
	 * inflate by checking their control field.
	 */
	@ViewInject(R.id.bottom_tab_action_vs)
	private ViewStub tabBarStub;
	@ViewInject(R.id.bottom_menu_action_vs)
	private ViewStub menuStub;
	@ViewInject(R.id.recent_read_vs)
	private ViewStub recentReadStub;
	@ViewInject(R.id.audio_play_control_vs)
	private ViewStub audioStub;

	/**
	 * Smallest scroll distance in pixels, taken from the platform configuration, that onScroll
	 * treats as a deliberate swipe.
	 */
	private int touchSlop;
	
	private TabBarControl tabBarControl;
	private DownloadMenuControl downloadMenuControl;
	private RecentReadControl recentReadControl;
	private AudioPlayControl audioPlayControl;
	/**
	 * Records the mode last passed to setBottomActionBarType; false until then.
	 */
	private boolean tabMode;
	/**
	 * Image for the collect animation. It is added to the parent RelativeLayout rather than to the
	 * bar, and stays null when the parent is any other layout.
	 */
	private ImageView collectAnimView;
	
	private GestureDetector gestureDetector;
	private Animation hideAnim;
	private Animation showAnim;
	private OnActionBarStateListener stateListener;
	private boolean slideAnimEnabled;
	/**
	 * True from the start to the end of a show or hide animation; showBar and hideBar refuse to
	 * start another while it is set.
	 */
	private boolean animating;
	private TimerHandler timerHandler;
	/**
	 * True between startProgressTimer and stopProgressTimer. The handler also checks it, so ticks
	 * already queued when the timer stops do not update the seek bar.
	 */
	private boolean timerRunning = false;
	/**
	 * One Timer thread is reused across start and stop cycles, and only the task is replaced.
	 * releaseTimer cancels the thread and clears this field, so the next start builds a new one.
	 */
	private Timer timer;
	private ProgressTimerTask progressTask;
	
	public BottomActionBar(Context context)
	{
		super(context);
		init();
	}
	
	public BottomActionBar(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init();
	}

	public BottomActionBar(Context context, AttributeSet attrs, int defStyle) 
	{
		super(context, attrs, defStyle);
		init();
	}
	
	/**
	 * Inflates the container layout into this view; with attachToRoot true the returned view is
	 * this bar, so xUtils fills the four stub fields from it. The stubs stay uninflated until a
	 * setter asks for their content.
	 */
	private void init()
	{
		touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.bottom_action_bar_layout, this, true);
		ViewUtils.inject(view);
	}
	
	/**
	 * Shows or hides the whole bar and ignores calls that would not change its visibility. With
	 * slide animation enabled, the animation listener flips visibility: visible when the show
	 * starts, gone when the hide ends. Otherwise visibility is set at once. Unlike showBar and
	 * hideBar, it does not check the animating flag.
	 */
	public void setBottomBarAnimEnabled(boolean show)
	{
		if(show && getVisibility() == GONE)
		{
			if(showAnim != null)
			{				
				startAnimation(showAnim);
			}
			else
			{
				setVisibility(VISIBLE);
			}
		}
		else if(!show && getVisibility() == VISIBLE)
		{
			if(hideAnim != null)
			{
				startAnimation(hideAnim);
			}
			else
			{
				setVisibility(GONE);
			}
		}
	}
	
	public void setOnActionBarStateListener(OnActionBarStateListener listener)
	{
		stateListener = listener;
	}
	
	//false的时候表示下载、分享、评论和收藏四个按钮同时出现，true表示国学、发现和我的一栏的tab
	
	public void setBottomActionBarType(boolean tabMode)
	{

		// Each branch inflates its stub, which can succeed only once per stub, so each mode should
		// be set a single time. If the stub field is null, the bar itself becomes the injection
		// root. Tab mode selects the first tab without notifying tabListener.
		if(tabMode)
		{
			View tabView = tabBarStub != null ? tabBarStub.inflate() : this;
			tabBarControl = new TabBarControl();
			ViewUtils.inject(tabBarControl, tabView);
			setTabBoldText();
			setCurrentTab(R.id.tab_guoxue);
		}
		else
		{
			// Menu mode needs the bar already attached to its parent, so the collect animation
			// view can be added beside it and positioned for the download item's initial
			// visibility.
			View tabView = menuStub != null ? menuStub.inflate() : this;
			downloadMenuControl = new DownloadMenuControl();
			ViewUtils.inject(downloadMenuControl, tabView);
			addCollectAnimView();
			setCollectAnimViewLP(downloadMenuControl.downloadLayout.getVisibility() == View.VISIBLE);
		}
		this.tabMode = tabMode;
	}
	
	public boolean isTabMode()
	{
		return tabMode;
	}
	
	/**
	 * Adds the animation image only once. Inflating with this bar as the root, but without
	 * attaching, gives the image layout params; it is then added to the parent RelativeLayout.
	 * Nothing happens if the bar has no parent yet or the parent is another layout type.
	 */
	private void addCollectAnimView()
	{
		if(getParent() instanceof RelativeLayout)
		{
			RelativeLayout rl = (RelativeLayout) getParent();
			if(collectAnimView == null)
			{
				LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				collectAnimView = (ImageView) inflater.inflate(R.layout.collect_anim_iv_layout, this, false);
				rl.addView(collectAnimView);
			}
		}
	}
	
	/**
	 * Centres the animation image horizontally and aligns its bottom with the bar's bottom, using
	 * the bar's id as the anchor. When the download item is hidden, a 15dip bottom margin lifts
	 * the image. Skipped when the parent is not a RelativeLayout, which is also the case in which
	 * collectAnimView was never created.
	 */
	private void setCollectAnimViewLP(boolean downloadVisable)
	{
		RelativeLayout rl = null;
		if(getParent() instanceof RelativeLayout)
		{
			rl = (RelativeLayout) getParent();
		}
		if(rl != null)
		{
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			params.addRule(RelativeLayout.ALIGN_BOTTOM, getId());
			params.addRule(RelativeLayout.CENTER_HORIZONTAL);
			if(!downloadVisable)
			{
				params.setMargins(0, 0, 0, getContext().getResources().getDimensionPixelOffset(R.dimen.size_15dip));
			}
			rl.updateViewLayout(collectAnimView, params);
		}
	}
	
	/**
	 * Fake bold draws a simulated bold weight through the paint rather than needing a bold variant
	 * of the typeface.
	 */
	private void setTabBoldText()
	{
		tabBarControl.guoxueTab.getPaint().setFakeBoldText(true);
		tabBarControl.discoveryTab.getPaint().setFakeBoldText(true);
		tabBarControl.mineTab.getPaint().setFakeBoldText(true);
	}
	
	public void setOnTabAcionListener(OnTabActionListener listener)
	{
		tabListener = listener;
	}

	private OnTabActionListener tabListener;
	public static interface OnTabActionListener
	{
		/**国学按钮点击*/
		public void onGuoxueTabClick(View view);
		/**发现按钮点击*/
		public void onDiscoveryTabClick(View view);
		/**我的按钮点击*/
		public void onMineTabClick(View view);
	}
	
	/**
	 * Returns the view id of the selected tab, or -1 before tab mode has been set up.
	 */
	public int getCurrentTab()
	{
		return tabBarControl != null ? tabBarControl.getSelectedTab() : -1;
	}
	
	/**
	 * Changes the highlighted tab without calling tabListener; ignored outside tab mode.
	 */
	public void setCurrentTab(int id)
	{
		if(tabBarControl != null)
		{
			tabBarControl.setSelectedTab(id);
		}
	}
	
	/**
	 * Holds the three tab views injected from the inflated tab stub and the id of the selected
	 * one; xUtils wires the OnClick methods below to the matching ids.
	 */
	private class TabBarControl
	{
		@ViewInject(typeface=TypeFaceEnum.HANYIQUANTANG, value=R.id.tab_guoxue)
		private TextView guoxueTab;
		@ViewInject(typeface=TypeFaceEnum.HANYIQUANTANG, value=R.id.tab_discovery)
		private TextView discoveryTab;
		@ViewInject(typeface=TypeFaceEnum.HANYIQUANTANG, value=R.id.tab_mine)
		private TextView mineTab;
		
		private int selectedTab;
		
		@OnClick(R.id.tab_guoxue)
		private void onGuoxueClick(View v)
		{
			// Tapping the already selected tab does nothing, so the listener fires only when the
			// selection changes; the same check appears in each of the three handlers.
			if(selectedTab != v.getId())
			{
				setSelectedTab(v.getId());
				if(tabListener != null)
				{
					tabListener.onGuoxueTabClick(v);
				}
			}
		}
		
		@OnClick(R.id.tab_discovery)
		private void onDiscoveryClick(View v)
		{
			if(selectedTab != v.getId())
			{
				setSelectedTab(v.getId());
				if(tabListener != null)
				{
					tabListener.onDiscoveryTabClick(v);
				}
			}
		}
		
		@OnClick(R.id.tab_mine)
		private void onMineClick(View v)
		{
			if(selectedTab != v.getId())
			{
				setSelectedTab(v.getId());
				if(tabListener != null)
				{
					tabListener.onMineTabClick(v);
				}
			}
		} 
		
		/**
		 * Clears all three selections before setting the one matching id. A known id therefore
		 * leaves exactly one tab highlighted; any other id leaves none highlighted but is still
		 * stored.
		 */
		private void setSelectedTab(int id)
		{
			selectedTab = id;
			guoxueTab.setSelected(false);
			discoveryTab.setSelected(false);
			mineTab.setSelected(false);
			switch (id) 
			{
			case R.id.tab_guoxue:
				guoxueTab.setSelected(true);
				break;
				
			case R.id.tab_discovery:
				discoveryTab.setSelected(true);
				break;
				
			case R.id.tab_mine:
				mineTab.setSelected(true);
				break;

			default:
				break;
			}
		}
		
		private int getSelectedTab()
		{
			return selectedTab;
		}
	}
	
	
	public void setOnMenuAcionListener(OnMenuActionListener listener)
	{
		menuListener = listener;
	}
	
	private OnMenuActionListener menuListener;
	public static interface OnMenuActionListener
	{
		/**下载按钮点击*/
		public void onDownloadClick(View view);
		/**分享按钮点击*/
		public void onShareClick(View view);
		/**评论按钮点击*/
		public void onCommentClick(View view);
		/**收藏按钮点击*/
		public void onCollectClick(View view);
	}
	
	public void dispatchSlideTouch(MotionEvent ev)
	{
		// The host calls this with raw touch events. Events are dropped unless
		// setActionBarSlideAnim(true) has built the detector, and the detector's return value is
		// not used.
		if(slideAnimEnabled && gestureDetector != null)
		{
			gestureDetector.onTouchEvent(ev);
		}
	}
	
	/**
	 * Views of the four-item menu, injected from the menu stub; each click handler forwards to
	 * menuListener only if one is set.
	 */
	private class DownloadMenuControl
	{
		@ViewInject(typeface=TypeFaceEnum.HANYIQUANTANG, value=R.id.download_tv)
		private TextView downloadText;
		@ViewInject(typeface=TypeFaceEnum.HANYIQUANTANG, value=R.id.shareNum_tv)
		private TextView shareText;
		@ViewInject(typeface=TypeFaceEnum.HANYIQUANTANG, value=R.id.collectNum_tv)
		private TextView collectText;
		@ViewInject(typeface=TypeFaceEnum.HANYIQUANTANG, value=R.id.commentCount_tv)
		private TextView commentText;
		@ViewInject(R.id.download_rl)
		private View downloadLayout;
		@ViewInject(R.id.shareNum_rl)
		private View shareLayout;
		@ViewInject(R.id.collectNum_rl)
		private View collectLayout;
		@ViewInject(R.id.commentCount_rl)
		private View commentLayout;
		
		@OnClick(R.id.download_rl)
		private void onDownloadClick(View v)
		{
			if(menuListener != null)
			{
				menuListener.onDownloadClick(v);
			}
		}
		
		@OnClick(R.id.shareNum_rl)
		private void onShareClick(View v)
		{
			if(menuListener != null)
			{
				menuListener.onShareClick(v);
			}
		}
		
		@OnClick(R.id.commentCount_rl)
		private void onCommentClick(View v)
		{
			if(menuListener != null)
			{
				menuListener.onCommentClick(v);
			}
		}
		
		@OnClick(R.id.collectNum_rl)
		private void onCollectClick(View v)
		{
			if(menuListener != null)
			{
				menuListener.onCollectClick(v);
			}
		}

		private void setDownloadVisible(boolean visible)
		{
			if(visible)
			{
				downloadLayout.setVisibility(View.VISIBLE);
			}
			else
			{
				downloadLayout.setVisibility(View.GONE);
			}
		}

		/**
		 * Zero or negative counts clear the label instead of showing 0: 3 shows "3" and 0 shows
		 * empty text. The comment, share and collect setters follow the same rule.
		 */
		private void setDownloadNum(int num)
		{
	        if(num > 0)
	        {	        	
		        downloadText.setText(String.valueOf(num));
	        }
	        else
	        {
		        downloadText.setText("");
	        }
		}
		
		private void setCommentNum(int commentNum)
		{
	        if(commentNum > 0)
	        {
		        commentText.setText(String.valueOf(commentNum));
	        }
	        else
	        {
		        commentText.setText("");
	        }
		}
		
		private void setShareNum(int shareNum)
		{
			if(shareNum > 0)
			{
				shareText.setText(String.valueOf(shareNum));
			}
			else
			{
				shareText.setText("");
			}
		}
		
		private void setCollectNum(int collectNum)
		{
			if(collectNum > 0)
			{
				collectText.setText(String.valueOf(collectNum));
			}
			else
			{
				collectText.setText("");
			}
		}
		/**
		 * Plays the animation only when asked, but marks the count label selected or unselected
		 * either way. The animation targets collectAnimView, which is null unless the bar sits in
		 * a RelativeLayout.
		 */
		private void setCollectSelected(boolean selected,boolean animation){
			if (animation) {
				// 1: 收藏动画, 2: 取消收藏动画
				if (selected) {
					CollectionAnimHelper.playCollectAnimation(getContext(), 1, collectAnimView);
				}else{
					CollectionAnimHelper.playCollectAnimation(getContext(), 2, collectAnimView);
				}
			}
			collectText.setSelected(selected);
		}
	}
	
	/**
	 * Also re-anchors the collect animation image, because its bottom margin depends on whether
	 * the download item is shown.
	 */
	public void setMenuDownloadMenuVisiable(boolean visiable)
	{
		if(downloadMenuControl != null)
		{
			downloadMenuControl.setDownloadVisible(visiable);
			setCollectAnimViewLP(visiable);
		}
	}
	
	/**
	 * A null count is ignored and leaves the current label unchanged, as is any call made before
	 * menu mode is set up.
	 */
	public void setMenuDownloadNum(Integer downloadNum)
	{
		if(downloadMenuControl != null && downloadNum != null)
		{			
			downloadMenuControl.setDownloadNum(downloadNum);
		}
	}
	
	public void setMenuCommentNum(Integer commentNum)
	{
		if(downloadMenuControl != null && commentNum != null)
		{
			downloadMenuControl.setCommentNum(commentNum);
		}
	}
	
	public void setMenuShareNum(Integer shareNum)
	{
		if(downloadMenuControl != null && shareNum != null)
		{
			downloadMenuControl.setShareNum(shareNum);
		}
	}
	
	public void setMenuCollectNum(Integer collectNum)
	{
		if(downloadMenuControl != null && collectNum != null)
		{
			downloadMenuControl.setCollectNum(collectNum);
		}
	}
	
	public void setCollectSelected(boolean selected,boolean animation){
		if (downloadMenuControl!=null) {
			downloadMenuControl.setCollectSelected(selected,animation);
		}
	}
	
	//隐藏栏的动画效果，滑动手势处理
	public void setActionBarSlideAnim(boolean enabled)
	{
		// Enabling builds a fresh detector and animation pair on every call. Disabling drops them
		// and clears any running animation, after which setBottomBarAnimEnabled falls back to
		// instant visibility changes.
		if(enabled)
		{
			initSlideAnim();
		}
		else
		{
			releaseSlideAnim();
		}
		slideAnimEnabled = enabled;
	}
	
	/**
	 * Both animations share one listener, which tells them apart by comparing against the current
	 * showAnim and hideAnim fields.
	 */
	private void initSlideAnim()
	{
		Animation.AnimationListener listener = getAnimationListener();
		gestureDetector = new GestureDetector(getContext(), getSimpleGestureListener());
		hideAnim = AnimationUtils.loadAnimation(getContext(), R.anim.popup_hide);
		hideAnim.setAnimationListener(listener);
		showAnim = AnimationUtils.loadAnimation(getContext(), R.anim.popup_show);
		showAnim.setAnimationListener(listener);
	}
	
	private void releaseSlideAnim()
	{
		gestureDetector = null;
		hideAnim = null;
		showAnim = null;
		clearAnimation();
	}
	
	private GestureDetector.SimpleOnGestureListener getSimpleGestureListener()
	{
		return new GestureDetector.SimpleOnGestureListener()
		{

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) 
			{
				// GestureDetector reports distance as previous minus current position, so a
				// positive distanceY means the finger moved up, which hides the bar; moving down
				// shows it. The vertical part must exceed the horizontal part and reach touchSlop.
				// With a slop of 8, distanceX 3 and distanceY 12 hide the bar, while distanceX 15
				// and distanceY 12 do nothing.
				if(distanceY >= 0 && Math.abs(distanceY) > Math.abs(distanceX) && distanceY >= touchSlop)//隐藏
				{
					hideBar();
				}
				else if(distanceY < 0 && Math.abs(distanceY) > Math.abs(distanceX) && Math.abs(distanceY) >= touchSlop)
				{
					showBar();
				}
				// Returning false reports the scroll as not consumed.
				return false;
			}
		};
	}
	
	/**
	 * Starts the show animation only when the bar is gone and no animation is running; the
	 * listener makes the bar visible once the animation starts.
	 */
	private synchronized void showBar()
	{
		if(!animating && getVisibility() == GONE)
		{
			startAnimation(showAnim);
		}
	}
	
	private synchronized void hideBar()
	{
		if(!animating && getVisibility() == VISIBLE)
		{
			startAnimation(hideAnim);
		}
	}
	
	/**
	 * Keeps visibility in step with the animations. The bar turns visible as the show animation
	 * starts, because a GONE view is not drawn, and turns gone only after the hide animation ends
	 * so the slide-out is drawn. stateListener hears VISIBLE or GONE at those same moments.
	 */
	private Animation.AnimationListener getAnimationListener()
	{
		return new Animation.AnimationListener() 
		{
			
			@Override
			public void onAnimationStart(Animation animation) 
			{
				animating = true;
				if(animation.equals(showAnim))
				{
					setVisibility(VISIBLE);
					if(stateListener != null)
					{
						stateListener.onStateChanged(VISIBLE);
					}
				}
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) 
			{
				
			}
			
			@Override
			public void onAnimationEnd(Animation animation) 
			{
				animating = false;
				if(animation.equals(hideAnim))
				{
					setVisibility(GONE);
					if(stateListener != null)
					{
						stateListener.onStateChanged(GONE);
					}
				}
			}
		};
	}
	
	public static interface OnActionBarStateListener
	{
		/**
		 * 
		 * @param visibility VISIBLE GONE
		 */
		public void onStateChanged(int visibility);
	}
	
	public void setBottomActionRecentRead(boolean visiable)
	{
		// Passing false does nothing, including hiding an inflated bar; use
		// setRecentReadShowOrHide for that. Only the first true value inflates the stub.
		if(visiable && recentReadStub != null && recentReadControl == null)
		{
			View recentView = recentReadStub != null ? recentReadStub.inflate() : this;
			recentReadControl = new RecentReadControl();
			ViewUtils.inject(recentReadControl, recentView);
		}
	}
	
	/**
	 * Hides or shows the inflated recent-read layout; does nothing before
	 * setBottomActionRecentRead(true).
	 */
	public void setRecentReadShowOrHide(boolean show)
	{
		if(recentReadControl != null)
		{
			recentReadControl.setVisible(show);
		}
	}
	
	public void setOnBottomRecentReadListener(OnRecentReadListener listener)
	{
		recentReadListener = listener;
	}
	
	/**
	 * Views of the recent-read prompt, injected from its stub. The close button hides the prompt
	 * itself before notifying recentReadListener, while the continue button only notifies.
	 */
	public class RecentReadControl
	{
		@ViewInject(R.id.main_recent_read_rl)
		private RelativeLayout layout;
		@ViewInject(typeface=TypeFaceEnum.HANYIQUANTANG, value=R.id.recent_book_name_tv)
		private TextView bookNameText;
		@ViewInject(typeface=TypeFaceEnum.HANYIQUANTANG, value=R.id.read_precent_tv)
		private TextView percentText;
		@ViewInject(typeface=TypeFaceEnum.HANYIQUANTANG, value=R.id.recent_continue_btn)
		private Button continueButton;
		@ViewInject(typeface=TypeFaceEnum.HANYIQUANTANG, value=R.id.recent_colse_btn)
		private Button closeButton;
		
		@OnClick(R.id.recent_continue_btn)
		private void onContinueClick(View view)
		{
			if(recentReadListener != null)
			{
				recentReadListener.onContinueClick(view);
			}
		}
		
		@OnClick(R.id.recent_colse_btn)
		private void onCloseClick(View view)
		{
			setVisible(false);
			if(recentReadListener != null)
			{
				recentReadListener.onCloseClick(view);
			}
		}
		
		private void setVisible(boolean visible)
		{
			if(visible)
			{
				layout.setVisibility(View.VISIBLE);
			}
			else
			{
				layout.setVisibility(View.GONE);
			}
		}
		
		/**
		 * Null or empty names are ignored and the previous name stays shown; setPercent follows
		 * the same rule.
		 */
		private void setBookName(String name)
		{
			if(!TextUtils.isEmpty(name))
			{
				bookNameText.setText(name);
			}
		}
		
		private void setPercent(String persent)
		{
			if(!TextUtils.isEmpty(persent))
			{
				percentText.setText(persent);
			}
		}
	}
	
	private OnRecentReadListener recentReadListener;
	public static interface OnRecentReadListener
	{
		/**继续按钮点击*/
		public void onContinueClick(View view);
		/**关闭按钮点击*/
		public void onCloseClick(View view);
	}
	
	public void setRecentReadBookName(String bookname)
	{
		if(recentReadControl != null)
		{
			recentReadControl.setBookName(bookname);
		}
	}
	public void setRecentReadPrecent(String precent)
	{
		if(recentReadControl != null)
		{
			recentReadControl.setPercent(precent);
		}
	}
	
	/**
	 * The first true call inflates the audio stub, injects the control and leaves the layout at
	 * its inflated visibility; later calls show or hide it. A false call before the control exists
	 * does nothing. Once the stub is inflated, a further true call falls through to the visibility
	 * branch.
	 */
	public void setOpenPlayControl(boolean needshow)
	{
		if(needshow && audioStub != null && audioPlayControl == null)
		{
			View view = audioStub.inflate();
			audioPlayControl = new AudioPlayControl();
			ViewUtils.inject(audioPlayControl, view);
		}
		else if(audioPlayControl != null)
		{
			audioPlayControl.setControlVisible(needshow);
		}
	}
	
	/**
	 * Player widgets injected from the audio stub. The two button backgrounds are loaded in the
	 * constructor, before injection, and the button's current background is compared against them
	 * to tell the two states apart.
	 */
	private class AudioPlayControl
	{
		@ViewInject(R.id.prose_audio_wait_progress)
		private ProgressBar waitProgress;
		@ViewInject(R.id.prose_play_audio_btn)
		private Button playButton;
		@ViewInject(R.id.prose_audio_seekbar)
		private TextThumbSeekbar seekBar;
		@ViewInject(typeface=TypeFaceEnum.HANYIQUANTANG, value=R.id.prose_audio_duration_tv)
		private TextView durationText;
		@ViewInject(R.id.audio_play_control_rl)
		private RelativeLayout audioControlLayout;
		private boolean seeking = false;
		private Drawable playDrawable;
		private Drawable pauseDrawable;
		
		private AudioPlayControl()
		{
			playDrawable = getContext().getResources().getDrawable(R.drawable.audio_play_seletor);
			pauseDrawable = getContext().getResources().getDrawable(R.drawable.audio_pause_seletor);
		}
		
		@OnClick(R.id.prose_play_audio_btn)
		private void onPlayClick(View v)
		{
			boolean play;
			//play-true pause-false
			if(pauseDrawable.equals(playButton.getBackground()))
			{
				play = false;
				playButton.setBackground(playDrawable);
			}
			else
			{
				play = true;
				playButton.setBackground(pauseDrawable);
			}
			
			if(audioListener != null)
			{
				audioListener.onPlayToggled(v, play);
			}
			
		}
		
		@OnProgressChanged(R.id.prose_audio_seekbar)
		private void onSeekChanged(SeekBar seekBar, int progress, boolean fromUser)
		{
			// Remembers whether the last progress change came from the user. The start and stop
			// tracking callbacks pass this stored value on, so at the start of a drag it reflects
			// the change that came before the drag.
			this.seeking = fromUser;
			if(audioListener != null)
			{
				audioListener.onSeekProgressChanged(seekBar, progress, fromUser);
			}
		}
		
		@OnStartTrackingTouch(R.id.prose_audio_seekbar)
		private void onSeekStart(SeekBar seekBar)
		{
			if(audioListener != null)
			{
				audioListener.onSeekStarted(seekBar, seeking);
			}
		}
		
		@OnStopTrackingTouch(R.id.prose_audio_seekbar)
		private void onSeekStop(SeekBar seekBar)
		{
			if(audioListener != null)
			{
				audioListener.onSeekStopped(seekBar, seeking);
			}
		}
		
		private void setControlVisible(boolean visible)
		{
			if(visible)
			{
				audioControlLayout.setVisibility(VISIBLE);
			}
			else
			{
				audioControlLayout.setVisibility(GONE);
			}
		}
		
		/**
		 * Sets the button drawable from outside the click path; the next tap in onPlayClick takes
		 * its state from whichever drawable is set here.
		 */
		private void setPlaying(boolean playing)
		{
			if(playing)
			{
				playButton.setBackground(playDrawable);
			}
			else
			{
				playButton.setBackground(pauseDrawable);
			}
		}
		
		/**
		 * While waiting, the button is made INVISIBLE rather than GONE, so it keeps its space and
		 * the layout around it does not shift. Afterwards the spinner is removed with GONE.
		 */
		private void setWaiting(boolean waiting)
		{
			if(waiting)
			{
				waitProgress.setVisibility(VISIBLE);
				playButton.setVisibility(INVISIBLE);
			}
			else
			{
				playButton.setVisibility(VISIBLE);
				waitProgress.setVisibility(GONE);
			}
		}
		
		/**
		 * Asks the listener for the duration in milliseconds and shows it as minutes and seconds:
		 * 125000 becomes 125 s, or 2 min 5 s, shown as "02:05". A zero or negative duration keeps
		 * the current text. Minutes are padded to two digits, not capped.
		 */
		private void updateDuration()
		{
			if(audioListener != null)
			{
				int duration = audioListener.getAudioDuration();
				if(duration > 0)
				{
					int second = duration / 1000;
					int min = second / 60;
					second %= 60;
					String text = String.format("%02d:%02d", min, second);
					durationText.setText(text);
				}
			}
		}
		
		private void resetDuration()
		{
			durationText.setText("00:00");
		}
		
		/**
		 * progress is the play position and secondaryProgress the total duration, both in
		 * milliseconds, as the timer handler passes them. Both are truncated to whole seconds
		 * before the percentage is taken: 75000 and 300000 give 75 s of 300 s, the text "01:15"
		 * and 25 percent. A duration under one second truncates to 0, so the percent stays 0
		 * rather than dividing by zero.
		 */
		private void setProgress(int progress, int secondaryProgress)
		{
			int second = progress / 1000;
			int durationSecond = secondaryProgress / 1000;
			int min = second / 60;
			int remainSecond = second % 60;
			String text = String.format("%02d:%02d", min, remainSecond);
			int minPercent = 0;
			if(durationSecond != 0)
			{				
				minPercent = (int) ((float)second / durationSecond * 100);
			}
			seekBar.setProgressAndText(minPercent, text);
		}
		
		/**
		 * Passes the value straight to the seek bar, unlike setProgress, which converts
		 * milliseconds to a percent.
		 */
		private void setSecondaryProgress(int progress)
		{
			seekBar.setSecondaryProgress(progress);
		}
		
		public void resetProgress()
		{
			seekBar.setProgressAndText(0, "00:00");
			seekBar.setSecondaryProgress(0);
		}
		
	}
	
	private OnAudioPlayControlListener audioListener;
	
	public void setOnAudioPlayControlListener(OnAudioPlayControlListener listener)
	{
		audioListener = listener;
	}
	
	/**
	 * Ignored until the audio control is inflated; the other audio setters below follow the same
	 * rule.
	 */
	public void setAudioProgress(int progress, int secondaryProgress)
	{
		if(audioPlayControl != null)
		{
			audioPlayControl.setProgress(progress, secondaryProgress);
		}
	}
	
	public void setAudioSecondaryProgress(int secondaryProgress)
	{
		if(audioPlayControl != null)
		{
			audioPlayControl.setSecondaryProgress(secondaryProgress);
		}
	}
	
	public void resetAudioProgress()
	{
		if(audioPlayControl != null)
		{
			audioPlayControl.resetProgress();
		}
	}
	
	public void setAudioWaitLoader(boolean waiting)
	{
		if(audioPlayControl != null)
		{
			audioPlayControl.setWaiting(waiting);
		}
	}
	
	public void updateAudioDuration()
	{
		if(audioPlayControl != null)
		{
			audioPlayControl.updateDuration();
		}
	}

	public static interface OnAudioPlayControlListener
	{
		public void onSeekProgressChanged(SeekBar seekBar, int progress, boolean fromUser);

		public void onSeekStarted(SeekBar seekBar, boolean fromUser);
		
		public void onSeekStopped(SeekBar seekBar, boolean fromUser);
		
		/**
		 * @param play true-play false-pause
		 */
		public void onPlayToggled(View v, boolean play);
		
		public int getPlayPosition();
		
		public int getAudioDuration();
	}

	public void setChangePlayBtnState(boolean isPlay)
	{
		if(audioPlayControl != null)
		{
			audioPlayControl.setPlaying(isPlay);
		}
	}

	public void resetAudioDuration()
	{
		if(audioPlayControl != null)
		{
			audioPlayControl.resetDuration();
		}
	}
	
	/**
	 * Repeated calls while the timer runs change nothing. The Timer and Handler are created on
	 * first use and kept, and a new task is scheduled only when none is active. The Handler binds
	 * to the looper of the thread that creates it, so the first call must come from a looper
	 * thread, such as the main thread, for ticks to reach the views.
	 */
	public void startProgressTimer()
	{
		if(timer == null)
		{
			timer = new Timer();
		}
		if(timerHandler == null)
		{
			timerHandler = new TimerHandler();
		}
		if(!timerRunning)
		{
			progressTask = new ProgressTimerTask();
			timer.schedule(progressTask, TIMER_INTERVAL_MS, TIMER_INTERVAL_MS);
			timerRunning = true;
		}
	}
	
	/**
	 * Clears the running flag first so the handler ignores ticks already posted, then cancels and
	 * drops the task. The Timer thread stays alive, and purge removes the cancelled task from its
	 * queue. When nothing is running, only the flag is cleared.
	 */
	public void stopProgressTimer()
	{
		timerRunning = false;
		if(progressTask != null)
		{
			progressTask.cancel();
			progressTask = null;
			timer.purge();
		}
	}
	
	/**
	 * Stops ticking and ends the Timer thread; a later startProgressTimer builds a new Timer but
	 * keeps the existing handler.
	 */
	public void releaseTimer()
	{
		stopProgressTimer();
		if(timer != null)
		{
			timer.cancel();
			timer = null;
		}
	}
	
	/**
	 * Runs on the Timer's background thread, so it only posts a message; the view updates happen
	 * in TimerHandler on the handler's thread.
	 */
	private class ProgressTimerTask extends TimerTask
	{
		@Override
		public void run() 
		{
			if(timerHandler != null)
			{
				timerHandler.sendEmptyMessage(TIMER_WHAT);
			}
		}
	}
	
	/**
	 * On each tick, reads the position and duration from the audio listener and redraws the seek
	 * bar through setAudioProgress, which does nothing until the audio control exists.
	 */
	private class TimerHandler extends Handler
	{
		@Override
		public void handleMessage(Message msg) 
		{
			super.handleMessage(msg);
			if(msg.what == TIMER_WHAT)
			{
				if(audioListener != null && timerRunning)
				{
					int progress = audioListener.getPlayPosition();
					int secondaryProgress = audioListener.getAudioDuration();
					setAudioProgress(progress, secondaryProgress);
				}
			}
		}
	} 
}
