/*
 * Lets the user write a question with a title and body, and either publish it against a resource
 * or update an existing question, depending on the isUpdate extra. QuestionModel and
 * UpdateQuestionModel both report to one shared LoadListener, which tells them apart by comparing
 * the task id with each model's getTaskId(). In update mode the screen sets RESULT_CODE_NOT_UPDATE
 * up front and replaces it with RESULT_CODE_UPDATE and the edited text only after a positive
 * server result. A caller using openResult therefore learns whether anything changed.
 */
package com.quavivex.android.greader.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.quavivex.android.greader.R;
import com.quavivex.android.greader.account.AccountManager;
import com.quavivex.android.greader.lib.utils.StringUtil;
import com.quavivex.android.greader.net.response.OperationResult;
import com.quavivex.android.greader.request.QuestionModel;
import com.quavivex.android.greader.request.UpdateQuestionModel;
import com.quavivex.android.greader.http.task.HttpRequestTask;
import com.quavivex.android.greader.ui.base.BaseActivity;
import com.quavivex.android.greader.utils.ToastUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.util.TypeFaceEnum;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * 提问界面
 */
public class AddQuestionActivity extends BaseActivity {

	/**
	 * These keys equal the literal "title" and "content" that onCreate reads, so open and
	 * openResult fill the update form through them.
	 */
	public static final String QUESTION_TITLE = "title";
	public static final String QUESTION_CONTENT = "content";
	/**
	 * openResult uses this request code. The two result codes tell the caller whether an update
	 * was stored.
	 */
	public static final int REQUEST_CODE_UPDATE = 878;
	public static final int RESULT_CODE_UPDATE = 879;
	public static final int RESULT_CODE_NOT_UPDATE = 880;
	
	@ViewInject(typeface = TypeFaceEnum.HANYIQUANTANG, value = R.id.question_title_tv)
	EditText question_title_tv;
	@ViewInject(typeface = TypeFaceEnum.HANYIQUANTANG, value = R.id.question_content_tv)
	EditText question_content_tv;
	@ViewInject(typeface = TypeFaceEnum.HANYIQUANTANG, value = R.id.limit_text)
	TextView limit_text;
	
	private QuestionModel mModel;
	private UpdateQuestionModel mUpdateQuestionModel;
	private String id;
	private String type;
	private String title;
	private String content;
	private String questionId;
	private boolean isUpdate = false;
	
	/**
	 * Both models are built here, so they already exist when onCreate attaches the shared
	 * callback.
	 */
	public AddQuestionActivity(){
		super();
		mUpdateQuestionModel  = new UpdateQuestionModel();
		mModel = new QuestionModel();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);

		setLeftText("发布提问");
		setRightButtonEnabled(true);
		setRightText("发布");

		mModel.addCallback(callBack);
		mUpdateQuestionModel.addCallback(callBack);
		
		// resourceId and resourceType are used only for a new question, and questionId only for an
		// update. A missing extra reads as null.
		id = getIntent().getStringExtra("resourceId");
		type = getIntent().getStringExtra("resourceType");
		title = getIntent().getStringExtra("title");
		content = getIntent().getStringExtra("content");
		questionId = getIntent().getStringExtra("questionId");
		isUpdate = getIntent().getBooleanExtra("isUpdate", false);
		if(isUpdate){
			// Default result: backing out of the update form reports "not updated" unless a
			// successful update replaces it.
			setResult(AddQuestionActivity.RESULT_CODE_NOT_UPDATE);
			question_title_tv.setText(title);
			question_content_tv.setText(content);
			setRightText("更新");
		}
		question_content_tv.addTextChangedListener(mTextWatcher);
	}
	
	/**
	 * 内容字数监听
	 */
	private TextWatcher mTextWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// Shows the current body length out of 140. For example, 25 characters display as
			// "25/140".
			int leng = s.toString().length();
			limit_text.setText(leng + "/140");
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {

		}
	};

	@Override
	public void onRightBtnClick() {
		// These locals shadow the fields of the same name and hold the text as currently typed.
		// The title is checked first, so an empty title and body report only the title.
		String title = question_title_tv.getText().toString();
		String content = question_content_tv.getText().toString();
		if(StringUtil.isEmpty(title)){
			ToastUtil.showLongToast(_this, "问题标题不能为空");
		}else if(StringUtil.isEmpty(content)){
			ToastUtil.showLongToast(_this, "内容不能为空");
		}else {
			if(isUpdate){
				// An update sends the current user id, the edited text and the questionId from the
				// intent.
				mUpdateQuestionModel.start(AccountManager.getInstance().getCurrentUserId(),
						title,
						content,
						questionId);
			}else{
				saveQuestion(question_title_tv.getText().toString(),
						question_content_tv.getText().toString(), id, type);
			}
			
		}
	}

	/**
	 * A new question is tied to the resource id and type that came in the intent.
	 */
	public void saveQuestion(String title, String content, String id, String type) {
		mModel.start(AccountManager.getInstance().getCurrentUserId(), title,
				content, id, type);
	}

	HttpRequestTask.LoadListener callBack = new HttpRequestTask.LoadListener() {

		// These lifecycle callbacks do nothing and return false.
		@Override
		public boolean onStartFail(String taskId, String errorMsg,
				Object... params) {

			return false;
		}

		@Override
		public boolean onProgress(String taskId, long current, long total,
				boolean cancel, Object... params) {

			return false;
		}

		@Override
		public boolean onPreLoad(String taskId, Object... params) {

			return false;
		}

		@Override
		public boolean onPostLoad(Object result, String taskId,
				boolean success, boolean cancel, Object... params) {
			// A failed load does nothing here. A result of 0 shows the retry toast and keeps the
			// form open, and a positive result finishes. A negative result, for example -1,
			// matches neither branch, so nothing is shown.
			if (success) {
				if(taskId.equals(mModel.getTaskId())) {
					OperationResult data = (OperationResult) result;
					if(data.getResult() == 0){
						ToastUtil.showLongToast(_this, "提问失败，请重新提问！");
					}else if (data.getResult() > 0) {
						ToastUtil.showLongToast(_this, "提问成功，请等待审核！");
						finish();
					}
				}else if(taskId.equals(mUpdateQuestionModel.getTaskId())){
					OperationResult data = (OperationResult) result;
					if(data.getResult() == 0){
						ToastUtil.showLongToast(_this, "更新失败，请重试！");
					}else if (data.getResult() > 0) {
						// The edited text goes back under QUESTION_TITLE and QUESTION_CONTENT, so
						// the caller can show it without fetching it again.
						Intent data1 = new Intent();
						data1.putExtra(QUESTION_TITLE,question_title_tv.getText().toString());
						data1.putExtra(QUESTION_CONTENT, question_content_tv.getText().toString());
				        setResult(RESULT_CODE_UPDATE, data1);
				        ToastUtil.showLongToast(_this, "更新成功");
				        finish();
					}
				}
			} 
			return false;
		}

		@Override
		public boolean onFail(Exception e, String taskId, Object... params) {
			// The same message is shown whichever of the two models failed.
			ToastUtil.showLongToast(_this, "提问失败，请重新提问！");
			return false;
		}
	};

	@Override
	protected View newContentView(Bundle savedInstanceState) {
		View contentView = LayoutInflater.from(this).inflate(
				R.layout.add_question_layout, null);
		return contentView;
	}
	
	/**
	 * Starts the screen without expecting a result, so RESULT_CODE_UPDATE reaches no one.
	 */
	public static void open(Context context, String title, String content ,String questionId, String resourceId, String type ,boolean isUpdate) {
        Intent intent = new Intent(context, AddQuestionActivity.class);
        intent.putExtra(QUESTION_TITLE, title);
        intent.putExtra(QUESTION_CONTENT, content);
        intent.putExtra("questionId", questionId);
        intent.putExtra("resourceId",resourceId);
        intent.putExtra("resourceType", type);
        intent.putExtra("isUpdate", isUpdate);
        
        context.startActivity(intent);
    }
	
	/**
	 * Same extras as open, but started with REQUEST_CODE_UPDATE so the caller's onActivityResult
	 * receives the update outcome.
	 */
	public static void openResult(Activity activity, String title, String content ,String questionId, String resourceId, String type ,boolean isUpdate) {
        Intent intent = new Intent(activity, AddQuestionActivity.class);
        intent.putExtra(QUESTION_TITLE, title);
        intent.putExtra(QUESTION_CONTENT, content);
        intent.putExtra("questionId", questionId);
        intent.putExtra("resourceId",resourceId);
        intent.putExtra("resourceType", type);
        intent.putExtra("isUpdate", isUpdate);
        
        activity.startActivityForResult(intent, REQUEST_CODE_UPDATE);
    }
}
