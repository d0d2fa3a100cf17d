/*
 * Shows the downloadable chapter list of one audio book and requests a download address for each
 * chapter. onCreate reads the book details from the launching intent, shows the loading view and
 * starts an AudioChapterRequest keyed by the outside id. onPostLoad receives the chapter list,
 * builds the adapter, fills the list view and passes a copy of the list to LoadAudioUrl, which
 * sends one getdownloadurl call per chapter and hides the loading view when the last chapter's
 * reply or failure arrives. tempList holds the chapter list that the sort toggle re-sorts by
 * chapter sequence number before refilling the adapter.
 */
package com.quavivex.android.greader.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.quavivex.android.greader.R;
import com.quavivex.android.greader.adapter.AudioDownloadAdapter;
import com.quavivex.android.greader.http.task.HttpRequestTask;
import com.quavivex.android.greader.manager.download.DownloadManager;
import com.quavivex.android.greader.manager.download.DownloadService;
import com.quavivex.android.greader.net.response.AudioChepterInfo;
import com.quavivex.android.greader.request.AudioChapterRequest;
import com.quavivex.android.greader.storage.dbase.AudioBookChapterDBHelper;
import com.quavivex.android.greader.storage.dbase.DBAudioChapterInfo;
import com.quavivex.android.greader.ui.base.BaseActivity;
import com.quavivex.android.greader.utils.RequestSigner;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.util.TypeFaceEnum;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.talletia.woreader.SDKApi;
import com.quavivex.android.greader.net.RequestConfig2;
import com.talletia.woreader.constant.NetConfiguration;
import com.talletia.woreader.net.RequestDelegate;
import com.talletia.woreader.net.response.GetDownloadUrlRes;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

public class AudioDownloadActivity extends BaseActivity implements HttpRequestTask.LoadListener {
	/**
	 * Extra keys written by open(); onCreate reads back the title, id, outside id, introduction,
	 * author and both star levels under the same keys.
	 */
	public static final String AUDIO_LIST = "AUDIO_LIST";
	public static final String AUDIO_TITLE = "AUDIO_TITLE";
	public static final String AUDIO_ID = "AUDIO_ID";
	public static final String AUDIO_OUTSIDEID = "AUDIO_OUTSIDEID";
	public static final String AUDIO_INTRODUCR = "AUDIO_INTRODUCR";
	public static final String AUDIO_AUTHERNMAE = "AUDIO_AUTHERNMAE";
	public static final String AUDIO_STARLEVEL = "AUDIO_STARLEVEL";
	public static final String AUDIO_MANUALSTARLEVEL = "AUDIO_MANUALSTARLEVEL";

	@ViewInject(R.id.audio_download_lv) private ListView audio_download_lv;
	@ViewInject(typeface = TypeFaceEnum.HANYIQUANTANG, value = R.id.btn_load_all) private Button btn_load_all;
	@ViewInject(typeface = TypeFaceEnum.HANYIQUANTANG, value = R.id.btn_goto_mineload) private Button btn_goto_mineload;

	private AudioDownloadAdapter mAdapter;
	private String audioTitle, audioId, outsideId, introduce, autherName;

	/**
	 * Sort direction used by reSortList; onPostLoad resets it to true each time a new list is
	 * shown.
	 */
	private boolean isAsc;
	/**
	 * Filled from getDoubleExtra with a default of 0.0, so neither is null after onCreate.
	 */
	private Double starlevel,manualStarLevel;
	private AudioChapterRequest mChepterInfoModel;
	/**
	 * The chapter list from the request. reSortList sorts it in place and refills the adapter from
	 * it, so its order is the order the list shows.
	 */
	ArrayList<AudioChepterInfo> tempList;
	/**
	 * Only assigned in onDestroy.
	 */
	private DownloadManager downloadManager;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Binds the @ViewInject fields and @OnClick handlers; it must run before any of those
		// fields is touched.
		ViewUtils.inject(this);
		audioTitle = getIntent().getStringExtra(AUDIO_TITLE);
		audioId = getIntent().getStringExtra(AUDIO_ID);
		introduce = getIntent().getStringExtra(AUDIO_INTRODUCR);
		autherName = getIntent().getStringExtra(AUDIO_AUTHERNMAE);
		starlevel = getIntent().getDoubleExtra(AUDIO_STARLEVEL, 0.0);
		manualStarLevel = getIntent().getDoubleExtra(AUDIO_MANUALSTARLEVEL, 0.0);
		mChepterInfoModel = new AudioChapterRequest();
		mChepterInfoModel.addCallback(this);
		// The title extra must be present, because length() is called on it directly. A
		// 15-character title shows its first 12 characters followed by "...".
		if(audioTitle.length()>12){
			setLeftText(audioTitle.substring(0, 12)+"...");
		}else{
			setLeftText(audioTitle);
		}
		outsideId = getIntent().getStringExtra(AUDIO_OUTSIDEID);
		setRightButtonEnabled(true);
		setRightButton(getString(R.string.title_sort), R.drawable.icon_order_asc);
		mFloatBallIV.setVisibility(View.GONE);

		// The loading view stays up until onFail, an empty or null result in onPostLoad, or the
		// last download-address reply hides it.
		showLoadView();
		mChepterInfoModel.start(outsideId);
	}

	@Override
	protected View newContentView(Bundle savedInstanceState) {
		return LayoutInflater.from(this).inflate(R.layout.audio_download_layout, null);
	}

	@Override
	protected void onResume() {
		// The adapter is null until a chapter list has loaded; after that, rows are redrawn from
		// the adapter's current state on every return to this screen.
		if(mAdapter!=null){
			mAdapter.notifyDataSetChanged();
		}
		super.onResume();
	}

	public static void open(Activity activity,List<AudioChepterInfo> list,String audioTitle,String audioId, String outsideId, String introduce,
			String autherName, Double starlevel,Double manualStarLevel) {
		Intent intent = new Intent(activity,AudioDownloadActivity.class);
		// The cast requires the caller to pass an ArrayList of Parcelable elements; any other List
		// implementation throws ClassCastException here.
		intent.putParcelableArrayListExtra(AUDIO_LIST, (ArrayList<? extends Parcelable>) list);
		intent.putExtra(AUDIO_TITLE, audioTitle);
		intent.putExtra(AUDIO_ID, audioId);
		intent.putExtra(AUDIO_OUTSIDEID, outsideId);
		intent.putExtra(AUDIO_INTRODUCR, introduce);
		intent.putExtra(AUDIO_AUTHERNMAE, autherName);
		intent.putExtra(AUDIO_STARLEVEL, starlevel);
		intent.putExtra(AUDIO_MANUALSTARLEVEL, manualStarLevel);
		activity.startActivity(intent);
	}
	/**为每个章节请求下载地址，最后一个章节返回后隐藏加载视图*/
	private void LoadAudioUrl(final List<AudioChepterInfo> chapters){
		// Each iteration fires an asynchronous request without waiting, so replies can arrive in
		// any order.
		for (int index = 0; index<chapters.size(); index++) {
			final AudioChepterInfo chapter = chapters.get(index);
			// SDK initialisation and the host are set again before every doAction call.
			SDKApi.instance().initRspSDK("YOUR_CLIENT_ID", "1");
			NetConfiguration.HOST_PORT = RequestConfig2.operatorHost();
			// The chapter's content index is turned into a string by concatenation.
			String cntindex = chapter.getCntIndex()+"";
			HashMap<String, String> param = new HashMap<String, String>();
			param.put("source", "3");
			param.put("userid", "0");
			param.put("token", "0");
			param.put("cntindex", cntindex);
			param.put("chapterallindex", chapter.getChapterAllIndex());
			param.put("type", "1");
			param.put("productpkgindex", "0");
			// The timestamp and passcode are taken from the RequestSigner singleton separately for
			// each chapter's request.
			String timeSp = RequestSigner.getInstance().getTimestamp();
			param.put("timestamp", timeSp);
			String passcoted = RequestSigner.getInstance().getSign();
			param.put("passcode", passcoted);
			param.put("clientid", "YOUR_CLIENT_ID");
			param.put("keyvserion", "1");
			// The delegate captures the final chapter and the chapters list. hideLoadView is
			// posted through runOnUiThread so it runs on the UI thread whichever thread delivers
			// the callback.
			SDKApi.instance().doAction("getdownloadurl", param,new RequestDelegate() {
				@Override
				public void requestFinished(Object response) {
					// Stores the first message's downloadurl on the chapter object. These are the
					// same objects that tempList holds, because the list passed in is a new
					// ArrayList of the same references.
					chapter.setAudioUrl64(((GetDownloadUrlRes)response).getMessage().get(0).getDownloadurl());
					// Completion is judged by chapterAllIndex equality with the last list element.
					// For chapters A, B, C, only C's reply hides the loading view.
					if(chapter.getChapterAllIndex().equals(chapters.get(chapters.size()-1).getChapterAllIndex()))
					{
						_this.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								hideLoadView();
							}
						});
					}
				}

				@Override
				public void requestFailed(String errorDes) {
					// A failure stores nothing, but the last chapter still hides the loading view,
					// so the screen is not left blocked.
					if(chapter.getChapterAllIndex().equals(chapters.get(chapters.size()-1).getChapterAllIndex()))
					{
						_this.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								hideLoadView();
							}
						});
					}
				}
			});
		}
	}
	/**
	 * Looks up the stored row by outside id and chapterAllIndex, builds a new one from info when
	 * none exists, and saves it in either case, so repeated calls update the same chapter.
	 */
	private void createAudioAldum(AudioChepterInfo info,String outSideId){
		DBAudioChapterInfo audioChepterInfo = AudioBookChapterDBHelper.getInstance().getChapterInfoById(outSideId, info.getChapterAllIndex());
		if (audioChepterInfo == null) {
			audioChepterInfo = DBAudioChapterInfo.getStruct(info, outSideId);
		}
		AudioBookChapterDBHelper.getInstance().saveOrUpdateChapterInfo(audioChepterInfo);
	}

	@Override
	public void onRightBtnClick() {
		// Flips the direction and swaps the icon. The list is re-sorted only once both the data
		// and the adapter exist.
		if (isAsc) {
			isAsc = false;
			setRightButton(getString(R.string.title_sort), R.drawable.icon_order_desc);
		} else {
			isAsc = true;
			setRightButton(getString(R.string.title_sort), R.drawable.icon_order_asc);
		}
		if (tempList != null && mAdapter != null) {
			reSortList(isAsc);
		}
	}

	/** 根据是否升序重新排序 */
	private void reSortList(boolean isAsc) {
		// Sorts tempList in place by chapterSeNo, then empties the adapter and refills it from the
		// re-sorted list.
		if (isAsc) {
			AscendingComparator c = new AscendingComparator();
			Collections.sort(tempList, c);
		} else {
			DescendingComparator cc = new DescendingComparator();
			Collections.sort(tempList, cc);
		}
		mAdapter.clear();
		mAdapter.addChapters(tempList);
		mAdapter.notifyDataSetChanged();
	}

	@OnClick(value = R.id.btn_load_all)
	public void loadAllOnClick(View view){
		// Before a chapter list has loaded, the adapter is null and this button does nothing.
		if(mAdapter!=null){
			mAdapter.restartFailedDownloads();
		}
	}
	@OnClick(value = R.id.btn_goto_mineload)
	public void gotoMineLoadOnClick(View view){
		MineDownloadActivity.open(_this);
	}
	@Override
	protected void onDestroy() {
		if(mAdapter!=null){
			// States are saved only when an adapter was built, that is, when a non-empty chapter
			// list was shown. The manager is fetched through the application context.
			downloadManager = DownloadService.getDownloadManager(_this.getApplicationContext());
			if(downloadManager!=null){
				downloadManager.saveAllStates();
			}
		}
		super.onDestroy();
	}
	@Override
	public boolean onStartFail(String msg, String taskId, Object... params) {
		return false;
	}
	@Override
	public boolean onPreLoad(String taskId, Object... params) {
		return false;
	}
	@Override
	public boolean onFail(Exception e, String taskId, Object... params) {
		// Hides the loading view for any failing task, whatever its id.
		hideLoadView();
		return false;
	}
	@Override
	public boolean onPostLoad(Object ret, String taskId, boolean isCache, boolean isUpdate, Object... params) {
		// Stays false for other task ids, so those results are reported as unhandled.
		boolean of = false;
		if (taskId.equals(mChepterInfoModel.getTaskId())) {
			if (ret != null) {
				// Unchecked cast: the request's result must be an ArrayList of AudioChepterInfo.
				tempList = (ArrayList<AudioChepterInfo>)ret;
				if(tempList !=null && tempList.size() > 0){
					// A fresh adapter is built for each successful load, and isAsc is reset to
					// match.
					mAdapter = new AudioDownloadAdapter(this, audioTitle, audioId, outsideId, introduce, autherName, starlevel, manualStarLevel);
					audio_download_lv.setAdapter(mAdapter);
					isAsc = true;
					mAdapter.addChapters(tempList);
					mAdapter.notifyDataSetChanged();
					// A copy is passed so that reSortList reordering tempList cannot change which
					// element LoadAudioUrl treats as last. If [1,2,3] is flipped to [3,2,1] while
					// replies are pending, the copy still ends with 3.
					LoadAudioUrl(new ArrayList<AudioChepterInfo>(tempList));
				} else {
					// An empty list builds no adapter, so the sort toggle, the load-all button and
					// the state save in onDestroy all stay inert.
					hideLoadView();
				}
			} else {
				hideLoadView();
			}
			of = true;
		}
		return of;
	}
	@Override
	public boolean onProgress(String taskId, long p1, long p2, boolean isDone, Object... params) {
		return false;
	}

	/** 音频章节排序 升序 */
	class AscendingComparator implements Comparator {
		public int compare(Object o1, Object o2) {
			AudioChepterInfo info1 = (AudioChepterInfo) o1;
			AudioChepterInfo info2 = (AudioChepterInfo) o2;
			return compareAscending(info1, info2);
		}

		public int compareAscending(AudioChepterInfo info1,
				AudioChepterInfo info2) {
			// compareTo is called on info1's chapterSeNo, so that value must be non-null.
			return (info1.getChapterSeNo()).compareTo(info2.getChapterSeNo());
		}
	}

	/** 音频章节排序 降序 */
	class DescendingComparator implements Comparator {
		public int compare(Object o1, Object o2) {
			AudioChepterInfo info1 = (AudioChepterInfo) o1;
			AudioChepterInfo info2 = (AudioChepterInfo) o2;
			return compareDescending(info1, info2);
		}

		public int compareDescending(AudioChepterInfo info1, AudioChepterInfo info2) {
			// The arguments are swapped to reverse the order: for 1 and 2 this computes
			// 2.compareTo(1), which is greater than 0, so 2 sorts first.
			return (info2.getChapterSeNo()).compareTo(info1.getChapterSeNo());
		}
	}
}
