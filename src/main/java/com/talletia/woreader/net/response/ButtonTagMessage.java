/*
 * Holds two strings, a picture URL and a submit URL, used as the nested ButtonTag of a
 * CtPrepaidMessage. It has no behavior beyond its getters and setters.
 */
package com.talletia.woreader.net.response;

public class ButtonTagMessage {
    private String PicUrl;
    private String SubmitUrl;

    public String getPicUrl() {
        return PicUrl;
    }

    public void setPicUrl(String picUrl) {
        PicUrl = picUrl;
    }

    public String getSubmitUrl() {
        return SubmitUrl;
    }

    public void setSubmitUrl(String submitUrl) {
        SubmitUrl = submitUrl;
    }

}
