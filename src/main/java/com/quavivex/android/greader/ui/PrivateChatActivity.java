/*
 * Shows a one-to-one message thread with another user, lets the current user send messages to that
 * user, and lets them toggle shielding of that user's messages. Three request models report to
 * this activity as one LoadListener, and onPostLoad tells their results apart by task id. A loaded
 * thread is sorted by creation time and interleaved with time-line entries before the adapter
 * shows it. A confirmed send is appended locally instead of reloading the thread. When started
 * through openResult, the activity reports the last sent text and the caller's list position back
 * through its result.
 */
package com.quavivex.android.greader.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.quavivex.android.greader.R;
import com.quavivex.android.greader.account.AccountManager;
import com.quavivex.android.greader.adapter.PrivateChatMsgListAdapter;
import com.quavivex.android.greader.collection.JsonObjectList;
import com.quavivex.android.greader.lib.utils.DateUtil;
import com.quavivex.android.greader.net.response.BooleanResult;
import com.quavivex.android.greader.net.response.MessageInfo;
import com.quavivex.android.greader.net.response.UserScoreInfo2;
import com.quavivex.android.greader.request.QueryChatMsgListModel;
import com.quavivex.android.greader.request.SendChatMsgModel;
import com.quavivex.android.greader.request.ShieldingUserMsgModel;
import com.quavivex.android.greader.http.task.HttpRequestTask.LoadListener;
import com.quavivex.android.greader.ui.base.BaseActivity;
import com.quavivex.android.greader.utils.ToastUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.util.TypeFaceEnum;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class PrivateChatActivity extends BaseActivity implements LoadListener {
    @ViewInject(value = R.id.user_chat_msg_list_lv)
    private ListView mChatMsgList;

    @ViewInject(value = R.id.msg_input_et, typeface = TypeFaceEnum.HANYIQUANTANG)
    private EditText mInputMsg;

    @ViewInject(value = R.id.send_chat_msg_btn, typeface = TypeFaceEnum.HANYIQUANTANG)
    private Button mSendMsg;

    /**
     * All three request models call back into this activity; initModel creates them before the
     * first request starts.
     */
    private SendChatMsgModel mSendUserChatMsgModel;
    private ShieldingUserMsgModel mShieldingUserMsgModel;
    private QueryChatMsgListModel mQueryUserChatMsgListModel;

    private PrivateChatMsgListAdapter mPrivateChatMsgListAdapter;

    /**
     * Null until the first successful list load. Sending appends to it only when it is set, and
     * shielding can only start once it is set.
     */
    private UserScoreInfo2 mUserChatMsgInfo;

    private static final String CHAT_USER_ID = "chat_user_id";

    private int mChatUserId;

    private int mMsgListStart;

    /**
     * Page size passed to each list query, counted from mMsgListStart.
     */
    private static final int REQUEST_MSG_LIST_COUNT = 50;

    /**
     * Threshold given to DateUtil.isDateDiffer when deciding whether two neighbouring messages
     * need a time-line entry between them.
     */
    private static final long DATE_DIFFER = 600000;

    public static final String DATA_LIST_POSITION = "data_list_position";

    public static final int REQUEST_CODE_SEND_MSG = 10201;

    public static final int RESULT_CODE_SEND_MSG = 121;
    public static final int RESULT_CODE_SEND_MSG_NOT = 122;
    public static final String PARAMS_LAST_MSG_CONTENT = "params_last_msg_content";
    /**
     * Position passed by openResult, or -1 when opened through open; only a value other than -1
     * makes this activity set a result.
     */
    private int listPosition;

    /**
     * Text captured when a send request starts. It is used to build the local echo and to decide
     * whether the input field is cleared once the server confirms.
     */
    private String mPendingSendMsg;

    /**
     * Starts the chat without expecting a result, so listPosition stays -1 and no result is ever
     * set.
     */
    public static void open(Context context, int userId) {
        Intent it = new Intent(context, PrivateChatActivity.class);
        it.putExtra(CHAT_USER_ID, userId);
        context.startActivity(it);
    }

    /**
     * Starts the chat for a result under REQUEST_CODE_SEND_MSG. The caller gets
     * RESULT_CODE_SEND_MSG with the last sent text and this position after a confirmed send,
     * otherwise RESULT_CODE_SEND_MSG_NOT.
     */
    public static void openResult(Activity activity, int userId, int listPosition) {
        Intent it = new Intent(activity, PrivateChatActivity.class);
        it.putExtra(CHAT_USER_ID, userId);
        it.putExtra(DATA_LIST_POSITION, listPosition);
        activity.startActivityForResult(it, REQUEST_CODE_SEND_MSG);
    }

    @Override
    protected View newContentView(Bundle savedInstanceState) {
        LayoutInflater inflate = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflate.inflate(R.layout.private_chat_layout, null, false);
        return v;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent it = getIntent();
        if (null != it) {
            // Missing extras default to user id 0 and position -1.
            mChatUserId = it.getIntExtra(CHAT_USER_ID, 0);
            listPosition = it.getIntExtra(DATA_LIST_POSITION, -1);
            if (listPosition != -1) {
                // Default result, so leaving without a confirmed send tells the caller nothing was
                // sent.
                setResult(RESULT_CODE_SEND_MSG_NOT);
            }
            setRightButtonEnabled(true);
            // Views must be injected before the adapter is attached to mChatMsgList.
            ViewUtils.inject(this);
            mPrivateChatMsgListAdapter = new PrivateChatMsgListAdapter(this);
            mChatMsgList.setAdapter(mPrivateChatMsgListAdapter);

            // initModel must run before requestMsgListData, which uses the query model it creates.
            initModel();
            requestMsgListData();
        } else {
            ToastUtil.showLongToast(this, getString(R.string.user_info_get_fail));
            finish();
        }
    }

    private void initModel() {
        mSendUserChatMsgModel = new SendChatMsgModel();
        mSendUserChatMsgModel.addCallback(this);

        mQueryUserChatMsgListModel = new QueryChatMsgListModel();
        mQueryUserChatMsgListModel.addCallback(this);

        mShieldingUserMsgModel = new ShieldingUserMsgModel();
        mShieldingUserMsgModel.addCallback(this);
    }

    private void requestMsgListData() {
        // mMsgListStart is not changed in this class, so each query, including a retry, asks for
        // the same page of REQUEST_MSG_LIST_COUNT messages from that offset.
        mQueryUserChatMsgListModel.start(getCurUserId(), mChatUserId, mMsgListStart, REQUEST_MSG_LIST_COUNT);
    }

    private String getCurUserId() {
        return AccountManager.getInstance().getCurrentUserId();
    }

    @OnClick(value = R.id.send_chat_msg_btn)
    public void onClickSendMsg(View v) {
        final String msg = mInputMsg.getText().toString();
        if (TextUtils.isEmpty(msg)) {
            ToastUtil.showLongToast(this, getString(R.string.input_chat_content));
        } else {
            // A tap while a send is pending starts nothing, so the pending text is kept.
            if (!mSendUserChatMsgModel.isRunning()) {
                mPendingSendMsg = msg;
            }
            mSendUserChatMsgModel.start(getCurUserId(), mChatUserId, msg);
        }
    }

    /**
     * Builds the local copy of a sent message: addressed to the chat partner, from the current
     * user, marked read, and stamped with the current time from DateUtil.
     */
    private MessageInfo createNewSendMsg(String msg) {
        MessageInfo msgInfo = new MessageInfo();
        msgInfo.setUserId(mChatUserId);
        // The current user id string must parse as an int, or Integer.valueOf throws
        // NumberFormatException.
        msgInfo.setFromUserId(Integer.valueOf(getCurUserId()));
        msgInfo.setIsRead(1);
        msgInfo.setContent(msg);
        msgInfo.setCreateTime(DateUtil.getCurrentTimeStyle1());
        return msgInfo;
    }

    /**
     * Builds a time-line entry rather than a message: the content is null, and createTime holds
     * the already formatted label text passed in as msg.
     */
    private MessageInfo createNewTimeLine(String msg) {
        MessageInfo msgInfo = new MessageInfo();
        msgInfo.setUserId(mChatUserId);
        msgInfo.setFromUserId(Integer.valueOf(getCurUserId()));
        msgInfo.setIsRead(1);
        msgInfo.setContent(null);
        msgInfo.setCreateTime(msg);
        return msgInfo;
    }

    /**
     * Sorts the thread in place by comparing the createTime strings with String.compareTo, so the
     * string that sorts first comes first.
     */
    private void orderDataList() {
        if (null != mUserChatMsgInfo.getUserMsgs()) {
            Collections.sort(mUserChatMsgInfo.getUserMsgs(), new Comparator() {
                public int compare(Object object, Object anotherObject) {
                    return compareMessages((MessageInfo) object, (MessageInfo) anotherObject);
                }

                public int compareMessages(MessageInfo s1, MessageInfo s2) {
                    return s1.getCreateTime().compareTo(s2.getCreateTime());
                }
            });
        }
    }

    /**
     * Inserts a time-line entry before the first message, and before each message whose time
     * differs from the previous one per DATE_DIFFER. Example: sorted A, B, C with only C far from
     * B becomes A, B, T(C), C after the loop, then T(A), A, B, T(C), C.
     */
    private void addTimeLine() {
        if (null != mUserChatMsgInfo.getUserMsgs()) {
            // Works from a snapshot so the comparisons see the original neighbours while entries
            // go into the live list.
            List<MessageInfo> sTeList = (List<MessageInfo>) mUserChatMsgInfo.getUserMsgs().clone();
            int dteSize = sTeList.size();
            // Walking from the end leaves indices below i untouched by earlier inserts, so live
            // index i still holds snapshot message i when its label is read.
            for (int i = dteSize - 1; i >= 0; i--) {
                if (i >= 1 && DateUtil.isDateDiffer(
                        sTeList.get(i).getCreateTime(),
                        sTeList.get(i - 1).getCreateTime(),
                        DATE_DIFFER)) {
                    mUserChatMsgInfo.getUserMsgs().add(i,
                            createNewTimeLine(DateUtil.getFormateTime(mUserChatMsgInfo.getUserMsgs().get(i)
                                    .getCreateTime())));
                }
            }

            // The loop never inserts at 0, so live index 0 is still the first message when the
            // leading label is built.
            if (dteSize >= 1) {
                mUserChatMsgInfo.getUserMsgs().add(0,
                        createNewTimeLine(DateUtil.getFormateTime(mUserChatMsgInfo.getUserMsgs().get(0)
                                .getCreateTime())));
            }
        }
    }

    /**
     * Called before the sent message is appended. An empty thread always gets a time line first;
     * otherwise one is added only when the new message's time differs from the current last entry
     * per DATE_DIFFER. The label uses the current time, not msgInfo's stored time.
     */
    private void addSendTimeLine(MessageInfo msgInfo) {
        if (null != mUserChatMsgInfo.getUserMsgs()) {
            if (mUserChatMsgInfo.getUserMsgs().size() == 0) {
                mUserChatMsgInfo.getUserMsgs()
                        .add(createNewTimeLine(DateUtil.getFormateTime(DateUtil.getCurrentTimeStyle1())));
            } else {
                if (DateUtil.isDateDiffer(
                        msgInfo.getCreateTime(),
                        mUserChatMsgInfo
                                .getUserMsgs().get(
                                        mUserChatMsgInfo.getUserMsgs().size() - 1)
                                .getCreateTime(),
                        DATE_DIFFER)) {
                    mUserChatMsgInfo.getUserMsgs()
                            .add(createNewTimeLine(DateUtil.getFormateTime(DateUtil.getCurrentTimeStyle1())));
                }
            }
        }
    }

    @Override
    public void onRightBtnClick() {
        super.onRightBtnClick();
        // Does nothing until the thread has loaded, since the shield state comes from it. The
        // state is sent as is and flipped locally only after the server confirms.
        if (null != mUserChatMsgInfo) {
            mShieldingUserMsgModel.start(mUserChatMsgInfo.getIsShield(), getCurUserId(), mChatUserId);
        }
    }

    /**
     * Sets the right button to offer the opposite of the current shield state.
     */
    private void changeShieldingState(boolean isShielding) {
        if (isShielding) {
            setRightButton(
                    getString(R.string.cancel_shield_private_chat),
                    -1);
        } else {
            setRightButton(getString(R.string.shield_private_chat), -1);
        }
    }

    @Override
    public boolean onStartFail(String taskId, String errorCode, Object... args) {
        return false;
    }

    @Override
    public boolean onPreLoad(String taskId, Object... args) {
        // Only the list query shows the loading view; sends and shield toggles run without one.
        if (taskId.equals(mQueryUserChatMsgListModel.getTaskId())) {
            onShowLoadingView(false);
        }
        return false;
    }

    @Override
    public boolean onFail(Exception e, String taskId, Object... args) {
        // The loading view is hidden for every failed task, but only a failed list query offers a
        // retry, which repeats the same query.
        hideLoadView();
        if (taskId.equals(mQueryUserChatMsgListModel.getTaskId())) {
            showRetryView(new Runnable() {
                @Override
                public void run() {
                    hideRetryView();
                    requestMsgListData();
                }
            });
        }
        return false;
    }

    @Override
    public boolean onPostLoad(Object object, String taskId, boolean isSuccess, boolean isCache, Object... args) {
        hideLoadView();
        if (taskId.equals(mQueryUserChatMsgListModel.getTaskId())) {
            if (null != object && isSuccess) {
                mUserChatMsgInfo = (UserScoreInfo2) object;
                // The partner's name becomes the title, and the right button reflects the loaded
                // shield state.
                setLeftText(mUserChatMsgInfo.getUserName());
                changeShieldingState(mUserChatMsgInfo.getIsShield());
                // Sorting must come before addTimeLine, so the inserted entries are not reordered.
                orderDataList();
                addTimeLine();
                mPrivateChatMsgListAdapter.setSession(mUserChatMsgInfo);
                mPrivateChatMsgListAdapter.notifyDataSetChanged();
            }
        } else if (taskId.equals(mSendUserChatMsgModel.getTaskId())) {
            if (null != object && isSuccess) {
                if (((BooleanResult) object).isResult()) {
                    // 添加发言
                    if (null != mUserChatMsgInfo) {
                        // A loaded thread with no messages can have a null list; one is created so
                        // the first sent message can be added.
                        if (mUserChatMsgInfo.getUserMsgs() == null) {
                            mUserChatMsgInfo.setUserMsgs(new JsonObjectList<MessageInfo>(MessageInfo.class));
                        }
                        // Uses the text captured when the send was started.
                        MessageInfo msgInfo = createNewSendMsg(mPendingSendMsg);
                        // The time line goes in before the message so it sits above it.
                        addSendTimeLine(msgInfo);
                        mUserChatMsgInfo.getUserMsgs().add(msgInfo);
                        // Only a result-mode launch reports the sent text. Each later confirmed
                        // send replaces the result, so the caller sees the latest one.
                        if (listPosition != -1) {
                            Intent intent = new Intent();
                            intent.putExtra(PARAMS_LAST_MSG_CONTENT, msgInfo.getContent());
                            intent.putExtra(DATA_LIST_POSITION, listPosition);
                            setResult(RESULT_CODE_SEND_MSG, intent);
                        }
                    }
                    // Cleared on a successful send while the field still holds the sent text, even
                    // when no list has loaded to echo into.
                    if (mInputMsg.getText().toString().equals(mPendingSendMsg)) {
                        mInputMsg.setText("");
                    }
                    mPrivateChatMsgListAdapter.notifyDataSetChanged();
                } else {
                    ToastUtil.showLongToast(this, getString(R.string.send_chat_msg_fail));
                }
            }
        } else if (taskId.equals(mShieldingUserMsgModel.getTaskId())) {
            if (null != object && isSuccess) {
                if (((BooleanResult) object).isResult()) {
                    // A shield request starts only after onRightBtnClick found a loaded thread, so
                    // mUserChatMsgInfo is set here.
                    mUserChatMsgInfo.setIsShield(!mUserChatMsgInfo.getIsShield());
                    changeShieldingState(mUserChatMsgInfo.getIsShield());
                } else {
                    ToastUtil.showLongToast(this, getString(R.string.operate_fail));
                }
            }
        }
        return false;
    }

    @Override
    public boolean onProgress(String taskId, long progress, long max, boolean isCache, Object... args) {
        return false;
    }
}
