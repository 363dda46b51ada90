/*
 * Hosts an Egret game inside an Android activity and bridges the game's JavaScript calls to native
 * features such as ads, sharing, storage, payments, HTTP and app launching. onCreate loads the
 * config into Constants, requests permissions and starts a "sub_thread" handler. When gVersionUrl
 * is set, the version fetch runs on that thread before createGameView; otherwise the game view is
 * created directly. Bridge callbacks registered in setExternalInterfaces mostly wrap their payload
 * in a Message: UI work goes to mainHandler and network or share work goes to subHandler. The
 * preloading view is removed by goToGameView once both its minimum load and the game's gameInited
 * signal have happened.
 */
package main;

import ads.AdDataObj;
import ads.AdsUtil;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.bytedance.hume.readapk.HumeSDK;
import com.egreter.ddxy.R;
import com.google.gson.Gson;
import com.tencent.smtt.sdk.QbSdk;

import common.CopyData;

import config.CfgFromH5Obj;
import config.VibrateObj;

import org.egret.runtime.launcherInterface.INativePlayer;
import org.json.JSONException;
import org.json.JSONObject;

import platforms.PlatformLoginData;
import platforms.PlatformUtil;

import utils.AdActionType;
import utils.Constants;
import utils.EgretExternalInterface;
import utils.MainActivityUtil;
import utils.SysSdk;
import utils.Util;

import view.GameView;
import view.GameViewNative;
import view.GameViewWeb;
import view.PreLoadingView;
import view.PreLoadingViewJJ;

public class MainActivity extends Activity {

    /**
     * Log tag for this activity; the bridge callbacks log under "Egret_Launcher" instead.
     */
    private static String TAG = "MainActivity";

    private Gson gson = new Gson();
    /**
     * Bridge to the game's JavaScript, created in onCreate and passed to the helper utilities so
     * that they and this class call into the same channel.
     */
    public EgretExternalInterface egretExternalInterface;
    private PreLoadingView preLoadingView;

    /**
     * Set to true either by the game's "gameInited" callback or by the empty gVersionUrl path in
     * the version loader; goToGameView needs it together with preLoadingView.minLoadComplete.
     */
    public boolean gameInited;
    public AdsUtil adsUtil;
    public MainActivityUtil maUtil;
    public PlatformUtil platformUtil;
    public GameView gameView;

    /**
     * Stays null until setH5Cfg parses a config sent by the game. SUB_TYPE_SHARE drops share
     * requests while it is null, because the share image directory comes from it. It is written on
     * the UI thread and read on the sub thread.
     */
    private CfgFromH5Obj cfgFromH5Obj = null;
    public SysSdk sysSdk = new SysSdk(); // ActionSdk 等
    /**
     * Non-null only while a splash ad container is attached; removeSplashView clears it so that
     * repeated removals return early.
     */
    public View splashView;
    public FrameLayout mSplashContainer;
    public FrameLayout rootLayout = null;

    /**
     * Request code for the permission prompt; onRequestPermissionsResult reacts only to this code.
     */
    private static final int OPEN_SET_REQUEST_CODE = 100;

    /**
     * Permissions requested as one batch. If any single one is missing, the whole array is
     * requested again.
     */
    private String[] permissions = new String[]{
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION
    };

    /**
     * Message codes handled only by subHandler. Their values 1 and 2 overlap with
     * TYPE_PRE_LOADING_UPDATE and TYPE_NO_SELECTED, so a code only means something on the handler
     * it is posted to.
     */
    private static final int SUB_TYPE_SHARE = 1;
    private static final int SUB_TYPE_LOAD_G_VERSION = 2;

    /**
     * Message codes for mainHandler, except TYPE_HTTP_REQUEST and TYPE_HTTP_REQUEST_JAVA, which
     * only subHandler handles. The public ones can be posted from outside this class.
     */
    private static final int TYPE_PRE_LOADING_UPDATE = 1;
    private static final int TYPE_NO_SELECTED = 2;
    private static final int TYPE_GOTO_GAME_VIEW = 3;
    private static final int TYPE_SHOW_VIDEO_AD = 4;
    private static final int TYPE_SET_H5_CFG = 5;
    private static final int TYPE_INIT_PERMISSION_COMPLETE = 6;
    private static final int TYPE_STATISTICS_ADD_UP = 7;
    private static final int TYPE_SHOW_BANNER_AD = 8;
    private static final int TYPE_HIDE_BANNER_AD = 9;
    private static final int TYPE_SHOW_INTERSTITIAL_AD = 10;
    private static final int TYPE_PHONE_VIBRATE = 11;
    private static final int TYPE_CHECK_CAN_GO_APP = 12;
    private static final int TYPE_COPY_TO_CLIPBOARD = 13;
    private static final int TYPE_SET_LOCAL_STORAGE = 14;
    private static final int TYPE_GET_LOCAL_STORAGE = 15;
    private static final int TYPE_REMOVE_LOCAL_STORAGE = 16;
    private static final int TYPE_PAY_BY_H5 = 17;
    private static final int TYPE_SET_SPLASH_CFG = 18;
    private static final int TYPE_LOAD_G_VERSION_COMPLETE = 19;
    private static final int TYPE_SHOW_MORE_GAME = 20;
    public static final int TYPE_PLAY_MORE_GAME = 21;
    public static final int TYPE_HTTP_REQUEST = 22;
    public static final int TYPE_HTTP_REQUEST_JAVA = 23;
    public static final int TYPE_USER_DO_ACTION = 24;

    /**
     * Created during construction of the activity with no explicit Looper, so it runs on the
     * thread that constructs the activity, which is the UI thread for a system-launched activity.
     * Every view, dialog and toast action from the bridge is funnelled through here.
     */
    public Handler mainHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                // Codes 1 and 2 are accepted but do nothing.
                case TYPE_PRE_LOADING_UPDATE:
                    break;
                case TYPE_NO_SELECTED:
                    break;
                case TYPE_GOTO_GAME_VIEW:
                    goToGameView();
                    break;
                case TYPE_SHOW_VIDEO_AD:
                    adsUtil.showVideoAd((AdDataObj) msg.obj);
                    break;
                case TYPE_SET_H5_CFG:
                    setH5Cfg((String) msg.obj);
                    break;
                // The flag is set before initAdSdks so that this call sees the permissions as
                // settled.
                case TYPE_INIT_PERMISSION_COMPLETE:
                    adsUtil.initPermissionsComplete = true;
                    adsUtil.initAdSdks();
                    break;
                case TYPE_STATISTICS_ADD_UP:
                    // Expects JSON such as {"eventName":"x","contentObj":{...}}; if either key is
                    // missing or the text is not JSON, the exception text is shown as a toast and
                    // nothing is counted.
                    String jsonStr = (String) msg.obj;
                    try {
                        JSONObject jsonObject = new JSONObject(jsonStr);
                        String eventName = jsonObject.getString("eventName");
                        JSONObject contentObj = jsonObject.getJSONObject("contentObj");
                        sysSdk.addUp(eventName, contentObj);
                    } catch (Exception e){
                        Toast.makeText(MainActivity.this, e.toString(), Toast.LENGTH_LONG).show();
                    }
                    break;
                case TYPE_SHOW_BANNER_AD:
                    adsUtil.showBannerAd((AdDataObj) msg.obj);
                    break;
                case TYPE_HIDE_BANNER_AD:
                    adsUtil.hideBannerAd();
                    break;
                case TYPE_SHOW_INTERSTITIAL_AD:
                    adsUtil.showInterstitialAd((AdDataObj) msg.obj);
                    break;
                case TYPE_PHONE_VIBRATE:
                    maUtil.vibratePhone((VibrateObj) msg.obj);
                    break;
                case TYPE_CHECK_CAN_GO_APP:
                    // Tries three targets in order. First is an installed app, opened after the
                    // user confirms. Next is an installed app store that has a store URL. Last is
                    // a download with install set to true. For example, if packName is absent, the
                    // store app is installed and appShopGoUrl is null, the download branch runs.
                    // When no target applies, nothing happens and the game gets no reply.
                    final GoAppData goAppData = (GoAppData) msg.obj;
                    if (goAppData.packName != null && maUtil.checkApkExist(goAppData.packName)){
                        // The report to the game is sent only when the user confirms; cancelling
                        // closes the dialog without any reply.
                        new AlertDialog.Builder(MainActivity.this, R.style.DialogAlertTheme).setTitle("您确定要打开" + goAppData.gameName + "吗？")
                                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        maUtil.openApp(goAppData.packName);
                                        JSONObject jsonObject = new JSONObject();
                                        try {
                                            jsonObject.put("aim", goAppData.packName);
                                            jsonObject.put("name", goAppData.gameName);
                                        } catch (Exception e){
                                            e.printStackTrace();
                                        }
                                        // The report is posted back through mainHandler rather
                                        // than sent directly, so it reaches the game in the
                                        // TYPE_PLAY_MORE_GAME case, with "aim" naming the target
                                        // that was used.
                                        Message message1 = new Message();
                                        message1.what = TYPE_PLAY_MORE_GAME;
                                        message1.obj = jsonObject;
                                        mainHandler.sendMessage(message1);
                                    }
                                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {

                                    }
                                }).show();
                    } else if (goAppData.appShopPackName != null && maUtil.checkApkExist(goAppData.appShopPackName)
                            && goAppData.appShopGoUrl != null) {
                        maUtil.goAppShop(goAppData.appShopGoUrl);
                        JSONObject jsonObject = new JSONObject();
                        try {
                            jsonObject.put("aim", goAppData.appShopGoUrl);
                            jsonObject.put("name", goAppData.gameName);
                        } catch (Exception e){
                            e.printStackTrace();
                        }
                        Message message2 = new Message();
                        message2.what = TYPE_PLAY_MORE_GAME;
                        message2.obj = jsonObject;
                        mainHandler.sendMessage(message2);
                    } else if (goAppData.downloadUrl != null){
                        maUtil.downloadByIntent(goAppData.downloadUrl, goAppData.gameName, true);
                        JSONObject jsonObject = new JSONObject();
                        try {
                            jsonObject.put("aim", goAppData.downloadUrl);
                            jsonObject.put("name", goAppData.gameName);
                        } catch (Exception e){
                            e.printStackTrace();
                        }
                        Message message3 = new Message();
                        message3.what = TYPE_PLAY_MORE_GAME;
                        message3.obj = jsonObject;
                        mainHandler.sendMessage(message3);
                    }
                    break;
                case TYPE_COPY_TO_CLIPBOARD:
                    // isSuccess depends only on whether copyToClipboard threw. The CopyData is
                    // always sent back as JSON through "on_apk_copy_result", so the game gets an
                    // answer on failure too.
                    CopyData copyData = (CopyData) msg.obj;
                    try {
                        maUtil.copyToClipboard(copyData);
                        copyData.isSuccess = true;
                    } catch (Exception e){
                        copyData.isSuccess = false;
                    }
                    egretExternalInterface.callExternalInterface("on_apk_copy_result", gson.toJson(copyData));
                    break;
                case TYPE_SET_LOCAL_STORAGE:
                    try {
                        // Expects {"key":"k","value":"v"}. Both fields are read with getString, so
                        // a missing field raises an exception, shows a toast and stores nothing.
                        String jsonStr2 = (String) msg.obj;
                        JSONObject jsonObject = new JSONObject(jsonStr2);
                        String key = jsonObject.getString("key");
                        String value = jsonObject.getString("value");
                        maUtil.setLocalStorage(key, value);
                    } catch (Exception e){
                        Toast.makeText(MainActivity.this, e.toString(), Toast.LENGTH_LONG).show();
                    }
                    break;
                case TYPE_GET_LOCAL_STORAGE:
                    // The finally block always replies through "get_local_storage_fromApk" with
                    // whatever resultStr holds at that point, so the game is answered even on
                    // error. It receives "" if the read itself failed, or the raw stored text if
                    // only the loginData parse failed.
                    String resultStr = "";
                    try {
                        String key = (String) msg.obj;
                        resultStr = maUtil.getLocalStorage(key);
                        // Any key containing "loginData" gets special handling. For example, a
                        // stored "" becomes "{}", and a non-empty native phone number p then
                        // yields {"phone":"p"}.
                        if (key.indexOf("loginData") != -1){ // 带有手机号材料登录
                            if (resultStr.equals("")){
                                resultStr = "{}";
                            }
                            JSONObject userJson = new JSONObject(resultStr);
                            String p = maUtil.getNativePhoneNumber();
                            if (p != null && !p.equals("")){
                                userJson.put("phone", p);
                            }
                            resultStr = userJson.toString();
                        }
                    } catch (Exception e){
                        Toast.makeText(MainActivity.this, e.toString(), Toast.LENGTH_LONG).show();
                    } finally {
                        egretExternalInterface.callExternalInterface("get_local_storage_fromApk", resultStr);
                    }
                    break;
                case TYPE_REMOVE_LOCAL_STORAGE:
                    String key2 = (String)msg.obj;
                    // Removal writes an empty string instead of deleting the entry. Readers such
                    // as checkAndShowSplashAd treat "" the same as an absent value.
                    maUtil.setLocalStorage(key2, "");
                    break;
                case TYPE_PAY_BY_H5:
                    // obj is null when the "pay_by_h5" callback could not parse its input. That
                    // request is skipped here, because a toast was already shown at parse time.
                    JSONObject dataObj = (JSONObject) msg.obj;
                    if (dataObj != null) {
                        try {
                            String u = dataObj.getString("url");
                            maUtil.payByH5(u);
                        } catch (Exception e){
                            Toast.makeText(MainActivity.this, e.toString(), Toast.LENGTH_LONG).show();
                        }
                    }
                    break;
                case TYPE_SET_SPLASH_CFG:
                    // The raw splash config is only persisted here; checkAndShowSplashAd reads it
                    // the next time createGameView runs.
                    maUtil.setLocalStorage("splashCfg", (String)msg.obj);
                    break;
                case TYPE_LOAD_G_VERSION_COMPLETE:
                    // Posted by the sub thread when the version step ends, so createGameView and
                    // its view work always run on the UI thread.
                    createGameView();
                    break;
                case TYPE_SHOW_MORE_GAME:
                    sysSdk.showMoreGames();
                    break;
                case TYPE_PLAY_MORE_GAME:
                    // A null obj is forwarded as an empty string; otherwise the JSONObject built
                    // in the TYPE_CHECK_CAN_GO_APP case is sent as its text.
                    String jsonStr5 = "";
                    if (msg.obj != null){
                        jsonStr5 = msg.obj.toString();
                    }
                    egretExternalInterface.callExternalInterface("on_apk_play_more_game", jsonStr5);
                    break;
                case TYPE_USER_DO_ACTION:
                    try {
                        // The payload must be JSON with a "type" field. The whole object is passed
                        // along as the action's data, and parse errors are only printed.
                        JSONObject dataObj2 = new JSONObject((String)msg.obj);
                        sysSdk.userDoAction(dataObj2.getString("type"), dataObj2);
                    } catch (Exception e){
                        e.printStackTrace();
                    }
                    break;
            }
        }
    };
    /**
     * Built in onCreate on a dedicated HandlerThread, so it is null before then. Network requests
     * and sharing run here to stay off the UI thread.
     */
    public Handler subHandler;

    /**
     * Picks the game view from Constants.config.gameViewType: 1 selects native and 2 selects web.
     * Any other value, or an initView that returns false, falls back to a web view whose own
     * initView result is not checked. For example, type 1 with a failing native init ends with a
     * second, web view. The preloading view is then raised above the game, and the splash
     * container is removed unless a splash ad is showing.
     */
    private void createGameView() {
        boolean success = false;
        if (Constants.config.gameViewType == 1){
            gameView = new GameViewNative(this);
            success = gameView.initView();
        } else if (Constants.config.gameViewType == 2){
            gameView = new GameViewWeb(this);
            success = gameView.initView();
        }
        if (!success){
            gameView = new GameViewWeb(this);
            gameView.initView();
        }
        // Keeps the loading screen above the newly added game view until goToGameView removes it.
        preLoadingView.setToTopView();
        // When an ad is showing, the splash view is left in place and is not removed here.
        boolean isShowingSplashAd = checkAndShowSplashAd();
        if (!isShowingSplashAd){
            removeSplashView();
        }
    }

    public static MainActivity mainActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The static reference and sysSdk's back-reference are set first, before any helper below
        // is constructed.
        mainActivity = this;
        sysSdk.mainActivity = this;
        egretExternalInterface = new EgretExternalInterface();
        maUtil = new MainActivityUtil(this, egretExternalInterface);
        adsUtil = new AdsUtil(this, egretExternalInterface);
        // A config string from getConfigExStr takes priority. A null or empty result falls back to
        // assets/config.json. resetConfig must run before anything below reads Constants.config,
        // including PlatformUtil and the preloading view.
        String cfgStr = maUtil.getConfigExStr();
        if (cfgStr == null || cfgStr.length() == 0){
            cfgStr = maUtil.readFileContentInAssets("config.json");
        }
        Log.d(TAG, cfgStr);
        Constants.resetConfig(cfgStr);
        platformUtil = new PlatformUtil(this, egretExternalInterface);
        // The screen stays on and the soft keyboard starts hidden for the whole game session.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        initPermissions();

        sysSdk.initAdActionSdk();

        // The thread lives until onDestroy quits its Looper. Every message posted to subHandler
        // runs on it one at a time, in order.
        HandlerThread thread = new HandlerThread("sub_thread");
        thread.start();
        subHandler = new Handler(thread.getLooper()){
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what){
                    case SUB_TYPE_SHARE:
                        ShareObj shareObj = (ShareObj) msg.obj;
                        if (cfgFromH5Obj == null) break; // 还没有H5配置
                        maUtil.shareToWx(cfgFromH5Obj.shareImgDirUrl, shareObj.title, shareObj.desc, shareObj.url, shareObj.shareIconIndex, shareObj.flag);
                        break;
                    case SUB_TYPE_LOAD_G_VERSION:
                        // resVersion is reset to 0 on every run, including retries. It is read
                        // from the JSON path data.resVersion and stays 0 if getResVersionUrl is
                        // null, the body is empty or the JSON lacks that path.
                        Constants.resVersion = 0;
                        byte[] bytes;
                        if (Constants.config.getResVersionUrl != null){
                            bytes = Util.getByteArrayByUrl(Constants.config.getResVersionUrl);
                            if (bytes != null && bytes.length > 0){
                                try {
                                    String str = new String(bytes);
                                    JSONObject jsonObject = new JSONObject(str);
                                    Constants.resVersion = jsonObject.getJSONObject("data").getInt("resVersion");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        if (Constants.config.gVersionUrl != null && !Constants.config.gVersionUrl.equals("")){
                            String gVersionUrl2 = Constants.config.gVersionUrl;
                            // Adds a cache-busting parameter, choosing "?" or "&" by whether the
                            // URL already has a query. For example, "a/g.json" with resVersion 12
                            // becomes "a/g.json?v=12", and "a/g.json?x=1" with resVersion 0 gets
                            // "&v=" followed by a random double.
                            if (! Constants.config.gVersionUrl.contains("?")){
                                gVersionUrl2 += "?v=" + ((Constants.resVersion > 0) ? Constants.resVersion : Math.random());
                            } else {
                                gVersionUrl2 += "&v=" + ((Constants.resVersion > 0) ? Constants.resVersion : Math.random());
                            }
                            bytes = Util.getByteArrayByUrl(gVersionUrl2);
                            // The connectivity check is made once. When it reports connected, up
                            // to 4 retries follow the first attempt, 5 fetches in total; when it
                            // reports no network, only the first attempt is made.
                            boolean isLink = maUtil.isNetworkConnected(MainActivity.this);
                            int times = 4;
                            while ((bytes == null || bytes.length == 0) && times > 0 && isLink){
                                times--;
                                bytes = Util.getByteArrayByUrl(gVersionUrl2);
                            }
                            // When every attempt returned nothing, a non-cancelable dialog shows a
                            // tip that depends on isLink. Its button re-posts
                            // SUB_TYPE_LOAD_G_VERSION, which restarts the whole step including the
                            // resVersion fetch. The return skips TYPE_LOAD_G_VERSION_COMPLETE, so
                            // no game view is created until a later attempt succeeds.
                            if (bytes == null || bytes.length == 0){
                                String tipMsg = "";
                                if (! isLink){
                                    tipMsg += "无法连接网络，请检查网络是否正常！";
                                } else {
                                    tipMsg += "网络错误，请切换网络(WIFI/4G)试试或联系客服(QQ:123456789)！";
                                }
                                AlertDialog alertDialog = new AlertDialog.Builder(MainActivity.this, R.style.DialogAlertTheme).setTitle(tipMsg).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        Message message = new Message();
                                        message.what = SUB_TYPE_LOAD_G_VERSION;
                                        subHandler.sendMessage(message);
                                    }
                                }).show();
                                alertDialog.setCancelable(false);
                                // Consumes only the search key. setCancelable(false) already keeps
                                // back presses and outside taps from dismissing the dialog.
                                alertDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                                    @Override
                                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                                        if (keyCode == KeyEvent.KEYCODE_SEARCH)
                                            return true;
                                        return false;
                                    }
                                });
                                return;
                            }
                            try {
                                String str = new String(bytes);
                                JSONObject jsonObject = new JSONObject(str);
                                // A body that is not JSON or lacks "gVersion" falls back to
                                // gVersion 2 with gVersionQa 1, the same values onCreate uses when
                                // gVersionUrl is null.
                                Constants.gVersion = jsonObject.getInt("gVersion");
                            } catch (JSONException e) {
                                e.printStackTrace();
                                Constants.gVersion = 2;
                                Constants.config.gVersionQa = 1;
                            }
                        } else {
                            // Reached only when gVersionUrl is an empty string, because onCreate
                            // posts this message only for a non-null URL. Unlike the null case,
                            // this gives gVersion 1, gVersionQa 2 and marks the game as
                            // initialised.
                            Constants.gVersion = 1;
                            Constants.config.gVersionQa = 2;
                            gameInited = true;
                        }
                        // Every path that does not return early ends here, handing control back to
                        // the UI thread for createGameView.
                        Message message = new Message();
                        message.what = TYPE_LOAD_G_VERSION_COMPLETE;
                        mainHandler.sendMessage(message);
                        break;
                    case TYPE_HTTP_REQUEST_JAVA:
                        try {
                            // obj must already be a JSONObject with url, method and a data object.
                            // The HTTP result is discarded and errors are only printed.
                            JSONObject dataJsonObj = (JSONObject) msg.obj;
                            String url = dataJsonObj.getString("url");
                            String method = dataJsonObj.getString("method");
                            JSONObject data = dataJsonObj.getJSONObject("data");
                            Util.getResultForHttp(url, method, data);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case TYPE_HTTP_REQUEST:
                        try {
                            // obj is the JSON text from the "http_request" callback. The reply
                            // echoes url, method and requestId so the game can match it to its
                            // request.
                            JSONObject dataJsonObj = new JSONObject((String) msg.obj);
                            String url = dataJsonObj.getString("url");
                            String method = dataJsonObj.getString("method");
                            JSONObject data = dataJsonObj.getJSONObject("data");
                            int requestId = dataJsonObj.getInt("requestId");
                            JSONObject retJsonObj = new JSONObject();
                            retJsonObj.put("url", url);
                            retJsonObj.put("method", method);
                            retJsonObj.put("requestId", requestId);
                            String r = Util.getResultForHttp(url, method, data);
                            // org.json drops a key whose value is put as null, so a failed request
                            // returns no "data" key and an "err" message instead.
                            retJsonObj.put("data", r);
                            if (r == null){
                                retJsonObj.put("err", "网络异常或请求失败！");
                            }
                            egretExternalInterface.callExternalInterface("http_request", retJsonObj.toString());
                        } catch (Exception e) {
                            e.printStackTrace();
                            try {
                                // On an exception the reply carries only "err", with no requestId,
                                // url or method.
                                JSONObject retJsonObj = new JSONObject();
                                retJsonObj.put("err", e.toString());
                                egretExternalInterface.callExternalInterface("http_request", retJsonObj.toString());
                            } catch (Exception e2) {
                                e2.printStackTrace();
                            }
                        }
                        break;
                }
            }
        };

        if (Constants.config.preLoadingType == 1) {
            this.preLoadingView = new PreLoadingViewJJ(this);
        } else {
            this.preLoadingView = new PreLoadingViewJJ(this);
        }
        // Shows the loading screen before the game view exists, using the age notice and related
        // fields from the config.
        this.preLoadingView.initView(Constants.config.isShowJkg, Constants.config.ageStr, Constants.config.bhStr, Constants.config.ageIcon);

        // Only null counts as "no URL" here. An empty string still goes to the sub thread and
        // takes its else branch there. With no URL, the defaults are set and the game view is
        // built synchronously on the UI thread.
        if (Constants.config.gVersionUrl != null){
            Message message = new Message();
            message.what = SUB_TYPE_LOAD_G_VERSION;
            subHandler.sendMessage(message);
        } else {
            Constants.gVersion = 2;
            Constants.config.gVersionQa = 1;
            createGameView();
        }
    }

    /**
     * Either prompts for the missing permissions or, when all are already granted, posts the
     * completion message so the ad SDKs initialise.
     */
    private void initPermissions(){
        if (lacksPermission(permissions)){
            ActivityCompat.requestPermissions(this, permissions, OPEN_SET_REQUEST_CODE);
        } else {
            Message message = new Message();
            message.what = TYPE_INIT_PERMISSION_COMPLETE;
            mainHandler.sendMessage(message);
        }
    }

    /**
     * Returns true at the first permission not granted, and false for an empty array.
     */
    public boolean lacksPermission(String[] permissions){
        for (String permission : permissions){
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED){
                return true;
            }
        }
        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == OPEN_SET_REQUEST_CODE){
            boolean pass = true;
            if (grantResults.length > 0){
                for (int i = 0; i < grantResults.length; i++){
                    if (grantResults[i] != PackageManager.PERMISSION_GRANTED){
                        pass = false;
                        break;
                    }
                }
            }
            if (pass){
                Message message = new Message();
                message.what = TYPE_INIT_PERMISSION_COMPLETE;
                mainHandler.sendMessage(message);
            }
        }
    }

    /**
     * Registers every JavaScript-callable name on the bridge. Each callback either handles its
     * payload inline or wraps it in a Message for mainHandler or subHandler. Replies go back
     * through callExternalInterface under their own names.
     */
    public void setExternalInterfaces() {
        // A non-empty "error" field in the reported JSON makes the current game view run initView
        // again. Input that is not JSON or lacks "error" is ignored silently.
        this.egretExternalInterface.setExternalInterface("@onJSError", new INativePlayer.INativeInterface() {
            public void callback(String str) {
                Log.d("Egret_Launcher", str);
                String errMsg = null;
                try {
                    JSONObject jsonObject = new JSONObject(str);
                    errMsg = jsonObject.getString("error");
                    if (errMsg != null && !errMsg.equals("")){
                        gameView.initView();
                    }
                } catch (JSONException e) {
                }
            }
        });
        this.egretExternalInterface.setExternalInterface("@onState", new INativePlayer.INativeInterface() {
            public void callback(String str) {
            }
        });
        // Answers game creation with three steps in order: "set_channel_id", a platform login,
        // then "setApkInfo".
        this.egretExternalInterface.setExternalInterface("game_create", new INativePlayer.INativeInterface() {
            public void callback(String str) {
                Log.d("Egret_Launcher", str);
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("channelId", Constants.config.channelId);
                    jsonObject.put("resVersion", Constants.resVersion);

                    // ttSubChannels and ttSubChannelMjGameIndexs are used as parallel arrays. For
                    // example, with ["a","b"] and [3,5] and a HumeSDK channel of "b", iCh becomes
                    // 1 and mjGameIndex 5. An unmatched channel or a value of 0 falls back to
                    // config.mjGameIndex when that is above 0; otherwise the key is omitted.
                    int mjGameIndex = 0;
                    if (Constants.config.ttSubChannels != null && Constants.config.ttSubChannels.length > 0){
                        String ttSubChannel = HumeSDK.getChannel(MainActivity.this);
                        if (ttSubChannel != null){
                            int iCh = -1;
                            for (int i = 0; i < Constants.config.ttSubChannels.length; i++){
                                if (Constants.config.ttSubChannels[i].equals(ttSubChannel)){
                                    iCh = i;
                                    break;
                                }
                            }
                            if (iCh >= 0){
                                mjGameIndex = Constants.config.ttSubChannelMjGameIndexs[iCh];
                            }
                        }
                    }
                    if (mjGameIndex > 0){
                        jsonObject.put("mjGameIndex", mjGameIndex);
                    } else if (Constants.config.mjGameIndex > 0) {
                        jsonObject.put("mjGameIndex", Constants.config.mjGameIndex);
                    }
                } catch (Exception e){
                    e.printStackTrace();
                }
                egretExternalInterface.callExternalInterface("set_channel_id", jsonObject.toString());
                platformUtil.login();
                ApkInfo apkInfo = new ApkInfo();
                // If any getter throws, the fields not yet filled keep their defaults, and the
                // partial ApkInfo is still sent.
                try {
                    apkInfo.curApkVersion = maUtil.getVersionCode();
                    apkInfo.apkVersionName = maUtil.getVersionName();
                    apkInfo.x5Version = QbSdk.getTbsVersion(MainActivity.this);
                    apkInfo.langAndCountry = maUtil.getLanguageAndCountry();
                    apkInfo.deviceType = maUtil.getDeviceBrand() + "-" + maUtil.getSystemModel();
                    apkInfo.osVersion = maUtil.getSystemVersion();
                } catch (Exception e){

                }
                egretExternalInterface.callExternalInterface("setApkInfo", gson.toJson(apkInfo));
            }
        });

        egretExternalInterface.setExternalInterface("gameInited", new INativePlayer.INativeInterface() {
            public void callback(String str) {
                Log.d("Egret_Launcher", str);
                // The flag is set before posting, so goToGameView sees it. The loading screen goes
                // away only if preLoadingView.minLoadComplete is also true at that moment.
                gameInited = true;
                Message message = new Message();
                message.what = TYPE_GOTO_GAME_VIEW;
                mainHandler.sendMessage(message);
            }
        });

        this.egretExternalInterface.setExternalInterface("shareToWx", new INativePlayer.INativeInterface() {
            public void callback(String str) {
                Log.d("Egret_Launcher", str);
                // Gson maps the JSON fields onto ShareObj by name. The share itself runs on the
                // sub thread and is dropped while cfgFromH5Obj is null.
                ShareObj shareObj = gson.fromJson(str, ShareObj.class);
                Message message = new Message();
                message.what = SUB_TYPE_SHARE;
                message.obj = shareObj;
                subHandler.sendMessage(message);
            }
        });
        this.egretExternalInterface.setExternalInterface("add_qq_group", new INativePlayer.INativeInterface() {
            public void callback(String str) {
                Log.d("Egret_Launcher", str);
                maUtil.joinQQGroup(str);
            }
        });
        this.egretExternalInterface.setExternalInterface("openUrlByBrowser", new INativePlayer.INativeInterface() {
            public void callback(String str) {
                Log.d("Egret_Launcher", str);
                maUtil.openUrlByBrowser(str);
            }
        });
        this.egretExternalInterface.setExternalInterface("downloadByIntent", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String s) {
                Log.d("Egret_Launcher", s);
                try {
                    // Expects url, fileName and isInstall; if any is missing or has the wrong
                    // type, nothing is downloaded.
                    JSONObject jsonObject = new JSONObject(s);
                    String url = jsonObject.getString("url");
                    String fileName = jsonObject.getString("fileName");
                    Boolean isInstall = jsonObject.getBoolean("isInstall");
                    maUtil.downloadByIntent(url, fileName, isInstall);
                } catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
        this.egretExternalInterface.setExternalInterface("openUrlByWebView", new INativePlayer.INativeInterface() {
            public void callback(String str) {
                Log.d("Egret_Launcher", str);
                // If parsing fails, the fields not yet read stay null and openUrlByWebView is
                // still called with them. A non-empty backTip later makes the back key ask for
                // confirmation before leaving the page.
                String url = null;
                String backTip = null;
                try {
                    JSONObject jsonObject = new JSONObject(str);
                    url = jsonObject.getString("url");
                    backTip = jsonObject.getString("backTip");
                } catch (Exception e){
                    Toast.makeText(MainActivity.this, e.toString(), Toast.LENGTH_LONG);
                }
                maUtil.openUrlByWebView(url, backTip);
            }
        });
        this.egretExternalInterface.setExternalInterface("phone_vibrate", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String s) {
                Log.d("Egret_Launcher", s);
                Message message = new Message();
                message.what = TYPE_PHONE_VIBRATE;
                // Null or empty input becomes "{}", so Gson builds an object with default fields
                // instead of returning nothing.
                if (s == null || s.equals("")){
                    s = "{}";
                }
                VibrateObj vibrateObj = gson.fromJson(s, VibrateObj.class);
                message.obj = vibrateObj;
                mainHandler.sendMessage(message);
            }
        });
        this.egretExternalInterface.setExternalInterface("show_video_ad", new INativePlayer.INativeInterface() {
            public void callback(String str) {
                Log.d("Egret_Launcher", str);
                Message message = new Message();
                message.what = TYPE_SHOW_VIDEO_AD;
                // The same "{}" substitution is applied as for vibration, so adsUtil always
                // receives an AdDataObj.
                if (str == null || str.equals("")){
                    str = "{}";
                }
                AdDataObj adData = gson.fromJson(str, AdDataObj.class);
                message.obj = adData;
                mainHandler.sendMessage(message);
            }
        });
        this.egretExternalInterface.setExternalInterface("show_banner_ad", new INativePlayer.INativeInterface() {
            public void callback(String str) {
                Log.d("Egret_Launcher", str);
                Message message = new Message();
                message.what = TYPE_SHOW_BANNER_AD;
                // Banner requests use the same empty-input rule and are handed to adsUtil on the
                // UI thread.
                if (str == null || str.equals("")){
                    str = "{}";
                }
                AdDataObj adData = gson.fromJson(str, AdDataObj.class);
                message.obj = adData;
                mainHandler.sendMessage(message);
            }
        });
        this.egretExternalInterface.setExternalInterface("hide_banner_ad", new INativePlayer.INativeInterface() {
            public void callback(String str) {
                Log.d("Egret_Launcher", str);
                // Carries no payload; any input string is only logged.
                Message message = new Message();
                message.what = TYPE_HIDE_BANNER_AD;
                mainHandler.sendMessage(message);
            }
        });
        this.egretExternalInterface.setExternalInterface("show_interstitial_ad", new INativePlayer.INativeInterface() {
            public void callback(String str) {
                Log.d("Egret_Launcher", str);
                Message message = new Message();
                message.what = TYPE_SHOW_INTERSTITIAL_AD;
                // Interstitial requests use the same empty-input rule as the other ad calls.
                if (str == null || str.equals("")){
                    str = "{}";
                }
                AdDataObj adData = gson.fromJson(str, AdDataObj.class);
                message.obj = adData;
                mainHandler.sendMessage(message);
            }
        });
        this.egretExternalInterface.setExternalInterface("setH5CfgObj", new INativePlayer.INativeInterface() {
            public void callback(String str) {
                Log.d("Egret_Launcher", str);
                // The raw string goes to setH5Cfg on the UI thread, which parses it, stores it and
                // initialises the ad SDKs.
                Message message = new Message();
                message.what = TYPE_SET_H5_CFG;
                message.obj = str;
                mainHandler.sendMessage(message);
            }
        });
        this.egretExternalInterface.setExternalInterface("statisticsAddUp", new INativePlayer.INativeInterface() {
            public void callback(String str) {
                Log.d("Egret_Launcher", str);
                // Parsing is left to the TYPE_STATISTICS_ADD_UP case, which reports errors as a
                // toast.
                Message message = new Message();
                message.what = TYPE_STATISTICS_ADD_UP;
                message.obj = str;
                mainHandler.sendMessage(message);
            }
        });
        this.egretExternalInterface.setExternalInterface("show_more_games", new INativePlayer.INativeInterface() {
            public void callback(String str) {
                Log.d("Egret_Launcher", str);
                // The string is attached but the handler ignores it and only calls
                // sysSdk.showMoreGames.
                Message message = new Message();
                message.what = TYPE_SHOW_MORE_GAME;
                message.obj = str;
                mainHandler.sendMessage(message);
            }
        });
        this.egretExternalInterface.setExternalInterface("setChannelId", new INativePlayer.INativeInterface() {
            public void callback(String str) {
                Log.d("Egret_Launcher", str);
                // str must be a decimal integer string; parseInt throws otherwise and nothing here
                // catches it.
                sysSdk.setChannelId(Integer.parseInt(str));
            }
        });
        this.egretExternalInterface.setExternalInterface("check_can_go_app", new INativePlayer.INativeInterface() {
            public void callback(String str) {
                Log.d("Egret_Launcher", str);
                Message message = new Message();
                message.what = TYPE_CHECK_CAN_GO_APP;
                // Empty input becomes an all-null GoAppData, which matches none of the three
                // targets and so does nothing.
                if (str == null || str.equals("")){
                    str = "{}";
                }
                GoAppData goAppData = gson.fromJson(str, GoAppData.class);
                message.obj = goAppData;
                mainHandler.sendMessage(message);
            }
        });
        this.egretExternalInterface.setExternalInterface("copy_to_clipboard", new INativePlayer.INativeInterface() {
            public void callback(String str) {
                Log.d("Egret_Launcher", str);
                Message message = new Message();
                message.what = TYPE_COPY_TO_CLIPBOARD;
                // Empty input yields a default CopyData, so a result is still reported back
                // through "on_apk_copy_result".
                if (str == null || str.equals("")){
                    str = "{}";
                }
                CopyData copyData = gson.fromJson(str, CopyData.class);
                message.obj = copyData;
                mainHandler.sendMessage(message);
            }
        });
        this.egretExternalInterface.setExternalInterface("set_local_storage", new INativePlayer.INativeInterface() {
            public void callback(String str) {
                Log.d("Egret_Launcher", str);
                // Validation of key and value happens in the handler, not here.
                Message message = new Message();
                message.what = TYPE_SET_LOCAL_STORAGE;
                message.obj = str;
                mainHandler.sendMessage(message);
            }
        });
        this.egretExternalInterface.setExternalInterface("get_local_storage", new INativePlayer.INativeInterface() {
            public void callback(String str) {
                Log.d("Egret_Launcher", str);
                // The game's reply arrives later through "get_local_storage_fromApk", not as a
                // return value.
                Message message = new Message();
                message.what = TYPE_GET_LOCAL_STORAGE;
                message.obj = str;
                mainHandler.sendMessage(message);
            }
        });
        this.egretExternalInterface.setExternalInterface("remove_local_storage", new INativePlayer.INativeInterface() {
            public void callback(String str) {
                Log.d("Egret_Launcher", str);
                // The key is cleared by writing an empty string in the handler.
                Message message = new Message();
                message.what = TYPE_REMOVE_LOCAL_STORAGE;
                message.obj = str;
                mainHandler.sendMessage(message);
            }
        });
        this.egretExternalInterface.setExternalInterface("pay_by_h5", new INativePlayer.INativeInterface() {
            public void callback(String str) {
                Log.d("Egret_Launcher", str);
                Message message = new Message();
                message.what = TYPE_PAY_BY_H5;
                JSONObject dataObj = null;
                // Parsing happens on the callback's thread. A failure shows a toast and still
                // posts a message, with a null obj that the handler skips.
                try {
                    dataObj = new JSONObject(str);
                } catch (Exception e){
                    Toast.makeText(MainActivity.this, e.toString(), Toast.LENGTH_LONG).show();
                }
                message.obj = dataObj;
                mainHandler.sendMessage(message);
            }
        });
        this.egretExternalInterface.setExternalInterface("set_splash_cfg", new INativePlayer.INativeInterface() {
            public void callback(String str) {
                Log.d("Egret_Launcher", str);
                // Empty input is ignored, so a stored splash config cannot be cleared through this
                // call.
                if (str != null && ! str.equals("")){
                    Message message = new Message();
                    message.what = TYPE_SET_SPLASH_CFG;
                    message.obj = str;
                    mainHandler.sendMessage(message);
                }
            }
        });
        this.egretExternalInterface.setExternalInterface("on_get_apk_login_data", new INativePlayer.INativeInterface() {
            public void callback(String str) {
                // Replies directly without a handler. Nothing is sent while the platform login has
                // produced no data, and userData is included only when present.
                PlatformLoginData data = platformUtil.loginData;
                if (data == null){
                    return;
                }
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("loginData", data.loginData);
                    if (data.userData != null) {
                        jsonObject.put("userData", data.userData);
                    }
                } catch (Exception e){
                    e.printStackTrace();
                }
                egretExternalInterface.callExternalInterface("on_apk_login", jsonObject.toString());
            }
        });
        this.egretExternalInterface.setExternalInterface("http_request", new INativePlayer.INativeInterface() {
            public void callback(String str) {
                Log.d("Egret_Launcher", str);
                // Sent to subHandler because the request does blocking network I/O, which Android
                // rejects on the UI thread.
                if (str != null && ! str.equals("")){
                    Message message = new Message();
                    message.what = TYPE_HTTP_REQUEST;
                    message.obj = str;
                    subHandler.sendMessage(message);
                }
            }
        });
        this.egretExternalInterface.setExternalInterface("user_do_action", new INativePlayer.INativeInterface() {
            public void callback(String str) {
                Log.d("Egret_Launcher", str);
                // Empty input is dropped before it reaches the handler's JSON parsing.
                if (str != null && ! str.equals("")){
                    Message message = new Message();
                    message.what = TYPE_USER_DO_ACTION;
                    message.obj = str;
                    mainHandler.sendMessage(message);
                }
            }
        });
    }

    /**
     * Does nothing unless the preloading view's minimum load and the game's init have both
     * finished. When both are done, the loading view is removed if it allows that, and START_APP
     * is reported on each such call.
     */
    public void goToGameView() {
        if (this.preLoadingView.minLoadComplete && this.gameInited) {
            if (this.preLoadingView.canRemove()){
                this.preLoadingView.removeView();
            }
            sysSdk.userDoAction(AdActionType.START_APP, null);
        }
    }

    /**
     * Filled by Gson from the "shareToWx" payload; field names must match the JSON keys.
     */
    private class ShareObj {
        String title;
        String desc;
        String url;
        int shareIconIndex;
        int flag;
    }

    /**
     * Serialised by Gson and sent to the game through "setApkInfo".
     */
    private class ApkInfo {
        int curApkVersion;
        String apkVersionName;
        int x5Version;
        String langAndCountry;
        String deviceType;
        String osVersion;
    }

    /**
     * A field missing from the JSON stays null, and the TYPE_CHECK_CAN_GO_APP case relies on that
     * null to skip a target.
     */
    private class GoAppData {
        String gameName;
        String packName;
        String downloadUrl;
        String appShopPackName;
        String appShopGoUrl;
        GoAppData(){
            gameName = null;
            packName = null;
            downloadUrl = null;
            appShopPackName = null;
            appShopGoUrl = null;
        }
    }

    /**
     * Back is handled in priority order: an open payment page asks before quitting the payment;
     * another web page closes, with a confirmation first when a backTip was given; otherwise an
     * exit confirmation is shown.
     */
    @Override
    public void onBackPressed() {
        if (maUtil.payWebView != null){
            new AlertDialog.Builder(MainActivity.this, R.style.DialogAlertTheme).setTitle("您确定要放弃支付吗？")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    // Checked again because the payment page may have closed while the dialog was
                    // open.
                    if (maUtil.payWebView != null){
                        maUtil.payWebView.quitPay();
                    }
                }
            }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                }
            }).show();
        } else if (maUtil.otherWebView != null){
            if (maUtil.otherWebViewBackTip != null && !maUtil.otherWebViewBackTip.equals("")){
                new AlertDialog.Builder(MainActivity.this, R.style.DialogAlertTheme).setTitle("您确定要返回游戏吗？")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                maUtil.removeOtherWebView();
                            }
                        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                            }
                        }).show();
            } else {
                maUtil.removeOtherWebView();
            }
        } else {
            new AlertDialog.Builder(MainActivity.this, R.style.DialogAlertTheme).setTitle("您确定要退出游戏吗？")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // The game is told about the exit and the ads are shut down first.
                        // platformUtil.exitGame runs 300 ms later on the UI thread's Handler.
                        egretExternalInterface.callExternalInterface("on_app_exit", "");
                        adsUtil.exit();
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                platformUtil.exitGame();
                            }
                        }, 300);
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                    }
                }).show();
        }
    }

    /**
     * Empty input is ignored. A parse or storage error shows a toast and returns before any SDK
     * setup. Otherwise the raw string is also persisted as "cfgFromH5Obj", which
     * checkAndShowSplashAd reads back.
     */
    public void setH5Cfg(String h5CfgObj) {
        if (h5CfgObj != null && ! h5CfgObj.equals("")){
            try {
                cfgFromH5Obj = gson.fromJson(h5CfgObj, CfgFromH5Obj.class);
                Constants.extraHeadersUrl = cfgFromH5Obj.extraHeadersUrl;
                maUtil.setLocalStorage("cfgFromH5Obj", h5CfgObj);
            } catch (Exception e){
                Toast.makeText(this, e.toString(), Toast.LENGTH_LONG).show();
                return;
            }

            // Initialised only when the config carries a non-empty wxAppId.
            if (cfgFromH5Obj.wxAppId != null && ! cfgFromH5Obj.wxAppId.equals("")){
                maUtil.initWxApi(cfgFromH5Obj.wxAppId);
            }
            adsUtil.cfgFromH5Obj = cfgFromH5Obj;
            adsUtil.initAdSdks();
            // Five seconds later, if the device is not on Wi-Fi and preLoadVideoAd is true, the
            // permission flag is forced on and a video ad preload is started.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        boolean isWifiStatus = maUtil.isWifiConnected(MainActivity.this);
                        if (isWifiStatus == false && cfgFromH5Obj.preLoadVideoAd){
                            adsUtil.initPermissionsComplete = true;
                            adsUtil.initAdSdks();
                            adsUtil.checkPreloadVideo();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }, 5000);
        }

    }

    /**
     * Uses values saved in an earlier run by "set_splash_cfg" and setH5Cfg, because this runs
     * before the game can send its config. The ad shows only when needShowSplashAd is above 0; an
     * unreadable value shows a toast and counts as 0. The result is whatever showSplashAd returns,
     * and false makes createGameView remove the container.
     */
    public boolean checkAndShowSplashAd(){
        String str = maUtil.getLocalStorage("splashCfg");
        if (str == null || str.equals("")){
            return false;
        }
        int needShowSplashAd;
        try {
            JSONObject jsonObject = new JSONObject(str);
            needShowSplashAd = jsonObject.getInt("needShowSplashAd");
        } catch (Exception e){
            Toast.makeText(this, e.toString(), Toast.LENGTH_LONG).show();
            needShowSplashAd = 0;
        }
        if (needShowSplashAd > 0){
            // 开屏广告容器
            splashView = LayoutInflater.from(this).inflate(R.layout.activity_splash, null);
            FrameLayout.LayoutParams rootLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            rootLayoutParams.gravity = Gravity.CENTER;
            // Added over all existing content so the splash covers both the game view and the
            // loading screen.
            this.addContentView(splashView, rootLayoutParams);
            mSplashContainer = findViewById(R.id.splash_container);
            String str2 = maUtil.getLocalStorage("cfgFromH5Obj");
            adsUtil.cfgFromH5Obj = gson.fromJson(str2, CfgFromH5Obj.class);
            // The flag is forced on so the ad SDKs initialise even if the permission flow has not
            // completed.
            adsUtil.initPermissionsComplete = true;
            adsUtil.initAdSdks();
            return adsUtil.showSplashAd(new AdDataObj());
        }
        return false;
    }

    /**
     * Idempotent: the early return and the final null assignment make repeated calls harmless.
     */
    public void removeSplashView(){
        if (splashView == null){
            return;
        }

        try {
            // The view is hidden first. If removing it from its parent throws, for example because
            // it has no parent, it is moved far off-screen instead.
            splashView.setVisibility(View.INVISIBLE);
            ((ViewGroup)splashView.getParent()).removeView(splashView);
        } catch (Exception e){
            splashView.setX(10000);
        }
        splashView = null;
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (gameView != null){
            gameView.pause();
        }
        // sysSdk.mainActivity is set in onCreate, so the SDK is paused only after the activity has
        // been wired to it.
        if (sysSdk != null && sysSdk.mainActivity != null){
            sysSdk.pause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // quitSafely delivers the messages already due and then stops the thread. Delayed messages
        // are dropped, and later posts to subHandler are not delivered.
        subHandler.getLooper().quitSafely();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resumes in step with onPause, so the game view and sysSdk resume only when they exist.
        if (gameView != null){
            gameView.resume();
        }
        if (sysSdk != null && sysSdk.mainActivity != null){
            sysSdk.resume();
        }
    }
}
