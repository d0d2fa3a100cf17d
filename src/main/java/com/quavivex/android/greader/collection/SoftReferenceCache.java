/*
 * Holds soft references, keyed by each object's hashCode, so the garbage collector may reclaim the
 * objects. References the collector has cleared are purged from the map at the next put.
 */
package com.quavivex.android.greader.collection;

import java.lang.ref.Reference;
import java.lang.ref.ReferenceQueue;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;

public class SoftReferenceCache<T> {
	private ReferenceQueue<T> referenceQueue = new ReferenceQueue<T>(); // 引用队列绑定软引用

	private LinkedHashMap<Integer, SoftReference<T>> cache = new LinkedHashMap<Integer, SoftReference<T>>();

	public void put(T data){
		purgeCleared();

		// Two different objects with equal hash codes share one key, so the later object is not
		// stored.
		if (cache.get((data.hashCode())) == null) {
			cache.put(new Integer(data.hashCode()), new SoftReference<T>(data, referenceQueue));// 添加软引用对象
		}
	}
	public void remove(T data){
		SoftReference<T> sr = cache.remove(data.hashCode());
		if (sr != null) {
			sr.clear();
		}
	}
	
	private void purgeCleared() {
		for (Reference<? extends T> ref = referenceQueue.poll(); ref != null; ref = referenceQueue.poll()) {
			// 清除缓存中引用已经删除的实例
			cache.values().remove(ref);// 如果绑定的对象被回收了, 则在引用队列中会有这个引用. 所以根据引用找到缓存中对应的对象删除之
		}
	}
	
	/**
	 * Until the next put purges them, entries may hold references whose get() returns null.
	 */
	public Iterator<SoftReference<T>> iterator(){
		return cache.values().iterator();
	}
	public ArrayList<SoftReference<T>> snapshot(){
		return new ArrayList<SoftReference<T>>(cache.values());
	}
}
