/*
 * Builds and splits icon paths that carry an extra mark in the file name, and appends text to a
 * size-capped file. buildMarkedPath puts the marker constant and a mark after the URL's base name.
 * splitMarkedPath finds them again and returns the path before the marker plus the mark, falling
 * back to the path and base name. Both take the base name from getFileNameFromUrl.
 */
package com.quavivex.android.greader.utils;

import android.net.Uri;
import android.text.TextUtils;

import com.quavivex.android.greader.lib.utils.FileUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

/**
 * 图标处理Util, 在{@link FileUtil}上增强
 */
public class IconUrlFileUtil extends FileUtil {

	private static final String thirdIconMarker 	= "thirdIconUrl";

	public static String getFileNameFromUrl(String urlPath) {

		String segment;
		try {
			Uri uri = Uri.parse(urlPath);
			List<String> path = uri.getPathSegments();
			if (path != null && path.size() > 0) {
				segment = path.get(path.size() - 1);
			} else {
				segment = null;
			}
		} catch (NullPointerException e) {
			segment = null;
		}
		if (segment != null && segment.length() > 0) {
			final int index = segment.indexOf(".");
			if (index > 0) {
				segment = segment.substring(0, index);
			}
		} else {
			segment = "" + urlPath;
			segment = String.valueOf(segment.hashCode());
		}
		return segment;
	}

	public static String buildMarkedPath(String iconUrlPath, String markString) {
		
		if (TextUtils.isEmpty(iconUrlPath) || TextUtils.isEmpty(markString)) {
			return iconUrlPath;
		}
		
		String name = getFileNameFromUrl(iconUrlPath);
		StringBuilder builder = new StringBuilder();
		int index = iconUrlPath.lastIndexOf(name);
		if (index > 0) {
			builder.append(iconUrlPath.subSequence(0, index));
		}
		
		builder.append(name).append(thirdIconMarker).append(markString);
		int dotIndex = iconUrlPath.lastIndexOf('.');
		if (dotIndex > index) {
			builder.append(iconUrlPath.substring(dotIndex));
		}
		iconUrlPath = builder.toString();
		return iconUrlPath;
	}

	public static String[] splitMarkedPath(String iconUrlPath) {
		String fileName = getFileNameFromUrl(iconUrlPath);
		String[] result;
		
		if(fileName.contains(thirdIconMarker)) {
			StringBuilder builder = new StringBuilder();
			int index = iconUrlPath.lastIndexOf(fileName);
			if (index > 0) {
				builder.append(iconUrlPath.subSequence(0, index));
			}

			index = fileName.lastIndexOf(thirdIconMarker);
			if (index > 0) {
				result = new String[2];
				builder.append(fileName.subSequence(0, index));
				result[0] = builder.toString();
				try {
					result[1] = fileName.substring(index + thirdIconMarker.length());
					return result;
				} catch (IndexOutOfBoundsException e) {
					// ignore
				}
			}
		}

		result = new String[2];
		result[0] = iconUrlPath;
		result[1] = getFileNameFromUrl(iconUrlPath);
		return result;
	}
	
	// append to file content
	public static void appendToFile(String content, String fileName) {
		// Keeps the file small: a file over 51200 bytes is recreated empty, and that entry, like
		// the first entry of a new file, has no leading newline. Otherwise each entry starts on a
		// new line. Bytes use the platform default charset, and any error is printed and
		// swallowed.
		try {
			File ralateFile = new File(fileName);
			if (!ralateFile.exists()) {
				ralateFile.getParentFile().mkdirs();
				ralateFile.createNewFile();
			} else {
				if (ralateFile.length() > 50 * 1024) {
					ralateFile.delete();
					ralateFile.createNewFile();
				} else {
					content = "\n" + content;
				}

			}
			byte[] c = content.getBytes();
			FileOutputStream fos = null;
			try {
				fos = new FileOutputStream(fileName, true);
				fos.write(c, 0, c.length);
				c.clone();
			} finally {
				if (fos != null)
					fos.close();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
