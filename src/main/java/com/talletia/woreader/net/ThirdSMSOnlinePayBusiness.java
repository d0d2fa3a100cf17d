/*
 * Places a third-party SMS payment order and, if it is accepted, hands the reply to SmsSender to
 * send the payment SMS. The constructor builds the URL from the request map, registers itself as
 * the ApiRequest's delegate and starts the request at once, so creating the object triggers the
 * call. Outcomes reach the caller's delegate, failures directly and success through SmsSender.
 */
package com.talletia.woreader.net;

import android.content.Context;
import android.text.TextUtils;

import com.talletia.woreader.third.response.ThirdSMSOnlineOrderRes;
import com.talletia.woreader.utils.LogUtil;

import java.util.HashMap;

public class ThirdSMSOnlinePayBusiness implements RequestDelegate {
    private Context context;
    private static String logTag = "ThirdSMSOnLinePayBusiness";
    private ApiRequest request;
    private ThirdSMSOnlineOrderRes response;
    private ThirdSmsPayUrl requestParams;
    private String requestUrl;
    private RequestDelegate delegate;

    public ThirdSMSOnlinePayBusiness(Context context, HashMap<String, String> requestMap, RequestDelegate delegate) {
        this.context = context;
        requestParams = new ThirdSmsPayUrl(requestMap);
        requestUrl = requestParams.getUrl();
        this.delegate=delegate;

        request=new ApiRequest(requestUrl,1, "",ThirdSMSOnlineOrderRes.class);
        // The delegate is set before start2 so that the response is routed back to this object.
        request.setDelegate(this);
        request.start2();
    }

    @Override
    public void requestFailed(String s) {
        delegate.requestFailed(s);
    }

    @Override
    public void requestFinished(Object o) {
        LogUtil.logDebug(logTag,"requestFinished ");
        // A result of any other type is ignored, and the caller's delegate hears nothing.
        if(o instanceof ThirdSMSOnlineOrderRes){
            response=(ThirdSMSOnlineOrderRes)o;
            String mRetcode=response.getCode();
            SmsPayInfo smsPayInfo=response.getMessage();
            // Only code "0000" with a message whose telecom code is "0" goes on to sending; every
            // other case reports failure with the server's codes.
            if(TextUtils.equals("0000",mRetcode)){
                if(smsPayInfo!=null){
                    if(TextUtils.equals("0",smsPayInfo.getTelcomCode())){
                        SmsSender smsSender=new SmsSender(context,smsPayInfo,delegate);
                        smsSender.sendSmsDefault();
                    }else {
                        delegate.requestFailed(smsPayInfo.toString());
                    }
                }else {
                    delegate.requestFailed("电信能力短代下单失败,ErrCode : "+mRetcode+" InnerCode : "+response.getInnercode());
                }
            }else {
                delegate.requestFailed((smsPayInfo!=null?smsPayInfo.getRetMessage():"")+",ErrCode : "+mRetcode+"InnerCode : "+response.getInnercode());
            }
        }
    }
}
