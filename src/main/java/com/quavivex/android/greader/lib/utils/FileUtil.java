/*
 * Static file helpers over java.io.File: checking and deleting by path, taking a file name from a
 * URL, writing text while keeping a file under a byte limit, and choosing a cache directory. Null
 * input gives false or null instead of an exception.
 */
package com.quavivex.android.greader.lib.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 文件工具
 */
public class FileUtil {

	public static boolean isFileExists(String path) {
		return path != null && path.length() > 0 && new File(path).exists();
	}

	/** 删除文件，不存在时也返回 true */
	public static boolean deleteFile(String path) {
		if (path == null || path.length() == 0) {
			return false;
		}
		File file = new File(path);
		// A missing file counts as deleted, so a second call for the same path still returns true.
		return !file.exists() || file.delete();
	}

	/**
	 * URL 最后一段去掉扩展名，例如 http://h/a/ch01.mp3?x=1 得 ch01；没有文件名的 URL 用其 hashCode；null 得 null
	 */
	public static String getFileName(String url) {
		if (url == null || url.length() == 0) {
			return null;
		}
		String path = url;
		// The query is cut first and then the fragment, so a dot or slash inside either cannot
		// change the name.
		int cut = path.indexOf('?');
		if (cut >= 0) {
			path = path.substring(0, cut);
		}
		cut = path.indexOf('#');
		if (cut >= 0) {
			path = path.substring(0, cut);
		}
		String name = path.substring(path.lastIndexOf('/') + 1);
		// The first dot ends the name, not the last, so a.tar.gz gives a; a name that starts with
		// a dot keeps it whole, because a dot at index 0 is skipped.
		int dot = name.indexOf('.');
		if (dot > 0) {
			name = name.substring(0, dot);
		}
		if (name.length() == 0) {
			// For example a URL that ends in a slash has an empty last segment and falls back to
			// the hash of the whole URL, which may be negative and so start with a minus sign.
			name = String.valueOf(url.hashCode());
		}
		return name;
	}

	/**
	 * 写入文本；追加后会超过 maxBytes 时先清空文件重新写。文本本身超过 maxBytes 时不写，返回 false
	 */
	public static boolean writeFileOfLimitedSize(String content, String path, boolean append, int maxBytes) {
		if (content == null || path == null) {
			return false;
		}
		FileOutputStream fos = null;
		try {
			byte[] bytes = content.getBytes("UTF-8");
			// Measured in UTF-8 bytes, so for example 10 Chinese characters count as 30 against
			// maxBytes.
			if (bytes.length > maxBytes) {
				return false;
			}
			File file = new File(path);
			File parent = file.getParentFile();
			if (parent != null && !parent.exists()) {
				parent.mkdirs();
			}
			// Appending is kept only if the file stays within maxBytes; otherwise the stream opens
			// in overwrite mode and the file holds just this text. For example with maxBytes 100,
			// a 90-byte file and 20 new bytes give a 20-byte file.
			boolean keep = append && file.exists() && file.length() + bytes.length <= maxBytes;
			fos = new FileOutputStream(file, keep);
			fos.write(bytes);
			return true;
		} catch (IOException e) {
			return false;
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
				}
			}
		}
	}

	/** 缓存目录：外部存储可用时用外部缓存目录，否则用内部缓存目录 */
	public static File getCacheStorageDirFile(Context context) {
		File dir = null;
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			dir = context.getExternalCacheDir();
		}
		if (dir == null) {
			// getExternalCacheDir can return null even when storage is mounted, so the internal
			// cache directory covers that case as well.
			dir = context.getCacheDir();
		}
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return dir;
	}
}
