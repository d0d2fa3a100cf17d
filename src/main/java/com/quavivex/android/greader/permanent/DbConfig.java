package com.quavivex.android.greader.permanent;

/**
 * Folders of the app's databases: DB_DIR_PATH in the app's private data, DB_DIR_SD_PATH on
 * external storage.
 */
public class DbConfig {
	public static final String DB_DIR_PATH = com.quavivex.android.greader.app.MyAndroidApplication.getInstance()
			.getDatabasePath("Common.db").getParent();
	public static final String DB_DIR_SD_PATH = StoragePaths.GREADER_PATH_SLASH + "database";
}
