/*
 * Holds one request's HTTP method, path, parameters and base address. baseUrl defaults to
 * serverUrl(), which reads the system property "greader.server" when the object is built and falls
 * back to a built-in address. operatorHost reads "greader.operator" the same way.
 */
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
	public String baseUrl = serverUrl();

	/**
	 * 服务器地址：系统属性 greader.server，未设置时为默认地址
	 */
	public static String serverUrl() {
		return System.getProperty("greader.server", "http://api.example/reader");
	}

	/**
	 * 运营商（沃阅读）地址，写入 NetConfiguration.HOST_PORT：系统属性 greader.operator，未设置时为默认地址
	 */
	public static String operatorHost() {
		return System.getProperty("greader.operator", "http://iread.wo.com.cn");
	}
}
