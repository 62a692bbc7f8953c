/*
 * Sends debug and error messages to Android's log and, once createLogFile has opened one, also
 * appends them to a text file under "blur_logs" in the app cache. One static writer is shared:
 * createLogFile sets it, write appends and flushes each line, and close closes it and clears it.
 * Before createLogFile, or after close, messages reach Logcat only.
 */
package app.bridge;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public abstract class FileLogger {
    /**
     * write skips the file while this is null.
     */
    private static FileWriter writer;

    public static void close() {
        if (writer == null) {
            return;
        }

        try {
            writer.close();
        } catch (IOException ex) {
        }
        // Cleared even if closing failed, so later messages go to Logcat only.
        writer = null;
    }

    public static void logDebug(String tag, String msg) {
        Log.d(tag, msg);
        write("D", tag, msg);
    }

    public static void logError(String tag, String msg) {
        Log.e(tag, msg);
        write("E", tag, msg);
    }

    /**
     * Adds the line to the open log file; nothing is written while none is open.
     */
    private static synchronized void write(String level, String tag, String msg) {
        // Read once: close may drop the field from another thread; a closed writer throws IOException.
        FileWriter current = writer;
        if (current == null) {
            return;
        }
        try {
            String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.getDefault()).format(new Date());
            // Each line is time, level letter, slash, tag, colon and message, e.g. "<time> E/Net:
            // timeout".
            current.write(time + " " + level + "/" + tag + ": " + msg + "\n");
            // Flushing after every line keeps the file current even if the process ends without
            // close.
            current.flush();
        } catch (IOException ex) {
        }
    }

    public static void createLogFile(Context context) {
        try {
            // 创建日志文件
            File logDir = new File(context.getCacheDir(), "blur_logs");
            if (!logDir.exists()) {
                // The mkdirs result is ignored. If the directory still can't be made, FileWriter
                // throws an IOException, which is caught below.
                logDir.mkdirs();
            }

            // 根据时间设置日志文件名
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault());
            String timestamp = dateFormat.format(new Date());
            // The name has one-second resolution, so two calls in the same second open the same
            // file, and the append mode makes them share it.
            File logFile = new File(logDir, timestamp + ".txt");

            writer = new FileWriter(logFile, true);
            Log.d("FileLogger", "日志文件: " + logFile.getAbsolutePath());
        } catch (IOException e) {
            Log.e("FileLogger", "无法创建日志文件", e);
        }
    }
}
