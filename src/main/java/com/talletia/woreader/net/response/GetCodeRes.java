package com.talletia.woreader.net.response;

/**
 * Answer of the operator; the shape of "message" is not fixed, so it is kept as Gson reads it.
 */
public class GetCodeRes extends BaseRes {
    private Object message;

    public Object getMessage() {
        return message;
    }

    public void setMessage(Object message) {
        this.message = message;
    }
}
