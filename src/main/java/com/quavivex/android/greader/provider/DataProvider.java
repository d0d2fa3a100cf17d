package com.quavivex.android.greader.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;

import com.quavivex.android.greader.storage.cprovider.DataCursor;

import java.util.List;

/**
 * Preferences served through a provider, so that every process reads the same values. The URI is
 * content://com.quavivex.android.greader.provider.DataProvider/&lt;file&gt;/&lt;type&gt; (see
 * UriUtil.getPrefrenceUri): type 0 String, 1 Integer, 2 Float, 3 Long, 4 Boolean. The key is the
 * selection; a query answers a one-value DataCursor, or null when the key is not set.
 */
public class DataProvider extends ContentProvider {

	@Override
	public boolean onCreate() {
		return true;
	}

	private SharedPreferences getPreferences(Uri uri) {
		return getContext().getSharedPreferences(uri.getPathSegments().get(0), Context.MODE_PRIVATE);
	}

	private int getValueType(Uri uri) {
		List<String> segments = uri.getPathSegments();
		return segments.size() > 1 ? Integer.parseInt(segments.get(1)) : 0;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		SharedPreferences sp = getPreferences(uri);
		if (selection == null || !sp.contains(selection)) {
			return null;
		}
		switch (getValueType(uri)) {
		case 1:
			return new DataCursor(sp.getInt(selection, 0));
		case 2:
			// DataCursor reads a float through getDouble.
			return new DataCursor(Double.valueOf(sp.getFloat(selection, 0f)));
		case 3:
			return new DataCursor(sp.getLong(selection, 0L));
		case 4:
			// BasePreferences reads a boolean as the int 1 or 0.
			return new DataCursor(sp.getBoolean(selection, false) ? 1 : 0);
		default:
			return new DataCursor(sp.getString(selection, null));
		}
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		SharedPreferences.Editor editor = getPreferences(uri).edit();
		int type = getValueType(uri);
		for (String key : values.keySet()) {
			switch (type) {
			case 1:
				editor.putInt(key, values.getAsInteger(key));
				break;
			case 2:
				editor.putFloat(key, values.getAsFloat(key));
				break;
			case 3:
				editor.putLong(key, values.getAsLong(key));
				break;
			case 4:
				editor.putBoolean(key, values.getAsBoolean(key));
				break;
			default:
				editor.putString(key, values.getAsString(key));
				break;
			}
		}
		return editor.commit() ? uri : null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		SharedPreferences sp = getPreferences(uri);
		if (selection == null || !sp.contains(selection)) {
			return 0;
		}
		return sp.edit().remove(selection).commit() ? 1 : 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return insert(uri, values) != null ? values.size() : 0;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}
}
