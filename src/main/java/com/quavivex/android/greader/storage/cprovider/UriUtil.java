/*
 * Builds the content URIs that DataProvider serves for stored values, encoding a file name and a
 * value-type code, and reads a file path for a content URI from the MediaStore DATA column.
 */
package com.quavivex.android.greader.storage.cprovider;

import android.app.Activity;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

public class UriUtil {
	public static final Uri getPrefrenceUri(Class<?> cls, String fileName){
		StringBuilder sb = new StringBuilder()
		.append("content://com.quavivex.android.greader.provider.DataProvider/")
		.append(fileName)
		.append("/");
		if(cls != null){
			if(cls.equals(Integer.class)){
				sb.append("1");
			}else if(cls.equals(Float.class)){
				sb.append("2");
			}else if(cls.equals(Boolean.class)){
				sb.append("4");
			}else if(cls.equals(Long.class)){
				sb.append("3");
			}else{
				sb.append("0");
			}
		}else{
			sb.append("0");
		}
		return Uri.parse(sb.toString());
	}
	
	/**
	 * 从Uri中获取物理地址
	 */
	public static String getFilePathFromUri(Uri uri, Activity activity) {
		String path = null;
		String[] projection = new String[1];
		projection[0] = MediaStore.Images.ImageColumns.DATA;
		// Asks only for the DATA column; a null cursor leaves the path null.
		Cursor cursor = activity.getContentResolver().query(uri, projection, null, null, null);
		if (cursor != null) {
			try {
				// Throws if the provider has no DATA column; finally still closes the cursor, and
				// an empty result returns null.
				int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DATA);
				if (cursor.moveToFirst()) {
					path = cursor.getString(columnIndex);
				}
			} finally {
				cursor.close();
			}
		}
		return path;
	}
}
