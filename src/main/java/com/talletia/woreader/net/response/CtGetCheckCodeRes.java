/*
 * Adds a submit URL and a message string to what BaseRes carries; both are stored as given, with
 * no checks or defaults.
 */
package com.talletia.woreader.net.response;

public class CtGetCheckCodeRes extends BaseRes {

    private String SubmitUrl;
    private String message;

    public String getSubmitUrl() {
        return SubmitUrl;
    }

    public void setSubmitUrl(String submitUrl) {
        SubmitUrl = submitUrl;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

}
