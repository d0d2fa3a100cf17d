// Stand-in for xUtils 2 (com.lidroid.xutils), not served by any registry: the parameters of a request.
package com.lidroid.xutils.http;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.message.BasicHeader;

/**
 * Query-string parameters always go into the url, also for POST. Body parameters are sent as a
 * urlencoded form, or as multipart/form-data when a file is among them.
 */
public class RequestParams {
    private final List<String[]> queryStringParams = new ArrayList<String[]>();
    private final List<String[]> bodyParams = new ArrayList<String[]>();
    private final List<Object[]> fileParams = new ArrayList<Object[]>();
    private final List<Header> headers = new ArrayList<Header>();
    private Object tag;

    public void addQueryStringParameter(String name, String value) {
        queryStringParams.add(new String[] { name, value });
    }

    public void addBodyParameter(String name, String value) {
        bodyParams.add(new String[] { name, value });
    }

    public void addBodyParameter(String name, File file) {
        fileParams.add(new Object[] { name, file });
    }

    public void addHeader(String name, String value) {
        headers.add(new BasicHeader(name, value));
    }

    public void addHeader(Header header) {
        headers.add(header);
    }

    /** A label for the request, not sent. */
    public void setTag(Object tag) {
        this.tag = tag;
    }

    public Object getTag() {
        return tag;
    }

    public List<String[]> getQueryStringParams() {
        return queryStringParams;
    }

    public List<String[]> getBodyParams() {
        return bodyParams;
    }

    /** Pairs of name and File. */
    public List<Object[]> getFileParams() {
        return fileParams;
    }

    public List<Header> getHeaders() {
        return headers;
    }
}
