/*
 * Shows one question with its author, linked article and a paged list of replies, and lets the
 * user collect or uncollect, share, reply to and, if they wrote it, edit the question. open passes
 * the author and question ids as extras, and onCreate reads them, wires the views and registers
 * one shared loadBack on four requests before loading. loadBack tells results apart by comparing
 * each request key with a request's task id, so every branch depends on those ids being distinct.
 * The loaded questionInfo is shared by the click handlers, which do nothing until it arrives, and
 * isLoading and isNextPage keep reply paging to one request at a time.
 */
package com.quavivex.android.greader.ui;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavivex.android.greader.R;
import com.quavivex.android.greader.account.AccountManager;
import com.quavivex.android.greader.adapter.QuestionReplyListAdapter;
import com.quavivex.android.greader.lib.utils.StringUtil;
import com.quavivex.android.greader.manager.BookImageLoader;
import com.quavivex.android.greader.manager.LabelManager;
import com.quavivex.android.greader.manager.share.UmengManager;
import com.quavivex.android.greader.net.response.OperationResult;
import com.quavivex.android.greader.net.response.QuestionResponse;
import com.quavivex.android.greader.request.BookFeedbackRequest;
import com.quavivex.android.greader.request.QuestionReplyModel;
import com.quavivex.android.greader.request.ThreeStringRequestB;
import com.quavivex.android.greader.request.TwoStringAltRequest;
import com.quavivex.android.greader.request.TwoStringPagedRequest;
import com.quavivex.android.greader.http.task.HttpRequestTask.LoadListener;
import com.quavivex.android.greader.ui.base.BaseActivity;
import com.quavivex.android.greader.ui.reader.ProseReaderActivity;
import com.quavivex.android.greader.ui.reader.widgets.PullToRefreshListView;
import com.quavivex.android.greader.utils.ToastUtil;
import com.quavivex.android.greader.widgets.CircleImageView;
import com.quavivex.android.greader.widgets.ScrollerLayout;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.util.TypeFaceEnum;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;

public class QuestionDetailActivity extends BaseActivity implements PullToRefreshListView.RefreshListener {
	@ViewInject(R.id.question_comment_lv)
	private PullToRefreshListView listView;

	private QuestionReplyListAdapter mAdapter;

	/**
	 * These request objects live for the whole activity and are reused for every call; their
	 * getTaskId values are what loadBack matches against.
	 */
	private QuestionReplyModel mQuestionReplyModel = new QuestionReplyModel();// 发表问题评论
	private TwoStringAltRequest mGetQuestionByIdModel = new TwoStringAltRequest();// 根据问题id获取问题详细信息
	private TwoStringPagedRequest mGetReplyModel = new TwoStringPagedRequest();// 获取评论列表
	private BookFeedbackRequest mCollectOrCancelQuestionModel = new BookFeedbackRequest();// 收藏或取消收藏问题
	private ThreeStringRequestB mAddQuestionReadNumModel = new ThreeStringRequestB();// 添加阅读数

	// view init
	@ViewInject(R.id.question_head_image)
	private CircleImageView question_head_image;
	@ViewInject(typeface = TypeFaceEnum.HANYIQUANTANG, value = R.id.question_content_tv)
	private TextView question_content_tv;
	@ViewInject(typeface = TypeFaceEnum.HANYIQUANTANG, value = R.id.question_title_tv)
	private TextView question_title_tv;
	@ViewInject(typeface = TypeFaceEnum.HANYIQUANTANG, value = R.id.question_time_tv)
	private TextView question_time_tv;
	@ViewInject(typeface = TypeFaceEnum.HANYIQUANTANG, value = R.id.user_name_tv)
	private TextView user_name_tv;
	@ViewInject(typeface = TypeFaceEnum.HANYIQUANTANG, value = R.id.comment_form_content_title_tv)
	private TextView comment_form_content_title_tv;
	@ViewInject(typeface = TypeFaceEnum.HANYIQUANTANG, value = R.id.comment_form_content_click_count_tv)
	private TextView comment_form_content_click_count_tv;
	@ViewInject(R.id.comment_content_cover_iv)
	private ImageView comment_content_cover_iv;
	@ViewInject(typeface = TypeFaceEnum.HANYIQUANTANG, value = R.id.comment_content_et)
	private EditText comment_content_et;
	@ViewInject(R.id.comment_form_type_rl)
	private RelativeLayout comment_form_type_rl;
	@ViewInject(R.id.collect_question_click)
	private ImageView collect_question_click;
	@ViewInject(R.id.edit_btn)
	private ImageView edit_btn;
	@ViewInject(typeface = TypeFaceEnum.HANYIQUANTANG, value = R.id.input_btn)
	private Button input_btn;

	@ViewInject(R.id.mine_iv_level)
	private ImageView mine_iv_level;
	@ViewInject(typeface = TypeFaceEnum.HANYIQUANTANG, value = R.id.comment_form_type_tv)
	private TextView comment_form_type_tv;

	// bitmapConfig
	private BitmapDisplayConfig bitmapConfig_head;
	private BitmapDisplayConfig bitmapConfig_book;

	private String mQuestionId;// 问题id
	/**
	 * Used as the share type by both shareOnClick and inputOnClick.
	 */
	public static String SHARE_TYPE = "question";

	/**
	 * Null until the detail request succeeds; collect, share, edit and reply all check it first.
	 */
	private QuestionResponse questionInfo; // 返回的data

	/**
	 * The author id from the "userId" extra, compared with the current user to decide whether the
	 * edit button shows.
	 */
	private String QuestionUserId;

	/**
	 * True while a reply page request is in flight, so onLoadNext cannot start a second one.
	 */
	private boolean isLoading = false;

	/**
	 * Marks that the reply request in flight is a next page, which is the only case that shows the
	 * "no more" toast.
	 */
	private boolean isNextPage = false;

	/**
	 * Both extras are read back by key in onCreate; onCreate calls equals on the "userId" value,
	 * so callers must supply it.
	 */
	public static void open(Context context, String otherId, String questionId) {
		Intent intent = new Intent(context, QuestionDetailActivity.class);
		intent.putExtra("userId", otherId);
		intent.putExtra("questionId", questionId);
		context.startActivity(intent);
	}

	@Override
	protected View newContentView(Bundle savedInstanceState) {
		return LayoutInflater.from(this).inflate(R.layout.question_detail_layout, null);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		ViewUtils.inject(this);

		setLeftText("提问");
		Resources resource = this.getResources();
		bitmapConfig_head = new BitmapDisplayConfig();
		bitmapConfig_head.setLoadingDrawable(resource.getDrawable(R.drawable.bg_head_portrait_default));
		bitmapConfig_head.setLoadFailedDrawable(resource.getDrawable(R.drawable.bg_head_portrait_default));
		bitmapConfig_book = new BitmapDisplayConfig();

		// 初始化数据
		mQuestionId = getIntent().getStringExtra("questionId");
		QuestionUserId = getIntent().getStringExtra("userId");

		// The edit button is shown only when the author id equals the signed-in user's id.
		if (QuestionUserId.equals(currentUserId())) {
			edit_btn.setVisibility(View.VISIBLE);
		}
		edit_btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Passes the id as a string and the trailing true flag; edited text comes back to
				// onActivityResult.
				if (questionInfo != null) {
					AddQuestionActivity.openResult(_this, questionInfo.getTitle(), questionInfo.getContent(), questionInfo.getId() + "", null, null, true);
				}
			}
		});
		// 初始化网络请求
		mGetQuestionByIdModel.addCallback(loadBack);

		mGetReplyModel.addCallback(loadBack);

		mQuestionReplyModel.addCallback(loadBack);

		mCollectOrCancelQuestionModel.addCallback(loadBack);

		mAdapter = new QuestionReplyListAdapter(_this);
		listView.setAdapter(mAdapter);
		listView.setHeaderFooterEnabled(false, true);

		listView.setOnRefreshListener(this);

		// loadBack is not registered on this request, so none of its branches handle the
		// read-count result.
		mAddQuestionReadNumModel.start(AccountManager.getInstance().getCurrentUserId(), mQuestionId, "readCount");

		loadData(mQuestionId);

		// Focus and click do the same scroll so the list and input are both at the top; the click
		// handler covers taps on a field that already has focus, since a focus listener fires only
		// when focus changes.
		final ScrollerLayout scrollerLayout = (ScrollerLayout) findViewById(R.id.scroller_ly);
		comment_content_et.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					scrollerLayout.scrollToTop();
					listView.setSelection(0);
				}
			}
		});

		comment_content_et.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				scrollerLayout.scrollToTop();
				listView.setSelection(0);
			}
		});
	}

	/**
	 * 初始化数据
	 */
	private void loadData(String id) {
		// A null id starts nothing, leaving isLoading false.
		if (id != null) {
			mGetQuestionByIdModel.start(currentUserId(), id);
			// Marks the first reply page as loading so onLoadNext waits until it finishes;
			// isNextPage stays false, so an empty first page is silent.
			isLoading = true;
			loadReplayData(0, 10);
		}
	}

	/**
	 * 加载回复列表内容
	 * 
	 * @param offset
	 * @param limit
	 */
	public void loadReplayData(int offset, int limit) {
		// offset counts replies already loaded and limit is the page size, which is 10 at both
		// call sites.
		mGetReplyModel.start(currentUserId(), mQuestionId, offset, limit);
	}

	@Override
	public PullToRefreshListView.RefreshHolder loadheadRefreshLayout() {
		return null;
	}

	@Override
	public PullToRefreshListView.RefreshHolder loadFooterRefreshLayout() {
		return null;
	}

	/**
	 * Left empty: the list only pages forward through onLoadNext and never reloads from the top.
	 */
	@Override
	public void onRefresh() {

	}

	@Override
	public void onLoadNext() {
		if (!isLoading) {
			// The next page starts at the number of replies already shown. For example, 20 loaded
			// replies request offset 20, limit 10.
			// Set before the page request starts, as a start failure reaches onStartFail at once;
			// cleared by onStartFail, onPostLoad or onFail for the page request only, even though
			// every request shares loadBack.
			isLoading = true;
			isNextPage = true;
			// The adapter count is read before the request starts, so replies added later do not
			// change this offset.
			loadReplayData(mAdapter.getCount(), 10);
		}

	}

	public String currentUserId() {
		return AccountManager.getInstance().getCurrentUserId();
	}

	/**
	 * 回调
	 */

	LoadListener loadBack = new LoadListener() {

		@Override
		public boolean onStartFail(String requestKey, String requsestWay, Object... args) {
			// Only a reply request failing to start resets the paging flags; other requests leave
			// them alone.
			if (requestKey.equals(mGetReplyModel.getTaskId())) {
				isLoading = false;
				isNextPage = false;
			}
			return false;
		}

		@Override
		public boolean onPreLoad(String requestKey, Object... args) {
			return false;
		}

		@Override
		public boolean onProgress(String requestKey, long progress, long max, boolean isUpload, Object... args) {
			return false;
		}

		@Override
		public boolean onPostLoad(Object o, String requestKey, boolean success, boolean isCache, Object... args) {
			// Runs for every request key, not only the reply list, so any finished request stops
			// the footer indicator. The paging flags are cleared below for the reply list only.
			listView.refreshComplete();
			if (success && o != null) {
				if (requestKey.equals(mGetQuestionByIdModel.getTaskId())) {
					// Stored before initView runs, because initView reads questionInfo for the
					// collect state.
					questionInfo = (QuestionResponse) o;
					initView((QuestionResponse) o);
				} else if (requestKey.equals(mGetReplyModel.getTaskId())) {
					// The reply response is cast to a raw list and handed straight to the adapter,
					// which appends it to the rows already shown.
					ArrayList qs = (ArrayList) o;

					if (qs != null && qs.size() > 0) {
						mAdapter.addReplies(qs);
						mAdapter.notifyDataSetChanged();
					} else {
						// The "no more" toast shows only for a next-page load. An empty first page
						// from loadData leaves isNextPage false and shows nothing.
						if (isNextPage) {
							ToastUtil.showLongToast(_this, "没有更多了");
						}
					}
				} else if (requestKey.equals(mCollectOrCancelQuestionModel.getTaskId())) {

					OperationResult result = (OperationResult) o;
					// The state flips only when the server reports a positive result, and the
					// direction follows the status held before the click. For example, status 0
					// with 4 collects becomes status 1 with 5 collects.
					if (result.getResult() > 0) {
						if (questionInfo.getCollectStatus() == 0) {
							collect_question_click.setSelected(true);
							questionInfo.setCollectStatus(1);
							questionInfo.setCollectNum(questionInfo.getCollectNum() + 1);
							ToastUtil.showLongToast(_this, "收藏成功");
						} else {
							collect_question_click.setSelected(false);
							questionInfo.setCollectStatus(0);
							questionInfo.setCollectNum(questionInfo.getCollectNum() - 1);
							ToastUtil.showLongToast(_this, "取消收藏");
						}
					}

				} else if (requestKey.equals(mQuestionReplyModel.getTaskId())) {
					OperationResult result = (OperationResult) o;
					if (result != null) {
						// A result of 0 means failure and a positive one success; a negative
						// result shows nothing and keeps the typed text.
						if (result.getResult() == 0) {
							ToastUtil.showLongToast(_this, "评论失败，请重试");
						} else if (result.getResult() > 0) {
							ToastUtil.showLongToast(_this, "评论成功,请等待审核！");
							comment_content_et.setText("");
						}
					}
				}
			}
			// Placed after the success check so the flags clear even when the reply request fails
			// or returns null.
			if (requestKey.equals(mGetReplyModel.getTaskId())) {
				isLoading = false;
				isNextPage = false;
			}
			return false;
		}

		@Override
		public boolean onFail(Exception e, String requestKey, Object... args) {
			// Any failed request ends the footer indicator, matching onPostLoad.
			listView.refreshComplete();
			if (requestKey.equals(mGetReplyModel.getTaskId())) {
				isLoading = false;
				isNextPage = false;
			}
			return false;
		}

	};

	/***
	 * 收藏按钮
	 */
	@OnClick(R.id.collect_question_click)
	private void collectOnClick(View v) {
		if (questionInfo != null) {
			if (questionInfo.getCollectStatus() == 0) {
				// "add" or "sub" is picked from the current status; the icon and count change only
				// later in onPostLoad.
				mCollectOrCancelQuestionModel.start(currentUserId(), questionInfo.getId(), "add");
			} else {
				mCollectOrCancelQuestionModel.start(currentUserId(), questionInfo.getId(), "sub");
			}
		}
	}

	/**
	 * 分享按钮
	 */
	@OnClick(R.id.share_question_click)
	private void shareOnClick(View v) {
		if (questionInfo != null) {
			UmengManager.builderShare().setTitle(questionInfo.getTitle()).setContent(questionInfo.getContent()).setResourceId(String.valueOf(String.valueOf(questionInfo.getId()))).setShareType(SHARE_TYPE)
					.share(this);
		}
	}

	/**
	 * 提交评论
	 */
	@OnClick(R.id.input_btn)
	private void inputOnClick(View v) {
		// StringUtil.isEmpty decides whether the text can be sent; with no loaded question a
		// non-empty comment is silently ignored.
		String content = comment_content_et.getText().toString();
		if (StringUtil.isEmpty(content)) {
			ToastUtil.showLongToast(_this, "评论不能为空");
		} else if (questionInfo != null) {
			// The author id is turned into a string by concatenating with "".
			mQuestionReplyModel.start(AccountManager.getInstance().getCurrentUserId(), mQuestionId, content, null, questionInfo.getUserId() + "");
			// The share sheet opens straight after the reply request starts, without waiting for
			// its result.
			UmengManager.builderShare().setTitle(questionInfo.getTitle()).setContent(content).setResourceId(mQuestionId).setShareType(SHARE_TYPE).share(_this);
		}
	}

	// init view
	public void initView(final QuestionResponse info) {
		// Reads questionInfo rather than info, so questionInfo must be set before this call, as
		// onPostLoad does.
		if (questionInfo.getCollectStatus() == 0) {
			collect_question_click.setSelected(false);
			getBottomActionBar().setCollectSelected(false, false);
		} else {
			collect_question_click.setSelected(true);
			getBottomActionBar().setCollectSelected(true, false);
		}

		question_content_tv.setText(info.getContent());
		question_title_tv.setText(info.getTitle());
		// Shows only the first 16 characters of the creation time, so that string must be at least
		// 16 characters long.
		question_time_tv.setText(info.getCreateTime().substring(0, 16));
		user_name_tv.setText(info.getUserName());
		// The article row is shown only when the question has an article title; its click listener
		// is set either way.
		if (info.getArticleTitle() != null) {
			comment_form_type_rl.setVisibility(View.VISIBLE);

			comment_form_content_title_tv.setText(info.getArticleTitle());
			// The text is built left to right, so two numeric counts are added before "阅读" is
			// appended; for example 3 and 5 give "8阅读".
			comment_form_content_click_count_tv.setText(info.getArticleManualReaderCount() + info.getArticleReaderCount() + "阅读");
			BookImageLoader.getInstance().displayImageWithConfig(comment_content_cover_iv, info.getArticlePic(), bitmapConfig_book);
		} else {
			comment_form_type_rl.setVisibility(View.GONE);
		}
		comment_form_type_rl.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				ProseReaderActivity.open(_this, String.valueOf(info.getResourceId()));

			}
		});

		BookImageLoader.getInstance().displayImageWithConfig(question_head_image, info.getUserHeadPic(), bitmapConfig_head);
		// 等级
		LabelManager.getInstance().getLabelResourceAsync(info.getTotalScore(), new LabelManager.OnLabelResultListener() {
			@Override
			public void onResult(int levelResId) {
				// A non-positive id leaves the level icon as it is.
				if (levelResId > 0) {
					mine_iv_level.setImageResource(levelResId);
				}
			}
		});
		question_head_image.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				OtherPersonActivity.open(_this, info.getUserId());
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only this request and result code pair is handled; any other result is ignored here.
		if (requestCode == 878 && resultCode == 879) {
			if (data != null) {
				String title = data.getStringExtra("title");
				String content = data.getStringExtra("content");
				// The cached question is updated so later shares and edits use the new text, while
				// the views are updated even if no question was loaded.
				if (questionInfo != null) {
					questionInfo.setTitle(title);
					questionInfo.setContent(content);
				}
				question_title_tv.setText(title);
				question_content_tv.setText(content);

			}
		}
	}

}
