/*
 * Carries a prepaid order reply as ten string fields plus one nested ButtonTagMessage. Setters
 * store values exactly as given and nothing is parsed, checked or defaulted, so any field that is
 * never set stays null.
 */
package com.talletia.woreader.net.response;

public class CtPrepaidMessage {

    private String retmessage;
    private String tradeid;
    private String message;
    private String resultcode;
    private String BusinessDesc;
    private String VerifType;
    private String GetSMSVerifyCodeUrl;
    private String SubmitUrl;
    private String VerifyCodeUrl;
    /**
     * May be null because nothing sets a default, so check it before reading its URLs.
     */
    private ButtonTagMessage ButtonTag;
    /**
     * Price is kept as text, so the caller must parse it before doing any arithmetic with it.
     */
    private String Price;

    @Override
    public String toString() {
        // Null fields print as "null". ButtonTag prints through Object's toString because
        // ButtonTagMessage doesn't override it, so it shows a class name and hash rather than its
        // URLs. It is also printed before VerifyCodeUrl, not in declaration order.
        return "CtPrepaidMessage [retmessage=" + retmessage + ", tradeid=" + tradeid + ", message=" + message + ", resultcode=" + resultcode + ", BusinessDesc="
                + BusinessDesc + ", VerifType=" + VerifType + ", GetSMSVerifyCodeUrl=" + GetSMSVerifyCodeUrl + ", SubmitUrl=" + SubmitUrl + ", ButtonTag="
                + ButtonTag + ", VerifyCodeUrl=" + VerifyCodeUrl + ", Price=" + Price + "]";
    }

    public String getPrice() {
        return Price;
    }

    public void setPrice(String price) {
        Price = price;
    }

    public String getRetmessage() {
        return retmessage;
    }

    public void setRetmessage(String retmessage) {
        this.retmessage = retmessage;
    }

    public String getTradeid() {
        return tradeid;
    }

    public void setTradeid(String tradeid) {
        this.tradeid = tradeid;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getResultcode() {
        return resultcode;
    }

    public void setResultcode(String resultcode) {
        this.resultcode = resultcode;
    }

    public String getBusinessDesc() {
        return BusinessDesc;
    }

    public void setBusinessDesc(String businessDesc) {
        BusinessDesc = businessDesc;
    }

    public String getVerifType() {
        return VerifType;
    }

    public void setVerifType(String verifType) {
        VerifType = verifType;
    }

    public String getGetSMSVerifyCodeUrl() {
        return GetSMSVerifyCodeUrl;
    }

    public void setGetSMSVerifyCodeUrl(String getSMSVerifyCodeUrl) {
        GetSMSVerifyCodeUrl = getSMSVerifyCodeUrl;
    }

    public String getSubmitUrl() {
        return SubmitUrl;
    }

    public void setSubmitUrl(String submitUrl) {
        SubmitUrl = submitUrl;
    }

    public ButtonTagMessage getButtonTag() {
        return ButtonTag;
    }

    public void setButtonTag(ButtonTagMessage buttonTag) {
        ButtonTag = buttonTag;
    }

    public String getVerifyCodeUrl() {
        return VerifyCodeUrl;
    }

    public void setVerifyCodeUrl(String verifyCodeUrl) {
        VerifyCodeUrl = verifyCodeUrl;
    }

}
