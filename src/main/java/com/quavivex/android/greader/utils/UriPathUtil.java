/*
 * Turns content, file and document URIs into file-system paths, and builds URIs for the app's data
 * provider. getPathFromUri sorts document URIs by authority and reads external-storage ids
 * directly. Download and media ids, like plain content URIs, go to queryDataColumn, which reads
 * the data column of the first row. Paths that cannot be resolved come back as null.
 */
package com.quavivex.android.greader.utils;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.text.TextUtils;

public class UriPathUtil {
	
	private static final String AUTHORITY = "content://com.quavivex.android.greader.provider.DataProvider/";
	
	
	public static final Uri buildProviderUri(Class<?> classType, String key){
		// Appends a type code as the last segment: Integer 1, Float 2, Long 3, Boolean 4, and any
		// other class or null 0. Key night with Boolean.class ends in /night/4.
		String uriStr = AUTHORITY +key + "/";
		if (classType != null) {
			
			if (classType.equals(Integer.class)) {
				uriStr += 1;
			}else if (classType.equals(Float.class)) {
				uriStr += 2;
			}else if (classType.equals(Boolean.class)) {
				uriStr += 4;
			}else if (classType.equals(Long.class)) {
				uriStr += 3;
			}else {
				uriStr += 0;
			}
		}else {
			uriStr += 0;
		}
		
		return Uri.parse(uriStr);
	}
	/**
	 * 获取Activity中的Uri对应的文件路径
	 */
	public static String getPathFromActivityUri(Uri uri, Activity activity) {
		String filePath = null;
		//读取图片
		String[] proj = { MediaStore.Images.Media.DATA };
		// Returns the first row's path, or null when there is no cursor or no row. If the provider
		// lacks the data column, getColumnIndexOrThrow throws, but the cursor is still closed.
		Cursor cursor = activity.getContentResolver().query(uri, proj, null, null, null);
		if (cursor != null) {
			try {
				int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
				if (cursor.moveToFirst()) {
					filePath = cursor.getString(column_index);
				}
			} finally {
				cursor.close();
			}
		}
		return filePath;
	}
	
	/**
	 * 获取image对应的文件路径
	 */
	public static String getPathFromUri(Uri uri, Context context) {
		// Document URIs exist only from KitKat on, so the version check guards isDocumentUri.
		// Other URIs fall through to the scheme checks.
		String imagePath = null;
		// DocumentProvider
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && DocumentsContract.isDocumentUri(context, uri)) {
			// ExternalStorageProvider
			if(isExternalStorageUri(uri)) {
				String docId = DocumentsContract.getDocumentId(uri);
				// An id such as primary:Pictures/a.jpg becomes the external storage directory plus
				// /Pictures/a.jpg. Ids on other volumes give null.
				String[] split = docId.split(":");
				String type = split[0];
				if("primary".equalsIgnoreCase(type)) {
					imagePath = Environment.getExternalStorageDirectory() + "/" + split[1];
				}
			}
			// DownloadsProvider
			else if(isDownloadsUri(uri)) {
				String id = DocumentsContract.getDocumentId(uri);
				// Newer systems give "raw:" and the file's path, or an id such as "msf:12" that
				// names no public download and gives null. A numeric id is appended to the
				// public downloads URI.
				if(id.startsWith("raw:")) {
					imagePath = id.substring(4);
				} else if(TextUtils.isDigitsOnly(id)) {
					Uri contentUri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.valueOf(id));
					imagePath = queryDataColumn(context, contentUri, null, null);
				}
			}
			// MediaProvider
			else if(isMediaUri(uri)) {
				String docId = DocumentsContract.getDocumentId(uri);
				// An id such as image:42 queries the images table with _id=42. Types other than
				// image, video or audio give null.
				String[] split = docId.split(":");
				Uri contenUri = null;
				String type = split[0];
				if("image".equals(type)) {
					contenUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
				} else if("video".equals(type)) {
					contenUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
				} else if("audio".equals(type)) {
					contenUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
				}
				String selection = "_id=?";
				String[] selectionArgs = new String[] {
						split[1]
				};
				if(contenUri != null) {
					imagePath = queryDataColumn(context, contenUri, selection, selectionArgs);
				}
			}
		}
		// MediaStore (and general)
		else if("content".equalsIgnoreCase(uri.getScheme())) {
			// Return the remote address
			if(isGooglePhotosUri(uri)) {
				// Google Photos URIs yield their last segment rather than a local path.
				imagePath =  uri.getLastPathSegment();
			} else imagePath =  queryDataColumn(context, uri, null, null);
		}
		//File
		else if("file".equalsIgnoreCase(uri.getScheme())) {
			// File URIs carry the path directly.
			imagePath = uri.getPath();
		}
		return imagePath;
	}
	
	public static String queryDataColumn(final Context context, final Uri uri, final String selection, final String[] selectionArgs) {
		// Returns the data column of the first matching row, or null when the query gives no
		// cursor or no row. The finally block closes the cursor on every path.
		String imgPath = null;
		Cursor cursor = null;
		final String column = MediaStore.Images.Media.DATA;
		final String[] projection = new String[] {
				column
		};
		try {
			cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, null);
			if(cursor == null) {
				return imgPath;
			}
			if(!cursor.moveToFirst()) {
				return imgPath;
			}
			final int columnIndex = cursor.getColumnIndexOrThrow(column);
			imgPath = cursor.getString(columnIndex);
		} finally {
			if(cursor != null)cursor.close();
		}
		return imgPath;
	}
	
	public static boolean isExternalStorageUri(Uri uri) {
		// The literal comes first, so a URI without an authority yields false rather than
		// throwing.
		return "com.android.externalstorage.documents".equals(uri.getAuthority());
	}
	
	public static boolean isDownloadsUri(Uri uri) {
		return "com.android.providers.downloads.documents".equals(uri.getAuthority());
	}
	
	public static boolean isMediaUri(Uri uri) {
		return "com.android.providers.media.documents".equals(uri.getAuthority());
	}
	
	public static boolean isGooglePhotosUri(Uri uri) {
		return "com.google.android.apps.photos.content".equals(uri.getAuthority());
	}
	
}
