/*
 * Runs the user's profile page. It shows the nickname, avatar, score, level, sign-in button,
 * follow, fan, note, collection and reading counts, and unread badges, and it opens other screens
 * from its entries. onCreate builds the avatar-upload and sign-in tasks, loads a cloned copy of
 * the current user and registers an account observer. onCreateView injects the views and fills
 * them from that copy. Each onResume asks AccountManager to fetch the user again, and the
 * observer's onGetUserInfo reloads the copy and refreshes part or all of the page. Both HTTP tasks
 * report to one listener that tells them apart by task id. Nickname edits go through a popup
 * dialog whose confirm callback validates the text and then calls saveNickname, which sends the
 * change with updateProfileAsync.
 */
package com.quavivex.android.greader.ui.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quavivex.android.greader.R;
import com.quavivex.android.greader.account.AccountManager;
import com.quavivex.android.greader.account.IaccountObserver;
import com.quavivex.android.greader.http.task.HttpRequestTask;
import com.quavivex.android.greader.lib.utils.LogUtil;
import com.quavivex.android.greader.lib.utils.StringUtil;
import com.quavivex.android.greader.lib.utils.UniqueIdUtils;
import com.quavivex.android.greader.manager.BookImageLoader;
import com.quavivex.android.greader.manager.LabelManager;
import com.quavivex.android.greader.manager.share.EventTracker;
import com.quavivex.android.greader.manager.score.ScoreManager;
import com.quavivex.android.greader.net.response.PhotoInfo;
import com.quavivex.android.greader.net.response.ScoreInfo;
import com.quavivex.android.greader.request.SignInTask;
import com.quavivex.android.greader.request.UploadHeadTask;
import com.quavivex.android.greader.storage.dbase.UserInfo;
import com.quavivex.android.greader.storage.sprefrence.PreferencesUtil;
import com.quavivex.android.greader.ui.BrowsingHistoryActivity;
import com.quavivex.android.greader.ui.FansListActivity;
import com.quavivex.android.greader.ui.MessageListActivity;
import com.quavivex.android.greader.ui.MineChannelListActivity;
import com.quavivex.android.greader.ui.MineCollectionActivity;
import com.quavivex.android.greader.ui.MineCommentActivity;
import com.quavivex.android.greader.ui.MineDownloadActivity;
import com.quavivex.android.greader.ui.MineLogiciansListActivity;
import com.quavivex.android.greader.ui.MyNoteActivity;
import com.quavivex.android.greader.ui.MySquareActivity;
import com.quavivex.android.greader.ui.ReaderTimeActivity;
import com.quavivex.android.greader.ui.RecomendGiftActivity;
import com.quavivex.android.greader.ui.ScoreHistoryActivity;
import com.quavivex.android.greader.ui.SelectPicPopupWindow;
import com.quavivex.android.greader.ui.base.BaseActivity;
import com.quavivex.android.greader.ui.base.BaseFragment;
import com.quavivex.android.greader.utils.DialogUtil;
import com.quavivex.android.greader.utils.ToastUtil;
import com.quavivex.android.greader.utils.UriPathUtil;
import com.quavivex.android.greader.widgets.CircleImageView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.util.TypeFaceEnum;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.analytics.MobclickAgent;

import java.text.DecimalFormat;

/**
 * 个人中心
 */
public class MineFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Also serves as the page name given to MobclickAgent.onPageStart and onPageEnd, so the two
     * calls stay paired under one key.
     */
    public static final String  TAG               = MineFragment.class.getSimpleName();
    /**
     * The picker is started on the host activity, not the fragment, so the result reaches the
     * activity's onActivityResult; the public onPickImageResult takes the picked Uri from there.
     */
    public static final int REQUEST_CODE_PICK_IMAGE = 1;
    /**
     * Baseline that saveNickname compares an edited name against. loadLocalUser and
     * toggleNicknameEdit(true) set it; it is reset to "" after an unchanged or empty save and on
     * logout, so that any non-empty name then counts as a change.
     */
    private String               oldNickname;
    /**
     * True while the nickname dialog is open. The edit icon ignores clicks while it is set, so a
     * second dialog can't stack; cancel or a valid confirm clears it.
     */
    private boolean              editingNickname  = false;
    /**
     * Public copy of the last unread-question count that refreshCounts saw; it stays 0 until
     * counts have been shown once.
     */
    public int                   unreadQuestionNum = 0;
    private MineViews            views;
    /**
     * Local clone of AccountManager's current user. It is null before any user is loaded and after
     * logout. Nickname and photo changes are made on this copy and then handed back to
     * AccountManager.
     */
    private UserInfo             userInfo;
    /**
     * Created once in initTasks. onPostLoad compares this task's id with the incoming taskId to
     * route upload results.
     */
    private UploadHeadTask       uploadHeadTask;
    /**
     * Kept as a field so the confirm and cancel callbacks can dismiss the dialog built in
     * showNickEditDialog.
     */
    private Dialog 			     nickDialog;
    /**
     * Shares requestCallback with uploadHeadTask; its task id selects the sign-in branch in
     * onPostLoad.
     */
    private SignInTask           signInTask;

    /**
     * Plain holder that ViewUtils.inject fills from the inflated layout. Each annotation gives the
     * view id and, where present, the typeface to apply. Every field is null until onCreateView
     * has run inject.
     */
    private class MineViews {
        // 积分签到
        @ViewInject(typeface = TypeFaceEnum.HANYIQUANTANG, value=R.id.mine_score_tv)
        TextView       	       scoreText;
        
        /**
         * Shows the level badge whose resource LabelManager resolves from the total score.
         */
        @ViewInject(R.id.mine_iv_level)
        ImageView              levelImage;
        
        /**
         * Its background and text switch between the sign and signed states in refreshSignState
         * and in the "already signed" branch of onPostLoad.
         */
        @ViewInject(value=R.id.sign_tv, typeface = TypeFaceEnum.HANYIQUANTANG)
        Button                   signInButton;
        // 用户信息
        @ViewInject(R.id.mine_head_portrait_ctv)
        CircleImageView          headPortrait;
        /**
         * Opens the nickname dialog, but only when a user is loaded and no dialog is open.
         */
        @ViewInject(R.id.mine_nick_edit_iv)
        ImageView                nicknameEditIcon;
        /**
         * Shown only when the user has unread messages, set in refreshCounts.
         */
        @ViewInject(R.id.mine_new_message_icon)
        ImageView                newMessageIcon;
        /**
         * Shown only when the unread-question count is above zero.
         */
        @ViewInject(R.id.mine_new_question_icon)
        ImageView                newQuestionIcon;
        /**
         * Falls back to the input_nick_name placeholder when the stored nickname is empty.
         */
        @ViewInject(typeface = TypeFaceEnum.HANYIQUANTANG, value=R.id.mine_user_nick_tv)
        TextView                 nicknameText;
        /**
         * Hidden inline editor. saveNickname reads the new name from it, and hideSoftInput uses
         * its window token.
         */
        @ViewInject(typeface = TypeFaceEnum.HANYIQUANTANG, value=R.id.mine_user_nick_et)
        EditText                 nicknameEdit;
        
        /**
         * Counts of 10000 and above are shown in the number_wan_format form; see refreshCounts.
         */
        @ViewInject(typeface = TypeFaceEnum.HANYIQUANTANG, value=R.id.attention_number_tv)
        TextView                 attentionNumText;
        @ViewInject(typeface = TypeFaceEnum.HANYIQUANTANG, value=R.id.attention_tag_tv)
        TextView                 attentionTagText;
        /**
         * Formatted the same way as the follow count.
         */
        @ViewInject(typeface = TypeFaceEnum.HANYIQUANTANG, value=R.id.fans_number_tv)
        TextView                 fansNumText;
        @ViewInject(typeface = TypeFaceEnum.HANYIQUANTANG, value=R.id.fans_tag_tv)
        TextView                 fansTagText;
        
        // 阅读相关统计
        @ViewInject(typeface = TypeFaceEnum.HANYIQUANTANG,value = R.id.mine_note_count_tv)
        TextView                 noteCountText;
        /**
         * Filled with the raw collection count, or "0" when the count is null.
         */
        @ViewInject(typeface = TypeFaceEnum.HANYIQUANTANG,value = R.id.mine_collect_count_tv)
        TextView                 collectCountText;
        /**
         * Filled with the raw read count, or "0" when the count is null.
         */
        @ViewInject(typeface = TypeFaceEnum.HANYIQUANTANG,value = R.id.mine_reader_time_count_tv)
        TextView                 readTimeCountText;
        @ViewInject(typeface = TypeFaceEnum.HANYIQUANTANG,value = R.id.mine_note_tag_tv)
        TextView                 noteTagText;
        @ViewInject(typeface = TypeFaceEnum.HANYIQUANTANG,value = R.id.mine_collect_tag_tv)
        TextView                 collectTagText;
        @ViewInject(typeface = TypeFaceEnum.HANYIQUANTANG,value = R.id.mine_reader_time_tag_tv)
        TextView                 readTimeTagText;
        // 其他入口
        @ViewInject(R.id.mine_bottom_action_bar)
        LinearLayout bottomActionBar;
        
        
        @ViewInject(typeface = TypeFaceEnum.HANYIQUANTANG,value = R.id.mine_tv_logicians_title)
    	TextView logiciansTitle;
       
        @ViewInject(typeface = TypeFaceEnum.HANYIQUANTANG,value = R.id.mine_tv_channel_title)
    	TextView channelTitle;
        
        @ViewInject(typeface = TypeFaceEnum.HANYIQUANTANG,value = R.id.mine_tv_download_title)
    	TextView downloadTitle;
        
        @ViewInject(typeface = TypeFaceEnum.HANYIQUANTANG,value = R.id.mine_tv_comment_title)
    	TextView commentTitle;
        
        @ViewInject(typeface = TypeFaceEnum.HANYIQUANTANG,value = R.id.mine_tv_history_title)
    	TextView historyTitle;
        
        @ViewInject(typeface = TypeFaceEnum.HANYIQUANTANG,value = R.id.mine_tv_question_title)
    	TextView questionTitle;
        
        @ViewInject(typeface = TypeFaceEnum.HANYIQUANTANG,value = R.id.mine_tv_message_title)
    	TextView messageTitle;
        
        @ViewInject(typeface = TypeFaceEnum.HANYIQUANTANG,value = R.id.mine_tv_recommend_title)
    	TextView recommendTitle;
        
        /**
         * The click listener for this view is set by findViewById in onCreateView; this field
         * reaches the same view.
         */
        @ViewInject(R.id.attention_root_ll)
        LinearLayout attentionRootLayout;
        
        @ViewInject(R.id.fans_root_ll)
        LinearLayout fansRootLayout;
    };

    /**
     * 回车键监听
     * 
     */
    private View.OnKeyListener      enterKeyListener = new View.OnKeyListener() {

                                                         @Override
                                                         public boolean onKey(View v, int keyCode, KeyEvent event) {
                                                            // Enter triggers the same save path as the other
                                                            // confirm actions. Returning false lets the view go
                                                            // on to its normal key handling.
                                                            if (keyCode == KeyEvent.KEYCODE_ENTER) {
                                                                saveNickname();
                                                            }
                                                            return false;
                                                         }
                                                       };
    /**
     * 账号管理的监听者
     */
    private IaccountObserver        accountObserver  = new IaccountObserver() {

                                                         @Override
                                                         public void onAccountChanged() {
                                                             LogUtil.v("xzy", "accountchange");
                                                         }

                                                         @Override
                                                         public void onLoginComplete(boolean success, String reslt, String message) {
                                                             LogUtil.v("xzy", "onLoginComplete");
                                                         }

                                                         @Override
                                                         public void onGetUserInfo(UserInfo userInfo, String msg) {
                                                             LogUtil.v("xzy", "onGetUserInfo");
                                                             // Picks how much to redraw. With no local copy yet,
                                                             // it loads one and redraws everything. If the
                                                             // incoming nickname differs from the cached one, it
                                                             // reloads and updates only the nickname text. In
                                                             // every other case, including a null argument, it
                                                             // reloads and refreshes only the counts. The
                                                             // nickname comparison runs before loadLocalUser
                                                             // replaces the cache, so it sees the old value.
                                                             if (MineFragment.this.userInfo == null) {
                                                                 // 先执行一次刷新用户信息
                                                                 loadLocalUser();
                                                                 refreshUserViews();
                                                             } else if (userInfo != null&&!userInfo.getNicknameBlank().equals(MineFragment.this.userInfo.getNicknameBlank())) {
                                                                 // 当前的用户没有改变
                                                            	 loadLocalUser();
                                                            	 views.nicknameText.setText(userInfo.getNicknameBlank());
                                                             } else {
                                                                 loadLocalUser();
                                                                 // 是同一个用户
                                                                 refreshCounts(userInfo);
                                                             }
                                                             // Runs after every branch, using the incoming
                                                             // object; refreshSignState does nothing when that
                                                             // object is null.
                                                             refreshSignState(userInfo);
                                                         }

                                                         @Override
                                                         public void onLogout(UserInfo userInfo) {
                                                             // 用户注销，清空用户的依赖缓存
                                                             MineFragment.this.userInfo = null;
                                                             // Clearing the cache makes the next onGetUserInfo
                                                             // take the full-refresh branch.
                                                             MineFragment.this.oldNickname = "";
                                                         }
                                                    };
    
    /**
	 * 上传头像和签到请求的结果回调
	 */
    private HttpRequestTask.LoadListener requestCallback = new HttpRequestTask.LoadListener() {

        @Override
        public boolean onStartFail(String taskName, String resultType, Object... objs) {
            return false;
        }

        @Override
        public boolean onPreLoad(String taskId, Object... objs) {
            return false;
        }

        @Override
        public boolean onPostLoad(Object value, String taskId, boolean isSuccess, boolean isCanceled, Object... objs) {
            // Failed, cancelled or empty results change nothing here; onFail is a no-op too.
            if (isSuccess && value != null) {
                // Both tasks share this listener, so the task id is the only way to tell the
                // avatar upload from the sign-in.
                if (uploadHeadTask.getTaskId().equals(taskId)) {
                    // The upload task's result is treated as PhotoInfo; an empty photo URL is
                    // shown as an upload failure.
                    final PhotoInfo response = (PhotoInfo) value;
                    if (!TextUtils.isEmpty(response.getPhotoUrl())) {
                        // 显示图片
                        loadHeadImage(response.getPhotoUrl());
                        // 更新数据
                        if (userInfo != null) {
                            // The new photo id and URL go onto the local clone, which is then
                            // passed to AccountManager.
                            userInfo.setPhotoid(response.getPhotoId());
                            userInfo.setPhotoUrl(response.getPhotoUrl());
                            // 发出更新事件以更新其他关联视图
                            AccountManager.getInstance().updateUserInfo(userInfo);
                        }
                    } else {
                        Toast.makeText(getActivity(), R.string.user_head_upload_fail, Toast.LENGTH_SHORT).show();
                    }
                }else if(signInTask.getTaskId().equals(taskId)){//签到
                	// The result code selects the branch: 1 means a new sign-in, 2 means the
                	// server already counted one, and any other value is a failure.
                	ScoreInfo scoreInfo = (ScoreInfo)value;
                	//签到成功
                	if(scoreInfo.getResult().intValue() == 1){
                		//更新签到时间,用于控制签到按钮点亮与熄灭
                		PreferencesUtil.getInstance(context).setSignUpTime(AccountManager
                				.getInstance().getCurrentUserId(), System.currentTimeMillis());
                		//更新积分总额
                		AccountManager.getInstance().updateScore(AccountManager.getInstance()
                				.getCurrentUserId(), String.valueOf(scoreInfo.getAllLimitScore()), true);
                		//弹出提示信息
                		ToastUtil.showScoreToast(context,"签到",scoreInfo.getThisScore().intValue(),"add");
                	}
                	//已经签到过
                	else if(scoreInfo.getResult().intValue() == 2){
                		// The sign-up time is stored under the current user id in both the success
                		// and the "already signed" branches. Only this branch changes the button
                		// directly.
                		PreferencesUtil.getInstance(context).setSignUpTime(AccountManager
                				.getInstance().getCurrentUserId(), System.currentTimeMillis());
                		 views.signInButton.setBackgroundResource(R.drawable.btn_yiqiandao);
                		 views.signInButton.setText("已签到");
                	}else{
                		//签到失败
                		ToastUtil.showLongToast(context,"签到失败");
                	}
                }
            }
            return false;
        }

        @Override
        public boolean onProgress(String taskId, long max, long progress, boolean isUpload, Object... objs) {
            return false;
        }

        @Override
        public boolean onFail(Exception e, String taskId, Object... objs) {
            return false;
        }
    };

    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The tasks must exist before any click or image pick can start them, and before
        // onPostLoad compares their ids.
        initTasks();
        // 加载本地用户数据
        loadLocalUser();
        // Paired with removeObserver in onDestroy, so the observer covers the whole fragment
        // lifetime, including the time before the view exists.
        AccountManager.getInstance().addObserver(accountObserver);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View rootView = inflater.inflate(R.layout.mine_activity_layout, container, false);
        // 初始化各个视图
		views = new MineViews();
		// Must run before the listener setup below, since every MineViews field is null until it
		// is injected.
		ViewUtils.inject(views, rootView);
		//好友功能入口点击事件
		rootView.findViewById(R.id.mine_rl_logicians).setOnClickListener(this);
		//频道关注入口点击事件
		rootView.findViewById(R.id.mine_rl_channel).setOnClickListener(this);
		//下载管理入口点击事件
		rootView.findViewById(R.id.mine_rl_download).setOnClickListener(this);
		//我的评论入口点击事件
		rootView.findViewById(R.id.mine_rl_comment).setOnClickListener(this);
		//我的问答入口点击事件
		rootView.findViewById(R.id.mine_rl_question).setOnClickListener(this);
		//消息中心入口点击事件
		rootView.findViewById(R.id.mine_rl_message).setOnClickListener(this);
		//浏览历史入口点击事件
		rootView.findViewById(R.id.mine_rl_history).setOnClickListener(this);
		//我的关注数点击事件
		rootView.findViewById(R.id.attention_root_ll).setOnClickListener(this);
		//我的粉丝数点击事件
		rootView.findViewById(R.id.fans_root_ll).setOnClickListener(this);
		//推荐有奖点击事件
		rootView.findViewById(R.id.mine_rl_recommend).setOnClickListener(this);
		//阅读时长点击事件
		rootView.findViewById(R.id.mine_reader_time_ll).setOnClickListener(this);
		//我的收藏入口点击事件
		rootView.findViewById(R.id.mine_collect_ll).setOnClickListener(this);
		//我的笔记入口点击事件
		rootView.findViewById(R.id.mine_note_ll).setOnClickListener(this);
        
		views.nicknameEditIcon.setOnClickListener(this);
		views.headPortrait.setOnClickListener(this);
		views.nicknameText.setOnClickListener(this);
		views.bottomActionBar.setOnClickListener(this);
		views.signInButton.setOnClickListener(this);
		//积分查看
		views.scoreText.setOnClickListener(this);
		
		// Fills the views from the copy loaded in onCreate; it returns without change when no user
		// was loaded.
		refreshUserViews();
        return rootView;
    }

    @Override
    public void onDestroy() {
        // Removed before super.onDestroy so no account callback reaches this fragment after it is
        // destroyed.
        AccountManager.getInstance().removeObserver(accountObserver);
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(TAG);
        // Each time the page returns to the front, a fresh user fetch is requested; the views are
        // updated from the observer's onGetUserInfo.
        AccountManager.getInstance().fetchCurrentUserInfo();
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(TAG);
    }

    @Override
    public void onClick(View v) {
    	// Dispatches on view id. Ids with no case, for example the nickname text and the bottom
    	// bar, fall through to the no-op default.
    	switch (v.getId()) {
		case R.id.mine_user_head_root_rl:
			// The nickname text is GONE only in inline edit mode, so this click commits the edit.
			if (views.nicknameText.getVisibility() == View.GONE) {
				saveNickname();
			}
			break;
		case R.id.mine_head_portrait_ctv:
			openPicSelector();
			break;
		case R.id.attention_root_ll:
			// FansListActivity serves both lists; false with the "following" title lists who the
			// user follows.
			FansListActivity.open(getActivity(), AccountManager.getInstance().getCurrentUserId(), "我的关注",false);
			break;
		case R.id.fans_root_ll:
			// true opens the fan list of the same user id.
			FansListActivity.open(getActivity(), AccountManager.getInstance().getCurrentUserId(), "我的粉丝",true);
			break;
		case R.id.mine_score_tv:
			//查看积分纪录
			if (userInfo != null) {
				ScoreHistoryActivity.open(getActivity(), userInfo.getScore());
			}
			break;
		case R.id.sign_tv:
			// A sign-in starts only for a logged-in user whom ScoreManager reports as not yet
			// signed today. It is sent with the device id so the server can tie it to this device.
			if(AccountManager.getInstance().getCurrentUserId() != null){
				if(ScoreManager.getInstance().isSignedUpBeforeToday(AccountManager
						.getInstance().getCurrentUserId())){
					String mobileSn = UniqueIdUtils.getDeviceId(context);
					signInTask.start(AccountManager.getInstance().getCurrentUserId(), mobileSn);
				}
			}
			break;
		case R.id.mine_nick_edit_iv:
			// Returns instead of breaking: showNickEditDialog reads userInfo, and the flag blocks
			// a second dialog.
			if(userInfo == null || editingNickname){
				return;
			}
			showNickEditDialog();
			break;
		
		case R.id.mine_rl_logicians:	
			EventTracker.getInstance().trackEvent("MY_LOGICIANS_CLICK");
			startActivity(new Intent(getActivity(), MineLogiciansListActivity.class));
			break;
			
		case R.id.mine_rl_channel:	
			EventTracker.getInstance().trackEvent("MY_CHANNEL_CLICK");
			startActivity(new Intent(getActivity(), MineChannelListActivity.class));
			break;
			
		case R.id.mine_rl_question:
			EventTracker.getInstance().trackEvent("MY_SQUARE_CLICK");
			MySquareActivity.open(getActivity(),AccountManager.getInstance().getCurrentUserId(),1);
			break;
		case R.id.mine_rl_download:
			EventTracker.getInstance().trackEvent("MY_DOWNLOAD_CLICK");
			MineDownloadActivity.open(context);
			break;
		case R.id.mine_rl_comment:
			EventTracker.getInstance().trackEvent("MY_COMMENT_CLICK");
			MineCommentActivity.open(getActivity());
			break;
		case R.id.mine_rl_message:
			MessageListActivity.open(getActivity());
			break;
		case R.id.mine_rl_history:
			EventTracker.getInstance().trackEvent("MY_BROWSE_HISTORY_CLICK");
			BrowsingHistoryActivity.open(getActivity());
			break;
		case R.id.mine_rl_recommend:
			RecomendGiftActivity.open(context);
			break;
			
		case R.id.mine_note_ll:
			EventTracker.getInstance().trackEvent("NOTE_CLICK");
			MyNoteActivity.open(getActivity());
			break;
		case R.id.mine_collect_ll:
			EventTracker.getInstance().trackEvent("COLLECT_CLICK");
			MineCollectionActivity.open(getActivity());
			break;
		case R.id.mine_reader_time_ll:
			EventTracker.getInstance().trackEvent("READ_HISTORY_CLICK");
			ReaderTimeActivity.open(getActivity());
			break;
		default:
			break;
		}
    }

  
	/**
	 * Sets the flag first so repeated icon taps are ignored while the dialog is open. The editor
	 * is prefilled with the current nickname and the cursor is put at the end. Cancel dismisses
	 * the dialog and clears the flag; confirm is handled by createNicknameDialogListener, which
	 * keeps the dialog open when the input is rejected.
	 */
	private void showNickEditDialog() {
		editingNickname = true;
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.mine_nick_name_edit_layout, null);
		final EditText editText = (EditText) view.findViewById(R.id.edit_text_content);
		editText.setTypeface(BaseActivity.getHanyiFont());
		editText.setText(userInfo.getNicknameBlank());
		editText.setSelection(editText.getText().length());
		// This limits the displayed lines only; the eight-character limit is enforced when the
		// user confirms.
		editText.setMaxLines(8);
		((ImageView) view.findViewById(R.id.edit_text_clear)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				editText.setText("");
			}
		});
		nickDialog = DialogUtil.createPopupDialog(getActivity(),"修改昵称", view, -1, -1,
				createNicknameDialogListener(editText), new DialogUtil.NegativeCallback() {
					
					public void onCancel(View v) {
						nickDialog.dismiss();
		                editingNickname = false;
					}
				});
	}

    /**
     * 加载本地用户数据
     *void
     */
    private void loadLocalUser() {
        // Without a current user, the existing userInfo and oldNickname are left as they were.
        if (AccountManager.getInstance().getCurrentUser() == null) {
            return;
        }
        // Working on a clone keeps edits local until they are sent with updateUserInfo or
        // updateProfileAsync; oldNickname is reset to the stored name at the same time.
        userInfo = AccountManager.getInstance().getCurrentUser().clone();
        oldNickname = userInfo.getNicknameBlank();
    }

    /**
     * 刷新用户视图
     *void
     */
    private void refreshUserViews() {
        // Redraws the whole user block from the local copy. The counts come from AccountManager's
        // current user, not from the clone, while the sign state and score use the clone.
        if (userInfo == null) {
            return;
        }
        if (!TextUtils.isEmpty(userInfo.getNicknameBlank())) {
            views.nicknameText.setText(userInfo.getNicknameBlank());
        } else {
            views.nicknameText.setText(getString(R.string.input_nick_name));
        }

        // 加载头像
        loadHeadImage(userInfo.getPhotoUrl());

        // 统计信息
        refreshCounts(AccountManager.getInstance().getCurrentUser());
        //刷新签到状态，内部初始化签到状态和积分等级
        refreshSignState(userInfo);
    }

    /**
     * 初始化任务
     *void
     */
    private void initTasks() {
        // One callback serves both tasks; onPostLoad separates them by task id.
        uploadHeadTask = new UploadHeadTask();
        uploadHeadTask.addCallback(requestCallback);
        signInTask = new SignInTask();
        signInTask.addCallback(requestCallback);
    }

    /**
     * 打开图片选择
     *void
     */
    private void openPicSelector() {
        final Intent intent = new Intent(getActivity(), SelectPicPopupWindow.class);
        // Launched through getActivity(), so the activity receives the result for
        // REQUEST_CODE_PICK_IMAGE and must forward the Uri here.
        getActivity().startActivityForResult(intent, REQUEST_CODE_PICK_IMAGE);
    }

    /**
     * 处理选择图片后的结果
     * @param uri
     *void
     */
    public void onPickImageResult(Uri uri) {
        // An empty resolved path shows pick_image_error and uploads nothing.
        final String path = UriPathUtil.getPathFromUri(uri, getActivity());
        if(TextUtils.isEmpty(path)){
        	Toast.makeText(getActivity(), R.string.pick_image_error, Toast.LENGTH_SHORT).show();
        }else{
        	uploadHeadImage(path);
        }
    }
    
    /**
     * 上传头像
     * @param path 本地文件全路径
     *void
     */
    public void uploadHeadImage(final String path) {
        // Uses the loaded user's id, or the id stored in preferences when no user is loaded, for
        // example after logout.
        String userId = null;
        if(userInfo != null){
            userId = String.valueOf(userInfo.getUserId());
        }else{
            userId = PreferencesUtil.getInstance(getActivity()).getUserId();
        }
        uploadHeadTask.start(userId, path);
    }

    /**
     * 加载头像
     *void
     */
    private void loadHeadImage(final String photoUrl) {
        // The default portrait is shown both while loading and when loading fails, so an empty or
        // bad URL still leaves a placeholder.
        final BitmapDisplayConfig config = new BitmapDisplayConfig();
        config.setLoadingDrawable(getResources().getDrawable(R.drawable.bg_head_portrait_default));
        config.setLoadFailedDrawable(getResources().getDrawable(R.drawable.bg_head_portrait_default));
        BookImageLoader.getInstance().displayImageWithConfig(views.headPortrait, photoUrl, config);
    }

    /**
     * 切换昵称编辑状态
     * @param editing
     *void
     */
    private void toggleNicknameEdit(boolean editing) {
        // true saves the shown name as oldNickname and swaps the text for the editor; false copies
        // the editor text back into the label and swaps them back.
        if (editing) {
            oldNickname = String.valueOf(views.nicknameText.getText());
            // 编辑状态
            views.nicknameEdit.setText(views.nicknameText.getText());
            views.nicknameEdit.setVisibility(View.VISIBLE);
            views.nicknameText.setVisibility(View.GONE);
        } else {
            // 普通状态
            views.nicknameText.setText(views.nicknameEdit.getText());
            views.nicknameEdit.setVisibility(View.GONE);
            views.nicknameText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 保存昵称
     *void
     */
    public void saveNickname() {
		// Takes one of three cases. Example with oldNickname "Alice": an empty input restores
		// "Alice"; "Alice" only leaves edit mode; "Bob" is copied to the label, set on userInfo
		// and sent with updateProfileAsync. The changed branch reads userInfo, so it needs a
		// loaded user; the dialog path makes sure of that because it won't open without one.
		String newName = String.valueOf(views.nicknameEdit.getText());
		if (TextUtils.isEmpty(newName)) {
			// 昵称不能为空
			views.nicknameEdit.setText(oldNickname);
			toggleNicknameEdit(false);
			oldNickname = "";
		} else if (newName.equals(oldNickname)) {
			// 新昵称和旧昵称相同
			toggleNicknameEdit(false);
			oldNickname = "";
		} else {
			// 执行更新
			toggleNicknameEdit(false);
			// Reads the label, which toggleNicknameEdit(false) has just filled from the editor, so
			// it holds the new name.
			userInfo.setNickname(String.valueOf(views.nicknameText.getText()));
			// 调用接口更新个人信息
			AccountManager.getInstance().updateProfileAsync(userInfo);
		}
		// Runs in all three cases, so the keyboard closes even when nothing is saved.
		hideSoftInput();
    }

    /**
     * 隐藏输入法
     *void
     */
    private void hideSoftInput() {
        // HIDE_NOT_ALWAYS keeps the keyboard open if the user opened it explicitly.
        final InputMethodManager manager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (manager != null) {
            manager.hideSoftInputFromWindow(views.nicknameEdit.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
    
    
    /**
     * 设置签到按钮状态
     */
    private void refreshSignState(UserInfo userInfo){
    	// A null user leaves the button, score and level unchanged.
    	if(userInfo != null){
    		// True means the user can sign today, so the active button is shown; otherwise the
    		// "signed" style is shown.
    		if(ScoreManager.getInstance().isSignedUpBeforeToday(AccountManager
    				.getInstance().getCurrentUserId())){
    			views.signInButton.setBackgroundResource(R.drawable.btn_qiandao);
    			views.signInButton.setText("签到");
    		}else{
    			views.signInButton.setBackgroundResource(R.drawable.btn_yiqiandao);
    			views.signInButton.setText("已签到");
    		}
    		
    		String scoreStr = "<u>" +userInfo.getScore()+"</u>";
    		// Shows the spendable score; the level below is based on getTotalScore instead.
    		views.scoreText.setText(userInfo.getScore()+"积分");
    		 // The level is resolved asynchronously, and only a positive resource id is applied,
    		 // so otherwise the previous badge stays.
    		 LabelManager.getInstance().getLabelResourceAsync(userInfo.getTotalScore(), 
    				 new LabelManager.OnLabelResultListener() {
    		    	@Override
    		    	public void onResult(int levelResId) {
    		    		if (levelResId > 0) {
    		    			views.levelImage.setImageResource(levelResId);
    		    		}
    		    	}
    		    });
    	}
    }

    /* 个人统计信息 */
    public void refreshCounts(UserInfo userInfo) {
        // Counts below 10000 are shown as they are; larger ones are divided by 10000 and shown
        // with two decimals. Example: 12345 becomes 1.2345, DecimalFormat "0.00" gives "1.23", and
        // that string goes into number_wan_format. A null count shows "0".
        final DecimalFormat decimalFormat = new DecimalFormat("0.00");
        if (userInfo != null) {
        	//关注数
        	if(userInfo.getAttentionNum() == null){
        		views.attentionNumText.setText("0");
        	}else if(userInfo.getAttentionNum() < 10000){
        		views.attentionNumText.setText(String.valueOf(userInfo.getAttentionNum()));
        	}else{
        		views.attentionNumText.setText(String.format(getString(R.string.number_wan_format),
        				decimalFormat.format(userInfo.getAttentionNum()/10000f)));
        	}
        	
        	//粉丝数
        	if(userInfo.getBeAttentionNum() == null){
        		views.fansNumText.setText("0");
        	}else if(userInfo.getBeAttentionNum() < 10000){
        		views.fansNumText.setText(String.valueOf(userInfo.getBeAttentionNum()));
        	}else{
        		views.fansNumText.setText(String.format(getString(R.string.number_wan_format),
        				decimalFormat.format(userInfo.getBeAttentionNum()/10000f)));
        	}
        	if(userInfo!=null&&userInfo.getNoteNum()!=null){
        		views.noteCountText.setText(userInfo.getNoteNum().toString());
        	}else{
        		views.noteCountText.setText("0");
        	}
        	if (userInfo != null && userInfo.getCollectionNum() != null) {
				views.collectCountText.setText(userInfo.getCollectionNum()+ "");
			}else{
				views.collectCountText.setText("0");
			}
            if (userInfo != null && userInfo.getReadNum() != null) {
				views.readTimeCountText.setText(userInfo.getReadNum()+ "");
			}else{
				views.readTimeCountText.setText("0");
			}
            userInfo.getUnReadUserMsgNum().intValue();
            // Controls the question badge and keeps the count in unreadQuestionNum.
            if (userInfo.getUnReadQuestionNum()>0) {
            	views.newQuestionIcon.setVisibility(View.VISIBLE);
            }else{
            	views.newQuestionIcon.setVisibility(View.GONE);
            }
            unreadQuestionNum = userInfo.getUnReadQuestionNum();
            // The message badge follows the same rule: it is visible only for a count above zero.
            if(userInfo.getUnReadUserMsgNum()>0) {
                views.newMessageIcon.setVisibility(View.VISIBLE);
            }else{
                views.newMessageIcon.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Rejects the input in this order: a trimmed empty name, more than eight chars, then anything
     * StringUtil.isSpecialChar flags. Each rejection shows a toast and returns, so the dialog
     * stays open and editingNickname stays true. Example: "  Bob  " is trimmed to "Bob" and
     * passes.
     */
    public DialogUtil.PositiveCallback createNicknameDialogListener(final EditText editText) {
		return new DialogUtil.PositiveCallback() {			
			@Override
			public void onConfirm(View v) {
				String nicknameStr = editText.getText().toString().trim();
				if (TextUtils.isEmpty(nicknameStr)) {
					ToastUtil.showLongToast(context, "昵称不能为空！");
					return;
				} else if (nicknameStr.length() > 8) {
					ToastUtil.showLongToast(context, "昵称不能超过八个字符！");
					return;
				} else if (StringUtil.isSpecialChar(nicknameStr)) {
					ToastUtil.showLongToast(context, "昵称不能输入特殊符号！");
					return;
				}
				// saveNickname reads nicknameEdit, so it must be set before the call. The
				// trimmed dialog text is what gets saved.
				views.nicknameEdit.setText(nicknameStr);
				// The label is set too, so the change in saveNickname reads the same trimmed text
				// from the label.
				views.nicknameText.setText(nicknameStr);
                saveNickname();
                // Dismissed and the flag cleared only after saveNickname has run, so the dialog
                // closes only on valid input.
                nickDialog.dismiss();
                editingNickname = false;
			}
		};
	}
    
}
