/*
 * Base class for one ad platform's controller. It keeps the platform config given to initSdk and
 * fills a request's empty placement id from that config. It also turns event codes sent to
 * myHandler into callbacks through EgretExternalInterface. While doing so, the handler updates the
 * shared AdsUtil timestamps, the canStartAd gate and this controller's videoState, which AdsUtil
 * reads to weight and gate later video requests. initSdk must run before any load or show call,
 * because the fallback ids are read from adCfgObj.
 */
package ads;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.Timer;
import java.util.TimerTask;

import main.MainActivity;

import org.json.JSONObject;

import utils.EgretExternalInterface;

public class AdControl {
    /**
     * Lifecycle of the latest video, set by myHandler: STATE_START_LOAD on start-load,
     * STATE_START_PLAY on start, STATE_START_END on either close and STATE_ERROR on error. AdsUtil
     * treats LOAD or PLAY as a video still in progress.
     */
    public int videoState = 0;
    public final static int STATE_START_LOAD = 0x01;
    public final static int STATE_START_PLAY = 0x02;
    public final static int STATE_START_END = 0x03;
    public final static int STATE_ERROR = 0x04;

    /**
     * AdsUtil reads these flags to skip or favour this platform when it preloads and when it
     * weights video choices.
     */
    public boolean hasVideoCache = false;
    public boolean isVideoLoading = false;
    /**
     * Set by hideBannerAd and cleared by showBannerAd.
     */
    protected boolean isHideByControl;

    protected AdCfgObj adCfgObj;
    protected int orientation;


    protected Timer timerDelayLoad;

    protected AdDataObj bannerAdDataObj;
    protected AdDataObj interstitialAdDataObj;

    /**
     * Codes for msg.what in myHandler; each maps to one case of its switch.
     */
    protected final static int VIDEO_LOADED = 1;
    protected final static int VIDEO_ERROR = 2;
    protected final static int VIDEO_CLICK = 3;
    protected final static int VIDEO_CLOSE_GET = 4;
    protected final static int VIDEO_CLOSE_NO_GET = 5;
    protected final static int VIDEO_START = 6;
    protected final static int INTERSTITIAL_LOAD = 7;
    protected final static int INTERSTITIAL_ERROR = 8;
    protected final static int INTERSTITIAL_CLICK = 9;
    protected final static int BANNER_LOAD = 10;
    protected final static int BANNER_ERROR = 11;
    protected final static int BANNER_CLICK = 12;
    protected final static int VIDEO_START_LOAD = 13;

    /**
     * Ad formats passed to AdsUtil.getAdControlByAdRight to pick which weight field of AdCfgObj
     * applies.
     */
    public final static int AD_TYPE_VIDEO = 1;
    public final static int AD_TYPE_BANNER = 2;
    public final static int AD_TYPE_INTERSTITIAL = 3;
    public final static int AD_TYPE_SPLASH = 4;

    public final static int VERTICAL = 1;
    public final static int HORIZONTAL = 2;

    /**
     * Grows by one on each retryLoadVideo call and gives that retry's delay in seconds.
     */
    protected int retryLoadVideoCount = 0;
    protected MainActivity mainContext;
    protected AdsUtil adsUtil;
    protected EgretExternalInterface egretExternalInterface;

    public AdControl() {
    }

    /**
     * Stores references only; every later call relies on adCfgObj being set here. useHttpDns is
     * not stored.
     */
    public void initSdk(MainActivity mainContext, EgretExternalInterface egretExternalInterface, AdCfgObj adCfgObj, boolean useHttpDns, int orientation, AdsUtil adsUtil) {
        this.mainContext = mainContext;
        this.egretExternalInterface = egretExternalInterface;
        this.adCfgObj = adCfgObj;
        this.orientation = orientation;
        this.adsUtil = adsUtil;
    }


    /**
     * Fills a null or empty posId with the config's default video id, writing into the caller's
     * AdDataObj.
     */
    public void loadVideoAd(AdDataObj adDataObj, int orientation) {
        if (adDataObj.posId == null || adDataObj.posId.equals("")) {
            adDataObj.posId = adCfgObj.posId;
        }
    }

    public void showVideoAd(AdDataObj adDataObj) {
        // Closes the gate in AdsUtil so no new video starts until myHandler reopens it on an error
        // or close event.
        adsUtil.canStartAd = false;
        if (adDataObj.posId == null || adDataObj.posId.equals("")) {
            adDataObj.posId = adCfgObj.posId;
        }
    }

    /**
     * Falls back to bannerPosId and keeps the request in bannerAdDataObj after the call returns.
     */
    public void showBannerAd(AdDataObj adDataObj) {
        if (adDataObj.posId == null || adDataObj.posId.equals("")) {
            adDataObj.posId = adCfgObj.bannerPosId;
        }
        this.bannerAdDataObj = adDataObj;
        this.isHideByControl = false;
    }

    public void hideBannerAd() {
        this.isHideByControl = true;
    }

    public void showInterstitialAd(AdDataObj adDataObj) {
        if (adDataObj.posId == null || adDataObj.posId.equals("")) {
            adDataObj.posId = adCfgObj.interstitiaPosId;
        }
        this.interstitialAdDataObj = adDataObj;
    }

    /**
     * The base version only fills the splash id and returns false, meaning nothing was shown;
     * AdsUtil.showSplashAd passes that result on.
     */
    public boolean showSplashAd(AdDataObj adDataObj) {
        if (adDataObj.posId == null || adDataObj.posId.equals("")) {
            adDataObj.posId = adCfgObj.splashPosId;
        }
        return false;
    }

    public void stopVideoAd() {
    }


    public void exit() {
    }

    /**
     * Reloads after retryLoadVideoCount seconds: the first retry waits 1000 ms and the third 3000
     * ms. Any pending retry is cancelled first, so at most one is queued per controller.
     */
    protected void retryLoadVideo(final AdDataObj adDataObj) {
        retryLoadVideoCount++;
        if (timerDelayLoad != null) {
            timerDelayLoad.cancel();
            timerDelayLoad = null;
        }
        timerDelayLoad = new Timer();
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                // The task runs on the Timer's own thread; Looper.prepare gives that thread a
                // Looper so Android calls that need one there do not throw. Each retry makes a new
                // Timer and so a new thread, which keeps prepare from running twice on one thread.
                Looper.prepare();
                // Cancelling from inside the task ends this one-shot timer's thread once run
                // returns.
                if (timerDelayLoad != null) {
                    timerDelayLoad.cancel();
                    timerDelayLoad = null;
                }
                loadVideoAd(adDataObj, orientation);
            }
        };
        timerDelayLoad.schedule(timerTask, retryLoadVideoCount * 1000);
    }


    /**
     * Built without a Looper argument, so it binds to the Looper of the thread that constructs the
     * controller; AdsUtil creates the controllers in its field initialisers. Each case forwards
     * one event through callExternalInterface.
     */
    public Handler myHandler = new Handler() {
        public void handleMessage(Message msg) {
            JSONObject json;
            switch (msg.what) {
                case VIDEO_LOADED:
                    json = new JSONObject();
                    try {
                        json.put("time", System.currentTimeMillis());
                        json.put("adPlatType", msg.obj);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    egretExternalInterface.callExternalInterface("on_apk_video_loaded", json.toString());
                    break;
                // Records the failing platform and the time, which lead getAdControlByAdRight to
                // cut that platform's video weight for one minute, and reopens canStartAd. msg.obj
                // must be a String, or the cast below throws.
                case VIDEO_ERROR:
                    json = new JSONObject();
                    try {
                        json.put("curVideoId", adsUtil.curShowVideoId);
                        json.put("platform", msg.obj);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    egretExternalInterface.callExternalInterface("on_apk_video_error", json.toString());
                    adsUtil.lastAdErrorTime = System.currentTimeMillis();
                    adsUtil.lastAdErrorPlatform = (String)msg.obj;
                    adsUtil.canStartAd = true;
                    videoState = STATE_ERROR;
                    break;
                case VIDEO_CLICK:
                    egretExternalInterface.callExternalInterface("on_apk_video_click", "");
                    break;
                // The reward was earned: isSuccess 1 and the platform are reported.
                // lastAdRewardTime feeds the 500 ms guard and the no-repeat window in AdsUtil.
                case VIDEO_CLOSE_GET:
                    json = new JSONObject();
                    try {
                        json.put("isSuccess", 1);
                        json.put("time", System.currentTimeMillis());
                        json.put("curVideoId", adsUtil.curShowVideoId);
                        json.put("adPlatType", msg.obj);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    egretExternalInterface.callExternalInterface("on_apk_video_close", json.toString());
                    adsUtil.lastAdRewardTime = System.currentTimeMillis();
                    adsUtil.canStartAd = true;
                    videoState = STATE_START_END;
                    break;
                // Same as the rewarded case, but with isSuccess 0 and no platform field; the close
                // time is still stamped.
                case VIDEO_CLOSE_NO_GET:
                    json = new JSONObject();
                    try {
                        json.put("isSuccess", 0);
                        json.put("time", System.currentTimeMillis());
                        json.put("curVideoId", adsUtil.curShowVideoId);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    egretExternalInterface.callExternalInterface("on_apk_video_close", json.toString());
                    adsUtil.lastAdRewardTime = System.currentTimeMillis();
                    adsUtil.canStartAd = true;
                    videoState = STATE_START_END;
                    break;
                // AdsUtil later compares this start time with lastAdRewardTime to estimate how
                // long the last video ran.
                case VIDEO_START:
                    adsUtil.lastAdStartTime = System.currentTimeMillis();
                    videoState = STATE_START_PLAY;
                    break;
                case INTERSTITIAL_LOAD:
                    egretExternalInterface.callExternalInterface("on_apk_interstitial_loaded", "");
                    break;
                case INTERSTITIAL_ERROR:
                    egretExternalInterface.callExternalInterface("on_apk_interstitial_error", "");
                    break;
                case INTERSTITIAL_CLICK:
                    egretExternalInterface.callExternalInterface("on_apk_interstitial_click", "");
                    break;
                case BANNER_LOAD:
                    egretExternalInterface.callExternalInterface("on_apk_banner_loaded", "");
                    break;
                case BANNER_ERROR:
                    egretExternalInterface.callExternalInterface("on_apk_banner_error", "");
                    break;
                case BANNER_CLICK:
                    egretExternalInterface.callExternalInterface("on_apk_banner_click", "");
                    break;
                // The load start time and platform let AdsUtil treat a load or play still open
                // after 3 seconds as stalled. msg.obj must be a String.
                case VIDEO_START_LOAD:
                    adsUtil.lastAdStartLoadTime = System.currentTimeMillis();
                    adsUtil.lastAdStartLoadPlatform = (String)msg.obj;
                    videoState = STATE_START_LOAD;
                    break;
            }
        }

    };
}
