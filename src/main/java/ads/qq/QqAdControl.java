/*
 * Drives one ad SDK behind the AdControl base, covering reward video, banner, interstitial and
 * splash ads, and reports outcomes such as loads, clicks, closes and errors as Messages with a
 * what code sent to myHandler. A video request goes from showVideoAd to playVideoAd. When no
 * cached ad can play, it sets showVideoAdAfterLoad and loads, and onVideoCached later plays with
 * the stored request data. Closing or failing drops the RewardVideoAD, and a close starts the next
 * load at once. Banner and interstitial objects are kept across calls and rebuilt only when the
 * requested posId differs from the previous request's.
 */
package ads.qq;

import ads.AdCfgObj;
import ads.AdControl;
import ads.AdDataObj;
import ads.AdsUtil;

import android.content.pm.ActivityInfo;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.qq.e.ads.banner2.UnifiedBannerADListener;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.ads.rewardvideo.ServerSideVerificationOptions;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.managers.GDTAdSdk;
import com.qq.e.comm.util.AdError;

import java.util.Map;

import main.MainActivity;

import org.json.JSONObject;

import utils.EgretExternalInterface;

public class QqAdControl extends AdControl
{
    /**
     * Tag for the video logs; banner, interstitial and splash callbacks log under "AD_DEMO"
     * instead.
     */
    private static String TAG = "QqAdControl";

    /**
     * At most one banner view exists, because createAndShowBanner removes the old one before
     * building a new one.
     */
    UnifiedBannerView bannerView;
    UnifiedInterstitialAD interstitialAd;
    /**
     * Set when a show request found nothing playable; onVideoCached checks it to play once caching
     * ends, and playVideoAd, stopVideoAd and onError clear it.
     */
    boolean showVideoAdAfterLoad = false;
    boolean playCompleted = false;
    private RewardVideoAD rewardVideoAD;
    /**
     * True only from showVideoAd until the ad closes, fails or is stopped. While it is false,
     * playVideoAd refuses, so an ad preloaded by initSdk or onADClose is not shown through it
     * unasked.
     */
    private boolean canPlayVideo = false;
    private AdDataObj videoAdDataObjFromJs;
    SplashAD splashAD;


    /**
     * GDTAdSdk.init runs after the base setup and reads mainContext and adCfgObj.appId. With
     * autoLoad, a video is preloaded using a new AdDataObj and the given orientation, and it stays
     * unplayed until showVideoAd sets canPlayVideo.
     */
    public void initSdk(MainActivity activity, EgretExternalInterface nativeInterface, AdCfgObj // 广告信息
            adCfgObj, boolean autoLoad, int orientation, AdsUtil util)
    {
        super.initSdk(activity, nativeInterface, adCfgObj, autoLoad, orientation, util);
        GDTAdSdk.init(this.mainContext, this.adCfgObj.appId);
        if (autoLoad) {
            this.loadVideoAd(new AdDataObj(), orientation);
        }
    }

    /**
     * Builds the server-side verification options first, then returns false without showing when
     * there is no ad object, no cached video or no pending show request. Custom data is the
     * re-serialized cusData JSON, or an empty string when parsing fails. A userId of 42 becomes
     * "42", while 0 becomes an empty string.
     */
    public boolean playVideoAd(AdDataObj data)
    {
        JSONObject cusJson;
        try {
            cusJson = new JSONObject(data.cusData);
        } catch (Exception e) {
            e.printStackTrace();
            cusJson = null;
        }

        ServerSideVerificationOptions options = new ServerSideVerificationOptions.Builder()
                .setCustomData(cusJson != null ? cusJson.toString() : "")  // 自定义参数，服务器回调给CP的数据
                .setUserId("" + (data.userId != 0 ? data.userId : "")) //用户唯一标识，服务器回调给CP的数据
                .build();

        if (rewardVideoAD == null || !hasVideoCache || !canPlayVideo) {
            return false;
        }

        boolean ready = false;
        // An ad that is loaded but no longer valid is dropped and videoState is set to
        // STATE_ERROR, so the caller gets false and showVideoAd starts a fresh load.
        if (rewardVideoAD.isValid()) {
            // VIDEO_LOADED goes out before showAD and VIDEO_START after it, both through
            // myHandler, so the handler receives them in that order.
            Message message = new Message();
            message.what = VIDEO_LOADED;
            message.obj = "qq";
            this.myHandler.sendMessage(message);
            // The options are attached just before showAD, on each showing, carrying this
            // request's data.
            rewardVideoAD.setServerSideVerificationOptions(options);
            rewardVideoAD.showAD();
            ready = true;
            Message message2 = new Message();
            message2.what = VIDEO_START;
            this.myHandler.sendMessage(message2);
        } else {
            videoState = STATE_ERROR;
            if (rewardVideoAD != null)
                rewardVideoAD = null;
        }
        // Cleared on every path past the early return, whether the ad was shown or dropped.
        showVideoAdAfterLoad = false;
        return ready;
    }

    public void showVideoAd(AdDataObj data)
    {
        // Sends VIDEO_START_LOAD before anything else, then tries to play at once.
        super.showVideoAd(data);
        Message message = new Message();
        message.what = VIDEO_START_LOAD;
        message.obj = "qq";
        this.myHandler.sendMessage(message);

        // Must be set before playVideoAd, which returns false while it is clear.
        canPlayVideo = true;
        // Kept so a play deferred to onVideoCached uses this request's custom data and user id.
        videoAdDataObjFromJs = data;
        // When play fails, the flag is set before loading. If loadVideoAd skips because a load is
        // running or an uncached ad exists, the pending flag still makes that ad's onVideoCached
        // play it.
        if (!playVideoAd(data)) {
            showVideoAdAfterLoad = true;
            this.loadVideoAd(data, this.orientation);
        }
    }

    public void stopVideoAd()
    {
        super.stopVideoAd();
        // Only acts when a show was requested, so an unrequested stop sends no VIDEO_ERROR and keeps
        // the preloaded ad.
        if (canPlayVideo) {
            Message message = new Message();
            message.what = VIDEO_ERROR;
            message.obj = "qq";
            this.myHandler.sendMessage(message);
            // Dropping the ad object lets the next loadVideoAd build a new one, since loading is
            // skipped while an ad exists.
            if (rewardVideoAD != null)
                rewardVideoAD = null;
            canPlayVideo = false;
            showVideoAdAfterLoad = false;
        }
    }

    public void showBannerAd(AdDataObj adData)
    {
        // Read before the base call runs, so createAndShowBanner can compare posIds and reuse the
        // view when they match.
        AdDataObj lastBannerAdDataObj = this.bannerAdDataObj;
        super.showBannerAd(adData);
        createAndShowBanner(adData, lastBannerAdDataObj);
        if (this.bannerView != null) {

            // loadAD runs on every show, so a reused view also fetches a new ad.
            this.bannerView.loadAD();

            // A y of 0 pins the banner to the top. Any other y pins it to the bottom, one banner
            // height up, taking the banner to be width/6.4 tall. For a 1080x1920 root layout that
            // is 1080/6.4 = 168.75, so y = 1751.25.
            if (this.bannerAdDataObj.y == 0) {
                this.bannerView.setY(0);
            } else {
                this.bannerView.setY(this.mainContext.rootLayout.getHeight() - this.mainContext.rootLayout.getWidth()/6.4f);
            }

        }
    }

    /**
     * Destroys the view instead of hiding it, so the next showBannerAd always builds a new banner
     * because bannerView is null.
     */
    public void hideBannerAd()
    {
        super.hideBannerAd();
        removeBanner();

    }

    /**
     * Destroys the SDK view first, then detaches it. If detaching throws, for example when the
     * view has no parent, a toast is shown and the view is moved to x 10000 instead. The field is
     * nulled either way.
     */
    private void removeBanner()
    {
        if (bannerView != null) {
            bannerView.destroy();
            try {
                bannerView.setVisibility(View.INVISIBLE);
                ((ViewGroup) bannerView.getParent()).removeView(bannerView);
            } catch (Exception e) {
                Toast.makeText(this.mainContext,"removeBanner 失败！", Toast.LENGTH_LONG).show();
                bannerView.setX(10000);
            }
            bannerView = null;
        }
    }

    public void showInterstitialAd(AdDataObj adData)
    {
        AdDataObj lastInterstitialAdDataObj = this.interstitialAdDataObj;
        super.showInterstitialAd(adData);
        // loadAD runs on each call, whether the ad was reused or not. The listener shows the ad as
        // soon as onADReceive fires, so there is no separate show step.
        getInterstitialAD(adData, lastInterstitialAdDataObj);
        if (this.interstitialAd != null) {
            this.interstitialAd.loadAD();
        }
    }

    public void loadVideoAd(final AdDataObj adDataObj, final int orientation)
    {
        // Loading is skipped while videoState is STATE_START_LOAD or an ad object already exists.
        // This keeps at most one RewardVideoAD alive, and each path that ends an ad nulls the
        // field first.
        if (videoState != STATE_START_LOAD && rewardVideoAD == null) {
            // Resets the cache flag and marks loading before the ad is created, so playVideoAd
            // cannot show an earlier cache while this load runs.
            super.loadVideoAd(adDataObj, orientation);
            hasVideoCache = false;
            isVideoLoading = true;
            // Any orientation other than VERTICAL is treated as landscape, and the activity
            // orientation is forced before the ad is created.
            int adType = orientation == VERTICAL ? VERTICAL : HORIZONTAL;
            if (adType == VERTICAL) {
                this.mainContext.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } else if (adType == HORIZONTAL) {
                this.mainContext.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
            Log.d(TAG, "loadVideoAd pos：" + this.adCfgObj.posId + " pos2：" + this.adCfgObj.posId2);
            // The ad is built with the request's posId, not the configured ids logged above.
            rewardVideoAD = new RewardVideoAD(this.mainContext, adDataObj.posId, new RewardVideoADListener() {
                @Override
                public void onADLoad() {
                    Log.d(TAG, "1.0  视频加载成功！");
                }

                @Override
                public void onVideoCached() {
                    Log.d(TAG, "1.0  视频缓存成功！");
                    // Caching is the ready signal that playVideoAd checks through hasVideoCache,
                    // and the retry counter is reset on this success.
                    hasVideoCache = true;
                    isVideoLoading = false;
                    retryLoadVideoCount = 0;
                    if (showVideoAdAfterLoad) {
                        // Plays with the stored show request rather than this load's data. On
                        // failure it reports VIDEO_ERROR and retries with this load's data.
                        if (!playVideoAd(videoAdDataObjFromJs)) {
                            Message msg = new Message();
                            msg.what = VIDEO_ERROR;
                            msg.obj = "qq";
                            myHandler.sendMessage(msg);
                            Log.d(TAG, "视频启动播放错误！");
                            retryLoadVideo(adDataObj);
                        }
                    }

                }

                @Override
                public void onADShow() {
                    Log.d(TAG, "1.0  视频展示成功！");
                }

                @Override
                public void onADExpose() {
                    Log.d(TAG, "1.0  视频曝光成功！");
                }

                @Override
                public void onReward(Map<String, Object> map) {
                    // The reward flag decides in onADClose whether VIDEO_CLOSE_GET (rewarded) or
                    // VIDEO_CLOSE_NO_GET (not rewarded) is sent, and it is reset after each close.
                    playCompleted = true;
                    Log.d(TAG, "1.0  视频可以领取奖励！");
                }

                @Override
                public void onADClick() {
                    Message msg = new Message();
                    msg.what = VIDEO_CLICK;
                    myHandler.sendMessage(msg);
                    Log.d(TAG, "1.0  视频被点击！");
                }

                @Override
                public void onVideoComplete() {
                    Log.d(TAG, "1.0  视频播放完成！");
                }

                @Override
                public void onADClose() {
                    // Nulled before the loadVideoAd call below, which would otherwise be skipped
                    // by its existing-ad check.
                    if (rewardVideoAD != null) rewardVideoAD = null;
                    Message message = new Message();
                    message.obj = "qq";
                    if (playCompleted) {
                        message.what = VIDEO_CLOSE_GET;
                    } else {
                        message.what = VIDEO_CLOSE_NO_GET;
                    }
                    myHandler.sendMessage(message);
                    // The next ad starts loading right after close, with the same data and the
                    // current orientation field.
                    loadVideoAd(adDataObj, QqAdControl.this.orientation);
                    canPlayVideo = false;
                    playCompleted = false;
                    Log.d(TAG, "1.0  视频关闭！");
                }

                @Override
                public void onError(AdError e) {
                    // Clears all video state before retrying. The ad is dropped so a new load is
                    // not blocked by the existing-ad check, and the pending show is cancelled so a
                    // retried load is not played automatically.
                    isVideoLoading = false;
                    Message msg2 = new Message();
                    msg2.what = VIDEO_ERROR;
                    msg2.obj = "qq";
                    myHandler.sendMessage(msg2);
                    if (rewardVideoAD != null) rewardVideoAD = null;
                    canPlayVideo = false;
                    showVideoAdAfterLoad = false;
                    retryLoadVideo(adDataObj);
                    Log.d(TAG, "1.0  视频错误" + e.getErrorMsg());
                }
            });
            rewardVideoAD.loadAD();
        }

    }

    /**
     * Returns the current view unchanged when one exists and the previous request had the same
     * posId. Otherwise it removes any old view, builds a new one with a refresh of 10 and adds it
     * to the root layout. Callers use the bannerView field, not the return value.
     */
    private UnifiedBannerView createAndShowBanner(AdDataObj adDataObj, AdDataObj lastObj)
    {
        if (bannerView != null) {
            if (lastObj != null && lastObj.posId.equals(adDataObj.posId)) return bannerView;
        }

        removeBanner();

        // Only no-ad, receive and click are forwarded, as BANNER_ERROR, BANNER_LOAD and
        // BANNER_CLICK; unlike the video messages, these carry no obj.
        bannerView = new UnifiedBannerView(mainContext, adDataObj.posId, new UnifiedBannerADListener() {
            @Override
            public void onNoAD(AdError adError)
            {
                Message message = new Message();
                message.what = BANNER_ERROR;
                myHandler.sendMessage(message);
            }

            @Override
            public void onADReceive() {
                Log.i("AD_DEMO", "onADReceive");
                Message message2 = new Message();
                message2.what = BANNER_LOAD;
                myHandler.sendMessage(message2);
            }

            @Override
            public void onADExposure() {
                Log.i("AD_DEMO", "onADExposure");
            }

            @Override
            public void onADClosed() {
                Log.i("AD_DEMO", "onADClosed");
            }

            @Override
            public void onADClicked() {
                Log.i("AD_DEMO", "onADClicked");
                Message msg = new Message();
                msg.what = BANNER_CLICK;
                myHandler.sendMessage(msg);
            }

            @Override
            public void onADLeftApplication() {
                Log.i("AD_DEMO", "onADLeftApplication");
            }
        });

        bannerView.setRefresh(10);
        mainContext.rootLayout.addView(bannerView);

        return bannerView;
    }

    /**
     * Same reuse rule as createAndShowBanner: an existing ad is returned when the previous posId
     * matches, or else the old ad is destroyed and nulled before a new one is made. The new ad is
     * not loaded here; showInterstitialAd calls loadAD.
     */
    private UnifiedInterstitialAD getInterstitialAD(AdDataObj adDataObj, AdDataObj lastADData)
    {
        if (interstitialAd != null) {
            if (lastADData != null && lastADData.posId.equals(adDataObj.posId)) {
                return interstitialAd;
            }
        }

        if (interstitialAd != null) {
            interstitialAd.destroy();
            interstitialAd = null;
        }
        interstitialAd = new UnifiedInterstitialAD(mainContext, adDataObj.posId, new UnifiedInterstitialADListener() {
            @Override
            public void onADReceive() {
                // Shows as soon as the ad arrives, then sends INTERSTITIAL_LOAD; the eCPM values
                // are only logged.
                interstitialAd.show();
                Log.d("AD_DEMO", "eCPM = " + interstitialAd.getECPM() + " , eCPMLevel = " + interstitialAd.getECPMLevel());

                Message msg = new Message();
                msg.what = INTERSTITIAL_LOAD;
                myHandler.sendMessage(msg);
            }

            @Override
            public void onVideoCached() {
                Log.i("AD_DEMO", "onVideoCached");
            }

            @Override
            public void onNoAD(AdError adError) {
                Message msg = new Message();
                msg.what = INTERSTITIAL_ERROR;
                myHandler.sendMessage(msg);
            }

            @Override
            public void onADOpened() {
                Log.i("AD_DEMO", "onADOpened");
            }

            @Override
            public void onADExposure() {
                Log.i("AD_DEMO", "onADExposure");
            }

            @Override
            public void onADClicked() {
                Message msg = new Message();
                msg.what = INTERSTITIAL_CLICK;
                myHandler.sendMessage(msg);
            }

            @Override
            public void onADLeftApplication() {
                Log.i("AD_DEMO", "onADLeftApplication");
            }

            @Override
            public void onADClosed() {
                Log.i("AD_DEMO", "onADClosed");
            }

            @Override
            public void onRenderSuccess() {
                Log.i("AD_DEMO", "onRenderSuccess");
            }

            @Override
            public void onRenderFail() {
                Log.i("AD_DEMO", "onRenderFail");
            }
        });

        return interstitialAd;
    }

    @Override
    public boolean showSplashAd(AdDataObj adDataObj)
    {
        // Returns false without creating an ad when posId is null or empty. A true result only
        // means the fetch started, and both dismissal and a no-ad error end in goToMainActivity.
        super.showSplashAd(adDataObj);
        if (adDataObj.posId == null || adDataObj.posId.equals("")) return false;

        splashAD = new SplashAD(mainContext, adDataObj.posId, new SplashADListener() {
            @Override
            public void onADPresent() {
                Log.i("AD_DEMO", "SplashADPresent");
            }

            @Override
            public void onADTick(long l) {
                Log.i("AD_DEMO", "SplashADTick " + l + "ms");
            }

            @Override
            public void onADExposure() {
                Log.i("AD_DEMO", "SplashADExposure");
            }

            @Override
            public void onADClicked() {
            }

            @Override
            public void onADLoaded(long expireTimestamp) {
                Log.i("AD_DEMO", "SplashADFetch expireTimestamp:" + expireTimestamp);
            }

            @Override
            public void onADDismissed() {
                Log.i("AD_DEMO", "SplashADDismissed");
                goToMainActivity();
            }

            @Override
            public void onNoAD(AdError adError) {
                goToMainActivity();
            }
        }, 0);
        // Fetches and shows into the main activity's splash container in one call.
        splashAD.fetchAndShowIn(mainContext.mSplashContainer);
        return true;
    }

    /**
     * Starts no activity; it only asks the main activity to remove the splash view.
     */
    private void goToMainActivity()
    {
        mainContext.removeSplashView();
    }

}
