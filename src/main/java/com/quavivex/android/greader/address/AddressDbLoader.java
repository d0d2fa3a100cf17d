/*
 * Copies a bundled asset named address into the cache storage directory the first time it is
 * needed, then opens that copy as an SQLite database. The bytes go into a temporary file, which is
 * renamed to the database name only after the whole stream has been read without an IOException.
 * An interrupted copy therefore leaves nothing under the database name, and the next call copies
 * again.
 */
package com.quavivex.android.greader.address;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.quavivex.android.greader.lib.utils.FileUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class AddressDbLoader {

    /**
     * Both names are resolved against the cache directory; the temporary name is only used while
     * the copy is in progress.
     */
    private static final String DB_FILE_NAME = "/address.db";
    private static final String TMP_FILE_NAME = "/address.tmp";

    public static SQLiteDatabase openAddressDb(Context context) {
        File cacheDir = FileUtil.getCacheStorageDirFile(context);
        File addressDbFile = new File(cacheDir, DB_FILE_NAME);
        // Existence is the only test here: a file already present is opened as it is, with no size
        // or content check.
        if (!addressDbFile.exists()) {
            File addressTmpFile = new File(cacheDir, TMP_FILE_NAME);
            FileOutputStream fos = null;
            InputStream is = null;
            try {
                // 预置的区域资源放在assets目录下，资源名称为address
                is = context.getAssets().open("address");
                byte[] buf = new byte[1024];

                fos = new FileOutputStream(addressTmpFile);
                int len;
                // read returns -1 at end of stream; the loop also stops if a read returns 0.
                while ((len = is.read(buf)) > 0) {
                    fos.write(buf, 0, len);
                }
            } catch (IOException e) {
                // 如果出现异常则直接退出
                e.printStackTrace();
                // Returning here skips the rename, so callers get a null database; AreaDao accepts
                // null and then returns empty results.
                return null;
            } finally {
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException e) {
                        // 出错忽略
                        e.printStackTrace();
                    }
                }
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException e) {
                        // 出错忽略
                        e.printStackTrace();
                    }
                }
            }

            // 正常加载则将文件重命名
            addressTmpFile.renameTo(addressDbFile);
        }

        // If the rename did not take place, openOrCreateDatabase creates a new, empty database
        // file under this name.
        return SQLiteDatabase.openOrCreateDatabase(addressDbFile, null);
    }

}
