/*
 * Provides a SQLite database that ships prebuilt as the raw resource R.raw.huangli. On the first
 * call, openDatabase copies the resource into the app's databases directory; later calls open that
 * file directly. The copy goes to a ".tmp" file and is renamed only once complete, so an
 * interrupted copy never leaves a partial file under DB_NAME.
 */
package com.quavivex.android.greader.storage.dbase;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import com.quavivex.android.greader.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class DBOpenHelper {
	private Context context;
	/**
	 * Number of bytes read from the raw resource on each pass of the copy loop.
	 */
	private final int BUFFER_SIZE = 400000;
	public static final String PACKAGE_NAME = "com.quavivex.android.greader";
	/**
	 * Builds, e.g., /data/data/com.quavivex.android.greader/databases when getDataDirectory() is
	 * /data.
	 */
	public static final String DB_PATH = "/data"
			+ Environment.getDataDirectory().getAbsolutePath() + "/"
			+ PACKAGE_NAME + "/databases";
	public static final String DB_NAME = "huangli.db";
	
	public DBOpenHelper(Context context) {
		this.context = context;
	}

	/**
	 * 首次使用时从raw资源复制数据库文件，然后打开
	 */
	public SQLiteDatabase openDatabase() {
		SQLiteDatabase database = null;
		try {
			File file = new File(DB_PATH);
			if (!file.exists()) {
				file.mkdirs();
			}
			String dbfile = file + "/" + DB_NAME;
			File dbf = new File(dbfile);
			// Existence of the final file is the only check, so once present it is never refreshed
			// from the resource.
			if (!dbf.exists()) {
				InputStream is = context.getResources().openRawResource(R.raw.huangli);
				File tmp = new File(dbfile + ".tmp");
				FileOutputStream fos = null;
				try {
					fos = new FileOutputStream(tmp);
					byte[] buffer = new byte[BUFFER_SIZE];
					int count = 0;
					while ((count = is.read(buffer)) > 0) {
						fos.write(buffer, 0, count);
					}
					fos.close();
					fos = null;
					// Renaming only after fos is closed means DB_NAME appears only with its full
					// contents. A failed rename throws, ends in the IOException catch, and the
					// method returns null.
					if (!tmp.renameTo(dbf)) {
						throw new IOException("Cannot rename " + tmp + " to " + dbf);
					}
				} finally {
					if (fos != null) {
						try {
							fos.close();
						} catch (IOException ignored) {
						}
					}
					try {
						is.close();
					} catch (IOException ignored) {
					}
					// Removes a leftover partial copy when writing or renaming failed; after a
					// successful rename there is nothing left to delete.
					tmp.delete();
				}
			}
			database = SQLiteDatabase.openOrCreateDatabase(dbfile, null);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Null when copying failed with an IOException, so callers must check before use.
		return database;
	}

}
