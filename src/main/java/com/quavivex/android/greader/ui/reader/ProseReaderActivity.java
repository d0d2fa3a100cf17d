/*
 * Hosts a scrolling reader for one short article whose id comes from an intent extra. It fetches
 * the article record and a related list through request objects, and every result comes back to
 * onPostLoad, which tells them apart by task id. From the record it fills the header, source, tag,
 * author and series views, then builds a ProseReadView on one worker thread and opens its content
 * on a second. Touches and keys go first to the reader view, then to a tap detector that toggles
 * the bars and a day/night button. The isConsumeClick flag lets embedded clickable views stop that
 * tap. Switching article cancels the pending open, releases the reader view and restarts loading.
 */
package com.quavivex.android.greader.ui.reader;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.quavivex.android.greader.R;
import com.quavivex.android.greader.account.AccountManager;
import com.quavivex.android.greader.adapter.RelatedListAdapter;
import com.quavivex.android.greader.catalog.CatalogEntry;
import com.quavivex.android.greader.lib.thread.ThreadFactory;
import com.quavivex.android.greader.lib.thread.ThreadPoolFactory;
import com.quavivex.android.greader.lib.thread.internal.ITerminableThread;
import com.quavivex.android.greader.lib.utils.LogUtil;
import com.quavivex.android.greader.lib.utils.StringUtil;
import com.quavivex.android.greader.manager.BookDigestManager;
import com.quavivex.android.greader.manager.BookImageLoader;
import com.quavivex.android.greader.manager.LuckyActionManager;
import com.quavivex.android.greader.manager.ReadTimeManager;
import com.quavivex.android.greader.manager.download.DownloadManager;
import com.quavivex.android.greader.manager.download.DownloadService;
import com.quavivex.android.greader.manager.score.ScoreManager;
import com.quavivex.android.greader.manager.share.EventTracker;
import com.quavivex.android.greader.manager.share.UmengManager;
import com.quavivex.android.greader.net.GreaderApiClient;
import com.quavivex.android.greader.net.error.ApiException;
import com.quavivex.android.greader.net.response.ArticleInfo;
import com.quavivex.android.greader.net.response.ObjectHotItem;
import com.quavivex.android.greader.net.response.OperationResult;
import com.quavivex.android.greader.net.response.OperationResult2;
import com.quavivex.android.greader.net.response.TagInfo;
import com.quavivex.android.greader.net.response.VisitHistoryInfo;
import com.quavivex.android.greader.permanent.enums.ContentType;
import com.quavivex.android.greader.permanent.enums.StatType;
import com.quavivex.android.greader.request.AttentionRequest;
import com.quavivex.android.greader.request.BzSubmitRequest;
import com.quavivex.android.greader.request.RelatedListModel;
import com.quavivex.android.greader.request.SaveCollectModel;
import com.quavivex.android.greader.request.StringFetchRequest;
import com.quavivex.android.greader.request.TwoStringBfRequest;
import com.quavivex.android.greader.http.task.HttpRequestTask;
import com.quavivex.android.greader.service.AudioServiceManager;
import com.quavivex.android.greader.storage.dbase.digest.BookDigests;
import com.quavivex.android.greader.storage.dbase.mark.BookMark;
import com.quavivex.android.greader.storage.dbase.mark.BookMarkDBHelper;
import com.quavivex.android.greader.ui.AddQuestionActivity;
import com.quavivex.android.greader.ui.AudioBookInfoActivity;
import com.quavivex.android.greader.ui.BookInfoActivity;
import com.quavivex.android.greader.ui.ChannelInfoActivity;
import com.quavivex.android.greader.ui.CommentActivity;
import com.quavivex.android.greader.ui.LabelActivity;
import com.quavivex.android.greader.ui.LogiciansInfoActivity;
import com.quavivex.android.greader.ui.MainActivity;
import com.quavivex.android.greader.ui.base.BaseActivity;
import com.quavivex.android.greader.ui.reader.audio.AudioPlayerManager;
import com.quavivex.android.greader.ui.reader.digest.DigestActionHost;
import com.quavivex.android.greader.ui.reader.view.ProseReadView;
import com.quavivex.android.greader.ui.reader.view.ReaderView;
import com.quavivex.android.greader.ui.reader.widgets.DictPopup;
import com.quavivex.android.greader.ui.reader.widgets.PullToRefreshScrollView;
import com.quavivex.android.greader.ui.reader.widgets.TapGestureDetector;
import com.quavivex.android.greader.utils.ToastUtil;
import com.quavivex.android.greader.widgets.BottomActionBar;
import com.quavivex.android.greader.widgets.CircleImageView;
import com.quavivex.android.greader.widgets.FlowLayout;
import com.quavivex.android.greader.widgets.ReaderListView;
import com.quavivex.android.greader.widgets.dialog.CorrectionDialog;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.util.TypeFaceEnum;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lidroid.xutils.view.annotation.event.OnItemClick;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The activity registers itself as the load listener of every request model, as the digest page
 * listener, and as the reader listener of the ProseReadView it creates, so callbacks from all
 * three arrive in this class.
 */
public class ProseReaderActivity extends BaseActivity implements HttpRequestTask.LoadListener,DigestActionHost.PageEventListener , ReaderView.ReaderListener {
	/**
	 * Alias for this, used inside anonymous classes where a bare this would mean the inner object.
	 */
	private final ProseReaderActivity activity = this;
	private static final String EXTRA_ARTICLE_ID ="articleId";
	private static final String EXTRA_IS_GOTO_MAIN ="extra_is_goto_main";
	/**
	 * Extra key of the buffer percentage carried by the buffer broadcast that AudioPlayReceiver
	 * reads.
	 */
	public static final String PROSE_AUDIO_BUFFER_PROGRESS = "prose_audio_buffer_progress";
	/**
	 * Extra key of the play state code. sendPlayStateBroadcast writes it and AudioPlayReceiver
	 * reads it.
	 */
	public static final String PROSE_AUDIO_PLAY_STATE = "prose_audio_play_state";
	/**
	 * Share type passed by onShareAction when a selected digest is shared, in place of the essay
	 * content type.
	 */
	public static final String SHARE_TAG = "短文选中分享";
	/**
	 * Fields marked with ViewInject stay null until ViewUtils.inject runs in onCreate; the
	 * typeface attribute also applies the named font to the text view.
	 */
	@ViewInject(R.id.prose_read_root_ll)
	private LinearLayout mProseReadRoot;
	@ViewInject(typeface = TypeFaceEnum.HANYIQUANTANG ,value = R.id.article_name_tv)
	private TextView mArticleName;
	@ViewInject(typeface = TypeFaceEnum.HANYIQUANTANG ,value = R.id.author_name_tv)
	private TextView mAuthorName;
	@ViewInject(R.id.article_pic_iv)
	private ImageView mArticlePic;
	@ViewInject(typeface = TypeFaceEnum.HANYIQUANTANG ,value = R.id.audio_singer_tv)
	private TextView mAudioSinger;
	@ViewInject(typeface = TypeFaceEnum.HANYIQUANTANG ,value = R.id.prose_source_tv)
	private TextView mProseSource;
	@ViewInject(R.id.channel_fl)
	private FrameLayout mChannelFl;
	@ViewInject(typeface = TypeFaceEnum.HANYIQUANTANG ,value = R.id.channel_name_tv)
	private TextView mChannelNameTv;
	@ViewInject(typeface = TypeFaceEnum.HANYIQUANTANG ,value = R.id.end_lang_tv)
	private TextView end_lang_tv;
	@ViewInject(typeface = TypeFaceEnum.HANYIQUANTANG ,value = R.id.end_lang_tip_tv)
	private TextView end_lang_tip_tv;
	@ViewInject(R.id.end_lang_root_ll)
	private LinearLayout end_lang_root_ll;
	@ViewInject(R.id.tags_ll)
	private FlowLayout mTagsll;
	@ViewInject(R.id.logicians_info_root_rl)
	private ViewGroup mLogiciansInfoRoot;
	@ViewInject(R.id.logicians_head_pic_iv)
	private CircleImageView mLogiciansHeadPic;
	@ViewInject(typeface = TypeFaceEnum.HANYIQUANTANG ,value = R.id.logicians_name_tv)
	private TextView mLogiciansName;
	@ViewInject(typeface = TypeFaceEnum.HANYIQUANTANG ,value = R.id.logicians_author_rank_tv)
	private TextView mLogiciansAuthorRank;
	@ViewInject(typeface = TypeFaceEnum.HANYIQUANTANG ,value = R.id.logicians_attention_btn)
	private Button mlogiciansAttentionBtn;
	@ViewInject(R.id.article_read_fl)
	private ViewGroup mReadViewLay;
	@ViewInject(R.id.next_series_root_ll)
	private ViewGroup mSerialNextRoot;
	@ViewInject(typeface = TypeFaceEnum.HANYIQUANTANG ,value = R.id.prose_next_chapter_title)
	private TextView mSerialNextTitle;
	@ViewInject(typeface = TypeFaceEnum.HANYIQUANTANG ,value = R.id.prose_next_chapter)
	private TextView mNextChapter;
	@ViewInject(R.id.next_article_pic_iv)
	private ImageView mNextArticlePic;
	@ViewInject(R.id.prose_recommend_root_fl)
	private ViewGroup mRecommendRoot;
	@ViewInject(typeface = TypeFaceEnum.HANYIQUANTANG ,value = R.id.prose_relate_recommend)
	private TextView mRelateRecommend;
	@ViewInject(R.id.prose_recommend_lv)
	private ReaderListView relateBook_lv;
	@ViewInject(R.id.day_night_iv)
	private ImageView mDayNightChange;
	@ViewInject(typeface = TypeFaceEnum.HANYIQUANTANG ,value = R.id.ask_question_btn)
	private Button mAskQuestionBtn;
	/**
	 * Wrapper around the reader area whose background and bottom padding setPageTheme swaps for
	 * each theme.
	 */
	@ViewInject(R.id.readview_yin_root_fl)
	private FrameLayout mReadViewYin;
	/**
	 * Frame whose background and bottom padding setPageTheme swaps together with the reader
	 * wrapper.
	 */
	@ViewInject(R.id.prose_recommend_root_fl)
	private FrameLayout mRecommendYin;
	/**
	 * Scroll container; pulling past its top or bottom edge loads the previous or next article of
	 * a series through mOnRefreshListener.
	 */
	@ViewInject(R.id.prose_reader_root_sv)
	private PullToRefreshScrollView rootScroll;
	//阅读相关
	private ReaderView mReadView;
	/**
	 * Set to true only when openBook returns 1, and reset by initVar; it gates touch, key, scroll
	 * and play handling, and also decides whether pending digests are synced on release.
	 */
	private boolean isInit;
	/**
	 * True while this activity has started and bound the audio player service, so it unbinds and
	 * stops only what it started.
	 */
	private boolean isStartService;
	
	/**
	 * Shared reader settings; they supply the theme mode and the page background resource.
	 */
	protected ReaderSettings mReadSetting;

	private RelatedListAdapter mRelatedListAdapter;
	private DownloadManager downloadManager;
	
	/**
	 * Animators for the day/night button, built by initThemeChange and told apart by identity in
	 * animatorListener.
	 */
	private Animator mAnimatorEnter;
	private Animator mAnimatorOut;
	
	private String mArticleId;
	private String mUserId;
	/**
	 * Passed unchanged as the last argument of openBook; initVar resets it for each article.
	 */
	private String mSecretKey;
	/**
	 * Screen size and the centred touch box derived from it in initScreenParams.
	 */
	private int screenWidth;
	private int screenHeight;
	private int toolbarRP;
	private int toolbarBP;
	private int toolbarTP;
	private int toolbarLP;
	private int toolTouchAreaW;
	private int toolTouchAreaH;
	private Drawable mDayDrawable;
	private Drawable mNightDrawable;
	/**
	 * Marks that the current tap hit the day/night button, so onClickEventCallBack does not hide
	 * the button in response to that same tap.
	 */
	private boolean isClickDayNight;
	/**
	 * Set by every embedded click handler; the next tap that reaches onClickEventCallBack is
	 * swallowed and the flag cleared, so clicking a link or button does not also toggle the bars.
	 */
	private boolean isConsumeClick;
	/**
	 * True after a failed load; it lets touches reach ordinary views (retry and network views)
	 * before the reader exists, and lets onNetworkChanged reload.
	 */
	private boolean isLoadFail;
	private AudioPlayReceiver mAudioPlayReceiver;
	private ArticleInfo mProseArticleInfo;
	/**
	 * When true, finish() opens the main activity once before closing this page.
	 */
	private boolean isGotoMain;
	// 网络请求
	private TwoStringBfRequest mProseArticleModel;
	private RelatedListModel mRelatedListModel;
	private SaveCollectModel mSaveCollectModel;
	private StringFetchRequest mDeleteCollectModel;
	private AttentionRequest mSetAttentionAuthorModel;
	/**
	 * Holds the thread of the current open stage; null means no open is wanted, and UI callbacks
	 * from a stale stage check it and discard their result.
	 */
	private ITerminableThread mInitThread;
	private TapGestureDetector mClickDetector;
	/**
	 * Set by dealUIData for series articles; while it is set, related list results are not shown.
	 */
	private boolean isSerial;
	private final int REQUEST_CHAPTERINDEX = 0;
	private final int REQUEST_PAGEINDEX = 0;

	/**
	 * Opens the reader without returning to the main screen on finish.
	 */
	public static void open(Context context, String articleId) {
		open(context, articleId, false);
	}

	/**
	 * Starts the reader for articleId; the flag is read back in onCreate and acted on by finish().
	 */
	public static void open(Context context, String articleId, boolean isGotoMain) {
		Intent intent = new Intent(context, ProseReaderActivity.class);
		intent.putExtra(EXTRA_ARTICLE_ID, articleId);
		intent.putExtra(EXTRA_IS_GOTO_MAIN, isGotoMain);
		context.startActivity(intent);
	}

	@Override
	protected View newContentView(Bundle savedInstanceState) {
		return LayoutInflater.from(this).inflate(R.layout.prose_article_layout,
				null);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		if (intent!=null) {
			mArticleId = intent.getStringExtra(EXTRA_ARTICLE_ID);
			isGotoMain = intent.getBooleanExtra(EXTRA_IS_GOTO_MAIN, false);
			if(TextUtils.isEmpty(mArticleId)){
				finish();
				return;
			}
		}else{
			finish();
			return;
		}
		mUserId = getLoginUserId();
		resetAudio();
		// Binds the ViewInject fields and the OnClick and OnItemClick handlers declared on this
		// class.
		ViewUtils.inject(this);
		setTitleBarEnabled(true);
		setBottomBarEnabled(true);
		setBottomActionBarType(false);
		setMenuAnim(true);
		setRightButton(getString(R.string.mz_search_tab_serail),R.drawable.btn_series_selector);
		getBottomActionBar().setOnMenuAcionListener(getMenuListener());
		mReadSetting = ReaderSettings.getInstance(this);
		// mRelatedListAdapter is still null here, so the adapter gets its theme in initVar
		// instead.
		initThemeChange();
		initVar();
		initModel();
		initFloatBall();
		// Starts the network loads; the results arrive through onPreLoad, onPostLoad and onFail.
		requestData();
		rootScroll.setPullEnabled(true,true);
		rootScroll.setOnRefreshListener(mOnRefreshListener);
		rootScroll.setOnScrollListener(mScrollListener);
		getBottomActionBar().setOnActionBarStateListener(mActionBarStateListener);
		getBottomActionBar().setOnAudioPlayControlListener(mAudioPlayControlListener);
		downloadManager = DownloadService.getDownloadManager(getApplicationContext());
		// Starts read-time tracking, which ReadTimeManager.endReading in onDestroy ends.
		ReadTimeManager.getInstance().startReading(mUserId, mArticleId, 1);
		LuckyActionManager.getInstance().startArticleRatio(mArticleId);
	}
	
	/**
	 * Resets the per-article state before each load; onCreate, createNewArticle, the retry action
	 * and a regained network all call it. The adapter is created once and cleared on later calls.
	 */
	private void initVar() {
		mSecretKey = "";
		isInit = false;
		isConsumeClick = false;
		isSerial = false;
		if(mRelatedListAdapter == null){
			mRelatedListAdapter = new RelatedListAdapter(this);
			mRelatedListAdapter.setThemeMode(mReadSetting.getThemeMode());
			relateBook_lv.setAdapter(mRelatedListAdapter);
		}else{
			mRelatedListAdapter.clear();
			mRelatedListAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Applies the stored theme and builds both animators. Enter moves the button from 0 to minus
	 * size_150dip; out moves it back to 0.
	 */
	private void initThemeChange() {
		setPageTheme(mReadSetting.getThemeMode());
		mAnimatorEnter = getValueAnimator(0, - getResources().getDimension(R.dimen.size_150dip));
		mAnimatorOut = getValueAnimator(- getResources().getDimension(R.dimen.size_150dip), 0);
		mDayDrawable = getResources().getDrawable(R.drawable.btn_day_change);
		mNightDrawable = getResources().getDrawable(R.drawable.btn_night_change);
	}

	/**
	 * Each model reports to this activity, and onPostLoad and onFail route results by comparing
	 * the tag with each model's task id.
	 */
	private void initModel() {
		mProseArticleModel = new TwoStringBfRequest();
		mProseArticleModel.addCallback(this);
		mRelatedListModel = new RelatedListModel();
		mRelatedListModel.addCallback(this);
		mSaveCollectModel = new SaveCollectModel();
		mSaveCollectModel.addCallback(this);
		mDeleteCollectModel = new StringFetchRequest(); 
		mDeleteCollectModel.addCallback(this);
		mSetAttentionAuthorModel = new AttentionRequest();
		mSetAttentionAuthorModel.addCallback(this);
	}
	
	/**
	 * The floating ball is shown only when the audio service reports play mode 1.
	 */
	private void initFloatBall() {
		if(AudioServiceManager.getInstance(_this).getPlayMode() == 1){
			showFloatball();
		}else{
			hideFloatball();
		}
	}
	/**
	 * Clears the failure flag, then requests the article record for this user, the related list
	 * (arguments 1, 0, 5 after the id), and the digests.
	 */
	private void requestData() {
		isLoadFail = false;
		mProseArticleModel.start(mArticleId,mUserId);
		mRelatedListModel.start(mArticleId, 1, 0, 5);
		syncDigests();
	}
	
	/**
	 * Remote digests are fetched only when the local list for this user and article is null or
	 * empty.
	 */
	private void syncDigests() {
		List mDataSource = BookDigestManager.getInstance().getDigests(mUserId,mArticleId,1);
		if(mDataSource == null || mDataSource.size() == 0){
			BookDigestManager.getInstance().fetchDigests(mUserId,mArticleId,1);
		}
	}
	/**
	 * The tap box spans half the screen in each axis, centred. For a 1080 by 1920 screen:
	 * toolTouchAreaW 540, toolbarLP 270, toolbarRP 810; toolTouchAreaH 960, toolbarTP 480,
	 * toolbarBP 1440.
	 */
	private void initScreenParams() {
		DisplayMetrics dm = getResources().getDisplayMetrics();
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
		
		toolTouchAreaW = screenWidth >> 1;
		toolTouchAreaH = screenHeight >> 1;
		//toolbar的touch范围是屏幕宽高的1/2，同时要居中
		toolbarLP = toolTouchAreaW >> 1;
		toolbarRP = screenWidth - toolbarLP;
		toolbarTP = toolTouchAreaH >> 1;
		toolbarBP = screenHeight - toolbarTP;
	}
	/**
	 * Runs on the UI thread once openBook has returned 1; it sets up the touch geometry and tap
	 * detector and submits a reading score record.
	 */
	private void initView() {
		initScreenParams();
		initClickDetector();
		ScoreManager.getInstance().submitRecord(mUserId, 3, "WAY_READER",
				mArticleId, 1, "add", System.currentTimeMillis(), true);
    }

    /**
     * Does nothing until the article record has arrived. For article type 0, when
     * cleanProseInvalid reports true the content is downloaded first, and the download success
     * re-enters this method.
     */
    private void initReader() {
    	if(mProseArticleInfo != null){
    		if(mProseArticleInfo.getArticleType() == 0){
    			//链接类短文，判断是否有失效的epub本地文件
    			if(downloadManager.cleanProseInvalid(mArticleId,mUserId)){
    				downLoadContent();
    				return;
    			}
    		}
    		startInitViewThread();
    	}
    }
    
    /**
     * Opens the reader in two stages. A worker builds ProseReadView. The UI thread then attaches
     * its content view and starts a second worker that calls openBook. mInitThread is replaced by
     * the second thread, so a cancel always targets the live stage.
     */
    private void startInitViewThread(){
    	mInitThread = ThreadFactory.createTerminableThread(new Runnable() {
			@Override
			public void run() {
				mReadView = new ProseReadView(activity,BookInfo.fromProseInfo(mProseArticleInfo,mUserId,"1"),activity);
	            runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (mInitThread == null) {
							// onDestroy or createNewArticle cancelled this open; release the view
							// instead of attaching it.
							if (mReadView != null) {
								mReadView.release();
								mReadView = null;
							}
						} else if (mReadView == null) {
							dealInitResult(-1);
						} else {
							// State is restored with null before the view is attached, and
							// openBook runs only after attachment.
							mReadView.restoreState(null);
							mReadViewLay.addView(mReadView.getContentView(),
			                        new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			            	mInitThread = ThreadFactory.createTerminableThread(new Runnable() {
								@Override
								public void run() {
									// Opens chapter 0, page 0 off the UI thread; dealInitResult
									// posts the outcome back.
									int result = mReadView.openBook(0, 0,mSecretKey);
									dealInitResult(result);
								}
							});
			            	mInitThread.start();
						}
					}
				});
			}
		});
    	mInitThread.start();
    
    }

	/**
	 * Downloads the article file, then retries initReader. With an empty file path no download
	 * starts and initReader is not re-entered.
	 */
	private void downLoadContent() {
		if (!TextUtils.isEmpty(mProseArticleInfo.getFilePath())){
			downloadManager.startBookDownload(mProseArticleInfo.getFilePath(),
					String.valueOf(mProseArticleInfo.getId()), 
					mProseArticleInfo.getTitle(),
					getLoginUserId(), new RequestCallBack<File>() {
				@Override
				public void onSuccess(ResponseInfo<File> arg0) {
					initReader();
				}
				
				@Override
				public void onFailure(HttpException arg0, String msg) {
					// Marks the failure so touches reach the retry view. Retry re-enters
					// initReader, which checks cleanProseInvalid again.
					isLoadFail = true;
					hideLoadView();
					showRetryView(new Runnable() {
						@Override
						public void run() {
							hideRetryView();
							isLoadFail = false;
							initReader();
						}
					});
					
				}
			});
		}
	}

	/**
	 * Only for article type 0: cancels this user's prose download for the current id.
	 */
	private void deleteProseEpubFile() {
		if(mProseArticleInfo != null && mProseArticleInfo.getArticleType() == 0){
			downloadManager.cancelProseDownload(mArticleId,mUserId);
		}
	}
	/**
	 * Results are dropped when mInitThread is null, which happens after onDestroy or
	 * createNewArticle cancels the open. Code 1 marks the reader ready and runs initView. Any
	 * other code shows a toast and finishes; -7, -1, -2, -4 and -5 have their own messages, and
	 * any other code uses the generic loading failure text. For example, -4 shows
	 * result_find_book_offline.
	 */
	private void dealInitResult(final int resultCode) {
		if(mInitThread != null){
        	runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if(resultCode == 1){
						isInit = true;
						initView();
					}else{
						int strId = R.string.loading_data_failed_tip;
						switch (resultCode) {
							case -7:
								strId = R.string.error_load_plugin;
								break;
							case -1:
								strId = R.string.error_get_content_info;
								break;
							case -2:
								strId = R.string.book_get_book_catalog_fault;
								break;
							case -4:
								strId = R.string.result_find_book_offline;
								break;
							case -5:
								strId = R.string.book_decode_localbook;
								break;
						}
						Toast.makeText(ProseReaderActivity.this, strId, Toast.LENGTH_SHORT).show();
						finish();
					}
				}
			});
        }
	}
    /**
     * Falls back to AccountManager's default id when no user is signed in, so requests and
     * bookmarks still get an id.
     */
    private String getLoginUserId() {
    	String userId = AccountManager.getInstance().getCurrentUserId();
		if(TextUtils.isEmpty(userId)){
			userId = AccountManager.getDefaultUserId();
		}
		return userId;
	}
    
	@Override
    protected void onNewIntent(Intent intent) {
    	super.onNewIntent(intent);
    	if(intent != null){
    		String newIntentId = intent.getStringExtra(EXTRA_ARTICLE_ID);
    		if(!mArticleId.equals(newIntentId)){
    			createNewArticle(newIntentId);
    			return;
    		}
    	}
    }
    
    @Override
    public void finish() {
    	if(isGotoMain){
    		isGotoMain = false;
    		MainActivity.open(this);
    	}
    	super.finish();
    }
    
	@Override
	protected void onDestroy() {
		if(mInitThread != null){
			mInitThread.cancel();
			mInitThread = null;
		}
		ThreadPoolFactory.destroyReaderThreadPools();
		addOrUpdateSysBookMark();
		onReleaseReaderView();
		onReleaseAudio();
		ReadTimeManager.endReading(1);
		LuckyActionManager.getInstance().finishArticleRatio();
		super.onDestroy();
	}
	/**
	 * The play state is read before anything is torn down. The service is unbound when this page
	 * started it, but it is stopped only when the state is not 1.
	 */
	private void onReleaseAudio() {
		int audioPlayState = AudioPlayerManager.getInstance().getPlayState();
		unregisterAudioReceiver();
		if (isStartService) {
			getBottomActionBar().releaseTimer();
			AudioPlayerManager.getInstance().unbindService(this);
			if (audioPlayState != 1) {
				AudioPlayerManager.getInstance().stopService(this);
			}
			isStartService = false;
		}
	}

	/**
	 * The field is nulled before release, so touch handlers that check mReadView stop using it.
	 * Pending digests are synced only if the reader had opened, using the article id that is still
	 * current.
	 */
	private synchronized void onReleaseReaderView() {
		if (mReadView != null) {
			ReaderView readView = mReadView;
			mReadView = null;
			readView.release();
			mReadViewLay.removeAllViews();
			deleteProseEpubFile();
			if(isInit){
				BookDigestManager.getInstance().syncPendingDigests(getLoginUserId(),mArticleId,1);
			}
		}
	}
	
	/**
	 * Uses the stored system bookmark for this article and user; when there is none, it builds one
	 * from the article record. Either way it is submitted as visit history.
	 */
	private void addOrUpdateSysBookMark() {
		if (mProseArticleInfo != null) {
			BookMark sysBookMark = BookMarkDBHelper.getInstance()
					.getSystemBookmark(String.valueOf(mProseArticleInfo.getId()),
							mUserId,1);
			sysBookMark = (sysBookMark == null ? BookMark.getStruct(mUserId,
					mProseArticleInfo, "quavivex") : sysBookMark);
			updateVisitHistory(sysBookMark);
		}
	}
	
	/**
	 * Builds the visit record with object type 1 and offset 0. The title is content name and
	 * chapter name joined by a pipe unless the chapter id is -1; for example, content "A" and
	 * chapter "B" give "A|B".
	 */
	private void updateVisitHistory(BookMark sysBookMark) {
		if(sysBookMark != null){
			VisitHistoryInfo info = new VisitHistoryInfo();
			info.setUserId(sysBookMark.getUserID());
			info.setObjId(sysBookMark.getContentID());
			info.setObjType(1);
			info.setChapterId(String.valueOf(sysBookMark.getChapterID()));
			info.setSequence(sysBookMark.getSequence());
			info.setPosition(sysBookMark.getPosition());
			info.setOffsetTime(0);
			info.setPercent(sysBookMark.getProgressPercent());
			if(sysBookMark.getChapterID() != -1){
				info.setResourceTitle(sysBookMark.getContentName() + "|" + sysBookMark.getChapterName());
			}else{
				info.setResourceTitle(sysBookMark.getContentName());
			}
			info.setOutSourceId(sysBookMark.getOutContentId());
			new BzSubmitRequest().start(new Object[]{info});
		}
	}
	
	/**
	 * Posts the read statistic on a throwaway thread; an ApiException is only printed.
	 */
	private void addReaderCount() {
		if(mProseArticleInfo != null){
			ThreadFactory.createTerminableThread(new Runnable() {
				@Override
				public void run() {
					try {
						GreaderApiClient.getInstance().addResourceStatistics(
								AccountManager.getInstance().getCurrentUserId(), String.valueOf(mProseArticleInfo.getId()),
								ContentType.ESSAY ,StatType.READER);
					} catch (ApiException e) {
						e.printStackTrace();
					}	
						
				}
			}).start();
		}
	}

	/**
	 * Long presses are not handled here. A cancelled tap is passed to onTouchEvent so the reader
	 * view still receives it as a touch.
	 */
	private void initClickDetector() {
		mClickDetector = new TapGestureDetector(new TapGestureDetector.TapListener(){
			@Override
			public boolean onLongPress(MotionEvent e) {
				return false;
			}
			@Override
			public boolean onSingleTap(MotionEvent e) {
				return onClickEventCallBack(e);
			}
			@Override
			public void onTapCancel(MotionEvent e) {
				ProseReaderActivity.this.onTouchEvent(e);
			}
		}, false);
	}
	
	/**
	 * Order of checks: no reader means no consumption. A showing day/night button is hidden unless
	 * the tap was on it. A pending isConsumeClick swallows the tap and clears both flags.
	 * Otherwise a tap outside the selection goes to the reader, and if the reader does not handle
	 * it, the menu toggles.
	 */
	private synchronized boolean onClickEventCallBack(MotionEvent event) {
		if(!isInit || mReadView == null){
			isConsumeClick = false;
			return false;
		}
		if(event != null ){
			if(isShowDayNightBtn()){
				if(!isClickDayNight){
					hideDayNightBtn();
					return true;
				}
			}
			if(isConsumeClick){
				isConsumeClick = false;
				isClickDayNight = false;
				return false;
			}
			// The tap's y is reduced by the status bar height before the selection test. A tap
			// inside the current selection is consumed without reaching the reader or the menu.
			if (!mReadView.getTextSelectHandler().isPointInSelection(event.getX(), event.getY() - getStatusBarHeight())) {
				if(!mReadView.handleTapEvent(event)){
					showMenu();
				}
			}
				return true;
		}else{
			isConsumeClick = false;
			isClickDayNight = false;
			return false;
		}
	}
	
	/**
	 * Reads the platform dimension status_bar_height and returns 0 when the resource id is not
	 * found.
	 */
	private int getStatusBarHeight() {
		int statusHeight = 0;
		Resources resources = this.getResources();
		int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
		if (resourceId > 0) {
			statusHeight = resources.getDimensionPixelSize(resourceId);
		}
		return statusHeight;
	}
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if(isInit){
			if(mReadView.onKeyEvent(event)){
				return true;
			}
		}
		return super.dispatchKeyEvent(event);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (!isInit || mReadView == null || mReadView.isPaused()) {
			LogUtil.e("--->", "is not consume dispatch touch event");
			if(isLoadFail){
				return super.dispatchTouchEvent(ev);
			}
			return false;
		}else if(isShowDayNightBtn() && !mClickDetector.onTouchEvent(ev,true)){
			return super.dispatchTouchEvent(ev);
		}else if(!mReadView.handleLongPressEvent(ev)){
			if(!mReadView.onTextSelect(ev,this)){
				if(!mClickDetector.onTouchEvent(ev,true)){
					return super.dispatchTouchEvent(ev);					
				}
			}
		}
		return false;
	}
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!isInit || mReadView == null || mReadView.isPaused()) {
			LogUtil.e("--->", "is not consume touch event");
			return false;
		}
		return mReadView.handleTouchEvent(ev);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if(isInit || keyCode == KeyEvent.KEYCODE_BACK){
			if(keyCode == KeyEvent.KEYCODE_BACK && isShowDayNightBtn()){
				hideDayNightBtn();
			}else{
				return super.onKeyUp(keyCode, event);	
			}
		}
		return true;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((isInit || keyCode == KeyEvent.KEYCODE_BACK) && 
				(keyCode != KeyEvent.KEYCODE_VOLUME_UP) && 
				(keyCode != KeyEvent.KEYCODE_VOLUME_DOWN)&& 
				!(keyCode == KeyEvent.KEYCODE_MENU && isInit)) {
			return super.onKeyDown(keyCode, event);
		}
		return true;
	}
	
	/**
	 * Pulling at the top edge loads the previous series article and pulling at the bottom loads
	 * the next; both go through createNewArticle.
	 */
	private PullToRefreshScrollView.RefreshListener mOnRefreshListener = new PullToRefreshScrollView.RefreshListener() {
		@Override
		public void onPreChapterRefresh() {
			preSerial();
		}

		@Override
		public void onNextChapterRefresh() {
			nextSerial();
		}
	};
	
	/**
	 * Scroll changes reach the reader only after it has opened.
	 */
	private PullToRefreshScrollView.ScrollListener mScrollListener = new PullToRefreshScrollView.ScrollListener() {
		@Override
		public void onScrolled(int scrollState, int dy) {
			if (mReadView != null && isInit) {
				((ProseReadView) mReadView).onScroll(scrollState, dy);
			}
		}
	};
	
	/**
	 * Every bar callback sets isConsumeClick, so touching the audio controls does not also toggle
	 * the menu. A seek is sent only when the user changed the position, and the bar progress is
	 * passed as the percent.
	 */
	private BottomActionBar.OnAudioPlayControlListener mAudioPlayControlListener = new BottomActionBar.OnAudioPlayControlListener() {
		@Override
		public void onSeekStopped(SeekBar seekBar, boolean isChanged) {
			isConsumeClick = true;
			if (isChanged) {
				int percent = seekBar.getProgress();
				AudioPlayerManager.getInstance().seekTo(percent);
			}
		}

		@Override
		public void onSeekStarted(SeekBar seekBar, boolean isUserInteraction) {
			isConsumeClick = true;
		}

		@Override
		public void onSeekProgressChanged(SeekBar seekBar, int percent,
				boolean isUserInteraction) {
			isConsumeClick = true;
		}

		// Play and pause act only after init; the play id is recorded so resetAudio can later tell
		// whether the player belongs to this article.
		@Override
		public void onPlayToggled(View toggledView, boolean isPlayView) {
			isConsumeClick = true;
			if (isInit) {
				if (isPlayView) {
					AudioPlayerManager.getInstance().setPlayId(mArticleId);
					AudioPlayerManager.getInstance().play(mProseArticleInfo.getAudioPath());
				} else {
					AudioPlayerManager.getInstance().pause();
				}
			}
		}

		@Override
		public int getPlayPosition() {
			return AudioPlayerManager.getInstance().getCurrentPosition();
		}

		@Override
		public int getAudioDuration() {
			return AudioPlayerManager.getInstance().getDuration();
		}
	};
	
	/**
	 * When the bottom bar becomes GONE, a visible day/night button is hidden with it.
	 */
	BottomActionBar.OnActionBarStateListener mActionBarStateListener = new BottomActionBar.OnActionBarStateListener() {
		@Override
		public void onStateChanged(int state) {
			if(state == View.GONE && mDayNightChange.getVisibility() == View.VISIBLE){
				LogUtil.i("--->","on action bar state change："+ state);
				hideDayNightBtn();
			}
		}
	};
	
	/**
	 * Out ending flips the theme (1 becomes 0, and any other value becomes 1), repaints the page
	 * and starts Enter. Enter starting picks the icon for the new theme, so one click plays out,
	 * switches theme, then slides the button in again.
	 */
	private Animator.AnimatorListener animatorListener = new Animator.AnimatorListener() {
		
		@Override
		public void onAnimationStart(Animator animation) {
			if(mAnimatorEnter.equals(animation)){
				if(mReadSetting.getThemeMode() == 1){
					mDayNightChange.setImageDrawable(mDayDrawable);
				}else{
					mDayNightChange.setImageDrawable(mNightDrawable);
				}
			}
		}
		
		@Override
		public void onAnimationRepeat(Animator animation) {
		}
		
		@Override
		public void onAnimationEnd(Animator animation) {
				if(animation.equals(mAnimatorOut)){
					if(mReadSetting.getThemeMode() == 1){
						mReadSetting.setThemeMode(0);
					}else{
						mReadSetting.setThemeMode(1);
					}
					setPageTheme(mReadSetting.getThemeMode());
					mAnimatorEnter.start();
				}
			}
		
		@Override
		public void onAnimationCancel(Animator animation) {
		}
	};
	/**
	 * Both animators drive only the button's vertical translation.
	 */
	private ValueAnimator.AnimatorUpdateListener animatorUpdateListener = new ValueAnimator.AnimatorUpdateListener() {
		@Override
		public void onAnimationUpdate(ValueAnimator animation) {
			mDayNightChange.setTranslationY((Float) animation.getAnimatedValue());
		}
	};
	
	/**
	 * Object type 1 reloads this page with the new article, type 2 opens the audio book page, and
	 * type 3 opens the book page; any other type is ignored.
	 */
	@OnItemClick(R.id.prose_recommend_lv)
	public void listViewOnItemClick(AdapterView<?> parent, final View view,
			int position, long id) {	
			isConsumeClick = true;
			ObjectHotItem curItem = mRelatedListAdapter.getRelatedItem(position);
			if(curItem != null){
				if(curItem.getObjType().intValue() == 1){
					createNewArticle(String.valueOf(curItem.getObjId()));
				}else if(curItem.getObjType().intValue() == 2){
					AudioBookInfoActivity.open(_this, curItem.getObjId().toString());
				}else if(curItem.getObjType().intValue() == 3){
					BookInfoActivity.open(_this, curItem.getObjId().toString());
				}
			}
	}	
	
	/**
	 * Same as pulling past the bottom edge: loads the next article of the series or shows the
	 * last-chapter toast.
	 */
	@OnClick(R.id.next_series_root_ll)
	public void onClickListener(View v) {
			isConsumeClick = true;
			nextSerial();
	}
	
	@OnClick(R.id.logicians_head_pic_iv)
	public void onClickLogiciansHeadPic(View v) {
		if(mProseArticleInfo != null){
			LogiciansInfoActivity.open(this,String.valueOf(mProseArticleInfo.getAuthorId()));
		}
	}
	
	/**
	 * Both flags are set so the following tap neither hides the button nor toggles the menu; the
	 * theme flips at the end of the Out animation.
	 */
	@OnClick(R.id.day_night_iv)
	public void onClickDyaNightChange(View v){
			isConsumeClick = true;
			isClickDayNight = true;
			mAnimatorOut.start();
	}
	/**
	 * Only marks the click as consumed; the link itself is handled by the span set in
	 * resourceSourceHandler.
	 */
	@OnClick(R.id.prose_source_tv)
	public void onClickProseSource(View v){
		isConsumeClick = true;
	}
	@OnClick(R.id.channel_fl)
	public void onChannelFlClick(View v){
		isConsumeClick = true;
		ChannelInfoActivity.open(_this,mProseArticleInfo.getChannelId());
	}
	
	/**
	 * Status 0 sends a follow request and any other status an unfollow; with a null status nothing
	 * is sent. onPostLoad flips the local status on success.
	 */
	@OnClick(R.id.logicians_attention_btn)
	public void onClickAttentionLogicians(View v){
		isConsumeClick = true;
		if(mProseArticleInfo != null && mProseArticleInfo.getAttentionStatus() != null){
			if(mProseArticleInfo.getAttentionStatus() == 0){
				mSetAttentionAuthorModel.start(mProseArticleInfo.getAuthorId(), true, AccountManager.getInstance().getCurrentUserId());
			}else{
				mSetAttentionAuthorModel.start(mProseArticleInfo.getAuthorId(), false, AccountManager.getInstance().getCurrentUserId());
			}
		}
	}
	@OnClick(R.id.ask_question_btn)
	public void onClickAskAuestion(View v){
		isConsumeClick = true;
		AddQuestionActivity.open(_this,null,null,null,String.valueOf(mProseArticleInfo.getId()),"1",false);
	}
	
	/**
	 * Cancels the open thread first so a stage still in flight drops its result. The view is
	 * released while mArticleId and isInit still describe the old article. resetAudio then
	 * compares against the new id, and initVar runs last.
	 */
	private void createNewArticle(String articleId){
		if(mInitThread != null){
			mInitThread.cancel();
			mInitThread = null;
		}
		onReleaseReaderView();
		mArticleId = articleId;
		resetAudio();
		initVar();
		requestData();
		LuckyActionManager.getInstance().startArticleRatio(mArticleId);
	}
	
	/**
	 * When the player state is 1 and its play id is not this article, the player is reset.
	 */
	private void resetAudio() {
		if(AudioPlayerManager.getInstance().getPlayState() == 1){
			if(!mArticleId.equals(AudioPlayerManager.getInstance().getPlayId())){
				AudioPlayerManager.getInstance().reset();
			}
		}
	}
	/**
	 * Nothing happens until the record exists; with no previous id a first-chapter toast is shown.
	 */
	private void preSerial() {
		if (mProseArticleInfo != null) {
			if (mProseArticleInfo.getPreArticleId() != null) {
				createNewArticle(String.valueOf(mProseArticleInfo.getPreArticleId()));
			} else {
				Toast.makeText(this, R.string.is_the_first_chapter_tip, Toast.LENGTH_SHORT).show();
			}
		}
	}
	/**
	 * Nothing happens until the record exists; with no next id a last-chapter toast is shown.
	 */
	private void nextSerial() {
		if (mProseArticleInfo != null) {
			if (mProseArticleInfo.getNextArticleId() != null) {
				createNewArticle(String.valueOf(mProseArticleInfo.getNextArticleId()));
			} else {
				Toast.makeText(this, R.string.is_the_last_chapter_tip, Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	/**
	 * Lets the reader view feed an event back through the activity's full dispatch chain.
	 */
	@Override
	public void dispatchTouchEventCallBack(MotionEvent event) {
		dispatchTouchEvent(event);
	}
	/**
	 * Request 0 with result 1 carries RESOURCE_ID and reloads when that id differs from the one
	 * shown. Result 0 goes through dealInitResult(-1), which finishes the page only while an open
	 * is in progress.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode == 0 && resultCode == 1){
			if(!mArticleId.equals(data.getStringExtra("RESOURCE_ID"))) {
				createNewArticle(data.getStringExtra("RESOURCE_ID"));
			}
		}else if(requestCode == 0 && resultCode == 0){
			dealInitResult(-1);
		}
	}
	/**
	 * Only the no-network code is handled: the network settings view is shown, and
	 * onNetworkChanged can later reload.
	 */
	@Override
	public boolean onStartFail(String tag, String errorCode, Object... params) {
		if("START_RESULT_NOT_NET".equals(errorCode)){
			isLoadFail = true;
			showNetSettingView();
		}
		return false;
	}
	
	/**
	 * The loading view appears only for the article request, not for the related list or collect
	 * requests.
	 */
	@Override
	public boolean onPreLoad(String tag, Object... params) {
		if(tag.equals(mProseArticleModel.getTaskId())){
			onShowLoadingView(false);
		}
		return false;
	}
	/**
	 * Any failure sets isLoadFail. An article failure before init shows a retry that resets state
	 * and refetches everything; a related list failure hides the recommendations.
	 */
	@Override
	public boolean onFail(Exception e,String tag, Object... params) {
		isLoadFail = true;
		if(tag.equals(mProseArticleModel.getTaskId()) && !isInit){
			hideLoadView();
			showRetryView(new Runnable() {
				@Override
				public void run() {
					hideRetryView();
					initVar();
					requestData();
				}
			}); 
		}else if(tag.equals(mRelatedListModel.getTaskId())){
			mRecommendRoot.setVisibility(View.GONE);
		}
		return false;
	}
	/**
	 * Results are ignored unless non-null and successful. The article result triggers the read
	 * count, view filling and reader open, in that order. If the related list arrives before the
	 * article, dealUIData still hides and clears it for a series.
	 */
	@Override
	public boolean onPostLoad(Object result, String tag, boolean success,boolean postToUi, Object... params) {
		if (result != null && success) {
			if(tag.equals(mProseArticleModel.getTaskId())){
				mProseArticleInfo = (ArticleInfo) result;
				addReaderCount();
				dealUIData();
				initReader();
			}else if(tag.equals(mRelatedListModel.getTaskId())){
				ArrayList<ObjectHotItem> data = (ArrayList<ObjectHotItem>)result;
				if(data.size() > 0 && !isSerial){
					mRelatedListAdapter.addItems(data);
					mRelatedListAdapter.notifyDataSetChanged();
					mRecommendRoot.setVisibility(View.VISIBLE);
				}else{
					mRecommendRoot.setVisibility(View.GONE);
				}
			}else if(tag.equals(mSaveCollectModel.getTaskId())){
				// A positive id means the save succeeded. The collect id is stored for a later
				// delete, and only the collect count on the bar is refreshed, with animation.
				OperationResult2 operationResult = (OperationResult2)result;
				if(operationResult.getId() > 0){
					mProseArticleInfo.setCollectStatus(1);
					mProseArticleInfo.setCollectNum(mProseArticleInfo.getCollectNum() + 1);
					mProseArticleInfo.setCollectId(operationResult.getId());
					setMenuValue(false, true, false);
					updateCollectState(true,true);
					EventTracker.getInstance().trackEventWithValue(
									"COLLECTION",
									1,
									new String[] {"USERID",AccountManager.getInstance().getCurrentUserId(),
										"RESOURCE_ID",mArticleId,
										"RESOURCE_NAME",mProseArticleInfo.getTitle()
									});
					uploadCollectScore(mArticleId, 4, "WAY_COLLECTION", "add");
				}
			}else if(tag.equals(mDeleteCollectModel.getTaskId())){
				// A positive result means the delete succeeded; the status goes to 0 and the count
				// is lowered by one.
				OperationResult2 operationResult = (OperationResult2)result;
				if(operationResult.getResult() > 0){
					mProseArticleInfo.setCollectStatus(0);
					mProseArticleInfo.setCollectNum(mProseArticleInfo.getCollectNum() - 1);
					setMenuValue(false, true, false);
					updateCollectState(false,true);
					EventTracker.getInstance().trackEventWithValue(
							"COLLECTION",
							-1,
							new String[] {"USERID_CANCEL",AccountManager.getInstance().getCurrentUserId(),
								"RESOURCE_ID_CANCEL",mArticleId,
								"RESOURCE_NAME_CANCEL",mProseArticleInfo.getTitle()
							});
					uploadCollectScore(mArticleId, 4, "WAY_COLLECTION", "sub");
				}
				}else if(tag.equals(mSetAttentionAuthorModel.getTaskId())){
					OperationResult operationResult = (OperationResult)result;
					if((operationResult != null && operationResult.getResult()>0)){
						if (mProseArticleInfo.getAttentionStatus() == 0){
							mProseArticleInfo.setAttentionStatus(1);
							attentionStateChange(true);
							ScoreManager.getInstance().submitRecord(getLoginUserId(), 5, 
									"WAY_ATTENTION", String.valueOf(mProseArticleInfo.getAuthorId()), 
									5, "add", System.currentTimeMillis(), true);
						} else {
							mProseArticleInfo.setAttentionStatus(0);
							attentionStateChange(false);
							ScoreManager.getInstance().submitRecord(getLoginUserId(), 5, 
									"WAY_ATTENTION", String.valueOf(mProseArticleInfo.getAuthorId()), 
									5, "sub", System.currentTimeMillis(), true);
						}
						
					}else{
						ToastUtil.showLongToast(_this,
								getString(R.string.operate_fail));
					}
				}
			}
		return false;
	}
	@Override
	public boolean onProgress(String tag, long total, long position,boolean postToUi, Object... params) {
		return false;
	}
	@Override
	protected void onNetworkChanged(boolean isConnected) {
		if(isConnected && isLoadFail && !isInit){
			hideNetSettingView();
			initVar();
			requestData();
		}
	}
	
	/**
	 * Submits a score record for the current user with count 1 and the given action, add or sub.
	 */
	private void uploadCollectScore(String proseId,int objType,String way,String action) {
		ScoreManager.getInstance().submitRecord(
				AccountManager.getInstance().getCurrentUserId(),
				objType,
				way, 
				proseId, 
				1,
				action, 
				System.currentTimeMillis(),
				true);
	}
	/**
	 * Fills every view from the record. The series branch shows the next-article row, hides the
	 * related section, cancels its request and empties the adapter.
	 */
	private void dealUIData() {
		if(mProseArticleInfo != null){
			setLeftText(mProseArticleInfo.getTitle());
			// The series button in the title bar is enabled only for series articles.
			setRightButtonEnabled(mProseArticleInfo.getIsSerial() == 1);
			setMenuValue(true, true, true);
			updateCollectState(isCollection(),false);
			openMenu();
			if(!TextUtils.isEmpty(mProseArticleInfo.getArticlePic())){
				mArticlePic.setVisibility(View.VISIBLE);
				BookImageLoader.getInstance().displayImage(mArticlePic, mProseArticleInfo.getArticlePic());
			}else{
				mArticlePic.setVisibility(View.GONE);
			}
			proseAudioHandler();
			resourceSourceHandler();
			addChannelTag();
			dealEndLang();
			if(mProseArticleInfo.getIsFamous() == 1){
				dealLogiciansData();
				mLogiciansInfoRoot.setVisibility(View.VISIBLE);
			}else{
				dealNotLogiciansData();
				mLogiciansInfoRoot.setVisibility(View.GONE);
			}
			if(mProseArticleInfo.getIsSerial() == 1){
				isSerial = true;
				if(mProseArticleInfo.getNextArticleId() != null){
					mSerialNextTitle.setText(mProseArticleInfo.getNextArticleTitle());
					BookImageLoader.getInstance().displayImage(mNextArticlePic, mProseArticleInfo.getNextArticlePic());
					mSerialNextRoot.setVisibility(View.VISIBLE);
				}else{
					mSerialNextRoot.setVisibility(View.GONE);
				}
				mRecommendRoot.setVisibility(View.GONE);
				mRelatedListModel.cancel();
				if (mRelatedListAdapter.getCount() > 0) {
					mRelatedListAdapter.clear();
					mRelatedListAdapter.notifyDataSetChanged();
				}
			}else{
				mSerialNextRoot.setVisibility(View.GONE);
			}
		}
	}
	/**
	 * Audio controls appear only when media type is 2 and an audio path exists; otherwise the
	 * service this page started is stopped and the controls are removed. For player state 1 the
	 * state is rebroadcast, so the receiver restarts the progress timer.
	 */
	private void proseAudioHandler() {
		mAudioSinger.setVisibility(View.GONE);
		if(mProseArticleInfo.getMediaType() != null && mProseArticleInfo.getMediaType() == 2 && !TextUtils.isEmpty(mProseArticleInfo.getAudioPath())){
			startAudioService();
			registerAudioBroadcastReceiver();
			setBottomActionPlayControl(true);
			//初始化播放状态
			AudioPlayerManager instance = AudioPlayerManager.getInstance();
			if(instance.getPlayState() == 1){
				getBottomActionBar().setChangePlayBtnState(false);
				sendPlayStateBroadcast(1);
			}else{
				getBottomActionBar().resetAudioDuration();
				getBottomActionBar().setChangePlayBtnState(true);
				getBottomActionBar().setAudioWaitLoader(false);
			}
			if(!TextUtils.isEmpty(mProseArticleInfo.getSinger())){
				mAudioSinger.setText(String.format(getString(R.string.audio_singer_tip), mProseArticleInfo.getSinger()));
				mAudioSinger.setVisibility(View.VISIBLE);
			}
		}else{
			stopAudioService();
			unregisterAudioReceiver();
			setBottomActionPlayControl(false);
		}
	}
	/**
	 * Sets the flag before starting and binding, so release paths know to unbind.
	 */
	private void startAudioService() {
		isStartService = true;
		AudioPlayerManager.getInstance().startService(this);
		AudioPlayerManager.getInstance().bindService(this);
	}
	/**
	 * Does nothing unless this page started the service.
	 */
	private void stopAudioService() {
		if (isStartService) {
			AudioPlayerManager.getInstance().unbindService(this);
			AudioPlayerManager.getInstance().stopService(this);
			isStartService = false;
		}
	}
	
	/**
	 * Registers at most one receiver; the null check prevents a double registration across article
	 * reloads.
	 */
	private void registerAudioBroadcastReceiver() {
		if (mAudioPlayReceiver == null) {
			IntentFilter filter = new IntentFilter();
			filter.addAction("com.quavivex.android.greader.proseaudio.palystate");
			filter.addAction("com.quavivex.android.greader.proseaudio.finish");
			filter.addAction("com.quavivex.android.greader.proseaudio.buffer");
			filter.addAction("com.quavivex.android.greader.proseaudio.unpreaper");
			mAudioPlayReceiver = new AudioPlayReceiver();
			registerReceiver(mAudioPlayReceiver, filter);
		}
	}

	/**
	 * Unregisters and clears the field, so calling it twice is harmless.
	 */
	private void unregisterAudioReceiver() {
		if (mAudioPlayReceiver != null) {
			unregisterReceiver(mAudioPlayReceiver);
			mAudioPlayReceiver = null;
		}
	}
	/**
	 * Sends the state broadcast; this page's own receiver also gets it and updates the bar.
	 */
	private void sendPlayStateBroadcast(int playState) {
		Intent intent = new Intent();
		intent.setAction("com.quavivex.android.greader.proseaudio.palystate");
		intent.putExtra(PROSE_AUDIO_PLAY_STATE, playState);
		sendBroadcast(intent);
	}
	/**
	 * Source type 1 with a URL becomes a browser link, and type 2 with a source id becomes a link
	 * to the book page. The span runs from offset 5 to 5 plus the name length; a four-character
	 * name covers offsets 5 to 8. Other types, or an empty source name, hide the view.
	 */
	private void resourceSourceHandler() {
		if(!TextUtils.isEmpty(mProseArticleInfo.getSourceName())){
			mProseSource.setVisibility(View.VISIBLE);
			if(mProseArticleInfo.getSourceType() == 1){
				//1-转载自外网
				if(!TextUtils.isEmpty(mProseArticleInfo.getSourceUrl())){
					SpannableString sp = new SpannableString(getString(R.string.content_source, mProseArticleInfo.getSourceName()));
					sp.setSpan(new URLSpan(mProseArticleInfo.getSourceUrl()){
						@Override
						public void onClick(View widget) {
							// When no app can open the URL, the ActivityNotFoundException becomes
							// a toast instead of a crash.
							try {
								isConsumeClick = true;
								super.onClick(widget);
							} catch (ActivityNotFoundException e) {
								ToastUtil.showLongToastRes(_this, R.string.not_browser);
							}
						}
					}, 5, mProseArticleInfo.getSourceName().length() + 5,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					mProseSource.setText(sp);
					mProseSource.setMovementMethod(LinkMovementMethod.getInstance());
				}else{
					mProseSource.setText(getString(R.string.content_source, mProseArticleInfo.getSourceName()));
				}
			}else if(mProseArticleInfo.getSourceType() == 2 && !TextUtils.isEmpty(mProseArticleInfo.getSourceName())){
				//2-摘自图书
				if(!TextUtils.isEmpty(mProseArticleInfo.getSourceId())){
					SpannableString sp = new SpannableString(getString(R.string.content_source, mProseArticleInfo.getSourceName()));
					sp.setSpan(new ClickableSpan(){
						@Override
						public void onClick(View widget) {
							isConsumeClick = true;
							BookInfoActivity.open(_this, mProseArticleInfo.getSourceId());
						}
					}, 5, mProseArticleInfo.getSourceName().length() + 5,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					mProseSource.setText(sp);
					mProseSource.setMovementMethod(LinkMovementMethod.getInstance());
				}else{
					mProseSource.setText(getString(R.string.content_source, mProseArticleInfo.getSourceName()));
				}
			}else{
				mProseSource.setVisibility(View.GONE);
			}
		}else{
			mProseSource.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Child 0 of the flow layout is kept and every tag view after it is removed, so a reload does
	 * not duplicate tags. The layout shows when there is a channel name or at least one tag.
	 */
	private void addChannelTag() {
		boolean hasHead = false;
		if(mTagsll.getChildCount() > 1){
			mTagsll.removeViews(1, mTagsll.getChildCount()-1);
		}
		if(StringUtil.isEmpty(mProseArticleInfo.getChannelName()))
		{
			mChannelFl.setVisibility(View.GONE);
		}else{
			hasHead = true;
			mChannelNameTv.setText(mProseArticleInfo.getChannelName());
			mChannelFl.setVisibility(View.VISIBLE);
		}
		if(mProseArticleInfo.getTags() != null && mProseArticleInfo.getTags().size() != 0){
			hasHead = true;
			// Each tag opens the label page with its name and id and marks the click as consumed.
			for (final TagInfo tag : mProseArticleInfo.getTags()) {
				View tagLayout = LayoutInflater.from(_this).inflate(
						R.layout.book_detailed_tags_textview_layout, null);
				TextView tagTv = ((TextView) tagLayout.findViewById(R.id.tag_tv));
				tagTv.setText(tag.getTagName());
				tagTv.setTypeface(BaseActivity.getHanyiFont());
				tagLayout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						isConsumeClick = true;
						LabelActivity.open(_this, tag.getTagName(),tag.getTagId().toString(), 0);
					}
				});
				mTagsll.addView(tagLayout);
			}
		}
		if(hasHead){
			mTagsll.setVisibility(View.VISIBLE);
		}else{
			mTagsll.setVisibility(View.GONE);
		}
	}
	/**
	 * The closing-words block shows only when the record has non-empty text.
	 */
	private void dealEndLang() {
		if(!TextUtils.isEmpty(mProseArticleInfo.getPeroration())){
			end_lang_root_ll.setVisibility(View.VISIBLE);
			end_lang_tv.setText(mProseArticleInfo.getPeroration());
		}else{
			end_lang_root_ll.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Fills the title and author like the plain case, then the head picture, the rank (hidden when
	 * empty) and the follow button.
	 */
	private void dealLogiciansData() {
		dealNotLogiciansData();
		loadLogiciansHeadPic(mLogiciansHeadPic,mProseArticleInfo.getHeadUrl());
		mLogiciansName.setText(mProseArticleInfo.getAuthorName());
		if(!TextUtils.isEmpty(mProseArticleInfo.getAuthorRank())){
			mLogiciansAuthorRank.setText(mProseArticleInfo.getAuthorRank());
			mLogiciansAuthorRank.setVisibility(View.VISIBLE);
		}else{
			mLogiciansAuthorRank.setVisibility(View.GONE);
		}
		setAttentionState();
	}
	
	private void dealNotLogiciansData() {
		mArticleName.setText(mProseArticleInfo.getTitle());
		mAuthorName.setText(mProseArticleInfo.getAuthorName());
	}
	
	/**
	 * The default portrait drawable is shown both while loading and when loading fails.
	 */
	private void loadLogiciansHeadPic(CircleImageView logiciansHeadPic,
			String url) {
		BitmapDisplayConfig config = new BitmapDisplayConfig();
		config.setLoadingDrawable(getResources().getDrawable(R.drawable.bg_head_portrait_default));
		config.setLoadFailedDrawable(getResources().getDrawable(R.drawable.bg_head_portrait_default));
		BookImageLoader.getInstance().displayImageWithConfig(logiciansHeadPic, url, config);
	}
	/**
	 * A null follow status leaves the button as it was.
	 */
	private void setAttentionState() {
		if (mProseArticleInfo.getAttentionStatus() != null) {
			if (mProseArticleInfo.getAttentionStatus() == 0) {
				attentionStateChange(false);
			} else {
				attentionStateChange(true);
			}
		}
	}
	
	/**
	 * Sets the button text and selected state together, so the selector matches the label.
	 */
	private void attentionStateChange(boolean isAttention) {
		if(isAttention){
			mlogiciansAttentionBtn.setText(getString(R.string.attention_focused));
			mlogiciansAttentionBtn.setSelected(true);
		}else{
			mlogiciansAttentionBtn.setText(R.string.attention_to_focus);
			mlogiciansAttentionBtn.setSelected(false);
		}
	}
	
	/**
	 * Mirrors service broadcasts into the bottom bar. State 1 starts the progress timer, 0 stops
	 * it, and -1 or -2 also reset the progress. State 2 shows the wait loader. The finish and
	 * unpreaper actions also clear the progress.
	 */
	private class AudioPlayReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if ("com.quavivex.android.greader.proseaudio.palystate".equals(intent
					.getAction())) {
				int playState = intent.getIntExtra(
						PROSE_AUDIO_PLAY_STATE,
						0);
				if (playState == 1) {
					getBottomActionBar().updateAudioDuration();
					getBottomActionBar().startProgressTimer();
					getBottomActionBar().setAudioWaitLoader(false);
				} else if (playState == 0) {
					getBottomActionBar().setChangePlayBtnState(true);
					getBottomActionBar().setAudioWaitLoader(false);
					getBottomActionBar().stopProgressTimer();
				} else if (playState == -1
						|| playState == -2) {
					getBottomActionBar().setChangePlayBtnState(true);
					getBottomActionBar().setAudioWaitLoader(false);
					getBottomActionBar().stopProgressTimer();
					getBottomActionBar().resetAudioProgress();
				} else if (playState == 2) {
					getBottomActionBar().setAudioWaitLoader(true);
				}
			}
			if("com.quavivex.android.greader.proseaudio.unpreaper".equals(intent.getAction())){
				getBottomActionBar().stopProgressTimer();
				getBottomActionBar().resetAudioProgress();
				getBottomActionBar().setAudioSecondaryProgress(0);
			}
			if ("com.quavivex.android.greader.proseaudio.finish".equals(intent
					.getAction())) {
				getBottomActionBar().setChangePlayBtnState(true);
				getBottomActionBar().setAudioWaitLoader(false);
				getBottomActionBar().stopProgressTimer();
				getBottomActionBar().resetAudioProgress();
			}
			if ("com.quavivex.android.greader.proseaudio.buffer".equals(intent
					.getAction())) {
				int buffer = intent.getIntExtra(
						PROSE_AUDIO_BUFFER_PROGRESS,
						0);
				getBottomActionBar().setAudioSecondaryProgress(buffer);
			}
		}

	}
	
	/**
	 * Paging, catalog, purchase and bookmark callbacks of ReaderListener need no handling for a
	 * single scrolling article.
	 */
	@Override
	public void onChapterChange(ArrayList<CatalogEntry> chapters) {
	}
	@Override
	public void onPageChange(int progress, int total) {
	}
	@Override
	public void onLayoutProgressChange(int progress, int total) {
	}
	@Override
	public void onNotPreContent() {
	}
	@Override
	public void onNotNextContent() {
	}
	/**
	 * Returning false means no purchase is required before display.
	 */
	@Override
	public boolean checkNeedBuy(int totalPrice, boolean isLastChapter) {
		return false;
	}
	@Override
	public void showLoadingDialog(int progress) {
	}
	
	/**
	 * Scrolls back to the top and removes the loading view once the reader has laid out its
	 * content.
	 */
	@Override
	public void hideLoadingDialog() {
		rootScroll.fullScroll(View.FOCUS_UP);
		hideLoadView();
	}
	@Override
	public boolean hasShowBookMark(int bookMarkID, int chapterIndex,
			int pageIndex) {
		return false;
	}
	@Override
	public void setCebBookId(String orderId) {
	}
	@Override
	public void onPageProgressChange(int chapterIndex, int progress) {
	}
	/**
	 * Every chapter index returns the whole article body from the record, and an empty string when
	 * the record is missing.
	 */
	@Override
	public String getExternalChapterContent(int chapterIndex) {
		return mProseArticleInfo != null ? mProseArticleInfo.getContent() : "";
	}
	/**
	 * An empty or null tip finishes without a toast.
	 */
	@Override
	public void finishPage(String tip) {
		if(!TextUtils.isEmpty(tip)){
			ToastUtil.showLongToast(this, tip);
		}
		finish();
	}
	@Override
	public void onContentEmpty(boolean isOffline, int errorCode) {
		
	}
	
	/**
	 * Each flag refreshes one bar counter from the record, so callers update only what changed.
	 */
	private void setMenuValue(boolean isShowComment,boolean isShowCollect,boolean isShowShare){
		if(isShowComment){
			getBottomActionBar().setMenuCommentNum(mProseArticleInfo.getCommentCount());
		}
		if(isShowCollect){
			getBottomActionBar().setMenuCollectNum(mProseArticleInfo.getCollectNum());
		}
		if(isShowShare){
			getBottomActionBar().setMenuShareNum(mProseArticleInfo.getShareNum());
		}
	}
	
	private void updateCollectState(boolean isCollection,boolean isAnim){
		getBottomActionBar().setCollectSelected(isCollection,isAnim);
	}

	/**
	 * Opens the series picker for this article with its series id and name; its reply arrives in
	 * onActivityResult.
	 */
	@Override
	public void onRightBtnClick() {
		isConsumeClick = true;
		super.onRightBtnClick();
		SerialRelationActivity.openRsult(this,mProseArticleInfo.getId(),
				mProseArticleInfo.getSerialId(),mProseArticleInfo.getSerialName(),1);
	}
	@Override
	public void onLeftButtonClick(){
		isConsumeClick = true;
		super.onLeftButtonClick();
	}
	/**
	 * Each action marks the click consumed and does nothing without a record. Collect saves when
	 * the article is not collected, and otherwise deletes by the stored collect id.
	 */
	private BottomActionBar.OnMenuActionListener getMenuListener(){
		return new BottomActionBar.OnMenuActionListener() {
			@Override
			public void onShareClick(View view) {
				isConsumeClick = true;
				if(mProseArticleInfo == null){
					return;
				}
				onShareAction(null);
			}
			@Override
			public void onDownloadClick(View view) {}
			@Override
			public void onCollectClick(View view) {
				isConsumeClick = true;
				if(mProseArticleInfo == null){
					return;
				}
				if(!isCollection()){
					mSaveCollectModel.start(getLoginUserId(),mProseArticleInfo.getId(),1);
				}else{
					mDeleteCollectModel.start(mProseArticleInfo.getCollectId());
				}
			}
			@Override
			public void onCommentClick(View view) {
				isConsumeClick = true;
				if(mProseArticleInfo == null){
					return;
				}
				CommentActivity.open(ProseReaderActivity.this,String.valueOf(mProseArticleInfo.getId()),
						mProseArticleInfo.getTitle(),mProseArticleInfo.getArticlePic(),1,false);
			}
		};
	}
	/**
	 * Clears the translation so the next showMenu animates from the rest position.
	 */
	private void hideDayNightBtn() {
		mDayNightChange.setVisibility(View.GONE);
		mDayNightChange.setTranslationY(0);
	}

	private boolean isShowDayNightBtn() {
		return mDayNightChange.getVisibility() == View.VISIBLE;
	}
	/**
	 * True only when a record exists and its collect status is 1.
	 */
	public boolean isCollection() {
		return mProseArticleInfo != null && mProseArticleInfo.getCollectStatus() == 1;
	}
	/**
	 * Builds an 800 ms accelerating animator with a 50 ms start delay. Both animators share the
	 * same update and state listeners.
	 */
	private ValueAnimator getValueAnimator(float startY, float endY) {
		ValueAnimator animator = ValueAnimator.ofFloat(startY, endY);
		animator.setDuration(800);
		animator.setStartDelay(50);
		animator.setInterpolator(new AccelerateInterpolator());
		animator.setTarget(mDayNightChange);
		animator.addUpdateListener(animatorUpdateListener);
		animator.addListener(animatorListener);
		return animator;
	}
	/**
	 * Theme 1 uses the night colours and drawables, and any other value uses the day set. The
	 * settings background is applied unless it is -1.
	 */
	private void setPageTheme(int theme){
		int complendColor = getResources().getColor(R.color.color_949494);
		if(theme != 1){
			rootScroll.setBackgroundColor(getResources().getColor(R.color.color_f2f5f7));
			int color_1e2021 = getResources().getColor(R.color.color_1e2021);
			int color_565a5c = getResources().getColor(R.color.color_565a5c);
			int color_474a4c = getResources().getColor(R.color.color_474a4c);
			int color_9a9a9a = getResources().getColor(R.color.color_9a9a9a);
			mArticleName.setTextColor(color_1e2021);
			mAuthorName.setTextColor(color_565a5c);
			mLogiciansName.setTextColor(color_474a4c);
			mLogiciansAuthorRank.setTextColor(complendColor);
			mNextChapter.setTextColor(color_9a9a9a);
			mSerialNextTitle.setTextColor(color_1e2021);
			mRelateRecommend.setTextColor(getResources().getColor(R.color.color_3f4140));
			mReadViewYin.setBackgroundResource(R.drawable.attention_item_bg);
			mReadViewYin.setPadding(0,0,0,getResources().getDimensionPixelOffset(R.dimen.size_6dip));
			mRecommendYin.setBackgroundResource(R.drawable.attention_item_bg);
			mRecommendYin.setPadding(0,0,0,getResources().getDimensionPixelOffset(R.dimen.size_6dip));
		}else{
			rootScroll.setBackgroundColor(getResources().getColor(R.color.color_36373a));
			int color_c0c0c0 = getResources().getColor(R.color.color_c0c0c0);
			int color_757575 = getResources().getColor(R.color.color_757575);
			mArticleName.setTextColor(color_c0c0c0);
			mAuthorName.setTextColor(complendColor);
			mLogiciansName.setTextColor(complendColor);
			mLogiciansAuthorRank.setTextColor(color_757575);
			mNextChapter.setTextColor(color_c0c0c0);
			mSerialNextTitle.setTextColor(color_c0c0c0);
			mRelateRecommend.setTextColor(color_c0c0c0);
			mReadViewYin.setBackgroundResource(R.drawable.attention_item_night_bg);
			mReadViewYin.setPadding(0,0,0,getResources().getDimensionPixelOffset(R.dimen.size_6dip));
			mRecommendYin.setBackgroundResource(R.drawable.attention_item_night_bg);
			mRecommendYin.setPadding(0,0,0,getResources().getDimensionPixelOffset(R.dimen.size_6dip));
		}
		int backgroundRes = mReadSetting.getBackgroundRes();
		if(backgroundRes != -1){
			Drawable drawable = getResources().getDrawable(backgroundRes);
			mProseReadRoot.setBackgroundDrawable(drawable);
			mRelateRecommend.setBackgroundDrawable(getResources().getDrawable(backgroundRes));
		}
		// An existing adapter is re-themed. A new adapter gets the theme in
		// initVar.
		if(mRelatedListAdapter != null){
			mRelatedListAdapter.setThemeMode(theme);
			mRelatedListAdapter.notifyDataSetChanged();
		}
	}
	
	@Override
	@SuppressLint("NewApi")
	@TargetApi(16)
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add("menu");
		return super.onCreateOptionsMenu(menu);
	}
	/**
	 * Called for a tap the reader did not take. When the button is hidden it shows the bars and
	 * slides the button in; when it is shown it hides the button.
	 */
	private void showMenu(){
		if(mDayNightChange.getVisibility() == View.GONE){
			setTitleBarEnabled(true);
			setBottomBarEnabled(true);
			mDayNightChange.setVisibility(View.VISIBLE);
			mAnimatorEnter.start();
		}else{
			hideDayNightBtn();
		}
	}
	private void dismissMenu(){
	}
	/**
	 * Shows the title and bottom bars when the article data first fills the page.
	 */
	private void openMenu(){
		//初始化进入界面的状态
		setTitleBarEnabled(true);
		setBottomBarEnabled(true);
	}
	
	/**
	 * Both branches share the same title, introduction, id and image; only the share type differs,
	 * essay for the whole article and SHARE_TAG for a digest.
	 */
	public void onShareAction(BookDigests digests) {
		if(digests == null){
			UmengManager.builderShare()
			.setTitle(mProseArticleInfo.getTitle())
			.setContent(mProseArticleInfo.getIntroduce())
			.setResourceId(String.valueOf(mProseArticleInfo.getId()))
			.setImageUrl(mProseArticleInfo.getArticlePic())
			.setShareType(ContentType.ESSAY.getValue())
			.share(activity);	
		}else{
			UmengManager.builderShare()
			.setTitle(mProseArticleInfo.getTitle())
			.setContent(mProseArticleInfo.getIntroduce())
			.setResourceId(String.valueOf(mProseArticleInfo.getId()))
			.setImageUrl(mProseArticleInfo.getArticlePic())
			.setShareType(SHARE_TAG)
			.share(activity);
		}
	}

	/**
	 * The selection rectangle is read before the selection is cleared or deactivated, because the
	 * popup is anchored to it. The inner action clears the selection, and any other action only
	 * deactivates it.
	 */
	public void onDictionaryAction(boolean isInner,BookDigests digests) {
		Rect rect = mReadView.getTextSelectHandler().getSelectionRect(true);
		if(isInner){
			mReadView.getTextSelectHandler().clearSelection();
		}else{
			mReadView.getTextSelectHandler().setSelectionActive(false);
		}
		DictPopup dictPopup = new DictPopup(mReadViewLay);
		dictPopup.show(digests.getContent(), rect);
	}

	/**
	 * The dialog is shown only while the activity is not finishing.
	 */
	public void onCorrectionAction(BookDigests digests) {
		CorrectionDialog cDialog = new CorrectionDialog(this,R.style.buttom_custom_dialog,mProseArticleInfo,digests);
		if(!isFinishing()){
			cDialog.show();
		}
	}
	
}
