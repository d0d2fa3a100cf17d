/*
 * Wraps one boxed value as a cursor of at most one row. Each getter ignores the column index and
 * casts the stored value, so the caller must pick the getter that matches its boxed type, or a
 * ClassCastException follows.
 */
package com.quavivex.android.greader.storage.cprovider;

import android.database.AbstractCursor;
import android.database.CursorWindow;

/**
 * 支持提取和单个对象映射的Cursor，与DataProvider配合使用
 */
public class DataCursor extends AbstractCursor{
	/**
	 * A null value yields a count of 0 and reports every column as null.
	 */
	private Object mData;
	
	public DataCursor(Object data){
		mData = data;
	}
	
	@Override
	public String getString(int column) {
		return (String)mData;
	}

	@Override
	public long getLong(int column) {
		return (Long) mData;
	}

	@Override
	public double getDouble(int column) {
		return (Double) mData;
	}
	
	@Override
	public final int getInt(int column) {
		return (Integer) mData;
	}

	@Override
	public final short getShort(int column) {
		// Goes through getLong, so the value must be a Long; an Integer throws here.
		return (short) getLong(column);
	}

	@Override
	public final float getFloat(int column) {
		return (float) getDouble(column);
	}

	@Override
	public int getCount() {
		return mData == null ? 0 : 1;
	}

	@Override
	public String[] getColumnNames() {
		return new String[0];
	}

	@Override
	public boolean isNull(int column) {
		return mData == null;
	}

	@Override
	public void fillWindow(int position, CursorWindow window) {
		
	}
}
