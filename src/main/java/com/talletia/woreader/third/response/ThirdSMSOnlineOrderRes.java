/*
 * Extends BaseRes with one SmsPayInfo message, stored and returned as given with no checks;
 * nothing else is added.
 */
package com.talletia.woreader.third.response;

import com.talletia.woreader.net.response.BaseRes;
import com.talletia.woreader.net.SmsPayInfo;

/**
 * <p>
 * Title: ThirdSMSOnlineOrderRes.java
 * </p>
 */

public class ThirdSMSOnlineOrderRes extends BaseRes {
    private SmsPayInfo message;

    public SmsPayInfo getMessage() {
        return message;
    }

    public void setMessage(SmsPayInfo message) {
        this.message = message;
    }

}
