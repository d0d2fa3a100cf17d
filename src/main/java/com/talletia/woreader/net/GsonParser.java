/*
 * Lazily created singleton that turns JSON text into an instance of a given class with Gson.
 */
package com.talletia.woreader.net;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public class GsonParser {
    private static GsonParser instance = null;

    private GsonParser() {
    }

    public synchronized static GsonParser getInstance() {
        if (instance == null) {
            instance = new GsonParser();
        }
        return instance;
    }

    public <T> T parse(String json, Class<T> t) throws Exception {
        // A new Gson is built on each call, reading dates as yyyy-MM-dd HH:mm:ss; any Gson failure
        // is rethrown as a checked Exception that keeps the cause.
        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
        try {

            return gson.fromJson(json, t);

        } catch (Exception e) {
            throw new Exception("数据处理异常", e);
        }
    }

}
