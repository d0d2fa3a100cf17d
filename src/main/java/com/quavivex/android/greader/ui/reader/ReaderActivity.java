/*
 * Runs the book reading screen. It takes the book and its start position from the launching
 * intent. A first background thread builds the reader view and gets the decode key, and a second
 * one opens the book. Only when openBook returns 1 does the UI thread build the menu, tap detector
 * and collection models. Touch and key input go through a fixed order of checks before reaching
 * the reader view: settings overlay, long press, catalog, text selection, then tap detector.
 * finish is overridden and may first ask whether to collect the book. onDestroy saves the system
 * bookmark and reports visit history. isInit gates most handlers, and mInitThread doubles as the
 * flag that the screen is still alive for the loading threads.
 */
package com.quavivex.android.greader.ui.reader;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quavivex.android.greader.R;
import com.quavivex.android.greader.account.AccountManager;
import com.quavivex.android.greader.catalog.CatalogEntry;
import com.quavivex.android.greader.lib.thread.ThreadFactory;
import com.quavivex.android.greader.lib.thread.ThreadPoolFactory;
import com.quavivex.android.greader.lib.thread.internal.ITerminableThread;
import com.quavivex.android.greader.lib.utils.LogUtil;
import com.quavivex.android.greader.manager.BookDigestManager;
import com.quavivex.android.greader.manager.BookMarkManager;
import com.quavivex.android.greader.manager.LuckyActionManager;
import com.quavivex.android.greader.manager.ReadTimeManager;
import com.quavivex.android.greader.manager.score.ScoreManager;
import com.quavivex.android.greader.manager.share.EventTracker;
import com.quavivex.android.greader.manager.share.UmengManager;
import com.quavivex.android.greader.net.GreaderApiClient;
import com.quavivex.android.greader.net.error.ApiException;
import com.quavivex.android.greader.net.response.OperationResult2;
import com.quavivex.android.greader.net.response.SecretKeyResponse;
import com.quavivex.android.greader.net.response.VisitHistoryInfo;
import com.quavivex.android.greader.permanent.enums.ContentType;
import com.quavivex.android.greader.permanent.enums.StatType;
import com.quavivex.android.greader.request.ResourceCollectModel;
import com.quavivex.android.greader.request.SaveCollectModel;
import com.quavivex.android.greader.request.BzSubmitRequest;
import com.quavivex.android.greader.http.task.HttpRequestTask;
import com.quavivex.android.greader.storage.dbase.digest.BookDigests;
import com.quavivex.android.greader.storage.dbase.mark.BookMark;
import com.quavivex.android.greader.storage.dbase.mark.BookMarkDBHelper;
import com.quavivex.android.greader.ui.AudioBookInfoActivity;
import com.quavivex.android.greader.ui.BookInfoActivity;
import com.quavivex.android.greader.ui.CommentActivity;
import com.quavivex.android.greader.ui.base.AbsContextActivity;
import com.quavivex.android.greader.ui.reader.digest.DigestActionHost;
import com.quavivex.android.greader.ui.reader.view.ReaderView;
import com.quavivex.android.greader.ui.reader.view.ReaderViewFactory;
import com.quavivex.android.greader.ui.reader.widgets.CatalogView;
import com.quavivex.android.greader.ui.reader.widgets.DictPopup;
import com.quavivex.android.greader.ui.reader.widgets.ReaderMenu;
import com.quavivex.android.greader.ui.reader.widgets.ReaderPopupState;
import com.quavivex.android.greader.ui.reader.widgets.TapGestureDetector;
import com.quavivex.android.greader.utils.DialogUtil;
import com.quavivex.android.greader.utils.ToastUtil;
import com.quavivex.android.greader.widgets.dialog.ConfirmDialog;
import com.quavivex.android.greader.widgets.dialog.CorrectionDialog;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.util.TypeFaceEnum;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.List;

/**
 * <p/>
 * 阅读器
 */
public class ReaderActivity extends AbsContextActivity implements DigestActionHost.PageEventListener, ReaderView.ReaderListener {

    /**
     * Share type used when a selected digest is shared, as opposed to the whole book.
     */
    public static final String SHARE_TAG = "书籍选中分享";

    private static final String EXTRA_BOOK = "extra_book";
    private static final String EXTRA_REQUEST_CHAPTERID = "extra_chapter_id";
    private static final String EXTRA_REQUEST_POSITION = "extra_chapter_position";

    /**
     * Passing -1 for both indices makes the loader resume from the system bookmark, or start at
     * chapter 0, page 0 when there is none.
     */
    public static void open(Context context, com.quavivex.android.greader.ui.reader.BookInfo bookInfo) {
        open(context, bookInfo, -1, -1);
    }

    /**
     * @param requestChapterIndex 请求阅读的章节ID
     * @param requestPosition     请求阅读的章节index
     */
    public static void open(Context context, com.quavivex.android.greader.ui.reader.BookInfo bookInfo, int requestChapterIndex, int requestPosition) {
        // Both indices are stored even when -1, and onCreate reads them back with -1 as the
        // default, so a missing extra and an explicit -1 behave the same.
        Intent i = new Intent(context, ReaderActivity.class);
        i.putExtra(EXTRA_BOOK, bookInfo);
        i.putExtra(EXTRA_REQUEST_CHAPTERID, requestChapterIndex);
        i.putExtra(EXTRA_REQUEST_POSITION, requestPosition);
        context.startActivity(i);
    }

    //屏幕尺寸
    private int screenWidth, screenHeight;
    // 工具
    private int toolbarLP, toolbarRP;
    /**
     * Edges of the central rectangle where a single tap opens the menu; set by initScreenParams
     * and read by the tap detector.
     */
    private int toolbarTP, toolbarBP;

    /**
     * Half the screen width and height; used only to derive the toolbar edges.
     */
    private int toolTouchAreaW, toolTouchAreaH;

    @ViewInject(R.id.content_lay)
    private RelativeLayout mCatalogLay;
    @ViewInject(R.id.read_view)
    private ViewGroup mReadViewLay;
    @ViewInject(typeface = TypeFaceEnum.HANYIQUANTANG, value = R.id.read_user_opr_but_new)
    private Button mOprSettingBtn;
    @ViewInject(R.id.read_opr_setting_lay_new)
    private LinearLayout mOprSettingLay;
    @ViewInject(typeface = TypeFaceEnum.HANYIQUANTANG, value = R.id.tv_data_fail_tip)
    private TextView mDataFailTip;
    private CatalogView mCatalogView;
    private ReaderMenu mReaderMenuPopWin;
    private ReaderView mReadView;
    private BookInfo mBook;
    private String mUserId;

    /**
     * True once the server reports the book as collected, or once the user has answered the
     * collect dialog; it stops finish from prompting again.
     */
    private boolean isCollect;
    /**
     * Set only when openBook returns 1, and cleared first in onDestroy; most input handlers and
     * the finish prompt check it.
     */
    private boolean isInit = false;
    /** 请求打开初始位置章节id */
    private int mRequestChapterIndex = -1;
    /** 请求打开初始位置页id */
    private int mRequestPageIndex = -1;
    private SaveCollectModel mSaveCollectModel;
    private ResourceCollectModel mResourceIsCollectModel;
    private TapGestureDetector mClickDetector;
    /**
     * The loading thread that is currently running. It is set to null in onDestroy, and the loader
     * callbacks treat null as "screen destroyed".
     */
    private ITerminableThread mInitThread;
    /**
     * Decode key taken from the system bookmark or from the network; it may stay empty if neither
     * supplies one.
     */
    private String mSecretKey;
    private ReaderActivity activity = this;

    /**
     * Time of the last page progress change; showMenu uses it to delay the menu for format "2"
     * books.
     */
    private long pageChangeTime;

    // 无内容界面集合
    private List<Integer> mContentEmpty;

    @Override
    protected void onCreate(android.os.Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // isInit is still false here, so the overridden finish goes straight to super.finish
        // without the collect dialog.
        if (intent == null) {
            finish();
            return;
        }
        mBook = (BookInfo) intent.getSerializableExtra(EXTRA_BOOK);
        mRequestChapterIndex = intent.getIntExtra(EXTRA_REQUEST_CHAPTERID, -1);
        mRequestPageIndex = intent.getIntExtra(EXTRA_REQUEST_POSITION, -1);

        if (mBook == null) {
            finish();
            return;
        }

        // Falls back to the default user id when no account is signed in, so the bookmark and
        // digest lookups always get an id.
        mUserId = resolveUserId();

        setContentView(R.layout.reader_layout);
        // Lets the layout extend under the status bar, so toggling FLAG_FULLSCREEN in full() does
        // not reflow the page.
        findViewById(R.id.rl_root).setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        // Must follow setContentView so the @ViewInject fields and the @OnClick handler are bound
        // to the inflated layout.
        ViewUtils.inject(this);

        // Digests are fetched before the loader starts; the loader thread reads mBook and mUserId,
        // which are set above.
        syncDigests();
        startInitViewThread();
        initSetting();

        // The 3 passed here and to the managers below is the content type this screen uses
        // throughout for books.
        ReadTimeManager.getInstance().startReading(mUserId, mBook.getBookId(), 3);

        // Starts with 0; onPageChange restarts it with the character span of each non-empty page.
        LuckyActionManager.getInstance().startBookRatio(mBook.getBookId(), 0);
    }

    private void syncDigests() {
        List<BookDigests> list = BookDigestManager.getInstance().getDigests(mUserId, mBook.getBookId(), 3);
        // Fetches from the server only when the local cache is null or empty; a non-empty cache is
        // not refreshed here.
        if (list == null || list.size() == 0) {
            BookDigestManager.getInstance().fetchDigests(mUserId, mBook.getBookId(), 3);
        }
    }

    private void syncBookMarks() {
        if (BookMarkManager.getInstance().getBookMarks() == null
                || BookMarkManager.getInstance().getBookMarks().size() == 0) {
            // Called from the loader thread after loadUserBookMarks, so the check sees the locally
            // loaded marks first.
            BookMarkManager.getInstance().fetchUserBookMarks(mUserId, mBook.getBookId(), 3);
        }
    }

    /**
     * 初始化设置
     */
    public void initSetting() {
        ReaderSettings.getInstance(activity).apply(getWindow());
    }

    /**
     * Runs on the UI thread only after openBook returns 1. The menu, click detector and models
     * therefore exist only after a successful open.
     */
    private void initView() {
        // The reading count is reported on its own thread, so a slow request does not delay the
        // menu setup.
        addReaderCount();

        // Must run before initClickDetector, whose tap handler compares touch points against these
        // edges.
        initScreenParams();
        showReaderContentView();
        initMenu();
        initClickDetector();
        // initModel starts the "is collected" query; its answer sets isCollect, which finish reads
        // when the user leaves.
        initModel();
        // 阅读积分记分
        ScoreManager.getInstance().submitRecord(mUserId, 3, "WAY_READER",
                mBook.getBookId(), 3, "add", System.currentTimeMillis(), true);
    }

    private void initScreenParams() {
        //初始化屏幕相关数据
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // Example: at 1080x1920 the touch area is 540x960, so toolbarLP=270, toolbarRP=810,
        // toolbarTP=480 and toolbarBP=1440. The menu region is the middle half of each axis.
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;

        toolTouchAreaW = screenWidth >> 1;
        toolTouchAreaH = screenHeight >> 1;

        toolbarLP = toolTouchAreaW >> 1;
        toolbarRP = screenWidth - toolbarLP;
        toolbarTP = toolTouchAreaH >> 1;
        toolbarBP = screenHeight - toolbarTP;
    }

    private void initReaderCatalogView() {
        // Needs mReadView, so it is built on the UI thread only after the loader has created the
        // view.
        mCatalogView = new CatalogView(activity, mReadView);
        mCatalogView.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Closing the catalog brings back the reading layer and hides the catalog
                // container.
                mReadViewLay.setVisibility(View.VISIBLE);
                mCatalogLay.setVisibility(View.GONE);
            }
        });
    }

    private void initModel() {
        mSaveCollectModel = new SaveCollectModel();
        mSaveCollectModel.addCallback(mLoadDataCallBack);

        mResourceIsCollectModel = new ResourceCollectModel();
        mResourceIsCollectModel.addCallback(mLoadDataCallBack);
        if (mBook != null) {
            mResourceIsCollectModel.start(resolveUserId(), mBook.getBookId(), 3);
        }
    }

    @Override
    public void finish() {
        // The first leave after a successful init shows the collect dialog instead of finishing.
        // Both dialog choices set isCollect and call finish again, and that second call reaches
        // super.finish. Before init, or once the book is collected, the screen finishes directly.
        if (!isCollect && isInit) {
            addCollection();
        } else {
            super.finish();
        }
    }

    @Override
    protected void onDestroy() {
        // Cleared first so the touch and key handlers, which check isInit, stop acting on the view
        // that is being released.
        isInit = false;

        // 线程结束
        if (mInitThread != null) {
            // This may be either the loading thread or the openBook thread, because the second
            // reassigns mInitThread. Nulling it also makes a late dealInitResult do nothing.
            mInitThread.cancel();
            mInitThread = null;
        }

        // 释放线程池
        ThreadPoolFactory.destroyReaderThreadPools();

        if (mReadView != null) {
            // mReadView is cleared before release, so input handlers and the loader's UI callback
            // see no view from here on.
            ReaderView v = mReadView;
            mReadView = null;
            // 刷新最后位置
            BookMark bookMark = BookMarkDBHelper.getInstance().getSystemBookmark(mBook.getBookId(), mUserId, 3);
            // With no saved system bookmark, one is built at the requested chapter with position
            // -1 and stored, so visit history still has a record.
            if (bookMark == null) {
                bookMark = BookMark.getStruct(mUserId, mBook, mRequestChapterIndex, -1, "quavivex");
                BookMarkDBHelper.getInstance().updateOrCreateSysBookMark(bookMark);
            } else if (TextUtils.isEmpty(bookMark.getContentName())) {
                bookMark.setContentName(mBook.getBookName());
            }
            // The bookmark is handed to the view before its read progress is written below.
            v.addBookMark(bookMark);
            // Progress is written unless both chapter and position are 0 or below: chapter 0 at
            // position 0 is skipped, while chapter 0 at position 5 is saved.
            if (!(bookMark.getChapterID() <= 0 && bookMark.getPosition() <= 0)) {
                BookMarkDBHelper.getInstance().updateSystemBookmarkReadProgress(bookMark);
            }

            v.release();

            // The visit record is built from the same bookmark, after the view has had it.
            updateVisitHistory(bookMark);
        }

        // The shared read-aloud player outlives this screen: it lets go of the menu.
        if (ReaderPopupState.getInstance() != null && mReaderMenuPopWin != null) {
            // The menu was registered as a player listener; removing it keeps the shared state
            // from calling back into this destroyed screen.
            ReaderPopupState.getInstance().removePlayerListener(mReaderMenuPopWin);
        }

        BookMarkManager.getInstance().release();

        if (isInit) {
            BookMarkManager.getInstance().syncUserBookMarks(resolveUserId(), mBook.getBookId(), 3);
            BookDigestManager.getInstance().syncPendingDigests(resolveUserId(), mBook.getBookId(), 3);
        }
        // A static call, unlike startReading in onCreate, which went through getInstance.
        ReadTimeManager.endReading(3);
        LuckyActionManager.getInstance().finishBookRatio();
        super.onDestroy();
    }

    private void updateVisitHistory(BookMark bookMark) {
        if (bookMark != null) {
            // Maps the bookmark onto a visit record: type 3, chapter id sent as a string, offset
            // time fixed at 0.
            VisitHistoryInfo vhi = new VisitHistoryInfo();
            vhi.setUserId(bookMark.getUserID());
            vhi.setObjId(bookMark.getContentID());
            vhi.setObjType(3);
            vhi.setChapterId("" + bookMark.getChapterID());
            vhi.setSequence(bookMark.getSequence());
            vhi.setPosition(bookMark.getPosition());
            vhi.setOffsetTime(0);
            vhi.setPercent(bookMark.getProgressPercent());
            vhi.setResourceTitle(bookMark.getContentName());
            vhi.setOutSourceId(bookMark.getOutContentId());
            new BzSubmitRequest().start(vhi);
        }
    }

    private void addCollection() {
        final ConfirmDialog dialog = new ConfirmDialog(this);
        dialog.setTitle(getString(R.string.hint_title));
        dialog.setMessage(getString(R.string.is_add_collection));

        // One callback serves both the cancel button and the back key, so both leave the screen
        // without saving the collection.
        final DialogUtil.NegativeCallback negativeCallback = new DialogUtil.NegativeCallback() {
            @Override
            public void onCancel(View view) {
                isCollect = true;
                finish();
            }
        };
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                boolean conExit = false;
                // Back is consumed here, so the dialog does not just dismiss; the screen finishes
                // instead.
                if (null != negativeCallback && keyCode == KeyEvent.KEYCODE_BACK) {
                    negativeCallback.onCancel(null);
                    conExit = true;
                }
                return conExit;
            }
        });
        dialog.setCallbacks(new DialogUtil.PositiveCallback() {
            @Override
            public void onConfirm(View view) {
                isCollect = true;
                if (mBook != null) {
                    // The save request is started and finish follows straight away; the success
                    // toast and score come later through mLoadDataCallBack.
                    mSaveCollectModel.start(resolveUserId(), mBook.getBookId(), 3);
                }
                finish();
            }
        }
                , negativeCallback);
        // The dialog is not shown once the activity is already finishing.
        if (!isFinishing()) {
            dialog.show();
        }
    }

    private void uploadCollectScore(String contentId, int scoreId, String way, String action) {
        // Uses the current account id directly, without the default-user fallback of
        // resolveUserId.
        ScoreManager.getInstance().submitRecord(AccountManager.getInstance().getCurrentUserId(), scoreId, way,
                contentId, 3, action, System.currentTimeMillis(), true);
    }

    /**
     * A single listener serves both collection models; onPostLoad tells them apart by task id.
     */
    private HttpRequestTask.LoadListener mLoadDataCallBack = new HttpRequestTask.LoadListener() {

        @Override
        public boolean onStartFail(String message, String taskId, Object... params) {
            return false;
        }

        @Override
        public boolean onPreLoad(String taskId, Object... params) {
            return false;
        }

        @Override
        public boolean onProgress(String taskId, long fileSize, long downloadedSize, boolean supportBreakpoint,
                                  Object... params) {
            return false;
        }

        @Override
        public boolean onPostLoad(Object data, String taskId, boolean isSuccess, boolean isCache, Object... params) {
            // Responses are only handled when data is non-null and isSuccess is true. Everything
            // else is ignored.
            if (data != null && isSuccess) {
                if (taskId.equals(mResourceIsCollectModel.getTaskId())) {
                    OperationResult2 status = (OperationResult2) data;
                    // A result above 0 means the book is already collected, so finish will not
                    // prompt.
                    if (status != null && status.getResult() > 0) {
                        isCollect = true;
                    } else {
                        isCollect = false;
                    }
                } else if (taskId.equals(mSaveCollectModel.getTaskId())) {
                    OperationResult2 status = (OperationResult2) data;
                    // Only a positive id counts as a saved collection; that triggers the event,
                    // the collection score (id 4) and the toast.
                    if (status != null && status.isIdPositive()) {
                        if (mBook != null) {
                            EventTracker.getInstance().trackEventWithValue("COLLECTION", 1,
                                    new String[]{"USERID", AccountManager.getInstance().getCurrentUserId(),
                                    "RESOURCE_ID", mBook.getBookId(),
                                    "RESOURCE_NAME", mBook.getBookName()});
                            uploadCollectScore(mBook.getBookId(), 4,
                                    "WAY_COLLECTION", "add");
                        }
                        ToastUtil.showLongToast(ReaderActivity.this, "收藏成功");
                    }
                }
            }
            return false;
        }

        @Override
        public boolean onFail(Exception e, String taskId, Object... params) {

            return false;
        }
    };

    private void startInitViewThread() {
        // 初始化组件
        mInitThread = ThreadFactory.createTerminableThread(new Runnable() {

            @Override
            public void run() {

                // May return null; the UI step below then reports -1 through dealInitResult.
                mReadView = ReaderViewFactory.create(activity, mBook, activity);

                final BookMark bookMark = BookMarkDBHelper.getInstance().getSystemBookmark(mBook.getBookId(), mUserId, 3);
                // 检测是否有密钥
                if (!"other".equals(mBook.getBuilder()) && TextUtils.isEmpty(mBook.getOutBookId())) {
                    try {
                        if (bookMark != null) {
                            // The key cached in the system bookmark is used first; the network is
                            // asked only when it is empty.
                            mSecretKey = bookMark.getDecodeKey();
                        }
                        if (TextUtils.isEmpty(mSecretKey)) {
                            // 网络获取密钥
                            String userId = mUserId;
                            if (TextUtils.isEmpty(userId)) {
                                userId = resolveUserId();
                            }
                            SecretKeyResponse response = GreaderApiClient.getInstance().getBookSecretKey(mBook.getBookId(), userId);
                            if (response != null) {
                                mSecretKey = response.getSecretKey();
                            }
                            if (bookMark != null && !TextUtils.isEmpty(mSecretKey)) {
                                bookMark.setDecodeKey(mSecretKey);
                                // The fetched key is written back to the bookmark, so the next
                                // open of this book skips the network call.
                                BookMarkDBHelper.getInstance().updateSysBookMark(mUserId, mBook.getBookId(), 3, bookMark, "decodeKey");
                            }
                        }
                    } catch (ApiException e) {
                        // 获取密钥失败时忽略
                    }
                }
                BookMarkManager.getInstance().loadUserBookMarks(mUserId, mBook.getBookId(), 3);
                // 同步数据
                syncBookMarks();
                // Without a requested chapter the position comes from the bookmark. Example:
                // open(context, book) with a bookmark at chapter 4, position 12 opens 4/12; with
                // no bookmark it opens 0/0.
                if (mRequestChapterIndex < 0 && bookMark != null) {
                    mRequestChapterIndex = bookMark.getChapterID();
                    mRequestPageIndex = bookMark.getPosition();
                }

                // 如果没有指定章节位置则默认打开第一个章节
                mRequestChapterIndex = mRequestChapterIndex < 0 ? 0 : mRequestChapterIndex;
                // 如果没有指定页位置则默认打开第一页
                mRequestPageIndex = mRequestPageIndex < 0 ? 0 : mRequestPageIndex;

                runOnUiThread(new Runnable() {
                    public void run() {
                        // null means onDestroy ran while this thread worked; the view it never saw
                        // is released here instead.
                        if (mInitThread == null) {
                            // onDestroy has already run; release a view it did not see.
                            if (mReadView != null) {
                                mReadView.release();
                                mReadView = null;
                            }
                        } else if (mReadView == null) {
                            dealInitResult(-1);
                        } else {
                            initReaderCatalogView();
                            // The view must be restored and attached on the UI thread before
                            // openBook runs on the next thread.
                            mReadView.restoreState(null);
                            //添加阅读View
                            mReadViewLay.addView(mReadView.getContentView(), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                            // Replacing mInitThread means onDestroy cancels this second thread.
                            // openBook runs off the UI thread and reports its code through
                            // dealInitResult.
                            mInitThread = ThreadFactory.createTerminableThread(new Runnable() {
                                @Override
                                public void run() {
                                    int resultCode = mReadView.openBook(mRequestChapterIndex, mRequestPageIndex, mSecretKey);
                                    dealInitResult(resultCode);

                                }
                            });
                            mInitThread.start();
                        }
                    }
                });
            }
        });

        //启动
        mInitThread.start();
    }

    /**
     * Called from the loader threads. It does nothing once mInitThread is null, so a result that
     * arrives after destroy is dropped.
     */
    private void dealInitResult(final int resultCode) {
        if (mInitThread != null) {
            runOnUiThread(new Runnable() {
                public void run() {
                    // Any code other than 1 shows a message and finishes; codes not listed below
                    // get the generic loading-failed text. isInit is still false, so there is no
                    // collect prompt.
                    if (resultCode != 1) {
                        int strResId = R.string.loading_data_failed_tip;
                        switch (resultCode) {
                            case -5:
                                //解码本地文件错误
                                strResId = R.string.book_decode_localbook;
                                break;
                            case -4:
                                //下线的书
                                strResId = R.string.result_find_book_offline;
                                break;
                            case -2:
                                //加载目录列表数据
                                strResId = R.string.book_get_book_catalog_fault;
                                break;
                            case -1:
                                //"加载内容数据失败"
                                strResId = R.string.error_get_content_info;
                                break;
                            case -7:
                                strResId = R.string.error_load_plugin;
                                break;
                        }
                        Toast.makeText(ReaderActivity.this, strResId, Toast.LENGTH_SHORT).show();
                        finish();
                    } else {
                        // isInit is set before initView, so the handlers are enabled by the time
                        // the menu and detector exist.
                        isInit = true;
                        initView();
                    }
                }
            });
        }
    }

    private String resolveUserId() {
        String userId = AccountManager.getInstance().getCurrentUserId();
        if (TextUtils.isEmpty(userId)) {
            userId = AccountManager.getDefaultUserId();
        }
        return userId;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 22 with result 1 switches to another resource: type 2 opens audio, type 3 opens
        // book details, anything else (default 1) opens prose.
        if (requestCode == 22 && resultCode == 1) {
            if (data != null) {
                int resourceType = data.getIntExtra("RESOURCE_TYPE", 1);
                String resourceId = data.getStringExtra("CONTENT_ID");
                if (resourceType == 2) {
                    gotoAudio(resourceId);
                } else if (resourceType == 3) {
                    gotoDetail(resourceId);
                } else {
                    gotoProse(resourceId);
                }
            }
        }
    }

    /**
     * 上传阅读次数数据
     */
    private void addReaderCount() {
        if (mBook != null) {
            ThreadFactory.createTerminableThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        GreaderApiClient.getInstance().addResourceStatistics(AccountManager.getInstance()
                                .getCurrentUserId(), String.valueOf(mBook.getBookId()), ContentType.BOOK, StatType.READER);
                    } catch (ApiException e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        }
    }

    private void initClickDetector() {
        // Single taps are checked in order: inside the selection, then handled by the reader view,
        // then inside the central rectangle (opens the menu). Anything else returns false.
        mClickDetector = new TapGestureDetector(new TapGestureDetector.TapListener() {

            @Override
            public boolean onSingleTap(MotionEvent e) {
                boolean dealEvent = false;
                if (!isFinishing()) {
                    float touchX = e.getX();
                    float touchY = e.getY();
                    if (mReadView.getTextSelectHandler().isPointInSelection(touchX, touchY)) {
                        dealEvent = true;
                    } else if (mReadView.handleTapEvent(e)) {
                        dealEvent = true;
                    } else if ((touchX > toolbarLP && touchX < toolbarRP) && (touchY > toolbarTP && touchY < toolbarBP)) {
                        showMenu();
                        dealEvent = true;
                    }
                }
                return dealEvent;
            }

            @Override
            public boolean onLongPress(MotionEvent e) {

                return false;
            }

            @Override
            public void onTapCancel(MotionEvent e) {
                // A cancelled tap is passed to onTouchEvent, which hands it to the reader view for
                // paging.
                ReaderActivity.this.onTouchEvent(e);
            }
        }, false);

    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        //处理按键
        if (isInit && mReadView.onKeyEvent(event)) {
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        boolean result;
        // Before init and after destroy, every touch is swallowed by returning false without
        // normal dispatch.
        if (mReadView != null && isInit) {
            // While the empty-chapter overlay is visible, touches go through normal dispatch so
            // its button can be clicked.
            if (mOprSettingLay.getVisibility() == View.VISIBLE) {
                //中断手势识别处理
                result = super.dispatchTouchEvent(event);
            } else {
                if (mReadView.handleLongPressEvent(event)) {
                    // 长按处理
                    result = false;
                } else {
                    if (mCatalogLay.isShown()) {
                        // 目录显示背景处理
                        result = super.dispatchTouchEvent(event);
                    } else {
                        if (mReadView.onTextSelect(event, this)) {
                            // 文本片段选择
                            result = false;
                        } else {
                            // 默认处理
                            if (mClickDetector.onTouchEvent(event, false)) {
                                result = false;
                            } else {
                                result = super.dispatchTouchEvent(event);
                            }
                        }
                    }
                }
            }
        } else {
            result = false;
        }
        return result;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean result;
        // Reached through onTapCancel and unconsumed dispatch; ignored before init, after destroy,
        // or while the overlay is visible.
        if (mReadView == null || !isInit || mOprSettingLay.getVisibility() == View.VISIBLE) {
            result = false;
        } else {
            result = mReadView.handleTouchEvent(event);
        }
        return result;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean dealKey = true;
        // Before init only back is processed; any other key returns true untouched and is
        // swallowed.
        if (isInit || keyCode == KeyEvent.KEYCODE_BACK) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_BACK:
                    // Back closes the menu first, then the catalog; only when neither is open does
                    // it fall through to the checks below.
                    if (mReaderMenuPopWin != null && mReaderMenuPopWin.isShowing()) {
                        dismissMenu();
                        return dealKey;
                    } else if (mCatalogLay != null && mCatalogLay.isShown()) {
                        showReaderContentView();
                        return dealKey;
                    }
                    break;
            }
            ReaderPopupState state = ReaderPopupState.getInstance();
            if (state != null && state.isShowing()) {
                dealKey = super.onKeyUp(keyCode, event);
            } else {
                switch (keyCode) {
                    // Volume key-ups are consumed to match the paging done in onKeyDown; volume
                    // down falls through to the default only when mReadView is null.
                    case KeyEvent.KEYCODE_VOLUME_UP:
                        break;
                    case KeyEvent.KEYCODE_VOLUME_DOWN:
                        if (mReadView != null) {
                            break;
                        }
                    default:
                        dealKey = super.onKeyUp(keyCode, event);
                        break;
                }
            }
        }
        return dealKey;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean dealKey = true;
        // The volume keys can only reach here when isInit is true, so mReadView is used directly.
        if (isInit || keyCode == KeyEvent.KEYCODE_BACK) {
            ReaderPopupState state = ReaderPopupState.getInstance();
            boolean showPopupWindow = (state != null && state.isShowing());
            // Volume keys turn pages only while no reader popup is showing; otherwise they go to
            // the checks below.
            if (!showPopupWindow) {
                if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
                    mReadView.prevPage();
                    return dealKey;
                } else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
                    mReadView.nextPage();
                    return dealKey;
                }
            }
            // The menu key toggles the reader menu, which exists only after init.
            if (keyCode == KeyEvent.KEYCODE_MENU && isInit) {
                if (!mReaderMenuPopWin.isShowing()) {
                    showMenu();
                } else {
                    dismissMenu();
                }
            } else {
                // showReaderContentView returns false when it closed the catalog, which swallows
                // the key. Otherwise default handling runs, and back then leads to the overridden
                // finish.
                if (showReaderContentView()) {// 默认处理
                    dealKey = super.onKeyDown(keyCode, event);
                }
            }
        }
        return dealKey;
    }

    /**
     * A null digest shares the whole book with its name as content; a digest shares its own text
     * under SHARE_TAG.
     */
    public void onShareAction(BookDigests digests) {
        if (digests == null) {
            UmengManager.builderShare().setTitle(mBook.getBookName()).
                    setContent(mBook.getBookName()).setResourceId(mBook.getBookId()).
                    setImageUrl(mBook.getCoverPath()).setShareType(ContentType.BOOK.getLabel()).share(activity);
        } else {
            UmengManager.builderShare().setTitle(mBook.getBookName()).
                    setContent(digests.getContent()).setResourceId(mBook.getBookId()).
                    setImageUrl(mBook.getCoverPath()).setShareType(SHARE_TAG).share(activity);
        }
    }

    public void onDictionaryAction(boolean clearCurSelectText, BookDigests digests) {
        // The rectangle is read before the selection is cleared or deactivated, so the popup is
        // placed at the selected text.
        Rect rect = mReadView.getTextSelectHandler().getSelectionRect(true);
        if (clearCurSelectText) {
            mReadView.getTextSelectHandler().clearSelection();
        } else {
            mReadView.getTextSelectHandler().setSelectionActive(false);
        }
        new DictPopup(mReadViewLay).show(digests.getContent(), rect);
    }

    public void onCorrectionAction(BookDigests digests) {
        final CorrectionDialog mDialog = new CorrectionDialog(this, R.style.buttom_custom_dialog, mBook, digests);
        if (!isFinishing()) {
            mDialog.show();
        }
    }

// ============================== Callback Method =================================================

    @OnClick(R.id.read_user_opr_but_new)
    public void onOprSettingClick(View v) {
        // The empty-chapter overlay button reloads the current chapter from page 0 and hides the
        // overlay.
        mReadView.gotoPosition(mReadView.getCurChapterIndex(), 0, true);
        mOprSettingLay.setVisibility(View.INVISIBLE);
    }

    @Override
    public void dispatchTouchEventCallBack(MotionEvent event) {
        // Lets the reader view send events back through the full routing in dispatchTouchEvent.
        dispatchTouchEvent(event);
    }

    @Override
    public void onChapterChange(ArrayList<CatalogEntry> arrayList) {
        // The catalog exists only after the loader attached the view, so earlier updates are
        // skipped.
        if (mCatalogView != null) {
            mCatalogView.setCatalogData(arrayList);
            mCatalogView.refresh();
        }
    }

    @Override
    public void onPageChange(int chapterIndex, int pageIndex) {
        LogUtil.i("--->", "onPageChange chapterIndex = " + chapterIndex + " pageIndex = " + pageIndex);

        // Entering a chapter recorded as empty shows the overlay. Otherwise the ratio restarts
        // with the page span, e.g. last index 820 minus start 400 gives 420.
        if (mContentEmpty != null && mContentEmpty.contains(chapterIndex)) {
            mOprSettingLay.setVisibility(View.VISIBLE);
        } else {
            LuckyActionManager.getInstance().startBookRatio(mBook.getBookId(),
                    mReadView.getCurPageLastIndex() - mReadView.getCurPageStartIndex());
        }

    }

    @Override
    public void onLayoutProgressChange(int chapter, int totalChapter) {
        if (mReaderMenuPopWin != null) {
            mReaderMenuPopWin.updatePageProgress(chapter, totalChapter);
        }
    }

    @Override
    public void onNotPreContent() {
        // Reaching the first page only shows a toast; the screen stays open.
        Toast.makeText(activity, R.string.is_the_first_page_tip, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onNotNextContent() {
        // Reaching the end of the content opens the comment screen for this book.
        CommentActivity.open(activity, mBook.getBookId(), mBook.getBookName(), mBook.getCoverPath(),
                3, true, mBook.isFree(), mBook.getSerialName());
    }

    @Override
    public void showLoadingDialog(int msgId) {
    }

    @Override
    public void hideLoadingDialog() {
    }

    @Override
    public void setCebBookId(String bookId) {
        // 设定CEB的BookId

    }

    @Override
    public String getExternalChapterContent(int chapterIndex) {
        // 外部章节内容的获取
        return null;
    }

    @Override
    public void finishPage(String metadata) {

    }

    @Override
    public boolean checkNeedBuy(int chapter, boolean andToast) {
        // 判断是否需要购买

        return false;
    }

    @Override
    public void onContentEmpty(boolean isEmpty, int chapterIndex) {
        // 显示提示界面

        if (mContentEmpty == null) {
            // Created on the first report, which may come before any onPageChange.
            mContentEmpty = new ArrayList<>();
        }

        // Three cases: a now non-empty chapter is removed from the list; an empty current chapter
        // shows the overlay at once without being recorded; an empty chapter elsewhere is recorded
        // once. Example: chapter 5 reported empty while reading 3 is added, and turning to 5 later
        // shows the overlay.
        if (!isEmpty && mContentEmpty.contains(chapterIndex)) {
            removeEmptyIndexItem(chapterIndex);
        } else if (isEmpty && chapterIndex == mReadView.getCurChapterIndex()) {
            mOprSettingLay.setVisibility(View.VISIBLE);
        } else if (isEmpty && !mContentEmpty.contains(chapterIndex)) {
            mContentEmpty.add(chapterIndex);
        }
    }

    private void removeEmptyIndexItem(int chapterIndex) {
        // Removes by matching the value: remove(int) on this List<Integer> would remove by
        // position instead.
        for (int i = 0; i < mContentEmpty.size(); i++) {
            int index = mContentEmpty.get(i);
            if (index == chapterIndex) {
                mContentEmpty.remove(i);
                break;
            }
        }
    }

    @Override
    public boolean hasShowBookMark(int relativeStartIndex, int absolutePageIndex, int pageCount) {
        return false;
    }

    @Override
    public void onPageProgressChange(int currentPageIndex, int pageCount) {
        // Stamped on every progress change, so showMenu can measure how long ago the page last
        // moved.
        pageChangeTime = System.currentTimeMillis();
        if (mReaderMenuPopWin != null) {
            mReaderMenuPopWin.setPageProgress(currentPageIndex, pageCount);
        }
    }

// ============================== Common Method ===================================================

    /**
     * 初始化状态
     */
    private void initMenu() {
        // The menu is anchored to the reading layer, and most of its callbacks call straight into
        // mReadView.
        mReaderMenuPopWin = new ReaderMenu(mReadViewLay, this, mBook,
                new ReaderMenu.ReaderMenuCallback() {

                    @Override
                    public void share(View v) {
                        // The menu is dismissed before sharing starts.
                        dismissMenu();

                        ReaderActivity.this.onShareAction(null);
                    }

                    @Override
                    public void openCatalog() {
                        if (mCatalogView != null) {
                            mCatalogView.showIn(mCatalogLay);
                        }
                    }

                    @Override
                    public void returnToPrePage() {
                        mReadView.prevPage();
                    }

                    @Override
                    public void jumpToPage(int progress) {
                        mReadView.gotoPage(progress);
                    }

                    @Override
                    public void openSearch() {
                        String bookId = mBook.getBookId();
                        gotoDetail(bookId);
                    }

                    @Override
                    public void addComment() {
                        dismissMenu();
                        // The comment screen opens 30 ms after the menu is dismissed.
                        mReadViewLay.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                CommentActivity.open(ReaderActivity.this, mBook.getBookId(),
                                        mBook.getBookName(), mBook.getCoverPath(), 3, false);
                            }
                        }, 30);
                    }

                    @Override
                    public boolean addBookmark() {
                        // The mark is built for the current page; the toast shows only when the
                        // manager accepts it, but true is returned either way.
                        final BookMark bookMark = mReadView.findBookMark(mUserId);
                        if (BookMarkManager.getInstance().addBookMark(bookMark)) {
                            Toast.makeText(activity, R.string.book_label_add_success, Toast.LENGTH_SHORT).show();
                        }
                        return true;
                    }

                    @Override
                    public boolean removeBookmark() {
                        final BookMark bookMark = mReadView.findBookMark(mUserId);
                        if (BookMarkManager.getInstance().removeBookMark(bookMark)) {
                            Toast.makeText(activity, R.string.book_label_del_success, Toast.LENGTH_SHORT).show();
                        }
                        return true;
                    }

                    @Override
                    public boolean isBookmarked() {
                        int chapterIndex = mReadView.getCurChapterIndex();
                        int start = mReadView.getCurPageStartIndex();
                        int end = mReadView.getCurPageLastIndex();
                        // Clamps an end below the start, e.g. start 120 and end 0 check only the
                        // range 120..120.
                        end = end < start ? start : end;
                        return BookMarkManager.getInstance().hasBookMark(chapterIndex, start, end);
                    }

                    @Override
                    public void openNotes() {
                    }

                    @Override
                    public boolean hasNotes() {

                        return false;
                    }

                    @Override
                    public boolean canTurnPage() {
                        return mReadView.hasNextChapter();
                    }

                    @Override
                    public boolean isAutoPaging() {
                        return mReadView.isLoading();
                    }

                    @Override
                    public void openChapterList() {
                        mReadView.onStart();
                    }

                    @Override
                    public void exitReader() {
                        mReadView.onPause();
                    }

                    @Override
                    public int getPageCount() {
                        return mReadView.getMaxReadProgress();
                    }

                    @Override
                    public int getChapterIndex() {
                        return mReadView.getLayoutChapterProgress();
                    }

                    @Override
                    public int getLastReadPosition() {
                        return mReadView.getLayoutChapterMax();
                    }

                    @Override
                    public int getCurrentPage() {
                        return mReadView.getCurReadProgress();
                    }
                }
        );
        // Dismissing the menu restores fullscreen, undoing full(false) from showMenu.
        mReaderMenuPopWin.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                full(true);
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // One placeholder item; the reader menu itself is toggled by the menu key in onKeyDown.
        menu.add("menu");
        return super.onCreateOptionsMenu(menu);
    }

    private void showMenu() {
        // 显示菜单
        full(false);
        // The menu is not shown while it is already open or while the catalog is visible.
        if (!mReaderMenuPopWin.isShowing() && !mCatalogLay.isShown()) {
            long delayedTime = 0;
            if ("2".equals(mBook.getBookFormatType())) {
                // Format "2" books wait until 1000 ms after the last page change: a change 300 ms
                // ago gives 700 ms, and one 1500 ms ago gives -500, clamped to 0.
                delayedTime = 1000 - (System.currentTimeMillis() - pageChangeTime);
                delayedTime = delayedTime >= 0 ? delayedTime : 0;
                LogUtil.i("--->", "delayedTime = " + delayedTime);
            }
            mReadViewLay.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Rect r = new Rect();
                    Window w = getWindow();
                    // The top of the visible display frame is passed as the vertical offset for
                    // the menu animation.
                    w.getDecorView().getWindowVisibleDisplayFrame(r);
                    mReaderMenuPopWin.onShowAnimate(268435456, 0, r.top);
                }
            }, delayedTime);
        }
    }

    private void full(boolean enable) {
        if (enable) {
            WindowManager.LayoutParams params =
                    getWindow().getAttributes();
            // Only the FLAG_FULLSCREEN bit is set or cleared; every other window flag is left as
            // it is.
            params.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            getWindow().setAttributes(params);
        } else {
            WindowManager.LayoutParams params =
                    getWindow().getAttributes();
            params.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().setAttributes(params);
        }
    }

    private void dismissMenu() {
        if (mReaderMenuPopWin.isShowing()) {
            mReaderMenuPopWin.dismiss();
        }
    }

    protected boolean showReaderContentView() {
        boolean dealEvent = true;
        // Returns false when it dismissed the catalog, so callers treat the event as used; returns
        // true when there was nothing to close.
        if (mCatalogView != null && mCatalogView.isShown()) {
            mCatalogView.dismiss();
            dealEvent = false;
        }
        return dealEvent;
    }

    private void gotoDetail(String bookId) {
        BookInfoActivity.open(activity, bookId);
        // super.finish skips the overridden finish, so switching to another screen never shows the
        // collect dialog.
        super.finish();

    }

    private void gotoAudio(String resourceId) {
        AudioBookInfoActivity.open(activity, resourceId);
        super.finish();
    }

    private void gotoProse(String resourceId) {
        ProseReaderActivity.open(activity, resourceId);
        super.finish();
    }

}
