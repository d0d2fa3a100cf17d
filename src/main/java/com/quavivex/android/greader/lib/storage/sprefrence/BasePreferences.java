/*
 * Reads and writes typed key/value settings through a ContentResolver, with getUri choosing a
 * provider URI for each value type. Each read sends the key as the selection string, takes column
 * 0 of the first row and falls back to the default when the cursor is null or empty. Each write
 * inserts a one-entry ContentValues and counts as a success when the insert returns a non-null
 * URI.
 */
package com.quavivex.android.greader.lib.storage.sprefrence;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

/**
 * <p><b>Summary:</b><br/>
 * preference 抽象类
 * </p>
 */
public abstract class BasePreferences {
	
	protected Context context;
	
	protected BasePreferences(Context context){ 
		this.context = context;
	}
	
	private boolean setValue(Class<?> box, ContentValues contentValues){
		// Success means only that the provider returned a URI.
		return context.getContentResolver().insert(getUri(box), contentValues) != null ;
	}
	
	
	public String getStringValue(String key, String def) {
        // There is no projection, and the key is passed as the selection string, so the provider
        // decides how to match it.
        Cursor cursor = context.getContentResolver().query(getUri(String.class), null, key, null, null);
        try {
            if (cursor != null && cursor.moveToFirst()) {
                // Only the first row's first column is read; any other rows are ignored.
                return cursor.getString(0);
            } else {
               return def;
            }
        } finally {
            // The finally block closes the cursor even when the try block returns early.
            if( cursor != null )
                cursor.close();
        }
    }
	
	public boolean setStringValue(String key, String value) {
       ContentValues contentValues = new ContentValues();
       contentValues.put(key, value);
       return setValue(String.class, contentValues);
    }

    public int getIntValue(String key, int def) {
        Cursor cursor = context.getContentResolver().query(getUri(Integer.class), null, key, null, null);
        try {
        	if (cursor != null && cursor.moveToFirst()) {
        		return cursor.getInt(0);
        	} else {
        		return def;
        	}
        } finally {
        	if( cursor != null )
        		cursor.close();
        }
    }
	
	public boolean setIntValue(String key, int value) {
       ContentValues contentValues = new ContentValues();
       contentValues.put(key, value);
       return setValue(Integer.class, contentValues);
    }
	
	  
    public float getFloatValue(String key, float def) {
        Cursor cursor = context.getContentResolver().query(getUri(Float.class), null, key, null, null);
        try {
        	if (cursor != null && cursor.moveToFirst()) {
        		return cursor.getFloat(0);
        	} else {
        		return def;
        	}
        } finally {
        	if( cursor != null )
        		cursor.close();
        }
    }
    
    public boolean setFloatValue(String key, float value) {
    	ContentValues contentValues = new ContentValues();
    	contentValues.put(key, value);
    	return setValue(Float.class, contentValues);
    }
    
    public boolean setLongValue(String key, long value) {
    	ContentValues contentValues = new ContentValues();
    	contentValues.put(key, value);
    	return setValue(Long.class, contentValues);
    }
    
    public long getLongValue(String key, long def) {
    	Cursor cursor = context.getContentResolver().query(getUri(Long.class), null, key, null, null);
    	try {
    		if (cursor != null && cursor.moveToFirst()) {
    			return cursor.getLong(0);
    		} else {
    			return def;
    		}
    	} finally {
    		if( cursor != null )
    			cursor.close();
    	}
    }


    public boolean getBooleanValue(String key, boolean def) {
        Cursor cursor = context.getContentResolver().query(getUri(Boolean.class), null, key, null, null);
        try {
            if (cursor != null && cursor.moveToFirst()) {
                // The boolean is read as an int and only 1 counts as true, so a stored 2 reads as
                // false.
                return cursor.getInt(0) == 1;
            } else {
                return def;
            }
        } finally {
            if( cursor != null )
                cursor.close();
        }
    }
	public boolean deleteEmptyValue(String key){
		// Deletes through the String URI and returns true when at least one row was removed.
		return context.getContentResolver().delete(getUri(String.class), key, null)>0;
	}

    public boolean setBooleanValue(String key, boolean value) {
       ContentValues contentValues = new ContentValues();
       contentValues.put(key, value);
       return setValue(Boolean.class, contentValues);
    }
    
    /**
     * Called with String, Integer, Float, Long and Boolean classes, so a subclass must map each of
     * these to a URI.
     */
    protected abstract Uri getUri(Class<?> clazz);
}
