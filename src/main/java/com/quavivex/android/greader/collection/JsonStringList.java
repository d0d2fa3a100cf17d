/*
 * An ArrayList of strings that is filled from, and written back to, a JSON array.
 */
package com.quavivex.android.greader.collection;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class JsonStringList extends ArrayList<String> {

	private static final long serialVersionUID = 5139269998349847809L;

	/**
	 * Appends rather than replaces, and returns this. Elements that getString rejects are skipped
	 * without notice.
	 */
	public JsonStringList fromJsonArray(JSONArray jsonArray) {
		int length = jsonArray.length();
		for (int i = 0; i < length; i++) {
			try {
				this.add(jsonArray.getString(i));
			} catch (JSONException e) {
			}
		}
		return this;
	}

	public JSONArray toJsonArray() {
		JSONArray jsonArray = new JSONArray();
		for (String t : this) {
			jsonArray.put(t);
		}
		return jsonArray;
	}
}
