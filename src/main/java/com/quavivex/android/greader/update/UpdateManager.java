package com.quavivex.android.greader.update;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.quavivex.android.greader.lib.thread.ThreadFactory;
import com.quavivex.android.greader.net.GreaderApiClient;
import com.quavivex.android.greader.net.error.ApiException;
import com.quavivex.android.greader.permanent.AppConfig;
import com.quavivex.android.greader.permanent.StoragePaths;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * Asks the server for the latest version and keeps it when it is newer than this build; the
 * update dialog downloads the APK and hands it to the installer.
 */
public class UpdateManager {
	private static UpdateManager instance;
	private static UpdateInfo2 cachedUpdateInfo;

	/** Folder of downloaded APKs on external storage. */
	public String apkSaveDir = StoragePaths.GREADER_PATH_SLASH + "update" + File.separator;

	public static synchronized UpdateManager getInstance() {
		if (instance == null) {
			instance = new UpdateManager();
		}
		return instance;
	}

	/** Makes the APK folder when external storage is there. */
	void init(Context context) {
		if (UpdateUtils.isSdCardMounted()) {
			UpdateUtils.createDirectory(apkSaveDir);
		}
	}

	/** Asks the server (on the caller's thread); the newer version, if any, is kept. */
	public static void checkUpdate(Context context) {
		try {
			UpdateInfo2 info = GreaderApiClient.getInstance().getLatestVersion();
			if (info != null && info.getVersionCode() > AppConfig.APK_VERSION_CODE) {
				cachedUpdateInfo = info;
				UpdateUtils.clearOldDownloads(context, info);
			} else {
				cachedUpdateInfo = null;
			}
		} catch (ApiException e) {
			e.printStackTrace();
		}
	}

	/** The newer version found by the last check, or null. */
	public static UpdateInfo2 getUpdateInfo() {
		return cachedUpdateInfo;
	}

	public static UpdateInfo2 getCachedUpdateInfo() {
		return cachedUpdateInfo;
	}

	/** Offers the update; a forced update cannot be put off. */
	public void showUpdateDialog(final Activity activity, final UpdateInfo2 info, final UpdateCallback callback) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity)
				.setTitle(info.getVersionName())
				.setMessage(info.getDescription())
				.setCancelable(!info.isForceUpdate())
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						downloadApk(activity.getApplicationContext(), info, callback);
					}
				});
		if (!info.isForceUpdate()) {
			builder.setNegativeButton(android.R.string.cancel, null);
		}
		builder.show();
	}

	private void downloadApk(final Context context, final UpdateInfo2 info, final UpdateCallback callback) {
		ThreadFactory.createTerminableThread(new Runnable() {
			@Override
			public void run() {
				boolean success = false;
				if (UpdateUtils.isApkDownloaded(context, info)) {
					success = true;
				} else {
					String path = UpdateUtils.getApkFilePath(context, info);
					File temp = new File(path + UpdateUtils.TEMP_FILE_SUFFIX);
					try {
						DefaultHttpClient client = UpdateUtils.createProxyAwareClient(context);
						HttpResponse response = client.execute(new HttpGet(info.getDownloadUrl()));
						if (response.getStatusLine().getStatusCode() == 200) {
							InputStream in = response.getEntity().getContent();
							try {
								OutputStream out = new FileOutputStream(temp);
								try {
									byte[] buffer = new byte[8192];
									int count;
									while ((count = in.read(buffer)) > 0) {
										out.write(buffer, 0, count);
									}
								} finally {
									out.close();
								}
							} finally {
								in.close();
							}
							success = temp.renameTo(new File(path));
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				if (success) {
					UpdateUtils.installApk(context, info);
				}
				if (callback != null) {
					callback.onDownloadFinished(success);
				}
			}
		}).start();
	}
}
