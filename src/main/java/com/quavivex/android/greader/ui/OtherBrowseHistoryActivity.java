/*
 * Lists one other user's browsing history of a single kind (short essays, books or audio) in a
 * paged list and opens the matching screen when an item is tapped. open() puts the title, user id
 * and type into the intent; onCreate reads them, builds the adapter and requests the first 10
 * items from offset 0 through IntPagedRequest. Later pages are asked for by onLoadNext with the
 * adapter's current count as offset. loadBack appends each page, clears the isLoading flag and
 * shows a toast when a page comes back empty.
 */
package com.quavivex.android.greader.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavivex.android.greader.R;
import com.quavivex.android.greader.adapter.BrowseHistoryAdapter;
import com.quavivex.android.greader.request.IntPagedRequest;
import com.quavivex.android.greader.http.task.HttpRequestTask.LoadListener;
import com.quavivex.android.greader.ui.base.BaseActivity;
import com.quavivex.android.greader.ui.reader.ProseReaderActivity;
import com.quavivex.android.greader.ui.reader.widgets.PullToRefreshListView;
import com.quavivex.android.greader.utils.ToastUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.util.TypeFaceEnum;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;

/**
 * TA浏览历史
 */
public class OtherBrowseHistoryActivity extends BaseActivity implements PullToRefreshListView.RefreshListener {

    @ViewInject(R.id.label_lv)
    PullToRefreshListView   listView;

    @ViewInject(R.id.loading_layout)
    RelativeLayout          loading_layout;

    @ViewInject(R.id.not_data_ll)
    LinearLayout            not_data_ll;

    @ViewInject(typeface = TypeFaceEnum.HANYIQUANTANG, value = R.id.not_data_ll_tv_tip)
    TextView                not_data_ll_tv_tip;

    @ViewInject(typeface = TypeFaceEnum.HANYIQUANTANG, value = R.id.ask_question_tv)
    TextView                ask_question_tv;

    private BrowseHistoryAdapter mAdapter;
    private String               mUserId;
    /**
     * Replaced in onCreate by the intent's type, which defaults to 1 (essays).
     */
    private int                  browseType               = 0;
    /**
     * The type values that open(), the adapter, the tap handler and the empty-page toasts branch
     * on.
     */
    public static int            BROWSE_ESSAY             = 1;
    public static int            BROWSE_VOICE             = 2;
    public static int            BROWSE_BOOK              = 3;
    /**
     * True only while a next-page request from onLoadNext is pending, which lets onPostLoad tell
     * the end of the list from an empty first page.
     */
    private boolean              isLoading                = false;
    private IntPagedRequest  mHistoryModel            = new IntPagedRequest();

    /**
     * A type other than the three constants puts no leftText in the intent, so the title is read
     * back as null.
     */
    public static void open(Context context, String userId, int type) {
        Intent intent = new Intent(context, OtherBrowseHistoryActivity.class);
        if (type == BROWSE_ESSAY) {
            intent.putExtra("leftText", "TA看过的短文");
        }
        else if (type == BROWSE_BOOK) {
            intent.putExtra("leftText", "TA看过的书");
        }
        else if (type == BROWSE_VOICE) {
            intent.putExtra("leftText", "TA听过的声音");
        }
        intent.putExtra("userId", userId);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewUtils.inject(this);
        setLeftText(getIntent().getStringExtra("leftText"));
        browseType = getIntent().getIntExtra("type", 1);
        mUserId = getIntent().getStringExtra("userId");
        mAdapter = new BrowseHistoryAdapter(this, browseType);
        listView.setAdapter(mAdapter);
        // Header off and footer on: the list only loads more at the bottom, and onRefresh does
        // nothing.
        listView.setHeaderFooterEnabled(false, true);
        listView.setOnRefreshListener(this);
        listView.setOnItemClickListener(listener);
        // The callback is attached before the first loadData so that the first page is delivered
        // to loadBack.
        mHistoryModel.addCallback(loadBack);
        showLoding();
        loadData(0, 10);
    }

    AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Each type opens a different screen with the item's source id; taps on any other type
            // do nothing.
            if (browseType == BROWSE_ESSAY) {
                ProseReaderActivity.open(OtherBrowseHistoryActivity.this,
                        String.valueOf(mAdapter.getArticle(position).getSourceId()));
            }
            else if (browseType == BROWSE_BOOK) {
                BookInfoActivity.open(OtherBrowseHistoryActivity.this,
                        String.valueOf(mAdapter.getArticle(position).getSourceId()));
            }
            else if (browseType == BROWSE_VOICE) {
                AudioBookInfoActivity.open(OtherBrowseHistoryActivity.this,
                        String.valueOf(mAdapter.getArticle(position).getSourceId()));
            }
        }
    };

    @Override
    protected View newContentView(Bundle savedInstanceState) {
        return LayoutInflater.from(this).inflate(R.layout.label_list_layout, null);
    }

    public void loadData(int start, int count) {
        // The type is sent as a string, for example 3 becomes "3" for books.
        mHistoryModel.start(start, count, mUserId, String.valueOf(browseType));
    }

    @Override
    public void onRefresh() {
    }

    @Override
    public void onLoadNext() {
        // Blocks a second request while one is pending; with 10 items shown the next call asks for
        // offset 10, count 10.
        if (!isLoading) {
            loadData(mAdapter.getCount(), 10);
            isLoading = true;
        }
    }

    LoadListener loadBack = new LoadListener() {

        @Override
        public boolean onStartFail(String key, String errorInfo, Object... objects) {
            return false;
        }

        @Override
        public boolean onProgress(String key, long progress, long max, boolean isFromCache,
                Object... objects) {
            return false;
        }

        @Override
        public boolean onPreLoad(String key, Object... objects) {
            return false;
        }

        @Override
        public boolean onPostLoad(Object obj, String key, boolean isSuccess, boolean isFromCache,
                Object... objects) {
            // The pull state and the loading view are cleared whatever the result, so neither
            // stays visible after an empty or failed load.
            listView.refreshComplete();
            hideLoding();
            if (isSuccess && obj != null) {
                // Rows are passed to the adapter as an untyped list.
                ArrayList list = (ArrayList) obj;
                if (list != null && list.size() > 0) {
                    mAdapter.addItems(list);
                    mAdapter.notifyDataSetChanged();
                }
                else {
                    // A next-page request that returns nothing means the end was reached; an empty
                    // first page gets a message for the browse type instead.
                    if (isLoading) {
                        ToastUtil.showLongToast(_this, "没有更多了");
                    }
                    else {
                        if (browseType == BROWSE_ESSAY) {
                            ToastUtil.showLongToast(_this, "TA没有看过短文");
                        }
                        else if (browseType == BROWSE_BOOK) {
                            ToastUtil.showLongToast(_this, "TA没有看过书籍");
                        }
                        else if (browseType == BROWSE_VOICE) {
                            ToastUtil.showLongToast(_this, "TA没有听过声音");
                        }
                    }
                }
            }
            // Cleared after every result so the next scroll to the bottom can load again.
            isLoading = false;
            return false;
        }

        @Override
        public boolean onFail(Exception e, String key, Object... objects) {
            listView.refreshComplete();
            hideLoding();
            // Cleared on failure too, so a failed page can be requested again by onLoadNext.
            isLoading = false;
            return false;
        }
    };

    private void showLoding() {
        loading_layout.setVisibility(View.VISIBLE);
    }

    private void hideLoding() {
        loading_layout.setVisibility(View.GONE);
    }

    public void noDataTip(String tip) {
        // Shows the empty-state block with the given text.
        not_data_ll.setVisibility(View.VISIBLE);
        not_data_ll_tv_tip.setText(tip);
    }

    @Override
    public PullToRefreshListView.RefreshHolder loadheadRefreshLayout() {
        // No custom header or footer holder is supplied to the list.
        return null;
    }

    @Override
    public PullToRefreshListView.RefreshHolder loadFooterRefreshLayout() {
        return null;
    }

}
