/*
 * Displays AuthorInfo search results with an avatar, name, description and a follow button whose
 * text and selected state reflect each item's isAttention flag. A click sends an AttentionRequest
 * for that author and the current user: a follow when the flag is 0, an unfollow when it is 1. A
 * successful response that matches the request's task id and carries a positive result flips the
 * flag and refreshes the list. It also submits a score record and a tracking event. The pending
 * set is shared between the click handlers and the callbacks, so repeated clicks on one author are
 * ignored while that author's request is outstanding.
 */
package com.quavivex.android.greader.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.quavivex.android.greader.R;
import com.quavivex.android.greader.account.AccountManager;
import com.quavivex.android.greader.request.AttentionRequest;
import com.quavivex.android.greader.http.task.HttpRequestTask;
import com.quavivex.android.greader.manager.BookImageLoader;
import com.quavivex.android.greader.manager.score.ScoreManager;
import com.quavivex.android.greader.manager.share.EventTracker;
import com.quavivex.android.greader.net.response.AuthorInfo;
import com.quavivex.android.greader.net.response.OperationResult;
import com.quavivex.android.greader.utils.ToastUtil;
import com.quavivex.android.greader.widgets.CircleImageView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.util.TypeFaceEnum;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.HashSet;

public class SearchLogiciansListAdapter extends BaseAdapter {

	Context context;
	/**
	 * Shared by every row: the default portrait drawable is shown while an avatar loads and when
	 * loading fails.
	 */
	private BitmapDisplayConfig displayConfig;

	public SearchLogiciansListAdapter(Context context) {
		this.context = context;
		this.items = new ArrayList<AuthorInfo>();
		Resources res = this.context.getResources();
		displayConfig = new BitmapDisplayConfig();
		displayConfig.setLoadingDrawable(res.getDrawable(R.drawable.bg_head_portrait_default));
		displayConfig.setLoadFailedDrawable(res.getDrawable(R.drawable.bg_head_portrait_default));
	}


	private ArrayList<AuthorInfo> items;
	/**
	 * Authors with an attention request in flight. As a HashSet, its membership depends on
	 * AuthorInfo's equals and hashCode.
	 */
	private HashSet<AuthorInfo> pending = new HashSet<AuthorInfo>();

	public void addItems(ArrayList<AuthorInfo> items) {
		this.items.addAll(items);
	}

	public void clearItems() {
		this.items.clear();
	}

	@Override
	public int getCount() {
		return items.size() > 0 ? items.size() : 0;
	}

	@Override
	public Object getItem(int arg0) {
		return arg0 < getCount() ? items.get(arg0) : null;
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(int arg0, View arg1, ViewGroup arg2) {
		View convertView;
		ViewHolder holder = null;

		if (arg1 == null) {
			convertView = View.inflate(context, R.layout.search_logicians_result_item_layout, null);
			holder = new ViewHolder();
			ViewUtils.inject(holder, convertView);
			convertView.setTag(holder);
		} else {
			convertView = arg1;
			holder = (ViewHolder) convertView.getTag();
		}
		final AuthorInfo item = (AuthorInfo) getItem(arg0);
		if (item != null) {
			// A flag other than 0 or 1 leaves the button text and selected state as the recycled
			// row had them.
			switch (item.getIsAttention()) {
			case 0:
				holder.attentionButton.setText(R.string.attention_to_focus);
				holder.attentionButton.setSelected(false);
				break;
			case 1:
				holder.attentionButton.setText(R.string.attention_focused);
				holder.attentionButton.setSelected(true);
				break;
			default:
				break;
			}
			// A new listener is set on every bind, so a recycled button always acts on the item
			// now bound to it, not the one it first showed.
			holder.attentionButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// add returns false when the item is already present, so a second click before
					// the callback runs sends no second request.
					if (!pending.add(item)) {
						return;
					}
					// Each click builds its own request. The handler below compares the response
					// task id with this request's and ignores other responses.
					final AttentionRequest request = new AttentionRequest();
					// Every exit path below (start failure, post-load and failure) removes the
					// item from pending, which re-enables clicks for that author.
					request.addCallback(new HttpRequestTask.LoadListener() {

						@Override
						public boolean onStartFail(String localUrl,
								String interfaceUrl, Object... params) {
							// On a start failure the item is released from pending without a
							// toast.
							pending.remove(item);
							return false;
						}

						@Override
						public boolean onPreLoad(String url, Object... params) {
							return false;
						}

						@Override
						public boolean onPostLoad(Object t, String taskId,
								boolean isSuccess, boolean isOver,
								Object... objs) {
							// The item is removed before any check, so even a response for another
							// task id frees the author for a new click.
							pending.remove(item);
							// Only a post-load with isSuccess true is handled. Any other
							// post-load shows the failure toast.
							if (isSuccess) {
								// A response whose task id differs from this request's is dropped
								// silently, with no toast and no change to the flag.
								if (request.getTaskId().equals(taskId)) {
									OperationResult operationResult = (OperationResult) t;
									// The action is chosen by the flag's value when the response
									// arrives. For example, flag 0 with result 1 sets the flag to
									// 1, submits the record with "add" and tracks an event value
									// of 1. Flag 1 with a positive result reverses each of these,
									// using "sub" and -1.
									if (item.getIsAttention() == 0
											&& operationResult != null
											&& operationResult.getResult() > 0) {
										item.setIsAttention(1);
										SearchLogiciansListAdapter.this.notifyDataSetChanged();
										ScoreManager.getInstance().submitRecord(AccountManager.getInstance().getCurrentUserId(),
										5,"WAY_ATTENTION",String.valueOf(item.getAuthorId()),5,"add",System.currentTimeMillis(),true);
										EventTracker.getInstance().trackEventWithValue("LOGICIANS_ATTENTION", 1, 
												new String[]{"USERID", AccountManager.getInstance().getCurrentUserId(),
												"LOGICIANS_NAME", item.getName(), "LOGICIANS_ID",String.valueOf(item.getAuthorId())});
									} else if (item.getIsAttention() == 1
											&& operationResult != null
											&& operationResult.getResult() > 0) {
										item.setIsAttention(0);
										SearchLogiciansListAdapter.this.notifyDataSetChanged();
										ScoreManager.getInstance().submitRecord(AccountManager.getInstance().getCurrentUserId(),5,"WAY_ATTENTION",
										String.valueOf(item.getAuthorId()),5,"sub",System.currentTimeMillis(),true);
										EventTracker.getInstance().trackEventWithValue("LOGICIANS_ATTENTION", -1, 
												new String[]{"USERID_CANCEL", AccountManager.getInstance().getCurrentUserId(),
												"LOGICIANS_NAME_CANCEL", item.getName(), "LOGICIANS_ID_CANCEL", String.valueOf(item.getAuthorId())});
									} else {
										// A null result or a result of 0 or less shows the failure
										// toast and leaves the flag unchanged.
										ToastUtil.showLongToast(context, "操作失败！");
									}
								}
							} else {
								ToastUtil.showLongToast(context, "操作失败！");
							}
							return false;
						}

						@Override
						public boolean onProgress(String url, long totalSize,
								long currentSize, boolean isChangeNetUrl,
								Object... params) {
							return false;
						}

						@Override
						public boolean onFail(Exception e, String url,
								Object... params) {
							// A request failure frees the item and shows the same failure toast as
							// a rejected result.
							pending.remove(item);
							ToastUtil.showLongToast(context, "操作失败！");
							return false;
						}
					});

					String id = AccountManager.getInstance()
							.getCurrentUserId();
					// The request direction comes from the flag at click time: true for flag 0 and
					// false for flag 1. Any other flag sends no request.
					switch (item.getIsAttention()) {
					case 0:
						request.start(item.getAuthorId(), true, id);
						break;
					case 1:
						request.start(item.getAuthorId(), false, id);
						break;
					default:
						break;
					}
				}
			});

			holder.nameView.setText(item.getName());
			holder.introduceView.setText(item.getDescription());
			// Loads the avatar from the head URL, using the shared config's default drawable for
			// the loading and failed states.
			BookImageLoader.getInstance().displayImageWithConfig(
					holder.photoView, item.getHeadUrl(), displayConfig);
		} else {
			convertView = null;
		}

		return convertView;
	}

	private class ViewHolder {
		@ViewInject(R.id.iv_logicians_photoes)
		CircleImageView photoView;
		@ViewInject(typeface = TypeFaceEnum.HANYIQUANTANG, value = R.id.tv_logicians_name)
		TextView nameView;
		@ViewInject(typeface = TypeFaceEnum.HANYIQUANTANG, value = R.id.tv_logicians_introduce)
		TextView introduceView;
		@ViewInject(typeface = TypeFaceEnum.HANYIQUANTANG, value = R.id.btn_logicians_attention)
		Button attentionButton;
	}
}
