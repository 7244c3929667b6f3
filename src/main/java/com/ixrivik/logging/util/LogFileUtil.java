/*
 * Keeps plain-text billing logs in the app's files directory, one <name>.txt per log name, plus a
 * small preferences file of flags. initLog must run first. Until it sets logDir, writeLog drops
 * messages and readLog returns an empty string. Both are synchronized on the class, so appends and
 * reads don't interleave. LogUploader clears the "upload" flag and sets "userMessageSent" after a
 * successful post.
 */
package com.ixrivik.logging.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

// 计费日志：按文件名写在应用目录下的 <name>.txt，一次支付以分隔行开始
public class LogFileUtil {

    private static final String LOG_NAME = "smsSdkLog";
    private static final String SEPARATOR = "--------------------";

    /**
     * Null until initLog runs.
     */
    private static File logDir;

    static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(LOG_NAME, Context.MODE_PRIVATE);
    }

    public static void initLog(Context context) {
        logDir = context.getFilesDir();
    }

    // 日志中记录的支付次数
    public static int getLogCount(Context context) {
        int count = 0;
        // Payments are counted as lines ending with the separator. A missing or empty log gives 0,
        // because splitting "" yields one empty line.
        for (String line : readLog(LOG_NAME + ".txt").split("\n")) {
            if (line.endsWith(SEPARATOR)) {
                count++;
            }
        }
        return count;
    }

    public static void deleteLog(String name, Context context) {
        // Uses the context's files directory rather than logDir, so it works before initLog.
        // Deleting a missing file does nothing.
        new File(context.getFilesDir(), name + ".txt").delete();
    }

    // 标记日志待上传，上传成功后清除
    public static void setUploadFlag(Context context, boolean upload) {
        prefs(context).edit().putBoolean("upload", upload).commit();
    }

    public static synchronized void writeLog(String msg, String tag, String name) {
        if (logDir == null) {
            return;
        }
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        try {
            // true opens in append mode, so each call adds one line and the file keeps growing
            // until deleteLog.
            FileOutputStream out = new FileOutputStream(new File(logDir, name + ".txt"), true);
            // tag and msg are joined with no space between them, so an empty tag leaves only the
            // time before the message.
            out.write((time + " " + tag + msg + "\n").getBytes("UTF-8"));
            out.close();
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    public static synchronized String readLog(String fileName) {
        File file = new File(logDir, fileName);
        // Either test failing gives an empty string, the same result as an empty file.
        if (logDir == null || !file.exists()) {
            return "";
        }
        try {
            return new String(java.nio.file.Files.readAllBytes(file.toPath()), "UTF-8");
        } catch (IOException ex) {
            ex.printStackTrace();
            return "";
        }
    }

    // 用户信息（设备信息）尚未上报
    public static boolean hasUserMessage(Context context) {
        // True until LogUploader records a successful user post, so a fresh install reports true.
        return !prefs(context).getBoolean("userMessageSent", false);
    }

    // 上次的日志尚未上传
    public static boolean hasLastLog(Context context) {
        // Needs both the flag and the file: a flag left true after deleteLog still gives false.
        return prefs(context).getBoolean("upload", false) && new File(context.getFilesDir(), LOG_NAME + ".txt").exists();
    }
}
