/*
 * Sends blocking HTTP GET and POST requests with HttpURLConnection and returns the reply body as a
 * UTF-8 string. openConnection builds and configures each connection, routing through the
 * NetConfiguration proxy when isNeedProxy is set. get and post add the userid and User-Agent
 * headers, stream the body into memory, and record the outcome in lastStatusCode and the static
 * lastResponseCode. connection and state are shared with disconnect(), which another thread may
 * call to cancel a read, and the public statics act as process-wide settings.
 */
package com.talletia.woreader.net;

import android.util.Log;

import com.talletia.woreader.constant.NetConfiguration;
import com.talletia.woreader.utils.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class HttpHelper {
	/**
	 * Set for the length of one get or post and cleared in their finally blocks; volatile so that
	 * disconnect() on another thread sees it.
	 */
	private volatile HttpURLConnection connection = null;
	// 0 = connecting, 1 = reading, 2 = done, -1 = cancelled
	public volatile int state = 1;

	/**
	 * Not synchronized, so it can run while get or post holds the lock. It copies the field first
	 * because the sender may null it at any moment, and it sets state to -1 before closing so the
	 * read loop stops and the partial body is dropped.
	 */
	public void disconnect() {
		HttpURLConnection conn = this.connection;
		if (conn != null) {
			this.state = -1;
			conn.disconnect();
		}
	}

	public static final int ERROR_UNKNOWN = 999;

	public static final int HTTP_OK = 200;
	public static final int HTTP_BAD_REQUEST = 400;
	public static final int HTTP_UNAUTHORIZED = 401;
	public static final int HTTP_FORBIDDEN = 403;
	public static final int HTTP_REQUEST_TOO_LARGE = 413;
	public static final int HTTP_UNPROCESSABLE = 422;
	public static final int HTTP_LOCKED = 423;
	public static final int HTTP_SERVER_ERROR = 500;
	public static final int HTTP_UNAVAILABLE = 503;

	public static final String CHARSET = "UTF-8";

	private static int defaultRetries = 30;

	/**
	 * Default connect timeout applied by openConnection; get and post override it afterwards with
	 * 20 s and 60 s.
	 */
	public static int connectTimeoutMs = 15000;

	/**
	 * Read timeout for every connection; unlike the connect timeout, get and post keep it.
	 */
	public static int readTimeoutMs = 30000;

	/**
	 * Holds 200, the non-200 HTTP code, ERROR_IO or ERROR_UNKNOWN for the last call, shared by all
	 * instances.
	 */
	private static int lastStatusCode = HTTP_OK;

	public static int defaultMode = 1;

	public static final int ERROR_IO = 901;

	/**
	 * HTTP status, as text, of the most recent get or post that reached a response; ApiRequest
	 * puts it in its network failure message.
	 */
	public static String lastResponseCode;
	
	public static String correspondTag = "Correspond";
	
	public static String textSettingB = "";
	
	public static String textSettingC = "";
	
	public static String textSettingD = "";
	
	public static String textSettingE = "";
	
	public static String textSettingF = "";
	
	public static String userAgent = "";
	
	public static String userAgent2 = "";
	
	public static String textSettingH = "";
	
	public static String textSettingI = "";
	
	public static String textSettingJ = "";
	
	public static String textSettingK = "";
	
	public static String textSettingL = "";
	
	public static String textSettingM = "";
	
	public static boolean flagN = true;
	
	public static boolean flagO = true;

	public static boolean flagP = false;
	
	public static String textSettingQ = "";
	
	public static String textSettingR = "";

	// Set by RegisterRequest for an "opentype" 2 registration.
	public static boolean openTypeRegistered = false;

	public static String registeredNickname = "";
	
    /**
     * Returns the body, or null for a non-200 status, an empty body, a cancellation during the
     * read, or any exception. Synchronized on this instance, so one helper sends one request at a
     * time.
     */
    public synchronized String get(String urlString, String userId) {
        this.state = 0;
        long start = System.currentTimeMillis();
        this.lastStatusCode = HTTP_OK;
        
        try {
        	this.connection = openConnection(urlString,
            		"GET", "application/json", "");           
            this.connection.setRequestProperty("userid", userId);
            this.connection.setRequestProperty("User-Agent", userAgent);
            this.connection.setConnectTimeout(20 * 1000);
            this.connection.connect();
            int responseCode = this.connection.getResponseCode();
            lastResponseCode = String.valueOf(responseCode);
            if (responseCode != HTTP_OK) {
                this.lastStatusCode = responseCode;
                return null;
            }

            // State 1 lets the read loop run, and disconnect() switching it to -1 ends the loop.
            this.state = 1;
            InputStream is = this.connection.getInputStream();

            ByteArrayOutputStream buf = new ByteArrayOutputStream();

            byte[] arrayOfByte = new byte[1024];
            int length;
            // The state test follows each read, so a chunk read after a cancellation is not kept.
            while (((length = is.read(arrayOfByte, 0, arrayOfByte.length)) != -1) && (this.state == 1)) {
                buf.write(arrayOfByte, 0, length);
            }

            String string = null;
            // After a cancellation the buffered bytes are discarded and null is returned.
            if (-1 != this.state) {
                arrayOfByte = buf.toByteArray();

                if (arrayOfByte.length > 0) {
                    string = new String(arrayOfByte, "UTF-8");
                }
                this.state = 2;
            }
            is.close();
            buf.close();

            return string;

        } catch (IOException e) {
            this.lastStatusCode = ERROR_IO;
            e.printStackTrace();
            return null;
        } catch (Exception e2) {
            this.lastStatusCode = ERROR_UNKNOWN;
            e2.printStackTrace();
            return null;
        } finally {
            // Always releases the connection and clears the field, so a later disconnect() does
            // nothing.
            if (this.connection != null) {
                this.connection.disconnect();
                this.connection = null;
            }
        }
    }

    /**
     * Unlike get, this returns an empty string for a non-200 status or for a cancelled or empty
     * read, and null for an exception or a null postData.
     */
    public synchronized String post(String urlString, String postData, String userId) {
        String result = null;
        this.state = 0;
        System.out.println(urlString);
        LogUtil.logDebug("urlString", "post: " + (postData == null ? 0 : postData.length()) + " chars");
        LogUtil.logDebug("urlString", urlString);
        Log.i("urlString", "post: " + (postData == null ? 0 : postData.length()) + " chars");
        this.lastStatusCode = HTTP_OK;
        String string = "";
        if (postData != null) {
            byte[] arrayOfByte;
            try {
                // Content-Length is the UTF-8 byte count, not the character count; for example,
                // three Chinese characters make 9 bytes.
                arrayOfByte = postData.getBytes("UTF-8");

                this.connection = openConnection(urlString,
                		"POST", "application/json", Integer.toString(arrayOfByte.length));
                this.connection.setRequestProperty("userid", userId);
                this.connection.setRequestProperty("User-Agent", userAgent);
                this.connection.setConnectTimeout(60 * 1000);
                
                // The body must be written and the stream closed before getResponseCode, which
                // completes the exchange.
                DataOutputStream out = new DataOutputStream(this.connection.getOutputStream());
                out.write(arrayOfByte);
                out.flush();
                out.close();
                
                int responseCode = this.connection.getResponseCode();
                lastResponseCode = String.valueOf(responseCode);
                Log.e("setRequestProperty", "response = " + responseCode);
                
                if (responseCode != HTTP_OK) {
                    this.lastStatusCode = responseCode;
                    result = "";
                } else {
                    this.state = 1;
                    InputStream is = this.connection.getInputStream();
                    
                    ByteArrayOutputStream buf = new ByteArrayOutputStream();

                    byte[] buffer = new byte[1024];
                    int length;
                    while (((length = is.read(buffer, 0, buffer.length)) != -1) && (this.state == 1)) {
                         buf.write(buffer, 0, length);
                    }

                    if (-1 != this.state) {
                        buffer = buf.toByteArray();

                        if (buffer.length > 0) {
                            string = new String(buffer, "UTF-8");
                        }
                        this.state = 2;
                    }
                    is.close();
                    buf.close();
                    result = string;
                }

            } catch (IOException e) {
                e.printStackTrace();
                this.lastStatusCode = ERROR_IO;
            } catch (Exception e2) {
                e2.printStackTrace();
                this.lastStatusCode = ERROR_UNKNOWN;
            } finally {
                if (this.connection != null) {
                    this.connection.disconnect();
                    this.connection = null;
                }
            }
            Log.i("result", result == null ? " " : result);
        } else {
            // With no data nothing is sent; any leftover connection is released and null is
            // returned.
            if (this.connection != null) {
                this.connection.disconnect();
                this.connection = null;
            }
        }
        return result;
    }
	
	/**
	 * Returns null if the URL is malformed or opening fails. The caller's next call on it then
	 * throws, and get or post end as ERROR_UNKNOWN.
	 */
	public HttpURLConnection openConnection(String urlString,
			String method, String contentType, String contentLength) {
		HttpURLConnection urlConnection = null;
		URL url;
		try {
            if (NetConfiguration.isNeedProxy) {
            	// connect to the proxy and pass the real host in X-Online-Host
            	Log.e("getHttpURLConnection", "use proxy  " + method);
            	String u = NetConfiguration.getDefautProxy() + ":";
            	u += NetConfiguration.getDefautProxyPort();
            	u += urlString.substring(urlString.indexOf("/", urlString.indexOf("http://")+"http://".length() + 1),urlString.length());
            	String onlinehost = urlString.substring(urlString.indexOf("http://") + "http://".length(),
            			urlString.indexOf("/", urlString.indexOf("http://")+"http://".length()));
            	url = new URL(u);
                urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setDoInput(true);
                // Only POST enables output, and the method name is matched case-insensitively.
                if (method.toLowerCase().equals("post")) {
                	urlConnection.setDoOutput(true);
                }
                urlConnection.setConnectTimeout(HttpHelper.connectTimeoutMs);
                urlConnection.setReadTimeout(HttpHelper.readTimeoutMs);
                urlConnection.setRequestProperty("X-Online-Host", onlinehost);
            } else {
            	Log.e("getHttpURLConnection", "no proxy  " + method);
            	url = new URL(urlString);
        		urlConnection = (HttpURLConnection) url.openConnection();
        		urlConnection.setDoInput(true);
        		if (method.toLowerCase().equals("post")) {
        			urlConnection.setDoOutput(true);
        		}
        		urlConnection.setConnectTimeout(HttpHelper.connectTimeoutMs);
        		urlConnection.setReadTimeout(HttpHelper.readTimeoutMs);
            }
            urlConnection.setRequestMethod(method);
    		urlConnection.setRequestProperty("Content-Type", contentType);
    		// get passes an empty length, so no Content-Length header is set for it.
    		if(contentLength.length() != 0){
    			urlConnection.setRequestProperty("Content-Length", contentLength);
    		}
		} catch (MalformedURLException e) {
			Log.e("getHttpURLConnection", "malformed url", e);
		} catch (IOException e) {
			Log.e("getHttpURLConnection", "open connection failed", e);
		}
		return urlConnection;
	}

}
