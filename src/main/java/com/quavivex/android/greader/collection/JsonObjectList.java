/*
 * An ArrayList of BaseResponse items that fills itself from a JSON array. Each element becomes a
 * new item through itemClass's no-argument constructor and fromJsonObject, and toJsonObject writes
 * the items back.
 */
package com.quavivex.android.greader.collection;

import com.quavivex.android.greader.net.response.BaseResponse;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonObjectList<T extends BaseResponse> extends ArrayList<T> {

	private static final long serialVersionUID = 6279092799396446519L;

	Class<T> itemClass;

	public JsonObjectList(Class<T> itemClass) {
		this.itemClass = itemClass;
	}

	/**
	 * Appends to the existing contents and returns this. An element that isn't an object, or whose
	 * item can't be built, is skipped silently, so the list may end up shorter than the array.
	 */
	public JsonObjectList<T> fromJsonArray(JSONArray jsonArray) {
		int length = jsonArray.length();
		for (int i = 0; i < length; i++) {
			try {
				JSONObject rawObject = jsonArray.getJSONObject(i);
				T t = itemClass.newInstance();
				t.fromJsonObject(rawObject);
				this.add(t);
			} catch (JSONException | InstantiationException
					| IllegalAccessException e) {
			}
		}
		return this;
	}

	public JSONArray toJsonArray() {
		JSONArray jsonArray = new JSONArray();
		for (T t : this) {
			jsonArray.put(t.toJsonObject());
		}
		return jsonArray;
	}
}
