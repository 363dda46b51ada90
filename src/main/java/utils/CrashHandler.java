/*
 * Installs itself as the process-wide handler for uncaught exceptions and writes each crash to its
 * own file in the app's files folder, named by the millisecond time, with app version, device and
 * thread before the stack trace. The handler it replaced still gets every exception afterwards, so
 * the platform's usual crash handling runs. init must come before any crash, since
 * uncaughtException uses the context it stores.
 */
package utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.util.Date;

/**
 * Writes a report of each uncaught exception to files/crash-<time>.log, then hands the exception on
 * to the handler that was there before.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
    private static CrashHandler instance = new CrashHandler();
    private Context context;
    private Thread.UncaughtExceptionHandler defaultHandler;

    public static CrashHandler getInstance() {
        return instance;
    }

    public void init(Context context) {
        this.context = context;
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        // Without this check a second init would save this handler as its own predecessor and call
        // itself forever on a crash.
        if (current != this) {
            defaultHandler = current;
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        try {
            long time = System.currentTimeMillis();
            PrintWriter writer = new PrintWriter(new FileWriter(new File(context.getFilesDir(), "crash-" + time + ".log")));
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            writer.println("time: " + new Date(time));
            writer.println("app: " + info.versionName + " (" + info.versionCode + ")");
            writer.println("device: " + Build.BRAND + " " + Build.MODEL + ", Android " + Build.VERSION.RELEASE + " (" + Build.VERSION.SDK_INT + ")");
            writer.println("thread: " + thread.getName());
            ex.printStackTrace(writer);
            writer.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (defaultHandler != null) {
            defaultHandler.uncaughtException(thread, ex);
        }
    }
}
