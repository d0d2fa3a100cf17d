/*
 * Plain holder for the operator's error body with one string per field; each getter returns what
 * its setter last stored, or null until it is set.
 */
package com.talletia.woreader.base;

/**
 * Error body of the operator's REST answers: {"code", "innercode", "message"}.
 */
public class WrongBean {
    private String code;
    private String innercode;
    private String message;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getInnercode() {
        return innercode;
    }

    public void setInnercode(String innercode) {
        this.innercode = innercode;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
