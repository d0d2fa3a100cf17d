/*
 * Backs a list of fans: each row shows the nickname, the avatar, a level icon fetched
 * asynchronously from the fan's total score, and one of three follow icons picked from isSelf and
 * the fan's mutual-follow flag. Tapping a follow icon while no operation is flagged sends a follow
 * or unfollow request through one shared ReadingStatusRequest. Its listener updates the matching
 * item's flag, shows a result toast and refreshes the list. Tapping the avatar or the top layout
 * opens that user's page. addFans and clear change the items without notifying, so the list
 * redraws only after notifyDataSetChanged.
 */
package com.quavivex.android.greader.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavivex.android.greader.R;
import com.quavivex.android.greader.account.AccountManager;
import com.quavivex.android.greader.request.ReadingStatusRequest;
import com.quavivex.android.greader.http.task.HttpRequestTask;
import com.quavivex.android.greader.manager.BookImageLoader;
import com.quavivex.android.greader.manager.LabelManager;
import com.quavivex.android.greader.net.response.OperationResult;
import com.quavivex.android.greader.net.response.UserFansInfo;
import com.quavivex.android.greader.ui.OtherPersonActivity;
import com.quavivex.android.greader.utils.ToastUtil;
import com.quavivex.android.greader.widgets.CircleImageView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.util.TypeFaceEnum;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;

/**
 * 粉丝列表
 */
public class FansListAdapter extends BaseAdapter{

	/**
	 * Fans in display order; the position into this list is also what click handlers and request
	 * callbacks use to find a row.
	 */
	private ArrayList<UserFansInfo> items = new ArrayList<UserFansInfo>();
	private Context context;
	/**
	 * Shared by every avatar load: the default portrait shows both while loading and when loading
	 * fails.
	 */
	private BitmapDisplayConfig imageConfig;
	private boolean isSelf = false;
	/**
	 * Checked by the follow-icon click handlers, which send nothing while it is true; nothing in
	 * this class sets it, so a caller toggles it through setOperating.
	 */
	private boolean operating = false;
	/**
	 * One request object serves every row; each response reaches requestListener, which the
	 * constructor registers.
	 */
	private ReadingStatusRequest requester = new ReadingStatusRequest();
	public FansListAdapter(Context context, boolean isSelf){
		this.context = context;
		this.isSelf = isSelf;
		Resources res = this.context.getResources();
		imageConfig = new BitmapDisplayConfig();
		imageConfig.setLoadingDrawable(res.getDrawable(R.drawable.bg_head_portrait_default));
		imageConfig.setLoadFailedDrawable(res.getDrawable(R.drawable.bg_head_portrait_default));
		// requestListener is already assigned here because field initializers run before the
		// constructor body.
		requester.addCallback(requestListener);
	}
	
	@Override
	public int getCount() {
		return this.items.size();
	}

	@Override
	public Object getItem(int position) {
		return this.getFan(position);
	}
	
	public UserFansInfo getFan(int position) {
		// Throws IndexOutOfBoundsException for a position outside 0..getCount()-1.
		return this.items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	/**
	 * Appends without filtering duplicates.
	 */
	public void addFans(ArrayList<UserFansInfo> fans){
		items.addAll(fans);
	}
	
	public void clear(){
		items.clear();
	}
	
	public boolean getOperating(){
		return operating;
	}
	
	public void setOperating(boolean operating){
		this.operating = operating;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		FansViewHolder holder;
		// Only a new row is inflated and injected; a recycled row reuses the holder from its tag,
		// so bindView must reset every view state it relies on.
		if(convertView == null){
			convertView = LayoutInflater.from(context).inflate(R.layout.fans_list_item, parent, false);
			holder = new FansViewHolder();
			ViewUtils.inject(holder, convertView);
			convertView.setTag(holder);
		}else{
			holder = (FansViewHolder) convertView.getTag();
		}
		bindView(holder, position);
		return convertView;
	}
	

	class FansViewHolder{
		@ViewInject(R.id.top_ly)
		LinearLayout topLayout;
		@ViewInject(R.id.each_attention)
		ImageView eachAttentionIcon;
		@ViewInject(R.id.already_attention)
		ImageView alreadyAttentionIcon;
		@ViewInject(R.id.add_attention)
		ImageView addAttentionIcon;
		@ViewInject(R.id.head_image)
		CircleImageView headImage;
		@ViewInject(R.id.mine_iv_level)
		ImageView levelIcon;
		@ViewInject(value=R.id.user_name,typeface=TypeFaceEnum.HANYIQUANTANG)
		TextView userName;
	}
	
	
	private void bindView(final FansViewHolder holder, final int position){
		final UserFansInfo fans = getFan(position);
		// Exactly one of the three follow icons is visible per row. With isSelf, flag 1 shows
		// each-attention and any other value shows add-attention; otherwise any value but 1 shows
		// already-attention, so add-attention never appears.
		if(isSelf){
			if(fans.getIsAttentionAll() == 1){
				holder.eachAttentionIcon.setVisibility(View.VISIBLE);
				holder.addAttentionIcon.setVisibility(View.GONE);
				holder.alreadyAttentionIcon.setVisibility(View.GONE);
			}else{
				holder.eachAttentionIcon.setVisibility(View.GONE);
				holder.addAttentionIcon.setVisibility(View.VISIBLE);
				holder.alreadyAttentionIcon.setVisibility(View.GONE);
			}
		}else{
			if(fans.getIsAttentionAll() == 1){
				holder.eachAttentionIcon.setVisibility(View.VISIBLE);
				holder.alreadyAttentionIcon.setVisibility(View.GONE);
				holder.addAttentionIcon.setVisibility(View.GONE);
			}else{
				holder.eachAttentionIcon.setVisibility(View.GONE);
				holder.alreadyAttentionIcon.setVisibility(View.VISIBLE);
				holder.addAttentionIcon.setVisibility(View.GONE);
			}
		}
		holder.userName.setText(fans.getNickname());
		BookImageLoader.getInstance().displayImageWithConfig(holder.headImage,
				fans.getPhotoUrl(),imageConfig);
		// The level icon is cleared first and set only when imageId > 0 and the row still shows
		// the same fan.
		holder.levelIcon.setImageDrawable(null);
		// The async callback compares this tag with the fan by identity, which skips rows recycled
		// for another fan in the meantime.
		holder.levelIcon.setTag(fans);
		LabelManager.getInstance().getLabelResourceAsync(fans.getTotalScore(), new LabelManager.OnLabelResultListener() {
			@Override
			public void onResult(int imageId) {
				if (imageId > 0 && holder.levelIcon.getTag() == fans) {
					holder.levelIcon.setImageResource(imageId);
				}
			}
		});
		// Each-attention and already-attention taps both send "false" (unfollow); add-attention
		// sends "true". The fan is looked up at click time from the position captured when the row
		// was bound.
		holder.eachAttentionIcon.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				if(!getOperating()){
					// 取消关注
					UserFansInfo fans = getFan(position);
					sendFollowRequest(fans.getUserId()+"","false",position);
				}
			}
		});
		holder.addAttentionIcon.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				if(!getOperating()){
					// 加关注
					UserFansInfo fans = getFan(position);
					//请求加关注
					sendFollowRequest(fans.getUserId()+"","true",position);
				}
			}
		});
		holder.alreadyAttentionIcon.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				if(!getOperating()){
					// 取消关注
					UserFansInfo fans = getFan(position);
					sendFollowRequest(fans.getUserId()+"","false",position);
				}
			}
		});
		// The avatar and the whole top layout both open the profile of the fan at the bound
		// position.
		holder.headImage.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				UserFansInfo fans = getFan(position);
				OtherPersonActivity.open(context, fans.getUserId());
			}
		});
		
		holder.topLayout.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				UserFansInfo fans = getFan(position);
				OtherPersonActivity.open(context, fans.getUserId());
			}
		});
	}
	
	/**
	 * onPostLoad reads values[1], values[2] and values[3] as attention, target id and position,
	 * matching this argument order.
	 */
	public void sendFollowRequest(String targetUserId, String attention, int position){
		requester.start(AccountManager.getInstance().getCurrentUserId(), attention, targetUserId,Integer.valueOf(position));
	}
	
	 /**
	  * Only onPostLoad acts; the other callbacks do nothing and return false.
	  */
	 HttpRequestTask.LoadListener requestListener = new HttpRequestTask.LoadListener() {
	
		@Override
		public boolean onStartFail(String taskId, String message, Object... values) {
			return false;
		}
	
		@Override
		public boolean onPreLoad(String taskId, Object... values) {
			return false;
		}
	
		@Override
		public boolean onFail(Exception e, String message, Object... values) {
			return false;
		}
	
		@Override
		public boolean onPostLoad(Object response, String taskId, boolean success, boolean canceled, Object... values) {
			// If success is false or response or values is null, no item changes and no toast
			// shows, yet notifyDataSetChanged still runs.
			if(success && response != null && values != null) {
				boolean isAdd = Boolean.parseBoolean(values[1].toString());
				int position = (Integer)values[3];
				// Checks that the list did not change under the request: the position must still
				// exist and its user id, as a string, must equal the sent target id. Example: a
				// request for position 3 with target "42", then a reload with 2 items, fails 3 <
				// 2, so no flag is written.
				boolean sameFan = position < items.size()
						&& (items.get(position).getUserId()+"").equals(values[2].toString());
				if(sameFan && ((OperationResult)response).getResult()>0){
				// Both branches set the flag the same way: 1 after a follow, 0 after an unfollow.
				if(isSelf){
					if(isAdd){
						items.get(position).setIsAttentionAll(1);
					}else{
						items.get(position).setIsAttentionAll(0);
					}
				}else{
					if(isAdd){
						items.get(position).setIsAttentionAll(1);
					}else{
						items.get(position).setIsAttentionAll(0);
					}
				}
				}
				// The flag above is set only when getResult is > 0 and the row still holds the
				// same fan; the toast depends on getResult alone.
				if(((OperationResult)response).getResult()>0){
					ToastUtil.showLongToast(context, "成功");
				}else{
					ToastUtil.showLongToast(context, "失败");
				}
			}
			// Runs for every response, so bindView picks the icons again from the current flags.
			notifyDataSetChanged();
			return false;
		}
	
		@Override
		public boolean onProgress(String taskId, long total, long current, boolean forceUiUpdate, Object... values) {
			return false;
		}
	
	};
}
