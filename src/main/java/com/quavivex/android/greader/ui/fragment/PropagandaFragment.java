/*
 * Shows a paged list of activity entries for one channel key, fetched through BookRecommendRequest
 * in pages of 8 and opened in ThirdUrlActivity when tapped. onCreateView injects the views and
 * wires the adapter and list listeners. It then calls setChannel, which attaches loadCallback and
 * starts the first page through refreshState. Reaching the footer calls onLoadNext, which sets
 * loadingNext and asks for the page that follows the adapter's current count. The shared
 * loadingNext flag tells loadCallback whether a reply is a first page, which replaces the list, or
 * a later page, which is appended, and every outcome resets it.
 */
package com.quavivex.android.greader.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavivex.android.greader.R;
import com.quavivex.android.greader.adapter.LogiciansInfoSubjectListAdapter;
import com.quavivex.android.greader.http.task.HttpRequestTask;
import com.quavivex.android.greader.net.response.ActivityDetail;
import com.quavivex.android.greader.permanent.enums.SourceType;
import com.quavivex.android.greader.request.BookRecommendRequest;
import com.quavivex.android.greader.ui.ThirdUrlActivity;
import com.quavivex.android.greader.ui.base.BaseFragment;
import com.quavivex.android.greader.ui.reader.widgets.PullToRefreshListView;
import com.quavivex.android.greader.utils.ToastUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.util.TypeFaceEnum;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;

public class PropagandaFragment extends BaseFragment implements PullToRefreshListView.RefreshListener {
	@ViewInject(R.id.lv_logicians_subject_list)
	private PullToRefreshListView listView;// 列表
	@ViewInject(R.id.not_data_rl)
	private RelativeLayout notDataRl;
    @ViewInject(R.id.not_data_ll)
    private LinearLayout notDataLl;
    @ViewInject(typeface=TypeFaceEnum.HANYIQUANTANG,value = R.id.not_data_ll_tv_tip)
    private TextView notDataTip;
    //读取加载图示
  	@ViewInject(typeface=TypeFaceEnum.HANYIQUANTANG,value = R.id.loading_data_tip)
  	TextView loadingDataTip;
	
	private LogiciansInfoSubjectListAdapter adapter;// 主题适配器
	private BookRecommendRequest loader = new BookRecommendRequest();// 书籍推荐加载器

	private String channelKey;
	private SourceType channelType;

	/**
	 * Running total of entries added from successful pages; it grows by the size of each non-empty
	 * page.
	 */
	private int loadedCount;
	private boolean loadingNext = false;// 是否正在加载更多

	/**
	 * Receives the results of loader's requests. Each of the three outcome methods calls
	 * refreshComplete and clears loadingNext, so the footer stops spinning and the next scroll can
	 * start a new request.
	 */
	HttpRequestTask.LoadListener loadCallback = new HttpRequestTask.LoadListener() {

		@Override
		public boolean onStartFail(String taskId, String errorMessage,
				Object... values) {
			if ("START_RESULT_NOT_NET".equals(errorMessage)) {
				// 没有网络
				showNetSetting();
			}
			listView.refreshComplete();
			loadingNext = false;
			return false;
		}

		@Override
		public boolean onProgress(String taskId, long total, long loaded,
				boolean update, Object... values) {
			return false;
		}

		@Override
		public boolean onPreLoad(String taskId, Object... values) {
			return false;
		}

		@Override
		public boolean onPostLoad(Object data, String taskId, boolean success,
				boolean isResultData, Object... values) {
			// A reply to a first-page request replaces the list, so the old items and both
			// empty-state views are cleared before the result is looked at, even when the request
			// did not succeed.
			if (!loadingNext) {
				activity.hideLoadView();
				adapter.clearItems();
				notDataLl.setVisibility(View.GONE);
				notDataRl.setVisibility(View.GONE);
			}
			if (success) {
				// A reply whose task id differs from the loader's current one is ignored.
				if (loader.getTaskId().equals(taskId)) {
					ArrayList<ActivityDetail> results = (ArrayList<ActivityDetail>) data;
					if (results != null && results.size() > 0) {
						adapter.addItems(results);
						adapter.notifyDataSetChanged();
						loadedCount += results.size();
					} else if (adapter.getCount() > 0) {
						ToastUtil.showLongToast(context, "已经到底了！");
					}
					else{
						notDataTip.setText(R.string.no_data_tip_logicians_info);
						notDataLl.setVisibility(View.VISIBLE);
					}
				}
			}
			loadingNext = false;
			listView.refreshComplete();
			return false;
		}

		@Override
		public boolean onFail(Exception e, String taskId, Object... values) {
			if (!loadingNext) {
				activity.hideLoadView();
				notDataRl.setVisibility(View.GONE);
			}
			listView.refreshComplete();
			loadingNext = false;
			return false;
		}

	};

	public PropagandaFragment() {
	}

	/**
	 * The views do not exist yet, so both values are only stored; onCreateView later passes them
	 * to setChannel.
	 */
	public PropagandaFragment(SourceType channelType, String channelKey) {
		this.channelType = channelType;
		this.channelKey = channelKey;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.author_propaganda_layout,
				container, false);
		// 注入view和事件
		ViewUtils.inject(this, view);

		// The adapter must exist before setChannel runs at the end of this method, because the
		// first load callback clears and fills it.
		adapter = new LogiciansInfoSubjectListAdapter(getActivity());
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Adapter adapter = parent.getAdapter();
				// Only ActivityDetail items open a page. The id is turned into text with + "" and
				// appended to a fixed address, and the entry title is passed along as well.
				if (adapter.getItem(position) instanceof ActivityDetail) {
					ActivityDetail entity = (ActivityDetail) adapter
							.getItem(position);
					String activityId = entity.getActivityId() + "";
					ThirdUrlActivity
							.open(getActivity(),
									"http://reader.example/gxreader/author/author/toActivityInfo/"
											+ activityId, entity.getTitle());
				}
			}
		});
		listView.setOnRefreshListener(this);
		// Only the footer is enabled, so the list can load more entries but has no
		// pull-to-refresh; onRefresh is empty.
		listView.setHeaderFooterEnabled(false, true);
		setChannel(channelType, channelKey);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	/**
	 * Picks the page start from loadingNext. A first load asks for 8 items from offset 0. A
	 * next-page load asks for 8 from the adapter's count, so 16 shown items request items 16 to
	 * 23. No request starts when channelType is TYPE_CHANNEL.
	 */
	private void refreshState() {
		if (!loadingNext) {
			// 隐藏无数据提示
			if (notDataRl != null) {
				// A first load shows the loading area and hides the no-data tip. The null check
				// covers calls made before view injection.
				notDataRl.setVisibility(View.VISIBLE);
				notDataLl.setVisibility(View.GONE);
			}
		}
		if (channelType != SourceType.TYPE_CHANNEL) {
			if (loadingNext) {
				loader.start(channelKey, adapter.getCount(), 8);
			} else {
				loader.start(channelKey, 0, 8);
			}
		}
	}

	public void setChannel(SourceType channelType, String channelKey) {
		this.channelKey = channelKey;
		// loadCallback is attached only when the given type is not TYPE_CHANNEL.
		if (channelType != SourceType.TYPE_CHANNEL) {
			loader.addCallback(loadCallback);
		}
		refreshState();
	}

	@Override
	public void onRefresh() {

	}

	@Override
	public void onLoadNext() {
		// Only one page request runs at a time; loadingNext is cleared again in onPostLoad, onFail or
		// onStartFail.
		if (!loadingNext) {
			loadingNext = true;
			refreshState();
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

}
