/*
 * Forwards the loading, retry and network-setting views to the host activity when that activity
 * implements ContentView, and does nothing otherwise. Each show method first checks an overridable
 * hook, which returns false here. Each hide method first calls an empty on-hide hook, so
 * subclasses can block or extend these calls. A connectivity receiver registered in onCreate and
 * unregistered in onDestroy reports network changes to onNetworkAvailable.
 */
package com.quavivex.android.greader.ui.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.quavivex.android.greader.lib.utils.ApnUtil;

public class BaseFragment extends Fragment
{

	protected BaseActivity activity;
	protected Context context;

	public BaseFragment()
	{
		super();
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		context = getActivity();
		// The host must be a BaseActivity, or this cast throws ClassCastException.
		activity = (BaseActivity)getActivity();
		getActivity().registerReceiver(netChangeReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
	}

	@Override
	public void setMenuVisibility(boolean menuVisible) {
		super.setMenuVisibility(menuVisible);
		if (getView() != null)
		{
			// Ties the fragment view's visibility to its menu visibility, so a fragment hidden
			// this way is also taken out of layout.
			getView().setVisibility(menuVisible ? View.VISIBLE : View.GONE);
		}
	}

	@Override
	public void onDestroy()
	{
		// Unregisters before super.onDestroy, pairing with the registration in onCreate;
		// unregistering a receiver that was never registered throws IllegalArgumentException.
		getActivity().unregisterReceiver(netChangeReceiver);
		super.onDestroy();
	}

	/** 显示缓冲对话框 */
	protected void showLoading()
	{
		if (!isLoadBlocked())
		{
			if (getActivity() instanceof ContentView)
			{
				((ContentView) getActivity()).showLoadView();
			}
		}
	}

	/** 显示缓冲对话框 */
	protected void showLoading(boolean showMask)
	{
		if (!isLoadBlocked())
		{
			if (getActivity() instanceof ContentView)
			{
				((ContentView) getActivity()).showLoadView(showMask);
			}
		}
	}

	/**
	 * 阻止缓冲对话框显示
	 * @return true - 阻止，false - 正常显示
	 */
	protected boolean isLoadBlocked(){
		return false;
	}

	/** 隐藏缓冲对话框 */
	protected void hideLoading()
	{
		onHideLoading();
		if (getActivity() instanceof ContentView)
		{
			((ContentView) getActivity()).hideLoadView();
		}
	}

	protected void onHideLoading()
	{

	}

	/** 显示加载失败后的重试提示 */
	protected void showRetry(Runnable callback)
	{
		// If a subclass returns true, it takes over the retry and the activity's retry view is not
		// shown.
		if (isRetryHandled(callback))
		{
			return;
		}
		if (getActivity() instanceof ContentView)
		{
			((ContentView) getActivity()).showRetryView(callback);
		}
	}

	/**
	 * 屏蔽重试提示显示
	 * @param callback 传入的回调函数
	 * @return true - 屏蔽显示 false - 正常显示
	 */
	protected boolean isRetryHandled(Runnable callback){
		return false;
	}

	/** 隐藏加载失败后的重试提示 */
	protected void hideRetry()
	{
		onHideRetry();
		if (getActivity() instanceof ContentView)
		{
			((ContentView) getActivity()).hideRetryView();
		}
	}

	protected void onHideRetry()
	{
	}

	/** 显示网络设置提示 */
	protected void showNetSetting()
	{
		if (isNetSettingBlocked())
		{
			return;
		}
		if (getActivity() instanceof ContentView)
		{
			((ContentView) getActivity()).showNetSettingView();
		}
	}

	/**
	 * 屏蔽网络设置提示
	 * @return true - 屏蔽显示 false - 正常显示
	 */
	protected boolean isNetSettingBlocked(){
		return false;
	}

	/** 隐藏网络设置提示 */
	protected void hideNetSetting()
	{
		onHideNetSetting();
		if (getActivity() instanceof ContentView)
		{
			((ContentView) getActivity()).hideNetSettingView();
		}
	}

	protected void onHideNetSetting()
	{
		// 可被子类重写，在隐藏网络设置视图处做一些其他事情
	}

	private BroadcastReceiver netChangeReceiver = new BroadcastReceiver()
	{

		@Override
		public void onReceive(Context context, Intent intent)
		{
			// Fires on every connectivity broadcast and passes the current availability, so a
			// subclass may receive the same value several times in a row.
			onNetworkAvailable(ApnUtil.isNetAvailable(getActivity()));
		}

	};

	/**
	 * 网络情况改变，由子类作出相应改变
	 * @param available true - 正常，false - 不可用
	 */
	protected void onNetworkAvailable(boolean available)
	{

	}

	public void onLoadStateChanged(boolean isSelected)
	{

	}

}
