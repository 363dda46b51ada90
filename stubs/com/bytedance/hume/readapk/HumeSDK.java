// Replacement for ByteDance's Hume channel reader (not served): reads the channel written into the
// installed APK as its zip comment.
package com.bytedance.hume.readapk;

import android.content.Context;

import java.util.zip.ZipFile;

public class HumeSDK {
    /** The APK's channel, or null when none is written into it. */
    public static String getChannel(Context context) {
        try (ZipFile apk = new ZipFile(context.getApplicationInfo().sourceDir)) {
            String comment = apk.getComment();
            if (comment == null || comment.trim().equals("")) {
                return null;
            }
            return comment.trim();
        } catch (Exception e) {
            return null;
        }
    }
}
