/*
 * Performs one JSON API call on a background thread and reports the outcome to a RequestDelegate.
 * The URL is fixed at construction, and start2 runs run() on a new Thread. run() sends a GET, or a
 * POST of the JSON body, through the single shared HttpHelper and classifies the reply with
 * parseResultCode. It then parses the reply into the response class, or into WrongBean to get an
 * error message, so delegate callbacks arrive on that worker thread.
 */
package com.talletia.woreader.net;

import android.content.Context;

import com.talletia.woreader.base.WrongBean;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class ApiRequest implements Runnable {

    /**
     * One helper for every request; its get and post are synchronized on it, so concurrent
     * ApiRequests are sent one at a time.
     */
    public static final HttpHelper httpClient = new HttpHelper();

    private JSONObject jsonBody;

    private Context context;

    private String url;
    private RequestDelegate delegate = null;
    // 1 = GET, anything else = POST with the JSON body
    private int method;
    private Class responseType;
    private Object result = null;
    private String userId;
    public String errorMessage;

    public ApiRequest(String urlStr, int method, String userId, Class clazz) {
        this.url = this.buildUrl(urlStr);
        this.method = method;
        this.userId = userId;
        this.responseType = clazz;
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public Object getResult() {
        return result;
    }

    private String buildUrl(String urlStr) {
        UrlBuilder url = new UrlBuilder(urlStr);
        urlStr = url.toString();
        return urlStr;
    }

    public ApiRequest setDelegate(RequestDelegate delegate) {
        this.delegate = delegate;
        return this;
    }

    protected void notifySuccess() {
        if (this.delegate != null) {
            this.delegate.requestFinished(this.result);
        }
    }


    /**
     * errorMessage is assigned after the callback, and only when a delegate is set.
     */
    protected void notifyFailure(String message) {
        if (this.delegate != null) {
            this.delegate.requestFailed(message);
            errorMessage = message;
        }
    }

	
	public JSONObject getJsonBody() {
		return jsonBody;
	}

	public void setJsonBody(JSONObject jsonBody) {
		this.jsonBody = jsonBody;
	}

    @Override
    public void run() {
        try {
            String json = "";
            if (method == 1) {
                json = httpClient.get(url, userId);
            } else {
                // A POST with no JSON body set throws here and ends in the generic exception
                // failure below.
                json = httpClient.post(url, jsonBody.toString(), userId);
            }
            // HttpHelper reports non-200 answers, I/O errors and empty bodies as null or empty.
            // The message carries the last HTTP code, which keeps its earlier value when no
            // response was received.
            if (json == null || json.equals("")) {
                notifyFailure("网络异常response:" + HttpHelper.lastResponseCode);
                return;
            }
            int code = parseResultCode(json);
           
            // Only 0 counts as success; codes 1 to 4 all take the error branch, which passes on
            // the server's message from WrongBean.
            if (0 == code) {
                result = GsonParser.getInstance().parse(json, responseType);
                notifySuccess();
            } else {
            	WrongBean wrong = GsonParser.getInstance().parse(json, WrongBean.class);
            	String errorMsg = wrong.getMessage();
                notifyFailure(errorMsg);
            }
            if (result != null) {
            }
            
        } catch (Exception e) {
            // Parse failures from GsonParser and any runtime error end here with a fixed message.
            e.printStackTrace();
            notifyFailure("网络异常-发生异常");
        }
    }

    public void start2() {
    	new Thread(this).start();
    }

    /**
     * 0 = success, 3 = code fields missing, 2 / 4 = known server errors, 1 = any other failure.
     */
    private static int parseResultCode(String result) {
        int flag = 1;
        if (result != null) {
            try {
                JSONTokener jsonParser = new JSONTokener(result);

                JSONObject baseJsonObj = new JSONObject(jsonParser);
                Object codeObj = null;
                Object msgObj = null;
                // Both keys must be present even for success, so a reply with code 0000 but no
                // innercode yields 3.
                try {
                    codeObj = baseJsonObj.get("code");
                    msgObj = baseJsonObj.get("innercode");
                } catch (Exception e) {
                    return 3;
                }

                String resultCode = String.valueOf(codeObj);
                String msg = String.valueOf(msgObj);
                // Any pair not matched below, such as code 9999 with another innercode, keeps flag
                // 1.
                if (resultCode.equals("0000")) {
                    flag = 0;
                } else if (resultCode.equals("9999") && msg.equals("9999")) {
                    flag = 1;
                } else if (resultCode.equals("9999") && msg.equals("6001")) {
                    flag = 2;
                } else if (resultCode.equals("9999") && msg.equals("9014")) {
                    flag = 4;
                }
            } catch (JSONException e) {
                // Text that is not a JSON object lands here and returns 1.
                e.printStackTrace();
            }
        }
        return flag;
    }

	public void setResult(Object result) {
		this.result = result;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	public void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}
}
