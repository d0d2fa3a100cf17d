/*
 * Lists channels with counts, an icon and a follow toggle, and sends a follow or unfollow request
 * when the toggle is tapped. getView binds each row from a BookCategory, and the click handler
 * starts a ChannelAttentionModel request. The pending set keeps a channel from having two requests
 * at once. The channel's attention status changes only when a response confirms success, which
 * then redraws the list, submits a score record and tracks an event. getFocusedChannelIds gives
 * the ids of channels whose status is 1.
 */
package com.quavivex.android.greader.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavivex.android.greader.R;
import com.quavivex.android.greader.account.AccountManager;
import com.quavivex.android.greader.manager.BookImageLoader;
import com.quavivex.android.greader.manager.score.ScoreManager;
import com.quavivex.android.greader.manager.share.EventTracker;
import com.quavivex.android.greader.net.response.BookCategory;
import com.quavivex.android.greader.net.response.OperationResult;
import com.quavivex.android.greader.request.ChannelAttentionModel;
import com.quavivex.android.greader.http.task.HttpRequestTask;
import com.quavivex.android.greader.utils.ToastUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.util.TypeFaceEnum;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.HashSet;

/**
 * 频道列表
 */
public class ChannelListAdapter extends BaseAdapter {

    Context context;
    private ArrayList<BookCategory> channels;
    /**
     * Channels with a request in flight; entries are added on tap and removed in the start-fail,
     * fail and post-load callbacks.
     */
    private HashSet<BookCategory> pending = new HashSet<BookCategory>();
    Activity activity;

    public ChannelListAdapter(Context context) {
        this.context = context;
        // The context must be an Activity, or this cast throws ClassCastException; the click
        // handler needs it to call setResult.
        activity = (Activity) this.context;
        channels = new ArrayList<BookCategory>();
        Resources resources = this.context.getResources();
        // Channel icons show book_default while loading and when loading fails.
        this.displayConfig = new com.lidroid.xutils.bitmap.BitmapDisplayConfig();

        displayConfig.setLoadingDrawable(resources.getDrawable(R.drawable.book_default));
        displayConfig.setLoadFailedDrawable(resources.getDrawable(R.drawable.book_default));
    }

    public void clear() {
        channels.clear();
    }

    @Override
    public int getCount() {
        return channels.size() > 0 ? channels.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Positions at or past the end give null.
        return position < getCount() ? channels.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public ArrayList<String> getFocusedChannelIds() {
        ArrayList<String> focusedIds = new ArrayList<String>();
        for (BookCategory channel : channels) {
            // Only a status of exactly 1 counts; comparing from Integer.valueOf(1) treats a null
            // status as not followed instead of throwing.
            if (Integer.valueOf(1).equals(channel.getAttentionStatus())) {
                focusedIds.add(channel.getId());
            }
        }
        return focusedIds;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ChannelViewHolder holder;
        if (convertView == null) {
            // Inflated with no parent, so the root's layout_ attributes are not applied from a
            // parent.
            convertView = View.inflate(context, R.layout.attention_item_channel_layout, null);
            holder = new ChannelViewHolder();
            ViewUtils.inject(holder, convertView);
            convertView.setTag(holder);
        } else {
            holder = (ChannelViewHolder) convertView.getTag();
        }
        final BookCategory channel = (BookCategory) getItem(position);
        if (null != channel) {
            // A null status is stored back as 0, so the switches here and in the click handler
            // always see a number.
            if (channel.getAttentionStatus() == null) {
                channel.setAttentionStatus(0);
            }
            // A status other than 0 or 1 changes neither the label nor the selection.
            switch (channel.getAttentionStatus()) {
                case 0:
                    holder.focusStatusView.setSelected(false);
                    holder.focusStatusView.setText(R.string.attention_to_focus);
                    holder.focusBox.setSelected(false);
                    break;
                case 1:
                    holder.focusStatusView.setSelected(true);
                    holder.focusStatusView.setText(R.string.attention_focused);
                    holder.focusBox.setSelected(true);
                    break;
            }

            // A new listener is set on each bind so that it holds the channel now shown in this
            // row.
            holder.focusBox.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // add returns false when the channel is already pending, so a repeated tap is
                    // ignored until a callback removes it.
                    if (!pending.add(channel)) {
                        return;
                    }
                    // The result is set on every tap while no request for this channel is
                    // pending, before the request runs and whatever its outcome.
                    activity.setResult(Activity.RESULT_OK);

                    // A new model is built for each tap, so the task id checked in onPostLoad
                    // belongs to this tap's request.
                    final ChannelAttentionModel model = new ChannelAttentionModel();

                    model.addCallback(new HttpRequestTask.LoadListener() {

                        @Override
                        public boolean onStartFail(String key, String taskId,
                                               Object... params) {
                            // Removing the channel here, in onFail and in onPostLoad lets it be
                            // tapped again once its request ends.
                            pending.remove(channel);
                            return false;
                        }

                        @Override
                        public boolean onPreLoad(String taskId, Object... params) {
                            return false;
                        }

                        @Override
                        public boolean onFail(Exception e, String taskId, Object... params) {
                            pending.remove(channel);
                            ToastUtil.showLongToast(context, "操作失败！");
                            return false;
                        }

                        @Override
                        public boolean onPostLoad(Object result, String taskId, boolean isSuccess,
                                                  boolean isResponseOk, Object... params) {
                            pending.remove(channel);
                            if (isSuccess) {
                                // A response whose task id is not this model's is ignored, apart
                                // from the pending removal above.
                                if (model.getTaskId().equals(taskId)) {
                                    OperationResult operationResult = (OperationResult) result;
                                    // The status is read when the response arrives, and a result
                                    // above zero means the request took effect; from 0 it becomes
                                    // 1, the list is redrawn, a score record with "add" is
                                    // submitted and an event with value 1 is tracked.
                                    if (channel.getAttentionStatus() == 0 && operationResult != null && operationResult.getResult() > 0) {
                                        //操作，1 --》 FOCUSED
                                        channel.setAttentionStatus(1);
                                        ChannelListAdapter.this.notifyDataSetChanged();
                                        //送积分
                                        ScoreManager.getInstance().submitRecord(AccountManager.getInstance().getCurrentUserId(), 5, "WAY_ATTENTION", String.valueOf(channel.getId()),
                                                4, "add", System.currentTimeMillis(), true);
                                        //统计分析
                                        EventTracker.getInstance().trackEventWithValue("CHANNEL_ATTENTION", 1, new String[]{"USERID", AccountManager.getInstance().getCurrentUserId(), "CHANNEL_ID", channel.getId(), "CHANNEL_NAME", channel.getTypeName()});

                                    } else if (channel.getAttentionStatus() == 1 && operationResult != null && operationResult.getResult() > 0) {
                                        //操作，0 --》 UNFOCUSED
                                        channel.setAttentionStatus(0);
                                        // The reverse path turns 1 into 0, redraws, submits "sub"
                                        // and tracks value -1 under the keys ending in _CANCEL.
                                        ChannelListAdapter.this.notifyDataSetChanged();
                                        //扣积分
                                        ScoreManager.getInstance().submitRecord(AccountManager.getInstance().getCurrentUserId(), 5, "WAY_ATTENTION", String.valueOf(channel.getId()),
                                                4, "sub", System.currentTimeMillis(), true);
                                        EventTracker.getInstance().trackEventWithValue("CHANNEL_ATTENTION", -1, new String[]{"USERID_CANCEL", AccountManager.getInstance().getCurrentUserId(), "CHANNEL_ID_CANCEL", channel.getId(), "CHANNEL_NAME_CANCEL", channel.getTypeName()});
                                    } else {
                                        // Reached when the result is null, not above zero, or the
                                        // status is neither 0 nor 1; the status stays as it was.
                                        ToastUtil.showLongToast(context, "操作失败！");
                                    }
                                }
                            } else {
                                ToastUtil.showLongToast(context, "操作失败！");
                            }
                            // Every callback returns false.
                            return false;
                        }

                        @Override
                        public boolean onProgress(String taskId, long current, long total,
                                                  boolean check, Object... params) {
                            return false;
                        }
                    });
                    // The status is not changed here; it changes only after a successful response.
                    String userId = AccountManager.getInstance().getCurrentUserId();
                    // start from data
                    switch (channel.getAttentionStatus()) {
                        case 0:
                            // The channel is not followed yet, so true asks to follow it.
                            model.start(channel.getId(), true, userId);
                            break;
                        case 1:
                            // The channel is followed, so false asks to unfollow it.
                            model.start(channel.getId(), false, userId);
                            break;
                    }
                }
            });

            // Each count is shown after a fixed text prefix.
            holder.essayCountView.setText("短文" + channel.getArticleNum());
            holder.bookCountView.setText("书籍" + channel.getBookTotal());
            holder.soundCountView.setText("声音" + channel.getSoundNum());
            holder.titleView.setText(channel.getTypeName());
            holder.introView.setText(channel.getIntroduce());
            holder.fansCountView.setText("粉丝:" + channel.getAttentionNum());

            BookImageLoader.getInstance().displayImageWithConfig(holder.photoView, channel.getIcon(), displayConfig);
        } else {
            // getItem returns null only for a position past the end, and then no view is returned.
            convertView = null;
        }
        return convertView;
    }

    public void addChannels(ArrayList<BookCategory> totalChannels) {
        // Appends without notifying the list; the caller must call notifyDataSetChanged.
        channels.addAll(totalChannels);
    }

    private class ChannelViewHolder {
        @ViewInject(R.id.attention_rl_focus_status_box)
        RelativeLayout focusBox;
        @ViewInject(typeface = TypeFaceEnum.HANYIQUANTANG, value = R.id.attention_tv_focus_status)
        TextView focusStatusView;
        @ViewInject(typeface = TypeFaceEnum.HANYIQUANTANG, value = R.id.attention_tv_count_essay)
        TextView essayCountView;
        @ViewInject(typeface = TypeFaceEnum.HANYIQUANTANG, value = R.id.attention_tv_bookcount)
        TextView bookCountView;
        @ViewInject(typeface = TypeFaceEnum.HANYIQUANTANG, value = R.id.attention_tv_sound)
        TextView soundCountView;
        @ViewInject(typeface = TypeFaceEnum.HANYIQUANTANG, value = R.id.attention_tv_title)
        TextView titleView;
        @ViewInject(typeface = TypeFaceEnum.HANYIQUANTANG, value = R.id.attention_tv_introduction)
        TextView introView;
        @ViewInject(typeface = TypeFaceEnum.HANYIQUANTANG, value = R.id.attention_tv_num)
        TextView fansCountView;
        @ViewInject(R.id.attention_iv_photoes)
        ImageView photoView;
    }

    /**
     * Assigned in the constructor and used for every icon in getView.
     */
    private BitmapDisplayConfig displayConfig;
}
