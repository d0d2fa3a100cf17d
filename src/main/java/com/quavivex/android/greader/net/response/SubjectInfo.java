package com.quavivex.android.greader.net.response;

/**
 * 专题模块中的一项（调用方未读取其字段）
 */
public class SubjectInfo extends BaseResponse {
}
