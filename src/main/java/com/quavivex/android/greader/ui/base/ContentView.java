package com.quavivex.android.greader.ui.base;

/**
 * Host for the shared load, retry and network-setting views. BaseFragment forwards its calls here
 * only when its activity implements this.
 */
public interface ContentView extends LoadableView
{
	/**
	 * 显示网络设置视图
	 */
	void showNetSettingView();

	/**
	 * 显示网络设置对话框
	 */
	void showNetSettingDialog();
	
	/**
	 * 隐藏网络设置视图
	 */
	void hideNetSettingView();

	/**
	 * 显示重试视图
	 * @param retry 重试回调
	 */
	void showRetryView(Runnable retry);

	/**
	 * 隐藏重试视图
	 */
	void hideRetryView();

	/**
	 * 注册网络变化监听器
	 * @param networkChange 网络变化监听器
	 */
	void registerNetworkChange(NetworkChangeListener networkChange);

	/**
	 * Receives whether the network is usable after a change.
	 */
	interface NetworkChangeListener
	{
		/**
		 * 通知网络状况发生改变
		 * @param available 网络是否可用
		 */
		void onNetworkStateChanged(boolean available);
	}

}
