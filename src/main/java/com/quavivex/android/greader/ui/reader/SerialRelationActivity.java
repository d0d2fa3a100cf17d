/*
 * Shows the items of one serial as a paged list, loading 50 at a time from SerialRelationModel
 * into an AlbumAdapter that shares mSerailSources. A sort button flips between ascending and
 * descending order and reloads from offset 0; reaching the footer loads the next page from mStart.
 * The activity works in two modes. When opened through open, there is no resource id, and tapping
 * an item opens it in ProseReaderActivity. When opened through openRsult with a resource id,
 * tapping an item returns its id and title as the activity result. The callbacks share mStart,
 * which onPostLoad advances by the size of each loaded page.
 */
package com.quavivex.android.greader.ui.reader;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;

import com.quavivex.android.greader.R;
import com.quavivex.android.greader.adapter.AlbumAdapter;
import com.quavivex.android.greader.net.response.PlayItemInfo;
import com.quavivex.android.greader.request.SerialRelationModel;
import com.quavivex.android.greader.http.task.HttpRequestTask;
import com.quavivex.android.greader.ui.base.BaseActivity;
import com.quavivex.android.greader.ui.reader.widgets.PullToRefreshListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

/**
 * 系列关联资源列表
 */
public class SerialRelationActivity extends BaseActivity implements HttpRequestTask.LoadListener,
		PullToRefreshListView.RefreshListener {
	/**
	 * 请求码：打开系列出版物
	 */
	public static final int REQUEST_CODE = 0;
	/**
	 * These are the extra keys read back in getIntentData. RESOURCE_ID is also used in the result
	 * intent, where it carries a String rather than an int.
	 */
	public static final String SERIAL_ID = "SERIAL_ID";
	public static final String RESOURCE_ID = "RESOURCE_ID";
	public static final String RESOURCE_TITLE= "RESOURCE_TITLE";
	public static final String RESOURCE_TYPE= "RESOURCE_TYPE";
	
	@ViewInject(R.id.audio_album_lv)
	private PullToRefreshListView audioAlbumLV;
	
	/**
	 * Created and registered in initModel before the first requestData; this activity receives the
	 * load callbacks.
	 */
	private SerialRelationModel mSerailRelationModel;
	
	private int mSerialId;
	private int mResourceId;
	private int mResourceType;
	@SuppressWarnings("unused")
	private String mTitle ;
	/**
	 * The same list instance is handed to the adapter, so clearing it in initVar or appending in
	 * onPostLoad changes what the list shows.
	 */
	private List<PlayItemInfo> mSerailSources;
	
	/** 是否翻页 */
	private boolean isNextPage;
	private int mCount;
	private int mStart;
	private AlbumAdapter mSerialAdapter;
	
	/**
	 * 系列倒序还是正序,默认正序
	 */
	private boolean isAsc;

	/**
	 * 返回数据为空
	 */
	public static final int RESULT_FAIL = 0;
	
	/**
	 * 返回数据成功
	 */
	public static final int RESULT_OK = 1;
	
	/**
	 * 没有返回
	 */
	public static final int RESULT_UN = 2;
	
	/**
	 * 打开文本
	 * @param context
	 * @param resourceId
	 * @param serialId
	 * @param title
	 * @param type
	 */
	public static void openRsult(Activity context, int resourceId, int serialId,String title, int type) {
		// Passing a non-zero resourceId makes item clicks return a result instead of opening the
		// reader, and also preselects and scrolls to that item.
		Intent intent = new Intent(context, SerialRelationActivity.class);
		intent.putExtra(RESOURCE_ID, resourceId);
		intent.putExtra(SERIAL_ID, serialId);
		intent.putExtra(RESOURCE_TITLE, title);
		intent.putExtra(RESOURCE_TYPE, type);
		context.startActivityForResult(intent, REQUEST_CODE);
	}
	
	/**
	 * 打开文本
	 * @param context
	 * @param serialId
	 * @param title
	 */
	public static void open(Activity context, int serialId,String title, int type) {
		// The resource id defaults to 0, so item clicks open the tapped item in the reader.
		Intent intent = new Intent(context, SerialRelationActivity.class);
		intent.putExtra(SERIAL_ID, serialId);
		intent.putExtra(RESOURCE_TITLE, title);
		intent.putExtra(RESOURCE_TYPE, type);
		context.startActivity(intent);
	}

	/**
	 * 获取内容视图
	 */
	@Override
	protected View newContentView(Bundle savedInstanceState) {
		return LayoutInflater.from(this).inflate(R.layout.audio_album_layout, null);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Binds audioAlbumLV through @ViewInject; this must run before the list is used below.
		ViewUtils.inject(this);
		hideFloatball();
		// Must run before setSelectedId and requestData, which read mResourceId, mSerialId and
		// mResourceType.
		getIntentData();
		initModel();
		isAsc = true;
		setRightButtonEnabled(true);
		setRightButton(getString(R.string.title_sort), R.drawable.icon_order_asc);
		// The list must exist before requestData, because initVar clears it.
		mSerailSources = new ArrayList<>();
		mSerialAdapter = new AlbumAdapter(this,	mSerailSources);
		mSerialAdapter.setSelectedId(mResourceId);
		audioAlbumLV.setAdapter(mSerialAdapter);
		audioAlbumLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(android.widget.AdapterView<?> parent,View view, int position, long id) {
				PlayItemInfo playItem = (PlayItemInfo) parent.getAdapter().getItem(position);
				if (playItem != null) {
					// A zero resource id means the screen was launched through open, so there is
					// no caller waiting for a result.
					if (mResourceId == 0) {
						// 打开另外一个文本
						ProseReaderActivity.open(SerialRelationActivity.this,String.valueOf(playItem.getId()));
					} else {
						// 返回选中的资源
						mSerialAdapter.setSelectedId(playItem.getId());
						mSerialAdapter.notifyDataSetInvalidated();
						Intent intent = new Intent();
						intent.putExtra(RESOURCE_ID,String.valueOf(playItem.getId()));
						intent.putExtra(RESOURCE_TITLE, playItem.getTitle());
						// RESULT_OK here resolves to this class's constant 1, not the platform's
						// -1, so the caller must compare against SerialRelationActivity.RESULT_OK.
						setResult(RESULT_OK, intent);
					}
				} else {
					setResult(RESULT_FAIL);
				}
				// The activity closes after every tap, whichever branch ran.
				finish();
			}
		});
		audioAlbumLV.setOnRefreshListener(this);
		// Disables the pull-down header and enables the footer, which drives onLoadNext; this is
		// why onRefresh can stay empty.
		audioAlbumLV.setHeaderFooterEnabled(false, true);
		requestData(isAsc, true);
		// Sets a default result of 2 (RESULT_UN), so leaving without a tap still reports that
		// nothing was chosen.
		this.setResult(RESULT_UN);
	}

	private void initModel() {
		mSerailRelationModel = new SerialRelationModel();
		mSerailRelationModel.addCallback(this);
	}

	private void initVar() {
		// Resets paging to offset 0 with a page size of 50, and empties the shared list.
		isNextPage = true;
		mStart = 0;
		mCount = 50;
		mSerailSources.clear();
	}

	@Override
	public void onRightBtnClick() {
		if (isAsc) {
			isAsc = false;
			setRightButton(getString(R.string.title_sort), R.drawable.icon_order_desc);
		} else {
			isAsc = true;
			setRightButton(getString(R.string.title_sort), R.drawable.icon_order_asc);
		}
		// Toggling the order always restarts from the first page, so items loaded in the old order
		// are dropped.
		requestData(isAsc, true);
	}

	/**
	 * 获取意图中数据
	 */
	private void getIntentData() {
		Intent intent = getIntent();
		if (intent != null) {
			mTitle = intent.getStringExtra(RESOURCE_TITLE);
			setLeftText(mTitle);
			// A missing resource id reads as 0, which selects the open-reader mode, and a missing
			// type defaults to 1.
			mResourceId = intent.getIntExtra(RESOURCE_ID, 0);
			mSerialId = intent.getIntExtra(SERIAL_ID, 0);
			mResourceType = intent.getIntExtra(RESOURCE_TYPE, 1);
		}
	}

	/**
	 * 请求数据
	 * 
	 * @param isAsc
	 *            是否请求正序
	 * @param clean
	 *            是否清空
	 */
	private void requestData(boolean isAsc, boolean clean) {
		if (clean) {
			initVar();
		}
		// Requests mCount items starting at offset mStart in the chosen order.
		mSerailRelationModel.start(mSerialId, isAsc, mResourceType, mStart, mCount);
	}

	@Override
	public boolean onStartFail(String reason, String taskKey, Object... params) {
		return false;
	}

	@Override
	public boolean onPreLoad(String taskKey, Object... params) {
		// The full-screen loader appears only for the first page; later pages rely on the footer.
		if (mStart == 0) {
			showLoadView();
		}
		return false;
	}

	@Override
	public boolean onProgress(String taskKey, long total, long current,
			boolean isUpload, Object... params) {
		return false;
	}

	@Override
	public boolean onFail(Exception e, String taskKey, Object... params) {
		hideLoadView();
		audioAlbumLV.refreshComplete();
		// The retry view appears only when nothing has been loaded; a failed later page just stops
		// the footer, and the list keeps its items.
		if (mStart == 0) {
			showRetryView(new Runnable() {
				@Override
				public void run() {
					hideRetryView();
					requestData(isAsc, true);
				}
			});
		}
		return false;
	}

	@SuppressWarnings("unchecked")
	@Override
	public boolean onPostLoad(Object result, String taskKey, boolean isSuccess,
			boolean isLocal, Object... params) {
		hideLoadView();
		if (result == null || !isSuccess) {
			return false;
		}
		if (taskKey.equals(mSerailRelationModel.getTaskId())) {
			List<PlayItemInfo> sources = (List<PlayItemInfo>) result;
			// With mCount 50, a page of 50 items marks more data, while a page of 30 marks the
			// end.
			isNextPage = sources.size() >= mCount;
			audioAlbumLV.refreshComplete();
			if (sources.size() > 0) {
				// Moves the offset past the received items; for example, after two full pages
				// mStart is 100, and the next request starts there.
				mStart += sources.size();
				mSerailSources.addAll(sources);
				mSerialAdapter.notifyDataSetChanged();
				// On the first page, scrolls to the current resource; the index is -1 when it is not
				// among the loaded items.
				if (mStart == sources.size()) {
					audioAlbumLV.setSelection(getCurSelectionIndex());
				}
			}
		}
		return false;
	}

	@Override
	public void onRefresh() {

	}

	@Override
	public void onLoadNext() {
		// Passing false keeps the loaded items and the current offset, so the next page is
		// appended.
		requestData(isAsc, false);
	}

	@Override
	public PullToRefreshListView.RefreshHolder loadheadRefreshLayout() {
		return null;
	}

	@Override
	public PullToRefreshListView.RefreshHolder loadFooterRefreshLayout() {
		return null;
	}
	
	/** 获取当前章节的索引 */
	private int getCurSelectionIndex(){
		// A linear scan that returns the first item whose id equals mResourceId.
		if(mSerailSources!=null){
			for(int i=0;i<mSerailSources.size();i++){
				if(mResourceId == mSerailSources.get(i).getId()){
					return i;
				}
			}
		}
		return -1;
	}

}
