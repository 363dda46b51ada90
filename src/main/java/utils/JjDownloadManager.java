/*
 * Builds a download job from a URL and a file name, then runs it on a new thread with Commons IO,
 * saving under files/download. The listener must be set before download, which calls onPrepare on
 * the caller's thread and then either onSuccess with the absolute path or onFailed with the
 * exception, both posted to the main looper.
 */
package utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.net.URL;

import org.apache.commons.io.FileUtils;

/**
 * Downloads a file into the app's files/download folder off the main thread, and tells its listener
 * on the main thread.
 */
public class JjDownloadManager {
    private Context context;
    private String downUrl;
    private String fileName;
    private JjDownloadManagerListener listener;
    private Handler handler = new Handler(Looper.getMainLooper());

    public JjDownloadManager(Context context, String downUrl, String savePath) {
        this.context = context;
        this.downUrl = downUrl;
        this.fileName = savePath;
        // 没有扩展名时用下载地址的
        String urlName = downUrl.replaceAll("[?#].*$", "");
        // Example: savePath "icon" with url ".../img/b.png?v=2" gives urlName ".../img/b.png", so
        // the name becomes "icon.png"; a dot only before the last slash, as in "site.com/file",
        // adds nothing.
        if (fileName.indexOf('.') == -1 && urlName.lastIndexOf('.') > urlName.lastIndexOf('/')) {
            fileName += urlName.substring(urlName.lastIndexOf('.'));
        }
    }

    public JjDownloadManager setListener(JjDownloadManagerListener listener) {
        this.listener = listener;
        return this;
    }

    public void download() {
        listener.onPrepare();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final File file = new File(new File(context.getFilesDir(), "download"), fileName);
                    // Connect timeout 15 s, read timeout 30 s; copyURLToFile creates the missing
                    // download folder and overwrites an existing file.
                    FileUtils.copyURLToFile(new URL(downUrl), file, 15000, 30000);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onSuccess(file.getAbsolutePath());
                        }
                    });
                } catch (final Exception e) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onFailed(e);
                        }
                    });
                }
            }
        }).start();
    }
}
