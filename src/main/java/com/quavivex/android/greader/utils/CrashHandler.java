/*
 * Records uncaught exceptions in a size-limited text file and then passes them on. The constructor
 * installs the instance as the process-wide default handler and keeps the one it replaced, so
 * constructing it is enough to activate it. Each crash appends a timestamped stack-trace entry
 * before the earlier handler runs.
 */
package com.quavivex.android.greader.utils;

import android.text.TextUtils;

import com.quavivex.android.greader.lib.utils.FileUtil;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private String logDirectory;
    private Thread.UncaughtExceptionHandler previousHandler;
    private static final int MAX_LOG_BYTES = 1024 * 512;
    private static final String CRASH_FILE_NAME = "crash-file.txt";

    public CrashHandler(String logDirectory) {
        this.logDirectory = logDirectory;
        previousHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        // The file is written first; the returned path is ignored, and the previous handler then
        // gets the same thread and throwable.
        writeCrashLog(throwable);
        // 把捕捉到的异常交回到之前的handler中处理
        if (previousHandler != null) {
            previousHandler.uncaughtException(thread, throwable);
        }
    }

    private String writeCrashLog(Throwable throwable) {
        StringWriter stringWriter = new StringWriter();
        PrintWriter printWriter = new PrintWriter(stringWriter);
        throwable.printStackTrace(printWriter);
        Throwable cause = throwable.getCause();
        // Walks getCause until null, printing each cause's trace after the top-level one.
        while (cause != null) {
            cause.printStackTrace(printWriter);
            cause = cause.getCause();
        }
        String result = stringWriter.toString();
        printWriter.close();

        SimpleDateFormat formatter = new SimpleDateFormat("yyyy_MM_dd HH:mm:ss");
        Date curDate = new Date();
        String datetimeStr = formatter.format(curDate);

        StringBuilder sb = new StringBuilder();
        sb.append(datetimeStr).append("\n");
        sb.append(result).append("\n\n\n");
        String crashFilePath = getCrashFilePath();
        // Appends the entry, passing a 524,288-byte (512 KiB) limit to FileUtil.
        boolean success = FileUtil.writeFileOfLimitedSize(sb.toString(), crashFilePath, true, MAX_LOG_BYTES);
        return success ? crashFilePath : null;
    }

    private String getCrashFilePath() {
        // The file name is appended without a separator, so logDirectory must end with one; a null
        // or empty directory gives a null path.
        return TextUtils.isEmpty(logDirectory) ? null : logDirectory + CRASH_FILE_NAME;
    }
}
