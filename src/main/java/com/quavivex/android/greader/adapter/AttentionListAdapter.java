/*
 * Feeds a pull-to-refresh list of followed creators' articles, audio and books, with date
 * separator rows mixed in. appendItems and prependItems build the single items list and insert
 * synthetic rows whose sourceType is "4". getView picks one of four layouts from sourceType minus
 * one and fills it through bindResourceItem or bindBookItem. Their click listeners start follow,
 * collect, share, comment, play and read actions, and results update the item in place before
 * notifyDataSetChanged redraws. The constructor registers a play-state broadcast receiver, which
 * the owner later removes with unregisterPlayStateReceiver. Audio play state lives in each item's
 * rank field: 0 idle, 1 playing, 2 loading.
 */
package com.quavivex.android.greader.adapter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavivex.android.greader.R;
import com.quavivex.android.greader.account.AccountManager;
import com.quavivex.android.greader.lib.utils.DateUtil;
import com.quavivex.android.greader.lib.utils.LogUtil;
import com.quavivex.android.greader.manager.AudioPlayManager;
import com.quavivex.android.greader.manager.BookImageLoader;
import com.quavivex.android.greader.manager.SessionData;
import com.quavivex.android.greader.manager.download.DownloadService;
import com.quavivex.android.greader.manager.score.ScoreManager;
import com.quavivex.android.greader.manager.share.EventTracker;
import com.quavivex.android.greader.manager.share.UmengManager;
import com.quavivex.android.greader.net.response.OperationResult;
import com.quavivex.android.greader.net.response.OperationResult2;
import com.quavivex.android.greader.net.response.ResourceDetailResponse;
import com.quavivex.android.greader.permanent.enums.ContentType;
import com.quavivex.android.greader.request.AttentionRequest;
import com.quavivex.android.greader.request.SaveCollectModel;
import com.quavivex.android.greader.request.StringFetchRequest;
import com.quavivex.android.greader.http.task.HttpRequestTask.LoadListener;
import com.quavivex.android.greader.storage.dbase.mark.BookMarkDBHelper;
import com.quavivex.android.greader.storage.sprefrence.PreferencesUtil;
import com.quavivex.android.greader.ui.CommentActivity;
import com.quavivex.android.greader.ui.base.BaseActivity;
import com.quavivex.android.greader.ui.reader.BookInfo;
import com.quavivex.android.greader.ui.reader.ReaderActivity;
import com.quavivex.android.greader.ui.reader.widgets.PullToRefreshListView;
import com.quavivex.android.greader.utils.AppUtil;
import com.quavivex.android.greader.utils.CollectionAnimHelper;
import com.quavivex.android.greader.utils.ToastUtil;
import com.quavivex.android.greader.widgets.CircleImageView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.util.TypeFaceEnum;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;

/**
 * 关注列表的 Adapter，按上架日期插入时间线条目
 */
public class AttentionListAdapter extends BaseAdapter{
	Context context;
	/**
	 * Set by casting the constructor's context, so the adapter must be built with a BaseActivity
	 * or construction throws ClassCastException; timeline rows take their font from it.
	 */
	private BaseActivity activity;
	/**
	 * Used only by playStateHandler to turn an item index into a visible child view.
	 */
	private PullToRefreshListView listView;
	/**
	 * Holds data rows and synthetic timeline rows together, so a list position indexes either
	 * kind.
	 */
	private ArrayList<ResourceDetailResponse> items;
	/**
	 * Author ids with a follow request in flight; a second tap on the same author is ignored until
	 * onPostLoad or onFail removes the id.
	 */
	private HashSet<Integer> pending = new HashSet<Integer>();
	private final LayoutInflater inflater;
	/**
	 * Each of the three configs uses one drawable as both the loading and the failed placeholder,
	 * set in the constructor.
	 */
	private BitmapDisplayConfig subjectImageConfig;
	private BitmapDisplayConfig bookImageConfig;
	private BitmapDisplayConfig avatarImageConfig;
	
	/**
	 * A row's view type is its sourceType minus one, so "1" article gives 0 and "4" timeline gives
	 * 3; getViewTypeCount returns 4 to cover them.
	 */
	public static final int VIEW_TYPE_ARTICLE = 0;
	public static final int VIEW_TYPE_AUDIO = 1;
	public static final int VIEW_TYPE_BOOK = 2;
	public static final int VIEW_TYPE_TIMELINE = 3;
	
    /**
     * The message's arg1 carries an index into items.
     */
    public static final int MSG_PLAY_STATE_CHANGED = 1000;
    
	/**
	 * Starts add-collect requests; it and audioCollectHelper both report to collectListener, which
	 * tells them apart by task id.
	 */
	private SaveCollectModel bookCollectHelper = new SaveCollectModel();
	/**
	 * Starts cancel-collect requests keyed by the item's collect id, for books as well as for
	 * articles and audio.
	 */
	private StringFetchRequest audioCollectHelper = new StringFetchRequest();
	/**
	 * Both collect helpers get collectListener before any click can start them, and the broadcast
	 * receiver stays registered until unregisterPlayStateReceiver is called.
	 */
	public AttentionListAdapter(Context context, PullToRefreshListView listView) {
		this.context = context;
		this.activity = (BaseActivity) this.context;
		this.listView = listView;
		this.items = new ArrayList<ResourceDetailResponse>();
		this.inflater = LayoutInflater.from(context);
		Resources r = this.context.getResources();
		subjectImageConfig = new BitmapDisplayConfig();
		subjectImageConfig.setLoadingDrawable(r.getDrawable(R.drawable.subject_default_image));
		subjectImageConfig.setLoadFailedDrawable(r.getDrawable(R.drawable.subject_default_image));
		
		bookImageConfig = new BitmapDisplayConfig();
		bookImageConfig.setLoadingDrawable(r.getDrawable(R.drawable.book_default));
		bookImageConfig.setLoadFailedDrawable(r.getDrawable(R.drawable.book_default));
		
		avatarImageConfig = new BitmapDisplayConfig();
		avatarImageConfig.setLoadingDrawable(r.getDrawable(R.drawable.bg_head_portrait_default));
		avatarImageConfig.setLoadFailedDrawable(r.getDrawable(R.drawable.bg_head_portrait_default));
		
		bookCollectHelper.addCallback(collectListener);
		audioCollectHelper.addCallback(collectListener);
        
        registerPlayStateReceiver();
	}

	@Override
	public int getItemViewType(int position) {
		// Parses sourceType on each call; a non-numeric value throws NumberFormatException, and
		// any value outside "1" to "4" yields a type outside 0 to 3.
		return Integer.parseInt(items.get(position).getSourceType()) - 1;
	}
	
	@Override
	public int getViewTypeCount() {
		return 4;
	}
	
	@Override
	public int getCount() {
		return items.size() > 0 ? items.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Returns null past the end; getView casts and reads it without a check, so it relies on
		// positions below getCount.
		return position < getCount() ? items.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ResourceDetailResponse item = (ResourceDetailResponse) getItem(position);
		final int sourceType = Integer.parseInt(item.getSourceType());
		// A new row gets its holder injected and stored as the view tag; the recycled branch reads
		// it back, which works because the list only recycles views of the same view type.
		if (convertView == null) {
			switch (sourceType - 1) {
			case VIEW_TYPE_ARTICLE:
			case VIEW_TYPE_AUDIO:
				// Articles and audio share one layout; bindResourceItem shows or hides the play
				// controls by sourceType.
				convertView = inflater.inflate(R.layout.attention_item_one_layout, null);
				 final AttentionItemHolder holder = new AttentionItemHolder();
				ViewUtils.inject(holder, convertView);
				convertView.setTag(holder);
				bindResourceItem(holder,item);
				break;
				
			case VIEW_TYPE_BOOK:
				convertView = inflater.inflate(R.layout.attention_item_two_layout, null);
				final BookItemHolder bookHolder = new BookItemHolder();
				ViewUtils.inject(bookHolder, convertView);
				convertView.setTag(bookHolder);
				bindBookItem(bookHolder, item);
				break;
				
			case VIEW_TYPE_TIMELINE:
				convertView = inflater.inflate(R.layout.attention_item_timeline_layout, null);
				// Timeline rows keep no holder, so the TextView is looked up on each bind; the
				// synthetic row's title holds a shelves time, which DateUtil formats without the
				// year.
				TextView timelineView = (TextView) convertView.findViewById(R.id.timeline_tv);
				timelineView.setTypeface(activity.getHanyiFont());
				timelineView.setText(DateUtil.getDatePartNoYear(item.getTitle()));
				break;

			default:
				break;
			}
		}else {
			switch (sourceType - 1) {
			case VIEW_TYPE_ARTICLE:
			case VIEW_TYPE_AUDIO:
				//TODO 数据重用有待测试优化
				AttentionItemHolder holderViewTag = (AttentionItemHolder) convertView.getTag();
				bindResourceItem(holderViewTag,item);
				break;
				
			case VIEW_TYPE_BOOK:
				// The tag is a BookItemHolder because this view was inflated for the book type.
				BookItemHolder holderBook = (BookItemHolder) convertView.getTag();
				bindBookItem(holderBook, item);
				break;
				
			case VIEW_TYPE_TIMELINE:
				TextView timelineView = (TextView) convertView.findViewById(R.id.timeline_tv);
				timelineView.setTypeface(activity.getHanyiFont());
				timelineView.setText(DateUtil.getDatePartNoYear(item.getTitle()));;
				break;
			default:
				break;
			}
		}
		return convertView;
	}
	
	
	/**
	 * Builds the timeline. Before each incoming item whose shelves time DateUtil.isSameDay
	 * says differs from the last row's, a synthetic row with sourceType "4" and the item's shelves
	 * time as its title is added. The first item into an empty list gets no timeline row. Example:
	 * incoming dates A, A, B give A, A, [B], B.
	 */
	public void appendItems(ArrayList<ResourceDetailResponse> items){
		for (ResourceDetailResponse item : items) {

			if (this.items.size() <= 0) {
				this.items.add(item);
				continue;
			}

			String curTimeLine = item.getShelvesTime();

			if (this.items.size() > 0) {
				// The last row is always a data item here, since each loop pass ends by adding
				// one, so a separator is never compared against another separator.
				boolean isDateSame = DateUtil.isSameDay(this.items
						.get(this.items.size() - 1).getShelvesTime(),
						curTimeLine);
				if (!isDateSame) {
					ResourceDetailResponse timeline = new ResourceDetailResponse();
					timeline.setTitle(curTimeLine);
					timeline.setSourceType("4");
					this.items.add(timeline);
				}
			}
			this.items.add(item);
		}
	
	}
	
	/**
	 * Walks the incoming list backwards, putting each item at index 0, so the incoming order is
	 * kept ahead of existing rows. A separator goes in front of the current first row when the day
	 * changes, titled with that first row's shelves time, so it heads the day below it. Example:
	 * existing B, incoming A, A: i=1 gives A, [B], B; i=0 finds the same day and gives A, A, [B],
	 * B. Null or empty input does nothing.
	 */
	public void prependItems(ArrayList<ResourceDetailResponse> items){
		
		if (items != null && items.size() > 0) {
			for (int i = items.size() - 1; i >= 0; i--) {

				ResourceDetailResponse itemFont = items.get(i);

				String curTimeLine = itemFont.getShelvesTime();

				if (this.items.size() > 0) {
					boolean isDateSame = DateUtil.isSameDay(this.items
							.get(0).getShelvesTime(), curTimeLine);
					if (!isDateSame) {
						ResourceDetailResponse timeline = new ResourceDetailResponse();
						timeline.setTitle(this.items.get(0).getShelvesTime());
						timeline.setSourceType("4");
						this.items.add(0, timeline);
					}
				}
				this.items.add(0, items.get(i));
			}
		}
	
	}
	
	/**
	 * Does not call notifyDataSetChanged itself.
	 */
	public void clear(){
		items.clear();
	}
	
	/** 接收播放状态信息 **/
    private BroadcastReceiver playStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the play-state action is acted on, and only while AppUtil.isNotAudioScreen is
            // true; the finish action in the filter reaches this method but fails the check.
            if(AppUtil.isNotAudioScreen(context) && "com.quavivex.android.greader.palystate".equals(intent.getAction())) {
            	
            	int playState = intent.getIntExtra("playstate", 0);
                // This extra is a source id; updatePlayState takes it in its rank parameter. Both
                // extras default to 0 when missing.
                int resId = intent.getIntExtra("PLAY_RESOURCE_ID", 0);
                updatePlayState(resId, playState);
            }
        }
    };
    
    /**
     * Registered against the constructor's context, so unregistering must use the same context.
     */
    private void registerPlayStateReceiver(){
    	IntentFilter filter = new IntentFilter();
        filter.addAction("com.quavivex.android.greader.finish");
        filter.addAction("com.quavivex.android.greader.palystate");
        context.registerReceiver(playStateReceiver, filter);
       
    }
    
	public void unregisterPlayStateReceiver(){
        // Call once per adapter; Android throws IllegalArgumentException when unregistering a
        // receiver that is no longer registered.
        if(playStateReceiver != null) {
            context.unregisterReceiver(playStateReceiver);
        }
    }
	
	
    /**
     * Redraws one row's play controls without a full notifyDataSetChanged. The window runs from
     * two rows before the first visible position to the last visible one, and the child index is
     * rank minus that start. The icon mapping matches bindResourceItem: rank 1 pause, 0 play, 2
     * spinner.
     */
    private Handler playStateHandler = new Handler(){
    	@Override
    	public void handleMessage(Message msg) {
    		switch (msg.what) {
    		case MSG_PLAY_STATE_CHANGED:
    			int rank = msg.arg1;
    			ResourceDetailResponse bookDetailResponse = items.get(rank);
    			int start = listView.getFirstVisiblePosition() - 2;
    			int end = listView.getLastVisiblePosition();
    			if(rank >= start && rank <= end){
    				View view = listView.getChildAt(rank - start);
    				AttentionItemHolder holder = (AttentionItemHolder)view.getTag();
    				if(bookDetailResponse.getRank() == 1){
    					holder.waitProgress.setVisibility(View.GONE);
    					holder.playIcon.setVisibility(View.VISIBLE);
    					holder.playIcon.setImageResource(R.drawable.btn_play_pause);
    				} else if(bookDetailResponse.getRank() == 0) {
    					holder.waitProgress.setVisibility(View.GONE);
						holder.playIcon.setVisibility(View.VISIBLE);
						holder.playIcon.setImageResource(R.drawable.btn_main_play);
					} else if(bookDetailResponse.getRank() == 2) {
						holder.playIcon.setVisibility(View.GONE);
						holder.waitProgress.setVisibility(View.VISIBLE);
	        		}
				}
    			break;
    		}
    	};
    };
	
    /*
     * 当前播放的item状态
     * 0未播放,1播放中,2正在加载
     */
    private void updatePlayState(int rank, int playState){
    	
    	int i = 0;
    	for (ResourceDetailResponse bookDetailResponse : items) {
    		
			// getSourceId returns a nullable Integer, checked first because == against the int
			// unboxes it.
			if(bookDetailResponse.getSourceId() != null && bookDetailResponse.getSourceId() == rank){
				bookDetailResponse.setRank(playState);
				notifyDataSetChanged();
			} else {
				bookDetailResponse.setRank(0);
			}
			i++;
    	}
    }
    
    /**
     * Runs for new and recycled rows alike, so each view is set from the item instead of relying
     * on the layout's defaults.
     */
    private void bindResourceItem(final AttentionItemHolder holder, 
    		final ResourceDetailResponse item) {
		// 通用
		holder.titleText.setText(item.getTitle());
		holder.titleText.getPaint().setFakeBoldText(true);
		holder.authorNameText.setText(item.getAuthorName());
		holder.introduceText.setText(item.getIntroduce());
		
		//文学人主页
		holder.normalAuthorNameText.setText(item.getAuthorName());
		holder.famousChannelNameText.getPaint().setFakeBoldText(true);
		holder.channelNameText.getPaint().setFakeBoldText(true);
		
		if(item.getChannelName() != null){
			//达人主页渠道关联	
			holder.famousChannelNameLayout.setVisibility(View.VISIBLE);
			holder.channelNameLayout.setVisibility(View.VISIBLE);
			//普通专辑渠道关联
			holder.channelNameText.setText(item.getChannelName());
			//达人主页渠道关联
			holder.famousChannelNameText.setText(item.getChannelName());
		}else{
			//达人主页渠道关联	
			holder.famousChannelNameLayout.setVisibility(View.GONE);
			//普通专辑渠道关联
			holder.channelNameLayout.setVisibility(View.GONE);
		}
		BookImageLoader.getInstance().displayImageWithConfig(
				holder.resourcePicIcon, item.getResourcePic(), subjectImageConfig);
		
		// Shows the sum of the two reader counts, e.g. 120 + 30 gives "150"; unlike the
		// formatCount fields, zero shows as "0".
		holder.readerCountText.setText((item.getReaderCount() + item.getManualReaderCount()) + "");
		holder.famousReaderCountText.setText((item.getReaderCount() + item.getManualReaderCount()) + "");
		holder.collectCountText.setText(formatCount(item.getCollectNum()));
		holder.shareCountText.setText(formatCount(item.getShareNum()));
		holder.commentCountText.setText(formatCount(item.getCommentCount()));
		
		// isFamous 0 and 2 both use the normal author box, and 2 also shows the daren icon; 1
		// switches to the famous boxes, loads the avatar and sets the follow icon from
		// attentionStatus.
		if (item.getIsFamous() == 0) {
			holder.famousAuthorBox.setVisibility(View.GONE);
			holder.famousChannelBox.setVisibility(View.GONE);
			holder.normalAuthorBox.setVisibility(View.VISIBLE);
			
			holder.darenIcon.setVisibility(View.GONE);
		} else if (item.getIsFamous() == 1){
			holder.famousAuthorBox.setVisibility(View.VISIBLE);
			holder.famousChannelBox.setVisibility(View.VISIBLE);
			holder.normalAuthorBox.setVisibility(View.GONE);
			BookImageLoader.getInstance().displayImageWithConfig(
					holder.headImage, item.getHeadUrl(), avatarImageConfig);
			if(item.getAttentionStatus() == 1){
				holder.attentionStatusIcon.setImageResource(R.drawable.btn_fellowed_selector);
			} else {
				holder.attentionStatusIcon.setImageResource(R.drawable.btn_fellow_selector);
			}
		} else if (item.getIsFamous() == 2){
			holder.famousAuthorBox.setVisibility(View.GONE);
			holder.famousChannelBox.setVisibility(View.GONE);
			holder.normalAuthorBox.setVisibility(View.VISIBLE);
			holder.darenIcon.setVisibility(View.VISIBLE);
		}
		
		//1文章 2音频
		if (item.getSourceType().equals("1")) {
			holder.sourceTypeIcon.setImageResource(R.drawable.icon_eye);
			holder.famousSourceTypeIcon.setImageResource(R.drawable.icon_eye);
			holder.playIcon.setVisibility(View.GONE);
			holder.resourcePicBgIcon.setVisibility(View.GONE);
			holder.waitProgress.setVisibility(View.GONE);
		} else if (item.getSourceType().equals("2")) {
			holder.sourceTypeIcon.setImageResource(R.drawable.icon_earpiece);
			holder.famousSourceTypeIcon.setImageResource(R.drawable.icon_earpiece);
			//rank参数用于保存播放状态
    		if(item.getRank() == 1){
    			holder.waitProgress.setVisibility(View.GONE);
				holder.playIcon.setVisibility(View.VISIBLE);
    			holder.playIcon.setImageResource(R.drawable.btn_play_pause);
    		}else if (item.getRank() == 0){
    			holder.waitProgress.setVisibility(View.GONE);
				holder.playIcon.setVisibility(View.VISIBLE);
				holder.playIcon.setImageResource(R.drawable.btn_main_play);
    		}else if(item.getRank() == 2) {
    			holder.playIcon.setVisibility(View.GONE);
				holder.waitProgress.setVisibility(View.VISIBLE);
    		}
    		holder.resourcePicBgIcon.setVisibility(View.VISIBLE);
			
		} 
		// 编辑推荐匹配
		if (item.getIsRecommend() == 0) {
			holder.recommendIcon.setVisibility(View.GONE);
		} else {
			holder.recommendIcon.setVisibility(View.VISIBLE);
		}
		// 收藏
		if (item.getCollectStatus() == 1) { // 1 收藏了
			holder.collectCountText.setSelected(true);
		} else {
			holder.collectCountText.setSelected(false);
		}
		// 独家
		if(item.getIsSole() == 0){
			holder.soleIcon.setVisibility(View.GONE);
		}else {
			holder.soleIcon.setVisibility(View.VISIBLE);
		}

		// pending.add returns false when the author id is already present, so repeated taps during
		// a request are dropped.
		holder.attentionStatusIcon.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(!pending.add(item.getAuthorId())){
					return;
				}
				//关注请求
				final AttentionRequest attentionRequest = new AttentionRequest();
				// Status 0 sends a follow and 1 an unfollow; any other status starts nothing and
				// the isRunning check below frees the author again.
				switch (item.getAttentionStatus()) {
				
				//没有关注,开始请求关注
				case 0:
					attentionRequest.start(
							item.getAuthorId(),
							true,
							currentUserId());
					// Only the follow path marks the preference; unfollow leaves it untouched.
					PreferencesUtil.getInstance(context).setIsAttentionChange(true);
					break;
				//已经关注，开始取消关注
				case 1:
					attentionRequest.start(
							item.getAuthorId(),
							false,
							currentUserId());
					break;
				}
				// If the request did not start running, the author id is released at once so a
				// later tap can retry.
				if(!attentionRequest.isRunning()){
					pending.remove(item.getAuthorId());
				}
				
				//请求关注回调
				attentionRequest.addCallback(new LoadListener() {
					
					@Override
					public boolean onStartFail(String type, String nextTaskType, Object... args) {
						return false;
					}
					
					@Override
					public boolean onProgress(String type, long count, long current,
							boolean update, Object... args) {
						return false;

					}
					
					@Override
					public boolean onPreLoad(String type, Object... args) {
						return false;

					}
					
					@Override
					public boolean onPostLoad(Object t, String taskId, boolean success,
							boolean toNext, Object... args) {
						// Released before checking success, so every outcome frees the author for
						// another tap.
						pending.remove(item.getAuthorId());

						if (success) {
							// The task id check keeps results from other requests out of this
							// item.
							if (attentionRequest.getTaskId().equals(taskId)) {
								OperationResult operationResult = (OperationResult) t;
								// The item still holds its status from before the request, which
								// picks the direction; a result above 0 counts as success. A
								// follow records score action "add" and an unfollow "sub".
								if (item.getAttentionStatus() == 0 && operationResult != null && operationResult.getResult() > 0) {
									//关注成功
									// Updates every row by the same author and redraws the list.
									updateAttentionStatus(1, item.getAuthorId());
									notifyDataSetChanged();
									ScoreManager.getInstance()
											.submitRecord(currentUserId(),5,
													"WAY_ATTENTION",
													String.valueOf(item.getAuthorId()),
													5, "add",
													System.currentTimeMillis(),true);
								} else if (item.getAttentionStatus() == 1 && operationResult != null && operationResult.getResult() > 0) {
									//取消关注成功
									updateAttentionStatus(0, item.getAuthorId());
									notifyDataSetChanged();
									//减去积分
									ScoreManager.getInstance()
											.submitRecord(currentUserId(),5,
													"WAY_ATTENTION",
													String.valueOf(item.getAuthorId()),
													5, "sub",
													System.currentTimeMillis(),true);
								} else {
									ToastUtil.showLongToast(context, "操作失败！");
								}
							}
						
						} else {
							ToastUtil.showLongToast(context, "操作失败！");
						}
						
						return false;
					}
					
					@Override
					public boolean onFail(Exception e, String type, Object... args) {
						pending.remove(item.getAuthorId());
						return false;
					}
				});
			}
		});
		
		// A tap while not playing adds one to the local reader count, then shows the spinner at
		// once; the real state arrives later through the play-state broadcast.
		holder.playIcon.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				
				if(item.getRank() != 1){
					LogUtil.v("AttentionListAdapter", "id==" + item.getRank());
					item.setReaderCount(item.getReaderCount() + 1);
				}
				
				holder.waitProgress.setVisibility(View.VISIBLE);
				holder.playIcon.setVisibility(View.GONE);
				AudioPlayManager.getInstance(context).openBook(item);
			}
		});
		
		holder.collectBox.setOnClickListener(createCollectListener(item, holder.collectAnimIcon));
		holder.shareBox.setOnClickListener(createShareListener(item));
		holder.commentBox.setOnClickListener(createCommentListener(item));
    }
    
    /**
     * Like bindResourceItem it sets each view from the item because rows are recycled; book rows
     * have no play controls and open the reader instead.
     */
    private void bindBookItem(final BookItemHolder holder,
    		final ResourceDetailResponse item) {
		holder.titleText.setText(item.getTitle());
		holder.titleText.getPaint().setFakeBoldText(true);
		holder.authorNameText.setText(item.getAuthorName());
		holder.introduceText.setText(item.getIntroduce());
		BookImageLoader.getInstance().displayImageWithConfig(
				holder.coverImage, item.getResourcePic(), bookImageConfig);
		holder.readerCountText.setText(item.getReaderCount() + item.getManualReaderCount() + "人阅读");
		holder.collectCountText.setText(formatCount(item.getCollectNum()));
		holder.shareCountText.setText(formatCount(item.getShareNum()));
		holder.commentCountText.setText(formatCount(item.getCommentCount()));
		
		// 评分取两项平均值
		Double score = (item.getStarLevel() + item.getManualStarLevel()) / 2.0;
		// The score is the mean of the two star levels, with one decimal. Example: (8 + 9)
		// / 2.0 = 8.5 shows "8.5分".
		holder.starLevelText.setText(String.format("%.1f", score) + "分");
		// The RatingBar gets half the score, e.g. 8.5 becomes 4.25 stars.
		holder.starRating.setRating(score.floatValue() / 2.0F);
		
		// The bookmark database is queried on each bind until a mark is found; once hasReadRecord
		// is true the cached flag is used.
		if (!item.hasReadRecord()) {
			checkReadRecord(item);
		}
		if (item.getIsTestRead() == 1) {
			holder.testReadLabelIcon.setVisibility(View.VISIBLE);
		} else {
			holder.testReadLabelIcon.setVisibility(View.GONE);
		}
		if (item.hasReadRecord()) {
			holder.readButton.setText(context.getString(R.string.continue_reader));
		} else {
			holder.readButton.setText(context.getString(R.string.start_reader));
		}
		if (item.getIsFamous() == 0) {
			holder.famousIcon.setVisibility(View.GONE);
		} else if (item.getIsFamous() == 1) {
			holder.famousIcon.setVisibility(View.VISIBLE);
		}
		if (item.getChannelName() == null) {
			holder.channelNameLayout.setVisibility(View.GONE);
		} else {
			holder.channelNameLayout.setVisibility(View.VISIBLE);
			holder.channelNameText.getPaint().setFakeBoldText(true);
			holder.channelNameText.setText(item.getChannelName());
		}
		
		holder.readButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				SessionData.getInstance().getPermanentData().readerFlag = false;
				// forceRead marks the item read before the reader opens, so after
				// notifyDataSetChanged the button shows the continue label.
				updateReadRecord(true, item);
				// An empty content URL opens the reader with mode "1", otherwise mode "2".
				if (TextUtils.isEmpty(item.getContentUrl())) {
					openReaderWithoutUrl(item, currentUserId());
				} else {
					openReaderWithUrl(item, currentUserId());
				}
				item.setReaderCount(item.getReaderCount() + 1);
				notifyDataSetChanged();
			}
		});
		
		// 收藏
		if (item.getCollectStatus() == 1) {
			holder.collectCountText.setSelected(true);
		} else {
			holder.collectCountText.setSelected(false);
		}
		
		holder.collectBox.setOnClickListener(createBookCollectListener(item, holder.collectAnimIcon));
		holder.shareBox.setOnClickListener(createReadListener(item));
		holder.commentBox.setOnClickListener(createCommentOpenListener(item));
    }
    
    /** 标记阅读记录，forceRead 为 true 时直接视为已读 */
    private void updateReadRecord(boolean forceRead, ResourceDetailResponse item) {
		if (!forceRead && !BookMarkDBHelper.getInstance()
				.hasSystemMarkExist(AccountManager.getInstance().getCurrentUserId(), String.valueOf(item.getSourceId()), 3)) {
			item.setHasReadRecord(false);
		} else {
			item.setHasReadRecord(true);
		}
    }
    
    /** 根据书签记录判断是否读过 */
    private void checkReadRecord(ResourceDetailResponse item) {
		if (BookMarkDBHelper.getInstance()
				.hasSystemMarkExist(AccountManager.getInstance().getCurrentUserId(), String.valueOf(item.getSourceId()), 3)) {
			item.setHasReadRecord(true);
		} else {
			item.setHasReadRecord(false);
		}
    }
    
    
	/**
	 * ViewUtils.inject fills these fields from the ViewInject ids of the article and audio layout,
	 * applying the given typeface where one is named.
	 */
	private class AttentionItemHolder{
		
		/** 评论*/
		@ViewInject(value = R.id.commentCount_tv, typeface = TypeFaceEnum.HANYIQUANTANG)
        TextView commentCountText;
		
		/** 渠道*/
		@ViewInject(value = R.id.item_channel_name_tv, typeface = TypeFaceEnum.HANYIQUANTANG)
        TextView channelNameText;
		
		/** 渠道*/
		@ViewInject(value = R.id.item_channel_name_fl)
        FrameLayout channelNameLayout;
		
		/*分享*/
		@ViewInject( R.id.shareNum_rl_box )
		RelativeLayout shareBox;
		
		/*收藏*/
		@ViewInject( R.id.collectNum_rl_box )
		RelativeLayout collectBox;	
		
		/*评论*/
		@ViewInject( R.id.commentCount_rl_box )
		RelativeLayout commentBox;
		
		// 阅读频道或专辑名
		@ViewInject( value = R.id.famous_channel_name_tv, typeface = TypeFaceEnum.HANYIQUANTANG)
		TextView famousChannelNameText;		
				
		//阅读频道或专辑子脚的阅读人数
		@ViewInject( value = R.id.famous_reader_count_tv, typeface = TypeFaceEnum.HANYIQUANTANG) 
		TextView famousReaderCountText;  
		
		@ViewInject(value = R.id.normal_author_name_tv, typeface = TypeFaceEnum.HANYIQUANTANG) 
		TextView normalAuthorNameText; 
		
		@ViewInject( R.id.famous_author_rl) 
		RelativeLayout famousAuthorBox;
		
		@ViewInject( R.id.famous_channel_rl) 
		RelativeLayout famousChannelBox;
		
		@ViewInject( R.id.normal_auther_rl) 
		RelativeLayout normalAuthorBox;
		
		/*渠道容器*/
		@ViewInject( R.id.famous_channel_name_fl)
		FrameLayout famousChannelNameLayout; 
		
		/*达人专辑i图标*/
		@ViewInject( R.id.item_daren_iv) 
		ImageView darenIcon; 
		
		/*独家*/
		@ViewInject( R.id.item_isSole_iv)
		ImageView soleIcon;
		
		//标题
		@ViewInject(value = R.id.item_title_tv, typeface = TypeFaceEnum.HANYIQUANTANG) 
		TextView titleText; 	
		
		//作者/达人名字
		@ViewInject(value = R.id.item_author_name_tv, typeface = TypeFaceEnum.HANYIQUANTANG)
		TextView authorNameText;
		
		//是否作者
		@ViewInject( R.id.item_isFamous_iv)
		ImageView famousIcon;
		
		//是否关注
		@ViewInject( R.id.item_attentionStatus_iv)
		ImageView attentionStatusIcon;
		
		//阅读人数
		@ViewInject(value = R.id.item_reader_count_tv, typeface = TypeFaceEnum.HANYIQUANTANG)
		TextView readerCountText;

		// 文字语音类型
		@ViewInject( R.id.item_sourceType_iv)
		ImageView sourceTypeIcon;
		
		//阅读频道或专辑文字语音类型
		@ViewInject( R.id.famous_sourceType_iv) 
		ImageView famousSourceTypeIcon; 

		//专辑图背景
		@ViewInject( R.id.resourcePic_bg_iv)
		ImageView resourcePicBgIcon;
		
		//播放状态
		@ViewInject( R.id.wait_progress)
		ProgressBar waitProgress; 
		
		//专辑图标
		@ViewInject( R.id.resourcePic_iv)
		ImageView resourcePicIcon;
		
		//头像
		@ViewInject( R.id.item_head_ctv)
		CircleImageView headImage;
		
		// 播放按钮
		@ViewInject( R.id.btn_play_iv)
		ImageView playIcon;
		
		//推荐标记
		@ViewInject( R.id.isRecommend_iv)
		ImageView recommendIcon;
		
		// 简介
		@ViewInject(value = R.id.item_introduce_tv, typeface = TypeFaceEnum.HANYIQUANTANG)
		TextView introduceText;
		
		//分享数
		@ViewInject(value = R.id.shareNum_tv, typeface = TypeFaceEnum.HANYIQUANTANG)
		TextView shareCountText;
		
		//收藏数
		@ViewInject(value = R.id.collectNum_tv, typeface = TypeFaceEnum.HANYIQUANTANG)
		TextView collectCountText;
		
		//收藏动画
		@ViewInject( R.id.collect_anim_iv)
		ImageView collectAnimIcon;

	}
	
	/**
	 * Injected the same way from the book layout; ids shared with AttentionItemHolder belong to a
	 * different layout here.
	 */
	private class BookItemHolder{
		
		/** 渠道*/
		@ViewInject(value = R.id.item_channel_name_tv, typeface = TypeFaceEnum.HANYIQUANTANG)
        TextView channelNameText;
		
		/** 渠道*/
		@ViewInject(value = R.id.item_channel_name_fl)
        FrameLayout channelNameLayout;
		
		//标题
		@ViewInject(value = R.id.item_title_tv, typeface = TypeFaceEnum.HANYIQUANTANG) 
		TextView titleText; 
				
		//图书作者
		@ViewInject(value = R.id.item_author_name_tv, typeface = TypeFaceEnum.HANYIQUANTANG)
		TextView authorNameText;
		
		//图书封面
		@ViewInject( R.id.bookcover_iv)
		ImageView coverImage;
		
		//是否显示关联上的“达人”图标
		@ViewInject(R.id.item_Famous_iv)
		ImageView famousIcon;
		
		//图书的推荐/测试阅读标签
		@ViewInject(R.id.test_read_label_iv)
		ImageView testReadLabelIcon;
		
		//阅读人数		
		@ViewInject(value = R.id.item_readerCount_tv, typeface = TypeFaceEnum.HANYIQUANTANG)
		TextView readerCountText;
		
		//阅读
		@ViewInject(value = R.id.book_read_btn, typeface = TypeFaceEnum.HANYIQUANTANG)
		Button readButton;
		
		//评分星级
		@ViewInject(value = R.id.item_starLevel_tv, typeface = TypeFaceEnum.HANYIQUANTANG)
		TextView starLevelText;
		//评分星级控件
		@ViewInject(R.id.item_starLevel_rb)
		RatingBar starRating;
		// 简介
		@ViewInject(value = R.id.item_introduce_tv, typeface = TypeFaceEnum.HANYIQUANTANG)
		TextView introduceText;
		//分享数
		@ViewInject(value = R.id.shareNum_tv, typeface = TypeFaceEnum.HANYIQUANTANG)
		TextView shareCountText;
		
		//收藏数
		@ViewInject(value = R.id.collectNum_tv, typeface = TypeFaceEnum.HANYIQUANTANG)
		TextView collectCountText;
		
		//收藏动画
		@ViewInject(value = R.id.collect_anim_iv, typeface = TypeFaceEnum.HANYIQUANTANG)
		ImageView collectAnimIcon;
		
		//评论数
		@ViewInject(value = R.id.commentCount_tv, typeface = TypeFaceEnum.HANYIQUANTANG)
		TextView commentCountText;
		
		/*分享*/
		@ViewInject(  R.id.shareNum_rl_box )
		RelativeLayout shareBox;
		
		/*收藏*/
		@ViewInject(  R.id.collectNum_rl_box )
		RelativeLayout collectBox;	
		
		/*评论*/
		@ViewInject( R.id.commentCount_rl_box )
		RelativeLayout commentBox;
	}
	
	/**
	 * Zero becomes an empty string and any other value its decimal text: 0 gives "", 12 gives
	 * "12".
	 */
	public String formatCount(int count) {
		
		return count == 0 ? "" : String.valueOf(count);
	}

	/**
	 * Sets the status on every row by this author, so a follow from one row updates the author's
	 * other rows; rows with a null author id are skipped.
	 */
	private void updateAttentionStatus(int setTtatus, int authorId){
		if (items != null && items.size() > 0) {
			for (int i = 0; i < items.size(); i++) {
				ResourceDetailResponse item = items.get(i);
				if(item.getAuthorId() != null && item.getAuthorId() == authorId){
					
					item.setAttentionStatus(setTtatus);
				}
			}
		}
	}
	
			
	/***
	 * 分享
	 */
	public OnClickListener createShareListener(final ResourceDetailResponse item) {
		// Source types other than "1" and "2" do nothing on tap.
		return new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (item.getSourceType().equals("1")) {
					shareResource(item,ContentType.ESSAY);
				} else if (item.getSourceType().equals("2")) {
					shareResource(item, ContentType.AUDIO);
				}

			}
		};
	}

	/**
	 * 评论跳转
	 */
	public OnClickListener createCommentListener(final ResourceDetailResponse item) {
		// Passes 1 for articles and 2 for audio; book rows pass 3 through
		// createCommentOpenListener. A null source id throws NullPointerException at toString.
		return new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (item.getSourceType().equals("1")) {
					CommentActivity.open(context,
							item.getSourceId().toString(), item.getTitle(),item.getResourcePic(),1, false);
				} else if (item.getSourceType().equals("2")) {
					CommentActivity.open(context,
							item.getSourceId().toString(), item.getTitle(),item.getResourcePic(),2, false);
				}
			}
		};
	}
	
	/***
	 * 收藏
	 */
	public OnClickListener createCollectListener(final ResourceDetailResponse item, final View collectAnim) {
		// Collect status 0 adds through bookCollectHelper; any other status cancels through
		// audioCollectHelper with the stored collect id. The item and animation view ride along as
		// request arguments and come back to collectListener in its objects array.
		return new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (item.getCollectStatus() == 0) {
					bookCollectHelper.start(currentUserId(), item.getSourceId(), 
							item.getSourceType(), item,collectAnim );
				} else {
					audioCollectHelper.start(item.getCollectId(), item,collectAnim);
				}
			}
		};
	}
	
	
	/**
	 * Shared by both collect helpers and dispatched by task id. The objects indices follow each
	 * start call's argument order: for a cancel, 1 is the item and 2 the view; for an add, 3 is
	 * the item and 4 the view.
	 */
	LoadListener collectListener = new LoadListener() {

		@Override
		public boolean onStartFail(String type, String nextTaskType, Object... objects) {
			return false;
		}

		@Override
		public boolean onProgress(String type, long count, long current, boolean update,
				Object... object) {
			return false;
		}

		@Override
		public boolean onPreLoad(String type, Object... object) {
			return false;
		}

		@Override
		public boolean onPostLoad(Object object, String taskId, boolean success, boolean toNext,
				Object... objects) {
			if (success) {
				if (audioCollectHelper.getTaskId().equals(taskId)) {
					OperationResult2 result = (OperationResult2) object;
					// A cancel clears the status, lowers the count by one and plays the animation
					// for the new status, then tracks the event with value -1 and records score
					// "sub" with sourceType 3, 2 or 1.
					if (result != null && result.isResultPositive()) {
						ResourceDetailResponse item = (ResourceDetailResponse) objects[1];
						item.setCollectStatus(0);
						item.setCollectNum(item.getCollectNum() - 1);
						notifyDataSetChanged();
						View collectAnim = (View) objects[2];
						CollectionAnimHelper.playCollectAnimation(context, item.getCollectStatus(), collectAnim);
						//数据统计 取消收藏
						EventTracker
								.getInstance()
								.trackEventWithValue(
										"COLLECTION",
										-1,
										new String[] { "USERID_CANCEL",
												AccountManager.getInstance().getCurrentUserId(),
												"RESOURCE_ID_CANCEL",
												String.valueOf(item.getId()),
												"RESOURCE_NAME_CANCEL",
												item.getTitle() });
						if (item.getSourceType().equals("3")) {
							logCollectionAction(String.valueOf(item.getSourceId()), 4,
									"WAY_COLLECTION",3, "sub");
						} else if (item.getSourceType().equals("2")) {
							logCollectionAction(String.valueOf(item.getSourceId()), 4,
									"WAY_COLLECTION",2, "sub");
						} else if (item.getSourceType().equals("1")) {
							logCollectionAction(String.valueOf(item.getSourceId()), 4,
									"WAY_COLLECTION",1, "sub");
						}
						ToastUtil.showLongToast(context, "取消收藏");
					}
				} else if (bookCollectHelper.getTaskId().equals(taskId)) {
					OperationResult2 result = (OperationResult2) object;
					if (result != null) {
						// On a positive id the new collect id is stored so a later tap can cancel
						// it, and the count rises by one before the event and "add" score are
						// recorded.
						if (result.isIdPositive()) {
							ResourceDetailResponse item = (ResourceDetailResponse) objects[3];
							item.setCollectStatus(1);
							item.setCollectId(result.getId());
							item.setCollectNum(item.getCollectNum() + 1);
							View collectAnim = (View) objects[4];
							notifyDataSetChanged();
							CollectionAnimHelper.playCollectAnimation(context, item.getCollectStatus(), collectAnim);
							//数据统计
							EventTracker.getInstance().trackEventWithValue(
									"COLLECTION",
									1,
									new String[] {
											"USERID",
											AccountManager.getInstance()
													.getCurrentUserId(),
											"RESOURCE_ID",
											String.valueOf(item.getId()),
											"RESOURCE_NAME", item.getTitle() });
							if (item.getSourceType().equals("3")) {
								logCollectionAction(String.valueOf(item.getSourceId()), 4,
										"WAY_COLLECTION",3, "add");
							} else if (item.getSourceType().equals("2")) {
								logCollectionAction(String.valueOf(item.getSourceId()), 4,
										"WAY_COLLECTION",2, "add");
							} else if (item.getSourceType().equals("1")) {
								logCollectionAction(String.valueOf(item.getSourceId()), 4,
										"WAY_COLLECTION",1, "add");
							}
							ToastUtil.showLongToast(context, "收藏成功");
						} else {
							ToastUtil.showLongToast(context, "收藏失败");
						}						
					}
				}
			}
			return false;
		}

		@Override
		public boolean onFail(Exception e, String type, Object... objects) {
			return false;
		}
	};
	
	/***
	 * 图书收藏
	 */
	public OnClickListener createBookCollectListener(final ResourceDetailResponse item, final View collectAnim) {
		// Same branching as createCollectListener, wired to book rows; both feed collectListener.
		return new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (item.getCollectStatus() == 0) {
					bookCollectHelper.start(currentUserId(), item.getSourceId(),
							item.getSourceType(), item, collectAnim);
				} else {
					audioCollectHelper.start(item.getCollectId(), item, collectAnim);
				}
			}
		};
	}
		
	/***
	 * 分享图书
	 */
	public OnClickListener createReadListener(final ResourceDetailResponse item){
		// Shares the book as ContentType.BOOK; bindBookItem attaches it to the share box.
		return new OnClickListener(){

			@Override
			public void onClick(View v) {
				shareResource(item,ContentType.BOOK);	
			}
			
		};
	}	
	/***
	 * 评论
	 */
	public OnClickListener createCommentOpenListener(final ResourceDetailResponse item){
		return new OnClickListener(){

			@Override
			public void onClick(View v) {
				// Comment type 3 is the value used for books.
				CommentActivity.open(context,
						item.getSourceId().toString(), item.getTitle(), item.getResourcePic(),
						3, false);
			}
			
		};
	}	
	
	/**
	 * Builds the share from the introduction, title, source id, picture URL and the type's label,
	 * then share(context) starts it.
	 */
	public void shareResource(ResourceDetailResponse item,ContentType type) {

		UmengManager
				.builderShare()
				.setContent(item.getIntroduce()) // 分享摘要
				.setTitle(item.getTitle()) // 标题
				.setResourceId(String.valueOf(item.getSourceId())) // 资源ID
				.setImageUrl(item.getResourcePic()) // 在线图片
				.setShareType(type.getLabel()) // 内容类型
				.share(context);
	}
	
	private void openReaderWithUrl(ResourceDetailResponse item, String userId) {
		BookInfo bookInfo = BookInfo.fromResourceDetail(item, userId, "2");
		ReaderActivity.open(context, bookInfo);
	}
	
	/**
	 * Submits under the current user with the current time, passing the boolean flag as given.
	 */
	private void logCollectionAction(String sourceId, int scoreType, String way, int sourceType, String action) {
		ScoreManager.getInstance()
				.submitRecord(AccountManager.getInstance().getCurrentUserId(), scoreType, way, sourceId,
						sourceType, action, System.currentTimeMillis(), true);
	}
	
	private void openReaderWithoutUrl(ResourceDetailResponse item, String userId) {
		BookInfo bookInfo = BookInfo.fromResourceDetail(item, userId, "1");
		ReaderActivity.open(context, bookInfo);
	}
	
	/** 下载完成后打开阅读 */
	private void downloadAndOpen(final ResourceDetailResponse item) {
		// Does nothing without a download URL; on success it opens the reader in mode "1" like
		// openReaderWithoutUrl, and a failure is ignored.
		if (!TextUtils.isEmpty(item.getDownloadUrl())) {
			DownloadService.getInstance(context.getApplicationContext())
					.download(item.getDownloadUrl(), String.valueOf(item.getSourceId()), item.getTitle(),
							currentUserId(), new RequestCallBack<File>() {

				@Override
				public void onSuccess(ResponseInfo<File> responseInfo) {
					BookInfo bookInfo = BookInfo.fromResourceDetail(item, currentUserId(), "1");
					ReaderActivity.open(context, bookInfo);
				}

				@Override
				public void onFailure(HttpException e, String msg) {
				}
			});
		}
	}
	
	/**
	 * Read on each call, so a change of account is picked up by the next action.
	 */
	private String currentUserId() {
		return AccountManager.getInstance().getCurrentUserId();
	}
}
