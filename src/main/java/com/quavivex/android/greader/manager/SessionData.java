/*
 * Holds per-session data in a lazily created singleton: a list of ActivityInfo items and a
 * SyncState, each created on first access under the class lock. release drops the instance, so the
 * next getInstance starts with empty data, while callers still holding the old instance keep its
 * objects.
 */
package com.quavivex.android.greader.manager;

import com.quavivex.android.greader.net.response.ActivityInfo;
import com.quavivex.android.greader.permanent.SyncState;

import java.util.ArrayList;

public class SessionData {
    private static SessionData instance = null;

    public static SessionData getInstance() {
        synchronized (SessionData.class) {
            if (instance == null) {
                instance = new SessionData();
            }
            return instance;
        }
    }

    public void release() {
        synchronized (SessionData.class) {
            instance = null;
        }
    }

    private ArrayList<ActivityInfo> items = null;

    public ArrayList<ActivityInfo> getItems() {
        synchronized (SessionData.class) {
            if (items == null) {
                items = new ArrayList<ActivityInfo>();
            }
        }
        // The same list object is returned on every call until release.
        return items;
    }

    private SyncState permanentData = null;

    public SyncState getPermanentData() {
        synchronized (SessionData.class) {
            if (permanentData == null) {
                permanentData = new SyncState();
            }
        }
        return permanentData;
    }
}
