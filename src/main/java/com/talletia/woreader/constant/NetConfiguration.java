/*
 * Holds process-wide, mutable network settings as public statics. A static block picks the server
 * base URLs once, at class load, from networkEnv. getWoReaderUrl derives the REST root from
 * HOST_PORT. HttpHelper.openConnection reads the proxy fields when isNeedProxy is true. Nothing is
 * synchronized, and every setter changes the value for all later requests.
 */
package com.talletia.woreader.constant;

public class NetConfiguration {

    /**
     * Read only in the static block, so changing it after the class has loaded leaves HOST_PORT
     * and WO_UNIPAY_URL as they are; a value outside 0 to 4 leaves both empty.
     */
    public static int networkEnv = 3;

    public static int source = 3;

    public static String HOST_PORT = "";
    public static String WO_UNIPAY_URL = "";

    static {

        if (0 == networkEnv) {
            HOST_PORT = "http://iread.example/";
            WO_UNIPAY_URL = "http://203.0.113.10:9099/";
        } else if (1 == networkEnv) {
            HOST_PORT = "http://203.0.113.20:8099/";
            WO_UNIPAY_URL = HOST_PORT;
        } else if (2 == networkEnv) {
            HOST_PORT = "http://203.0.113.20:8092/";
            WO_UNIPAY_URL = HOST_PORT;

        } else if (3 == networkEnv) {
            HOST_PORT = "http://203.0.113.30:80/";
            WO_UNIPAY_URL = "http://203.0.113.30:8085/";
        } else if (4 == networkEnv) {
            HOST_PORT = "http://192.168.100.3:9080/";
            WO_UNIPAY_URL = "http://203.0.113.10:9099/";
        }

    }

    public static String getWoReaderUrl() {
        // Adds the rest segment with exactly one separating slash: a HOST_PORT of X/ or X both
        // give X/rest/, and an empty one gives /rest/.
        return HOST_PORT + (HOST_PORT.endsWith("/") ? "rest/" : "/rest/");
    }

    public static String DEFAULT_PROXY = "http://10.0.0.172";

    public static String DEFAULT_PROXYPORT = "80";

    public static String getDefautProxy() {
        return DEFAULT_PROXY;
    }

    public static void setDefautProxy(String default_proxy) {
        DEFAULT_PROXY = default_proxy;
    }

    public static String getDefautProxyPort() {
        return DEFAULT_PROXYPORT;
    }

    public static void setDefautProxyPort(String default_proxyport) {
        DEFAULT_PROXYPORT = default_proxyport;
    }

    public static boolean isNeedProxy = false;

    public static boolean isNeedProxy() {
        return isNeedProxy;
    }

    public static void setNeedProxy(boolean neeProxy) {
        NetConfiguration.isNeedProxy = neeProxy;
    }

    public static String getHostPort() {
        return HOST_PORT;
    }

    /**
     * Replaces only HOST_PORT; WO_UNIPAY_URL keeps the value chosen at class load.
     */
    public static void setHostPort(String HOST_PORT) {
        NetConfiguration.HOST_PORT = HOST_PORT;
    }

}
