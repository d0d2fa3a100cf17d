package com.quavivex.android.greader.net.response;

/**
 * 同一标签下的资源（调用方未读取其字段）
 */
public class SameTagResourceInfo extends BaseResponse {
}
