/*
 * Requests questions for one tag id through a TagQuestionRequest, with the fragment itself as the
 * load listener. The tag id travels in the argument bundle, so a fragment re-created through the
 * empty constructor gets it back in onCreateView. onActivityCreated starts a request for the first
 * 10 items and tells the host TagViewActivity to show its loading view, and onFail hides that view
 * again.
 */
package com.quavivex.android.greader.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.quavivex.android.greader.R;
import com.quavivex.android.greader.adapter.TagViewOneListAdapter;
import com.quavivex.android.greader.request.TagQuestionRequest;
import com.quavivex.android.greader.http.task.HttpRequestTask.LoadListener;
import com.quavivex.android.greader.ui.TagViewActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

public class TagTypeOneFragment extends Fragment implements LoadListener {
	
	@ViewInject(R.id.tagview_lv)
	private ListView listView;
	private Context context;
	private TagViewOneListAdapter adapter;
	private TagQuestionRequest tagQuestionRequest;
	private String tagName;
	private int tagId;
	private TagViewActivity activity;
	
	/** The system re-creates the fragment through this constructor; the tag comes from its arguments. */
	public TagTypeOneFragment(){
	}

	/**
	 * Stores the id in the arguments as well as in the field, since only the bundle survives
	 * re-creation by the system.
	 */
	public TagTypeOneFragment(int tagId){
		this.tagId = tagId;
		Bundle args = new Bundle();
		args.putInt("tagId", tagId);
		setArguments(args);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Read from the arguments so that both constructors end up with the same id.
		tagId = getArguments().getInt("tagId");
		View root = inflater.inflate(R.layout.tagview_fragment_layout, container, false);
		ViewUtils.inject(this, root);
		return root;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		context = this.getActivity();
		loadData();
	}
	
	private void loadData() {
		adapter = new TagViewOneListAdapter(getActivity());
		tagQuestionRequest = new TagQuestionRequest();
		// Added before start so that results reach onPostLoad and onFail.
		tagQuestionRequest.addCallback(this);
		// First page: offset 0, 10 items, for the stored tag id.
		tagQuestionRequest.start(tagName, tagId, 0, 10);
		// The host must be a TagViewActivity; any other activity makes this cast throw a
		// ClassCastException.
		activity = (TagViewActivity) getActivity();
		activity.showLoadView();
	}

	@Override
	public boolean onStartFail(String abortTaskId, String messageTaskId,
			Object... args) {
		return false;
	}

	@Override
	public boolean onPreLoad(String taskId, Object... args) {
		return false;
	}

	@Override
	public boolean onFail(Exception exception, String taskId, Object... args) {
		// Hides the loading view shown in loadData, which also sets the activity field used here.
		activity.hideLoadView();
		return false;
	}

	@Override
	public boolean onPostLoad(Object data, String taskId, boolean isSuccess,
			boolean isFileData, Object... args) {
		if(!isSuccess || !tagQuestionRequest.getTaskId().equals(taskId)){
			
		}
		return false;
	}

	@Override
	public boolean onProgress(String taskId, long amount, long total,
			boolean isHttpData, Object... args) {
		return false;
	}
}
