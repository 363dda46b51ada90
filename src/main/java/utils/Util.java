/*
 * Static helpers: a weighted random pick, bitmap shrinking and PNG encoding for share thumbnails,
 * and HTTP calls through HttpURLConnection. getByteArrayByUrl and getResultForHttp both go through
 * request, which uses 10-second timeouts, sends a JSON body when given one and returns null on a
 * non-2xx status or any exception. The HTTP methods block the calling thread until the answer or
 * timeout.
 */
package utils;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Iterator;

import org.apache.commons.io.IOUtils;
import org.json.JSONObject;

public class Util {
    // 微信缩略图不能超过64KB，边长120的PNG一定不会超
    private static final int THUMB_SIZE = 120;

    /**
     * A random index, each index weighted by its right; rights of 0 or less are never picked, unless
     * no right is above 0, then any index may be.
     */
    public static int getIndexByRights(float[] rights) {
        float total = 0;
        // last is the highest index with a positive weight; it is returned when the loop below
        // ends without r dropping under 0, which float rounding can cause.
        int last = -1;
        for (int i = 0; i < rights.length; i++) {
            if (rights[i] > 0) {
                total += rights[i];
                last = i;
            }
        }
        // No positive weight at all: every index is equally likely.
        if (last == -1) {
            return (int) (Math.random() * rights.length);
        }
        // Example: rights {1, 3} gives total 4; r in [0, 1) returns 0 at the first subtraction, r
        // in [1, 4) falls through to last = 1, so index 1 comes three times in four.
        float r = (float) (Math.random() * total);
        for (int i = 0; i < last; i++) {
            if (rights[i] > 0) {
                r -= rights[i];
                if (r < 0) {
                    return i;
                }
            }
        }
        return last;
    }

    public static Bitmap createBitmapThumbnail(Bitmap bitmap, boolean needRecycle) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // Shrinks so the longer side is at most THUMB_SIZE and never enlarges: 480x240 gives scale
        // 0.25 and a 120x60 thumbnail, while 100x50 keeps scale 1.
        float scale = Math.min(1f, (float) THUMB_SIZE / Math.max(width, height));
        // Math.max(1, ...) keeps a very thin image from rounding a side to zero, which
        // createScaledBitmap rejects.
        Bitmap thumb = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(width * scale)), Math.max(1, Math.round(height * scale)), true);
        // createScaledBitmap can return the source itself when the size is unchanged, so recycling
        // it then would ruin the result.
        if (needRecycle && thumb != bitmap) {
            bitmap.recycle();
        }
        return thumb;
    }

    public static byte[] bmpToByteArray(Bitmap bmp, boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value of 100 has no effect.
        bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
        if (needRecycle) {
            bmp.recycle();
        }
        return output.toByteArray();
    }

    /**
     * The body of a GET of url, or null when the request fails.
     */
    public static byte[] getByteArrayByUrl(String url) {
        return request(url, "GET", null);
    }

    /**
     * GET sends data as query parameters, POST as a JSON body; the response body, or null when the
     * request fails.
     */
    public static String getResultForHttp(String url, String method, JSONObject data) {
        String body = null;
        if ("POST".equalsIgnoreCase(method)) {
            // A POST always sends a body, "{}" when data is null, so request sets doOutput and the
            // JSON content type.
            body = data != null ? data.toString() : "{}";
        } else if (data != null && data.length() > 0) {
            StringBuilder query = new StringBuilder(url);
            // Example: url "/api?a=1" with data {b: "x y"} becomes "/api?a=1&b=x+y"; URLEncoder
            // encodes the space as a plus.
            char sep = url.contains("?") ? '&' : '?';
            try {
                for (Iterator<String> keys = data.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    query.append(sep).append(URLEncoder.encode(key, "UTF-8")).append('=')
                            .append(URLEncoder.encode(data.optString(key), "UTF-8"));
                    sep = '&';
                }
            } catch (Exception e) {
                return null;
            }
            url = query.toString();
        }
        // Any method other than POST is sent as GET, since body stays null for it.
        byte[] bytes = request(url, body != null ? "POST" : "GET", body);
        return bytes != null ? new String(bytes, StandardCharsets.UTF_8) : null;
    }

    private static byte[] request(String url, String method, String body) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            conn.setRequestMethod(method);
            if (body != null) {
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
                OutputStream out = conn.getOutputStream();
                out.write(body.getBytes("UTF-8"));
                out.close();
            }
            // A status outside 200 to 299 gives null; its error body is not read.
            if (conn.getResponseCode() / 100 != 2) {
                return null;
            }
            InputStream in = conn.getInputStream();
            byte[] bytes = IOUtils.toByteArray(in);
            in.close();
            return bytes;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            // disconnect runs on every path, including the early null return.
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
