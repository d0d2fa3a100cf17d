/*
 * Adds a single PayResult message to what BaseRes carries, stored and returned as given.
 */
package com.talletia.woreader.third.response;

import com.talletia.woreader.net.response.BaseRes;
import com.talletia.woreader.net.PayResult;

public class FeeisOrderedResponse extends BaseRes {
    private PayResult message;

    public PayResult getMessage() {
        return message;
    }

    public void setMessage(PayResult message) {
        this.message = message;
    }

    @Override
    public String toString() {
        // The label reads ThirdFeeOrderRes, not this class's name, so search logs for that;
        // BaseRes fields are not printed.
        return "ThirdFeeOrderRes [message=" + message + "]";
    }
}
