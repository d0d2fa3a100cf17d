/*
 * Ordered observer registry without duplicates, compared by equals, which the event dispatchers
 * extend.
 */
package com.quavivex.android.greader.app;

import java.util.LinkedList;
import java.util.List;

/**
 * 观察者列表
 */
public abstract class ObserverList<Observer> {

    /**
     * 观察者列表
     */
    private LinkedList<Observer> observers;

    public ObserverList() {
        observers = new LinkedList<Observer>();
    }

    /**
     * 添加观察者，如果列表中存在与之相同的观察者，则不添加
     */
    public void addObserver(Observer observer) {
        if (!observers.contains(observer)) {
            observers.add(observer);
        }
    }

    /**
     * 删除一个观察者，如果列表中不存在，则不删除
     */
    public void removeObserver(Observer observer) {
        if (observers.contains(observer)) {
            observers.remove(observer);
        }
    }

    /**
     * 清空所有观察者
     */
    public void clearObservers() {
        observers.clear();
    }

    /**
     * 获取观察者列表
     */
    public List<Observer> getObservers() {
        // Returns the live internal list, not a copy. Callers that iterate while observers may
        // change should copy it first, as the dispatchers do.
        return observers;
    }
}
