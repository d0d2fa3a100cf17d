// Stand-in for the Umeng share platforms (com.umeng.socialize.bean.SHARE_MEDIA); rows store the ordinal, keep the order.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA implements h {
	SINA, TENCENT, QQ, QZONE, WEIXIN, WEIXIN_CIRCLE
}
