/*
 * Holds one process-wide set of request credentials: timestamp, client id, secret, version and an
 * MD5 sign over their concatenation. The sign is computed at construction and changes only in
 * refreshSign. After refreshTimestamp or any setter, refreshSign must be called for the sign to
 * match the fields.
 */
package com.quavivex.android.greader.utils;

import com.talletia.woreader.net.DateUtil2;

import java.util.Date;

/***
 * 接口安全调用工具类
 */
public class RequestSigner {
	private static RequestSigner instance = null;//单例
	private String timestamp = null;//时间戳
	private String sign = null;//签名
	private String clientId = null;//应用ID
	private String secret = null;//应用密钥
	private String version = null;//版本
	
	/***
	 * 取实例对象
	 */
	public static RequestSigner getInstance(){
		if(instance == null)
			instance = new RequestSigner();
		return instance;
	}
	
	private RequestSigner(){
		//初始化时间戳
		timestamp = DateUtil2.formatDate(new Date());
		
		//设置应用ID
		clientId = "YOUR_CLIENT_ID";
		//设置密钥
		secret = "YOUR_SECRET";
		version = "1";
		//初始化签名
		sign = Md5Util.md5OfString((timestamp+clientId+version+secret));
	}
	
	public String getTimestamp() {
		return timestamp;
	}
	public void refreshTimestamp(String modified) {
		this.timestamp = DateUtil2.formatDate(new Date());
	}
	public String getSign() {
		return sign;
	}
	public void refreshSign(String modified) {
		// Uses the same concatenation order as the constructor (timestamp, clientId, version,
		// secret), so identical fields give an identical sign.
		sign = Md5Util.md5OfString((timestamp+clientId+version+secret));
	}
	public String getClientId() {
		return clientId;
	}
	public void setClientId(String clientId) {
		this.clientId = clientId;
	}
	public String getSecret() {
		return secret;
	}
	public void setSecret(String secret) {
		this.secret = secret;
	}
	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}
	
}
