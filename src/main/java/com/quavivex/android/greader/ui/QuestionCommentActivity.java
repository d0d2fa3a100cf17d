/*
 * Shows the replies to one question in a paged list and lets the user submit a new comment on it,
 * optionally syncing it to a bound share platform. The paged reply request and the submit request
 * share the loadBack listener, which tells their results apart by task id. onCreate requests the
 * first page. Later pages start at the adapter's current count, and the isLoading flag lets only
 * one run at a time. Submitting also launches a share of the comment text through UmengManager.
 */
package com.quavivex.android.greader.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavivex.android.greader.R;
import com.quavivex.android.greader.account.AccountManager;
import com.quavivex.android.greader.adapter.QuestionReplyListAdapter;
import com.quavivex.android.greader.lib.utils.StringUtil;
import com.quavivex.android.greader.manager.share.UmengManager;
import com.quavivex.android.greader.net.response.OperationResult;
import com.quavivex.android.greader.request.QuestionReplyModel;
import com.quavivex.android.greader.request.TwoStringPagedRequest;
import com.quavivex.android.greader.http.task.HttpRequestTask.LoadListener;
import com.quavivex.android.greader.storage.dbase.CommonDBHelper;
import com.quavivex.android.greader.storage.dbase.ShareAccountInfo;
import com.quavivex.android.greader.ui.base.BaseActivity;
import com.quavivex.android.greader.ui.reader.widgets.PullToRefreshListView;
import com.quavivex.android.greader.utils.ToastUtil;
import com.quavivex.android.greader.widgets.StickyDrawerRelativeLayout;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.util.TypeFaceEnum;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.ArrayList;
import java.util.List;

/**
 * 问题评论
 */
public class QuestionCommentActivity extends BaseActivity implements PullToRefreshListView.RefreshListener {
    @ViewInject(R.id.question_comment_lv)
    private PullToRefreshListView listView;
    @ViewInject(value = R.id.relate_recommend_tv, typeface = TypeFaceEnum.HANYIQUANTANG)
    private TextView relate_recommend_tv;
    @ViewInject(R.id.share_sina_iv)
    private ImageView share_sina_iv;
    @ViewInject(value = R.id.sync_to_tv, typeface = TypeFaceEnum.HANYIQUANTANG)
    private TextView sync_to_tv;
    @ViewInject(
            value = R.id.comment_content_et,
            typeface = TypeFaceEnum.HANYIQUANTANG)
    private TextView comment_content_et;
    @ViewInject(value = R.id.text_length, typeface = TypeFaceEnum.HANYIQUANTANG)
    private TextView text_length;
    @ViewInject(value = R.id.comment_submit_tv, typeface = TypeFaceEnum.HANYIQUANTANG)
    private TextView comment_submit_tv;
    /**
     * Both request models are built with the activity; onCreate attaches their callbacks before
     * any request starts.
     */
    private TwoStringPagedRequest mGetReplyModel = new TwoStringPagedRequest();
    private QuestionReplyModel mQuestionReplyModel = new QuestionReplyModel();
    private QuestionReplyListAdapter mAdapter;
    private String mQuestionId;
    private String mQuestionTitle;
    private String mQuestionUserId;
    /** 请求回复列表是否正在加载 */
    private boolean isLoading = false;

    /**
     * onCreate reads questionId, questionUserId and questionTitle back under these same literal
     * keys.
     */
    public static void open(Context context, String questionUserId, String questionTitle, String questionId,
            String parentReplyId) {
        Intent intent = new Intent(context, QuestionCommentActivity.class);
        intent.putExtra("questionUserId", questionUserId);
        intent.putExtra("questionTitle", questionTitle);
        intent.putExtra("questionId", questionId);
        intent.putExtra("parentReplyId", parentReplyId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewUtils.inject(this);
        setLeftText("评论");
        mQuestionId = getIntent().getStringExtra("questionId");
        mQuestionUserId = getIntent().getStringExtra("questionUserId");
        mQuestionTitle = getIntent().getStringExtra("questionTitle");
        // Callbacks are registered before loadData, at the end of onCreate, starts the first
        // request.
        mGetReplyModel.addCallback(loadBack);
        mQuestionReplyModel.addCallback(loadBack);
        mAdapter = new QuestionReplyListAdapter(_this);
        listView.setAdapter(mAdapter);
        listView.setOnRefreshListener(this);
        listView.setHeaderFooterEnabled(false, true);
        // Tapping the icon flips the stored sync flag, or opens account binding when the platform
        // is not bound.
        share_sina_iv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                setShareButtonStatus(SHARE_MEDIA.SINA);
            }
        });
        comment_submit_tv.setOnClickListener(listener);
        // The icon state is restored from stored settings each time the screen is created.
        setShareStatus();
        comment_content_et.addTextChangedListener(mTextWatcher);
        // The first page, replies 0 to 9, is requested without setting isLoading, so an empty
        // first page shows no "no more" toast.
        loadData(0, 10);
    }

    /**
     * 设置分享按钮状态显示
     */
    private void setShareStatus() {
        // Resets both platforms to unselected, then applies each stored entry's sync flag; with no
        // stored entries the icons stay unselected.
        initSyncShare();
        List<ShareAccountInfo> shareList = CommonDBHelper.getInstance().getShareSyncList();
        if (shareList != null && shareList.size() > 0) {
            ShareAccountInfo shareAccountInfo = null;
            for (int i = 0; i < shareList.size(); i++) {
                shareAccountInfo = shareList.get(i);
                setShareButtonStatus(ShareAccountInfo.getSHARE_MEDIA(shareList.get(i).getPlatform()),
                        shareAccountInfo.isSyncShare());
            }
        }
    }

    /** 初始化同步分享，默认为未选中状态 */
    private void initSyncShare() {
        setShareButtonStatus(SHARE_MEDIA.SINA, false);
        setShareButtonStatus(SHARE_MEDIA.TENCENT, false);
    }

    /** 设置分享按钮状态 */
    private void setShareButtonStatus(SHARE_MEDIA shareMedia) {
        // Toggles and stores the sync flag of a bound platform, then updates its icon. A missing
        // or unbound platform leaves the flag alone and opens SocialSyncActivity instead.
        ShareAccountInfo shareAccountInfo = CommonDBHelper.getInstance().getSharePlatform(shareMedia);
        if (shareAccountInfo != null && shareAccountInfo.isBind()) {
            if (shareAccountInfo.isSyncShare()) {
                shareAccountInfo.setSyncShare(false);
            } else {
                shareAccountInfo.setSyncShare(true);
            }
            CommonDBHelper.getInstance().updateShareInfo(shareAccountInfo);
            setShareButtonStatus(shareMedia, shareAccountInfo.isSyncShare());
        } else {
            SocialSyncActivity.open(this);
        }
    }

    /** 设置分享按钮选中状态 */
    private void setShareButtonStatus(SHARE_MEDIA shareMedia, boolean isSyncShare) {
        // Only SINA maps to a view here, so calls for other platforms change nothing visible.
        if (shareMedia == SHARE_MEDIA.SINA) {
            share_sina_iv.setSelected(isSyncShare);
        } else if (shareMedia == SHARE_MEDIA.TENCENT) {
        }
    }

    @Override
    protected View newContentView(Bundle savedInstanceState) {
        // The layout root must be a StickyDrawerRelativeLayout, or the cast below throws
        // ClassCastException.
        View contentView = LayoutInflater.from(_this).inflate(R.layout.question_comment_layout, null);
        /** 更新对listView的引用 */
        StickyDrawerRelativeLayout stickylayout = (StickyDrawerRelativeLayout) contentView;
        stickylayout.setAnchorViewId(R.id.question_comment_lv);
        return contentView;
    }

    /** 评论提交监听 */
    View.OnClickListener listener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Empty text shows a toast and returns before any request or share. Otherwise the
            // reply request starts and the share launches at once, without waiting for the server,
            // so the content is shared even if the reply later fails.
            String content = comment_content_et.getText().toString();
            if (StringUtil.isEmpty(content)) {
                ToastUtil.showLongToast(_this, "评论不能为空");
                return;
            } else {
                mQuestionReplyModel.start(AccountManager.getInstance().getCurrentUserId(), mQuestionId, content,
                        null, mQuestionUserId);
            }
            // 分享评论内容
            UmengManager.builderShare().setTitle(mQuestionTitle).setContent(content).setResourceId(mQuestionId)
                    .setShareType(QuestionDetailActivity.SHARE_TYPE).share(_this);
        }
    };

    public void loadData(int startIndex, int count) {
        // Requests count replies from startIndex for the current question, on behalf of the
        // logged-in user.
        mGetReplyModel.start(getLoginUserId(), mQuestionId, startIndex, count);
    }

    public String getLoginUserId() {
        return AccountManager.getInstance().getCurrentUserId();
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onLoadNext() {
        // The next page starts at the number of replies already in the adapter; after two full
        // pages of 10 it asks for 10 from index 20. isLoading blocks further requests until that
        // page ends in onPostLoad or onFail.
        if (!isLoading) {
            loadData(mAdapter.getCount(), 10);
            isLoading = true;
        }
    }

    @Override
    public PullToRefreshListView.RefreshHolder loadheadRefreshLayout() {
        return null;
    }

    @Override
    public PullToRefreshListView.RefreshHolder loadFooterRefreshLayout() {
        return null;
    }

    LoadListener loadBack = new LoadListener() {

        @Override
        public boolean onStartFail(String path, String errorMsg, Object... obj) {
            return false;
        }

        @Override
        public boolean onProgress(String path, long progress, long max, boolean cacheHit, Object... obj) {
            return false;
        }

        @Override
        public boolean onPreLoad(String path, Object... obj) {
            return false;
        }

        @Override
        public boolean onPostLoad(Object result, String taskId, boolean success, boolean cacheHit, Object... obj) {

            // Ends the list's refresh indicator for either task, whether or not it succeeded.
            listView.refreshComplete();
            if (success && result != null) {
                if (taskId.equals(mGetReplyModel.getTaskId())) {
                    ArrayList list = (ArrayList) result;
                    // A non-empty page is appended; an empty page during a load-next means there
                    // are no more replies.
                    if (list != null && list.size() > 0) {
                        mAdapter.addReplies(list);
                        mAdapter.notifyDataSetChanged();
                    } else {
                        if (isLoading) {
                            ToastUtil.showLongToast(_this, "没有更多了");
                        }
                    }
                } else if (taskId.equals(mQuestionReplyModel.getTaskId())) {
                    OperationResult or = (OperationResult) result;
                    if (or != null) {
                        // A result of 0 shows a failure toast, and a positive result shows a
                        // pending-review toast and clears the input. A negative result shows
                        // nothing.
                        if (or.getResult() == 0) {
                            ToastUtil.showLongToast(_this, "评论失败，请重试");
                        } else if (or.getResult() > 0) {
                            ToastUtil.showLongToast(_this, "评论成功,请等待审核！");
                            comment_content_et.setText("");// 清空评论输入文本
                        }
                    }
                }
            }
            // Cleared only when the page request ends, so a submit response arriving mid-page-load
            // keeps the guard.
            if (taskId.equals(mGetReplyModel.getTaskId())) {
                isLoading = false;
            }
            return false;
        }

        @Override
        public boolean onFail(Exception e, String path, Object... obj) {
            // Failures show nothing to the user; only a failed page request frees the load-next
            // guard.
            listView.refreshComplete();
            if (path.equals(mGetReplyModel.getTaskId())) {
                isLoading = false;
            }
            return false;
        }
    };

    /** 文本变化监听 */
    private TextWatcher mTextWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Shows the current length against 120 after each change; the count is the string's
            // length and does not itself limit input.
            int len = s.toString().length();
            text_length.setText(len + "/" + 120);
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };
}
