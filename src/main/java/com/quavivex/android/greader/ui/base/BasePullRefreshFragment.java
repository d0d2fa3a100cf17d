/*
 * Wraps a subclass content view in a PullRefreshLayout and drives its header: the note text, the
 * icon rotation, the progress view and the last-update time. The layout reports pull distance
 * through onPullOut, onPullIn and onSnapToTop, and each of these changes the header only while
 * refreshing is false. finishRefresh clears refreshing, hides the header and resets it for the
 * next pull. The header views are looked up in onActivityCreated, so they are null before then.
 */
package com.quavivex.android.greader.ui.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.quavivex.android.greader.R;
import com.quavivex.android.greader.lib.utils.DateUtil;
import com.quavivex.android.greader.widgets.PullRefreshLayout;

/**
 * 下拉刷新框架
 */
public abstract class BasePullRefreshFragment extends BaseFragment implements PullRefreshLayout.OnActionPullListener, PullRefreshLayout.OnPullStateChangeListener
{
	private ViewGroup contentView;
	public PullRefreshLayout refreshLayout;
	/**
	 * In this class, only finishRefresh writes this field; while it is true, the pull callbacks
	 * leave the header alone.
	 */
	protected boolean refreshing = false;
	private View progressView;
	private View iconView;
	private TextView noteView;
	private TextView refreshTimeView;
	private Animation rotateUpAnim;
	private Animation rotateDownAnim;

	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState)
	{
		refreshLayout = (PullRefreshLayout) inflater.inflate(
				R.layout.pullrefresh_layout, container, false);

		// The content view is built once and kept when the fragment's view is recreated, while a
		// new refresh layout is inflated each time.
		if (contentView == null)
		{
			contentView = (ViewGroup) createContentView(inflater, container);
			if (contentView != null)
			{
				refreshLayout.addView(contentView);
			}
		}
		else
		{
			if (contentView.getParent() != null)
			{
				((ViewGroup) contentView.getParent()).removeView(contentView);
			}
			refreshLayout.addView(contentView);
		}
		return refreshLayout;

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		// Runs before super and after onCreateView, when the fragment's views are already part of
		// the activity and can be found by id.
		initViews();
		super.onActivityCreated(savedInstanceState);
	}

	protected void initViews()
	{
		rotateUpAnim = AnimationUtils.loadAnimation(getActivity(),
				R.anim.rotate_up);
		rotateDownAnim = AnimationUtils.loadAnimation(getActivity(),
				R.anim.rotate_down);

		refreshLayout.setOnActionPullListener(this);
		refreshLayout.setOnPullStateChangeListener(this);
		// These lookups go through the activity, so the first view with each id anywhere in the
		// activity's hierarchy is used.
		progressView = getActivity().findViewById(android.R.id.progress);
		iconView = getActivity().findViewById(android.R.id.icon);
		noteView = (TextView) getActivity().findViewById(R.id.pull_note);
		refreshTimeView = (TextView) getActivity().findViewById(
				R.id.refresh_time);
		refreshTimeView.setText(R.string.note_not_update);
		noteView.setText(R.string.note_pull_down);
	}

	@Override
	public void onPullOut()
	{
		// 当下拉距离大于或等于标题栏高度时调用
		if (!refreshing)
		{
			noteView.setText(R.string.note_pull_refresh);
			iconView.clearAnimation();
			iconView.startAnimation(rotateUpAnim);
		}
	}

	@Override
	public void onPullIn()
	{
		// 当下拉距离小于标题栏高度时调用
		if (!refreshing)
		{
			noteView.setText(R.string.note_pull_down);
			iconView.clearAnimation();
			iconView.startAnimation(rotateDownAnim);
		}
	}

	@Override
	public void onSnapToTop()
	{
		if (!refreshing)
		{
			refreshLayout.setEnableStopInActionView(true);

			// 使图标隐藏，取而代之占位的是进度条
			iconView.clearAnimation();
			iconView.setVisibility(View.GONE);
			progressView.setVisibility(View.VISIBLE);

			// 将提示文字修改为正在刷新
			noteView.setText(R.string.note_pull_loading);

			// 更新刷新时间
			refreshTimeView.setText(getActivity().getString(R.string.note_update_at, DateUtil.getCurrentTimeByMDHM()));
		}
	}

	@Override
	public void onShow()
	{
		// 当标题栏再次显示的时候调用

	}

	@Override
	public void onHide()
	{
		// 当标题栏隐藏的时候调用

	}

	@Override
	public boolean isPullEnabled()
	{
		// 判断标题栏是否能被下拉
		return true;
	}

	protected void finishRefresh()
	{
		if (refreshing)
		{
			refreshing = false;

			refreshLayout.setEnableStopInActionView(true);

			refreshLayout.hideActionView();
			// 还原刷新状态提示，以便拉至最高点时下一次刷新时，显示正常
			iconView.setVisibility(View.VISIBLE);
			progressView.setVisibility(View.GONE);
			// If the user is still pulled past the header height, the note goes straight to the
			// release-to-refresh text and the icon rotates up again.
			if (refreshLayout.isPulledOut())
			{
				noteView.setText(R.string.note_pull_refresh);
				iconView.clearAnimation();
				iconView.startAnimation(rotateUpAnim);
			}
			else
			{
				noteView.setText(R.string.note_pull_down);
			}
		}
	}

	protected abstract View createContentView(LayoutInflater inflater,ViewGroup container);
}
