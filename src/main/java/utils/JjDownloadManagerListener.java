/*
 * Callbacks for one download: start, saved file path, or failure.
 */
package utils;

public interface JjDownloadManagerListener {
    void onPrepare();

    void onSuccess(String filePath);

    void onFailed(Throwable e);
}
