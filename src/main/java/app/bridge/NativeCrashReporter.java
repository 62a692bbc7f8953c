/*
 * Copies the crash log buffer from logcat into crash_native.txt in the app's external files
 * directory, and lets the user share that file through a chooser. startCapture runs the copy on a
 * new thread and reports the outcome through FileLogger. shareCrashLog only reads the file a
 * capture has left behind, so if none exists it shows a toast instead.
 */
package app.bridge;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileWriter;
import java.io.InputStreamReader;
import java.io.Writer;

public abstract class NativeCrashReporter {
    public static void startCapture(Context context) {
        // Every call starts its own thread, and all of them write the same file, so overlapping
        // captures overwrite each other.
        new Thread(() -> {
            writeLogcatToFile(context);
        }).start();
    }

    private static void writeLogcatToFile(Context context) {
        try {
            // "-b crash" selects the crash buffer, and "-d" dumps its current contents and exits,
            // so readLine reaches the end instead of waiting for new entries.
            Process logcatProcess = Runtime.getRuntime().exec(new String[]{"logcat", "-b", "crash", "-d"});
            BufferedReader reader = new BufferedReader(new InputStreamReader(logcatProcess.getInputStream()));
            final File outputFile = new File(context.getExternalFilesDir(null), "crash_native.txt");

            // Opened with append set to false, so the file holds only this capture. The reader and
            // the process are released when the copy ends or fails.
            try (reader; Writer writer = new FileWriter(outputFile, false)) {
                String line;
                while ((line = reader.readLine()) != null) {
                    writer.write(line);
                    writer.write("\n");
                }
            } finally {
                // The logcat process is destroyed after the streams close, whether the copy
                // finished or threw.
                logcatProcess.destroy();
            }
            FileLogger.logDebug("NativeCrashCapture", "保存 native crash 到 " + outputFile.getAbsolutePath());
        } catch (Exception e) {
            // Any failure, from exec through writing, is logged and not rethrown. A failure after
            // the writer opened leaves the file truncated or partly written.
            FileLogger.logError("NativeCrashCapture", "捕获 native crash 失败: " + e.getMessage());
        }
    }

    public static void shareCrashLog(Context context) {
        File crashFile = new File(context.getExternalFilesDir(null), "crash_native.txt");
        if (!crashFile.exists()) {
            Toast.makeText(context, "没有找到崩溃日志", Toast.LENGTH_SHORT).show();
            return;
        }

        // The authority is the package name plus ".fileProvider". getUriForFile fails unless a
        // FileProvider with that authority is declared and covers this directory.
        Uri uri = FileProvider.getUriForFile(
                context,
                context.getPackageName() + ".fileProvider",
                crashFile
        );

        // The read-grant flag lets the chosen app open the content URI without any storage
        // permission of its own.
        Intent shareIntent = new Intent(Intent.ACTION_SEND)
                .setType("text/plain")
                .putExtra(Intent.EXTRA_STREAM, uri)
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(Intent.createChooser(shareIntent, "发送 Native 崩溃日志"));
    }
}
