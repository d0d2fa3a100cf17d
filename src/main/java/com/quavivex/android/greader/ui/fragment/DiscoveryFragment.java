/*
 * Builds the discovery screen: a set of entry layouts that open other screens, and a looping
 * gallery of activity banners. onCreateView inflates the layout, injects the entry views into a
 * DiscoveryViews holder, sends their clicks to onClick and sets up the gallery. The gallery is
 * filled from the activity list kept in SessionData. When a banner is tapped, its ActivityInfo is
 * turned into a web address, which ThirdUrlActivity opens together with the banner title and a
 * type code. onResume and onPause report page start and end to the analytics agent under the
 * class's simple name.
 */
package com.quavivex.android.greader.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavivex.android.greader.R;
import com.quavivex.android.greader.account.AccountManager;
import com.quavivex.android.greader.adapter.SubjectActivityAdapter;
import com.quavivex.android.greader.location.LocationInfo;
import com.quavivex.android.greader.manager.SessionData;
import com.quavivex.android.greader.manager.share.EventTracker;
import com.quavivex.android.greader.net.response.ActivityInfo;
import com.quavivex.android.greader.ui.ChannelListActivity;
import com.quavivex.android.greader.ui.LogiciansListActivity;
import com.quavivex.android.greader.ui.LogiciansSubjectActivity;
import com.quavivex.android.greader.ui.SquareActivity;
import com.quavivex.android.greader.ui.ThirdUrlActivity;
import com.quavivex.android.greader.ui.WonderfulCommentActivity;
import com.quavivex.android.greader.ui.base.BaseFragment;
import com.quavivex.android.greader.widgets.DotProgressBar;
import com.quavivex.android.greader.widgets.FreeLoopGallery;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.util.TypeFaceEnum;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class DiscoveryFragment extends BaseFragment implements View.OnClickListener{

	/**
	 * Page name for the analytics start/end pair; both calls use it so the two events match.
	 */
	private static final String TAG = DiscoveryFragment.class.getSimpleName();
	
	/**
	 * Holder filled by injection; its fields are valid only after onCreateView.
	 */
	private DiscoveryViews views;
	SubjectActivityAdapter adapter = null;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View contentView = inflater.inflate(R.layout.discovery_activity_layout, container, false);
		views = new DiscoveryViews();
		// Injection targets the holder rather than the fragment, so the annotated fields live in
		// DiscoveryViews.
		ViewUtils.inject(views, contentView);
		// Six entries get this fragment as their listener; a click on the game entry has no case
		// in onClick and falls to the default branch.
		views.logiciansLayout.setOnClickListener(this);
		views.activityLayout.setOnClickListener(this);
		views.channelLayout.setOnClickListener(this);
		views.gameLayout.setOnClickListener(this);
		views.chosenLayout.setOnClickListener(this);
		views.squareLayout.setOnClickListener(this);
		initGallery(contentView);
		return contentView;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Pairs with onPageEnd in onPause under the same page name.
		MobclickAgent.onPageStart(TAG);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(TAG);
	}
	
	private void initGallery(final View view) {
		adapter = new SubjectActivityAdapter(getActivity());
		FreeLoopGallery subjectActivityRg = (FreeLoopGallery)view.findViewById(R.id.subject_activity_rg);
		subjectActivityRg.setLoopListener(new FreeLoopGallery.OnLoopListener() {
			@Override
			public void onLoopScrolled(int position,int nextPosition) {
				// The dot indicator is looked up from the captured root view on each event; it is
				// given nextPosition, so the dot moves to the banner being scrolled to.
				DotProgressBar subjectActivityNumTv = (DotProgressBar) view.findViewById(R.id.subject_activity_num_tv);
				subjectActivityNumTv.setCurIndex(nextPosition);
			}
			
			@Override
			public void onCountChanged(int count) {
				DotProgressBar subjectActivityNumTv = (DotProgressBar) view.findViewById(R.id.subject_activity_num_tv);
				// The dot count follows the gallery's item count whenever that count changes.
				subjectActivityNumTv.setDotNum(count);
			}
		});
		subjectActivityRg.setOnItemClickListener(new FreeLoopGallery.OnItemClickListener() {
			
			@Override
			public void onItemClick(View v, int position, Object object) {
				// Only ActivityInfo items are handled; null or other items do nothing.
				if(object != null && object instanceof ActivityInfo){
					ActivityInfo info = (ActivityInfo) object;
					// Every address starts from this base, and the branches below append their
					// paths to it.
					StringBuilder builder = new StringBuilder("http://reader.example/gxreader");
					// Stays 0 unless the banner is of type 2 with activity type 4, 5 or 6; it is
					// passed to ThirdUrlActivity together with the address.
					int type = 0;
					// Type 1 uses the author path with the activity id only, type 2 branches on
					// the activity type, and any other type opens the bare base address.
					if(info.getType().intValue() == 1){
						builder.append("/author/author/toActivityInfo/");
						builder.append(info.getActivityId());
					}
					else if (info.getType().intValue() == 2) {
						// Activity type 4 puts the user id in a userId query parameter, while
						// types 5 and 6 put it in the path.
						if(info.getActivityType().intValue() == 4){//打赏
							builder.append("/activity/activity/reward/index/");
							builder.append(info.getActivityId());
							builder.append("?userId=");
							builder.append(AccountManager.getInstance().getCurrentUserId());
							type=4;
						}else if(info.getActivityType().intValue() == 5){//话题
							builder.append("/activity/activity/toQuestions/");
							builder.append(info.getActivityId());
							builder.append("/");
							builder.append(AccountManager.getInstance().getCurrentUserId());
							// With a default location the address ends in
							// "/<activityId>/<userId>?longitude=<lon>&latitude=<lat>"; without one
							// it ends at the user id.
							LocationInfo location = AccountManager.getInstance().getDefaultConfig();
							if(location!=null){
								builder.append("?longitude=");
								builder.append(location.getLongitude());
								builder.append("&latitude=");
								builder.append(location.getLatitude());
							}
							type=5;
						}else if(info.getActivityType().intValue() == 6){
							builder.append("/activity/activity/elegantmeeting/");
							builder.append(info.getActivityId());
							builder.append("/");
							builder.append(AccountManager.getInstance().getCurrentUserId());
							LocationInfo location = AccountManager.getInstance().getDefaultConfig();
							if(location!=null){
								builder.append("?longitude=");
								builder.append(location.getLongitude());
								builder.append("&latitude=");
								builder.append(location.getLatitude());
							}
							type=6;
						}
						else {
							// Any other activity type of type 2 uses the generic activity path
							// with a userId query and keeps type 0.
							builder.append("/activity/activity/toActivityInfo/");
							builder.append(info.getActivityId());
							builder.append("?userId=");
							builder.append(AccountManager.getInstance().getCurrentUserId());
						}
					}
					ThirdUrlActivity.open(getActivity(), 
							builder.toString(), 
							info.getTitle(), type);
				}
			}
		});
		subjectActivityRg.setAdapter(adapter);
		// Banners come from SessionData, not from a request; if it holds none, the gallery keeps
		// its empty adapter.
		ArrayList<ActivityInfo> mList = SessionData.getInstance().getItems();
		if (mList != null && mList.size() > 0) {
			adapter.replaceItems(mList);
			adapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * Injection holder: each of the six entries has a layout, a title and a description, and the
	 * texts get the typeface named in their annotation.
	 */
	private class DiscoveryViews{
		@ViewInject(R.id.ll_logicians)LinearLayout logiciansLayout;
		@ViewInject(value=R.id.ll_logicians_title,typeface=TypeFaceEnum.HANYIQUANTANG)TextView logiciansTitle;
		@ViewInject(value=R.id.ll_logicians_desc,typeface=TypeFaceEnum.HANYIQUANTANG)TextView logiciansDesc;
		@ViewInject(R.id.ll_channel)LinearLayout channelLayout;
		@ViewInject(value=R.id.ll_channel_title,typeface=TypeFaceEnum.HANYIQUANTANG)TextView channelTitle;
		@ViewInject(value=R.id.ll_channel_desc,typeface=TypeFaceEnum.HANYIQUANTANG)TextView channelDesc;
		@ViewInject(R.id.ll_chosen)LinearLayout chosenLayout;
		@ViewInject(value=R.id.ll_chosen_title,typeface=TypeFaceEnum.HANYIQUANTANG)TextView chosenTitle;
		@ViewInject(value=R.id.ll_chosen_desc,typeface=TypeFaceEnum.HANYIQUANTANG)TextView chosenDesc;
		@ViewInject(R.id.ll_acitvit)LinearLayout activityLayout;
		@ViewInject(value=R.id.ll_acitvit_title,typeface=TypeFaceEnum.HANYIQUANTANG)TextView activityTitle;
		@ViewInject(value=R.id.ll_acitvit_desc,typeface=TypeFaceEnum.HANYIQUANTANG)TextView activityDesc;
		@ViewInject(R.id.ll_square)LinearLayout squareLayout;
		@ViewInject(value=R.id.ll_square_title,typeface=TypeFaceEnum.HANYIQUANTANG)TextView squareTitle;
		@ViewInject(value=R.id.ll_square_desc,typeface=TypeFaceEnum.HANYIQUANTANG)TextView squareDesc;
		@ViewInject(R.id.ll_game)LinearLayout gameLayout;
		@ViewInject(value=R.id.ll_game_title,typeface=TypeFaceEnum.HANYIQUANTANG)TextView gameTitle;
		@ViewInject(value=R.id.ll_game_desc,typeface=TypeFaceEnum.HANYIQUANTANG)TextView gameDesc;
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_logicians:
			EventTracker.getInstance().trackEvent("LOGICIANS_CLICK");
			LogiciansListActivity.open(context);
			break;
		case R.id.ll_channel:
			EventTracker.getInstance().trackEvent("CHANNEL_CLICK");
			ChannelListActivity.open(context);
			break;
		// The square entry opens without tracking an event.
		case R.id.ll_square:
			SquareActivity.open(context);
			break;
		case R.id.ll_chosen:
			EventTracker.getInstance().trackEvent("WONDERFUI_COMMENT_CLICK");
			WonderfulCommentActivity.open(context);
			break;
		case R.id.ll_acitvit:
			// The activity entry opens only when a default location exists; without one the click
			// does nothing and no event is tracked.
			LocationInfo location = AccountManager.getInstance().getDefaultConfig();
			if(location!=null){
				EventTracker.getInstance().trackEvent("ACTIVITY_CLICK");
				LogiciansSubjectActivity.open(context,location.getLongitude(),location.getLatitude());
			}
			break;
		default:
			break;
		}
	}
}
