/*
 * Shows the detail screen for one audio book and drives playback of it through the shared
 * AudioServiceManager singleton. initData reads the intent extras, registers a broadcast receiver
 * for play-state, finish, buffer and unprepare events, and starts the book-info and related-list
 * requests. When offline it can build the screen from a DownloadInfo instead. Every request
 * reports back through onPostLoad, which uses the task id to pick the branch: book info goes to
 * setViewData, a chapter list becomes the service playlist, and collect results update the
 * counters. setViewData then either keeps the service's current playback or loads and plays
 * chapters by chapter id, bookmark or first index.
 */
package com.quavivex.android.greader.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.RemoteException;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavivex.android.greader.R;
import com.quavivex.android.greader.account.AccountManager;
import com.quavivex.android.greader.adapter.RelatedListAdapter;
import com.quavivex.android.greader.lib.thread.ThreadFactory;
import com.quavivex.android.greader.lib.utils.ApnUtil;
import com.quavivex.android.greader.lib.utils.LogUtil;
import com.quavivex.android.greader.manager.AudioProgressController;
import com.quavivex.android.greader.manager.BookImageLoader;
import com.quavivex.android.greader.manager.score.ScoreManager;
import com.quavivex.android.greader.manager.share.EventTracker;
import com.quavivex.android.greader.manager.share.UmengManager;
import com.quavivex.android.greader.net.response.AudioBookInfo;
import com.quavivex.android.greader.net.response.AudioChepterInfo;
import com.quavivex.android.greader.net.response.ObjectHotItem;
import com.quavivex.android.greader.net.response.OperationResult2;
import com.quavivex.android.greader.permanent.enums.ContentType;
import com.quavivex.android.greader.request.AudioBookRequest;
import com.quavivex.android.greader.request.AudioChapterRequest;
import com.quavivex.android.greader.request.RelatedListModel;
import com.quavivex.android.greader.request.SaveCollectModel;
import com.quavivex.android.greader.request.StringFetchRequest;
import com.quavivex.android.greader.http.task.HttpRequestTask;
import com.quavivex.android.greader.service.AudioServiceManager;
import com.quavivex.android.greader.storage.dbase.AudioBookChapterDBHelper;
import com.quavivex.android.greader.storage.dbase.DBAudioChapterInfo;
import com.quavivex.android.greader.storage.dbase.DownloadInfo;
import com.quavivex.android.greader.storage.dbase.mark.BookMark;
import com.quavivex.android.greader.storage.dbase.mark.BookMarkDBHelper;
import com.quavivex.android.greader.ui.base.BaseActivity;
import com.quavivex.android.greader.ui.reader.ProseReaderActivity;
import com.quavivex.android.greader.ui.reader.audio.AudioPlayerManager;
import com.quavivex.android.greader.utils.AudioBookUtil;
import com.quavivex.android.greader.utils.CollectionAnimHelper;
import com.quavivex.android.greader.utils.ToastUtil;
import com.quavivex.android.greader.widgets.ReaderListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.util.TypeFaceEnum;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.List;

/**
 * 音频详情
 */
public class AudioBookInfoActivity extends BaseActivity implements HttpRequestTask.LoadListener{
	/**
	 * Intent extra keys read by initData; PLAY_STATE and BUFFER_PROGRESS are instead read from the
	 * broadcasts handled by AudioInfoBroadcastReceiver.
	 */
	public static final String AUDIO_ID = "AUDIO_ID";
	public static final String CHAPTET_ID = "CHAPTET_ID";
	public static final String DOWNLOAD_INFO ="DOWNLOAD_INFO";
	public static final String PLAY_STATE = "playstate";
	public static final String BUFFER_PROGRESS ="BUFFER_PROGRESS";
	/**
	 * Only the open overload that takes a boolean sets this extra; when it is true, finish opens
	 * MainActivity.
	 */
	private static final String EXTRA_IS_GOTO_MAIN = "extra_is_goto_main";

	@ViewInject(R.id.audio_cover_iv)
	private ImageView audioCoverIv;

	@ViewInject(R.id.audio_cover_rl)
	private RelativeLayout audio_cover_rl;

	@ViewInject(typeface = TypeFaceEnum.HANYIQUANTANG, value = R.id.book_name_tv)
	private TextView book_nameTv;

	@ViewInject(R.id.btn_series_iv)
	private ImageView btn_seriesIv;

	@ViewInject(typeface = TypeFaceEnum.HANYIQUANTANG, value = R.id.series_name_tv)
	private TextView series_name_tv;

	@ViewInject(typeface = TypeFaceEnum.HANYIQUANTANG, value = R.id.detailed_btn)
	private Button detailed_btn;

	@ViewInject(R.id.auther_head_iv)
	private ImageView autherHeadIv;

	@ViewInject(typeface = TypeFaceEnum.HANYIQUANTANG, value = R.id.auther_name_tv)
	private TextView autherNameTv;

	@ViewInject(typeface = TypeFaceEnum.HANYIQUANTANG, value = R.id.introduce_tv)
	private TextView introduceTv;

	@ViewInject(typeface = TypeFaceEnum.HANYIQUANTANG, value = R.id.article_num_tv)
	private TextView articleNumTv;

	@ViewInject(typeface = TypeFaceEnum.HANYIQUANTANG, value = R.id.audio_num_tv)
	private TextView audioNumTv;

	@ViewInject(typeface = TypeFaceEnum.HANYIQUANTANG, value = R.id.book_num_tv)
	private TextView bookNumTv;

	@ViewInject(typeface = TypeFaceEnum.HANYIQUANTANG, value = R.id.article_audio_tv)
	private TextView article_audio_tv;

	@ViewInject(typeface = TypeFaceEnum.HANYIQUANTANG, value = R.id.article_book_tv)
	private TextView article_book_tv;

	@ViewInject(typeface = TypeFaceEnum.HANYIQUANTANG, value = R.id.article_essay_tv)
	private TextView article_essay_tv;

	@ViewInject(R.id.starLevel_rb)
	private RatingBar starLevel_rb;

	@ViewInject(typeface = TypeFaceEnum.HANYIQUANTANG, value = R.id.starLevel_tv)
	private TextView starLevel_tv;

	@ViewInject(typeface = TypeFaceEnum.HANYIQUANTANG, value = R.id.collectNum_tv)
	private TextView collectNum_tv;

	@ViewInject(typeface = TypeFaceEnum.HANYIQUANTANG, value = R.id.shareNum_tv)
	private TextView shareNum_tv;

	@ViewInject(typeface = TypeFaceEnum.HANYIQUANTANG, value = R.id.commentCount_tv)
	private TextView commentCount_tv;

	@ViewInject(R.id.audio_recommend_lv)
	private ReaderListView relateBook_lv;

	@ViewInject(R.id.relate_recommend_ll)
	private RelativeLayout relate_recommend_ll;

	@ViewInject(typeface = TypeFaceEnum.HANYIQUANTANG,value=R.id.relate_recommend_tv)
	private TextView relate_recommend_tv;

	@ViewInject(R.id.top_bar_rl)
	private RelativeLayout top_bar_rl;

	@ViewInject(R.id.download_rl)
	private RelativeLayout download_rl;

	@ViewInject(R.id.collectNum_rl)
	private RelativeLayout collectNum_rl;

	@ViewInject(R.id.shareNum_rl)
	private RelativeLayout shareNum_rl;

	@ViewInject(R.id.commentCount_rl)
	private RelativeLayout commentCount_rl;

	@ViewInject(R.id.play_audio_btn)
	private Button playButton;

	@ViewInject(R.id.wait_progress)
	private ProgressBar wait_progress;
	@ViewInject(R.id.is_famous_iv)
	private ImageView isFamousIv;

	@ViewInject(typeface = TypeFaceEnum.HANYIQUANTANG, value = R.id.authour_nofamous_tv)
	private TextView authour_nofamous_tv;

	@ViewInject(R.id.famous_author_line)
	private View famous_author_line;

	@ViewInject(R.id.famous_author_ll)
	private LinearLayout famous_author_ll;

	@ViewInject(R.id.book_bar)
	private View book_bar;
	/** 收藏动画 */
	@ViewInject(typeface = TypeFaceEnum.HANYIQUANTANG,value = R.id.collect_anim_iv)
	private ImageView mCollectAnim;

	/**
	 * Recreated on every initData call and bound to the service singleton; onStop, onResume,
	 * onDestroy and the receiver all dereference it, so initData must have run first.
	 */
	private AudioProgressController mAudioSeekBarManager;
	/**
	 * Registered in initData and replaced on each new intent; the previous instance is
	 * unregistered first so that two receivers never update the same views.
	 */
	private AudioBookInfoActivity.AudioInfoBroadcastReceiver mBroadcastReceiver;

	@Override
	protected View newContentView(Bundle savedInstanceState) {
		// The layout is inflated without a parent; the base activity takes the returned view as
		// its content.
		return LayoutInflater.from(_this).inflate(R.layout.audio_bookinfo_layout, null);
	}

	public static void open(Context context, String audioId) {
		Intent intent = new Intent(context, AudioBookInfoActivity.class);
		intent.putExtra(AUDIO_ID, audioId);
		context.startActivity(intent);
	}

	/**
	 * With isGotoMain true, closing this screen also opens MainActivity.
	 */
	public static void open(Context context, String audioId, boolean isGotoMain) {
		Intent intent = new Intent(context, AudioBookInfoActivity.class);
		intent.putExtra(AUDIO_ID, audioId);
		intent.putExtra(EXTRA_IS_GOTO_MAIN,isGotoMain);
		context.startActivity(intent);
	}

	/**
	 * The chapter id makes setViewData switch to that chapter when this book is already playing,
	 * or makes loadChapterList start playback from it.
	 */
	public static void open(Context context, String audioId, String chapterId) {
		Intent intent = new Intent(context, AudioBookInfoActivity.class);
		intent.putExtra(AUDIO_ID, audioId);
		intent.putExtra(CHAPTET_ID, chapterId);
		context.startActivity(intent);
	}

	/**
	 * A DownloadInfo lets initData build the screen from local data when there is no network.
	 */
	public static void open(Context context, DownloadInfo downLoadInfo) {
		Intent intent = new Intent(context, AudioBookInfoActivity.class);
		intent.putExtra(AudioBookInfoActivity.DOWNLOAD_INFO, downLoadInfo);
		context.startActivity(intent);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Injection has to run before initData, because initData reads the injected views such as
		// relateBook_lv and playButton.
		ViewUtils.inject(this);
		setContentFLTopMargin(0);
		initData();
		initFloatBall();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Without setIntent, getIntent would still return the first intent and initData would
		// reload the old book.
		setIntent(intent);
		initData();
		initFloatBall();
	}
	/**
	 * 初始化悬浮球相关参数
	 */
	private void initFloatBall() {
		// The float ball is shown only when the player state is 1; every other state hides it.
		if (AudioPlayerManager.getInstance().getPlayState() == 1) {
			showFloatball();
		} else {
			hideFloatball();
		}
	}
	@Override
	protected void onStop() {
		mAudioSeekBarManager.stopTimer();
		super.onStop();
	}
	@Override
	protected void onResume() {
		// The progress timer restarts only in play mode 1, which playAudioClick treats as playing
		// (it pauses in that case).
		if(AudioServiceManager.getInstance(_this).getPlayMode()==1){
			mAudioSeekBarManager.startTimer();
		}
		super.onResume();
	}

	@Override
	public void finish() {
		// The flag is cleared before MainActivity is opened, so a second finish call does not open
		// it again.
		if (isGotoMain) {
			isGotoMain = false;
			MainActivity.open(this);
		}
		super.finish();
	}

	@Override
	protected void onDestroy() {
		// 停止计时
		mAudioSeekBarManager.stopTimer();
		mChapterId = null;
		// Unregisters the receiver that the latest initData call registered.
		unregisterReceiver(mBroadcastReceiver);
		super.onDestroy();
	}

	private void initData() {
		setTitleBarEnabled(false);
		showLoadView();
		hideAudioLoading();
		mAudioId = getIntent().getStringExtra(AUDIO_ID);
		mChapterId = getIntent().getStringExtra(CHAPTET_ID);
		// Once set, isGotoMain stays true even if a later intent lacks the extra; only finish
		// clears it.
		if (!isGotoMain) {
			isGotoMain = getIntent().getBooleanExtra(EXTRA_IS_GOTO_MAIN, false);
		}
		mDownloadInfo = (DownloadInfo) getIntent().getSerializableExtra(DOWNLOAD_INFO);
		// The service's getBookTitle value is compared with the audio id as text. When the service
		// holds a different book, resume is called on it.
		if(AudioServiceManager.getInstance(_this).getBookTitle()!=null&&mAudioId!=null){
			if(!AudioServiceManager.getInstance(_this).getBookTitle().equals(String.valueOf(mAudioId))){
				AudioServiceManager.getInstance(_this).resume();
			}
		}
		// Routes the collect save and delete results to onPostLoad.
		mSaveCollectModel.addCallback(this);
		mDeleteCollectModel.addCallback(this);
		// 音频进度条
		mAudioSeekBarManager = new AudioProgressController(_this, AudioServiceManager.getInstance(_this));
		// The field is null on the first call and set on any later one from onNewIntent.
		if (mBroadcastReceiver != null) {
			unregisterReceiver(mBroadcastReceiver);
		}
		mBroadcastReceiver = new AudioInfoBroadcastReceiver();
		// Each action added here matches one branch in AudioInfoBroadcastReceiver.onReceive.
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.quavivex.android.greader.palystate");
		filter.addAction("com.quavivex.android.greader.finish");
		filter.addAction("com.quavivex.android.greader.buffer");
		filter.addAction("com.quavivex.android.greader.unpreaper");
		registerReceiver(mBroadcastReceiver, filter);
		mAudioInfoModel = new AudioBookRequest();
		mAudioInfoModel.addCallback(this);
		// The book info result comes back in onPostLoad, which stores it in mAudioBookInfo and
		// calls setViewData.
		mAudioInfoModel.start(getLoginUserId(), mAudioId);
		// The chapter request is created here but started only by loadChapterList or
		// refushChapterList when no cached chapter list exists.
		mChepterInfoModel=new AudioChapterRequest();
		mChepterInfoModel.addCallback(this);
		mRelatedListModel=new RelatedListModel();
		mRelatedListModel.addCallback(this);
		// Results fill mRelatedListAdapter in onPostLoad; an empty result hides the related
		// section.
		mRelatedListModel.start(mAudioId, 2, 0, 5);
		mRelatedListAdapter=new RelatedListAdapter(this);
		relateBook_lv.setAdapter(mRelatedListAdapter);
		relateBook_lv.setOnItemClickListener(new AdapterView.OnItemClickListener (){

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
					// Stops and resets the progress display before leaving, so it does not keep
					// running for the book being left.
					mAudioSeekBarManager.stopTimer();
					AudioServiceManager.getInstance(_this).isPaused();
					LogUtil.v("xzy", "reset7");
					mAudioSeekBarManager.resetProgress();
					ObjectHotItem relateInfo = (ObjectHotItem) parent.getAdapter().getItem(position);
					// Object type 1 opens the prose reader, 2 another audio detail screen and 3
					// the book info screen; any other type leaves the click without effect.
					if (relateInfo.getObjType() == 1){
						ProseReaderActivity.open(_this, relateInfo.getObjId().toString());
					}else if (relateInfo.getObjType() == 2){
						AudioBookInfoActivity.open(_this, relateInfo.getObjId().toString());
					}else if (relateInfo.getObjType() == 3){
						BookInfoActivity.open(_this, relateInfo.getObjId().toString());
					}
			}

		});

		// Offline, the screen is filled straight from the download record, but only when no
		// chapter id was passed and a DownloadInfo exists. Otherwise it waits for the book info
		// request.
		if(!ApnUtil.isNetAvailable(getContext())){
			if(mChapterId==null){
				if(mDownloadInfo!=null){
					mAudioBookInfo=AudioBookUtil.fromDownloadInfo(mDownloadInfo);
					setViewData(mAudioBookInfo);
				}
			}
			// Details, the book bar and related items are hidden offline, and the download entry
			// is shown only online.
			detailed_btn.setVisibility(View.GONE);
			book_bar.setVisibility(View.GONE);
			relate_recommend_ll.setVisibility(View.GONE);
		}else{
			download_rl.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 设置界面数据
	 */
	@SuppressWarnings("deprecation")
	private void setViewData(final AudioBookInfo audioBookInfo) {
		// Makes the cover focusable and gives it focus.
		audio_cover_rl.setFocusable(true);
		audio_cover_rl.setFocusableInTouchMode(true);
		audio_cover_rl.requestFocus();
		BitmapDisplayConfig config = new BitmapDisplayConfig();
		config.setLoadingDrawable(getContext().getResources().getDrawable(
				R.drawable.subject_default_image));
		config.setLoadFailedDrawable(getContext().getResources().getDrawable(
				R.drawable.subject_default_image));
		BookImageLoader.getInstance().displayImageWithConfig(audioCoverIv,
				audioBookInfo.getArticlePic(), config);
		book_nameTv.setText(audioBookInfo.getTitle());
		series_name_tv.setText(audioBookInfo.getSerailName());
		introduceTv.setText(audioBookInfo.getIntroduce());
		BitmapDisplayConfig config1 = new BitmapDisplayConfig();
		config1.setLoadingDrawable(getContext().getResources().getDrawable(
				R.drawable.bg_head_portrait_default));
		config1.setLoadFailedDrawable(getContext().getResources().getDrawable(
				R.drawable.bg_head_portrait_default));
		BookImageLoader.getInstance().displayImageWithConfig(autherHeadIv,
				audioBookInfo.getHeadUrl(), config1);
		if (audioBookInfo.getFamous() == 1){
			isFamousIv.setVisibility(View.VISIBLE);
			famous_author_line.setVisibility(View.VISIBLE);
			famous_author_ll.setVisibility(View.VISIBLE);
			authour_nofamous_tv.setVisibility(View.GONE);
		}else{
			famous_author_line.setVisibility(View.GONE);
			famous_author_ll.setVisibility(View.GONE);
			authour_nofamous_tv.setVisibility(View.VISIBLE);
			authour_nofamous_tv.setText("作者  "+mAudioBookInfo.getAuthorName());
		}
		articleNumTv.setText(String.valueOf(audioBookInfo.getArticleNum()));
		audioNumTv.setText(String.valueOf(audioBookInfo.getAudioNum()));
		bookNumTv.setText(String.valueOf(audioBookInfo.getBookNum()));
		autherNameTv.setText(audioBookInfo.getAuthorName());
		// Example: star level 8 and manual level 7 give 7.5, so the text shows "7.5" and the
		// five-star bar shows 3.75 stars, half of the averaged value.
		Double levelTotal = (audioBookInfo.getStarLevel() + audioBookInfo.getManualStarLevel()) / 2.0;
		starLevel_rb.setRating(levelTotal.floatValue() / 2f);
		starLevel_tv.setText(String.valueOf(levelTotal));

		// Only a status of 1 selects the collect view; any other status clears it.
		collectNum_tv.setSelected(audioBookInfo.getCollectStatus() == 1);
		// A non-null out-source id marks a multi-chapter book, so the chapter-list button is
		// shown.
		if (mAudioBookInfo.getOutSourceId() != null) {
			btn_seriesIv.setVisibility(View.VISIBLE);
		}
		// Offline, the chapter-list button also appears when the service already holds more than
		// one chapter.
		if(!ApnUtil.isNetAvailable(getContext())){
			if(mDownloadInfo!=null){
				if(AudioServiceManager.getInstance(_this).getChapterList() != null
						&&AudioServiceManager.getInstance(_this).getChapterList().size() > 1){
					btn_seriesIv.setVisibility(View.VISIBLE);
				}
			}
		}
		// Zero counts show as empty text; for example 0 gives "" and 12 gives "12".
		collectNum_tv.setText(String.valueOf(audioBookInfo.getCollectNum() == 0 ? "" : audioBookInfo
				.getCollectNum()));
		shareNum_tv.setText(String.valueOf(audioBookInfo.getShareNum() == 0 ? "" : audioBookInfo
				.getShareNum()));
		commentCount_tv.setText(String.valueOf(audioBookInfo.getCommentCount() == 0 ? ""
				: audioBookInfo.getCommentCount()));
		articleNumTv.setText(String.valueOf(audioBookInfo.getArticleNum()));
		audioNumTv.setText(String.valueOf(audioBookInfo.getAudioNum()));
		bookNumTv.setText(String.valueOf(audioBookInfo.getBookNum()));
		// Play mode 1 with the service holding this book means playback continues, unless another
		// chapter was asked for. Any other case loads chapters, from local downloads when offline
		// and from the network when online.
		if(AudioServiceManager.getInstance(_this).getPlayMode()==1){
			if(AudioServiceManager.getInstance(_this).getBookTitle()!=null&&AudioServiceManager.getInstance(_this).getBookTitle().equals(String.valueOf(audioBookInfo.getBookId()))){
				if(audioList==null){
					audioList=AudioServiceManager.getInstance(_this).getChapterList();
				}
				// Example: mChapterId "12" while the service plays chapter "10" resets the
				// progress and switches to "12". A null mChapterId keeps the current chapter.
				if(mChapterId!=null&&!mChapterId.equals(AudioServiceManager.getInstance(_this).getCurrentChapter().getChapterAllIndex())){
						showAudioLoading();
						playButton.setBackgroundResource(R.drawable.audio_play_seletor);
						mAudioSeekBarManager.stopTimer();
						AudioServiceManager.getInstance(_this).isPaused();
						LogUtil.v("xzy", "reset6");
						mAudioSeekBarManager.resetProgress();
						playByChapterId(mChapterId);
				}else{
					// Offline, a download pointing at a chapter other than the current one is
					// loaded locally. Otherwise the screen just reflects the current playback.
					if(!ApnUtil.isNetAvailable(getContext())){
						if(mDownloadInfo!=null&&!mDownloadInfo.getChapterId().equals(AudioServiceManager.getInstance(_this).getCurrentChapter().getChapterAllIndex())){
							loadLocalChapter();
						}else{
							playButton.setBackgroundResource(R.drawable.audio_pause_seletor);
							mAudioSeekBarManager.startTimer();
							String chapterTitle=AudioServiceManager.getInstance(_this).getCurrentChapter().getChapterTitle();
							// A chapter title may hold two parts joined by "$#", and only the
							// first part is shown. For example "Part A$#Episode 1" shows "Part A";
							// a title without the separator is shown whole.
							String[] chapterTitleStr=chapterTitle.split("\\$\\#");
							if(chapterTitleStr!=null&&chapterTitleStr.length==2){
								series_name_tv.setText(chapterTitleStr[0]);
							}else{
								series_name_tv.setText(AudioServiceManager.getInstance(_this).getCurrentChapter().getChapterTitle());
							}
							hideLoadView();
						}
					}else{
						try{
							// Online, and this book is already playing: the chapter list is
							// refreshed into the playlist and looping is turned off. A
							// RemoteException from the service is only printed.
							if(AudioServiceManager.getInstance(_this).isPlayingAudio()){
								refushChapterList(audioBookInfo);
								AudioServiceManager.getInstance(_this).setLooping(false);
							}
						}catch(RemoteException e){
							e.printStackTrace();
						}
						playButton.setBackgroundResource(R.drawable.audio_pause_seletor);
						mAudioSeekBarManager.startTimer();
						String chapterTitle=AudioServiceManager.getInstance(_this).getCurrentChapter().getChapterTitle();
						String[] chapterTitleStr=chapterTitle.split("\\$\\#");
						if(chapterTitleStr!=null&&chapterTitleStr.length==2){
							series_name_tv.setText(chapterTitleStr[0]);
						}else{
							series_name_tv.setText(AudioServiceManager.getInstance(_this).getCurrentChapter().getChapterTitle());
						}
						hideLoadView();	
					}
				}
			}else{
				if(!ApnUtil.isNetAvailable(getContext())){
					if(mDownloadInfo!=null){
						loadLocalChapter();
					}
				}else{
					loadChapterList(audioBookInfo);
				}
			}
		}else{
			if(!ApnUtil.isNetAvailable(getContext())){
				if(mDownloadInfo!=null){
					loadLocalChapter();
				}						
			}else{
				loadChapterList(audioBookInfo);
			}
		}
	}
	
	/**
	 * Needs mDownloadInfo to be non-null. It loads this user's downloaded chapters for the content
	 * and plays the chapter the download record points at.
	 */
	private void loadLocalChapter(){
		mAudioSeekBarManager.stopTimer();
		AudioServiceManager.getInstance(_this).isPaused();
		LogUtil.v("xzy", "reset9");
		mAudioSeekBarManager.resetProgress();
		audioList=AudioBookUtil.getDownloadedChapters(getLoginUserId(), mDownloadInfo.getContentId());
		// The chapter-list button is shown only when there is more than one downloaded chapter.
		if(audioList!=null&&audioList.size()>1){
			btn_seriesIv.setVisibility(View.VISIBLE);
		}
		playByChapterId(mDownloadInfo.getChapterId());	
		hideLoadView();
	}

	/**
	 * Runs only for books with an out-source id. Cached chapters are appended to the service
	 * playlist; otherwise the chapter request is started, and its result in onPostLoad replaces
	 * the playlist.
	 */
	private void refushChapterList(AudioBookInfo audioBookInfo) {
		if (audioBookInfo.getOutSourceId() != null) {
			audioList = AudioBookUtil.getAudioChapters(String.valueOf(audioBookInfo.getBookId()));
			if (audioList == null) {
				showAudioLoading();
				mChepterInfoModel.start(audioBookInfo.getOutSourceId());
			} else {
				AudioServiceManager.getInstance(_this).appendPlaylist(audioList, audioBookInfo);
			}
		}
	}

	/**
	 * Multi-chapter books use the cached chapters or fetch them from the network. The chapter to
	 * play is chosen in this order: the requested chapter id, then the most recent bookmark, then
	 * index 0.
	 */
	private void loadChapterList(final AudioBookInfo audioBookInfo) {
		if (audioBookInfo.getOutSourceId() != null) {
			btn_seriesIv.setVisibility(View.VISIBLE);
			audioList = AudioBookUtil.getAudioChapters(String.valueOf(audioBookInfo.getBookId()));
			mAudioSeekBarManager.stopTimer();
			AudioServiceManager.getInstance(_this).isPaused();
			LogUtil.v("xzy", "reset5");
			mAudioSeekBarManager.resetProgress();
			if (audioList == null) {
				showAudioLoading();
				mChepterInfoModel.start(audioBookInfo.getOutSourceId());
			} else {
				showAudioLoading();
				if (mChapterId != null) {
					playByChapterId(mChapterId);
				} else {
					// The bookmark lookup uses content type 2 for this user and audio id; a
					// bookmark found here resumes at its chapter.
					BookMark bookMark = BookMarkDBHelper.getInstance().getRecentReadBookmark(
							getLoginUserId(), mAudioId, 2);
					if (bookMark != null) {
						playByChapterId(String.valueOf(bookMark.getChapterID()));
					} else {
						// Uses the mAudioBookInfo field, which onPostLoad has set before calling
						// setViewData.
						AudioServiceManager.getInstance(_this).setPlaylist(audioList, mAudioBookInfo);
						AudioServiceManager.getInstance(_this).playChapter(0);
					}
				}
			}
		} else {
			// Single-audio book: a one-item chapter list is built whose chapter index is the book
			// id. It is saved to the chapter database and played through playByChapterId.
			AudioChepterInfo audioChepterInfo = new AudioChepterInfo();
			audioChepterInfo.setChapterTitle(audioBookInfo.getTitle());
			audioChepterInfo.setChapterAllIndex(String.valueOf(audioBookInfo.getBookId()));
			audioChepterInfo.setAudioUrl32(audioBookInfo
					.getAudioUrl32());
			audioChepterInfo.setAudioUrl64(audioBookInfo.getAudioUrl64());
			audioChepterInfo
					.setAudioUrl128(audioBookInfo.getAudioUrl128());
			audioList = new ArrayList<AudioChepterInfo>();
			audioList.add(audioChepterInfo);
			createAudioAldum(audioChepterInfo, mAudioId);
			playByChapterId(audioChepterInfo.getChapterAllIndex());
		}
	}

	/**
	 * 系列，点击后显示节目列表界面
	 * 
	 * @param view
	 */
	@OnClick(R.id.btn_series_iv)
	public void btnSeriesClick(View view) {
		// Passes the current chapter list, the title, the completion flag and the service state,
		// the same value playAudioClick passes to playChapter when resuming.
		AlbumListActivity
				.open(this, audioList,
						mAudioBookInfo.getTitle(), mAudioBookInfo.getComplete(),AudioServiceManager.getInstance(_this).getState());
	}

	/**
	 * 作者头像
	 * 
	 * @param view
	 */
	@OnClick(R.id.auther_head_iv)
	public void btnAutherHeadClick(View view) {
		LogiciansInfoActivity
				.open(this, String.valueOf(mAudioBookInfo.getAuthorId()));
	}

	/**
	 * 作者名称
	 * 
	 * @param view
	 */
	@OnClick(R.id.auther_name_tv)
	public void btnAutherNameClick(View view) {
		LogiciansInfoActivity
				.open(this, String.valueOf(mAudioBookInfo.getAuthorId()));
	}

	/**
	 * 播放音频
	 * 
	 * @param view
	 */
	@OnClick(R.id.play_audio_btn)
	public void playAudioClick(View view) {
		// Without loaded book info, the click only re-requests it. When the service holds a
		// different book, the click has no effect. When the service holds no book, playback starts
		// from chapter 0 if chapters are loaded; otherwise the info is requested again.
		if (mAudioBookInfo != null) {
			if(AudioServiceManager.getInstance(_this).getBookTitle()!=null){
				if(AudioServiceManager.getInstance(_this).getBookTitle().equals(String.valueOf(mAudioBookInfo.getBookId()))){
					switch (AudioServiceManager.getInstance(_this).getPlayMode()) {
					// Mode -2 restarts from the first chapter of the list. Modes -1 and 0 replay
					// the chapter at getState(). Mode 1 pauses.
					case -2:
						if (audioList != null) {
							AudioServiceManager.getInstance(_this).setPlaylist(audioList, mAudioBookInfo);
							AudioServiceManager.getInstance(_this).playChapter(0);
						} else {
							ToastUtil.showLongToast(_this, "加载失败，请重试！");
						}
						break;
					case -1:
						showAudioLoading();
						AudioServiceManager.getInstance(_this).playChapter(AudioServiceManager.getInstance(_this).getState());
						break;
					case 0:
						showAudioLoading();
						AudioServiceManager.getInstance(_this).playChapter(AudioServiceManager.getInstance(_this).getState());
						break;
					case 1:
						AudioServiceManager.getInstance(_this).pause();
						break;
					}
				}
			}else{
				if(audioList != null){
					AudioServiceManager.getInstance(_this).setPlaylist(audioList, mAudioBookInfo);
					AudioServiceManager.getInstance(_this).playChapter(0);
				}else{
					mAudioInfoModel.start(getLoginUserId(), mAudioId);
				}
			}
		}else {
			mAudioInfoModel.start(getLoginUserId(), mAudioId);
		}
	}

	/**
	 * 上一个
	 * 
	 * @param view
	 */
	@OnClick(R.id.prev_btn)
	public void prevAudioClick(View view) {
		// The loading indicator and progress reset are applied only when the service call returns
		// true.
		if(AudioServiceManager.getInstance(_this).play()){
			showAudioLoading();
			mAudioSeekBarManager.resetProgress();
		}
	}

	/**
	 * 下一个
	 * 
	 * @param view
	 */
	@OnClick(R.id.next_btn)
	public void nextAudioClick(View view) {
		if(AudioServiceManager.getInstance(_this).playNext()){
			showAudioLoading();
			mAudioSeekBarManager.resetProgress();
		}
	}

	/**
	 * The handler has an empty body, so taps on the top bar have no effect.
	 */
	@OnClick(R.id.top_bar_rl)
	public void top_bar_rl_onClick(View view) {
	}

	@OnClick(R.id.book_detailed_back_btn)
	public void onBackClick(View view) {
		finish();
	}

	@OnClick(R.id.positive_Order_rl)
	public void btnSettingOnClick(View v) {
		Intent intent = new Intent(_this, AudioSettingActivity.class);
		startActivity(intent);
	}

	@OnClick(R.id.audio_play_history_rl)
	public void btnPlayHistoryOnclick(View v) {
		AudioPlayHistoryActivity.open(this);
	}

	@OnClick(R.id.detailed_btn)
	public void btnDetailedOnclick(View v) {
		// The details screen receives content type 2 and the whole book info as a parcelable.
		Intent intent = new Intent();
		Bundle arg = new Bundle();
		intent.putExtra("CONTENT_TYPE", 2);
		arg.putParcelable("CONTENT_INFO", mAudioBookInfo);
		intent.putExtras(arg);
		intent.setClass(this, BookDetailedActivity.class);
		startActivity(intent);
	}

	@OnClick(R.id.audio_share_rl)
	public void btnShareOnclick(View v) {
		// Shares the title, introduction, book id and cover, labelled as audio content.
		UmengManager.builderShare()
		.setTitle(mAudioBookInfo.getTitle())
		.setContent(mAudioBookInfo.getIntroduce())
		.setResourceId(String.valueOf(mAudioBookInfo.getBookId()))
		.setImageUrl(mAudioBookInfo.getArticlePic())
		.setShareType(ContentType.AUDIO.getLabel())
		.share(_this);
	}

	@OnClick(R.id.audio_collect_rl)
	public void btnCollectOnclick(View v) {
		// A collect status of 1 sends a delete using the stored collect id; any other status saves
		// a new collect with type "2". Both results are handled in onPostLoad, and mAudioBookInfo
		// must already be loaded.
		if (mAudioBookInfo.getCollectStatus() == 1) {
			mDeleteCollectModel.start(new Object[]{mAudioBookInfo.getCollectId()});
		} else {
			mSaveCollectModel.start(getLoginUserId(),
					mAudioBookInfo.getBookId(), "2");
		}
	}

	@OnClick(R.id.audio_comment_rl)
	public void btnCommentOnclick(View v) {
		CommentActivity.open(_this,
				String.valueOf(mAudioBookInfo.getBookId()),
				mAudioBookInfo.getTitle(), mAudioBookInfo.getArticlePic(),
				2);
	}

	@OnClick(R.id.download_rl)
	public void btnDownloadOnclick(View v) {
		// The download screen gets the current chapter list, which may still be null if chapters
		// have not loaded yet.
		AudioDownloadActivity.open(this, audioList,
				mAudioBookInfo.getTitle(), mAudioId, mAudioBookInfo.getOutSourceId(),
				mAudioBookInfo.getIntroduce(), mAudioBookInfo.getAuthorName(),mAudioBookInfo.getStarLevel(),
					mAudioBookInfo.getManualStarLevel());

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Result code 1 from the chapter list carries the selected index, 0 if absent. The timer
		// stops here and restarts when the play-state broadcast reports playing.
		switch (resultCode) {
		case 1:
			int selectIndex = data.getIntExtra(
					"AUDIO_SELECTEDINDEX", 0);
			mAudioSeekBarManager.stopTimer();
			// Playback switches only when a chapter list exists; otherwise the click has no
			// further effect.
			if (audioList != null) {
				AudioServiceManager.getInstance(_this).isPaused();
				LogUtil.v("xzy", "reset8");
				showAudioLoading();
				AudioServiceManager.getInstance(_this).playChapter(selectIndex);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Set from the book info response or from the download record; most click handlers dereference
	 * it without a null check.
	 */
	private AudioBookInfo mAudioBookInfo;
	private AudioBookRequest mAudioInfoModel;
	private DownloadInfo mDownloadInfo;
	private String mChapterId;
	private String mAudioId;
	private AudioChapterRequest mChepterInfoModel;
	/**
	 * Shared chapter list that setViewData, loadLocalChapter, loadChapterList, refushChapterList
	 * and onPostLoad each assign. Indexes passed to playChapter refer to this list.
	 */
	private List<AudioChepterInfo> audioList;
	private RelatedListModel mRelatedListModel;
	private RelatedListAdapter mRelatedListAdapter;
	private boolean isGotoMain;

	/**
	 * Created once with the activity; initData adds this activity as their callback.
	 */
	private SaveCollectModel mSaveCollectModel = new SaveCollectModel();
	private StringFetchRequest mDeleteCollectModel = new StringFetchRequest();

	private AudioBookInfoActivity getContext() {
		return this;
	}

	private String getLoginUserId(){
		return  AccountManager.getInstance().getCurrentUserId();
	}

	/**
	 * Swaps the play button for a progress spinner while audio loads; hideAudioLoading reverses
	 * it.
	 */
	private void showAudioLoading() {
		playButton.setVisibility(View.GONE);
		wait_progress.setVisibility(View.VISIBLE);
	}

	private void hideAudioLoading() {
		playButton.setVisibility(View.VISIBLE);
		wait_progress.setVisibility(View.GONE);
	}

	/**
	 * Inner class, so it updates this activity's views and progress controller directly on the
	 * main thread.
	 */
	public class AudioInfoBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// 如果ACTION和当前的action相同，更新当前状态，以及设置播放按钮的状态
			if ("com.quavivex.android.greader.palystate".equals(action)) {
				// 播放的状态，0:暂停，1：播放
				int state = intent.getIntExtra(PLAY_STATE, 0);
				LogUtil.e("xzy", "xzy_Receiver:" + state);
				// State 1 shows the pause icon and current chapter title and starts the timer.
				// State 0 stops the timer. States -1 and -2 also reset progress. State 2 shows the
				// loading spinner.
				if (state == 1) {
					playButton.setBackgroundResource(R.drawable.audio_pause_seletor);
					String title=AudioServiceManager.getInstance(_this).getCurrentChapter().getChapterTitle();
					String[] titleArray=title.split("\\$\\#");
					if(titleArray!=null&&titleArray.length==2){
						series_name_tv.setText(titleArray[0]);
					}else{
						series_name_tv.setText(AudioServiceManager.getInstance(_this).getCurrentChapter().getChapterTitle());
					}
					// 设置播放按钮的状态和开始定时器
					mAudioSeekBarManager.startTimer();
					hideAudioLoading();
				} else if (state == 0) {
					playButton.setBackgroundResource(R.drawable.audio_play_seletor);
					// 设置播放按钮状态
					mAudioSeekBarManager.stopTimer();
				} else if (state == -1||state==-2) {
					hideAudioLoading();
					// 停止定时器，并且重置进度
					mAudioSeekBarManager.stopTimer();
					playButton.setBackgroundResource(R.drawable.audio_play_seletor);
					mAudioSeekBarManager.resetProgress();
				} else if (state == 2) {
					// 显示正在加载的进度
					showAudioLoading();
				}
			}

			// The unprepare action clears the progress and also sets the buffer progress back to
			// 0.
			if("com.quavivex.android.greader.unpreaper".equals(action)){							
				mAudioSeekBarManager.stopTimer();
				mAudioSeekBarManager.resetProgress();
				mAudioSeekBarManager.setBufferProgress(0);
				LogUtil.v("xzy", "Unpreader");
			}
			// When playback finishes, the play icon returns and the progress is reset to the
			// start.
			if ("com.quavivex.android.greader.finish".equals(action)) {
				// 播放完成
				// 停止定时器
				hideAudioLoading();
				playButton.setBackgroundResource(R.drawable.audio_play_seletor);
				mAudioSeekBarManager.stopTimer();
				mAudioSeekBarManager.resetProgress();
			}

			if ("com.quavivex.android.greader.buffer".equals(action)) {
				// 当前缓冲的位置
				int curBuffer = intent.getIntExtra(BUFFER_PROGRESS, 0);
				mAudioSeekBarManager.setBufferProgress(curBuffer);
			}
		}

	}

	/**
	 * Start failures and load failures both hide the loading view and return false.
	 */
	@Override
	public boolean onStartFail(String taskId, String failMess, Object... loadParams) {
		hideLoadView();
		return false;
	}

	@Override
	public boolean onPreLoad(String taskId, Object... loadParams) {
		return false;
	}

	@Override
	public boolean onFail(Exception exception, String taskId, Object... loadParams) {
		hideLoadView();
		return false;
	}

	/**
	 * Routes each result by comparing taskId with each request's id. An unsuccessful result
	 * returns false at once and leaves the loading view as it is.
	 */
	@Override
	public boolean onPostLoad(Object result, String taskId, boolean isSuccess, boolean isLast,
			Object... loadParams) {
		if(!isSuccess){
			return false;
		}
		if(taskId.equals(mAudioInfoModel.getTaskId())){
			hideLoadView();
			mAudioBookInfo=(AudioBookInfo)result;
			if(mAudioBookInfo!=null){
				setViewData(mAudioBookInfo);
			}
			return true;
		}else if(taskId.equals(mChepterInfoModel.getTaskId())){
			// The fetched chapters become the service playlist and index 0 plays at once. A worker
			// thread then writes each chapter to the chapter database.
			if(result!=null){
				audioList = (List<AudioChepterInfo>) result;
				if(AudioServiceManager.getInstance(_this)!=null){
					AudioServiceManager.getInstance(_this).setPlaylist(audioList, mAudioBookInfo);
				}
				AudioServiceManager.getInstance(_this).playChapter(0);
				ThreadFactory.createTerminableThread(new Runnable() {
					@Override
					public void run() {
						LoadAudioUrl(audioList);
					}
				}).start();
			}
			return true;
		}else if(taskId.equals(mRelatedListModel.getTaskId())){
			if(result!=null){
				// Related items are appended to the adapter, so results from several loads add up.
				ArrayList<ObjectHotItem> listItem = (ArrayList<ObjectHotItem>) result;
				if (listItem.size()>0){
					relate_recommend_ll.setVisibility(View.VISIBLE);
					mRelatedListAdapter.addItems(listItem);
					mRelatedListAdapter.notifyDataSetChanged();
				}else {
					relate_recommend_ll.setVisibility(View.GONE);
				}
			}
			return true;
		}else if(taskId.equals(mDeleteCollectModel.getTaskId())){
			// 取消音频收藏的操作。
			OperationResult2 resultInfo = (OperationResult2) result;
			if (resultInfo != null) {
				// 将收藏ID设为不可用
				if (resultInfo.isResultPositive()) {
					collectNum_tv.setSelected(false);
					mAudioBookInfo.setCollectStatus(0);
					// The count is set directly here, so a count of 0 shows as "0" rather than the
					// empty text setViewData uses.
					mAudioBookInfo.setCollectNum(mAudioBookInfo.getCollectNum() - 1);
					collectNum_tv.setText(String.valueOf(mAudioBookInfo.getCollectNum()));
					CollectionAnimHelper.playCollectAnimation(this,2,mCollectAnim);

					EventTracker.getInstance().trackEventWithValue(
							"COLLECTION", -1,
							new String[]{"USERID_CANCEL",
							AccountManager.getInstance().getCurrentUserId(),
							"RESOURCE_ID_CANCEL", mAudioId,
							"RESOURCE_NAME_CANCEL",
							mAudioBookInfo.getTitle()});

					// 有声书木瓜分取消收藏
					uploadCollectScore(mAudioId, 4, "WAY_COLLECTION", "sub");
				}
			}
			return false;
		}
		else if(taskId.equals(mSaveCollectModel.getTaskId())){
			OperationResult2 resultInfo = (OperationResult2) result;
			if (resultInfo != null) {
				// 有收藏ID值
				if (resultInfo.isIdPositive()) {
					collectNum_tv.setSelected(true);
					mAudioBookInfo.setCollectStatus(1);
					mAudioBookInfo.setCollectId(resultInfo.getId());
					mAudioBookInfo.setCollectNum(mAudioBookInfo.getCollectNum() + 1);
					collectNum_tv.setText(String.valueOf(mAudioBookInfo.getCollectNum()));
					CollectionAnimHelper.playCollectAnimation(this,1,mCollectAnim);

					EventTracker.getInstance().trackEventWithValue(
							"COLLECTION", 1,
							new String[]{"USERID",
							AccountManager.getInstance().getCurrentUserId(),
							"RESOURCE_ID", mAudioId,
							"RESOURCE_NAME",
							mAudioBookInfo.getTitle()});

					// 有声书收藏木瓜分添加
					uploadCollectScore(mAudioId, 4, "WAY_COLLECTION", "add");
				}
			}
			return false;
		}
		return false;
	}

	@Override
	public boolean onProgress(String taskId, long current, long count, boolean isUpdateUI,
			Object... arg3) {
		return false;
	}

	/**
	 * 食用木瓜分
	 * 
	 * @param contentId
	 * @param objType
	 * @param consume
	 * @param method
	 *            加入或减去
	 */
	private void uploadCollectScore(String contentId, int objType, String consume, String method) {
		// Submits a score record for the current user with type 2, the given way and method ("add"
		// or "sub") and the current time in milliseconds.
		ScoreManager.getInstance().submitRecord(
				AccountManager.getInstance().getCurrentUserId(),objType,
				consume,contentId, 2,method, System.currentTimeMillis(),true);
	}
	
	  /**
	   * Runs on the worker thread started in onPostLoad and saves each chapter of the list in
	   * order.
	   */
	  private void LoadAudioUrl(List<AudioChepterInfo> audioRequestList) {
	      for (int i = 0; i < audioRequestList.size(); i++) {
	    	  createAudioAldum(audioRequestList.get(i),mAudioId);
	         }
	    }
	  /**
	   * Converts the chapter into its database form keyed by the audio id and saves or updates it.
	   */
	  private void createAudioAldum(AudioChepterInfo audioRequest,String mAudioId){
			DBAudioChapterInfo dbInfo =DBAudioChapterInfo.getStruct(audioRequest, mAudioId);
			// 存储
			AudioBookChapterDBHelper.getInstance().saveOrUpdateChapterInfo(dbInfo);
	  }
		/**
		 * 播放章节
		 * 
		 * @param chatperId
		 */
	private void playByChapterId(String chatperId) {
			for (int i = 0; i < audioList.size(); i++) {
				if(chatperId.equals(audioList.get(i).getChapterAllIndex())){
					// 播放这个章节
					AudioServiceManager.getInstance(_this).setPlaylist(audioList,mAudioBookInfo);
					AudioServiceManager.getInstance(_this).playChapter(i);
				}
			}


		}
}
