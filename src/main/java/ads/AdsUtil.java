/*
 * Chooses among the platform controllers for each video, banner, interstitial or splash request,
 * using the weights in cfgFromH5Obj. initAdSdks runs once, after permissions and config are
 * present; it initialises each known platform and may start periodic video preloading. A video
 * request passes through gates first: init, a 500 ms post-close guard and the canStartAd flag.
 * getAdControlByAdRight then weights platforms by config, cache state, recent use, recent errors
 * and stalled loads. The controllers' handlers write back the timestamps and flags kept here, and
 * these shape the next choice.
 */
package ads;

import ads.ks.KsAdControl;
import ads.qq.QqAdControl;
import ads.tt.TtAdControl;

import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import config.CfgFromH5Obj;

import java.util.Timer;
import java.util.TimerTask;

import main.MainActivity;

import org.json.JSONObject;

import utils.EgretExternalInterface;
import utils.Util;

public class AdsUtil{
    private MainActivity mainActivity;
    private EgretExternalInterface egretExternalInterface;
    private static String TAG = "AdsUtil";
    /**
     * Last controller picked for a video; only video picks update it, and it drives the no-repeat
     * rule and the stall checks.
     */
    private AdControl lastUseAdControl;
    private AdControl lastUseBannerAdControl;

    /**
     * One shared instance per platform, so every config entry naming the same platform maps to the
     * same object.
     */
    private TtAdControl ttAdControl = new TtAdControl();
    private QqAdControl qqAdControl = new QqAdControl();
    private KsAdControl ksAdControl = new KsAdControl();

    /**
     * Epoch-millisecond stamps written by AdControl.myHandler; each stays 0 until its first event.
     */
    public long lastAdRewardTime = 0;
    public long lastAdStartTime = 0;
    public long lastAdErrorTime = 0;
    public String lastAdErrorPlatform = "";
    public long lastAdStartLoadTime = 0;
    public String lastAdStartLoadPlatform = "";

    public CfgFromH5Obj cfgFromH5Obj = null;
    boolean isAdSdkInit = false;//视频初始化
    public boolean initPermissionsComplete = false;

    /**
     * Set true by initAdSdks and by close or error events, and false when a controller starts
     * showing a video.
     */
    public boolean canStartAd = false;//是否可以播放新的视频

    /**
     * Copied from the request before showing, so handler callbacks report the id of the video
     * being shown.
     */
    public int curShowVideoId = 0;
    /**
     * Preload attempts per config index, allocated on the first check with the config's length;
     * each attempt lowers that entry's preload score by 100.
     */
    private int[] checkCountPreloadVideoPlatforms = null;

    public AdsUtil(MainActivity mainActivity, EgretExternalInterface egretExternalInterface) {
        this.mainActivity = mainActivity;
        this.egretExternalInterface = egretExternalInterface;
    }

    /**
     * Uses an exact, case-sensitive match; any other name gives null, which callers treat as an
     * unknown platform. platform must be non-null.
     */
    public AdControl getAdControlByPlatform(String platform) {
        if (platform.equals("tt")) {
            return ttAdControl;
        } else if (platform.equals("qq")) {
            return qqAdControl;
        } else if (platform.equals("ks")) {
            return ksAdControl;
        }
        return null;
    }

    /**
     * Does nothing unless permissions are done, config is set and init has not yet run; callers
     * try again simply by calling again.
     */
    public void initAdSdks() {
        if (isAdSdkInit) return;
        if (!initPermissionsComplete) return;
        if (cfgFromH5Obj == null) {
            return;
        }

        AdCfgObj adCfgObj;
        AdControl adControl;
        for (int i = 0, len = cfgFromH5Obj.adCfgs.length; i < len; i++) {
            adCfgObj = cfgFromH5Obj.adCfgs[i];

            adControl = getAdControlByPlatform(adCfgObj.platform);
            if (adControl != null) {
                // Duplicate entries for one platform re-init the same controller, so the last
                // entry's config wins.
                adControl.initSdk(mainActivity, egretExternalInterface, adCfgObj, false, cfgFromH5Obj.orientation, this);
            }
        }


        // Preloading starts only on Wi-Fi with preLoadVideoAd set; later passes reschedule
        // themselves on any network.
        if (mainActivity.maUtil.isWifiConnected(mainActivity) && cfgFromH5Obj.preLoadVideoAd) {
            checkPreloadVideo();
        }

        // The flags are set after the loop, so an exception during init leaves it retryable.
        isAdSdkInit = true;
        canStartAd = true;
    }

    public void checkPreloadVideo() {
        if (cfgFromH5Obj == null) return;
        Log.d(TAG, "检测预加载！");
        int len = cfgFromH5Obj.adCfgs.length;
        AdCfgObj adCfgObj, curAdCfgObj = null;
        AdControl adControl, curAdControl = null;
        // Starts below any realistic score, so the first eligible entry is taken.
        float max = Integer.MIN_VALUE;
        int curIndex = -1;
        int totalHasCache = 0;
        int totalVideoPlatform = 0;
        if (checkCountPreloadVideoPlatforms == null) {
            checkCountPreloadVideoPlatforms = new int[len];
        }
        for (int i = 0; i < len; i++) {
            adCfgObj = cfgFromH5Obj.adCfgs[i];
            adControl = getAdControlByPlatform(adCfgObj.platform);
            if (adControl == null) continue;
            if (adControl.hasVideoCache) {
                totalHasCache++;
            }
            if (adCfgObj.right > 0) totalVideoPlatform++;

            // An entry is eligible when it is not cached, not loading and has a positive weight.
            // Its score is the weight minus 100 per earlier attempt: weight 60 with no attempts
            // scores 60 and beats weight 80 with one attempt at -20, which spreads preloads across
            // platforms.
            if (adControl.hasVideoCache || adControl.isVideoLoading || adCfgObj.right <= 0) continue;
            if (adCfgObj.right - checkCountPreloadVideoPlatforms[i] * 100 > max) {
                curIndex = i;
                max = adCfgObj.right - checkCountPreloadVideoPlatforms[i] * 100;
                curAdCfgObj = adCfgObj;
                curAdControl = adControl;
            }
        }
        // While fewer controllers are cached than have a positive weight, the check runs again in
        // 15 s on Wi-Fi or 30 s otherwise; each pass creates a new Timer.
        if (totalHasCache < totalVideoPlatform) {
            final Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // Each pass has its own timer, ended here so its thread does not stay.
                    timer.cancel();
                    // Each pass runs on a fresh Timer thread, so prepare runs once per thread and
                    // gives it the Looper that Android calls may need.
                    Looper.prepare();
                    checkPreloadVideo();
                }
            }, mainActivity.maUtil.isWifiConnected(mainActivity) ? 15000 : 30000);
        }
        if (curAdControl != null) {
            // The attempt is counted before loading, even if the load later fails.
            checkCountPreloadVideoPlatforms[curIndex]++;
            curAdControl.loadVideoAd(new AdDataObj(), cfgFromH5Obj.orientation);
            Log.d(TAG, "进行预加载！" + curAdCfgObj.platform);
        }
    }

    /**
     * Builds one weight per config entry for the given format, hands the array to
     * Util.getIndexByRights and returns the controller of the chosen entry. It returns null when
     * the config is missing or the chosen platform is unknown.
     */
    public AdControl getAdControlByAdRight(int type) {
        if (cfgFromH5Obj == null) return null;
        //按权重随机选择平台
        long curTime = System.currentTimeMillis();
        int len = cfgFromH5Obj.adCfgs.length;
        float[] rightArr = new float[len];
        String[] platformArr = new String[len];
        AdCfgObj adCfgObj;
        AdControl adControl;

        long diffTimeError = curTime - lastAdErrorTime;
        for (int i = 0; i < len; i++) {
            adCfgObj = cfgFromH5Obj.adCfgs[i];
            adControl = getAdControlByPlatform(adCfgObj.platform);
            // Unknown platforms get weight 0 but keep their name, so the indexes stay aligned.
            if (adControl == null) {//未知平台
                rightArr[i] = 0;
                platformArr[i] = adCfgObj.platform;
                continue;
            }else if (type == AdControl.AD_TYPE_VIDEO) {
                // Approximates the length of the last view; a negative value, meaning a start came
                // after the last reward, is replaced by 30 s.
                long diffTime = lastAdRewardTime - lastAdStartTime;
                if(diffTime < 0) diffTime = 30000;
                // Inside the no-repeat window the last used platform gets 0.01, and the continue
                // skips the cache scaling below. With minSecNoRepeat 10, a start at 0, a reward at
                // 20000 and now at 25000, both tests give 5000 < 10000, so that platform is
                // damped.
                if (curTime - lastAdRewardTime < cfgFromH5Obj.minSecNoRepeat * 1000L || curTime - lastAdStartTime - diffTime < cfgFromH5Obj.minSecNoRepeat * 1000L) {
                    if (adControl == lastUseAdControl) {
                        rightArr[i] = 0.01f;
                        platformArr[i] = adCfgObj.platform;
                        continue;//过滤最近用过的视频源
                    }
                }
                rightArr[i] = adCfgObj.right;
                // An error from this platform within 60 s replaces its weight with 0.001 before
                // the scaling.
                if(diffTimeError < 1000 * 60 && adCfgObj.platform.equals(lastAdErrorPlatform)) {//1分钟内降低报错平台的权重
                    rightArr[i] = 0.001f;
                }
                // Scaling by 10000 either way makes a cached platform dominate: weight 50 becomes
                // 500000 when cached and 0.005 when not.
                if (!adControl.hasVideoCache) {
                    rightArr[i] /= 10000;//无缓存的平台降低权重，有缓存的提高
                }else{
                    rightArr[i] *= 10000;
                }
                //检测正在拉取的其他平台视频
                if(null != lastUseAdControl && (lastUseAdControl.videoState == AdControl.STATE_START_LOAD || lastUseAdControl.videoState == AdControl.STATE_START_PLAY) && null != lastAdStartLoadPlatform) {
                    if (adCfgObj.platform.equals(lastAdStartLoadPlatform)) {
                        if (System.currentTimeMillis() - lastAdStartLoadTime >= 3000) {//超过3秒仍未完成则降低该平台权重
                            rightArr[i] = 0.001f;
                        }
                    }
                }
                Log.d(TAG, adCfgObj.platform + " 视频权重：" + rightArr[i]);
            } else if (type == AdControl.AD_TYPE_BANNER) {
                rightArr[i] = adCfgObj.bannerRight;
            } else if (type == AdControl.AD_TYPE_INTERSTITIAL) {
                rightArr[i] = adCfgObj.interstitialRight;
            } else if (type == AdControl.AD_TYPE_SPLASH) {
                rightArr[i] = adCfgObj.splashRight;
            }
            platformArr[i] = adCfgObj.platform;
        }
        int resultIndex = Util.getIndexByRights(rightArr);
        AdControl resultAdControl = getAdControlByPlatform(platformArr[resultIndex]);
        // Banner picks are tracked separately by showBannerAd.
        if(type == AdControl.AD_TYPE_VIDEO) lastUseAdControl = resultAdControl;
        return resultAdControl;
    }

    /**
     * Each early exit reports on_apk_video_error with the request's id, except the canStartAd
     * gate, which returns without any callback.
     */
    public void showVideoAd(AdDataObj adDataObj) {
        JSONObject json = new JSONObject();
        try {
            json.put("curVideoId", adDataObj.curVideoId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A request made before init forces the permission flag and tries init, but this request
        // is still reported as failed.
        if (!isAdSdkInit) {
            initPermissionsComplete = true;
            initAdSdks();
            egretExternalInterface.callExternalInterface("on_apk_video_error", json.toString());
            return;
        }
        if (System.currentTimeMillis() - lastAdRewardTime < 500) {//距上次视频关闭不足500毫秒不展示
            egretExternalInterface.callExternalInterface("on_apk_video_error", json.toString());
            return;
        }

        try{//保证之前的视频拉取正常
            // A previous video still in LOAD or PLAY 3 s after its load began reopens the gate, so
            // one stuck platform cannot block all videos.
            if(null != lastUseAdControl && (lastUseAdControl.videoState == AdControl.STATE_START_LOAD || lastUseAdControl.videoState == AdControl.STATE_START_PLAY) && System.currentTimeMillis() - lastAdStartLoadTime >= 3000){//上次拉取超过3秒则允许重新展示
                canStartAd = true;
            }
        }catch (Exception e) {
            Toast.makeText(mainActivity, e.toString(),Toast.LENGTH_LONG);
        }
        if(!canStartAd) return;

        if (lastUseAdControl != null) {
            lastUseAdControl.stopVideoAd();
        }
        AdControl adControl = getAdControlByAdRight(AdControl.AD_TYPE_VIDEO);
        if (adControl != null) {
            curShowVideoId = adDataObj.curVideoId;
            adControl.showVideoAd(adDataObj);
        } else {
            // With no controller, the user gets a message and the error callback fires.
            egretExternalInterface.callExternalInterface("showAppMessage","获取视频出错，请重启应用试试！");
            egretExternalInterface.callExternalInterface("on_apk_video_error", json.toString());
        }
    }

    public void showBannerAd(AdDataObj adDataObj) {
        if (!isAdSdkInit) {
            initPermissionsComplete = true;
            initAdSdks();
            return;
        }
        // The current banner is hidden before a new pick, and lastUseBannerAdControl is replaced
        // even by null, so a failed pick leaves nothing to hide later.
        hideBannerAd();

        AdControl adControl = getAdControlByAdRight(AdControl.AD_TYPE_BANNER);
        lastUseBannerAdControl = adControl;
        if (adControl != null) {
            adControl.showBannerAd(adDataObj);
        }
    }

    public void hideBannerAd() {
        if (lastUseBannerAdControl != null) {
            lastUseBannerAdControl.hideBannerAd();
        }
    }

    public void showInterstitialAd(AdDataObj adDataObj) {
        if (!isAdSdkInit) {
            initPermissionsComplete = true;
            initAdSdks();
            return;
        }
        AdControl adControl = getAdControlByAdRight(AdControl.AD_TYPE_INTERSTITIAL);
        if (adControl != null) {
            adControl.showInterstitialAd(adDataObj);
        }
    }

    /**
     * There is no init check here; with no config or no controller it returns false, meaning no
     * splash was shown.
     */
    public boolean showSplashAd(AdDataObj adDataObj) {
        AdControl adControl = getAdControlByAdRight(AdControl.AD_TYPE_SPLASH);
        if (adControl != null) {
            return adControl.showSplashAd(adDataObj);
        } else {
            return false;
        }
    }

    /**
     * Calls exit on all three controllers, including any never initialised.
     */
    public void exit() {
        ttAdControl.exit();
        qqAdControl.exit();
        ksAdControl.exit();
    }
}
