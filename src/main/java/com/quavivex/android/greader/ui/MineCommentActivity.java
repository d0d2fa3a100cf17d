/*
 * Lists the current user's own comments in pages of eight, fetched by a StringIntIntRequest that
 * reports back to this activity as its LoadListener. initData wires the adapter, the list's
 * load-next callback and the request, then loads the first page; each later page is asked for when
 * the list calls onLoadNext. mNextStart is the shared offset: it limits the full-screen load and
 * retry views to the first page and grows after each successful batch. Tapping a row opens the
 * commented article, audio book or book.
 */
package com.quavivex.android.greader.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.quavivex.android.greader.R;
import com.quavivex.android.greader.account.AccountManager;
import com.quavivex.android.greader.adapter.MineCommentAdapter;
import com.quavivex.android.greader.http.task.HttpRequestTask.LoadListener;
import com.quavivex.android.greader.lib.utils.LogUtil;
import com.quavivex.android.greader.net.response.CommentInfo2;
import com.quavivex.android.greader.request.StringIntIntRequest;
import com.quavivex.android.greader.ui.base.BaseActivity;
import com.quavivex.android.greader.ui.reader.ProseReaderActivity;
import com.quavivex.android.greader.ui.reader.widgets.PullToRefreshListView;
import com.quavivex.android.greader.ui.reader.widgets.PullToRefreshListView.RefreshHolder;
import com.quavivex.android.greader.ui.reader.widgets.PullToRefreshListView.RefreshListener;
import com.quavivex.android.greader.utils.ToastUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.util.TypeFaceEnum;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnItemClick;

import java.util.ArrayList;

/**
 * <p>
 * 描述：我的评论列表
 * </p>
 */
public class MineCommentActivity extends BaseActivity implements LoadListener, RefreshListener {
	@ViewInject(R.id.mine_comment_lv)
	private PullToRefreshListView mine_comment_lv;
	private MineCommentAdapter mMineCommentAdapter;
	/**
	 * Offset of the next page to request; 0 means nothing has loaded yet, which the
	 * first-page-only checks test.
	 */
	private int mNextStart;
	private StringIntIntRequest mMineCommentModel;
	@ViewInject(typeface = TypeFaceEnum.HANYIQUANTANG,value = R.id.data_null_tip)
	private TextView data_null_tip;
	
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setLeftText(getString(R.string.mine_comment));
		ViewUtils.inject(this);
		initData();
	}

	@Override
	protected View newContentView(Bundle savedInstanceState) {
		return	LayoutInflater.from(_this).inflate(R.layout.mine_comment_layout, null);
	}

	public static void open(Context context) {
		Intent intent = new Intent(context, MineCommentActivity.class);
		context.startActivity(intent);
	}
	
	private void initData(){
		data_null_tip.setVisibility(View.GONE);
		mMineCommentAdapter = new MineCommentAdapter(this);
		mine_comment_lv.setAdapter(mMineCommentAdapter);
		mine_comment_lv.setOnRefreshListener(this);
		mine_comment_lv.setHeaderFooterEnabled(false, true);
		mMineCommentModel = new StringIntIntRequest();
		// The callback is registered before the first start so the first page's result reaches
		// onPostLoad.
		mMineCommentModel.addCallback(this);
		loadData();
	}
	
	private void loadData(){
		// Only the first page shows the full-screen loading view.
		if (0==mNextStart) {
			showLoadView();
		}
		mMineCommentModel.start(AccountManager.getInstance().getCurrentUserId(), mNextStart, 8);
	}
	
	@OnItemClick(R.id.mine_comment_lv)
	public void listViewOnItemClick(AdapterView<?> parent, View view, int position, long id){
		// Type 1 opens the prose reader, type 2 the audio book page, and every other type, unknown
		// ones included, the book page; each gets the object id as a string.
		CommentInfo2 comment = mMineCommentAdapter.getComment(position);
		if (comment.getObjType()==1) {//文章
			ProseReaderActivity.open(MineCommentActivity.this, String.valueOf(comment.getObjId()));
		} else if(comment.getObjType()==2){//听书
			AudioBookInfoActivity.open(MineCommentActivity.this, String.valueOf(comment.getObjId()));
		} else {//图书
			BookInfoActivity.open(MineCommentActivity.this, String.valueOf(comment.getObjId()));
		}
	}
	
	@Override
	public boolean onStartFail(String taskId, String failMsg, Object... params) {
		if ("START_RESULT_NOT_NET".equals(failMsg)) {
			showNetSettingView();
		}
		return false;
	}

	@Override
	public boolean onPreLoad(String taskId, Object... params) {
		return false;
	}

	@Override
	public boolean onFail(Exception e, String taskId, Object... params) {
		// A failed first page hides the loading view and offers a retry that reloads from offset
		// 0; a failed later page only ends the list's refresh state and leaves mNextStart
		// unchanged, so the next onLoadNext asks for the same page.
		if (0==mNextStart) {
			hideLoadView();
		}
		mine_comment_lv.refreshComplete();
		if (0==mNextStart) {
			showRetryView(new Runnable() {
				@Override
				public void run() {
					hideRetryView();
					loadData();
				}
			});
		}
		if (mMineCommentAdapter.getCount() <= 0) {
			data_null_tip.setVisibility(View.VISIBLE);
		}
		return false;
	}

	@Override
	public boolean onPostLoad(Object result, String taskId, boolean isSuccess, boolean loadFinish, Object... params) {
		if (0==mNextStart) {
			hideLoadView();
		}
		mine_comment_lv.refreshComplete();
		// Results are ignored when the load failed or when they come from another task of the
		// same request.
		if (isSuccess && taskId.equals(mMineCommentModel.getTaskId())) {
			ArrayList<CommentInfo2> CommentInfo = (ArrayList<CommentInfo2>) result;
			if (CommentInfo != null && CommentInfo.size() > 0 ) {
				// The size is taken before duplicates are removed, so the offset follows the
				// server's count. Example: 8 shown, 8 returned with 2 already shown, so 6 are
				// added and mNextStart goes from 8 to 16.
				int dataSize = CommentInfo.size();
				if (mNextStart > 0) {
					removeRepeatData(CommentInfo);
				}
				mMineCommentAdapter.addComments(CommentInfo);
				mMineCommentAdapter.notifyDataSetChanged();
				mNextStart += dataSize;
			}else{
				// 没数据
				if (mMineCommentAdapter.getCount() > 0) {
					ToastUtil.showLongToast(_this, "已经到底了！");
				}
			}
			if (mMineCommentAdapter.getCount() <= 0) {
				data_null_tip.setVisibility(View.VISIBLE);
			}
		}
		return false;
	}

	@Override
	public boolean onProgress(String taskId, long current, long max, boolean hasPresent, Object... params) {
		return false;
	}

	@Override
	public void onRefresh() {

	}

	@Override
	public void onLoadNext() {
		loadData();
	}
	
	@Override
	public RefreshHolder loadheadRefreshLayout() {
		return null;
	}

	@Override
	public RefreshHolder loadFooterRefreshLayout() {
		return null;
	}
	
	/**
	 * 去除重复数据
	 */
	private void removeRepeatData(ArrayList<CommentInfo2> CommentInfo){
		// Compares the last three shown comments with the first three new ones by comment id and
		// drops the matches from the new batch. Example: 10 shown and 5 new gives start 7 and end
		// 3, so shown items 7 to 9 are checked against new items 0 to 2.
		ArrayList<CommentInfo2> repeatResult = new ArrayList<CommentInfo2>();
		int start = 0;
		if (mMineCommentAdapter.getCount() <= 3) {
			start = 0;
		} else {
			start = mMineCommentAdapter.getCount() - 3;
		}
		int end = 3;
		if (CommentInfo.size() < 3) {
			end = CommentInfo.size();
		}
		for (int i = start; i < mMineCommentAdapter.getCount(); i++) {
			for (int j = 0; j < end; j++) {
				if (mMineCommentAdapter.getComment(i).getCommentId() == CommentInfo.get(j).getCommentId()) {
					repeatResult.add(CommentInfo.get(j));
				}
			}
		}
		LogUtil.v("--->", " UserCommentInfo Repeat Data Count " + repeatResult.size());
		CommentInfo.removeAll(repeatResult);
	}
}
