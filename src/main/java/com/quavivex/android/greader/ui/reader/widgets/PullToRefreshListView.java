/*
 * A ListView that lets the user drag a header down at the top of the list, or a footer up at its
 * end, to ask for a refresh or the next page. In onTouchEvent, each move goes through
 * shouldStartPull to pick a direction, then changes the chosen holder's padding and steps a small
 * state machine that applyState draws as arrow, spinner and status text. Lifting an armed pull
 * enters the refreshing state and calls the RefreshListener; the caller then calls refreshComplete
 * or refreshFailed, which show a result and post createHideTask to slide the view away. All these
 * methods share state and pullDirection, and pullDirection goes back to -1 only when a hide task
 * finishes.
 */
package com.quavivex.android.greader.ui.reader.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quavivex.android.greader.R;
import com.quavivex.android.greader.lib.utils.DateUtil;
import com.quavivex.android.greader.lib.utils.LogUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.util.TypeFaceEnum;
import com.lidroid.xutils.view.annotation.ViewInject;

public class PullToRefreshListView extends ListView implements AbsListView.OnScrollListener {
	
	/**
	 * HIDE is a pull under way but not yet past the holder height, RELEASE is past it so lifting
	 * starts a refresh, and DONE and FAIL show a result before the holder hides.
	 */
	private static final int STATE_HIDE = 10;
	private static final int STATE_RELEASE = 11;
	private static final int STATE_REFRESHING = 12;
	private static final int STATE_DONE = 13;
	private static final int STATE_FAIL = 14;
	
	/**
	 * Bounds indexes into holders: 0 is the header and 1 the footer, the same values pullDirection
	 * takes.
	 */
	private static final int HOLDER_COUNT = 2;
	
	/**
	 * onRefresh answers a header pull and onLoadNext a footer pull; a layout method returning null
	 * makes updateHeaderFooter build the default layout instead.
	 */
	public interface RefreshListener{
		void onRefresh();
		void onLoadNext();
		RefreshHolder loadheadRefreshLayout();
		RefreshHolder loadFooterRefreshLayout();
	}
	
	/**
	 * Views are filled by ViewUtils.inject from the ViewInject ids; contentHeight is both the
	 * negative padding that hides the view and the pull distance needed to arm a refresh.
	 */
	public class RefreshHolder{
		View container;
		@ViewInject(R.id.pull_to_refresh_image)
		ImageView arrowImage;
		@ViewInject(R.id.pull_to_refresh_progress)
		ProgressBar progressBar;
		@ViewInject(value=R.id.pull_to_refresh_text, typeface=TypeFaceEnum.HANYIQUANTANG)
		TextView statusText;
		@ViewInject(value=R.id.refresh_time, typeface=TypeFaceEnum.HANYIQUANTANG)
		TextView timeText;
		Animation flipUpAnimation;
		Animation flipDownAnimation;
		int contentHeight;
	}
	
	/**
	 * Set once a gesture is recognised as a pull and cleared on up or cancel, so the direction is
	 * chosen once per gesture.
	 */
	private boolean isPulling;
	
	/**
	 * Set when a pull drops back from RELEASE to HIDE so applyState plays the flip-up animation
	 * once.
	 */
	private boolean shouldFlip;
	
	/**
	 * The caller's choice from setBlankPlaceholder; setHeaderFooterEnabled removes the placeholder
	 * unless this is true.
	 */
	private boolean blankPlaceholderShown;
	
	private boolean refreshEnabled = false;
	
	private View blankPlaceholder;
	
	private RefreshHolder[] holders = new RefreshHolder[2];
	
	private int firstVisibleItem;
	
	private int touchSlop;
	
	private float downX, downY, moveX, moveY;

	/**
	 * -1 for no pull, 0 for the header, 1 for the footer.
	 */
	private int pullDirection = -1;
	
	private int state;
	
	/**
	 * Child index of the last adapter position's view, searched once per gesture and reset to -1
	 * on down and up.
	 */
	private int cachedChildIndex;

	private RefreshListener refreshListener;
	
	/**
	 * The outside listener; this view registers itself with super in init and forwards every
	 * scroll event here.
	 */
	private OnScrollListener scrollListener;
	
	public PullToRefreshListView(Context context){
		super(context);
		init(context);
	}
	
	public PullToRefreshListView(Context context, AttributeSet attrs){
		super(context, attrs);
		init(context);
	}
	
	public PullToRefreshListView(Context context, AttributeSet attrs, int defStyle){
		super(context, attrs, defStyle);
		init(context);
	}
	
	public boolean isRefreshEnabled(){
		return refreshEnabled;
	}
	
	public void setHeaderFooterEnabled(boolean headerEnabled, boolean footerEnabled){
		this.refreshEnabled = headerEnabled || footerEnabled;
		updateHeaderFooter(getContext(), headerEnabled, footerEnabled);
		if (!blankPlaceholderShown){
			hideBlankPlaceholder();
		}
	}
	
	public void setBlankPlaceholder(boolean enabled) {
		this.blankPlaceholderShown = enabled;
		if (enabled) {
			showBlankPlaceholder();
		} else {
			hideBlankPlaceholder();
		}
	}
	
	/**
	 * The placeholder is added before the refresh header, so it is the first header view; the
	 * header is built while refreshListener is still null, so it uses the default layout.
	 */
	private void init(Context context){
		this.touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		
		showBlankPlaceholder();
		
		updateHeaderFooter(context, true, false);
		
		super.setOnScrollListener(this);
		
		this.state = STATE_DONE;
		this.isPulling = false;
	}
	
	/**
	 * Creates a holder only when its slot is empty and removes it only when disabled, so repeating
	 * the same flags changes nothing. A holder returned by the listener is stored as given; the
	 * add, measuring and animation steps below run only for the default layout.
	 */
	private void updateHeaderFooter(Context context, boolean headerEnabled, boolean footerEnabled){
		if (headerEnabled && holders[0] == null){
			RefreshHolder holder = null;
			if (refreshListener != null){
				// 外部传入布局UI
				holder = refreshListener.loadheadRefreshLayout();
			}
			if (holder == null){
				// 组装默认布局UI
				holder = new RefreshHolder();
				View rootView = View.inflate(context, R.layout.pull_to_refresh_header, null);
				ViewUtils.inject(holder, rootView);
				holder.container = rootView;
				holder.arrowImage.setMinimumHeight(50);
				measureView(holder.container);
				holder.contentHeight = holder.container.getMeasuredHeight();
				// Negative top padding equal to the measured height pushes the content out of
				// view, e.g. contentHeight 120 gives padding -120; dragging raises it toward zero.
				holder.container.setPadding(0, holder.contentHeight * -1, 0, 0);
				addHeaderView(holder.container);
				holder.flipUpAnimation = new RotateAnimation(-180, 0, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
				holder.flipUpAnimation.setDuration(250);
				holder.flipUpAnimation.setFillAfter(true);
				holder.flipUpAnimation.setInterpolator(new LinearInterpolator());
				holder.flipDownAnimation = new RotateAnimation(0, -180, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
				holder.flipDownAnimation.setDuration(200);
				holder.flipDownAnimation.setFillAfter(true);
				holder.flipDownAnimation.setInterpolator(new LinearInterpolator());
			}
			holders[0] = holder;
		}else if (!headerEnabled && holders[0] != null){
			removeHeaderView(holders[0].container);
			holders[0] = null;
		}
		
		if (footerEnabled && holders[1] == null){
			RefreshHolder holder = null;
			if (refreshListener != null){
				// 外部传入布局UI
				holder = refreshListener.loadFooterRefreshLayout();
			}
			if (holder == null){
				// 组装默认布局UI
				holder = new RefreshHolder();
				View rootView = View.inflate(context, R.layout.pull_to_next_load_foot, null);
				ViewUtils.inject(holder, rootView);
				holder.container = rootView;
				holder.arrowImage.setMinimumHeight(50);
				measureView(holder.container);
				holder.contentHeight = holder.container.getMeasuredHeight();
				// The footer hides the same way, through negative bottom padding.
				holder.container.setPadding(0, 0, 0, -holder.contentHeight);
				addFooterView(holder.container);
				holder.flipUpAnimation = new RotateAnimation(-180, 0, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
				holder.flipUpAnimation.setDuration(250);
				holder.flipUpAnimation.setFillAfter(true);
				holder.flipUpAnimation.setInterpolator(new LinearInterpolator());
				holder.flipDownAnimation = new RotateAnimation(0, -180, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
				holder.flipDownAnimation.setDuration(200);
				holder.flipDownAnimation.setFillAfter(true);
				holder.flipDownAnimation.setInterpolator(new LinearInterpolator());
			}
			holders[1] = holder;
		}else if (!footerEnabled && holders[1] != null){
			removeFooterView(holders[1].container);
			holders[1] = null;
		}
	}
	
	private void showBlankPlaceholder() {
		if (blankPlaceholder == null) {
			blankPlaceholder = View.inflate(getContext(),
					R.layout.blank_placeholder_layout, null);
			measureView(blankPlaceholder);
			addHeaderView(blankPlaceholder);
		}
	}

	private void hideBlankPlaceholder() {
		if (blankPlaceholder != null) {
			removeHeaderView(blankPlaceholder);
			blankPlaceholder = null;
		}
	}
	
	/**
	 * Measures a detached view so getMeasuredHeight is usable before layout: width against an
	 * unspecified parent, and height exact when the params give a positive value, otherwise
	 * unspecified so the view takes its natural height.
	 */
	private void measureView(View child) {
		ViewGroup.LayoutParams p = child.getLayoutParams();
		if (p == null) {
			p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
		}

		int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0, p.width);
		int lpHeight = p.height;
		int childHeightSpec;
		if (lpHeight > 0) {
			childHeightSpec = MeasureSpec.makeMeasureSpec(lpHeight, MeasureSpec.EXACTLY);
		} else {
			childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		}
		child.measure(childWidthSpec, childHeightSpec);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Every move is measured from this point, not from the previous move.
			downX = ev.getX();
			downY = ev.getY();
			cachedChildIndex = -1;
			break;

		case MotionEvent.ACTION_MOVE:
			moveX = ev.getX();
			moveY = ev.getY();
			if (shouldStartPull(moveX - downX, moveY - downY)){
				LogUtil.i("something", "pulling which:"+pullDirection);
				RefreshHolder holder = null;
				if(pullDirection>=0 && pullDirection<HOLDER_COUNT ){
					holder = holders[pullDirection];
				}
				
				if (holder != null){
					if (state == STATE_HIDE){
						// The padding follows half the finger distance, so a pull arms once half
						// the drag exceeds contentHeight: with contentHeight 100, a 220 px drag
						// gives 110 and the state becomes RELEASE.
						if (Math.abs(moveY - downY) / 2 > holder.contentHeight){
							state = STATE_RELEASE;
							applyState();
						}else if(pullDirection == 0 && moveY - downY < 0 || pullDirection == 1 && moveY - downY > 0 ){
							state = STATE_DONE;
							applyState();
							LogUtil.i("something", " state: done");
						}
					}
					
					if (state == STATE_RELEASE){
						// Dropping under the threshold while still pulling the right way returns
						// to HIDE and sets shouldFlip so the arrow turns back.
						if (pullDirection == 0 && (moveY - downY) / 2 < holder.contentHeight && moveY - downY > 0 || pullDirection == 1 && (downY - moveY) / 2 < holder.contentHeight && downY - moveY > 0){
							state = STATE_HIDE;
							shouldFlip = true;
							applyState();
						}else if(pullDirection == 0 && moveY - downY < 0 || pullDirection == 1 && downY - moveY < 0 ){
							state = STATE_DONE;
							applyState();
							LogUtil.i("something", " state: done");
						}
					}
					
					// A state of DONE or FAIL, including one set just above, becomes HIDE in the
					// same move, so the holder shows the pull prompt again.
					if (state == STATE_DONE || state == STATE_FAIL){
						LogUtil.i("something", " state:"+state);
						state = STATE_HIDE;
						this.applyState();
					}
					
					if (state == STATE_HIDE || state == STATE_RELEASE){
						if (pullDirection == 0){
							// Padding is half the distance minus contentHeight: with contentHeight
							// 100 and a 120 px drag it is 60 - 100 = -40, showing 60 px; past the
							// threshold it turns positive and the holder stretches.
							holders[pullDirection].container.setPadding(0, (int) (Math.abs(moveY - downY) / 2 - holder.contentHeight), 0, 0);
						}else if (pullDirection == 1){
							holders[pullDirection].container.setPadding(0, 0, 0, (int) (Math.abs(moveY - downY) / 2 - holder.contentHeight));
						}
					}
				}
			}
			break;

		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Lifting the finger during a refresh leaves the state alone. An armed pull starts
			// refreshing and notifies the listener. An unarmed or cancelled one collapses.
			if (state != STATE_REFRESHING){
				// && binds tighter than ||, so any HIDE pull collapses, but a RELEASE pull only on
				// cancel; a RELEASE left after this is a lift and starts refreshing below.
				if (state == STATE_HIDE || state == STATE_RELEASE && ev.getAction() == MotionEvent.ACTION_CANCEL){
					state = STATE_DONE;
					if (pullDirection >= 0 && holders[pullDirection] != null){
						holders[pullDirection].container.post(createHideTask(holders[pullDirection]));
					}
				}
				if (state == STATE_RELEASE){
					state = STATE_REFRESHING;
					applyState();
					notifyRefreshListener();
				}
			}
			// Clearing isPulling lets the next gesture choose a direction again.
			isPulling = false;
			cachedChildIndex = -1;
			break;
		}
		// The event always reaches ListView too, so normal scrolling and clicks keep working
		// around pulls.
		return super.onTouchEvent(ev);
	}
	
	/**根据不同的状态来加载不同的背景看见的图片状态*/
	private void applyState(){
		// Draws the current state on the holder of the active direction; while pullDirection is -1
		// nothing changes.
		try{
			if (pullDirection >= 0){
				RefreshHolder holder = holders[pullDirection];
				switch (state) {
				case STATE_HIDE:
					holder.arrowImage.setVisibility(View.VISIBLE);
					holder.progressBar.setVisibility(View.GONE);
					holder.statusText.setVisibility(View.VISIBLE);
					holder.arrowImage.clearAnimation();
					if (pullDirection == 0){
						holder.statusText.setText(getLocalString(R.string.note_pull_down));
						holder.timeText.setText(getContext().getString(R.string.note_update_at, DateUtil.getCurrentTimeByMDHM()));
						holder.timeText.setVisibility(View.VISIBLE);
					}else if (pullDirection == 1){
						holder.statusText.setText(getLocalString(R.string.note_pull_up));
						holder.timeText.setVisibility(View.GONE);
					}
					if (shouldFlip){
						holder.arrowImage.startAnimation(holder.flipUpAnimation);
						shouldFlip = false;
					}
					break;
	
				case STATE_RELEASE:
					holder.arrowImage.setVisibility(View.VISIBLE);
					holder.progressBar.setVisibility(View.GONE);
					holder.statusText.setVisibility(View.VISIBLE);
					holder.arrowImage.clearAnimation();
					holder.statusText.setText(getLocalString(R.string.note_pull_refresh));
					holder.arrowImage.startAnimation(holder.flipDownAnimation);
					break;
	
				case STATE_REFRESHING:
					holder.arrowImage.setVisibility(View.GONE);
					holder.progressBar.setVisibility(View.VISIBLE);
					holder.statusText.setVisibility(View.VISIBLE);
					holder.arrowImage.clearAnimation();
					holder.statusText.setText(getLocalString(R.string.note_pull_loading));
					holder.timeText.setVisibility(View.GONE);
					// Zero padding shows the holder at exactly its natural height while loading.
					if (pullDirection == 0){
						holder.container.setPadding(0, 0, 0, 0);
					}else if (pullDirection == 1){
						holder.container.setPadding(0, 0, 0, 0);
					}
					break;
	
				case STATE_FAIL:
				case STATE_DONE:
					holder.arrowImage.setVisibility(View.GONE);
					holder.progressBar.setVisibility(View.GONE);
					holder.statusText.setVisibility(View.VISIBLE);
					holder.statusText.setText(getLocalString(state == STATE_DONE ? R.string.note_success : R.string.note_fail));
					holder.arrowImage.clearAnimation();
					// The result text stays for 300 ms before the hide task starts.
					holder.container.postDelayed(createHideTask(holder), 300);
					break;
				}
			}
		}catch(Exception e){
			
		}
	}
	
	//is list move and  scroll to top or  bottom
	private boolean shouldStartPull(float moveX, float moveY){
		// moveX and moveY here are displacements from the down point; the result is isPulling,
		// which stays true for the rest of the gesture.
		int lastVisibleItem = getLastVisiblePosition();
		// A pull needs mostly vertical motion beyond the touch slop and no refresh in progress.
		// Once isPulling is set, this keeps returning true until ACTION_UP clears it.
		if (refreshEnabled && state != STATE_REFRESHING && Math.abs(moveY) > Math.abs(moveX) && Math.abs(moveY) > touchSlop && !isPulling) {
			//上下拉刷新时,触发判断具体是上拉还是下拉的操作在这里
			if (firstVisibleItem == 0 && moveY > 0 && holders[0] != null){
				isPulling = true;
				pullDirection  = 0;
			}else if (lastVisibleItem >= 0 && this.getAdapter() != null && lastVisibleItem == this.getAdapter().getCount() - 1 && holders[1] != null){
				int childCount = getChildCount();
				if (cachedChildIndex < 0){
					int i = 0;
					// Linear search from the first child for the view showing the last position;
					// the bound stops it at the last child if none matches.
					while (getPositionForView(getChildAt(i)) != lastVisibleItem && i < childCount - 1){
						i++;
					}
					if (i < childCount){
						cachedChildIndex = i;
					}
				}
				if (cachedChildIndex >= 0 && cachedChildIndex < childCount){
					View child = getChildAt(cachedChildIndex);
					if (child != null && child.getBottom() <= this.getHeight()){
						isPulling = true;
						pullDirection  = 1;
						LogUtil.i("something", " which: 1");
					}
				}else{
					cachedChildIndex = -1;
				}
			}
		}
		return isPulling;
	}
	
	private Runnable createHideTask(final RefreshHolder holder){
		return new Runnable() {
			@Override
			public void run() {
				// The header slides back in steps of 15% of contentHeight every 10 ms; the footer
				// snaps shut in one run. With contentHeight 100 from padding 0 the steps are -15,
				// -30 … -90, -105 (the compound assignment truncates to int), then the next run
				// clamps to -100.
				if (pullDirection == 0){
					int rootPaddingTop = holder.container.getPaddingTop();
					if (rootPaddingTop > holder.contentHeight * -1){
						rootPaddingTop += holder.contentHeight * -1 * 0.15;
						holder.container.postDelayed(createHideTask(holder), 10);
					}else{
						rootPaddingTop = holder.contentHeight * -1;
						// Resetting pullDirection here ends the gesture; later applyState calls do
						// nothing until a new pull picks a direction.
						pullDirection = -1;
					}
					LogUtil.v("--->", "holder.contentHeight = "+ holder.contentHeight +" rootPaddingTop = "+rootPaddingTop);
					holder.container.setPadding(0, rootPaddingTop, 0, 0);
				}else if (pullDirection == 1){
					holder.container.setPadding(0, 0, 0, holder.contentHeight * -1);
					pullDirection = -1;
				}
			};
		};
	}
	
	private String getLocalString(int resourceId) {
		return getContext().getString(resourceId);
	}

	/**
	 * Shows the header spinner without a gesture and without calling the listener.
	 */
	public void startRefreshing() {
		state = STATE_REFRESHING;
		pullDirection = 0;
		applyState();
	}

	/**
	 * Shows the result on the current direction's holder and schedules its hide through
	 * applyState.
	 */
	public void refreshComplete() {
		state = STATE_DONE;
		applyState();
	}
	
	public void refreshFailed(){
		state = STATE_FAIL;
		applyState();
	}

	/**
	 * Which callback runs follows the pull direction; with no listener the spinner stays until
	 * refreshComplete or refreshFailed is called.
	 */
	private void notifyRefreshListener() {
		if (refreshListener != null) {
			if (pullDirection == 0) {
				refreshListener.onRefresh();
			} else if (pullDirection == 1) {
				refreshListener.onLoadNext();
			}
		}
	}
	
	public void setOnRefreshListener(RefreshListener refreshListener) {
		this.refreshListener = refreshListener;
	}
	
	/**
	 * Stores the listener instead of passing it to super, which keeps this view registered as the
	 * real scroll listener.
	 */
	@Override
	public void setOnScrollListener(OnScrollListener onScrollListener) {
		this.scrollListener = onScrollListener;
	}
	
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollListener != null) {
			scrollListener.onScrollStateChanged(view, scrollState);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Remember the first visible item for pull-down detection
		this.firstVisibleItem = firstVisibleItem;
		
		// Forwarded after recording firstVisibleItem, which shouldStartPull reads to allow a
		// header pull only at the top.
		if (scrollListener != null) {
			scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
	}
	

}
