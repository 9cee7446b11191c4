/*
 * Routes the app's log calls to the XLog library. initWithConfig (or init) sets XLog up with a
 * file printer and, optionally, a logcat printer. Each log method checks the static enabled flag
 * and then forwards to XLog at a fixed level. Static fields carry state between calls:
 * logFolderName and mainLogOnly decide where files go and how they are named, and appVersionInfo
 * is put in front of messages by the *At methods. Initialization must come first, because
 * appVersionInfo stays empty and no folder is chosen until it runs.
 */
package app.log;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.elvishew.xlog.flattener.PatternFlattener;
import com.elvishew.xlog.XLog;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * 日子记录工具类
 *
 */
public class Logger {

    /**
     * Passed to XLog's configuration at init and used directly by the *At methods. Reassigning it
     * after init changes only those direct uses, since the configuration already holds the earlier
     * string.
     */
    public static String defaultTag = "XLOG";

    /**
     * Copied from callSysLog in initWithConfig. When true, logcat output is added beside the file
     * output, which is installed in both cases.
     */
    public static boolean fileLogging = false;

    /**
     * Master switch read by every log method; when false they return without calling XLog.
     */
    public static boolean enabled = true;

    /**
     * Read by DailyFileNamer each time it builds a name, so it picks between the log-main- and
     * log- prefixes even after init.
     */
    public static boolean mainLogOnly = false;

    /**
     * Folder segment of the log path; the current value is kept when initWithConfig receives a
     * null or empty logDir.
     */
    public static String logFolderName = "demologcat";
    public static String appVersionInfo = "";

    public static void initWithConfig(Context context, Boolean mainOnly, String logDir, boolean callSysLog) {

        Logger.fileLogging = callSysLog;
        // Set before the file printer exists, so the first file name already uses this choice.
        Logger.mainLogOnly = mainOnly;

        if (!TextUtils.isEmpty(logDir)) {
            Logger.logFolderName = logDir;
        }

        com.elvishew.xlog.LogConfiguration.Builder configBuilder = new com.elvishew.xlog.LogConfiguration.Builder();
        // The lowest possible int, so no log level falls below the configured level and none is
        // filtered out.
        configBuilder.logLevel(Integer.MIN_VALUE);
        configBuilder.tag(defaultTag);
        com.elvishew.xlog.LogConfiguration config = configBuilder.build();

        // The directory is resolved once, here; a later change in storage state does not move the
        // file printer.
        String logDirPath = getLogDir(context);
        // Until this line runs, the *At methods put an empty string in front of their messages.
        appVersionInfo = getAppVersionName(context);

        com.elvishew.xlog.printer.AndroidPrinter logcatLogSink = new com.elvishew.xlog.printer.AndroidPrinter();
        com.elvishew.xlog.printer.file.FilePrinter.Builder builder = new com.elvishew.xlog.printer.file.FilePrinter.Builder(logDirPath);
        // DailyFileNamer uses an hourly pattern (yyyy-MM-dd_HH). The never-backup strategy means
        // files are not rotated by size, and LogFormat sets the layout of each line.
        builder.fileNameGenerator(new DailyFileNamer());
        builder.backupStrategy(new com.elvishew.xlog.printer.file.backup.NeverBackupStrategy());
        builder.flattener(new LogFormat());

        com.elvishew.xlog.printer.file.FilePrinter dailyRollingFileStrategy = builder.build();

        try {
            if (fileLogging) {
                XLog.init(config, logcatLogSink, dailyRollingFileStrategy);
            } else {
                XLog.init(config, dailyRollingFileStrategy);
            }
        } catch (IllegalStateException e) {
            // The exception is only printed, so callers of init never see it.
            e.printStackTrace();
        }

    }


    public static String getExternalLogDir() {
        // With the default folder name this gives <external storage>/demologcat/logcat.
        return new File(Environment.getExternalStorageDirectory(), logFolderName + File.separator + "logcat").getPath();
    }

    public static String getInternalLogDir(Context context) {
        return new File(context.getFilesDir(), logFolderName + File.separator + "logcat").getPath();
    }

    /**
     * 根据当前环境获取log文件地址
     */
    public static String getLogDir(Context context) {
        String logPath = "";
        // Uses external storage only when it reports MEDIA_MOUNTED; any other state falls back to
        // the app's private files directory.
        boolean state = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
        if (state) {
            logPath = getExternalLogDir();
        } else {
            logPath = getInternalLogDir(context);
        }
        return logPath;
    }

    public static void init(Context context, Boolean mainOnly, String logDir) {
        // Passes false, so only the file printer is installed.
        initWithConfig(context, mainOnly, logDir, false);
    }

    public static void logMessage(String msg) {
        if (enabled) {
            // Logs at warn level, not info.
            XLog.w(msg);
        }
    }

    public static void logError(String message) {
        if (enabled) {
            XLog.e(message);
        }
    }

    public static void logErrorWithTag(String tag, String message) {
        if (enabled) {
            // Overrides the tag for this one call only; logError without a tag uses the configured
            // tag.
            XLog.tag(tag).e(message);
        }
    }

    public static void logDebug(String tag, String message) {
        if (enabled) {
            XLog.tag(tag).d(message);
        }
    }

    public static void logInfoAt(String className, String methodName, String message) {
        if (enabled) {
            String format = "%s-[%s.%s]-%s";
            // Example: with appVersionInfo "versionName=1.0&versionCode=3", className "Main",
            // methodName "onCreate" and message "hi", the result is
            // "versionName=1.0&versionCode=3-[Main.onCreate]-hi".
            String msg = String.format(format, appVersionInfo, className, methodName, message);
            XLog.tag(defaultTag).i(msg);
        }
    }

    public static void logDebugAt(String className, String methodName, String message) {
        if (enabled) {
            String format = "%s-[%s.%s]-%s";
            String msg = String.format(format, appVersionInfo, className, methodName, message);
            XLog.tag(defaultTag).d(msg);
        }
    }

    public static void logWarnAt(String className, String methodName, String message) {
        if (enabled) {
            String format = "%s-[%s.%s]-%s";
            String msg = String.format(format, appVersionInfo, className, methodName, message);
            XLog.tag(defaultTag).w(msg);
        }
    }

    /**
     * The version SDK's form of logDebugAt.
     */
    public static void logDebug(String className, String methodName, String message) {
        // Overload with three strings; the two-string logDebug treats its first argument as a tag.
        logDebugAt(className, methodName, message);
    }

    public static void logInfo(String className, String methodName, String message) {
        logInfoAt(className, methodName, message);
    }

    public static void logWarn(String tag, String message) {
        if (enabled) {
            XLog.tag(tag).w(message);
        }
    }


    public static class LogFormat extends PatternFlattener {
        public LogFormat() {
            // {d ...} is a timestamp to the millisecond, {l} the level, {t} the tag and {m} the
            // message body.
            super("{d yyyy-MM-dd HH:mm:ss.SSS} {l}/{t}: {m}");
        }
    }

    public static class DailyFileNamer extends com.elvishew.xlog.printer.file.naming.DateFileNameGenerator {

        @Override
        public String generateFileName(int logLevel, long timeMillis) {
            // A new formatter on each call means no SimpleDateFormat instance is shared between
            // the threads that log.
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd_HH", Locale.US);
            format.setTimeZone(TimeZone.getDefault());

            // Every entry from the same hour goes to one file, named log-main-<yyyy-MM-dd_HH>.log
            // or log-<yyyy-MM-dd_HH>.log depending on the flag.
            if (mainLogOnly) {
                return "log-main-" + format.format(new Date(timeMillis)) + ".log";
            } else {
                return "log-" + format.format(new Date(timeMillis)) + ".log";
            }
        }
    }

    public static String getAppVersionName(Context context) {
        String versionName = "";
        int versionCode = 0;
        try {

            // Package info is fetched twice, once for each field. If the second lookup fails, the
            // name already read is kept and the code stays 0.
            versionName = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0).versionName;
            versionCode = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (Exception e1) {
            e1.printStackTrace();
            versionCode = 0;
        }

        // Example: name "1.2" and code 5 give "versionName=1.2&versionCode=5"; a failure on the
        // first lookup gives "versionName=&versionCode=0".
        return String.format("versionName=%s&versionCode=%s", versionName, versionCode);

    }

}
