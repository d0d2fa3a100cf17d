/*
 * Shows one book's details page, keyed by a content id from the launching intent, and lets the
 * user read, download, share, comment on and collect that book. onCreate binds the views, reads
 * the intent and starts two requests, one for the details and one for the related items.
 * onNewIntent repeats the intent reading and the requests for a new id in the same instance. The
 * details request and the collect add and remove requests share one listener, which routes each
 * result by comparing its task id with each request's. It then fills the views, or flips the
 * collected flag and count on the held BookInfo2. Until the details arrive, every action reads an
 * empty BookInfo2.
 */
package com.quavivex.android.greader.ui;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.quavivex.android.greader.R;
import com.quavivex.android.greader.account.AccountManager;
import com.quavivex.android.greader.adapter.RelatedListAdapter;
import com.quavivex.android.greader.lib.utils.LogUtil;
import com.quavivex.android.greader.manager.BookImageLoader;
import com.quavivex.android.greader.manager.download.DownloadManager;
import com.quavivex.android.greader.manager.download.DownloadService;
import com.quavivex.android.greader.manager.score.ScoreManager;
import com.quavivex.android.greader.manager.share.EventTracker;
import com.quavivex.android.greader.manager.share.UmengManager;
import com.quavivex.android.greader.net.response.BookInfo2;
import com.quavivex.android.greader.net.response.ObjectHotItem;
import com.quavivex.android.greader.net.response.OperationResult2;
import com.quavivex.android.greader.permanent.enums.ContentType;
import com.quavivex.android.greader.request.RelatedListModel;
import com.quavivex.android.greader.request.SaveCollectModel;
import com.quavivex.android.greader.request.StringFetchRequest;
import com.quavivex.android.greader.request.UserStatusRequest;
import com.quavivex.android.greader.http.task.HttpRequestTask;
import com.quavivex.android.greader.storage.dbase.mark.BookMarkDBHelper;
import com.quavivex.android.greader.ui.base.BaseActivity;
import com.quavivex.android.greader.ui.reader.BookInfo;
import com.quavivex.android.greader.ui.reader.ProseReaderActivity;
import com.quavivex.android.greader.ui.reader.ReaderActivity;
import com.quavivex.android.greader.utils.ToastUtil;
import com.quavivex.android.greader.widgets.BottomActionBar;
import com.quavivex.android.greader.widgets.ReaderListView;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.util.ArrayList;

public class BookInfoActivity extends BaseActivity {

	/**
	 * 打开详情页
	 * @param context
	 * @param contentId
	 */
	public static void open(Context context,String contentId ){
		// Delegates with isGotoMain false, so closing this page just returns to whatever opened
		// it.
		open(context, contentId, false);
	}
	
	/**
	 * 打开详情页
	 * @param context
	 * @param contentId
	 * @param isGotoMain
	 */
	public static void open(Context context,String contentId,boolean isGotoMain ){
		Intent intent = new Intent(context, BookInfoActivity.class);
		// Both extras are read back by initVar, and "CONTENT_ID" is also forwarded to the detailed
		// page.
		intent.putExtra("CONTENT_ID", contentId);
		// When true, finish opens the main screen before this page closes.
		intent.putExtra("extra_is_goto_main", isGotoMain);
		context.startActivity(intent);
	}
	
	/** 图书详情页面顶部布局scrollview **/
	private ScrollView mRootScroll;
	
	/**书籍简介文本控件**/
	private TextView bookInfoIntroduce_tv;
	/**书籍书名文本控件**/
	private TextView bookInfoBookName_tv;
	/**书籍作者文本控件**/
	private TextView bookInfoAuthor_tv;
	/**书籍推荐指数文本控件**/
	private TextView bookInfoStarLevel_tv;
	/**书籍阅读人数文本控件**/
	private TextView bookInfoReaderCount_tv;
	/**书籍封面图片控件**/
	private ImageView bookInfoBookCover_iv;
	/**
	 * Shown only when the loaded details report getIsTestRead() as 1.
	 */
	private ImageView mTestReadLabel;
	/**知名作家图片标识控件**/
	private ImageView item_Famous_iv;
	/**书籍评分控件**/
	private RatingBar bookInfoScore_rb;
	/**在线阅读全本按钮**/
	private Button bookInfoRead_btn;
	/**书籍详细按钮**/
	private Button bookInfoDetailed_btn;
	/**目录书籍等数量**/
	private TextView catalogCount_tv;
	/**书籍目录按钮**/
	private TextView book_catalog_tv;
	/**相关推荐**/
	private TextView relate_recommend_tv;
	/**相关推荐父布局**/
	private RelativeLayout relate_recommend_ll;
	/**相关推荐列表**/
	private ReaderListView recommend_lv;
	
	/**书籍ID**/
	private String mContentId = "1000000001";
	/**
	 * Once set true it stays true across onNewIntent calls until finish consumes it.
	 */
	private boolean isGotoMain;
	/**
	 * Built in initLayout with book_default as both the loading and the failed image, and used for
	 * the cover load.
	 */
	private BitmapDisplayConfig bitmapConfig;
	/**获取详情动作请求**/
	private UserStatusRequest mBookInfoModel = new UserStatusRequest();
	/**获取推荐列表数据请求**/
	private RelatedListModel mRelatedListModel; 
	
	/**
	 * Assigned in onCreate only after the first requests start, and read only by the download
	 * action.
	 */
	private DownloadManager downloadManager;
	/**书籍详情资源实体bean**/
	private BookInfo2 bookInfoResourceInfo = new BookInfo2();
	/**相关推荐列表数据适配器**/
	private RelatedListAdapter mRelatedListAdapter;
	
	/**请求添加收藏**/
	private SaveCollectModel mSaveCollectModel = new SaveCollectModel();
	/**请求删除收藏**/
	private StringFetchRequest mDeleteCollectModel = new StringFetchRequest();
	
	/**底部菜单动作监听**/
	//@formatter:off
	BottomActionBar.OnMenuActionListener menuActionListener =  new BottomActionBar.OnMenuActionListener() {
		
		@Override
		public void onShareClick(View v) {
			//友盟
			UmengManager.builderShare().setTitle(bookInfoResourceInfo.getBookName())
			.setContent(bookInfoResourceInfo.getIntroduce())
			.setResourceId(String.valueOf(String.valueOf(bookInfoResourceInfo.getBookId())))
			.setImageUrl(bookInfoResourceInfo.getCoverPath())
			.setShareType(ContentType.BOOK.getLabel())
			.share(BookInfoActivity.this);
		}
		
		@Override
		public void onDownloadClick(View v) {
			downLoadContent();
		}
		
		@Override
		public void onCommentClick(View v) {
			// Passes the id, name and cover together with 3, the same number the related-list
			// handler treats as a book.
			CommentActivity.open(_this, String.valueOf(bookInfoResourceInfo.getBookId()), bookInfoResourceInfo.getBookName(), bookInfoResourceInfo.getCoverPath(),3);
		}
		
		@Override
		public void onCollectClick(View v) {
			// The flag picks the request: a collected book is removed by its stored collect id,
			// otherwise a save is sent for the login user. Both report to loadBookInfoBack, which
			// tells them apart by task id.
			if (bookInfoResourceInfo.getCollectFlg()) {
				mDeleteCollectModel.addCallback(loadBookInfoBack);
				mDeleteCollectModel.start(bookInfoResourceInfo.getCollectId());
			} else {
				mSaveCollectModel.addCallback(loadBookInfoBack);
				mSaveCollectModel.start(getLoginUserId(), bookInfoResourceInfo.getBookId(),3);
			}
		}
	};
	//@formatter:on
	private View.OnClickListener onClickBookCatalogListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Books without an outside id open the catalog with mode 0, and books with one use
			// mode 1. All other arguments are the same.
			if (TextUtils.isEmpty(bookInfoResourceInfo.getOutBookId())) {
				BookCatalogListActivity.open(_this, mContentId, bookInfoResourceInfo.getOutBookId(), bookInfoResourceInfo.getCntindex(),bookInfoResourceInfo.getBookName(), 0,bookInfoResourceInfo.getSerialProp());
			} else {
				BookCatalogListActivity.open(_this, mContentId, bookInfoResourceInfo.getOutBookId(), bookInfoResourceInfo.getCntindex(),bookInfoResourceInfo.getBookName(), 1,bookInfoResourceInfo.getSerialProp());
			}
		}
		
	};
	
	private View.OnClickListener onClickReadingBookListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Same split as the catalog: an empty outside id reads the local book, otherwise the
			// book is read online by its outside id.
			if(TextUtils.isEmpty(bookInfoResourceInfo.getOutBookId())){
				readBook(getLoginUserId(), bookInfoResourceInfo.getBookId() + "");
			}else{
				onlineReadBook(getLoginUserId(),bookInfoResourceInfo.getOutBookId());
			}
			// Switches the button to the continue label right after opening the reader, without
			// checking bookmarks.
			changeReadStatus(true);
		}
	};
	
	private View.OnClickListener onClickDetailedListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			intent.putExtra("CONTENT_ID", mContentId);
			intent.putExtra("CONTENT_NAME", bookInfoResourceInfo.getBookName());
			// The whole details object travels serialized under CONTENT_INFO, next to the id and
			// the name.
			bundle.putSerializable("CONTENT_INFO", bookInfoResourceInfo);
			intent.putExtras(bundle);
			intent.setClass(BookInfoActivity.this, BookDetailedActivity.class);
			startActivity(intent);
		}
	};
	
	/**推荐点击：重置阅读状态并回到顶部**/
	private View.OnClickListener recommendClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			changeReadStatus(false);
			setScrollOffsetTop();
		}
	};

	@Override
	protected View newContentView(Bundle savedInstanceState) {
		return LayoutInflater.from(_this).inflate(R.layout.book_info_activity_layout,null);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogUtil.v("滚动", "详情onCreate");
		setBottomBarEnabled(true);
		setBottomActionBarType(false);
		// initLayout must run before initVar, because initVar's changeReadStatus writes to
		// bookInfoRead_btn.
		initLayout();
		initVar();
		
		// Needs mContentId from initVar and recommend_lv from initLayout.
		RequestView();
		downloadManager = DownloadService.getDownloadManager(getApplicationContext());
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		LogUtil.v("滚动", "详情onNewIntent");
		// Replaces the stored intent so that initVar reads the new id instead of the one the
		// activity was created with.
		setIntent(intent);
		initVar();
		RequestView();
		// Scrolls back so the new book is shown from the top.
		setScrollOffsetTop();
	}
	
	@Override
	public void finish() {
		if (isGotoMain) {
			// Clearing the flag first means a second finish call does not open the main screen
			// again.
			isGotoMain = false;
			MainActivity.open(this);
		}
		super.finish();
	}
	
	private void initLayout() {
		setLeftButton(getString(R.string.book_info), R.drawable.btn_back_selector);
		mRootScroll = (ScrollView) findViewById(R.id.book_info_root_sv);
		// Most cover-area views are looked up inside the book_corver_lay container, not in the
		// whole layout.
		bookInfoIntroduce_tv = (TextView) findViewById(R.id.book_corver_lay).findViewById(R.id.item_introduce_tv);
		bookInfoIntroduce_tv.setTypeface(getHanyiFont());
		bookInfoBookName_tv = (TextView) findViewById(R.id.book_corver_lay).findViewById(R.id.book_name_tv);
		bookInfoBookName_tv.setTypeface(getHanyiFont());
		bookInfoAuthor_tv = (TextView) findViewById(R.id.book_corver_lay).findViewById(R.id.author_name_tv);
		bookInfoAuthor_tv.setTypeface(getHanyiFont());
		bookInfoStarLevel_tv = (TextView) findViewById(R.id.book_corver_lay).findViewById(R.id.starLevel_tv);
		bookInfoStarLevel_tv.setTypeface(getHanyiFont());
		bookInfoReaderCount_tv = (TextView) findViewById(R.id.book_corver_lay).findViewById(R.id.readerCount_tv);
		bookInfoReaderCount_tv.setTypeface(getHanyiFont());
		catalogCount_tv = (TextView) findViewById(R.id.book_catalog_count);
		catalogCount_tv.setTypeface(getHanyiFont());
		book_catalog_tv = (TextView) findViewById(R.id.book_catalog_tv);
		book_catalog_tv.setTypeface(getHanyiFont());
		bookInfoBookCover_iv = (ImageView) findViewById(R.id.book_corver_lay).findViewById(R.id.bookcover_iv);
		mTestReadLabel = (ImageView) findViewById(R.id.test_read_label_iv);
		item_Famous_iv = (ImageView) findViewById(R.id.book_corver_lay).findViewById(R.id.item_Famous_iv);
		bookInfoScore_rb = (RatingBar) findViewById(R.id.book_corver_lay).findViewById(R.id.score_rb);
		bookInfoRead_btn = (Button) findViewById(R.id.book_corver_lay).findViewById(R.id.book_read_btn);
		bookInfoRead_btn.setTypeface(getHanyiFont());
		bookInfoRead_btn.setOnClickListener(onClickReadingBookListener);
		bookInfoDetailed_btn = (Button) findViewById(R.id.book_corver_lay).findViewById(R.id.item_detailed);
		bookInfoDetailed_btn.setTypeface(getHanyiFont());
		bookInfoDetailed_btn.setOnClickListener(onClickDetailedListener);
		//设置简介默认文本
		bookInfoIntroduce_tv.setText("汉斯·克里斯蒂安·安徒生（Hans Christian Ande");
		getBottomActionBar().setOnMenuAcionListener(menuActionListener);
		//设置目录回调
		findViewById(R.id.book_catalog).setOnClickListener(onClickBookCatalogListener);
		//猜你喜欢
		relate_recommend_ll = (RelativeLayout) findViewById(R.id.relate_recommend_ll);
		recommend_lv = (ReaderListView) findViewById(R.id.recommend_lv);
		recommend_lv.setOnItemClickListener( new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				ObjectHotItem hotItem = (ObjectHotItem) parent.getAdapter().getItem(position);
				// Routes by object type: 1 opens the prose reader, 2 the audio page, and 3 this
				// page again through open. Any other type does nothing.
				if (hotItem.getObjType()==1) {//散文
					ProseReaderActivity.open(_this, hotItem.getObjId().toString());
				}else if(hotItem.getObjType()==2){//音频
					AudioBookInfoActivity.open(_this, hotItem.getObjId().toString());
				}else if(hotItem.getObjType()==3){//图书
					open(_this, hotItem.getObjId().toString());
				}
			}
		});
		
		relate_recommend_tv = (TextView) findViewById(R.id.relate_recommend_tv);
		relate_recommend_tv.setTypeface(getHanyiFont());
		//设置封面加载及失败时的默认图片
		bitmapConfig = new BitmapDisplayConfig();
		Resources resources = _this.getResources();
		bitmapConfig.setLoadingDrawable(resources.getDrawable(R.drawable.book_default));
		bitmapConfig.setLoadFailedDrawable(resources.getDrawable(R.drawable.book_default));
	}
	
	private void initVar() {
		Intent intent = getIntent();
		// Replaces the field's initial id with the one carried by the current intent.
		mContentId = intent.getStringExtra("CONTENT_ID");
		// This only ever turns the flag on. A later intent with false leaves an earlier true in
		// place.
		if (!isGotoMain) {
			isGotoMain = intent.getBooleanExtra("extra_is_goto_main", false);
		}
		// Resets the read label from the bookmark state of the id just read.
		changeReadStatus(false);
	}
	
	private void changeReadStatus(boolean isOnlineRead){
		// With isOnlineRead true the database is not consulted. Otherwise the start label shows
		// only when no system mark exists for the current user, this id and type 3. This uses the
		// raw current user id, not the getLoginUserId fallback.
		if(!isOnlineRead&&!BookMarkDBHelper.getInstance().hasSystemMarkExist(
				AccountManager.getInstance().getCurrentUserId(), mContentId, 3)){
			bookInfoRead_btn.setText(getString(R.string.start_reader));
		}else{
			bookInfoRead_btn.setText(getString(R.string.continue_reader));
		}
	}
	
	
	private void setScrollOffsetTop() {
		mRootScroll.fullScroll(ScrollView.FOCUS_UP);
	}
	
	private void RequestView() {// view请求
		// The loading view is hidden by loadBookInfoBack on every outcome of the details request.
		// The related request does not touch it.
		onShowLoadingView(false);
		mBookInfoModel.addCallback(loadBookInfoBack);
		// Passes the current user id as is, which may be empty when nobody is signed in.
		mBookInfoModel.start(mContentId,AccountManager.getInstance().getCurrentUserId());
		//猜你喜欢
		mRelatedListModel = new RelatedListModel();
		mRelatedListModel.addCallback(loadRecommendBack);
		mRelatedListModel.start(mContentId, 3,0,5);
		// A new adapter on every call drops the previous book's related items instead of appending
		// to them.
		mRelatedListAdapter = new RelatedListAdapter(this);
		recommend_lv.setAdapter(mRelatedListAdapter);
	}
	
	//@formatter:off
	/**
	 * 顶部布局请求后数据刷新放方法
	 */
	public void loadDataEnd(){
		// Strips CR and LF and prefixes six spaces as an indent, which requires a non-null
		// introduction.
		String introduce = "      " + bookInfoResourceInfo.getIntroduce().replace("\n", "").replace("\r", "");
		bookInfoIntroduce_tv.setText(introduce);
		bookInfoBookName_tv.setText(bookInfoResourceInfo.getBookName());
		bookInfoAuthor_tv.setText(bookInfoResourceInfo.getAuthor());
		bookInfoReaderCount_tv.setText(bookInfoResourceInfo.getReaderCount() + "人阅读");
		// Worked example: star levels 9 and 8 average to 8.5, giving the text "8.5分" and a bar
		// rating of 4.25 below.
		Double starLevel = (bookInfoResourceInfo.getStarLevel() + bookInfoResourceInfo.getManualStarLevel()) / 2.0;
		// The decimal text is cut after the first digit past the point, so 8.25 displays
		// as "8.2": truncated, not rounded.
		String starText = String.valueOf(starLevel);
		bookInfoStarLevel_tv.setText(starText.substring(0, starText.indexOf('.') + 2) + "分");
		// For example, 120 chapters displays as "(120章)".
		catalogCount_tv.setText("(" + bookInfoResourceInfo.getChapterNums() + "章" + ")");
		if (bookInfoResourceInfo.getIsFamous() == 1) {
			item_Famous_iv.setVisibility(View.VISIBLE);
		} else {
			item_Famous_iv.setVisibility(View.GONE);
		}
		getBottomActionBar().setMenuShareNum(bookInfoResourceInfo.getShareNum());
		updateCollectState();
		getBottomActionBar().setMenuCommentNum(bookInfoResourceInfo.getCommentCount());
		// The bar gets half the averaged value, so an average of 10 gives 5.0.
		bookInfoScore_rb.setRating(starLevel.floatValue() / 2.0F);
		// 利用网络请求，通过加载框的异步加载方法给view绑定封面图片
		if(!TextUtils.isEmpty(bookInfoResourceInfo.getCoverPath())){
			BookImageLoader.getInstance().displayImageWithConfig(bookInfoBookCover_iv, bookInfoResourceInfo.getCoverPath(), bitmapConfig);
		}
		// The bar follows the collected flag of the loaded book.
		getBottomActionBar().setCollectSelected(bookInfoResourceInfo.getCollectFlg(),false);
		if(bookInfoResourceInfo.getIsTestRead() == 1){
			mTestReadLabel.setVisibility(View.VISIBLE);
		}else{
			mTestReadLabel.setVisibility(View.GONE);
		}
	}
	//@formatter:on
	
	private void updateCollectState() {
		// Updates only the count. The selected state is set separately by setCollectSelected.
		getBottomActionBar().setMenuCollectNum(bookInfoResourceInfo.getCollectNum());
	}
	//数据加载监听
	HttpRequestTask.LoadListener loadBookInfoBack = new HttpRequestTask.LoadListener() {

		@Override
		public boolean onStartFail(String taskId, String msg, Object... parms) {
			return false;
		}

		@Override
		public boolean onPreLoad(String taskId, Object... parms) {
			return false;
		}

		@Override
		public boolean onFail(Exception e, String taskId, Object... parms) {
			// Failure only hides the loading view, so the page keeps whatever it already showed.
			hideLoadView();
			return false;
		}

		@Override
		public boolean onPostLoad(Object result, String taskId, boolean success, boolean challenged, Object... parms) {
			// An unsuccessful result hides the loading view and returns before any task-id
			// dispatch.
			if (!success) {
				hideLoadView();
				return false;
			}

			// Task ids are checked in a fixed order: details, then remove, then save. Any other id
			// falls through to hiding the loading view.
			if (mBookInfoModel.getTaskId().equals(taskId)) {
				BookInfo2 loadedInfo = (BookInfo2) result;
				// A null result leaves the previously shown details and the held object unchanged.
				if (loadedInfo != null) {
					bookInfoResourceInfo = loadedInfo;
					// 数据加载成功，显示数据
					loadDataEnd();
				}
			} else if (mDeleteCollectModel.getTaskId().equals(taskId)) {
				OperationResult2 operationResult2 = (OperationResult2) result;
				if (operationResult2 != null) {
					// Removal counts as done when isResultPositive holds, while a save checks
					// isIdPositive.
					if (operationResult2.isResultPositive()) {
						getBottomActionBar().setCollectSelected(false,true);
						bookInfoResourceInfo.setCollectFlg(false);
						// The count is adjusted locally by one instead of being fetched again, and
						// the add branch mirrors this with plus one.
						bookInfoResourceInfo.setCollectNum(bookInfoResourceInfo.getCollectNum() - 1);
						updateCollectState();
						EventTracker.getInstance().trackEventWithValue(
								"COLLECTION",
								-1,
								new String[] {
									"USERID_CANCEL",AccountManager.getInstance().getCurrentUserId(),
									"RESOURCE_ID_CANCEL",mContentId,
									"RESOURCE_NAME_CANCEL",bookInfoResourceInfo.getBookName()
								});
						
						// Records the score change as "sub". The save branch sends "add" with the
						// same way and type.
						uploadCollectScore(mContentId, 4, "WAY_COLLECTION", "sub");
						ToastUtil.showLongToast(_this, "取消收藏");
					}
				}
			} else if (mSaveCollectModel.getTaskId().equals(taskId)) {
				OperationResult2 operationResult2 = (OperationResult2) result;
				if (operationResult2 != null) {
					if (operationResult2.isIdPositive()) {
						getBottomActionBar().setCollectSelected(true,true);
						bookInfoResourceInfo.setCollectFlg(true);
						// Keeps the returned id so that a later removal can send it to
						// mDeleteCollectModel.
						bookInfoResourceInfo.setCollectId(operationResult2.getId().toString());
						bookInfoResourceInfo.setCollectNum(bookInfoResourceInfo.getCollectNum() + 1);
						updateCollectState();
						EventTracker.getInstance().trackEventWithValue(
								"COLLECTION",
								1,
								new String[] {
								"USERID",AccountManager.getInstance().getCurrentUserId(),
								"RESOURCE_ID",mContentId,
								"RESOURCE_NAME",bookInfoResourceInfo.getBookName()
								});
						
						uploadCollectScore(mContentId, 4, "WAY_COLLECTION", "add");
						ToastUtil.showLongToast(_this, "收藏成功");
					}
				}
			}
			// 关闭加载框
			hideLoadView();
			return false;
		}

		@Override
		public boolean onProgress(String taskId, long progress, long total, boolean forDownload, Object... parms) {
			return false;
		}
	};
	
	HttpRequestTask.LoadListener loadRecommendBack = new HttpRequestTask.LoadListener() {

		@Override
		public boolean onStartFail(String taskId, String msg, Object... parms) {
			return false;
		}

		@Override
		public boolean onPreLoad(String taskId, Object... parms) {
			return false;
		}

		@Override
		public boolean onFail(Exception e, String taskId, Object... parms) {
			return false;
		}

		@SuppressWarnings("unchecked")
		@Override
		public boolean onPostLoad(Object result, String taskId, boolean success, boolean challenged, Object... parms) {
			// Failed or outdated results are ignored, leaving the section as it was laid out.
			if (success && mRelatedListModel.getTaskId().equals(taskId)) {
				ArrayList<ObjectHotItem> result2 = (ArrayList<ObjectHotItem>)result;
				// An empty list hides the whole related section.
				if (result2.size() > 0) {// 存在猜你喜欢时显示
					relate_recommend_ll.setVisibility(View.VISIBLE);
					mRelatedListAdapter.addItems(result2);
					mRelatedListAdapter.notifyDataSetChanged();
				}else{
					relate_recommend_ll.setVisibility(View.GONE);
				}
			}
			return false;
		}

		@Override
		public boolean onProgress(String taskId, long progress, long total, boolean forDownload, Object... parms) {
			return false;
		}

	};
	
	public void loadRecommendEnd(){
	}
	
	private String getLoginUserId() {
		// With nobody signed in, downloads and the reader go by the default user id, as the reader does.
		String userId = AccountManager.getInstance().getCurrentUserId();
		return TextUtils.isEmpty(userId) ? AccountManager.getDefaultUserId() : userId;
	}
	private void readBook(String localName, String bookId) {
		// Builds the reader's BookInfo from the held details with mode "1", the same call the
		// download success path makes.
		BookInfo info = (BookInfo.fromBookInfo(bookInfoResourceInfo, getLoginUserId(), "1"));
		ReaderActivity.open(_this, info);
	}
	
	private void onlineReadBook(String localName,String bookId) {
		// Uses mode "2" and the user id supplied by the caller.
		BookInfo info = (BookInfo.fromBookInfo(bookInfoResourceInfo, localName, "2"));
		ReaderActivity.open(_this, info);
	}
	
	private void downLoadContent(){
		// Downloads only when the details carry a file path. Otherwise the click does nothing.
		if(!TextUtils.isEmpty(bookInfoResourceInfo.getFilePath())){
			downloadManager.startEpubDownload(bookInfoResourceInfo.getFilePath(), String.valueOf(bookInfoResourceInfo.getBookId()), bookInfoResourceInfo.getBookName(), getLoginUserId(), new RequestCallBack<File>() {
				
				@Override
				public void onSuccess(ResponseInfo<File> responseInfo) {
					// Once the EPUB has downloaded, the reader opens the same way readBook opens
					// it.
					BookInfo info = (BookInfo.fromBookInfo(bookInfoResourceInfo, getLoginUserId(), "1"));
					ReaderActivity.open(_this, info);
					
				}
				
				@Override
				public void onFailure(HttpException error, String msg) {
					
				}
			});
		}
	}

	private void uploadCollectScore(String scoreId, int resType, String way, String eventOption) {
		//上传积分
		ScoreManager.getInstance().submitRecord(AccountManager.getInstance().getCurrentUserId(), resType, way, scoreId, 3, eventOption, System.currentTimeMillis(), true);
	}

}
