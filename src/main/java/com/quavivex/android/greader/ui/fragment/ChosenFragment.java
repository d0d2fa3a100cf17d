/*
 * Shows a paged feed of resource items for the current user, with a banner of activities at the
 * top of the list when session data holds any. Every page is requested through attentionDataLoader
 * as eight items from loadedCount. The refreshing and loadingNext flags tell requestListener
 * whether to append a page, replace the list and count newer items, or fill it for the first time.
 * Banner items open a web page whose path depends on the activity's type and activity type, and
 * list rows open an audio, book or article screen by their source type. Network return, visibility
 * changes and login completion feed back into loading, and a slide-in tip reports refresh results
 * for 2.5 seconds.
 */
package com.quavivex.android.greader.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavivex.android.greader.R;
import com.quavivex.android.greader.account.AccountManager;
import com.quavivex.android.greader.account.IaccountObserver;
import com.quavivex.android.greader.adapter.AttentionListAdapter;
import com.quavivex.android.greader.adapter.SubjectActivityAdapter;
import com.quavivex.android.greader.lib.utils.DateUtil;
import com.quavivex.android.greader.location.LocationInfo;
import com.quavivex.android.greader.manager.SessionData;
import com.quavivex.android.greader.net.response.ActivityInfo;
import com.quavivex.android.greader.net.response.ResourceDetailResponse;
import com.quavivex.android.greader.request.BookCommentRequest;
import com.quavivex.android.greader.http.task.HttpRequestTask;
import com.quavivex.android.greader.storage.dbase.UserInfo;
import com.quavivex.android.greader.ui.AudioBookInfoActivity;
import com.quavivex.android.greader.ui.BookInfoActivity;
import com.quavivex.android.greader.ui.ThirdUrlActivity;
import com.quavivex.android.greader.ui.base.BaseActivity;
import com.quavivex.android.greader.ui.base.BaseFragment;
import com.quavivex.android.greader.ui.reader.ProseReaderActivity;
import com.quavivex.android.greader.ui.reader.widgets.PullToRefreshListView;
import com.quavivex.android.greader.utils.ToastUtil;
import com.quavivex.android.greader.widgets.DotProgressBar;
import com.quavivex.android.greader.widgets.FreeLoopGallery;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.util.TypeFaceEnum;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.c;

import java.util.ArrayList;

public class ChosenFragment extends BaseFragment implements PullToRefreshListView.RefreshListener {

	private static final String TAG = ChosenFragment.class.getSimpleName();
	@ViewInject(R.id.attention_lv)
	private PullToRefreshListView listView;
	@ViewInject(R.id.attention_opr_setting_lay_new)
	private LinearLayout settingLayout;
	@ViewInject(value = R.id.attention_tv_data_fail_tip, typeface = TypeFaceEnum.HANYIQUANTANG)
	private TextView failTipView;
	@ViewInject(value = R.id.attention_user_opr_but_new, typeface = TypeFaceEnum.HANYIQUANTANG)
	private Button retryButton;
	AttentionListAdapter attentionAdapter;
	@ViewInject(value = R.id.new_attention_tv, typeface = TypeFaceEnum.HANYIQUANTANG)
	private TextView newAttentionTextView;
	@ViewInject(R.id.show_new_attention_tip)
	private RelativeLayout newAttentionTipLayout;
	private Animation slideInAnimation;
	private Animation slideOutAnimation;
	BookCommentRequest attentionDataLoader = new BookCommentRequest();
	/**
	 * Holds the last page delivered for attentionDataLoader's task id, and each such successful
	 * result replaces it instead of merging.
	 */
	ArrayList<ResourceDetailResponse> latestItems = new ArrayList<ResourceDetailResponse>();
	/**
	 * Offset of the next page. It grows by each non-empty page's size, is set to zero by a refresh
	 * and by login, and is restored from offsetBeforeRefresh when a refresh brings nothing.
	 */
	private int loadedCount;
	/** loadedCount before a refresh reset it, taken back when the refresh brings nothing. */
	private int offsetBeforeRefresh;
	SubjectActivityAdapter bannerAdapter = null;
	/**
	 * Bound to the main looper, so the tip runnables run on the UI thread.
	 */
	private Handler handler = new Handler(Looper.getMainLooper());
	/**
	 * refreshing and loadingNext mark pending header and footer requests. loadData reads them to
	 * choose the offset, and onPostLoad reads them to choose how the page is merged.
	 */
	private boolean refreshing = false;
	private boolean loadingNext = false;
	/**
	 * Last value passed to onLoadStateChanged. The empty tip from a result is shown only while
	 * this is true.
	 */
	private boolean visible;
	/**
	 * Set when a start fails for lack of network, so onLoadStateChanged can show or hide the
	 * network prompt as visibility changes.
	 */
	private boolean waitingForNetwork;
	/**
	 * Records that a successful load came back empty while visible, so the empty tip can be shown
	 * again later.
	 */
	private boolean curatedEmpty;

	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View ret = inflater.inflate(R.layout.user_attention_layout, container,
				false);
		ViewUtils.inject(this, ret);
		slideInAnimation = AnimationUtils.loadAnimation(getActivity(),
				R.anim.fling_from_top);
		slideOutAnimation = AnimationUtils.loadAnimation(getActivity(),
				R.anim.fling_to_top);
		// The adapter also receives the list, and onDestroy unregisters a play-state receiver from
		// it.
		attentionAdapter = new AttentionListAdapter(getActivity(), listView);
		listView.setAdapter(attentionAdapter);
		listView.setOnItemClickListener(itemClickListener);
		listView.setOnRefreshListener(this);
		listView.setBlankPlaceholder(true);
		listView.setHeaderFooterEnabled(true, true);
		// Registered before the first start so every result of this loader reaches
		// requestListener.
		attentionDataLoader.addCallback(requestListener);
		// With both flags false this takes the plain branch of loadData, at offset zero.
		loadData(false);

		// 初始化banner
		initBanner();
		// 注册监听
		AccountManager.getInstance().addObserver(accountObserver);
		return ret;
	}

	@Override
	public void onDestroy() {
		// Removes the observer added in onCreateView, so the account manager stops calling into
		// this fragment after it is destroyed.
		AccountManager.getInstance().removeObserver(accountObserver);
		attentionAdapter.unregisterPlayStateReceiver();
		super.onDestroy();
	}

	@Override
	public void onResume() {
		super.onResume();
		c.a(TAG);
	}

	@Override
	public void onPause() {
		super.onPause();
		c.b(TAG);
	}

	private void initBanner() {
		final View bannerView = LayoutInflater.from(getActivity()).inflate(
				R.layout.slidingview_switcher_layout, null);
		FreeLoopGallery subjectActivity = (FreeLoopGallery) bannerView
				.findViewById(R.id.subject_activity_rg);
		// The dot indicator follows the gallery: a count change sets the number of dots, and each
		// scroll sets the current dot.
		subjectActivity.setLoopListener(new FreeLoopGallery.OnLoopListener() {
			@Override
			public void onLoopScrolled(int position, int pageIndex) {
				((DotProgressBar) bannerView
						.findViewById(R.id.subject_activity_num_tv))
						.setCurIndex(pageIndex);
			}

			@Override
			public void onCountChanged(int count) {
				((DotProgressBar) bannerView
						.findViewById(R.id.subject_activity_num_tv))
						.setDotNum(count);
			}
		});
		subjectActivity
				.setOnItemClickListener(new FreeLoopGallery.OnItemClickListener() {
					@Override
					public void onItemClick(View view, int position,
							Object object) {
						// Type 1 builds an author-activity path. Type 2 branches on activity type
						// 4, 5 or 6, each with its own path and open type, and any other type 2
						// activity uses the generic path with openType 0. Any other type opens the
						// base URL alone.
						if (object != null && object instanceof ActivityInfo) {
							ActivityInfo in = (ActivityInfo) object;
							StringBuilder url = new StringBuilder(
									"http://portal.example/reader");
							int openType = 0;
							if (in.getType().intValue() == 1) {// 作者活动
								url.append("/author/author/toActivityInfo/");
								url.append(in.getActivityId());
							} else if (in.getType().intValue() == 2) {// 总活动
								if (in.getActivityType().intValue() == 4) {// 答题有奖
									url.append("/activity/activity/reward/index/");
									url.append(in.getActivityId());
									url.append("?userId=");
									url.append(AccountManager.getInstance()
											.getCurrentUserId());
									openType = 4;
								} else if (in.getActivityType().intValue() == 5) {// 问答PK赛
									url.append("/activity/activity/toQuestions/");
									url.append(in.getActivityId());
									url.append("/");
									url.append(AccountManager.getInstance()
											.getCurrentUserId());
									// Coordinates are appended only when a default location config
									// exists; otherwise the URL ends with the user id.
									LocationInfo config = AccountManager
											.getInstance().getDefaultConfig();
									if (config != null) {
										url.append("?longitude=");
										url.append(config.getLongitude());
										url.append("&latitude=");
										url.append(config.getLatitude());
									}
									openType = 5;
								} else if (in.getActivityType().intValue() == 6) {// 雅聚会
									url.append("/activity/activity/elegantmeeting/");
									url.append(in.getActivityId());
									url.append("/");
									url.append(AccountManager.getInstance()
											.getCurrentUserId());
									LocationInfo config = AccountManager
											.getInstance().getDefaultConfig();
									if (config != null) {
										url.append("?longitude=");
										url.append(config.getLongitude());
										url.append("&latitude=");
										url.append(config.getLatitude());
									}
									openType = 6;
								} else {
									url.append("/activity/activity/toActivityInfo/");
									url.append(in.getActivityId());
									url.append("?userId=");
									url.append(AccountManager.getInstance()
											.getCurrentUserId());
								}
							}
							// openType stays 0 unless activity type 4, 5 or 6 set it.
							ThirdUrlActivity.open(getActivity(),
									url.toString(), in.getTitle(), openType);
						}

					}
				});
		bannerAdapter = new SubjectActivityAdapter(getActivity());
		subjectActivity.setAdapter(bannerAdapter);

		// The banner is added only when session data already holds activities when the view is
		// created. The close button removes the header for the rest of this view's life.
		ArrayList<ActivityInfo> items = SessionData.getInstance().getItems();
		if (items != null && items.size() > 0) {
			listView.addHeaderView(bannerView);
			View viewClose = bannerView
					.findViewById(R.id.banner_subject_close);
			viewClose.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					listView.removeHeaderView(bannerView);
				}
			});
			viewClose.setVisibility(View.VISIBLE);

			bannerAdapter.replaceItems(items);
			bannerAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Retry hides the failure layout and loads with neither flag set, so the request starts from
	 * the current loadedCount.
	 */
	@OnClick(R.id.attention_user_opr_but_new)
	private void onRetryClick(View v) {
		hideRetry();
		loadData(true);
	}

	private void showSettingLayout() {
		settingLayout.setVisibility(View.VISIBLE);
	}

	private void hideSettingLayout() {
		settingLayout.setVisibility(View.GONE);
	}

	private String getUserId() {
		return AccountManager.getInstance().getCurrentUserId();
	}

	private void loadData(boolean immediately) {
		// The full loading view is shown only before anything has loaded, so refreshes and next
		// pages rely on the list's own header and footer.
		if (loadedCount == 0 && attentionAdapter.getCount() == 0) {
			showLoading(false);
		}
		// A refresh saves the offset and restarts from zero, e.g. with 24 loaded,
		// offsetBeforeRefresh becomes 24 and the request asks for eight items from offset 0.
		if (refreshing && attentionAdapter.getCount() > 0) {
			offsetBeforeRefresh = loadedCount;
			loadedCount = 0;
			attentionDataLoader.start(getUserId(), loadedCount,
					8, null, null);
		} else if (loadingNext && attentionAdapter.getCount() > 0) {
			ResourceDetailResponse item = (ResourceDetailResponse) attentionAdapter
					.getItem(attentionAdapter.getCount() - 1);
			attentionDataLoader.start(getUserId(), loadedCount,
					8, null, null);
		} else {
			attentionDataLoader.start(getUserId(), loadedCount,
					8, null, null);
		}
	}

	AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			Adapter adapater = parent.getAdapter();
			// Source types "2" and "1" raise the row's reader count locally before opening, so the
			// list shows the new count at once. Type "3" opens the book screen through an explicit
			// intent and leaves counts alone.
			if (adapater.getItem(position) instanceof ResourceDetailResponse) {
				final ResourceDetailResponse resourceItem = (ResourceDetailResponse) adapater
						.getItem(position);
				if (resourceItem.getSourceType() != null) {
					if (resourceItem.getSourceType().equals("2")) {// 音频
						int count = resourceItem.getReaderCount().intValue();
						resourceItem.setReaderCount(count + 1);
						attentionAdapter.notifyDataSetChanged();
						AudioBookInfoActivity.open(getActivity(),
								resourceItem.getSourceId().toString());
					} else if (resourceItem.getSourceType().equals("3")) {// 图书
						SessionData.getInstance().getPermanentData().readerFlag = false;
						Intent intent = new Intent();
						intent.setClass(getActivity(), BookInfoActivity.class);
						intent.putExtra("CONTENT_ID",
								resourceItem.getSourceId().toString());
						startActivity(intent);
					} else if (resourceItem.getSourceType().equals("1")) {// 文章
						int count = resourceItem.getReaderCount().intValue();
						resourceItem.setReaderCount(count + 1);
						attentionAdapter.notifyDataSetChanged();
						SessionData.getInstance().getPermanentData().readerFlag = false;
						ProseReaderActivity.open(getActivity(),
								String.valueOf(resourceItem.getSourceId()));
					}
				}
			}
		}
	};

	@Override
	public void onRefresh() {
		if (!refreshing) {// 尽很可能忽略多余的刷新请求
			refreshing = true;
			loadData(true);
		}
	}

	@Override
	public void onLoadNext() {
		if (!loadingNext) {
			loadingNext = true;
			loadData(false);
		}
	}

	HttpRequestTask.LoadListener requestListener = new HttpRequestTask.LoadListener() {

		@Override
		public boolean onStartFail(String taskId, String failReason,
				Object... params) {
			// Only a missing network sets waitingForNetwork. Both flags are cleared on any start
			// failure, so later pulls can start again.
			if ("START_RESULT_NOT_NET".equals(failReason)) {
				waitingForNetwork = true;
				showNetSetting();
				hideSettingLayout();
			}
			refreshing = false;
			loadingNext = false;
			return false;
		}

		@Override
		public boolean onPreLoad(String taskId, Object... params) {
			// Hides the retry layout as soon as a request begins.
			hideSettingLayout();
			return false;
		}

		@Override
		public boolean onProgress(String taskId, long max, long progress,
				boolean success, Object... params) {
			return false;
		}

		@Override
		public boolean onPostLoad(Object data, String taskId, boolean success,
				boolean ignore, Object... params) {
			// Here the loading view is hidden only when nothing has loaded yet, and every success
			// hides it again below.
			if (loadedCount == 0) {
				hideLoading();
			}
			listView.refreshComplete();
			// On failure only the flags are reset, and the list keeps its items.
			if (!success) {
				refreshing = false;
				loadingNext = false;
			}
			if (success) {
				hideLoading();
				if (attentionDataLoader.getTaskId().equals(taskId)) {
					latestItems = (ArrayList<ResourceDetailResponse>) data;
					int newCount = 0;
					if (latestItems != null && latestItems.size() > 0) {
						// A next page appends. A refresh counts the items newer than the old first
						// row, then replaces the list. A first load replaces the list too.
						if (loadingNext) {// 只用新增
							attentionAdapter.appendItems(latestItems);
							attentionAdapter.notifyDataSetChanged();
						} else if (refreshing) {// 刷新，比较
							if (attentionAdapter.getCount() > 0) {
								newCount = countNewerItems(((ResourceDetailResponse) attentionAdapter
										.getItem(0)).getShelvesTime(),
										latestItems);
							}
							attentionAdapter.clear();
							attentionAdapter.appendItems(latestItems);
							attentionAdapter.notifyDataSetChanged();
						} else {
							attentionAdapter.clear();
							attentionAdapter.appendItems(latestItems);
							attentionAdapter.notifyDataSetChanged();
						}
						loadedCount += latestItems.size();
					} else {
						// An empty page while items are shown: a refresh restores the saved
						// offset, so paging resumes where it was, and a next page toasts that the
						// end is reached.
						if (attentionAdapter.getCount() > 0) {
							if (refreshing) {
								loadedCount = offsetBeforeRefresh;
							}
							if (loadingNext) {
								ToastUtil.showLongToast(context, "已经到底了！");
							}
						} else if (attentionAdapter.getCount() == 0 && visible) {
							curatedEmpty = true;
							showCuratedEmptyTip();
						}
					}
					// Every successful refresh shows a tip. newCount 0, which includes an empty
					// page, gives the no-update text, and e.g. 3 newer rows give "3条更新数据".
					if (refreshing) {
						refreshing = false;
						if (newCount == 0) {
							showTip("暂无更新，喝茶小憩一会吧");
						} else {
							showTip(newCount + "条更新数据");
						}
					}
					// On success, both flags are cleared only for a result carrying
					// attentionDataLoader's task id.
					loadingNext = false;
				}
			}
			return false;
		}

		@Override
		public boolean onFail(Exception e, String taskId, Object... params) {
			if (loadedCount == 0) {
				hideLoading();
			}
			// The settings layout or the toast appears only when loadedCount is 0, that is on a
			// first load or on a refresh that reset it. A failed next page after a load shows
			// neither.
			listView.refreshFailed();
			refreshing = false;
			loadingNext = false;
			if (loadedCount == 0) {
				if (attentionAdapter.getCount() == 0) {
					showSettingLayout();
				} else {
					ToastUtil.showLongToast(context,
							context.getResources().getString(
									R.string.refresh_fail));
				}
			}
			return false;
		}
	};

	@Override
	public PullToRefreshListView.RefreshHolder loadheadRefreshLayout() {
		return null;
	}

	@Override
	public PullToRefreshListView.RefreshHolder loadFooterRefreshLayout() {
		return null;
	}

	@Override
	protected void onNetworkAvailable(boolean available) {
		// Regaining the network with an empty list reloads. Otherwise it only ends the pull
		// indicator through refreshFailed.
		if (available) {
			waitingForNetwork = false;
			hideNetSetting();
			if (attentionAdapter.getCount() == 0) {
				loadData(true);
			} else {
				listView.refreshFailed();
			}
		}
	}

	@Override
	public void onLoadStateChanged(boolean visible) {
		super.onLoadStateChanged(visible);
		this.visible = visible;
		// The network prompt takes precedence. Otherwise, after an empty curated result, the empty
		// tip is shown again when the fragment becomes visible.
		if (waitingForNetwork) {
			if (this.visible) {
				showNetSetting();
			} else {
				hideNetSetting();
			}
		} else if (curatedEmpty && attentionAdapter.getCount() == 0) {
			if (this.visible) {
				showCuratedEmptyTip();
			} else {
				hideLoading();
			}
		}
	}

	private void showCuratedEmptyTip() {
		((BaseActivity) getActivity()).showCententTip("暂无精选数据");
	}

	private IaccountObserver accountObserver = new IaccountObserver() {

		@Override
		public void onAccountChanged() {
		}

		@Override
		public void onLoginComplete(boolean success, String resultCode,
				String message) {
			// A successful login clears the list and starts over from offset zero for the new user
			// id, without touching the refresh flags.
			if (success) {
				attentionAdapter.clear();
				attentionAdapter.notifyDataSetChanged();
				loadedCount = 0;
				attentionDataLoader.start(getUserId(), loadedCount,
						8, null, null);
			}
		}

		@Override
		public void onGetUserInfo(UserInfo info, String resultCode) {
		}

		@Override
		public void onLogout(UserInfo info) {
		}
	};

	/**
	 * Slides the tip out and hides it. showTip posts this 2500 ms after posting the slide-in.
	 */
	private Runnable hideTipRunnable = new Runnable() {
		@Override
		public void run() {
			newAttentionTipLayout.startAnimation(slideOutAnimation);
			newAttentionTipLayout.setVisibility(View.GONE);
		}
	};
	private Runnable showTipRunnable = new Runnable() {
		@Override
		public void run() {
			newAttentionTipLayout.startAnimation(slideInAnimation);
			newAttentionTipLayout.setVisibility(View.VISIBLE);
		}
	};

	public void showTip(String tip) {
		// The tip is shown only when the host activity is a BaseActivity.
		if (BaseActivity.class.isAssignableFrom(getActivity().getClass())) {
			newAttentionTextView.setText(tip);
			handler.post(showTipRunnable);
			handler.postDelayed(hideTipRunnable, 2500);
		}
	}

	/**
	 * 返回比当前新的数据的条数
	 * 
	 * @param currentTime
	 *            当前数据的shelvesTime
	 * @param newerItems
	 */
	private int countNewerItems(String currentTime,
			ArrayList<ResourceDetailResponse> newerItems) {
		// Counts the items whose DateUtil.compareDateTime result against currentTime is positive,
		// e.g. three positive results out of eight items return 3. An empty list returns 0.
		int count = 0;
		long currentTimeMs = 0;
		for (ResourceDetailResponse item : newerItems) {
			currentTimeMs = DateUtil.compareDateTime(currentTime,
					item.getShelvesTime());
			if (currentTimeMs > 0) {
				count++;
			}
		}
		return count;
	}
}
