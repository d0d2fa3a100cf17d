/*
 * Lists the audio chapters of one book, shows each chapter's download state, and starts or
 * restarts downloads through the shared DownloadManager. Tapping a row's download button uses the
 * chapter's stored audio URL when it has one. Otherwise it shows the loading view and asks the
 * SDK's "getdownloadurl" action for a URL. The SDK result is written to the chapter and its
 * database row, then posted to playHandler, which hides the loading view and starts the download.
 * Each row's ViewHolder registers itself, through a weak reference, as the user tag on its
 * download's callback, so progress callbacks can find the row that is showing that download.
 */
package com.quavivex.android.greader.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavivex.android.greader.R;
import com.quavivex.android.greader.account.AccountManager;
import com.quavivex.android.greader.download.DownloadCallback;
import com.quavivex.android.greader.lib.utils.LogUtil;
import com.quavivex.android.greader.lib.utils.StringUtil;
import com.quavivex.android.greader.manager.download.DownloadManager;
import com.quavivex.android.greader.manager.download.DownloadService;
import com.quavivex.android.greader.net.response.AudioChepterInfo;
import com.quavivex.android.greader.storage.dbase.AudioBookChapterDBHelper;
import com.quavivex.android.greader.storage.dbase.DBAudioChapterInfo;
import com.quavivex.android.greader.storage.dbase.DownloadInfo;
import com.quavivex.android.greader.ui.base.BaseActivity;
import com.quavivex.android.greader.utils.AudioBookUtil;
import com.quavivex.android.greader.utils.RequestSigner;
import com.quavivex.android.greader.utils.ToastUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.talletia.woreader.SDKApi;
import com.quavivex.android.greader.net.RequestConfig2;
import com.talletia.woreader.constant.NetConfiguration;
import com.talletia.woreader.net.RequestDelegate;
import com.talletia.woreader.net.response.GetDownloadUrlRes;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

public class AudioDownloadAdapter extends BaseAdapter {

	Context context;
	/**
	 * Cast from the constructor's context, so the adapter can only be built from a BaseActivity;
	 * any other Context throws ClassCastException here.
	 */
	private BaseActivity activity;
	private Handler playHandler;
	private ArrayList<AudioChepterInfo> chapters;
	private DownloadManager downloadManager;
	/**
	 * Book metadata that every startDownload call in this class passes through unchanged, together
	 * with price and discount.
	 */
	private String bookName, bookId, bookPic, bookAuthor, bookType;
	private Double price, discount;
	/**
	 * "what" code playHandler treats as success, with the chapter carried in obj; the failure path
	 * sends what 0 with no obj.
	 */
	public final static int MSG_SUCCESS = 1;
	public final static int STATE_PENDING=2;
	public final static int STATE_ACTIVE=3;

	public AudioDownloadAdapter(Context context, String bookName,String bookId, String bookPic, String bookAuthor,String bookType,Double price,Double discount) {
		this.context = context;
		this.activity=(BaseActivity)context;
		this.bookName=bookName;
		this.bookId = bookId;
		this.bookPic=bookPic;
		this.bookAuthor=bookAuthor;
		this.bookType=bookType;
		this.price=price;
		this.discount=discount;
		chapters = new ArrayList<AudioChepterInfo>();
		// The manager is fetched with the application context, so it does not hold this activity.
		downloadManager = DownloadService.getDownloadManager(context.getApplicationContext());
		//用户获取播放地址的Handler
		playHandler = new Handler() {
			public void handleMessage(Message msg) {
				activity.hideLoadView();
				if (msg.what == MSG_SUCCESS) {
					AudioChepterInfo chapter = (AudioChepterInfo) msg.obj;
					downloadChapter(chapter);
				}else if(msg.what==0){
					ToastUtil.showLongToast(context, "播放地址无效");
				}
			}
		};

	}

	/**
	 * Starts a download for a chapter whose audio URL is already known, then calls
	 * notifyDataSetChanged so visible rows query the manager again and show the new record.
	 */
	private void downloadChapter(AudioChepterInfo chapter) {
		DownloadCallback downloadCallback = new DownloadCallback();
		downloadManager.startDownload(chapter.getAudioUrl64(),bookId, bookName,
				                              chapter.getChapterAllIndex(), chapter.getChapterTitle(), AccountManager.getInstance().getCurrentUserId(),
				                              bookAuthor,bookType,price,discount,chapter.getChapterSeNo() ,downloadCallback);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// The conditional always yields chapters.size(), since an empty list already gives 0.
		return chapters.size() > 0 ? chapters.size() : 0;
	}

	public AudioChepterInfo getChapter(int position) {
		// Only the upper bound is checked; a negative position still reaches ArrayList.get and
		// throws.
		return position < getCount() ? chapters.get(position) : null;
	}

	@Override
	public Object getItem(int position) {
		return getChapter(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Appends without notifying; the caller must call notifyDataSetChanged for the list to redraw.
	 */
	public void addChapters(ArrayList<AudioChepterInfo> chapters) {
		this.chapters.addAll(chapters);
	}

	public void clear() {
		this.chapters.clear();
	}

	/**
	 * A chapter with no download record is started only if it already has a URL; this method never
	 * fetches a missing URL. A record in CANCELLED or FAILURE is deleted and started again;
	 * records in any other state are left as they are.
	 */
	public void restartFailedDownloads() {
		for (AudioChepterInfo chapter : chapters) {
			DownloadInfo download = downloadManager.findEpubDownload(bookId, chapter.getChapterAllIndex());
			if (download == null) {
			    //开始下载进度界面更新的回调函数	
				if(chapter.getAudioUrl64()!=null){
					DownloadCallback downloadCallback = new DownloadCallback();
					downloadManager.startDownload(chapter.getAudioUrl64(),bookId, bookName,
							chapter.getChapterAllIndex(), chapter.getChapterTitle(), AccountManager.getInstance().getCurrentUserId(),
							bookAuthor,bookType,price,discount,chapter.getChapterSeNo() ,downloadCallback);
				}
				continue;
			}
			// The stored state string must be an exact HttpHandler.State name, otherwise valueOf
			// throws IllegalArgumentException.
			HttpHandler.State state = HttpHandler.State.valueOf(download.getStates());
			switch (state) {
			case CANCELLED:
			case FAILURE:
				// The old record is removed before the new startDownload, so a chapter is not left
				// with both the failed entry and the new one.
				downloadManager.deleteDownload(download);
				if(chapter.getAudioUrl64()!=null){
					DownloadCallback downloadCallback = new DownloadCallback();
					downloadManager.startDownload(chapter.getAudioUrl64(),bookId, bookName,
							chapter.getChapterAllIndex(), chapter.getChapterTitle(), AccountManager.getInstance().getCurrentUserId(),
							bookAuthor,bookType,price,discount,chapter.getChapterSeNo() ,downloadCallback);
				}
				break;
			default:
				break;
			}
		}
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A freshly inflated row gets a holder built with its chapter and refreshed once. A
		// recycled row keeps its holder, and bind swaps in the new chapter, so each visible holder
		// follows whichever chapter it shows now.
		ViewHolder holder = null;
		AudioChepterInfo chapter = getChapter(position);
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.audio_download_item_layout, parent, false);
			holder = new ViewHolder(chapter);
			// Fills the @ViewInject fields and wires the @OnClick handler; it must run before
			// refreshStatus, which writes to those views.
			ViewUtils.inject(holder, convertView);
			convertView.setTag(holder);
			holder.refreshStatus();
		} else {
			holder = (ViewHolder) convertView.getTag();
			holder.bind(chapter);
		}
		return convertView;
	}
	
	/**
	 * Requests a download URL for one chapter. Success with at least one message entry stores the
	 * first URL and posts MSG_SUCCESS. Failure, or an empty message list, posts what 0, so the
	 * loading view shown by onDownloadClick is hidden on both paths.
	 */
	private void fetchDownloadUrl(final AudioChepterInfo chapter){
		SDKApi.instance().initRspSDK("YOUR_CLIENT_ID", "1");
		// Assigns a static field of the SDK's configuration, so the host applies to SDK requests
		// in general, not only to this one.
		NetConfiguration.HOST_PORT=RequestConfig2.operatorHost();
        String cntindex=chapter.getCntIndex()+"";//节目id
		
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("source", "3");
		map.put("userid", "0");
		map.put("token", "0");
		map.put("cntindex", cntindex);
		map.put("chapterallindex", chapter.getChapterAllIndex());
		map.put("type", "1");
		map.put("productpkgindex","0");
		// Timestamp and passcode both come from RequestSigner and are read one after the other,
		// immediately before the request is sent.
		map.put("timestamp",RequestSigner.getInstance().getTimestamp());
		map.put("passcode",RequestSigner.getInstance().getSign());
		map.put("clientid", "YOUR_CLIENT_ID");
		map.put("keyvserion", "1");
		SDKApi.instance().doAction("getdownloadurl", map, new RequestDelegate() {
			
			@Override
			public void requestFinished(Object data) {
				// Only the first message entry is read; an empty list is reported as a failure.
				if (((GetDownloadUrlRes)data).getMessage().isEmpty()) {
					requestFailed(null);
					return;
				}
				LogUtil.v("AudioDownloadAdapter", "url2=====:"+((GetDownloadUrlRes)data).getMessage().get(0).getDownloadurl());
				chapter.setAudioUrl64(((GetDownloadUrlRes)data).getMessage().get(0).getDownloadurl());
				// The URL is kept on the in-memory chapter, so a later click skips the fetch, and
				// is also saved to the chapter's database row.
				updateChapterUrl(chapter.getAudioUrl64(),chapter.getChapterAllIndex());
				Message msg = new Message();
				msg.what=MSG_SUCCESS;
				msg.obj=chapter;
				playHandler.sendMessage(msg);
			}
			
			@Override
			public void requestFailed(String msg) {
				Message message = new Message();
				message.what=0;
				playHandler.sendMessage(message);
			}
		});
	}
	
	/**
	 * Expects a stored row for this book and chapter index; if getChapterInfoById returns null,
	 * the setter call throws.
	 */
	private void updateChapterUrl(String url,String chapterIndex){
		DBAudioChapterInfo chapterInfo = AudioBookChapterDBHelper.getInstance().getChapterInfoById(bookId, chapterIndex);
		chapterInfo.setAudioUrl64(url);
		AudioBookChapterDBHelper.getInstance().saveOrUpdateChapterInfo(chapterInfo);
	}

	/**
	 * Holds one row's injected views and the chapter that row currently shows; the chapter changes
	 * whenever getView recycles the row.
	 */
	public class ViewHolder {
		@ViewInject(R.id.item_status_iv)
		ImageView statusIcon;
		
		@ViewInject(value = R.id.item_chapter_name,typeface=com.lidroid.xutils.util.TypeFaceEnum.HANYIQUANTANG)
		TextView chapterNameTv;
		
		@ViewInject(value = R.id.item_chapter_lenth,typeface=com.lidroid.xutils.util.TypeFaceEnum.HANYIQUANTANG)
		TextView chapterLengthTv;
		
		@ViewInject(value = R.id.item_status_tv,typeface=com.lidroid.xutils.util.TypeFaceEnum.HANYIQUANTANG)
		TextView statusTv;

		private AudioChepterInfo chapter;

		public ViewHolder(AudioChepterInfo chapter) {
			this.chapter = chapter;
		}

		@OnClick(R.id.item_download_btn)
		public void onDownloadClick(View v) {
			// Any existing record for this chapter is deleted first, so each click starts over
			// from scratch, whatever state that record was in.
			DownloadInfo download=downloadManager.findEpubDownload(bookId, chapter.getChapterAllIndex());
			if (download!=null) {
				//删除原有的下载
				downloadManager.deleteDownload(download);
			}
			if(StringUtil.isEmpty(chapter.getAudioUrl64())){
				activity.showLoadView();
				fetchDownloadUrl(chapter);
			}else{
				DownloadCallback downloadCallback = new DownloadCallback();
				//开始下载
				downloadManager.startDownload(chapter.getAudioUrl64(),bookId, bookName,
						                               chapter.getChapterAllIndex(), chapter.getChapterTitle(), AccountManager.getInstance().getCurrentUserId(),
						                               bookAuthor,bookType,price,discount,chapter.getChapterSeNo() ,downloadCallback);
				refreshStatus();
			}
		}

		public void bind(AudioChepterInfo chapter) {
			this.chapter = chapter;
			refreshStatus();
		}

		/**
		 * Links the row to its download's callback, installing a DownloadCallback if none is set
		 * yet, and stores a WeakReference to this holder so the callback does not keep the row
		 * alive. It then renders the title, duration and state of the current chapter.
		 */
		public void refreshStatus() {
			DownloadInfo download = downloadManager.findEpubDownload(bookId, chapter.getChapterAllIndex());
			if (download != null) {
				HttpHandler<File> handler = download.getHandler();
				if (handler != null) {
					RequestCallBack<File> callBack = handler.getRequestCallBack();
					if (callBack instanceof DownloadManager.DownloadCallBack) {
						DownloadManager.DownloadCallBack dcb = (DownloadManager.DownloadCallBack) callBack;
						if (dcb.getCallback() == null) {
							dcb.setCallback(new DownloadCallback());
						}
					}
					callBack.setUserTag(new WeakReference<ViewHolder>(this));
				}

			}
			// Titles may hold a name and a duration separated by the literal "$#". For example,
			// "Intro$#300" splits into the name "Intro" and the duration "300", which
			// AudioBookUtil.formatDuration turns into display text.
			String[] array = chapter.getChapterTitle().split("\\$\\#");
			// split never returns null; only exactly two parts count, so a title such as "A$#B$#C"
			// (three parts) is shown whole with the duration hidden.
			if(array!=null&&array.length==2){
				chapterNameTv.setText(array[0]);
				chapterLengthTv.setText(AudioBookUtil.formatDuration(array[1]));
				chapterLengthTv.setVisibility(View.VISIBLE);
				chapterNameTv.setTextAppearance(context, R.style.Font38_2f3233);
				chapterNameTv.setTypeface(activity.getHanyiFont());
			}else{
				chapterNameTv.setText(chapter.getChapterTitle());
				chapterLengthTv.setVisibility(View.INVISIBLE);
				chapterNameTv.setTextAppearance(context, R.style.Font38_2f3233);
				chapterNameTv.setTypeface(activity.getHanyiFont());
			}
			// A record id of -1 greys the title and hides the icon, the duration and the status
			// text, whatever download record exists.
			if(chapter.getRecordId()==-1){
				statusIcon.setVisibility(View.INVISIBLE);
				chapterLengthTv.setVisibility(View.INVISIBLE);
				chapterNameTv.setTextAppearance(context, R.style.Font38_acaaaa);
				chapterNameTv.setTypeface(activity.getHanyiFont());
				statusTv.setVisibility(View.GONE);
			}else if (download == null) {
				statusIcon.setVisibility(View.VISIBLE);
				statusTv.setVisibility(View.GONE);
			} else {
				statusTv.setVisibility(View.VISIBLE);
				statusIcon.setVisibility(View.GONE);
				HttpHandler.State state = HttpHandler.State.valueOf(download.getStates());
				// CANCELLED is drawn like an active download, as a percentage.
				switch (state) {
				case CANCELLED:
				case WAITING:
				case STARTED:
				case LOADING:
					statusTv.setVisibility(View.VISIBLE);
					statusTv.setTextAppearance(context, R.style.Font28_a8b075);
					int percent = 0;
					// The zero-length guard avoids dividing by zero. Multiplying before dividing
					// keeps integer precision: progress 512 of 2048 gives 51200 / 2048 = 25, shown
					// as "25%".
					if (download.getFileLength() > 0) {
						percent = (int) (download.getProgress() * 100 / download.getFileLength());
					}
					statusTv.setVisibility(View.VISIBLE);
					statusTv.setText(String.valueOf(percent)+"%");
					break;
				// A failed download shows the icon again, as if no download existed.
				case FAILURE:
					statusIcon.setVisibility(View.VISIBLE);
					statusTv.setVisibility(View.GONE);
					break;
				// The text "已下载" means downloaded; it replaces the percentage once the download
				// has finished.
				case SUCCESS:
					statusTv.setText("已下载");
					statusTv.setTextAppearance(context, R.style.Font38_acaaaa);
					break;
				default:
					break;
				}
				statusTv.setTypeface(activity.getHanyiFont());
			}

		}
	}

}
