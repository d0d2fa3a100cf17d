/*
 * Runs SDKApi actions against a local HttpServer by pointing the static NetConfiguration.HOST_PORT
 * at it, then restores the host after each test. call() turns the asynchronous RequestDelegate
 * callbacks into a blocking result using a latch. The tests check the signed request path and
 * query, response parsing, how server and HTTP errors reach requestFailed, replies from
 * StubServer, and refusal of unknown actions.
 */
package com.talletia.woreader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.quavivex.android.greader.net.RequestConfig2;
import com.quavivex.android.greader.stub.StubServer;
import com.talletia.woreader.constant.NetConfiguration;
import com.talletia.woreader.net.RequestDelegate;
import com.talletia.woreader.net.response.GetDownloadUrlRes;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class SDKApiTest {

    private HttpServer server;
    /**
     * These fields are volatile because the handler runs on the server's thread while the test
     * thread sets or reads them.
     */
    private volatile String requestUri;
    private volatile int status = 200;
    private volatile String answer;
    private String savedHost;

    @Before
    public void setUp() throws IOException {
        // Port 0 lets the system choose a free port, which is read back from getAddress() for
        // HOST_PORT.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/rest/openread/download", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                requestUri = ex.getRequestURI().toString();
                byte[] body = answer.getBytes("UTF-8");
                ex.sendResponseHeaders(status, body.length);
                OutputStream out = ex.getResponseBody();
                out.write(body);
                out.close();
            }
        });
        server.start();
        // HOST_PORT is static and shared, so it is saved here and restored in tearDown before the
        // next test.
        savedHost = NetConfiguration.HOST_PORT;
        NetConfiguration.HOST_PORT = "http://127.0.0.1:" + server.getAddress().getPort();
        // The two values passed here reappear as path segments of the request URI checked below.
        SDKApi.instance().initRspSDK("client-1", "1");
    }

    @After
    public void tearDown() {
        NetConfiguration.HOST_PORT = savedHost;
        server.stop(0);
    }

    private static HashMap<String, String> downloadParams() {
        HashMap<String, String> p = new HashMap<String, String>();
        p.put("source", "3");
        p.put("userid", "0");
        p.put("token", "0");
        p.put("cntindex", "42");
        p.put("chapterallindex", "7");
        p.put("type", "1");
        p.put("productpkgindex", "0");
        p.put("timestamp", "20260101120000");
        p.put("passcode", "sig");
        return p;
    }

    private Object call(String action) throws InterruptedException {
        return call(action, downloadParams());
    }

    /** Waits for the delegate: the result object, or the failure message in a String[1]. */
    private Object call(String action, HashMap<String, String> params) throws InterruptedException {
        // The anonymous delegate can only write through a final array; a failure is wrapped in
        // String[1] so it is never confused with a String result.
        final Object[] got = new Object[1];
        final CountDownLatch done = new CountDownLatch(1);
        SDKApi.instance().doAction(action, params, new RequestDelegate() {
            @Override
            public void requestFinished(Object result) {
                got[0] = result;
                done.countDown();
            }

            @Override
            public void requestFailed(String message) {
                got[0] = new String[]{message};
                done.countDown();
            }
        });
        // Fails the test if neither callback arrives within 10 seconds.
        assertTrue(done.await(10, TimeUnit.SECONDS));
        return got[0];
    }

    @Test
    public void getDownloadUrlIsSentSignedAndParsed() throws Exception {
        answer = "{\"code\":\"0000\",\"innercode\":\"0000\",\"message\":[{\"chaperid\":\"7\",\"downloadurl\":\"http://127.0.0.1/a/7.mp3\"}]}";
        Object result = call("getdownloadurl");
        assertTrue(result instanceof GetDownloadUrlRes);
        GetDownloadUrlRes res = (GetDownloadUrlRes) result;
        assertEquals("0000", res.getCode());
        assertEquals("http://127.0.0.1/a/7.mp3", res.getMessage().get(0).getDownloadurl());
        // source, userid, token, timestamp, the client id, the value given to initRspSDK and
        // passcode become path segments in that order; type, cntindex, chapterallindex and
        // productpkgindex go into the query.
        assertEquals("/rest/openread/download/3/0/0/20260101120000/client-1/1/sig"
                + "?type=1&cntindex=42&chapterallindex=7&productpkgindex=0", requestUri);
    }

    @Test
    public void serverErrorsReachTheDelegate() throws Exception {
        answer = "{\"code\":\"9999\",\"innercode\":\"9014\",\"message\":\"no such chapter\"}";
        // A reply whose code is not "0000" passes its message field to requestFailed.
        assertEquals("no such chapter", ((String[]) call("getdownloadurl"))[0]);

        status = 500;
        answer = "down";
        // An HTTP 500 status gives a fixed message ending in the status number, without parsing
        // the body.
        assertEquals("网络异常response:500", ((String[]) call("getdownloadurl"))[0]);
    }

    @Test
    public void theStubOperatorGivesTheAudioChaptersUrlAndRefusesAnUnknownBook() throws Exception {
        StubServer.start();
        try {
            // This points requests at the stub operator instead of the local server; tearDown
            // still restores the saved host afterwards.
            NetConfiguration.HOST_PORT = RequestConfig2.operatorHost();
            HashMap<String, String> params = downloadParams();
            params.put("cntindex", "8001");
            params.put("chapterallindex", "2");
            String url = ((GetDownloadUrlRes) call("getdownloadurl", params)).getMessage().get(0).getDownloadurl();
            // The URL must start with the address StubServer publishes in its system property; the
            // expected file name is taken as given.
            assertTrue(url, url.startsWith(System.getProperty(StubServer.SERVER_PROPERTY)) && url.endsWith("/71-2.wav"));
            params.put("cntindex", "999");
            // An unknown cntindex is refused with the message asserted here.
            assertEquals("内容不存在", ((String[]) call("getdownloadurl", params))[0]);
        } finally {
            StubServer.stop();
        }
    }

    @Test
    public void unknownActionIsRefused() throws Exception {
        // An unknown action reaches requestFailed with a message naming it, and doAction itself
        // returns false.
        assertTrue(((String[]) call("nosuchaction"))[0].contains("nosuchaction"));
        assertFalse(SDKApi.instance().doAction("nosuchaction", downloadParams(), null));
    }
}
