/*
 * Backs the list of downloads still in progress, one row per DownloadInfo, with a progress bar, a
 * size text, a status button and a delete button. All actions go through the shared
 * DownloadManager. The status button pauses, resumes or retries according to the item's state and
 * always reports onChanged. Delete asks for confirmation first and then calls removeItem. A row
 * drawn in the SUCCESS state removes itself from the list on the main thread. getView sets a weak
 * reference to the row's holder as the user tag of the item's active request callback. setListener
 * must be called before any removal, status click or finished row, since those call the listener
 * directly.
 */
package com.quavivex.android.greader.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quavivex.android.greader.R;
import com.quavivex.android.greader.account.AccountManager;
import com.quavivex.android.greader.download.DownloadCallback;
import com.quavivex.android.greader.lib.utils.FileUtil;
import com.quavivex.android.greader.lib.utils.LogUtil;
import com.quavivex.android.greader.manager.download.DownloadManager;
import com.quavivex.android.greader.manager.download.DownloadService;
import com.quavivex.android.greader.storage.dbase.DownloadInfo;
import com.quavivex.android.greader.utils.AppUtil;
import com.quavivex.android.greader.utils.DialogUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.util.TypeFaceEnum;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;

public class MineLoadingAdapter extends BaseAdapter{

	Context context;
	private ArrayList<DownloadInfo> items;
	//管理下载
	private DownloadManager downloadManager;
	private boolean selectMode = false; 
	/**
	 * Used without a null check by removeItem, removeAll, onStatusClick and the SUCCESS branch of
	 * refreshViews.
	 */
	private LoadingListener listener;
	
	public MineLoadingAdapter (Context context) {
		this.context = context;
		this.items = new ArrayList<DownloadInfo>();
		downloadManager = DownloadService.getDownloadManager(
				context.getApplicationContext());
	}

	@Override
	public int getCount() {
		return items.size() > 0 ? items.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return getDownloadInfo(position);
	}

	public DownloadInfo getDownloadInfo(int position){
		return position < getCount() ? items.get(position) : null;
	}
	
	@Override
	public long getItemId(int position) {
		return position;
	}
	
	public void addItems(ArrayList<DownloadInfo> items){
		this.items.addAll(items);
	}
	
	public void clear(){
		this.items.clear();
	}
	
	/**
	 * Matches by id rather than by object, so a different DownloadInfo with the same id is also
	 * removed. It does not redraw itself; the delete dialog calls notifyDataSetChanged afterwards.
	 */
	public void removeItem(DownloadInfo i){
		//删除下载同时也删除数据库数据
		Iterator<DownloadInfo> ite = items.iterator();
		while(ite.hasNext()){
			DownloadInfo info = ite.next();
			if(info.getId() == i.getId()){
				downloadManager.deleteDownload(i);
				ite.remove();
			}
		}
		// onEmpty fires only when this removal left the list empty.
		if(this.items==null || this.items.size()==0){
			listener.onEmpty();
		}
	}
	
	/**
	 * Deletes each item through the manager, then redraws and reports onEmpty, even when the list
	 * was already empty.
	 */
	public void removeAll(){
		//删除下载同时也删除数据库数据
		Iterator<DownloadInfo> ite = items.iterator();
		while(ite.hasNext()){
			DownloadInfo info = ite.next();
			downloadManager.deleteDownload(info);
			ite.remove();
		}
		notifyDataSetChanged();
		listener.onEmpty();
	}
	
	/**下载中全部暂停*/
	public void pauseAll(){
		// Only cancels each download: items stay in the list and rows show the new state when they
		// are next drawn.
		for(DownloadInfo i : items){
			downloadManager.cancelDownload(i);
		}
	}
	
	/**重试失败的项*/
	@SuppressWarnings("unchecked")
	public void retryFailed(){
		// CANCELLED items resume, reusing the existing handler's callback when there is one.
		// FAILURE items are deleted and started again with the same fields under the current user.
		// Other states are left alone.
		for(DownloadInfo i : items){
			if(HttpHandler.State.valueOf(i.getStates()) == HttpHandler.State.CANCELLED){
				//继续下载
				HttpHandler<File> handler = i.getHandler();
				if(handler!=null){
					RequestCallBack<File> callBack = handler.getRequestCallBack();
					downloadManager.resumeDownload(i, callBack);
				}else{
					DownloadCallback back = new DownloadCallback();
					downloadManager.resumeDownload(i, back);
				}
			}
			else if(HttpHandler.State.valueOf(i.getStates()) == HttpHandler.State.FAILURE){
				//删除断点续传
				downloadManager.deleteDownload(i);
				DownloadCallback back = new DownloadCallback();
				downloadManager.startDownload(i.getDownloadUrl(), i.getContentId(), i.getContentName(),
						i.getChapterId(), i.getChapterName(), AccountManager.getInstance().getCurrentUserId(), 
						i.getIntroduce(), i.getAuthorName(), i.getStarLevel(), i.getManualStarLevel(), i.getChapterseno(), back);
			}
			// Runs inside the loop, so the list is asked to redraw once per item.
			notifyDataSetChanged();
		}
	}
	
	/**
	 * onEmpty is sent when the list becomes empty, and onChanged after each status button click.
	 */
	public interface LoadingListener{
		/**下载项为空的时候*/
		public void onEmpty();
		/**下载改变的时候*/
		public void onChanged();
	}
	
	public void setListener(LoadingListener listener){
		this.listener = listener;
	}
	
	/**
	 * Holds the adapter and the currently bound item. Download callbacks get only a weak reference
	 * to it, so a pending download does not keep a recycled row from being collected.
	 */
	public class LoadingViewHolder {
		
		@ViewInject(value=R.id.item_title_tv, typeface=TypeFaceEnum.HANYIQUANTANG)
		TextView titleTv;
		@ViewInject(value=R.id.item_chapter_name, typeface=TypeFaceEnum.HANYIQUANTANG)
		TextView chapterTv;
		@ViewInject(R.id.load_progress_sb)
		ProgressBar progressBar;
		@ViewInject(value=R.id.load_progress_tv, typeface=TypeFaceEnum.HANYIQUANTANG)
		TextView progressTv;
		@ViewInject(value = R.id.btn_del_download, typeface = TypeFaceEnum.HANYIQUANTANG)
		Button deleteBtn;
		@ViewInject(value=R.id.btn_load_status, typeface=TypeFaceEnum.HANYIQUANTANG)
		Button statusBtn;
		private Dialog dialog;
		
		private DownloadInfo info;
		private MineLoadingAdapter adapter=null;
		
		public LoadingViewHolder(DownloadInfo info,MineLoadingAdapter adapter ) {
			super();
			this.info = info;
			this.adapter=adapter;
		}
		
		@OnClick(R.id.btn_load_status)
		public void onStatusClick(View v){
			//与viewholder对应的downloadinfo
			HttpHandler.State state = HttpHandler.State.valueOf(this.info.getStates());
			// For an in-flight state, a handler present means the download is running and is
			// cancelled, which pauses it. With no handler it is treated as paused and resumed.
			// SUCCESS has no case and only reaches onChanged.
			switch(state){
			case WAITING:
			case STARTED:
			case LOADING:
				if(this.info.getHandler()!=null){
					//暂停
					downloadManager.cancelDownload(this.info);
				}else{
					//继续
					DownloadCallback callback = new DownloadCallback();
					callback.setUserTag(new WeakReference<LoadingViewHolder>(this));
					downloadManager.resumeDownload(this.info, callback);
					adapter.notifyDataSetChanged();
				}
				break;
			case CANCELLED:
				//继续
				DownloadCallback callback = new DownloadCallback();
				callback.setUserTag(new WeakReference<LoadingViewHolder>(this));
				downloadManager.resumeDownload(this.info, callback);
				adapter.notifyDataSetChanged();
				break;
			case FAILURE:
				// A failed item has its saved file deleted before the download is resumed.
				FileUtil.deleteFile(this.info.getFileSavePath());
				DownloadCallback callback2 = new DownloadCallback();
				callback2.setUserTag(new WeakReference<LoadingViewHolder>(this));
				downloadManager.resumeDownload(this.info, callback2);
				adapter.notifyDataSetChanged();
				break;
			}			
			listener.onChanged();
		}
		
		/**删除下载列表中的项*/
		@OnClick(R.id.btn_del_download)
		public void onDeleteClick(View v){
			showDeleteConfirm();
		}
		
		/**显示删除下载的提示对话框*/
		private void showDeleteConfirm(){
			// The context must be an Activity, or this cast throws ClassCastException.
			dialog = DialogUtil.createDialog((Activity) context, "",
					context.getString(R.string.select_del_confirm),
					R.string.btn_text_confirm,
					R.string.btn_text_cancel,
					new DialogUtil.PositiveCallback() {
						@Override
						public void onConfirm(View v) {
							// info is read when the user confirms, so it is the item bound to this
							// holder at that moment.
							downloadManager.deleteDownload(info);
							adapter.removeItem(info);
							adapter.notifyDataSetChanged();
							dialog.dismiss();
						}
			},new DialogUtil.NegativeCallback() {
				@Override
				public void onCancel(View v) {
					dialog.dismiss();
				}
			});
		}
		
		public void bind(DownloadInfo info){
			this.info = info;
			refreshViews();
		}
		
		public void refreshViews(){
			
			titleTv.setText(info.getContentName());
			String[] result=info.getChapterName().split("\\$\\#");
			if(result!=null&&result.length==2){
				chapterTv.setText(result[0]);
			}else{
				chapterTv.setText(info.getChapterName());
			}
			//下载进度
			if(info.getFileLength() > 0){
				// Percent is computed as 100 × progress ÷ length, multiplying first so integer
				// division keeps precision. For example, 5,242,880 of 10,485,760 bytes gives 50. A
				// zero length goes to 0 instead of dividing by zero.
				int i = 0;
				i = (int)(100*info.getProgress()/info.getFileLength());
				progressBar.setProgress(i);
			}else{
				progressBar.setProgress(0);
			}
			LogUtil.v("pqr", "" + info.getProgress());
			LogUtil.v("pqr", "" + info.getProgress()/1024f/1024f);
			// Shows downloaded and total size, each passed through AppUtil.bytesToMegabytes and
			// followed by "M", joined with "/".
			String txt = AppUtil.bytesToMegabytes(info.getProgress()) +
					"M" + "/" + AppUtil.bytesToMegabytes(info.getFileLength()) + "M";
			progressTv.setText(txt);
			HttpHandler.State state = HttpHandler.State.valueOf(this.info.getStates());
			switch(state){
			case WAITING:
			case STARTED:
			case LOADING:
				//暂停
				statusBtn.setBackgroundResource(R.drawable.audio_pause_seletor);
				// An in-flight state with no handler shows the play icon, just like CANCELLED,
				// matching onStatusClick, which resumes in that case.
				if(this.info.getHandler() == null){
					//是否真的手动暂停了
					statusBtn.setBackgroundResource(R.drawable.audio_play_seletor);
				}
				break;
			case CANCELLED:
				statusBtn.setBackgroundResource(R.drawable.audio_play_seletor);
				break;
			case SUCCESS:
				// A finished download is dropped from this list after the rows are drawn, since
				// removing it while the list asks for its rows would shift the later positions.
				// onEmpty fires when it was the last one.
				final DownloadInfo done = info;
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						items.remove(done);
						adapter.notifyDataSetChanged();
						if(items!=null && items.size()<=0){
							listener.onEmpty();
						}
					}
				});
				break;
			}
		}
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		//与position对应的downloadinfo
		DownloadInfo info = getDownloadInfo(position);
		final LoadingViewHolder holder;
		if(convertView == null){
			convertView = LayoutInflater.from(context).
					inflate(R.layout.mine_loading_item_layout, parent, false);
			holder = new LoadingViewHolder(info,this);
			ViewUtils.inject(holder, convertView);
			convertView.setTag(holder);
			holder.refreshViews();
		}else{
			//与convertView对应的viewhodler
			holder = (LoadingViewHolder)convertView.getTag();
			holder.bind(info);
		}
		// info is null past the end of the list; for a valid row, this re-points the handler's
		// callback at the holder now showing it. This runs on every redraw, so a recycled holder
		// is re-tagged each time.
		HttpHandler<File> han = info.getHandler();
		if(han!=null){
			RequestCallBack<File> b = han.getRequestCallBack();
			if(b instanceof DownloadManager.DownloadCallBack){
				DownloadManager.DownloadCallBack db= (DownloadManager.DownloadCallBack)b;
				// A DownloadManager.DownloadCallBack without an inner callback is given a fresh
				// DownloadCallback.
				if(db.getCallback()==null){
					db.setCallback(new DownloadCallback());
				}
			}
			WeakReference<LoadingViewHolder> reference = new WeakReference<LoadingViewHolder>(holder);
			b.setUserTag(reference);
		}
		return convertView;
	}
	
}
