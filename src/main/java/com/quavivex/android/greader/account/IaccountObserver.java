package com.quavivex.android.greader.account;

import com.quavivex.android.greader.lib.utils.IProguardFilterOnlyPublic;
import com.quavivex.android.greader.storage.dbase.UserInfo;

/**
 * 用户产品的观察者
 */
public interface IaccountObserver extends IProguardFilterOnlyPublic{

    /** 通知用户登陆完成 */
    public void onLoginComplete(final boolean success, String msg, final String userId);
    /** 通知用户信息已取到 */
    public void onGetUserInfo(final UserInfo userInfo, final String msg);
    /** 通知用户注销登陆 */
    public void onLogout(UserInfo userInfo);
    /** 通知用户账号更改 */
    public void onAccountChanged();
}
