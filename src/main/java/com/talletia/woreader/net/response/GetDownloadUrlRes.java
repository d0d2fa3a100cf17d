/*
 * Extends BaseRes with a list of GetDownloadUrlMessage entries, stored and returned as the same
 * reference, possibly null.
 */
package com.talletia.woreader.net.response;

import java.util.List;

public class GetDownloadUrlRes extends BaseRes {
    private List<GetDownloadUrlMessage> message;

    public List<GetDownloadUrlMessage> getMessage() {
        return message;
    }

    public void setMessage(List<GetDownloadUrlMessage> message) {
        this.message = message;
    }
}
