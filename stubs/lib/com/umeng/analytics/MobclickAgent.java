// Stand-in for the Umeng analytics agent (com.umeng.analytics.MobclickAgent): records nothing.
package com.umeng.analytics;

public class MobclickAgent {

	public static void onPageStart(String page) {
		c.a(page);
	}

	public static void onPageEnd(String page) {
		c.b(page);
	}
}
