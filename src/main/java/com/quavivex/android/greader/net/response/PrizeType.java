package com.quavivex.android.greader.net.response;

/**
 * 奖品类型（PrizeInfo 列表的元素）；调用方未读取其字段
 */
public class PrizeType extends BaseResponse {
}
