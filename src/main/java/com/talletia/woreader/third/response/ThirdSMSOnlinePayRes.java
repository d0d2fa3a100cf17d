/*
 * Adds a plain-string message and a trade id to the two codes of BaseRes, so an SMS payment result
 * carries its outcome text and its trade reference.
 */
package com.talletia.woreader.third.response;

import com.talletia.woreader.net.response.BaseRes;

/**
 * Result of an SMS payment as SmsSender reports it.
 */
public class ThirdSMSOnlinePayRes extends BaseRes {
    private String message;
    private String tradeid;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getTradeid() {
        return tradeid;
    }

    public void setTradeid(String tradeid) {
        this.tradeid = tradeid;
    }
}
