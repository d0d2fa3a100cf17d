/*
 * Runs a full-screen, swipeable guide of pictures and then leaves it for the main screen or a
 * resource detail screen. onCreate reads the launch extras, fills a ViewPager from a picture array
 * resource and tracks the current page through a page-change listener. There are three exits: a
 * leftward swipe on the last page, a tap on the last page when the enter button is enabled, and
 * the back key. Each exit opens the next screen through gotoMain only when
 * MainActivity.getInstance() is null, then finishes. gotoMain uses isGotoInfo to choose between a
 * detail screen for the passed type and id and the main screen.
 */
package com.quavivex.android.greader.ui.specific;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.quavivex.android.greader.R;
import com.quavivex.android.greader.manager.LuckyActionManager;
import com.quavivex.android.greader.permanent.AppConfig;
import com.quavivex.android.greader.storage.sprefrence.PreferencesUtil;
import com.quavivex.android.greader.ui.AudioBookInfoActivity;
import com.quavivex.android.greader.ui.BookInfoActivity;
import com.quavivex.android.greader.ui.MainActivity;
import com.quavivex.android.greader.ui.reader.ProseReaderActivity;
import com.quavivex.android.greader.utils.AppUtil;

public class GuiderActivity extends Activity{
	private static final String EX_RESOURCE_TYPE = "ex_resource_type";
	private static final String EX_RESOURCE_ID = "ex_resource_id";
	/**
	 * Extras key read in onCreate; the flag defaults to true when the key is absent, and open()
	 * never sets it.
	 */
	public static String SHOW_ENTER_BTN = "show_enter_btn";
	private boolean isShowEnterBtn = true;
	private ViewGroup picGroup;

	private int[] mPicArrays;

	private ViewPager viewPager;
	private LayoutInflater inflater;
	/**
	 * Set by GuiderPageChangeListener and read by dispatchTouchEvent to tell whether the last page
	 * is showing.
	 */
	private int currentPage;
	
	private String mResourceType;
	private String mResourceId;
	
	/**
	 * Stores the type and id as extras; they stay null if the caller passes null, and isGotoInfo
	 * then treats them as empty.
	 */
	public static void open(Context context, String resourceType, String resourceId){
		Intent intent = new Intent(context, GuiderActivity.class);
		intent.putExtra(EX_RESOURCE_TYPE, resourceType);
		intent.putExtra(EX_RESOURCE_ID, resourceId);
		context.startActivity(intent);
	}
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
        		WindowManager.LayoutParams.FLAG_FULLSCREEN);
        
        // getExtras() is null when the intent carries no extras at all, so the flag keeps its
        // default of true.
        if(getIntent().getExtras()!=null){
        	isShowEnterBtn = getIntent().getExtras().getBoolean(SHOW_ENTER_BTN, true);
        }
        initVar();
        
        inflater = getLayoutInflater();
        picGroup = (ViewGroup) inflater.inflate(R.layout.guide_layout, null);
        viewPager = (ViewPager) picGroup.findViewById(R.id.guidePages);

        mPicArrays = AppUtil.getResourceIds(GuiderActivity.this, R.array.view_pager_pic);

        setContentView(picGroup);
        
        viewPager.setAdapter(new GuiderPagerAdapter(mPicArrays));
        viewPager.setOnPageChangeListener(new GuiderPageChangeListener());
        
        // Writes false to this preference every time the guide is created.
        PreferencesUtil.getInstance(this).setIsFirstGuideFinish(false);
    }
    
    //初始化传递的参数
    private void initVar(){
    	Intent intent = getIntent();
    	
    	mResourceType = intent.getStringExtra(EX_RESOURCE_TYPE);
    	mResourceId = intent.getStringExtra(EX_RESOURCE_ID);
    }
    
    @Override
    protected void onDestroy() {
    	viewPager.setAdapter(null);
    	super.onDestroy();
    }
    
    
    @Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
    	if(keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN){
    		// The next screen is opened only when no MainActivity instance is reported, so an
    		// existing main screen is simply returned to.
    		if(MainActivity.getInstance() == null){
    			gotoMain();
    		}
			finish();
			return true;
		}
    	return super.onKeyDown(keyCode, event);
	}
    
    /**
     * X position of the last ACTION_DOWN; it is reset to 0 after each ACTION_UP.
     */
    float startX = 0;
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
    	if(event.getAction() == MotionEvent.ACTION_DOWN){
    		startX = event.getX();
    	}else if(event.getAction() == MotionEvent.ACTION_UP){
    		float checkX = event.getX() - startX;
    		// The exit needs a leftward move on the last page of at least a fifth of the display
    		// width, using integer arithmetic. For example, on a 1080 px wide display the
    		// threshold is 216 px, so lifting 300 px left of the touch point exits. The event is
    		// still passed on to the pager afterwards.
    		if(checkX < 0 
    				&& currentPage == mPicArrays.length -1
    				&& Math.abs(checkX) >= getWindow().getWindowManager().getDefaultDisplay().getWidth() *1/5){
    			if(MainActivity.getInstance() == null){
        			gotoMain();
    			}
    			finish();
    		}
    		startX = 0;
    	}
		return super.dispatchTouchEvent(event);
	}

    /**
     * Attached only to the last page, and only when isShowEnterBtn is true.
     */
    OnClickListener gotoLoginListener = new OnClickListener() {
		
		@Override
		public void onClick(View arg0) {
			if(MainActivity.getInstance() == null){
    			gotoMain();
			}
			finish();
		}
	};
    
	class GuiderPageChangeListener implements OnPageChangeListener
	{
		@Override
		public void onPageScrollStateChanged(int state)
		{
			
		}
		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels)
		{
			
		}
		@Override
		public void onPageSelected(int position)
		{
			currentPage = position;
		}
	}
	
	class GuiderPagerAdapter extends PagerAdapter
	{ 
		private int[] pictureIds;
		
		/**
		 * A null array becomes an empty one, so getCount returns 0 instead of failing.
		 */
		public GuiderPagerAdapter(int[] pictureIds)
		{
			this.pictureIds = pictureIds;
			if (this.pictureIds == null)
			{
				this.pictureIds = new int[0];
			}
		}
		
		@Override
		public int getCount()
		{
			return pictureIds.length;
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// instantiateItem returns the page view itself as the key object, so identity
			// comparison is enough.
			return (arg0 == arg1);
		}
		
		@Override
		public int getItemPosition(Object object) {
			return super.getItemPosition(object);
		}

		@Override
		public void destroyItem(ViewGroup container, int arg1, Object object) {
			container.removeView((View) object);
		}

		@Override
		public Object instantiateItem(ViewGroup group, int position)
		{
			View view = inflater.inflate(R.layout.page_view,null);
			try
			{
				((ImageView)view.findViewById(R.id.frame_bg)).setImageResource(pictureIds[position]);
			}
			catch (OutOfMemoryError e)
			{
				e.printStackTrace();
			}
			if(position == pictureIds.length-1 && isShowEnterBtn ){
				view.setOnClickListener(gotoLoginListener);
			}
			group.addView(view);
			return view;
		}

		@Override
		public void finishUpdate(View arg0) {
		
		}

		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) {
			
		}

		@Override
		public Parcelable saveState() {
			
			// Returning null means no pager state is saved or restored.
			return null;
		}

		@Override
		public void startUpdate(View arg0) {
			
		}
	}
	
	private void gotoMain() {
		if (isGotoInfo()) {
			gotoInfo();
		} else {
			MainActivity.open(GuiderActivity.this);
		}
	}
	/**
	 * 判断是否需要跳转到详情页
	 */
	private boolean isGotoInfo() {
		// When both the type and the id are present, the result stays true and gotoInfo uses them
		// as passed.
		boolean goto_info = true;
		if(TextUtils.isEmpty(mResourceType) 
				|| TextUtils.isEmpty(mResourceId)) {
			// With no resource passed, a detail screen is opened only when the configured channel
			// matches this fixed value and the first-default flag is still set.
			if(!TextUtils.isEmpty("99002") && "99002".equals(AppConfig.UMENG_CHANNEL)) {
				//指定渠道且未传入资源时，首次启动跳转到默认资源的详情页
				if(PreferencesUtil.getInstance(GuiderActivity.this).isFirshDefaultGotoInfo()) {
					//置空，下次不再跳转默认资源。
					mResourceType = "2";
					// The fixed type "2" makes gotoInfo open AudioBookInfoActivity with this id.
					mResourceId = "1000000130";
					// Clearing the flag makes this default detour happen at most once; afterwards
					// the method returns false for this case.
					PreferencesUtil.getInstance(GuiderActivity.this).setFirshDefaultGotoInfo(false);
					//先打开主界面
					MainActivity.open(GuiderActivity.this);
				} else {
					goto_info = false;
				}
			} else {
				goto_info = false;
			}
		}
		return goto_info;
	}
	
	private void gotoInfo() {
		LuckyActionManager.getInstance().clear();
		// mResourceType is non-null here because isGotoInfo returns true only when it is non-empty
		// or was just set to "2". Any type other than "3", "1" or "2" falls back to the main
		// screen.
		if(mResourceType.equals("3")) {
			BookInfoActivity.open(this, mResourceId,true);
		} else if(mResourceType.equals("1")){
			ProseReaderActivity.open(this, mResourceId,true);
		} else if(mResourceType.equals("2")){
			AudioBookInfoActivity.open(this, mResourceId,true);
		} else {
			MainActivity.open(this);
		}
	}
}
