/*
 * Supports downloading and installing an update APK: it picks a storage path (UpdateManager's
 * apkSaveDir when external storage is mounted, otherwise the app cache directory) and names the
 * file after the download URL's hash. It checks the file by parsing it as a package, removes
 * leftovers and hands the file to the system installer. The HTTP helpers build clients with fixed
 * timeouts and an optional proxy.
 */
package com.quavivex.android.greader.update;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;

import com.quavivex.android.greader.lib.utils.ApnUtil;

import java.io.File;

import org.apache.http.HttpHost;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

class UpdateUtils {
	public final static String TEMP_FILE_SUFFIX = ".temp";
	public final static String APK_FILE_SUFFIX = "_ReaderUpdate.apk";

	public static boolean isSdCardMounted() {
		return Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
	}

	public static String getApkFilePath(Context context, UpdateInfo2 updateInfo) {
		if (isSdCardMounted()) {
			String path = UpdateManager.getInstance().apkSaveDir;
			createDirectory(path);
			// apkSaveDir is joined to the file name with no separator added, unlike the cache
			// branch below.
			return path + getApkFileName(updateInfo);
		} else {
			return context.getCacheDir() + File.separator
					+ getApkFileName(updateInfo);
		}
	}

	public static String getApkFileName(UpdateInfo2 updateInfo) {
		// hashCode can be negative, so a hash of -42 gives "-42_ReaderUpdate.apk".
		return String.valueOf(updateInfo.getDownloadUrl()
				.hashCode()) + APK_FILE_SUFFIX;
	}

	public static boolean isApkDownloaded(Context context,
			UpdateInfo2 updateInfo) {
		String apkFilePath = getApkFilePath(context, updateInfo);
		return new File(apkFilePath).isFile()
				&& isValidApkArchive(context, apkFilePath);
	}

	public static boolean isValidApkArchive(Context ctx, String fileName) {
		if (!TextUtils.isEmpty(fileName)) {
			try {
				PackageManager pm = ctx.getPackageManager();
				PackageInfo pkgInfo = pm.getPackageArchiveInfo(fileName,
						PackageManager.GET_ACTIVITIES);
				// An unparseable file yields a null PackageInfo, and an archive with no activities
				// gives a null array; either one throws here, lands in the catch and returns
				// false.
				int count = pkgInfo.activities.length;
				return count > 0;
			} catch (Exception e) {
				// Do nothing.
			}
		}
		return false;
	}

	public static boolean createDirectory(String path) {
		boolean created = false;
		File dir = new File(path);
		// Returns true whenever the directory was absent beforehand, whatever mkdirs reports.
		if (!dir.exists()) {
			dir.mkdirs();
			created = true;
		}
		return created;
	}

	public static void clearOldDownloads(Context context, UpdateInfo2 updateInfo) {
		if (isSdCardMounted()) {
			deleteStaleApks(UpdateManager.getInstance().apkSaveDir, updateInfo);
		}
		deleteStaleApks(context.getCacheDir() + File.separator, updateInfo);
	}

	public static void deleteStaleApks(String dir, UpdateInfo2 updateInfo) {
		if (updateInfo != null) {
			File saveDir = new File(dir);
			if (saveDir.isDirectory()) {
				File[] files = saveDir.listFiles();
				if (files != null && files.length > 0) {
					for (File file : files) {
						// Deletes names containing the APK suffix that are temp files or belong to
						// another URL. Example: with current name "12345_ReaderUpdate.apk", the
						// files "999_ReaderUpdate.apk" and "12345_ReaderUpdate.apk.temp" are
						// deleted, and "12345_ReaderUpdate.apk" stays.
						if (file.isFile()
								&& file.getName().lastIndexOf(APK_FILE_SUFFIX) != -1
								&& (file.getName().lastIndexOf(
										TEMP_FILE_SUFFIX) != -1 || file
										.getName().lastIndexOf(
												getApkFileName(updateInfo)) == -1)) {
							file.delete();
						}
					}
				}
			}
		}
	}

	public static void installApk(Context context, UpdateInfo2 updateInfo) {
		String path = getApkFilePath(context, updateInfo);
		if (isApkDownloaded(context, updateInfo)) {
			// Makes the file world-readable so the installer, running in another process, can open
			// it even from the private cache directory.
			new File(path).setReadable(true, false);
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setDataAndType(Uri.parse("file://" + path),
					"application/vnd.android.package-archive");
			// Needed to start an activity from a non-Activity context.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		}
	}
	
	public static DefaultHttpClient createProxyAwareClient(Context context) {
		DefaultHttpClient httpClient = createHttpClient();
		String hostIP = null;
		// Clears JVM-wide proxy properties so no earlier setting affects this client; any proxy is
		// set only on the client's own parameters.
		System.getProperties().remove("proxySet");
		System.getProperties().remove("http.proxyHost");
		System.getProperties().remove("http.proxyPort");
		// On Wi-Fi no proxy is set; otherwise a fixed host on port 80 is chosen by whichever
		// ApnUtil check matches, and no proxy is set if none matches.
		if (!ApnUtil.isWifiWork(context)) {
			if (ApnUtil.isCtwap(context)) {
				hostIP = "10.0.0.200";
			} else if (ApnUtil.isCmwap(context)
					|| ApnUtil.isUniwap(context)) {
				hostIP = "10.0.0.172";
			}
		}
		if (!TextUtils.isEmpty(hostIP)) {
			HttpHost proxy = new HttpHost(hostIP, 80);
			httpClient.getParams().setParameter(
					ConnRoutePNames.DEFAULT_PROXY, proxy);
		}
		return httpClient;
	}
	/**
	 * Milliseconds: 40 s to connect and 35 s of socket inactivity.
	 */
	private static final int CONNECT_TIMEOUT = 40000;
	private static final int SO_TIMEOUT = 35000;
	public static DefaultHttpClient createHttpClient() {
		// set client properties.
		HttpParams httpParams = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpParams,
				CONNECT_TIMEOUT);
		HttpConnectionParams.setSoTimeout(httpParams, SO_TIMEOUT);
		HttpConnectionParams.setSocketBufferSize(httpParams, 8192);
		HttpClientParams.setRedirecting(httpParams, true);
		// create client.
		DefaultHttpClient httpClient = new DefaultHttpClient(httpParams);
		return httpClient;
	}
}
