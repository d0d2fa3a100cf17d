/*
 * Base of the operator answer classes, to which each subclass adds its own message field; toString
 * prints the concrete class's simple name with both codes, e.g. "CtPrepaidRes [code=0000,
 * innercode=null]".
 */
package com.talletia.woreader.net.response;

/**
 * Common part of every operator answer: "code" ("0000" on success) and "innercode".
 */
public class BaseRes {
    private String code;
    private String innercode;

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

    @Override
    public String toString() {
        return getClass().getSimpleName() + " [code=" + code + ", innercode=" + innercode + "]";
    }
}
