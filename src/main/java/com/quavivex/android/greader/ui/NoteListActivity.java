/*
 * Shows the notes (digests) one user made on one resource and opens the matching reader when a
 * note is tapped. The UserResource passed through open() sets the mode: if its user id differs
 * from the signed-in account, the list is filled from a QueryBookDigestModel network request
 * started in onCreate. Otherwise the list is read from BookDigestManager on every onStart, a fetch
 * is started when that store is empty, and the registered DigestListener reloads the list after a
 * sync. Edit and delete actions come from the adapter's listener and go through dialogs that write
 * back, then re-query or update the adapter.
 */
package com.quavivex.android.greader.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.quavivex.android.greader.R;
import com.quavivex.android.greader.account.AccountManager;
import com.quavivex.android.greader.adapter.BookDigestAdapter;
import com.quavivex.android.greader.manager.download.DownloadManager;
import com.quavivex.android.greader.manager.download.DownloadService;
import com.quavivex.android.greader.manager.BookDigestManager;
import com.quavivex.android.greader.net.response.NoteDigestResponse;
import com.quavivex.android.greader.net.response.UserResource;
import com.quavivex.android.greader.request.QueryBookDigestModel;
import com.quavivex.android.greader.http.task.HttpRequestTask.LoadListener;
import com.quavivex.android.greader.storage.dbase.digest.BookDigests;
import com.quavivex.android.greader.ui.base.BaseActivity;
import com.quavivex.android.greader.ui.reader.BookInfo;
import com.quavivex.android.greader.ui.reader.ProseReaderActivity;
import com.quavivex.android.greader.ui.reader.ReaderActivity;
import com.quavivex.android.greader.utils.DialogUtil;
import com.quavivex.android.greader.widgets.dialog.RemarkDialog;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;

/**
 * 笔记列表界面
 */
public class NoteListActivity extends BaseActivity{
	/**笔记的相关信息**/
	private static final String NOTE_ITEM_INFO_PARAMS = "NOTE_ITEM_INFO_PARAMS";
	
    /**
     * Created in initVar only after the resource is known, so every later method that touches it
     * assumes initVar did not finish the page.
     */
    private BookDigestAdapter bookDigestsItemAdapter;
    
    /** 笔记相关简要信息 **/
    private UserResource mMyNoteInfo;
    @ViewInject(R.id.note_list_lv)
    private ListView mNoteListLv;
    /**
     * Set in onCreate and used only by gotoReadBook.
     */
    private DownloadManager downloadManager;
    /**
     * Created lazily, so the callback is attached once and repeated calls to
     * requestOtherDigestsData reuse the same model.
     */
    private QueryBookDigestModel mQueryBookDigestModel;
    
    /**
     * 打开笔记列表界面
     */
    public static void open(Context context, UserResource myNoteInfo) {
		Intent intent = new Intent(context, NoteListActivity.class);
		// initVar reads this back with getSerializableExtra, so the resource must travel as a
		// Serializable extra under this key.
		intent.putExtra(NOTE_ITEM_INFO_PARAMS, myNoteInfo);
		context.startActivity(intent);
	}
    
	@Override
	protected View newContentView(Bundle savedInstanceState) {
		return LayoutInflater.from(this).inflate(R.layout.note_list_layout, null, false);
	}
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before initVar, which sets the adapter and click listener on the injected
        // mNoteListLv.
        ViewUtils.inject(this);
        initVar();
        // mMyNoteInfo stays null when initVar finished the page, and finish() does not stop
        // onCreate, so this guard keeps the request from dereferencing it.
        if (mMyNoteInfo != null) {
            requestOtherDigestsData();
        }
        
        downloadManager = DownloadService.getDownloadManager(getApplicationContext());
        // Paired with removeListener in onDestroy.
        BookDigestManager.getInstance().addListener(mBookDigestsObserver);//添加监听。。
    }
    
    @Override
    protected void onStart() {
    	super.onStart();
    	// Reloads own notes each time the screen becomes visible, so changes made elsewhere, such
    	// as in the reader, show on return.
    	requestCurDigestsData();
    }
    
    private void initVar(){
        Intent intent = getIntent();
		if (intent != null) {
			mMyNoteInfo = (UserResource) intent.getSerializableExtra(NOTE_ITEM_INFO_PARAMS);
			// A missing or wrong extra shows the data error toast and closes the screen instead of
			// showing an empty list.
			if(mMyNoteInfo == null){
				finishPage();
				return;
			}
			setLeftText(mMyNoteInfo.getResourceName());
			bookDigestsItemAdapter = new BookDigestAdapter(this);
	        bookDigestsItemAdapter.setEditMode(isOtherPersonUser());
	        bookDigestsItemAdapter.setListener(mBookDigestsAction);
	    	mNoteListLv.setAdapter(bookDigestsItemAdapter);
	    	mNoteListLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// getDigest can return null, so taps on a position with no digest are ignored.
					BookDigests info = bookDigestsItemAdapter.getDigest(position);
					if(info != null){
						// 内容类型为 1 时是短文
						if (info.getContentType() == 1) {
							gotoReadProse(info);
						} else {
							gotoReadBook(info);
						}
					}
				}
			});
		}else{
			finishPage();
		}
    }
    
    private void finishPage(){
    	Toast.makeText(this, R.string.data_error, Toast.LENGTH_SHORT).show();
		finish();
    }
    
    /**
     * 显示自己的笔记的数据
     */
	private void requestCurDigestsData(){
		// Own notes only; other users' notes come from requestOtherDigestsData.
		if (!isOtherPersonUser()) {
			bookDigestsItemAdapter.setDigests(findBookDigestsData());
			// Nothing stored locally: show the loading view and start a fetch, whose result
			// arrives through mBookDigestsObserver.onSyncFinished, which hides the view and
			// re-queries.
			if(bookDigestsItemAdapter.getCount() == 0){
				showLoadView();
			    BookDigestManager.getInstance().fetchDigests(String.valueOf(mMyNoteInfo.getUserId()), String.valueOf(mMyNoteInfo.getResourceId()), mMyNoteInfo.getType());
			}else{
				bookDigestsItemAdapter.notifyDataSetChanged();
			}
		}
	}
	
	/**
	 * 显示他人的笔记
	 */
	private void requestOtherDigestsData(){
		if (isOtherPersonUser()) {
			if(mQueryBookDigestModel == null){
				mQueryBookDigestModel = new QueryBookDigestModel();
				mQueryBookDigestModel.addCallback(getILoadDataCallBack());
			}
			// Every call starts a new request with the resource's user id, resource id and type.
			mQueryBookDigestModel.start(mMyNoteInfo.getUserId(), mMyNoteInfo.getResourceId(), mMyNoteInfo.getType());
		}
	}
	
	/**
	 * 当前是否是他人的用户
	 */
    private boolean isOtherPersonUser(){
    	String currentUserId = AccountManager.getInstance().getCurrentUserId();
		// Compares the resource's user id, as a string, with the signed-in id; for example 42
		// against "42" means own notes, while 42 against "43", or against a null current id,
		// counts as another user.
		return !String.valueOf(mMyNoteInfo.getUserId()).equals(currentUserId);
    }
	
	/**
	 * 显示他人的笔记的数据
	 */
	private LoadListener getILoadDataCallBack() {
		return new LoadListener() {

			@Override
			public boolean onStartFail(String key, String errorInfo, Object... objects) {
				return false;
			}

			@Override
			public boolean onProgress(String key, long progress, long max , boolean isFromCache, Object... objects) {
				return false;
			}

			@Override
			public boolean onPreLoad(String key, Object... objects) {
				// The loading view shown here is cleared by showEmpty on success or hideLoadView
				// on failure.
				showLoadView();
				return false;
			}

			@Override
			public boolean onPostLoad(Object obj, String key, boolean isSuccess, boolean isFromCache, Object... objects) {
				if (obj != null && isSuccess) {
					@SuppressWarnings({ "unchecked" })
					ArrayList<NoteDigestResponse> digestResponses = (ArrayList<NoteDigestResponse>)obj;
					ArrayList<BookDigests> list = new ArrayList<BookDigests>();
					for(NoteDigestResponse temp : digestResponses){
						list.add(temp.toBookDigests());
					}
					bookDigestsItemAdapter.setDigests(list);
					bookDigestsItemAdapter.notifyDataSetChanged();
					showEmpty();
				}
				return false;
			}

			@Override
			public boolean onFail(Exception e, String key, Object... objects) {
				hideLoadView();
				return false;
			}
		};
	}
	
    /**
     * 解除笔记监听
     */
    @Override
    protected void onDestroy() {
    	BookDigestManager.getInstance().removeListener(mBookDigestsObserver);//解除监听
    	super.onDestroy();
    }
    
    /**
     * 查询内容对应的笔记
     */
    private ArrayList<BookDigests> findBookDigestsData(){
    	return BookDigestManager.getInstance().getDigests(String.valueOf(mMyNoteInfo.getUserId()), String.valueOf(mMyNoteInfo.getResourceId()), mMyNoteInfo.getType());
    }
    
    /**
     * 弹出删除笔记的确认对话框
     */
    private void showDigestDialog(final int position){
    	DialogUtil.PositiveCallback callBack = new DialogUtil.PositiveCallback() {
			@Override
			public void onConfirm(View rootView) {
				// removeDigest takes the note out of the adapter and returns it, and that object
				// is what deleteDigest removes from the store.
				BookDigestManager.getInstance().deleteDigest(bookDigestsItemAdapter.removeDigest(position));
				bookDigestsItemAdapter.notifyDataSetChanged();
				Toast.makeText(NoteListActivity.this, R.string.book_digest_del_success, Toast.LENGTH_SHORT).show();
				showEmpty();
			}
		};
		// The dialog has an empty title; only the confirm button runs the deletion.
		DialogUtil.showDialogByResId(this, "", R.string.bookdigest_delete_msg, callBack);
    }
    
    private void showEmpty(){
    	// A non-empty list just hides the loading view; an empty one shows a tip whose text
    	// depends on whose notes these are.
    	if(bookDigestsItemAdapter.getCount() == 0){
    		if(isOtherPersonUser()){
    			showCententTip(getResources().getString(R.string.other_digest_not_data_hint));
    		}else{
    			showCententTip(getResources().getString(R.string.digest_not_data_hint));
    		}
		}else{
			hideLoadView();
		}
    }
    
    /**
     * 笔记数据同步的监听
     */
    BookDigestManager.DigestListener mBookDigestsObserver = new BookDigestManager.DigestListener() {
		@Override
		public void onSyncFinished(boolean success) {
			// Syncs only concern the signed-in user's store, so lists of other users' notes ignore
			// them; a failed sync hides the loading view but keeps the current list.
			if(!isOtherPersonUser()){
				hideLoadView();
	    		if(success){
					bookDigestsItemAdapter.setDigests(findBookDigestsData());//这里需要重新查询一次数据
					bookDigestsItemAdapter.notifyDataSetChanged();
	    		}
			}
		}
    };
    
    /**
     * adapter中待处理的接口，编辑或删除
     */
    BookDigestAdapter.OnDigestActionListener mBookDigestsAction = new BookDigestAdapter.OnDigestActionListener() {
		
		@Override
		public void onEdit(int position) {
			showDigestEditDialog(position);
		}
		
		@Override
		public void onDelete(int position) {
			showDigestDialog(position);
		}
	};
    
	/**
	 * 显示笔记的编辑对话框
	 */
	private void showDigestEditDialog(int position) {
		BookDigests digest = bookDigestsItemAdapter.getDigest(position);
		// Notes without text get no edit dialog.
		if (digest != null && !TextUtils.isEmpty(digest.getContent())) {
			final RemarkDialog dialog = new RemarkDialog(this, R.style.remark_Dialog, digest);
			dialog.show();
			// Only a successful save re-reads the store and closes the dialog; a failed save
			// leaves it open.
			dialog.setOnRemarkSavedListener(new RemarkDialog.OnRemarkSavedListener() {
				
				@Override
				public void onRemarkSaved(boolean isSuccess) {
					if(isSuccess){
						bookDigestsItemAdapter.setDigests(findBookDigestsData());
						bookDigestsItemAdapter.notifyDataSetChanged();
						showEmpty();
						dialog.dismiss();
					}
				}
			});
		}
	}
    
	/**
	 * 跳转到书籍阅读的界面
	 */
    private void gotoReadBook(BookDigests bookDigests){
		BookInfo bookInfo = new BookInfo();
		bookInfo.setPath(mMyNoteInfo.getEpubUrl());
		bookInfo.setBookId(String.valueOf(mMyNoteInfo.getResourceId()));
		bookInfo.setOutBookId(mMyNoteInfo.getOutSourceId());
		
		// Without an outer book id the format is "1" and no builder is set. With one, the builder
		// is the app's own one, as in the BookInfo factories, and the format is "2".
		if(TextUtils.isEmpty(mMyNoteInfo.getOutSourceId())){
			bookInfo.setBookFormatType("1");//格式类型
		}else{
			bookInfo.setBuilder("quavivex");
			bookInfo.setBookFormatType("2");
		}
		bookInfo.setBookName(mMyNoteInfo.getResourceName());
		bookInfo.setSerialProp(mMyNoteInfo.getSerialProp());
    	// The online flag is whatever cleanBookInvalid returns for this resource id and user id.
    	bookInfo.setOnline(downloadManager.cleanBookInvalid(String.valueOf(mMyNoteInfo.getResourceId()), String.valueOf(mMyNoteInfo.getUserId())));
    	
    	// A stored position4Txt of -1 falls back to the plain position; for example position4Txt
    	// -1 with position 350 opens at 350, while position4Txt 120 opens at 120.
    	int position4Txt = bookDigests.getPosition4Txt() == -1?bookDigests.getPosition() : bookDigests.getPosition4Txt();
		ReaderActivity.open(this, bookInfo, bookDigests.getChaptersId(), position4Txt);
    }
    
    /**
     * 跳转到短文阅读的界面
     */
    private void gotoReadProse(BookDigests bookDigests){
    	// Short essays open by content id alone, without the BookInfo that books need.
    	ProseReaderActivity.open(this, bookDigests.getContentId());
    }
}
