/*
 * Shows the signed-in user's feed of followed content in a pull-to-refresh list, with a looping
 * banner at the top, and loads the feed eight items at a time. The feed, banner, sign-in reminder
 * and sign-in request loaders all report to one shared LoadListener, which tells their results
 * apart by comparing task ids. Shared state in pageOffset, isRefreshing and isLoadingMore decides
 * whether a result replaces the list, is added to it, or ends a refresh. onCreateView must run
 * first because it injects the views and builds the adapter that later steps use.
 * onActivityCreated then adds the banner and registers the refresh receiver, and onDestroy removes
 * the receiver and the account observer.
 */
package com.quavivex.android.greader.ui.fragment;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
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
import com.quavivex.android.greader.http.task.HttpRequestTask;
import com.quavivex.android.greader.request.SignInTask;
import com.quavivex.android.greader.request.BannerListModel;
import com.quavivex.android.greader.request.SignDayScoreModel;
import com.quavivex.android.greader.request.ResourceDetailModel;
import com.quavivex.android.greader.lib.thread.ThreadFactory;
import com.quavivex.android.greader.lib.utils.DateUtil;
import com.quavivex.android.greader.lib.utils.LogUtil;
import com.quavivex.android.greader.lib.utils.UniqueIdUtils;
import com.quavivex.android.greader.manager.score.ScoreManager;
import com.quavivex.android.greader.manager.SessionData;
import com.quavivex.android.greader.net.GreaderApiClient;
import com.quavivex.android.greader.net.error.ApiException;
import com.quavivex.android.greader.net.response.ResourceDetailResponse;
import com.quavivex.android.greader.net.response.ScoreInfo;
import com.quavivex.android.greader.net.response.ActivityInfo;
import com.quavivex.android.greader.location.LocationInfo;
import com.quavivex.android.greader.storage.dbase.UserInfo;
import com.quavivex.android.greader.storage.sprefrence.PreferencesUtil;
import com.quavivex.android.greader.ui.AttentionLogiciansOrChannelsActivity;
import com.quavivex.android.greader.ui.AudioBookInfoActivity;
import com.quavivex.android.greader.ui.BookInfoActivity;
import com.quavivex.android.greader.ui.MainActivity;
import com.quavivex.android.greader.ui.ThirdUrlActivity;
import com.quavivex.android.greader.ui.base.BaseActivity;
import com.quavivex.android.greader.ui.base.BaseFragment;
import com.quavivex.android.greader.ui.reader.ProseReaderActivity;
import com.quavivex.android.greader.ui.reader.widgets.PullToRefreshListView;
import com.quavivex.android.greader.utils.DialogUtil;
import com.quavivex.android.greader.utils.ToastUtil;
import com.quavivex.android.greader.widgets.DotProgressBar;
import com.quavivex.android.greader.widgets.FreeLoopGallery;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.util.TypeFaceEnum;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class UserAttentionFragment extends BaseFragment implements PullToRefreshListView.RefreshListener {
	
	/**
	 * Page name passed to MobclickAgent in onResume and onPause.
	 */
	private static final String PAGE_NAME = UserAttentionFragment.class.getSimpleName();
	
	/**
	 * These fields are filled by ViewUtils.inject in onCreateView, so they are null before that
	 * call.
	 */
	@ViewInject(R.id.attention_lv)
	private PullToRefreshListView attentionListView;
	@ViewInject(R.id.user_attention_tip_ll)
	private LinearLayout tipLayout;
	@ViewInject(typeface=TypeFaceEnum.HANYIQUANTANG,value=R.id.user_attention_tip_btn)
	private Button tipButton;
	@ViewInject(typeface=TypeFaceEnum.HANYIQUANTANG,value=R.id.user_attention_tip_ll_tv)
	private TextView tipText;
	
	@ViewInject(R.id.attention_opr_setting_lay_new)
	private LinearLayout settingLayout;

    @ViewInject(typeface=TypeFaceEnum.HANYIQUANTANG,value = R.id.attention_tv_data_fail_tip)
	private TextView dataFailTip;
    
    @ViewInject(typeface=TypeFaceEnum.HANYIQUANTANG,value = R.id.attention_user_opr_but_new)
	private Button operationButton;
    
    @ViewInject(typeface=TypeFaceEnum.HANYIQUANTANG,value=R.id.new_attention_tv)
    private TextView newAttentionText;
    
    @ViewInject(R.id.show_new_attention_tip)
    private RelativeLayout newAttentionTipLayout;
	
	/**
	 * The only loader whose results change the list. Each request asks for 8 items starting at
	 * pageOffset.
	 */
	private ResourceDetailModel attentionLoader = new ResourceDetailModel();
	
	/**
	 * Holds only the last page returned, because each successful feed result replaces it. The
	 * adapter holds the full list.
	 */
	ArrayList<ResourceDetailResponse> attentionItems = new ArrayList<ResourceDetailResponse>();
	
	AttentionListAdapter attentionAdapter;
	
	/**
	 * Number of feed items loaded so far, used as the start offset of the next request. It grows
	 * by each non-empty page, so after two full pages it is 16. A refresh or a completed login
	 * sets it back to 0.
	 */
	private int pageOffset;
	/** pageOffset before a refresh reset it, taken back when the refresh brings nothing. */
	private int offsetBeforeRefresh;
	SubjectActivityAdapter subjectAdapter = null;
	BannerListModel subjectLoader;
	
	/**
	 * Started at most once, after the first successful feed result. Its result may open the
	 * sign-in dialog.
	 */
	private SignDayScoreModel reminderLoader;
	
	/**
	 * Started from the dialog's confirm button with the user id and the device id.
	 */
	private SignInTask deviceBindLoader;
	/**
	 * Created when the reminder returns a positive score, and dismissed by its own confirm
	 * handler.
	 */
	private Dialog confirmDialog;
	
	/**
	 * 当前网络状态
	 */
	private boolean netUnavailable;
	
	/**
	 * Bound to the main looper, so the background thread in checkUserAttention and the new-content
	 * tip can post UI work here.
	 */
	private Handler uiHandler = new Handler(Looper.getMainLooper());
	
	/**
	 * These flags mark which kind of feed request is running. loadAttentionData and onPostLoad
	 * branch on them.
	 */
	private boolean isRefreshing = false;
	private boolean isLoadingMore = false;
	
	/**
	 * Cleared after the first successful feed result, so the sign-in reminder is not requested
	 * again for this fragment.
	 */
	private boolean firstLoad = true;
	
	/**
	 * Receives the codes posted by checkUserAttention. 100 (no follows) opens the follow picker
	 * and sets the preference, so later creations load the feed directly. 101 loads the first
	 * page.
	 */
	Handler messageHandler = new Handler(){
		
		public void handleMessage(android.os.Message msg) {
			if(msg.what == 100){
				AttentionLogiciansOrChannelsActivity.open(context);
				PreferencesUtil.getInstance(context).setIsUserAttention(true);
			} else if(msg.what == 101){
				LogUtil.v("debug", "loaddata6");
				loadAttentionData(false);
			} 
			super.handleMessage(msg);
		};
		
	};
	
	/**
	 * Injects the views and sets up the list and adapter before any loader starts, because every
	 * callback touches attentionAdapter. It then picks how the first load starts.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.user_attention_layout, container, false);
		ViewUtils.inject(this,view);
		
		showAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.fling_from_top);
		hideAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.fling_to_top);
		
		attentionAdapter = new AttentionListAdapter(getActivity() , attentionListView);
		attentionListView.setAdapter(attentionAdapter);
		attentionListView.setOnItemClickListener(itemClickListener);
		attentionListView.setOnRefreshListener(this);
		attentionListView.setBlankPlaceholder(true);
		attentionListView.setHeaderFooterEnabled(true, true);
		
		
		// Each loader must get the shared callback before it starts. Otherwise its results would
		// be lost, including the load that starts at the end of this method.
		attentionLoader.addCallback(loadCallback);
		
		reminderLoader = new SignDayScoreModel();
		reminderLoader.addCallback(loadCallback);
		
		deviceBindLoader = new SignInTask();
		deviceBindLoader.addCallback(loadCallback);
		
		tipButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				AttentionLogiciansOrChannelsActivity.open(context);
			}
		});
		
		// If the preference is not set yet, the server is asked for the follow count first, and
		// messageHandler picks the next step.
		if(!PreferencesUtil.getInstance(context).getIsUserAttention()){
			checkUserAttention();
		} else {
			loadAttentionData(false);
		}
		
		// Removed again in onDestroy.
		AccountManager.getInstance().addObserver(accountObserver);
		
		return view;
	}
	
	
	@Override
	public void onDestroy() {
		AccountManager.getInstance().removeObserver(accountObserver);
		// The receiver was registered in onActivityCreated, so this call relies on that method
		// having run.
		context.unregisterReceiver(refreshReceiver);
		attentionAdapter.unregisterPlayStateReceiver();
		super.onDestroy();
	}



	/**
	 * Reloads as a refresh when the list shows fewer than 3 items, so a fuller list is left as it
	 * is.
	 */
	private BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			if ("com.quavivex.android.greader.ui.fragment.UserAttentionFragment.refresh".equals(intent.getAction())) {
				if (attentionAdapter.getCount() < 3) {
					LogUtil.v("debug", "loaddata2");
					loadAttentionData(true);
				}
			}
		}
	};
	
	
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(PAGE_NAME);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(PAGE_NAME);
	}
	
	/**
	 * After a successful login, clears the list and requests offset 0 directly. This skips
	 * loadAttentionData, so no loading view is shown and no refresh flag is set.
	 */
	private IaccountObserver accountObserver = new IaccountObserver() {
		
		@Override
		public void onLogout(UserInfo ui) {}
		@Override
		public void onLoginComplete(boolean isSuccess, String failReason, String userId) {
			if(isSuccess){
				attentionAdapter.clear();
				attentionAdapter.notifyDataSetChanged();
				pageOffset = 0;
				attentionLoader.start(getUserId(), pageOffset, 8, null, null);
			}
		}
		@Override
		public void onAccountChanged() {}
		@Override
		public void onGetUserInfo(UserInfo ui, String failReason) {}
	};
	
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The banner header is added here, after onCreateView has injected attentionListView.
		initHeaderBanner();
		registerRefreshReceiver();
	}

	/**
	 * Asks the server how many items the user follows, off the calling thread. 0 posts 100 and a
	 * positive count posts 101. A negative count posts nothing and an ApiException shows the fail
	 * tip, so in those cases no list load starts from here.
	 */
	private void checkUserAttention(){
		Thread thread = ThreadFactory.createTerminableThread(new Runnable() {
			
			@Override
			public void run() {
				Message message;
				try {
					message = new Message();
					// This call blocks, so it runs on the new thread. Its answer goes through
					// messageHandler instead of touching views here.
					int attentionNum = GreaderApiClient.getInstance().getUserAttentionStatus(getUserId());
					if(attentionNum == 0){
						message.what = 100;
						messageHandler.sendMessage(message);
					} else if(attentionNum > 0) {
						message.what = 101;
						messageHandler.sendMessage(message);
					}
				} catch (ApiException e) {
					e.printStackTrace();
					uiHandler.post(new Runnable() {
						@Override
						public void run() {
							showFailTip();
						}
					});
				}
			}
		});
		thread.start();
	}
	
	/**
	 * Builds the banner header, keeps its dot indicator in step with the gallery, and routes
	 * banner clicks to a web page. It then starts subjectLoader, whose result fills subjectAdapter
	 * in onPostLoad.
	 */
	private void initHeaderBanner(){
		//添加头部
		final View headerView = LayoutInflater.from(getActivity()).inflate(R.layout.slidingview_switcher_layout, null);
		FreeLoopGallery gallery = (FreeLoopGallery) headerView.findViewById(R.id.subject_activity_rg);
		bannerCloseView = headerView.findViewById(R.id.banner_subject_close);
		bannerCloseView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Removes the whole header from the list. Nothing in this class adds it back.
				attentionListView.removeHeaderView(headerView);
			}
		});
		attentionListView.addHeaderView(headerView );
		gallery.setLoopListener(new FreeLoopGallery.OnLoopListener() {
			
			@Override
			public void onLoopScrolled(int möid, int curIndex) {
				// The dot indicator follows the gallery position, and onCountChanged sets how many
				// dots there are.
				DotProgressBar dotPro = (DotProgressBar) headerView.findViewById(R.id.subject_activity_num_tv);
				dotPro.setCurIndex(curIndex);
			}
			
			@Override
			public void onCountChanged(int count) {
				DotProgressBar dotPro = (DotProgressBar) headerView.findViewById(R.id.subject_activity_num_tv);
				dotPro.setDotNum(count);
			}
		});
		gallery.setOnItemClickListener(new FreeLoopGallery.OnItemClickListener() {
			
			@Override
			public void onItemClick(View view, int möid, Object flag) {
				// The URL is picked by type. Type 1 opens an author activity. Type 2 with activity
				// type 4, 5 or 6 opens a reward, questions or meeting page, and any other activity
				// type opens the generic page. For example, type 2, activity type 4, id 7 and user
				// u give base + "/activity/activity/reward/index/7?userId=u" with type 4. Any type
				// other than 1 or 2 opens the bare base URL with type 0.
				if (null!=flag&&flag instanceof ActivityInfo) {
					ActivityInfo activityInfo = (ActivityInfo) flag;
					StringBuilder sb = new StringBuilder("http://portal.example/reader");
					int type = 0;
					if(activityInfo.getType().intValue() == 1){
						sb.append("/author/author/toActivityInfo/");
						sb.append(activityInfo.getActivityId());
					}else if(activityInfo.getType().intValue() == 2){
						if (activityInfo.getActivityType().intValue() == 4){
							sb.append("/activity/activity/reward/index/");
							sb.append(activityInfo.getActivityId());
							sb.append("?userId=");
							sb.append(AccountManager.getInstance().getCurrentUserId());
							type = 4;
						} else if (activityInfo.getActivityType().intValue() == 5){
							sb.append("/activity/activity/toQuestions/");
							sb.append(activityInfo.getActivityId());
							sb.append("/");
							sb.append(AccountManager.getInstance().getCurrentUserId());
							// The location query is added only when a default config exists.
							// Without one the URL ends at the user id.
							LocationInfo config = AccountManager.getInstance().getDefaultConfig();
							if(config != null){
								sb.append("?longitude=");
								sb.append(config.getLongitude());
								sb.append("&latitude=");
								sb.append(config.getLatitude());
							}
							type = 5;
						} else if(activityInfo.getActivityType().intValue() == 6){
							sb.append("/activity/activity/elegantmeeting/");
							sb.append(activityInfo.getActivityId());
							sb.append("/");
							sb.append(AccountManager.getInstance().getCurrentUserId());
							LocationInfo config = AccountManager.getInstance().getDefaultConfig();
							if(config != null){
								sb.append("?longitude=");
								sb.append(config.getLongitude());
								sb.append("&latitude=");
								sb.append(config.getLatitude());
							}
							type = 6;
						} else {
							sb.append("/activity/activity/toActivityInfo/");
							sb.append(activityInfo.getActivityId());
							sb.append("?userId=");
							sb.append(AccountManager.getInstance().getCurrentUserId());
						}
					} 
					// The type passed on is 4, 5 or 6 for those activity types and 0 for
					// everything else.
					ThirdUrlActivity.open(getActivity(), sb.toString(), activityInfo.getTitle(), type);
				}
			}
		});
		subjectAdapter = new SubjectActivityAdapter(getActivity());
		gallery.setAdapter(subjectAdapter);
		
		subjectLoader = new BannerListModel();
		subjectLoader.addCallback(loadCallback);
		subjectLoader.start();
	}
	
	/**
	 * Posted by showNewContentTip. The animations are loaded in onCreateView, so this must not run
	 * before that.
	 */
	private Runnable showTipRunnable = new Runnable() {
        @Override
        public void run() {
            newAttentionTipLayout.startAnimation(showAnimation);
            newAttentionTipLayout.setVisibility(View.VISIBLE);
        }
    };
    private Animation showAnimation;
    private Runnable hideTipRunnable = new Runnable() {
        @Override
        public void run() {
            newAttentionTipLayout.startAnimation(hideAnimation);
            newAttentionTipLayout.setVisibility(View.GONE);
        }
    };
    private Animation hideAnimation;
    
    /**
     * Set to visible when banner data with at least one item arrives.
     */
    View bannerCloseView;
    
  //异步加载数据回调监听
  	HttpRequestTask.LoadListener loadCallback = new HttpRequestTask.LoadListener() {
  		
  		// Called when a task cannot start. A no-network reason marks the fragment offline and
  		// brings the network-setting view back up.
  		@Override
  		public boolean onStartFail(String taskId, String reason, Object... params) {
  			if ("START_RESULT_NOT_NET".equals(reason)) {
  				netUnavailable = true;
  				hideNetSetting();
  				showNetSetting();
  				hideFailTip();
  			}
  			// Only the feed task clears the flags. A banner or reminder failure must not unblock a
  			// refresh or page load that is still running.
  			if (attentionLoader.getTaskId().equals(taskId)) {
  				isRefreshing = false;
  				isLoadingMore = false;
  			}
  			return false;
  		}
  		
  		@Override
  		public boolean onPreLoad(String taskId, Object... params) {
  			// Every task start hides the fail tip, whichever loader it belongs to.
  			hideFailTip();
  			return false;
  		}
  		
  		@Override
  		public boolean onProgress(String taskId, long sum, long progress, boolean isNotify,
  				Object... params) {
  			return false;
  		}
  		
  		@Override
  		public boolean onFail(Exception exception, String taskId, Object... params) {
  			// An offset of 0 means a first load or a refresh, which are the only cases where
  			// showLoading can have been called.
  			if (pageOffset == 0) {
  				hideLoading();
  			}
  			attentionListView.refreshFailed();
  			if (attentionLoader.getTaskId().equals(taskId)) {
  				isRefreshing = false;
  				isLoadingMore = false;
  			}
  			// On a first-page or refresh failure, an empty list shows the fail tip with its retry
  			// button. A list that already has items keeps them and only shows a toast.
  			if(pageOffset == 0){
  				if(attentionAdapter.getCount() == 0){
  					showFailTip();
                     } else {
                          ToastUtil.showLongToast(context, context.getResources().getString(R.string.refresh_fail));
  				}
  			}
  			return false;
  		}
  		
  		@Override
  		public boolean onPostLoad(Object data, String taskId, boolean isSuccess, boolean hasHttpRequest,
  				Object... params) {
  			
  			// This runs for every task's result, the banner's included, so the pull state is reset
  			// on any completion.
  			attentionListView.refreshComplete();
  			if (pageOffset == 0) {
  				hideLoading();
  			}
  			if (!isSuccess && attentionLoader.getTaskId().equals(taskId)) {
  				isRefreshing = false;
  				isLoadingMore = false;
  			}
  			if (isSuccess) {
  				// Only the attention loader's successful result changes the list. Results from the
  				// other loaders are handled below.
  				if (attentionLoader.getTaskId().equals(taskId)) {
  					attentionItems = (ArrayList<ResourceDetailResponse>) data;
  					// newUpdates starts as the page size. For a refresh over existing items, it
  					// becomes the count of items that compare as newer than the current top item.
  					int newUpdates = attentionItems != null ? attentionItems.size() : 0;
  					if(attentionItems != null && attentionItems.size() > 0){
  						if(isLoadingMore){
  							attentionAdapter.appendItems(attentionItems);
  							attentionAdapter.notifyDataSetChanged();
  						}else if(isRefreshing){
  							if(attentionAdapter.getCount() > 0){
  								// For each item, this counts a positive
  								// DateUtil.compareDateTime(top time, item time). If 3 of 8 items
  								// are positive, the tip reads "3条新内容".
  								newUpdates = countNewerItems(((ResourceDetailResponse) attentionAdapter.getItem(0)).getShelvesTime(), attentionItems);
  							}
  							attentionAdapter.clear();
  							attentionAdapter.appendItems(attentionItems);
  							attentionAdapter.notifyDataSetChanged();
  						}else {
  							attentionAdapter.clear();
  							attentionAdapter.appendItems(attentionItems);
  							attentionAdapter.notifyDataSetChanged();
  						}
  						attentionAdapter.notifyDataSetChanged();
  						// After a refresh from 0 that returns 8 items, pageOffset is 8. Any deeper
  						// pages that were shown before are dropped from both the list and the
  						// offset.
  						pageOffset += attentionItems.size();
  					} else {
  						// A refresh that reset the offset but got nothing keeps the items shown, so
  						// the offset goes back to what it was before the refresh.
  						if (pageOffset == 0 && attentionAdapter.getCount() > 0) {
  							pageOffset = offsetBeforeRefresh;
  						}
  						if(attentionAdapter.getCount() > 0 && isLoadingMore){
  							ToastUtil.showLongToast(context, "已经到底了！");
  						}	
  					}
  					// An empty list after a feed result hides the list and shows the follow tip.
  					// It then opens the picker if the user was never prompted, or else switches
  					// tab, which needs the host activity to be a MainActivity.
  					if(attentionAdapter.getCount() == 0){
  						tipLayout.setVisibility(View.VISIBLE);
  						attentionListView.setVisibility(View.GONE);
  						if(!PreferencesUtil.getInstance(context).getIsUserAttention()){
  							AttentionLogiciansOrChannelsActivity.open(context);
  						} else {
  							((MainActivity)getActivity()).switchTabToChosen();
  						}
  					} else if(attentionListView.getVisibility() == View.GONE){
  						tipLayout.setVisibility(View.GONE);
  						attentionListView.setVisibility(View.VISIBLE);
  					}
  					// A refresh ends here with a tip. 0 new items gives the resting message, and
  					// any other count gives "N条新内容".
  					if (isRefreshing) {
                        isRefreshing = false;
                        if (newUpdates == 0) {
                            showNewContentTip("暂无更新，喝茶小憩一会吧");
                        } else {
                            showNewContentTip(newUpdates + "条新内容");
                        }
                    }
  					isLoadingMore = false;
  					// Setting this preference means the next onCreateView loads the feed directly
  					// instead of checking the follow count.
  					PreferencesUtil.getInstance(context).setIsUserAttention(true);
  					// The sign-in reminder is requested at most once per fragment instance, after
  					// the first successful list result. It is requested only for a logged-in user who
  					// can still sign in today.
  					if (firstLoad) {
  						firstLoad = false;
  						if (AccountManager.getInstance().getCurrentUserId() != null
  								&& ScoreManager.getInstance().isSignedUpBeforeToday(AccountManager.getInstance().getCurrentUserId())) {
  							reminderLoader.start(new Object[]{getUserId()});
  						}
  					}
  				}
  				// A non-empty banner list replaces both the SessionData items and the gallery
  				// items. An empty or null list leaves the old banner in place.
  				if (subjectLoader.getTaskId().equals(taskId)) {
  					ArrayList<ActivityInfo> itemRecos = (ArrayList<ActivityInfo>) data;
  					if(itemRecos != null && itemRecos.size()>0){
  						SessionData.getInstance().getItems().clear();
  						SessionData.getInstance().getItems().addAll(itemRecos);
  						subjectAdapter.replaceItems(itemRecos);
  						subjectAdapter.notifyDataSetChanged();
  						bannerCloseView.setVisibility(View.VISIBLE);
  					}
  				}
  				// A positive score for today builds the sign-in dialog, and its confirm button
  				// starts deviceBindLoader with the user and device ids.
  				if(reminderLoader.getTaskId().equals(taskId)){
  					ScoreInfo info = (ScoreInfo) data;
  					if(info != null && info.getThisScore().intValue() > 0){
  						confirmDialog = DialogUtil.createViewDialog(getActivity(), info.getThisScore().intValue(),new DialogUtil.PositiveCallback() {
  							
  							@Override
  							public void onConfirm(View v) {
  								final String deviceId = UniqueIdUtils.getDeviceId(context);
  								Object[] obj = {AccountManager.getInstance().getCurrentUserId(),deviceId};
  								deviceBindLoader.start(obj);
  								confirmDialog.dismiss();
  							}
  						});
  					}
  				}
  				// Result 1 stores the sign-in time, updates the user's score and shows a toast
  				// with the next score. Result 2 only stores the time.
  				if(deviceBindLoader.getTaskId().equals(taskId)){
  					ScoreInfo info = (ScoreInfo) data;
  					if(info != null && info.getResult() == 1){
  						PreferencesUtil.getInstance(context).setSignUpTime(AccountManager.getInstance().getCurrentUserId(),System.currentTimeMillis());
  	                    AccountManager.getInstance().updateScore(AccountManager.getInstance().getCurrentUserId(),String.valueOf(info.getAllLimitScore()),true);
  	                    ToastUtil.showSignToast(context,info.getNextScore().intValue());
  					}else if (info != null && info.getResult() == 2){
  						PreferencesUtil.getInstance(context).setSignUpTime(AccountManager.getInstance().getCurrentUserId(),System.currentTimeMillis());
  					}
  				}
  			}
  			return false;
  		}
  	};
  	
  	/**
  	 * Bound to operationButton by ViewUtils. With an empty list, the refresh branch in
  	 * loadAttentionData is not taken, so the load starts from the current pageOffset.
  	 */
  	@OnClick({R.id.attention_user_opr_but_new})
  	private void onRetryClick(View view) {
  		hideRetry();
  		LogUtil.v("debug", "loaddata5");
  		loadAttentionData(true);
  	}
  	
  	private void showFailTip() {
  		settingLayout.setVisibility(View.VISIBLE);
  	}

  	private void hideFailTip() {
  		settingLayout.setVisibility(View.GONE);
  	}
  	
  	AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

		@SuppressWarnings("unchecked")
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int möid,
				long id) {
			// The item is read from the parent's adapter at the clicked position. Anything that is
			// not a ResourceDetailResponse, such as a header row, is ignored.
			Adapter adapter = parent.getAdapter();
			if (adapter.getItem(möid) instanceof ResourceDetailResponse) {
				ResourceDetailResponse item = (ResourceDetailResponse) adapter.getItem(möid);
				if(item.getSourceType()!= null){
					// Source type "2" opens the audio book page, "3" the book page and "1" the
					// prose reader. Only types 2 and 1 raise the local reader count, and any other
					// type does nothing.
					if(item.getSourceType().equals("2")){
						item.setReaderCount(item.getReaderCount()+1);
						attentionAdapter.notifyDataSetChanged();
						AudioBookInfoActivity.open(getActivity(),item.getSourceId().toString());
					}else if (item.getSourceType().equals("3")){
						//阅读
						SessionData.getInstance().getPermanentData().readerFlag = false;
						BookInfoActivity.open(getActivity(), item.getSourceId().toString());
					}else if (item.getSourceType().equals("1")){
						//散文
						item.setReaderCount(item.getReaderCount()+1);
						attentionAdapter.notifyDataSetChanged();
						SessionData.getInstance().getPermanentData().readerFlag = false;
						ProseReaderActivity.open(getActivity(),String.valueOf(item.getSourceId()));
					}
				}
			}
		}
	};
	
	private String getUserId(){
		return AccountManager.getInstance().getCurrentUserId();
	}
	
  	/**
  	 * Starts a feed request for 8 items. A refresh over a non-empty list saves pageOffset and
  	 * restarts at 0, so with 16 items shown it saves 16 and requests 0, and onPostLoad puts back
  	 * 16 if nothing comes. Every other case requests from the current pageOffset. The loading view
  	 * appears only when the offset is 0 and the list is empty.
  	 */
  	private void loadAttentionData(boolean isRefresh){
  		LogUtil.v("debug", getUserId());
  		if(pageOffset == 0){
            if (attentionAdapter.getCount() == 0) {
                showLoading(false);
            }
  		}
  		// A refresh over an empty list falls through to the last branch and keeps the current
  		// offset instead of resetting it.
  		if((isRefreshing || isRefresh) && attentionAdapter.getCount() > 0){
  			offsetBeforeRefresh = pageOffset;
  			pageOffset = 0;
  			attentionLoader.start(getUserId(), pageOffset, 8, null, null);
        } else if (isLoadingMore && attentionAdapter.getCount() > 0) {
  			ResourceDetailResponse item = (ResourceDetailResponse) attentionAdapter.getItem(attentionAdapter.getCount() - 1);
  			attentionLoader.start(getUserId(), pageOffset, 8, null, null);
  		} else {
  			attentionLoader.start(getUserId(), pageOffset, 8, null, null);
  		}
  	}

	@Override
	public void onRefresh() {
		LogUtil.v("debug", "loaddata4");
		// This guard stops overlapping refreshes. The flag is cleared in onPostLoad, onFail or
		// onStartFail for the attention task.
		if (!isRefreshing) {
            isRefreshing = true;
            loadAttentionData(true);
        }
	}

	@Override
	public void onLoadNext() {
		LogUtil.v("debug", "loaddata3");
		// This guard stops overlapping next-page loads. The flag is cleared in onPostLoad, onFail or
		// onStartFail for the attention task.
		if (!isLoadingMore) {
            isLoadingMore = true;
            loadAttentionData(false);
        }
	}


	/**
	 * No custom header or footer holder is supplied for the list.
	 */
	@Override
	public PullToRefreshListView.RefreshHolder loadheadRefreshLayout() {
		return null;
	}

	@Override
	public PullToRefreshListView.RefreshHolder loadFooterRefreshLayout() {
		return null;
	}
	
	/**
	 * When the network comes back, an empty list reloads only if the user already has follows
	 * recorded. A non-empty list has its pull state reset through refreshFailed.
	 */
	@Override
    protected void onNetworkAvailable(boolean isAvailable) {
        if (isAvailable) {
            netUnavailable = false;
            hideNetSetting();
            if (attentionAdapter.getCount() == 0) {
            	if(PreferencesUtil.getInstance(context).getIsUserAttention()){
            		LogUtil.v("debug", "loaddata1");
            		loadAttentionData(true);
            	}
            } else {
                attentionListView.refreshFailed();
            }
        }
    }
	
	/**
	 * This action string must match the one refreshReceiver checks, or broadcasts are dropped.
	 */
	private void registerRefreshReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.quavivex.android.greader.ui.fragment.UserAttentionFragment.refresh");
		context.registerReceiver(refreshReceiver, filter);
	}
	
    /**
     * While offline, the network-setting view follows the loading state, shown while loading and
     * hidden otherwise.
     */
    @Override
    public void onLoadStateChanged(boolean loading) {
        super.onLoadStateChanged(loading);
        if(netUnavailable) {
            if (loading) {
                showNetSetting();
            } else {
                hideNetSetting();
            }
        }
    }
    
    /**
     * Counts the items for which compareDateTime(against, item time) is positive. An empty list
     * returns 0.
     */
    private int countNewerItems(String against, ArrayList<ResourceDetailResponse> items) {
        int result = 0;
        for (ResourceDetailResponse item : items) {
            long d = DateUtil.compareDateTime(against, item.getShelvesTime());
            if(d > 0){
            	result++;
            }
        }
        return result;
    }
    
    /**
     * Runs only when the host activity is a BaseActivity. It posts the show animation and then the
     * hide animation 2500 ms later, both on the main looper.
     */
    public void showNewContentTip(String text) {
        if (BaseActivity.class.isAssignableFrom(getActivity().getClass())) {
            newAttentionText.setText(text);
            uiHandler.post(showTipRunnable);
            uiHandler.postDelayed(hideTipRunnable, 2500);
        }
    }
	
}
