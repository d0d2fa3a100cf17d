// Stand-in for xUtils 2 (com.lidroid.xutils), not served by any registry: how HttpUtils opens and reads a connection.
package com.lidroid.xutils.http;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

import org.apache.http.Header;

import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

/** Opens HttpURLConnections for HttpUtils and HttpHandler. */
public final class HttpConnections {
    /**
     * Every connection opened here gets this fixed 15-second connect and read timeout, since open
     * takes no timeout; xUtils 2's HttpUtils also defaults to 15 seconds but lets callers change
     * it through its constructor and configTimeout.
     */
    private static final int TIMEOUT = 15 * 1000;
    private static final String CHARSET = "UTF-8";

    private HttpConnections() {
    }

    /** The url with the query-string parameters appended, for every method. */
    public static String buildUrl(String url, RequestParams params) throws IOException {
        if (params == null || params.getQueryStringParams().isEmpty()) {
            return url;
        }
        StringBuilder sb = new StringBuilder(url);
        char separator = url.indexOf('?') >= 0 ? '&' : '?';
        for (String[] pair : params.getQueryStringParams()) {
            sb.append(separator).append(URLEncoder.encode(pair[0], CHARSET));
            if (pair[1] != null) {
                sb.append('=').append(URLEncoder.encode(pair[1], CHARSET));
            }
            separator = '&';
        }
        return sb.toString();
    }

    /**
     * Sends the request to the complete url (see buildUrl) and returns the connection, whose
     * response code has not been read yet. A rangeFrom above 0 asks for the rest of a file.
     */
    public static HttpURLConnection open(HttpMethod method, String fullUrl, RequestParams params, long rangeFrom)
            throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(fullUrl).openConnection();
        conn.setConnectTimeout(TIMEOUT);
        conn.setReadTimeout(TIMEOUT);
        conn.setRequestMethod(method.name());
        if (rangeFrom > 0) {
            conn.setRequestProperty("Range", "bytes=" + rangeFrom + "-");
        }
        if (params != null) {
            for (Header header : params.getHeaders()) {
                conn.addRequestProperty(header.getName(), header.getValue());
            }
        }
        if (method == HttpMethod.POST && params != null) {
            if (!params.getFileParams().isEmpty()) {
                writeMultipart(conn, params);
            } else if (!params.getBodyParams().isEmpty()) {
                writeForm(conn, params.getBodyParams());
            }
        }
        return conn;
    }

    private static void writeForm(HttpURLConnection conn, List<String[]> bodyParams) throws IOException {
        StringBuilder sb = new StringBuilder();
        for (String[] pair : bodyParams) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(URLEncoder.encode(pair[0], CHARSET));
            if (pair[1] != null) {
                sb.append('=').append(URLEncoder.encode(pair[1], CHARSET));
            }
        }
        byte[] body = sb.toString().getBytes(CHARSET);
        conn.setDoOutput(true);
        conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=" + CHARSET);
        conn.setFixedLengthStreamingMode(body.length);
        OutputStream out = conn.getOutputStream();
        try {
            out.write(body);
        } finally {
            out.close();
        }
    }

    private static void writeMultipart(HttpURLConnection conn, RequestParams params) throws IOException {
        String boundary = "----xutils" + System.currentTimeMillis();
        conn.setDoOutput(true);
        conn.setChunkedStreamingMode(0);
        conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
        DataOutputStream out = new DataOutputStream(conn.getOutputStream());
        try {
            for (String[] pair : params.getBodyParams()) {
                out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + pair[0]
                        + "\"\r\nContent-Type: text/plain; charset=" + CHARSET + "\r\n\r\n").getBytes(CHARSET));
                out.write((pair[1] == null ? "" : pair[1]).getBytes(CHARSET));
                out.write("\r\n".getBytes(CHARSET));
            }
            for (Object[] pair : params.getFileParams()) {
                File file = (File) pair[1];
                out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + pair[0]
                        + "\"; filename=\"" + file.getName()
                        + "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes(CHARSET));
                InputStream in = new FileInputStream(file);
                try {
                    copy(in, out);
                } finally {
                    in.close();
                }
                out.write("\r\n".getBytes(CHARSET));
            }
            out.write(("--" + boundary + "--\r\n").getBytes(CHARSET));
        } finally {
            out.close();
        }
    }

    /** Reads the stream to its end as text, and closes it. */
    public static String readText(InputStream in, String charset) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            copy(in, out);
            return new String(out.toByteArray(), charset);
        } finally {
            in.close();
        }
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
    }
}
