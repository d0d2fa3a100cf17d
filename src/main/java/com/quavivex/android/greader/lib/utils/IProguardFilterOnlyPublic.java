package com.quavivex.android.greader.lib.utils;

/**
 * 标记接口：实现类的公有成员混淆时保留
 */
public interface IProguardFilterOnlyPublic {
}
