/*
 * Shows a list of AuthorInfo2 entries, each with a photo, name, description, fan count and a
 * follow toggle, and sends a follow or unfollow request when the toggle is tapped. getView binds a
 * recycled row through an injected holder and attaches a click listener that starts an
 * AttentionRequest. The request's callback flips the item's focus status between 0 and 1, repaints
 * the row if it still shows that item, and submits score and tracking events. The pending set is
 * shared by every row's listener and callback and blocks a second request for an item until the
 * first one ends. addItems, removeItem and clear do not call notifyDataSetChanged.
 */
package com.quavivex.android.greader.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavivex.android.greader.R;
import com.quavivex.android.greader.account.AccountManager;
import com.quavivex.android.greader.request.AttentionRequest;
import com.quavivex.android.greader.http.task.HttpRequestTask.LoadListener;
import com.quavivex.android.greader.manager.BookImageLoader;
import com.quavivex.android.greader.manager.score.ScoreManager;
import com.quavivex.android.greader.manager.share.EventTracker;
import com.quavivex.android.greader.net.response.AuthorInfo2;
import com.quavivex.android.greader.net.response.OperationResult;
import com.quavivex.android.greader.utils.ToastUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.util.TypeFaceEnum;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.HashSet;

public class LogiciansListAdapter extends BaseAdapter{
	Context context;
	/**
	 * The constructor casts its context to this, so the adapter must be built with an Activity or
	 * construction throws ClassCastException.
	 */
	Activity activity;
	private BitmapDisplayConfig displayConfig;
	private ArrayList<AuthorInfo2> items;
	/**
	 * Holds items that have an AttentionRequest in flight: an item enters on a tap and leaves in
	 * onStartFail, onPostLoad or onFail, or at once when its status is neither 0 nor 1.
	 */
	private HashSet<AuthorInfo2> pending = new HashSet<AuthorInfo2>();
	
	public LogiciansListAdapter(Context context) {
		super();
		this.context = context;
		activity = (Activity) context;
		items =new ArrayList<AuthorInfo2>();
		Resources res = this.context.getResources();
		// One shared config shows book_default both while a photo loads and when the load fails.
		displayConfig = new BitmapDisplayConfig();
		displayConfig.setLoadingDrawable(res.getDrawable(R.drawable.book_default));
		displayConfig.setLoadFailedDrawable(res.getDrawable(R.drawable.book_default));
	}

	@Override
	public int getCount() {
		// Equals items.size(), since a size is never negative.
		return items.size()>0?items.size():0;
	}	
	public void clear(){
		items.clear();
	}

	@Override
	public Object getItem(int location) {
		// Returns null for any location at or past the end; a negative location reaches
		// ArrayList.get and throws.
		return location<getCount()?items.get(location):null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup arg2) {
		LogiciansItemHolder holder ;
		View v = null;
		// A first use inflates the row and fills the holder from its ViewInject ids; a recycled
		// row reuses the holder stored in its tag.
		if(convertView == null){
			v = View.inflate(context,R.layout.attention_item_layout,null);
			holder = new LogiciansItemHolder();
			ViewUtils.inject(holder, v);
			v.setTag(holder);
		}else{
			v = convertView;
			holder = (LogiciansItemHolder) v.getTag();
		}
		final AuthorInfo2 item = (AuthorInfo2) getItem(position);
		if(item == null){
			return null;
		}
		if(item.getFocusStatus()==null){//状态为空时视为未关注
			item.setFocusStatus(0);
		}
		switch (item.getFocusStatus()) {//关注状态，0未关注，1已关注
		case 0:
			holder.focusStatus.setSelected(false);
			holder.focusStatus.setText(R.string.attention_to_focus);
			holder.focusBox.setSelected(false);
			break;
		case 1:
			holder.focusStatus.setSelected(true);
			holder.focusStatus.setText(R.string.attention_focused);
			holder.focusBox.setSelected(true);
			break;
		// Any other status leaves the toggle as the recycled row last drew it.
		default:
			break;
		}

		// The tag records which item the toggle now shows; the callback compares it with its own
		// item, so a row recycled for another entry while the request runs is not repainted.
		holder.focusBox.setTag(item);
		// A new listener replaces the previous item's listener on every bind, so a tap acts on the
		// item the row currently shows.
		holder.focusBox.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// add returns false when the item is already pending, so repeated taps are ignored
				// until the running request ends.
				if(!pending.add(item)){
					return;
				}
				// Marks the hosting Activity's result OK on any tap while no request for this item
				// is pending, before the request has run or succeeded.
				activity.setResult(Activity.RESULT_OK);
				final AttentionRequest request = new AttentionRequest();//结果回调
				// box and status come from the tapped view at click time, so the callback repaints
				// the same views whose tag it checks.
				final RelativeLayout box = (RelativeLayout) v;
				final TextView status = (TextView) v.findViewById(R.id.attention_tv_focus_status);			
				request.addCallback(new LoadListener() {
					@Override
					public boolean onStartFail(String arg0, String arg1,
							Object... arg2) {
						pending.remove(item);
						return false;
					}

					@Override
					public boolean onPreLoad(String arg0, Object... arg1) {
						return false;
					}

					@Override
					public boolean onPostLoad(Object obj, String taskId,
							boolean isSuccess, boolean arg3, Object... arg4) {
						pending.remove(item);
						if(isSuccess){
							// Only a result that carries this request's own task id is applied.
							if(request.getTaskId().equals(taskId)){
								OperationResult result = (OperationResult) obj;
								// Example: with status 0 and a result of 1, the status becomes 1,
								// the row shows followed and an "add" score record is sent; with
								// status 1 and a positive result it becomes 0 with "sub"; a null
								// result or a result of 0 or less shows the failure toast and
								// leaves the status unchanged.
								if(item.getFocusStatus()==0&&result!=null&&result.getResult()>0){//只根据状态来判断
									if(box.getTag()==item){
										status.setText(R.string.attention_focused);
										status.setSelected(true);
										box.setSelected(true);
									}
									// The status changes even when the row now shows another item,
									// so the next bind of this item draws the new state.
									item.setFocusStatus(1);
									//关注成功后上传积分系统
									ScoreManager.getInstance().submitRecord(AccountManager.getInstance().getCurrentUserId(), 5, "WAY_ATTENTION", String.valueOf(item.getId()), 5, "add", System.currentTimeMillis(), true);
									EventTracker.getInstance().trackEventWithValue("LOGICIANS_ATTENTION", 1, new String[]{"USERID",AccountManager.getInstance().getCurrentUserId(),
											"LOGICIANS_NAME",item.getName(),"LOGICIANS_ID",item.getId()+""});
								}else if(item.getFocusStatus()==1&&result!=null&&result.getResult()>0){
									if(box.getTag()==item){
										status.setText(R.string.attention_to_focus);
										status.setSelected(false);
										box.setSelected(false);
									}
									item.setFocusStatus(0);
									//取消关注后上传积分系统
									ScoreManager.getInstance().submitRecord(AccountManager.getInstance().getCurrentUserId(), 5, "WAY_ATTENTION", String.valueOf(item.getId()), 5, "sub", System.currentTimeMillis(), true);
									EventTracker.getInstance().trackEventWithValue("LOGICIANS_ATTENTION", -1,new String[]{"USERID_CANCEL",AccountManager.getInstance().getCurrentUserId(),
											"LOGICIANS_NAME_CANCEL",item.getName(),"LOGICIANS_ID_CANCEL",item.getId()+""});
								}else{
									ToastUtil.showLongToast(context, "操作失败！");
								}
							}							
						}else{
							ToastUtil.showLongToast(context, "操作失败！");
						}
						return false;
					}

					@Override
					public boolean onProgress(String arg0, long arg1, long arg2,
							boolean arg3, Object... arg4) {
						return false;
					}

					@Override
					public boolean onFail(Exception exception, String arg1,
							Object... arg2) {
						pending.remove(item);
						ToastUtil.showLongToast(context, "操作失败！");
						return false;
					}
				});
				String userId = AccountManager.getInstance().getCurrentUserId();
				// Status 0 starts the request with true and status 1 with false; the callback is
				// attached before start.
				switch (item.getFocusStatus()) {
				case 0:
					request.start(item.getId(), true, userId);
					break;
				case 1:
					request.start(item.getId(), false, userId);
					break;
				default:
					// Any other status sends nothing, so the item leaves the pending set at once;
					// otherwise later taps on it would be ignored for good.
					pending.remove(item);
					break;
				}
			}
		});
		holder.description.setText(item.getDescription());
		holder.title.setText(item.getName());
		// For example, 120 fans give the text "粉丝:120".
		String num = item.getFansCount()+"";
		holder.num.setText("粉丝:"+num);
		BookImageLoader.getInstance().displayImageWithConfig(holder.photo, item.getPhotoUrl(), displayConfig);
		return v;
	}
	/**
	 * Appends the given list as it is, keeping any duplicates.
	 */
	public void addItems(ArrayList<AuthorInfo2> items){
		this.items.addAll(items);
	}
	public void removeItem(AuthorInfo2 item){
		if(item!=null){
			// ArrayList.remove uses equals and removes only the first matching element.
			items.remove(item);
		}
	}
	
	/**
	 * 获取已关注的id
	 */
	public ArrayList<Integer> getFocusedIds(){
		// Collects the ids of items whose status is exactly 1 and skips null and 0, keeping list
		// order.
		ArrayList<Integer> result = new ArrayList<Integer>();
		for (AuthorInfo2 ai2 : items) {
			if(ai2.getFocusStatus()!=null&&ai2.getFocusStatus()==1){
				result.add(ai2.getId());
			}
		}
		return result;
	}
	/**
	 * Row views are found by ViewUtils.inject from the ViewInject ids, and the text views also get
	 * the typeface named in the annotation.
	 */
	private class LogiciansItemHolder{
		@ViewInject(R.id.attention_iv_photoes)
		ImageView photo;

		@ViewInject(typeface = TypeFaceEnum.HANYIQUANTANG,value = R.id.attention_tv_title)
		TextView title;

		@ViewInject(typeface = TypeFaceEnum.HANYIQUANTANG,value = R.id.attention_tv_description)
		TextView description;

		@ViewInject(typeface = TypeFaceEnum.HANYIQUANTANG,value = R.id.attention_tv_focus_status)
		TextView focusStatus;
		
		@ViewInject(R.id.attention_rl_focus_status_box)
		RelativeLayout focusBox;

		@ViewInject(typeface = TypeFaceEnum.HANYIQUANTANG,value = R.id.attention_tv_num)
		TextView num;
	}
}
