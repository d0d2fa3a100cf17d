/*
 * Runs the search screen: a header with a text box, a search button and three tabs (content,
 * logicians, series) above a container whose fragments FragmentSwitcher swaps. Tab clicks and
 * searches update currentIndex and currentWorlds. Each then broadcasts an intent whose action
 * names the current tab's result fragment. The intent carries the keyword under TAG and an
 * ACTION_TYPE that tells a submitted search from a tab switch. Searches on the content and
 * logicians tabs record the keyword in the search-history database, and empty input on those tabs
 * falls back to a default key set through the setDefaultSearchWord methods.
 */
package com.quavivex.android.greader.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavivex.android.greader.R;
import com.quavivex.android.greader.lib.utils.LogUtil;
import com.quavivex.android.greader.lib.utils.StringUtil;
import com.quavivex.android.greader.manager.FragmentSwitcher;
import com.quavivex.android.greader.storage.dbase.CommonDBHelper;
import com.quavivex.android.greader.storage.dbase.SearchHistoryInfo;
import com.quavivex.android.greader.ui.base.BaseActivity;
import com.quavivex.android.greader.ui.fragment.SearchContentResultFragment;
import com.quavivex.android.greader.ui.fragment.SearchLogiciansResultFragment;
import com.quavivex.android.greader.ui.fragment.SearchSeriesResultFragment;
import com.quavivex.android.greader.utils.ToastUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.util.TypeFaceEnum;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * 搜索activity
 * 
 */
public class SearchActivity extends BaseActivity implements View.OnClickListener {
	public static final String TAG = SearchActivity.class.getSimpleName();

	/**
	 * Extra key for the action type; its values are ACTION_TYPE_CLICK_SEARCH (1) and
	 * ACTION_TYPE_SWITCH_TAB (2).
	 */
	public static final String ACTION_TYPE = "action_type";
	public static final int ACTION_TYPE_CLICK_SEARCH = 1;
	public static final int ACTION_TYPE_SWITCH_TAB = 2;

	private FragmentSwitcher mTabManager;
	private SearchHeadViewHolder mViewHold;   
	private View searchBox;
	/**
	 * Id of the selected tab's text view; it starts on content, matching setHeadContentFocus and
	 * the last selectById in initVar.
	 */
	private int currentIndex = R.id.search_head_tv_content;
	/**
	 * Keyword sent with every broadcast, including tab switches, so a newly chosen tab receives
	 * the latest search.
	 */
	private String currentWorlds = "";
	private Context mContext;
	/**
	 * Null until setDefaultSearchWordContent or setDefaultSearchWordLogicians is called.
	 */
	private String mDefaultSearchKeyContent;
	private String mDefaultSearchKeyLogicians;

	@Override
	protected View newContentView(Bundle savedInstanceState) {
		// The head layout is handed to setHeadView, and the body layout is returned as the content
		// view.
		searchBox = LayoutInflater.from(_this).inflate(R.layout.search_head_layout, null);
		setHeadView(searchBox);
		return LayoutInflater.from(_this).inflate(R.layout.search_activity_layout, null);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogUtil.e(TAG, "on create");
		mContext = this;
		super.setLeftButtonEnabled(true);
		mViewHold = new SearchHeadViewHolder();
		// Fills the header holder's fields from this activity's views; it runs after
		// super.onCreate and before initView, which dereferences them.
		ViewUtils.inject(mViewHold, this);
		initView();
		initVar();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	public void initView() {
		mViewHold.contentTab.setOnClickListener(this);
		mViewHold.contentLayout.setOnClickListener(this);
		mViewHold.logiciansTab.setOnClickListener(this);
		mViewHold.logiciansLayout.setOnClickListener(this);
		mViewHold.serailTab.setOnClickListener(this);
		mViewHold.serailLayout.setOnClickListener(this);
		setHeadContentFocus();
	}

	/**
	 * Marks the content tab and its indicator selected and clears the other two; the logicians and
	 * series methods below do the same for their own tab.
	 */
	public void setHeadContentFocus() {
		mViewHold.contentTab.setSelected(true);
		mViewHold.contentIndicator.setSelected(true);
		mViewHold.logiciansTab.setSelected(false);
		mViewHold.logiciansIndicator.setSelected(false);
		mViewHold.serailTab.setSelected(false);
		mViewHold.serailIndicator.setSelected(false);
	}

	public void setHeadLogiciansFocus() {
		mViewHold.contentTab.setSelected(false);
		mViewHold.contentIndicator.setSelected(false);
		mViewHold.logiciansTab.setSelected(true);
		mViewHold.logiciansIndicator.setSelected(true);
		mViewHold.serailTab.setSelected(false);
		mViewHold.serailIndicator.setSelected(false);
	}

	public void setHeadSerailFocus() {
		mViewHold.contentTab.setSelected(false);
		mViewHold.contentIndicator.setSelected(false);
		mViewHold.logiciansTab.setSelected(false);
		mViewHold.logiciansIndicator.setSelected(false);
		mViewHold.serailTab.setSelected(true);
		mViewHold.serailIndicator.setSelected(true);
	}

	/**
	 * 初始化变量
	 */
	private void initVar() {
		mTabManager = new FragmentSwitcher(this, mViewHold.fragmentContainer, getSupportFragmentManager());
		// Tab ids and fragment classes pair up by position: content, logicians, series.
		mTabManager.setTabIds(new int[] { R.id.search_head_tv_content,
				R.id.search_head_tv_logicians, R.id.search_head_tv_serail });
		mTabManager.setFragmentClasses(new Class[] {
				SearchContentResultFragment.class,
				SearchLogiciansResultFragment.class,
				SearchSeriesResultFragment.class });
		// 设置直接加载
		mTabManager.selectById(R.id.search_head_tv_serail);
		mTabManager.selectById(R.id.search_head_tv_logicians);
		// Content is selected last, so after each tab has been selected once, the displayed
		// fragment agrees with currentIndex and the highlighted tab.
		mTabManager.selectById(R.id.search_head_tv_content);

		mViewHold.searchButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Trimmed so that input of only spaces counts as empty in searchSend.
				String s = mViewHold.searchEditText.getText().toString().trim();
				searchSend(s);
			}
		});
	}

	public void hideKeyBoard() {
		// peekDecorView returns null if the window has no decor view yet, and then there is no
		// keyboard to hide.
		View vi = getWindow().peekDecorView();
		if (vi != null) {
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(vi.getWindowToken(), 0);
		}
	}

	/**
	 * 发送搜索广播
	 * 
	 * @param searchWrold
	 */
	public void searchSend(String searchWrold) {
		// Empty input: the series tab always needs typed text, and other tabs need a default key
		// to fall back on. Toast and stop when on series or when the current tab has no default.
		if (StringUtil.isEmpty(searchWrold)) {
			// Example: on the logicians tab with empty input, a content default set and a null
			// logicians default, this check passes, the switch assigns null, and the second check
			// shows the toast.
			if ((currentIndex == R.id.search_head_tv_serail)||(StringUtil.isEmpty(mDefaultSearchKeyContent)&&StringUtil.isEmpty(mDefaultSearchKeyLogicians))) {
				ToastUtil.showLongToast(mContext, "请输入搜索内容");
				return;
			} else {//其他标签使用默认值
				switch (currentIndex) {
				case R.id.search_head_tv_content:
					searchWrold = mDefaultSearchKeyContent;
					break;
				case R.id.search_head_tv_logicians:
					searchWrold = mDefaultSearchKeyLogicians;
					break;
				default:
					break;
				}
				if (StringUtil.isEmpty(searchWrold)) {
					ToastUtil.showLongToast(mContext, "请输入搜索内容");
					return;
				}
			}
		}
		//存储搜索词相关数据
		if (currentIndex != R.id.search_head_tv_serail) {
			// A keyword is stored only if it is not already there, and series searches are never
			// recorded.
			boolean exist = CommonDBHelper.getInstance().isExistsSearchWord( searchWrold );
			if (!exist) {
				SearchHistoryInfo tempSearchHistoryInfo = SearchHistoryInfo.getStruct(searchWrold);
				CommonDBHelper.getInstance().saveOrUpdate(tempSearchHistoryInfo);
			}
		}
		// Stored before switchSearchTaps because that method reads currentWorlds for the
		// broadcast.
		currentWorlds = searchWrold;
		switchSearchTaps(ACTION_TYPE_CLICK_SEARCH);
		hideKeyBoard();
	}

	/**
	 * 切换标签,执行搜索
	 * 
	 * @param action
	 */
	private void switchSearchTaps(int action) {
		Intent searchIntent;
		// Each action string names a result fragment class; an id other than the three tabs sends
		// nothing.
		switch (currentIndex) {
		case R.id.search_head_tv_content:
			searchIntent = new Intent("com.quavivex.android.greader.ui.fragment.SearchContentResultFragment");
			searchIntent.putExtra(TAG, currentWorlds);
			searchIntent.putExtra(ACTION_TYPE, action);
			sendBroadcast(searchIntent);
			break;
		case R.id.search_head_tv_logicians:
			searchIntent = new Intent("com.quavivex.android.greader.ui.fragment.SearchLogiciansResultFragment");
			searchIntent.putExtra(TAG, currentWorlds);
			searchIntent.putExtra(ACTION_TYPE, action);
			sendBroadcast(searchIntent);
			break;
		case R.id.search_head_tv_serail:
			searchIntent = new Intent("com.quavivex.android.greader.ui.fragment.SearchSeriesResultFragment");
			searchIntent.putExtra(TAG, currentWorlds);
			searchIntent.putExtra(ACTION_TYPE, action);
			sendBroadcast(searchIntent);
			break;
		default:
			break;
		}
	}

	/**
	 * 设置搜索内容
	 * @param search
	 */
	public void setSearchWord(String search) {
		mViewHold.searchEditText.setText(search);
		// Moves the caret to the end of the text; search must be non-null, or length() throws a
		// NullPointerException. No broadcast is sent here.
		mViewHold.searchEditText.setSelection(search.length());
		currentWorlds = search;
	}

	/**
	 * 设置内容默认搜索内容
	 * @param defaultSearch
	 */
	public void setDefaultSearchWordContent(String defaultSearch) {
		// The hint changes at once, whatever tab is current; the logicians default is only stored
		// and becomes the hint when its tab is clicked.
		mViewHold.searchEditText.setHint(defaultSearch);
		mDefaultSearchKeyContent = defaultSearch;
	}

	/**
	 * 设置名家默认搜索内容
	 * @param defaultSearch
	 */
	public void setDefaultSearchWordLogicians(String defaultSearch) {
		mDefaultSearchKeyLogicians = defaultSearch;
	}

	@Override
	protected void onDestroy() {
		LogUtil.e(TAG, "on Destroy");
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		// A tab's layout and its text view share one case, so tapping either has the same effect.
		switch (v.getId()) {
		case R.id.search_head_ll_content:
		case R.id.search_head_tv_content:
			setHeadContentFocus();
			if (!TextUtils.isEmpty(mDefaultSearchKeyContent)) {
				mViewHold.searchEditText.setHint(mDefaultSearchKeyContent);
			} else {
				mViewHold.searchEditText.setHint("搜索内容、名家、系列");
			}
			// currentIndex is set before switchSearchTaps, which chooses the broadcast from it;
			// the broadcast goes out before selectById shows the fragment.
			currentIndex = R.id.search_head_tv_content;
			switchSearchTaps(ACTION_TYPE_SWITCH_TAB);
			mTabManager.selectById(R.id.search_head_tv_content);
			break;
		case R.id.search_head_ll_logicians:
		case R.id.search_head_tv_logicians:
			setHeadLogiciansFocus();
			if (!TextUtils.isEmpty(mDefaultSearchKeyLogicians)) {
				mViewHold.searchEditText.setHint(mDefaultSearchKeyLogicians);
			} else {
				mViewHold.searchEditText.setHint("搜索内容、名家、系列");
			}
			currentIndex = R.id.search_head_tv_logicians;
			switchSearchTaps(ACTION_TYPE_SWITCH_TAB);
			mTabManager.selectById(R.id.search_head_tv_logicians);
			break;
		case R.id.search_head_ll_serail:
		case R.id.search_head_tv_serail:
			setHeadSerailFocus();
			// The series tab has no default key, so it always shows the generic hint.
			mViewHold.searchEditText.setHint("搜索内容、名家、系列");
			currentIndex = R.id.search_head_tv_serail;
			switchSearchTaps(ACTION_TYPE_SWITCH_TAB);
			mTabManager.selectById(R.id.search_head_tv_serail);
			break;
		default:
			break;
		}
		// Runs after every click, including ids that match no case.
		hideKeyBoard();
	}

	/**
	 * Its fields are filled by ViewUtils.inject(mViewHold, this) in onCreate, and the outer
	 * activity reads the private fields directly.
	 */
	public class SearchHeadViewHolder {
		@ViewInject(typeface = TypeFaceEnum.HANYIQUANTANG, value = R.id.search_head_tv_content)
		private TextView contentTab;
		@ViewInject(typeface = TypeFaceEnum.HANYIQUANTANG, value = R.id.search_head_tv_logicians)
		private TextView logiciansTab;
		@ViewInject(typeface = TypeFaceEnum.HANYIQUANTANG, value = R.id.search_head_tv_serail)
		private TextView serailTab;
		@ViewInject(R.id.search_head_ll_content)
		private LinearLayout contentLayout;
		@ViewInject(R.id.search_head_ll_logicians)
		private LinearLayout logiciansLayout;
		@ViewInject(R.id.search_head_ll_serail)
		private LinearLayout serailLayout;
		@ViewInject(R.id.search_head_bg_content)
		private View contentIndicator;
		@ViewInject(R.id.search_head_bg_logicians)
		private View logiciansIndicator;
		@ViewInject(R.id.search_head_bg_serail)
		private View serailIndicator;

		@ViewInject(R.id.search_btn_search_iv)
		private ImageView searchButton;

		@ViewInject(typeface = TypeFaceEnum.HANYIQUANTANG, value = R.id.search_box_string_et)
		private EditText searchEditText;

		@ViewInject(R.id.fl_search_content)
		private ViewGroup fragmentContainer;
	}
}
