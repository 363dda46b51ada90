/*
 * Runs rewarded video, interstitial and splash ads through KsAdSDK and reports each ad event as a
 * Message to the inherited myHandler, with many carrying obj "ks". initSdk must run first: it sets
 * up the SDK, may preload a rewarded video, and starts a timer that checks on the UI thread
 * whether a loaded ad is ready and plays it if a show request is waiting. showVideoAd plays at
 * once when it can; otherwise it marks the show as waiting and starts a load. The SDK callbacks,
 * the timer and the public methods share mRewardVideoAd and the flags hasVideoCache, canPlayVideo,
 * showVideoAdAfterLoad and playCompleted. Failing or closing a rewarded ad drops the held ad, and
 * closing it also starts the next load.
 */
package ads.ks;

import ads.AdCfgObj;
import ads.AdControl;
import ads.AdDataObj;
import ads.AdsUtil;

import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsInterstitialAd;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsRewardVideoAd;
import com.kwad.sdk.api.KsScene;
import com.kwad.sdk.api.KsSplashScreenAd;
import com.kwad.sdk.api.KsVideoPlayConfig;
import com.kwad.sdk.api.SdkConfig;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import main.MainActivity;

import org.json.JSONObject;

import utils.EgretExternalInterface;

/**
 * Builds on AdControl, whose inherited fields (mainContext, adCfgObj, orientation, videoState,
 * hasVideoCache, isVideoLoading, retryLoadVideoCount, myHandler) and message codes are used
 * throughout. The overrides call the superclass method first, except loadVideoAd, which may return
 * before that call.
 */
public class KsAdControl extends AdControl {

    //激励视频
    public KsRewardVideoAd mRewardVideoAd;
    //插屏广告
    private KsInterstitialAd mKsInterstitialAd;
    /**
     * Set true when an interstitial is requested, and set false when one starts playing video or
     * its page is dismissed.
     */
    private boolean canInterShow = false;
        
    /**
     * The AdDataObj from the latest showVideoAd call, and null before the first one. loadVideoAd
     * reads its cusData and userId for the reward callback extras, and the timer uses it for
     * reloads after a failed play.
     */
    private AdDataObj videoAdDataObjFromJs;
    /**
     * True while a show request waits for an ad to finish loading. The timer then plays the ad
     * once it is cached. playVideoAd, stopVideoAd and load errors clear it.
     */
    boolean showVideoAdAfterLoad = false;
    /**
     * Records whether the current rewarded play reached its end, and onPageDismiss uses it to
     * choose the close message. Play start and dismiss reset it.
     */
    boolean playCompleted = false;

    /**
     * Permission for playVideoAd to show anything. Only showVideoAd sets it, so a preloaded ad
     * stays unplayed until a show is requested. Stop, errors and dismiss clear it.
     */
    private boolean canPlayVideo = false;


    private static String TAG = "KsAdControl";

    
    
    @Override
    public void initSdk(MainActivity activity, EgretExternalInterface eeif, AdCfgObj adConfig, boolean preloadVideo, int screenOrientation,AdsUtil utils) {
        // The superclass call comes first because the SDK setup below reads the inherited
        // mainContext and adCfgObj.
        super.initSdk(activity,eeif,adConfig, preloadVideo, screenOrientation,utils);
        /**
         * sdk初始化
         */
        KsAdSDK.init(mainContext.getApplicationContext(), new SdkConfig.Builder()
            .appId(adCfgObj.appId)
            .appName(adCfgObj.appName)
            .nightThemeStyleAssetsFileName("ks_adsdk_night_styles.xml")
            .showNotification(true)
            .debug(false)
            .build());
        // The preload passes a new, default AdDataObj rather than data from a show request.
        // Because videoAdDataObjFromJs is still null here, the reward extras of this load are
        // empty strings.
        if(preloadVideo){
            //预加载视频
            AdDataObj adDataObj = new AdDataObj();
            loadVideoAd(adDataObj, orientation);
        }
        // Acts only while hasVideoCache is false and the held ad reports itself enabled. It then
        // marks the cache ready, ends the loading state, resets the retry count and starts any
        // waiting show.
        final Runnable checkVideoCache = new Runnable() {
            @Override
            public void run() {
                //检查视频是否缓存完成
                if (!hasVideoCache) {
                    if (mRewardVideoAd != null && mRewardVideoAd.isAdEnable()) {
                        hasVideoCache = true;
                        Log.d(TAG, "\u89c6\u9891\u7f13\u5b58\u5b8c\u6210");
                        isVideoLoading = false;
                        retryLoadVideoCount = 0;
                        if(showVideoAdAfterLoad){
                            if(playVideoAd()){
                                //播放广告
                            }else {
                                //播放失败
                                Message message = new Message();
                                // playVideoAd can fail here even though the ad was just found
                                // enabled, for example when canPlayVideo has been cleared. The
                                // failure is reported as VIDEO_ERROR and a reload is tried with
                                // the latest show request's data, or with a new AdDataObj if no
                                // show was ever requested.
                                message.what = VIDEO_ERROR;
                                message.obj = "ks";
                                myHandler.sendMessage(message);
                                Log.d(TAG, "\u89c6\u9891\u542f\u52a8\u64ad\u653e\u9519\u8bef\uff01");
                                //重新缓存广告
                                if (videoAdDataObjFromJs != null) {
                                    retryLoadVideo(videoAdDataObjFromJs);
                                } else {
                                    AdDataObj adDataObj = new AdDataObj();
                                    retryLoadVideo(adDataObj);
                                }
                            }
                        }
                    }
                }
            }
        };
        // Checked on the UI thread, where the load callbacks set these fields and the ad is shown.
        new Timer().schedule(new TimerTask() {
            @Override
            public void run() {
                // The first check runs 2000 ms after initSdk, and later checks follow every 1000
                // ms.
                mainContext.runOnUiThread(checkVideoCache);
            }
        }, 2000, 1000);
    }

    /**
     * 主动播放广告
     *
     * @return true-广告开始播放  false-广告还未准备好
     */
    public boolean playVideoAd() {
        // Plays only when an ad is held, the timer has marked it cached, and a show was requested.
        // On success the order is VIDEO_LOADED, then the show call, then VIDEO_START. The ad is
        // shown landscape only when orientation equals HORIZONTAL.
        if (mRewardVideoAd != null && hasVideoCache && canPlayVideo) {
            if (mRewardVideoAd.isAdEnable()) {
                Log.i(TAG, "\u64ad\u653e");
                Message message = new Message();
                message.what = VIDEO_LOADED;
                message.obj = "ks";
                myHandler.sendMessage(message);
                KsVideoPlayConfig config = new KsVideoPlayConfig.Builder()
                        .showLandscape(orientation == HORIZONTAL)
                        .videoSoundEnable(true)
                        .build();
                mRewardVideoAd.showRewardVideoAd(mainContext, config);

                Message msg = new Message();
                msg.what = VIDEO_START;
                myHandler.sendMessage(msg);
            } else {
                Log.i(TAG, "isValid \u672a\u51c6\u5907\u597d");
                // A held but disabled ad is dropped so that the mRewardVideoAd null check in
                // loadVideoAd no longer blocks a new load. The state is also set to STATE_ERROR.
                videoState = STATE_ERROR;
                if (mRewardVideoAd != null) {
                    mRewardVideoAd = null;
                }
                showVideoAdAfterLoad = false;
                return false;
            }
            // Clearing the flag after a successful start keeps the waiting-show path from starting
            // the same request a second time.
            showVideoAdAfterLoad = false;
            return true;
        }
        return false;
    }


    @Override
    public void showVideoAd(AdDataObj adDataObj) {
        // VIDEO_START_LOAD is sent before any attempt. canPlayVideo and the request data are set
        // before playVideoAd because that method needs canPlayVideo, and the next load reads the
        // data.
        super.showVideoAd(adDataObj);
        Message message = new Message();
        message.what = VIDEO_START_LOAD;
        message.obj = "ks";
        myHandler.sendMessage(message);
        canPlayVideo = true;
        videoAdDataObjFromJs = adDataObj;

        if(playVideoAd()){
            //立刻播放
        }else {
            // If nothing is ready, the play is deferred. loadVideoAd returns at once when an ad
            // object is still held or videoState is STATE_START_LOAD, and the timer then plays it
            // after loading.
            showVideoAdAfterLoad = true; 
            loadVideoAd(adDataObj, orientation);
        }
    }



    @Override
    public void stopVideoAd() {
        super.stopVideoAd();
        // Acts only when a show was requested. It reports VIDEO_ERROR and drops the held ad so the
        // next loadVideoAd call requests a fresh one, and it cancels any waiting show.
        if(canPlayVideo){
            Message message = new Message();
            message.what = VIDEO_ERROR;
            message.obj = "ks";
            myHandler.sendMessage(message);

            if (mRewardVideoAd != null) {
                mRewardVideoAd = null;
            }
            canPlayVideo = false;
            showVideoAdAfterLoad = false;
        }
       
    }

    @Override
    public void showBannerAd(AdDataObj adDataObj) {
        // Banner display is left to the superclass, and no KsAdSDK banner is loaded here.
        super.showBannerAd(adDataObj);
        
    }



    @Override
    public void hideBannerAd() {
        super.hideBannerAd();
        removeBanner();
    }

    @Override
    public void showInterstitialAd(AdDataObj adDataObj) {
        super.showInterstitialAd(adDataObj);
        // Each call starts a new interstitial request and forgets the previous ad. posId is parsed
        // with Long.parseLong, so a null or non-numeric posId throws NumberFormatException before
        // the request is made.
        canInterShow = true;
        mKsInterstitialAd = null;

        KsScene scene = new KsScene.Builder(Long.parseLong(adDataObj.posId)).build(); // 此处传入代码位id
        KsAdSDK.getLoadManager().loadInterstitialAd(scene, new KsLoadManager.InterstitialAdListener() {
            @Override
            public void onError(int code, String msg) {
                Log.i(TAG, "\u63d2\u5c4f\u5e7f\u544a\u8bf7\u6c42\u5931\u8d25" + code + msg);
                Message msg1 = new Message();
                msg1.what = INTERSTITIAL_ERROR;
                myHandler.sendMessage(msg1);
            }

            @Override
            public void onRequestResult(int adNumber) {
                Log.i(TAG, "\u63d2\u5c4f\u5e7f\u544a\u8bf7\u6c42\u586b\u5145\u4e2a\u6570 " + adNumber);
            }

            @Override
            public void onInterstitialAdLoad(List<KsInterstitialAd> list) {
                // An empty fill returns silently. Nothing is sent to the handler, unlike onError,
                // which sends INTERSTITIAL_ERROR.
                if (list == null || list.size() == 0) {
                    return;
                }
                // Only the first ad of the fill is used. It is shown directly from this callback,
                // with no separate show step. The interstitial messages carry no obj, unlike the
                // rewarded video messages.
                mKsInterstitialAd = list.get(0);//取第一条广告
                Log.i(TAG, "\u63d2\u5c4f\u5e7f\u544a\u8bf7\u6c42\u6210\u529f");
                Message msg = new Message();
                msg.what = INTERSTITIAL_LOAD;
                myHandler.sendMessage(msg);
                KsVideoPlayConfig config;
                //视频播放开启声音
                config = new KsVideoPlayConfig.Builder()
                        .videoSoundEnable(true)
                        .build();
                //插屏广告交互回调
                mKsInterstitialAd.setAdInteractionListener(new KsInterstitialAd.AdInteractionListener() {
                    @Override
                    public void onAdClicked() {
                        Log.i(TAG, "\u63d2\u5c4f\u5e7f\u544a\u70b9\u51fb");
                        Message msg = new Message();
                        msg.what = INTERSTITIAL_CLICK;
                        myHandler.sendMessage(msg);
                    }

                    @Override
                    public void onAdShow() {
                        Log.i(TAG, "\u63d2\u5c4f\u5e7f\u544a\u66dd\u5149");
                        
                    }

                    @Override
                    public void onAdClosed() {
                        Log.i(TAG, "\u7528\u6237\u70b9\u51fb\u63d2\u5c4f\u5173\u95ed\u6309\u94ae");

                    }

                    @Override
                    public void onPageDismiss() {
                        Log.i(TAG, "\u63d2\u5c4f\u5e7f\u544a\u5173\u95ed");
                        canInterShow = false;
                    }

                    @Override
                    public void onVideoPlayError(int what, int extra) {
                        Log.i(TAG, "\u63d2\u5c4f\u5e7f\u544a\u64ad\u653e\u51fa\u9519");
                        Message msg1 = new Message();
                        msg1.what = INTERSTITIAL_ERROR;
                        myHandler.sendMessage(msg1);
                        
                    }

                    @Override
                    public void onVideoPlayEnd() {
                        Log.i(TAG, "\u63d2\u5c4f\u5e7f\u544a\u64ad\u653e\u5b8c\u6210");
                        
                    }

                    @Override
                    public void onVideoPlayStart() {
                        Log.i(TAG, "\u63d2\u5c4f\u5e7f\u544a\u64ad\u653e\u5f00\u59cb");
                        
                        canInterShow = false;
                    }

                    @Override
                    public void onSkippedAd() {
                        Log.i(TAG, "\u63d2\u5c4f\u5e7f\u544a\u64ad\u653e\u8df3\u8fc7");
                        
                    }
                });
                {
                    // The ad is shown with video sound enabled, as soon as it loads and its
                    // listener is attached.
                    mKsInterstitialAd.showInterstitialAd(mainContext, config);
                }

            }

        });



    }

    @Override
    public void loadVideoAd(AdDataObj adDataObj, int orientation) {

        // Skips the request while a load is in progress or any ad is held, whether loaded or
        // playing. onPageDismiss drops its ad before calling here, so the reload after a close
        // gets through.
        if (videoState == STATE_START_LOAD || mRewardVideoAd != null) {
            return;
        }
        
        super.loadVideoAd(adDataObj, orientation);
        Log.d(TAG, "loadVideoAd pos\uff1a" + adCfgObj.posId);
        // Resetting hasVideoCache makes the timer poll the new ad once it arrives.
        hasVideoCache = false;
        isVideoLoading = true;
        KsScene.Builder builder =  new KsScene.Builder(Long.parseLong(adDataObj.posId))
                .screenOrientation(orientation);
        // The request's cusData is parsed as JSON and tagged with this load's posId. For example,
        // cusData {"a":1} with posId "123" gives extraData {"a":1,"posId":"123"}. If parsing
        // throws, obj stays null and extraData becomes an empty string.
        JSONObject obj = null;
        if(videoAdDataObjFromJs != null){
            try {
                obj = new JSONObject(videoAdDataObjFromJs.cusData);
                obj.put("posId", adDataObj.posId);
            }catch (Exception e){
                e.printStackTrace();
            }
        }

        Map<String, String> rewardCallbackExtraData = new HashMap<String, String>();
        // A userId of 42 is sent as "42". A userId of 0, or no show request so far, is sent as an
        // empty string.
        rewardCallbackExtraData.put("thirdUserId", videoAdDataObjFromJs != null && videoAdDataObjFromJs.userId != 0 ? videoAdDataObjFromJs.userId + "" : ""); // 用户id，用于区分激励回调的用户
        rewardCallbackExtraData.put("extraData", obj != null ? obj.toString() : "");  // 自定义参数，随激励回调返回
        builder.rewardCallbackExtraData(rewardCallbackExtraData);

        KsScene scene = builder.build();
        KsAdSDK.getLoadManager().loadRewardVideoAd(scene, new KsLoadManager.RewardVideoAdListener() {
            @Override
            public void onError(int code, String msg) {
                Log.d(TAG, "\u6fc0\u52b1\u89c6\u9891\u5e7f\u544a\u8bf7\u6c42\u5931\u8d25" + code + msg);
                // A failed load ends the loading state, reports VIDEO_ERROR and drops any held ad.
                // It also clears canPlayVideo and the waiting-show flag, so the retry below does
                // not autoplay when it succeeds.
                isVideoLoading = false;
                Message message = new Message();
                message.what = VIDEO_ERROR;
                message.obj = "ks";
                myHandler.sendMessage(message);
                if (mRewardVideoAd != null) {
                    mRewardVideoAd = null;
                }
                canPlayVideo = false;
                showVideoAdAfterLoad = false;
                retryLoadVideo(adDataObj);
            }

            @Override
            public void onRequestResult(int adNumber) {
                Log.d(TAG, "\u6fc0\u52b1\u89c6\u9891\u5e7f\u544a\u8bf7\u6c42\u7ed3\u679c\u8fd4\u56de " + adNumber);
            }

            @Override
            public void onRewardVideoAdLoad(List<KsRewardVideoAd> list) {
                // An empty list is a failed load: the error is reported and the load retried.
                if (list == null || list.size() == 0) {
                    onError(0, "");
                    return;
                }
                // The ad is stored without setting hasVideoCache. The timer's next tick, up to a
                // second later, marks it cached and runs any waiting show.
                mRewardVideoAd = list.get(0);//取第一条广告
                Log.d(TAG, "\u6fc0\u52b1\u89c6\u9891\u5e7f\u544a\u8bf7\u6c42\u6210\u529f");
                //激励视频交互回调
                mRewardVideoAd.setRewardAdInteractionListener(new KsRewardVideoAd.RewardAdInteractionListener() {
                    /**
                     * 视频广告激励完成回调该方法
                     */
                    @Override
                    public void onRewardVerify() {
                        Log.d(TAG, "\u6fc0\u52b1\u89c6\u9891\u5e7f\u544a\u83b7\u53d6\u6fc0\u52b1");
                        
                    }

                    /**
                     * 视频播放错误
                     * @param what
                     * @param extra
                     */
                    @Override
                    public void onVideoPlayError(int what, int extra) {
                        Log.d(TAG, "\u6fc0\u52b1\u89c6\u9891\u5e7f\u544a\u64ad\u653e\u51fa\u9519");
                        Message message = new Message();
                        message.what = VIDEO_ERROR;
                        message.obj = "ks";
                        myHandler.sendMessage(message);
                        // A playback error drops the ad and blocks further plays, but it does not
                        // start a reload itself.
                        if (mRewardVideoAd != null) {
                            mRewardVideoAd = null;
                        }
                        canPlayVideo = false;
                    }

                    /**
                     * 视频播放结束
                     */
                    @Override
                    public void onVideoPlayEnd() {
                        Log.d(TAG, "\u6fc0\u52b1\u89c6\u9891\u5e7f\u544a\u64ad\u653e\u5b8c\u6210");
                        // This completion sets playCompleted, so closing the ad afterwards sends
                        // VIDEO_CLOSE_GET.
                        playCompleted = true;
                    }

                    /**
                     * 视频播放开始
                     */
                    @Override
                    public void onVideoPlayStart() {
                        Log.d(TAG, "\u6fc0\u52b1\u89c6\u9891\u5e7f\u544a\u64ad\u653e\u5f00\u59cb");
                        playCompleted = false;
                    }

                    /**
                     * 视频播放跳过
                     * @param playDuration
                     */
                    @Override
                    public void onVideoSkipToEnd(long playDuration) {
                        Log.d(TAG, "\u6fc0\u52b1\u89c6\u9891\u5e7f\u544a\u8df3\u8fc7\u64ad\u653e\u5b8c\u6210");
                        // A skip to the end counts as completed, so the handler receives
                        // VIDEO_CLOSE_GET rather than VIDEO_CLOSE_NO_GET on dismiss.
                        playCompleted = true;
                        
                    }

                    /**
                     * 分阶段激励信息
                     */
                    @Override
                    public void onRewardStepVerify(int taskType, int currentTaskStatus) {
                        // The same label lookup is used for both the task type and the current
                        // completion status.
                        Log.d(TAG, "\u5206\u9636\u6bb5\u83b7\u53d6\u6fc0\u52b1\uff0c\u5f53\u524d\u7c7b\u578b\uff1a" + getTaskStatusStr(taskType) + "\uff0c\u5f53\u524d\u5b8c\u6210\u7c7b\u578b\uff1a" + getTaskStatusStr(currentTaskStatus));
                    }

                    /**
                     * 广告关闭
                     */
                    @Override
                    public void onPageDismiss() {
                        Log.d(TAG, "\u6fc0\u52b1\u89c6\u9891\u5e7f\u544a\u5173\u95ed");
                        
                        // The ad is dropped before the reload below so that the held-ad guard in
                        // loadVideoAd lets the new request through.
                        if (mRewardVideoAd != null) {
                            mRewardVideoAd = null;
                        }
                        Message message = new Message();
                        message.obj = "ks";
                        // VIDEO_CLOSE_NO_GET means closed before completion and VIDEO_CLOSE_GET
                        // means completed. Both come from playCompleted, which onVideoPlayEnd and
                        // onVideoSkipToEnd set.
                        if(!playCompleted){
                            message.what = VIDEO_CLOSE_NO_GET;
                        }
                        else {
                            message.what = VIDEO_CLOSE_GET;
                        }
                        myHandler.sendMessage(message);

                        //重新加载视频
                        loadVideoAd(adDataObj, KsAdControl.this.orientation);
                        // Both flags are cleared after the reload call has returned, and the load
                        // finishes asynchronously, so the next ad still waits for showVideoAd
                        // before playing. The reload uses KsAdControl.this.orientation, which is
                        // the field's current value and not the orientation parameter of the
                        // enclosing loadVideoAd that shadows it.
                        canPlayVideo = false;
                        playCompleted = false;
                    }

                    /**
                     * 广告点击
                     */
                    @Override
                    public void onAdClicked() {
                        Log.d(TAG, "\u6fc0\u52b1\u89c6\u9891\u5e7f\u544a\u70b9\u51fb");
                        Message message = new Message();
                        message.what = VIDEO_CLICK;
                        myHandler.sendMessage(message);
                    }
                });
            }
        });
    }


    /**
     * Maps the values 0, 1 and 2 to log labels. Any other value gives an empty string.
     */
    private String getTaskStatusStr(int taskType) {
        switch (taskType) {
            case 0:
                return "\u89c2\u770b\u89c6\u9891";
            case 1:
                return "\u6d4f\u89c8\u843d\u5730\u9875";
            case 2:
                return "\u4f7f\u7528APP";
        }
        return "";
    }

    private void removeBanner() {

    }

//开屏广告的一些逻辑
    @Override
    public boolean showSplashAd(AdDataObj adDataObj) {
        super.showSplashAd(adDataObj);

        // Returns false without loading when posId is null or empty. Otherwise it returns true as
        // soon as the request is sent, whatever the outcome of the load.
        if(adDataObj.posId == null || adDataObj.posId.equals("")){
            return false;
        }

        KsScene scene = new KsScene.Builder(Long.parseLong(adDataObj.posId)) // 此处传入代码位id
        .needShowMiniWindow(true) // 需要展示本地迷你窗口
        .build();
        KsAdSDK.getLoadManager().loadSplashScreenAd(scene, new KsLoadManager.SplashScreenAdListener() {

            @Override
            public void onError(int code, String msg) {
                Log.d(TAG, "\u5f00\u5c4f\u5e7f\u544a\u8bf7\u6c42\u5931\u8d25" + code + msg);
                // A load error, a show error, the end of the show and a skip all lead to
                // goToMainActivity. The splash view is removed on each of those paths.
                goToMainActivity();
            }

            @Override
            public void onRequestResult(int adNumber) {
                Log.d(TAG, "\u5f00\u5c4f\u5e7f\u544a\u5e7f\u544a\u586b\u5145" + adNumber);
            }

            @Override
            public void onSplashScreenAdLoad(KsSplashScreenAd splashScreenAd) {
                Log.d(TAG, "\u5f00\u59cb\u6570\u636e\u8fd4\u56de\u6210\u529f");
                View topView = splashScreenAd.getView(mainContext, new KsSplashScreenAd.SplashScreenAdInteractionListener() {
                    
                    @Override
                    public void onAdClicked() {
                        Log.d(TAG, "\u5f00\u5c4f\u5e7f\u544a\u70b9\u51fb");
                    }

                    
                    @Override
                    public void onAdShowError(int code, String extra) {
                        Log.d(TAG, "\u5f00\u5c4f\u5e7f\u544a\u663e\u793a\u9519\u8bef " + code + " extra " + extra);
                        goToMainActivity();
                    }

                    
                    @Override
                    public void onAdShowEnd() {
                        Log.d(TAG, "\u5f00\u5c4f\u5e7f\u544a\u663e\u793a\u7ed3\u675f");
                        goToMainActivity();
                    }

                    
                    @Override
                    public void onAdShowStart() {
                        Log.d(TAG, "\u5f00\u5c4f\u5e7f\u544a\u663e\u793a\u5f00\u59cb");
                    }

                    
                    @Override
                    public void onSkippedAd() {
                        Log.d(TAG, "\u7528\u6237\u8df3\u8fc7\u5f00\u5c4f\u5e7f\u544a");
                        goToMainActivity();
                    }

                    
                    @Override
                    public void onDownloadTipsDialogShow() {
                        Log.d(TAG, "\u5f00\u5c4f\u5e7f\u544a\u663e\u793a\u4e0b\u8f7d\u5408\u89c4\u5f39\u7a97");
                    }

                    
                    @Override
                    public void onDownloadTipsDialogDismiss() {
                        Log.d(TAG, "\u5f00\u5c4f\u5e7f\u544a\u5173\u95ed\u4e0b\u8f7d\u5408\u89c4\u5f39\u7a97");
                    }

                    
                    @Override
                    public void onDownloadTipsDialogCancel() {
                        Log.d(TAG, "\u5f00\u5c4f\u5e7f\u544a\u53d6\u6d88\u4e0b\u8f7d\u5408\u89c4\u5f39\u7a97");
                    }
                });
                // The splash view is added at full size to mSplashContainer only if the activity
                // is not finishing.
                if (!mainContext.isFinishing()) {
                    // 添加View到容器
                    topView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                    mainContext.mSplashContainer.addView(topView);
                    
                }
            }
        });
        return true;
    }


    /**
     * Only removes the splash view through MainActivity. Nothing here launches or switches
     * activities.
     */
    private void goToMainActivity(){
        mainContext.removeSplashView();
    }

}
