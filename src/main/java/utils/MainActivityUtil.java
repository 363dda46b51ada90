/*
 * Gathers the helpers MainActivity uses to reach Android and other services. These include reading
 * assets and a JSON entry inside the app's own APK, checking for and launching other apps, the
 * clipboard, a SharedPreferences store named "localStorage", vibration, device and network info,
 * and WeChat sharing. It also opens URLs in a browser or in full-screen web views added to
 * mainActivity.rootLayout. State is kept per instance: the WeChat API and its refresh receiver,
 * plus at most one extra web view and one pay web view, each guarded by a null check. initWxApi
 * must run before shareToWx, which otherwise returns without doing anything.
 */
package utils;

import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Vibrator;
import android.support.v4.content.FileProvider;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import common.CopyData;

import config.VibrateObj;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import main.MainActivity;

import org.apache.commons.io.IOUtils;

import view.web.JjWebView;
import view.web.PayWebView;

public class MainActivityUtil {
    public MainActivity mainActivity;

    /**
     * Non-null while a page opened by openUrlByWebView is on screen; removeOtherWebView resets it
     * together with otherWebViewBackTip.
     */
    public JjWebView otherWebView;
    /**
     * While this is non-null, payByH5 ignores further calls.
     */
    public PayWebView payWebView;
    public String otherWebViewBackTip;
    private IWXAPI wxApi;
    /**
     * Kept so that a later initWxApi can unregister the previous receiver before registering a new
     * one.
     */
    private BroadcastReceiver wxReceiver;
    private EgretExternalInterface egretExternalInterface;

    public MainActivityUtil(MainActivity mainActivity, EgretExternalInterface egretExternalInterface) {
        this.mainActivity = mainActivity;
        this.egretExternalInterface = egretExternalInterface;
    }


    /**
     * Reads the whole asset into memory in 4 KB chunks and decodes it with the platform default
     * charset. It returns null if the asset cannot be opened or read, and both streams are closed
     * in finally in every case.
     */
    public String readFileContentInAssets(String srcName) {
        String resultStr = null;
        InputStream is = null;
        ByteArrayOutputStream bos = null;
        try {
            is = mainActivity.getAssets().open(srcName);
            bos = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024 * 4];
            int n;
            while ((n = is.read(buffer)) != -1) {
                bos.write(buffer, 0, n);
            }
            byte[] data = bos.toByteArray();
            resultStr = new String(data);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (is != null) {
                    is.close();
                }
                if (bos != null) {
                    bos.close();
                }
            } catch (IOException e) {
            }
        }

        return resultStr;
    }

    /**
     * Returns false without a lookup for a null or empty name, and false for any name the package
     * manager does not know. GET_UNINSTALLED_PACKAGES also matches apps that were uninstalled but
     * kept their data.
     */
    public boolean checkApkExist(String packageName) {
        if (TextUtils.isEmpty(packageName))
            return false;
        try {
            mainActivity.getPackageManager()
                    .getApplicationInfo(packageName,
                            PackageManager.GET_UNINSTALLED_PACKAGES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {

            return false;
        }
    }

    /**
     * Does nothing when the package has no launch intent, for example when it is not installed.
     */
    public void openApp(String packageName) {
        PackageManager packageManager = mainActivity.getPackageManager();
        Intent intent = packageManager.getLaunchIntentForPackage(packageName);
        if (intent != null)
            mainActivity.startActivity(intent);
    }

    /**
     * Nothing is caught here, so a URL that no app can open throws ActivityNotFoundException to
     * the caller.
     */
    public void goAppShop(String market_url) {
        Intent intent = new Intent("android.intent.action.VIEW");
        intent.setData(Uri.parse(market_url));
        mainActivity.startActivity(intent);
    }


    /**
     * Returns 0 if the app's own package info cannot be read.
     */
    public int getVersionCode() {
        int version = 0;
        try {
            PackageManager packageManager = mainActivity.getApplicationContext()
                    .getPackageManager();
            PackageInfo packInfo = packageManager.getPackageInfo(
                    mainActivity.getPackageName(), 0);
            version = packInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return version;
    }

    /**
     * Returns an empty string if the app's own package info cannot be read.
     */
    public String getVersionName() {
        String version = "";
        try {
            PackageManager packageManager = mainActivity.getApplicationContext()
                    .getPackageManager();
            PackageInfo packInfo = packageManager.getPackageInfo(
                    mainActivity.getPackageName(), 0);
            version = packInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return version;
    }


    public void copyToClipboard(CopyData c) {
        ClipboardManager clipboard = (ClipboardManager) mainActivity.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData textCd = ClipData.newPlainText("text", c.data);
        clipboard.setPrimaryClip(textCd);
    }

    /**
     * commit writes to disk synchronously before returning. getLocalStorage reads the same
     * "localStorage" file.
     */
    public void setLocalStorage(String key, String data) {
        SharedPreferences localStorage = mainActivity.getSharedPreferences(
                "localStorage", Context.MODE_PRIVATE );
        SharedPreferences.Editor editor = localStorage.edit();//获取编辑器
        editor.putString(key, data);
        editor.commit();
    }

    public String getLocalStorage(String key) {
        SharedPreferences localStorage = mainActivity.getSharedPreferences(
                "localStorage", Context.MODE_PRIVATE );
        // A key that was never stored yields an empty string, not null.
        String data = localStorage.getString(key, "");
        return data;
    }

    /**
     * Returns null when the app lacks the permission needed to read the number.
     */
    public String getNativePhoneNumber() {
        try {
            TelephonyManager phoneMgr = (TelephonyManager) mainActivity.getSystemService(Context.TELEPHONY_SERVICE);
            return phoneMgr.getLine1Number();
        } catch (SecurityException e) {
            return null;
        }
    }

    /**
     * time is passed to the vibrator as milliseconds; zero or a negative value skips vibration.
     */
    public void vibratePhone(VibrateObj obj) {
        if (obj.time > 0) {
            Vibrator vibrator = (Vibrator) mainActivity.getSystemService(Context.VIBRATOR_SERVICE);
            vibrator.vibrate(obj.time);
        }
    }

    /**
     * The ternary binds looser than +, so a non-null type gives the type followed by the current
     * millis, such as "webpage" plus the millis; null gives the millis alone.
     */
    private String buildTransaction(final String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type
                + System.currentTimeMillis();
    }

    /**
     * The receiver registers app_id again each time WeChat broadcasts its refresh action.
     * Unregistering the old receiver first keeps repeated calls from stacking receivers.
     */
    public void initWxApi(String app_id) {
        this.wxApi = WXAPIFactory.createWXAPI(mainActivity, app_id, true);
        this.wxApi.registerApp(app_id);
        if (wxReceiver != null)
            mainActivity.unregisterReceiver(wxReceiver);
        mainActivity.registerReceiver(wxReceiver = new BroadcastReceiver() {
                                          @Override
                                          public void onReceive(Context context, Intent intent) {
                                              wxApi.registerApp(app_id);
                                          }
                                      },
                new IntentFilter(
                        "com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP"));
    }

    /**
     * The icon URL is the jjzzRes prefix plus "share_icon_" plus the index plus ".png", so index 2
     * loads "share_icon_2.png". The icon is fetched on the calling thread before the message is
     * built. Any failure, including network or decode errors, is shown as a Toast with the
     * exception text, and nothing is sent.
     */
    public void shareToWx(String jjzzRes, String title, String content, String url, int shareIconIndex, int weixin_moments) {
        if (wxApi == null)
            return;
        try {
            String urlStr = jjzzRes + "share_icon_" + shareIconIndex + ".png";
            URL url2 = new URL(urlStr);
            BufferedInputStream bis = new BufferedInputStream(url2.openStream(), 2048);
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            BufferedOutputStream bos = new BufferedOutputStream(baos, 2048);
            IOUtils.copy(bis, bos);
            bis.close();
            bos.flush();
            byte[] bytes = baos.toByteArray();
            Bitmap srcBitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            // The downloaded image is reduced to a thumbnail, and bmpToByteArray's true argument
            // is passed with that thumbnail, because the message carries only its bytes.
            Bitmap bitmap = Util.createBitmapThumbnail(srcBitmap, false);
            WXWebpageObject webpage = new WXWebpageObject();
            webpage.webpageUrl = url;
            WXMediaMessage msg = new WXMediaMessage(webpage);
            msg.title = title;
            msg.description = content;
            msg.thumbData = Util.bmpToByteArray(bitmap, true);
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = buildTransaction("webpage");
            req.message = msg;
            // A non-zero weixin_moments posts to the Moments timeline; zero sends to a chat
            // session.
            req.scene = weixin_moments != 0 ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
            wxApi.sendReq(req);
        } catch (Exception e) {
            Toast.makeText(mainActivity, e.toString(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * key is appended as-is to the end of an already URL-encoded link. The method returns false
     * when starting the activity throws, which the existing comment notes happens when QQ is
     * missing or too old.
     */
    public boolean joinQQGroup(String key) {
        Intent intent = new Intent();
        intent.setData(Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D" + key));
        try {
            mainActivity.startActivity(intent);
            return true;
        } catch (Exception e) {
            // 未安装手Q或安装的版本不支持
            return false;
        }
    }


    /**
     * Returns null for an empty path or one not ending in ".apk". Otherwise it returns the built
     * intent whether or not the file exists, but starts the installer only when the file exists
     * and shows a Toast when it does not.
     */
    public Intent getOpenApkIntent(Context context, String filePath) {
        Intent result = null;
        if (TextUtils.isEmpty(filePath) || !filePath.endsWith(".apk"))
            return result;
        result = new Intent();
        result.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        result.setAction(Intent.ACTION_VIEW);
        result.addCategory("android.intent.category.DEFAULT");
        File file = new File(filePath);

        if (file.exists()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // 7.0及以上
                result.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                Uri apkUri = FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".fileprovider", file);
                result.setDataAndType(apkUri, "application/vnd.android.package-archive");
                context.startActivity(result);
            } else {
                result.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
                context.startActivity(result);
            }

        } else {
            Toast.makeText(context, "文件不存在", Toast.LENGTH_LONG).show();
        }

        return result;

    }

    /**
     * The Toast appears right after download() returns, before the result is known. Failures reach
     * an empty onFailed and are not reported to the user.
     */
    public void downloadByIntent(String downUrl, String savePath, final boolean installAfterDownload) {
        JjDownloadManager m = new JjDownloadManager(mainActivity, downUrl, savePath).setListener(new JjDownloadManagerListener() {
            @Override
            public void onSuccess(String filePath) {
                if (installAfterDownload) {
                    // Its return value is ignored because getOpenApkIntent starts the installer
                    // itself when the file exists.
                    getOpenApkIntent(mainActivity, filePath);//会自己启

                }
            }

            @Override
            public void onPrepare() {

            }

            @Override
            public void onFailed(Throwable e) {

            }
        });
        m.download();
        Toast.makeText(mainActivity, "已成功在后台开始下载，请稍等...", Toast.LENGTH_LONG).show();
    }

    /**
     * If some app can handle the URL, a chooser titled with the prompt is shown. Otherwise a plain
     * VIEW intent is tried and any launch failure is shown as a Toast.
     */
    public void openUrlByBrowser(String url) {
        Intent it = new Intent();
        it.setAction("android.intent.action.VIEW");
        Uri content_url = Uri.parse(url);
        it.setData(content_url);
        if (it.resolveActivity(mainActivity.getPackageManager()) != null) {
            mainActivity.startActivity(Intent.createChooser(it, "请选择浏览器"));
        } else {
            Uri uri = Uri.parse(url);
            Intent intent_b = new Intent(Intent.ACTION_VIEW, uri);
            try {
                mainActivity.startActivity(intent_b);
            } catch (Exception e) {
                // 没有能打开该网址的应用
                Toast.makeText(mainActivity, e.toString(), Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Only one extra web view can exist, so a call while one is open is ignored and its URL
     * dropped. The view fills rootLayout and is added last, so it is drawn above the existing
     * content.
     */
    public void openUrlByWebView(String url, String otherWebViewBackTip) {
        if (otherWebView != null)
            return;
        this.otherWebViewBackTip = otherWebViewBackTip;
        otherWebView = new JjWebView(mainActivity);
        otherWebView.loadUrl(url);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        mainActivity.rootLayout.addView(otherWebView, layoutParams);
    }

    /**
     * The view is detached and destroyed only if it still has a parent. Both fields are cleared in
     * either case so that openUrlByWebView can open a new page.
     */
    public void removeOtherWebView() {
        if (otherWebView == null)
            return;
        if (otherWebView.getParent() != null) {
            otherWebView.removeAllViews();
            ((ViewGroup) (otherWebView.getParent())).removeView(otherWebView);
            otherWebView.destroy();
        }
        otherWebViewBackTip = null;
        otherWebView = null;
    }

    /**
     * URLs containing "wx.tenpay" are WeChat Pay pages, which are loaded with a Referer header set
     * from Constants.extraHeadersUrl; other URLs load without extra headers.
     */
    public void payByH5(String url) {
        if (payWebView != null)
            return;
        payWebView = new PayWebView(mainActivity, this);
        if (url.contains("wx.tenpay")) {
            //需要微信支付
            Map<String, String> extraHeaders = new HashMap<String, String>();
            extraHeaders.put("Referer", Constants.extraHeadersUrl);
            payWebView.loadUrl(url, extraHeaders);
        } else {
            payWebView.loadUrl(url);
        }

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        mainActivity.rootLayout.addView(payWebView, layoutParams);
    }

    /**
     * Android 7.0 added a locale list, so its first entry is used there and the single locale
     * before that. For example the result is "zh-CN", or "en-" when no country is set.
     */
    public String getLanguageAndCountry() {

        Locale locale=null;
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ){
            locale = mainActivity.getResources().getConfiguration().getLocales().get(0);
        }else{
            locale = mainActivity.getResources().getConfiguration().locale;
        }

        String language = locale.getLanguage();//当前系统语言
        String country = locale.getCountry();
        return language + "-" + country;
    }

    public String getSystemVersion() {
        return android.os.Build.VERSION.RELEASE;
    }

    public String getSystemModel() {
        return android.os.Build.MODEL;
    }

    public String getDeviceBrand() {
        return android.os.Build.BRAND;
    }

    /**
     * 判断是否有网络连接
     */
    public boolean isNetworkConnected(Context context) {
        ConnectivityManager mConnectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (mConnectivityManager != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                NetworkCapabilities capabilities = mConnectivityManager.getNetworkCapabilities(
                        mConnectivityManager.getActiveNetwork());
                if (capabilities == null) {
                    return false;
                }
                return capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)
                        || capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)
                        || capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET);
            } else {
                NetworkInfo mNetworkInfo = mConnectivityManager
                        .getActiveNetworkInfo();
                if (mNetworkInfo != null && mNetworkInfo.isConnected()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 判断是否有wifi连接
     */
    public boolean isWifiConnected(Context context) {
        ConnectivityManager mConnectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (mConnectivityManager != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                NetworkCapabilities capabilities = mConnectivityManager.getNetworkCapabilities(
                        mConnectivityManager.getActiveNetwork());
                if (capabilities == null) {
                    return false;
                }
                return capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI);
            }

            NetworkInfo mWiFiNetworkInfo = mConnectivityManager
                    .getActiveNetworkInfo();
            if (mWiFiNetworkInfo != null && mWiFiNetworkInfo.isConnected()) {
                if (mWiFiNetworkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                    return true;
                }
            }
        }
        return false;
    }


    /**
     * 判断是否有移动数据连接
     */
    public boolean isMobileDataConnected(Context context) {
        ConnectivityManager mConnectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (mConnectivityManager != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                NetworkCapabilities capabilities = mConnectivityManager.getNetworkCapabilities(
                        mConnectivityManager.getActiveNetwork());
                if (capabilities == null) {
                    return false;
                }
                return capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR);
            }
            NetworkInfo mMobileNetworkInfo = mConnectivityManager
                    .getActiveNetworkInfo();
            if (mMobileNetworkInfo != null && mMobileNetworkInfo.isConnected()) {
                if (mMobileNetworkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Scans the installed APK file for the first entry whose name starts with
     * "META-INF/configEx.json" and stops at that entry. Its lines are joined with the line breaks
     * dropped. The result is an empty string when no entry matches, the entry's size is zero or
     * unknown, or opening the APK fails; a read error part-way keeps whatever lines were read.
     */
    public String getConfigExStr() {
        String resultRead = "";
        String apkpath = mainActivity.getApplicationInfo().sourceDir;
        ZipFile zipApkFile = null;
        try {
            zipApkFile = new ZipFile(apkpath);
            Enumeration<? extends ZipEntry> zipEntries = zipApkFile.entries();
            while (zipEntries.hasMoreElements()) {
                ZipEntry zipEntryFile = zipEntries.nextElement();
                if (zipEntryFile.getName().startsWith("META-INF/configEx.json")) {
                    if (zipEntryFile.getSize() > 0) {
                        InputStream txtStream = zipApkFile.getInputStream(zipEntryFile);
                        BufferedReader reader = new BufferedReader(new InputStreamReader(txtStream));
                        String str = "";
                        try {
                            while ((str = reader.readLine()) != null) {
                                resultRead += str;
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                    }
                    break;
                }

            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Closing the ZipFile also closes the input stream taken from it, so the reader is not
            // closed separately.
            if (zipApkFile != null) {
                try {
                    zipApkFile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        if (resultRead == null || resultRead.length() <= 0)
            resultRead = "";
        return resultRead;
    }
}
