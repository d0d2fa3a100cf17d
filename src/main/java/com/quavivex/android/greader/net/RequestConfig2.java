package com.quavivex.android.greader.net;

import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

/**
 * target : 网络请求参数配置
 */
public class RequestConfig2 {
	public HttpRequest.HttpMethod method;
	/**
	 * 服务器接口后半部分
	 */
	public String url;
	/**
	 * 服务器在请求的一些参数
	 */
	public RequestParams params;
	/**
	 * 服务器接口前半部分
	 */
	public String baseUrl = "http://api.example/reader";
}
