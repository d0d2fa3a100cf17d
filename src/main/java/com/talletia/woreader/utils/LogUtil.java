/*
 * Static logging front end over android.util.Log. Each logX method checks the current level and
 * that the tag and message are non-empty, then builds a record from the time, the caller's file,
 * line and method, and the message, and writes it to Logcat. When file logging is on, it also
 * builds a bracketed line with formatLine and passes it to writeToFile. The level and file flag
 * are static fields shared by all callers.
 */
package com.talletia.woreader.utils;

import android.text.TextUtils;
import android.util.Log;

import com.talletia.woreader.net.DateUtil2;

import java.io.IOException;

/**
 * Log日志工具类
 */
public class LogUtil {
    /**
     * Field LOG_TAG.
     */
    private static final String LOG_TAG = "LogUtil";

    /**
     * 源文件扩展名，输出调用位置时去掉
     */
    public static final String FILE_EXTENSION = ".java";

    /**
     * 存放客户端日志目录
     */
    public static final String CLIENT_LOG_DIR = "clientlog";

    /**
     * clientlog的备份目录
     */
    public static final String CLIENT_LOG_BAK_DIR = "clientlogbak";

    /**
     * 空字符串
     */
    public static final String EMPTY_STRING = "";

    /**
     * Field fileLogEnabled.
     */
    private static boolean fileLogEnabled = false;

    /**
     * Field logLevel.
     */
    private static LogLevelType logLevel = LogLevelType.TYPE_LOG_LEVEL_DEBUG;

    /**
     * Field logFilePath.
     */
    private static String logFilePath = null;

    /**
     * Field maxLogFiles.
     */
    private static int maxLogFiles = 5;

    /**
     * <p>
     * 屏蔽类默认构造方法
     * </p>
     */
    private LogUtil() {
    }

    /**
     * 设置日志级别
     * 
     * @param typeLevel
     *            日志级别
     */
    public static void setLogLevel(LogLevelType typeLevel) {
        // Logs through Log.d directly, so the change shows even when the new level would block
        // logDebug.
        Log.d(LOG_TAG, "typeLevel=" + typeLevel);
        // Null is accepted: logDebug then stays silent while logInfo, logWarning and logError
        // still print, because each check compares by identity.
        logLevel = typeLevel;
    }

    /**
     * 获取日志级别
     * 
     * @return 日志级别
     */
    public static LogLevelType getLogLevel() {
        return logLevel;
    }

    /**
     * 格式化写入文件的日志行：级别、标签、时间、调用位置和信息
     * 
     * @param levelFlag 级别标识
     * @param tag 标签
     * @param msg 打印信息
     * @param info 调用位置信息
     * @return 日志行，任一参数为null时返回null
     */
    private static String formatLine(String levelFlag, String tag, String msg, String info) {
        if (null == tag || null == msg || null == info) {
            return null;
        }

        String strTime = DateUtil2.getCurrentDate().toLocaleString();
        // The tag is right-aligned in 20 columns and the time left-aligned in 24, neither
        // truncated; info and msg follow with no separator, e.g. tag "Pay" with flag W gives
        // "[W][" then 17 spaces then "Pay]".
        return String.format("[%s][%20s][%-24s]%s%s", levelFlag, tag, strTime, info, msg);
    }

    /**
     * 格式化日志记录：时间、调用位置和信息
     * 
     * @param msg 打印信息
     * @param info 调用位置信息
     * @return 日志记录，任一参数为null时返回null
     */
    public static String formatRecord(String msg, String info) {
        String record = null;

        try {
            if (null == msg || null == info) {
                return null;
            }

            String strTime = DateUtil2.getCurrentDate().toLocaleString();

            // Info already ends in padding, so msg follows it directly.
            record = String.format("%-23s%s%s", strTime, info, msg);

        } catch (Exception e) {
            // Any exception becomes a space plus its message, e.g. " null" when the message is
            // null, so this method never throws.
            record = " " + e.getMessage();
        }

        return record;
    }

    /**
     * 设置是否写入文件标识
     * 
     * @param enabled
     *            写入文件标识
     */
    public static void setFileLogEnabled(boolean enabled) {
        // Only gates the writeToFile call; Logcat output is unaffected.
        fileLogEnabled = enabled;
    }

    /**
     * 设置日志路径
     * 
     * @param logPath
     *            日志路径
     */
    public static void setLogFilePath(String logPath) {
        logFilePath = logPath;
    }

    /**
     * Set max log files.
     * 
     * @param maxFiles
     *            int
     */
    public static void setMaxLogFiles(int maxFiles) {
        maxLogFiles = maxFiles;
    }

    /**
     * 调试输出
     * 
     * @param strTag
     *            标签
     * @param strMsg
     *            打印信息
     */
    public static void logDebug(String strTag, String strMsg) {
        // Debug prints only at DEBUG, info at DEBUG or INFO, warning at any level but ERROR, and
        // error always. A null or empty tag or message drops the call silently.
        if (LogLevelType.TYPE_LOG_LEVEL_DEBUG == logLevel && !TextUtils.isEmpty(strTag) && !TextUtils.isEmpty(strMsg)) {
            // The Throwable is created here, so frame 0 of its trace is logDebug and frame 1 is
            // the caller that getCallerInfo reads; building it inside a helper would make frame 1
            // point at the wrong method.
            Log.d(strTag, formatRecord(strMsg, getCallerInfo(new Throwable())));
            if (fileLogEnabled) {
                try {
                    // A second Throwable is made for the same reason. On a short trace
                    // getCallerInfo returns "" rather than null, so formatLine still builds a
                    // line.
                    writeToFile(formatLine("D", strTag, strMsg, getCallerInfo(new Throwable())));
                } catch (IOException e) {
                    // A write failure only prints a stack trace; the Logcat record has already
                    // gone out.
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 警告输出
     * 
     * @param strTag
     *            标签
     * @param strMsg
     *            打印信息
     */
    public static void logWarning(String strTag, String strMsg) {
        if (LogLevelType.TYPE_LOG_LEVEL_ERROR != logLevel && !TextUtils.isEmpty(strTag) && !TextUtils.isEmpty(strMsg)) {
            Log.w(strTag, formatRecord(strMsg, getCallerInfo(new Throwable())));
            if (fileLogEnabled) {
                try {
                    writeToFile(formatLine("W", strTag, strMsg, getCallerInfo(new Throwable())));
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 错误输出
     * 
     * @param strTag
     *            标签
     * @param strMsg
     *            打印信息
     */
    public static void logError(String strTag, String strMsg) {
        if (!TextUtils.isEmpty(strTag) && !TextUtils.isEmpty(strMsg)) {
            // Ignores logLevel entirely and prints at every level, as long as tag and message are
            // non-empty.
            Log.e(strTag, formatRecord(strMsg, getCallerInfo(new Throwable())));
            if (fileLogEnabled) {
                try {
                    writeToFile(formatLine("E", strTag, strMsg, getCallerInfo(new Throwable())));
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

    }

    /**
     * 普通信息输出
     * 
     * @param strTag
     *            标签
     * @param strMsg
     *            打印信息
     */
    public static void logInfo(String strTag, String strMsg) {
        if (LogLevelType.TYPE_LOG_LEVEL_ERROR != logLevel && LogLevelType.TYPE_LOG_LEVEL_WARNING != logLevel
                && !TextUtils.isEmpty(strTag) && !TextUtils.isEmpty(strMsg)) {
            Log.i(strTag, formatRecord(strMsg, getCallerInfo(new Throwable())));
            if (fileLogEnabled) {
                try {
                    writeToFile(formatLine("I", strTag, strMsg, getCallerInfo(new Throwable())));
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 获取异常中调用语句的文件名、行号、方法名的信息。 重要说明：本方法必须方法调用链上两层以内，否则该方法在getStackTrace中的位置将得不到调用语句位置，将无法获取到相关信息
     * 
     * @param tr
     *            异常
     * @return String 调用语句的文件名、行号、方法名的信息
     */
    public static String getCallerInfo(Throwable tr) {
        if (null == tr) {
            return null;
        }

        // get call info begin
        String strFileNameTemp = null;
        String strMethodNameTemp = null;
        int iLineNumberTemp = 0;

        StackTraceElement[] arrSTETemp = tr.getStackTrace();
        // Frame 1 is read, so at least two frames are needed. On any failure this returns "", so
        // the record keeps its message without caller info.
        if (null == arrSTETemp || 1 >= arrSTETemp.length) {
            Log.w(LOG_TAG, "stackTraceElement = " + arrSTETemp);
            return "";
        }
        iLineNumberTemp = arrSTETemp[1].getLineNumber();
        // Only -1 is rejected; other negative values, such as -2 for native frames, pass through
        // and print as L[-2].
        if (-1 == iLineNumberTemp) {
            Log.w(LOG_TAG, "iLineNumberTemp = " + iLineNumberTemp);
            return "";
        }

        String strLineNumberTemp = String.format("L[%d]", iLineNumberTemp);

        strFileNameTemp = arrSTETemp[1].getFileName();
        if (TextUtils.isEmpty(strFileNameTemp)) {
            Log.w(LOG_TAG, "strFileNameTemp = " + strFileNameTemp);
            return "";
        }

        strMethodNameTemp = arrSTETemp[1].getMethodName();
        if (TextUtils.isEmpty(strMethodNameTemp)) {
            Log.w(LOG_TAG, "strMethodNameTemp = " + strMethodNameTemp);
            return "";
        }

        // Strips a trailing .java case-insensitively: PayActivity.java gives F[PayActivity] and
        // Foo.JAVA gives F[Foo], while Foo.kt stays F[Foo.kt]. A name shorter than the suffix
        // gives a negative offset, regionMatches returns false and the name is kept.
        String strFileTemp = String.format(
                "F[%s]",
                strFileNameTemp
                        .regionMatches(true, strFileNameTemp.length() - FILE_EXTENSION.length(), FILE_EXTENSION, 0,
                                FILE_EXTENSION.length()) ? strFileNameTemp.substring(0,
                        strFileNameTemp.length() - FILE_EXTENSION.length()) : strFileNameTemp);

        // Columns are padded to 23, 7 and 22 without truncation. L[694] is 6 wide, but L[12345] is
        // 8 wide and shifts the method column right.
        // get call info end
        return String.format("%-23s%-7s%-22s", strFileTemp, strLineNumberTemp, strMethodNameTemp);

    }

    /**
     * 写入日志文件，当前为空实现。
     * 
     * @param line
     *            日志内容
     * @throws IOException
     *             I/O异常
     * 
     */

    public static synchronized void writeToFile(String line) throws IOException {
    }
}
