/*
 * Unlike the answers that keep message as an untyped Object, this one reads it into a
 * CtPrepaidMessage.
 */
package com.talletia.woreader.net.response;

/**
 * Answer of the prepaid order request.
 */
public class CtPrepaidRes extends BaseRes {
    private CtPrepaidMessage message;

    public CtPrepaidMessage getMessage() {
        return message;
    }

    public void setMessage(CtPrepaidMessage message) {
        this.message = message;
    }
}
