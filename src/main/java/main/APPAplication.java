/*
 * Sets up process-wide state when the application starts. On Android 9 and later,
 * attachBaseContext runs first and gives WebView a separate data directory in any process whose
 * name differs from the packageName field. onCreate then installs the crash handler, initializes
 * the platform SDK and starts the X5 core only if it is not yet loaded. getProcessName finds the
 * current process by matching its pid against the running processes.
 */
package main;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.util.Log;
import android.webkit.WebView;

import com.tencent.smtt.sdk.QbSdk;

import platforms.PlatformUtil;

import utils.CrashHandler;

public class APPAplication extends Application {

    private static String packageName = "com.egreter.ddxy";
    private static String TAG = "APPAplication";

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // attachBaseContext runs before onCreate and before any activity, so the suffix is set
        // before this process creates a WebView; setDataDirectorySuffix must be called before the
        // first WebView exists.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            //兼容9.0
            webviewSetPath(base);
        }
    }

    public void onCreate() {
        super.onCreate();
        CrashHandler.getInstance().init(getApplicationContext());
        // 初始化平台SDK
        PlatformUtil.initPlatformSdk(this);

        // The check skips a second initialization when the X5 core was already loaded in this
        // process.
        if (!QbSdk.isTbsCoreInited()) {
            // 初始化X5内核(优化)
            QbSdk.initX5Environment(this, new QbSdk.PreInitCallback() {
                @Override
                public void onCoreInitFinished() {

                }

                @Override
                public void onViewInitFinished(boolean arg0) {
                    // x5內核初始化完成的回调，为true表示x5内核加载成功，否则表示x5内核加载失败，
                    // 会自动切换到系统内核。
                }
            });

        }
    }

    @TargetApi(Build.VERSION_CODES.P)
    public void webviewSetPath(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            String processName = getProcessName(context);
            Log.d(TAG, "processName:" + processName + " packageName:" + packageName);
            // The main process keeps the default WebView directory, and every other process uses
            // its own process name as the suffix.
            if (!packageName.equals(processName)) {//判断不等于默认进程名称
                WebView.setDataDirectorySuffix(processName);
            }
        }
    }

    public String getProcessName(Context context) {
        if (context == null) return null;
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo processInfo : manager.getRunningAppProcesses()) {
            if (processInfo.pid == android.os.Process.myPid()) {
                return processInfo.processName;
            }
        }
        return null;
    }
}
