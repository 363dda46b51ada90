/*
 * Connects the game's ad requests to the openadsdk ad SDK for rewarded video, banner, interstitial
 * and splash ads. initSdk creates the TTAdNative object that every load call uses, so it must run
 * before any show or load method. Each request builds an AdSlot and starts an asynchronous load,
 * and the SDK callbacks report results by posting Message codes to the inherited myHandler.
 * Rewarded video is coordinated through shared fields: mttRewardVideoAd, hasVideoCache,
 * canPlayVideo and showVideoAdAfterLoad decide whether a show call plays at once or waits for a
 * load. Banner and interstitial ads share one listener type, and each callback decides which ad it
 * belongs to by comparing object identity.
 */
package ads.tt;

import ads.AdCfgObj;
import ads.AdControl;
import ads.AdDataObj;
import ads.AdsUtil;

import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.bytedance.sdk.openadsdk.TTSplashAd;

import java.util.List;

import main.MainActivity;

import org.json.JSONObject;

import utils.EgretExternalInterface;

/**
 * Subclass of AdControl that fills in each ad kind with the SDK, using inherited state such as
 * mainContext, adCfgObj, myHandler, orientation, hasVideoCache, isVideoLoading, videoState,
 * isHideByControl, bannerAdDataObj and retryLoadVideoCount.
 */
public class TtAdControl extends AdControl {
    private static String TAG = "TtAdControl";

    /**
     * Banner ad from the latest successful load. bindAdListener compares against it by identity to
     * route callbacks, and it is destroyed when a newer batch arrives.
     */
    private TTNativeExpressAd mTTAdBanner;
    /**
     * Interstitial ad from the latest successful load. Like the banner, it is matched by identity
     * in bindAdListener and destroyed when replaced.
     */
    private TTNativeExpressAd mTTAdInteraction;
    /**
     * Stays null until initSdk runs, so every show or load method that dereferences it depends on
     * initSdk having been called.
     */
    private TTAdNative mTTAdNative;
    /**
     * Holds a loaded reward video that has not been shown yet. It is cleared after a show, an
     * error or a stop, and loadVideoAd skips any new request while it is non-null.
     */
    private TTRewardVideoAd mttRewardVideoAd;
    /**
     * Start time of the most recent render, shared by banner and interstitial, so the render-time
     * logs measure from whichever of the two rendered last.
     */
    private long startTime = 0;

    /**
     * Set on the first download-active callback of a video or express ad. Only the video's onIdle
     * resets it.
     */
    private boolean mHasShowDownloadActive = false;
    /**
     * Set when showVideoAd could not play at once, so that onRewardVideoCached starts playback as
     * soon as the load finishes.
     */
    boolean showVideoAdAfterLoad = false;
    /**
     * Set by onVideoComplete or onSkippedVideo and reset by onAdShow and onAdClose. onAdClose
     * reads it to choose which close message to send.
     */
    boolean playCompleted = false;
    /**
     * True from showVideoAd until the video closes, errors or is stopped. playVideoAd refuses to
     * show without it, so a preload started by initSdk is cached but never plays on its own.
     */
    private boolean canPlayVideo = false;
    /**
     * Express view of the banner that is currently attached to rootLayout. It is kept so that
     * removeBanner can detach it later.
     */
    private View             bannerView;
    /**
     * Last request data passed to showVideoAd. Its userId and cusData feed the AdSlot of every
     * later video load, including the reload that follows a close.
     */
    private AdDataObj videoAdDataObjFromJs;


    @Override
    public void initSdk(MainActivity _mainActivity, EgretExternalInterface _egretExternalInterface, AdCfgObj _adCfgObj,
                        boolean _loadVideoAd, int _orientation, AdsUtil _adsUtil) {
        // The super call runs first so that mainContext, adCfgObj and orientation are set before
        // the SDK setup below reads them.
        super.initSdk(_mainActivity,_egretExternalInterface,_adCfgObj,_loadVideoAd,_orientation,_adsUtil);
        //step1:初始化sdk
        TTAdManagerHolder.init(mainContext, adCfgObj.appName, adCfgObj.appId);
        //step2:申请部分权限
        TTAdManager ttAdManager = TTAdManagerHolder.get();
        ttAdManager.requestPermissionIfNecessary(mainContext);

        //step3:创建TTAdNative对象,用于调用广告请求接口
        mTTAdNative = ttAdManager.createAdNative(mainContext);

        // Preloads a video with an empty AdDataObj. Because canPlayVideo is still false, the
        // loaded video stays cached until a showVideoAd call.
        if (_loadVideoAd) {
            loadVideoAd(new AdDataObj(), orientation);
        }
    }

    /**
     * Shows the video only when an ad is held, its cache is ready and the game has asked for it.
     * On success it sends VIDEO_LOADED with obj "tt", starts the video, then sends VIDEO_START and
     * returns true. Otherwise it changes nothing and returns false, leaving the caller to load or
     * report an error.
     */
    private boolean playVideoAd() {
        if (mttRewardVideoAd != null && hasVideoCache && canPlayVideo) {
            Message message = new Message();
            message.what = VIDEO_LOADED;
            message.obj = "tt";
            myHandler.sendMessage(message);

            //展示广告，并传入广告展示的场景
            mttRewardVideoAd.showRewardVideoAd(mainContext, TTAdConstant.RitScenes.CUSTOMIZE_SCENES, "scenes_test");
            // Clearing the reference stops the same ad from being shown twice, and it lets the
            // loadVideoAd call in onAdClose pass its guard.
            mttRewardVideoAd = null;
            showVideoAdAfterLoad = false;

            Message msg = new Message();
            msg.what = VIDEO_START;
            myHandler.sendMessage(msg);

            Log.d(TAG, "playVideoAd 调用播放视频！");
            return true;
        }

        return false;
    }

    @Override
    public void showVideoAd(AdDataObj _videoAdDataObjFromJs) {
        super.showVideoAd(_videoAdDataObjFromJs);
        // VIDEO_START_LOAD is sent before any attempt to play, even when a cached ad then plays at
        // once.
        Message message = new Message();
        message.what = VIDEO_START_LOAD;
        message.obj = "tt";
        myHandler.sendMessage(message);

        // This must be set before playVideoAd, which checks it.
        canPlayVideo = true;
        // Stored before the load so that loadVideoAd can read its userId and cusData.
        videoAdDataObjFromJs = _videoAdDataObjFromJs;
        // With a cached preload, the video plays immediately. Otherwise the flag is set and a load
        // starts; if a load is already running, loadVideoAd returns early and the flag lets that
        // load's cache callback start playback.
        if (!playVideoAd()) {
            showVideoAdAfterLoad = true;
            loadVideoAd(_videoAdDataObjFromJs, orientation);
        }
    }

    @Override
    public void stopVideoAd() {
        // Only acts when a show was requested, so stopping while idle sends no VIDEO_ERROR.
        super.stopVideoAd();
        if (canPlayVideo) {
            Message message = new Message();
            message.what = VIDEO_ERROR;
            message.obj = "tt";
            myHandler.sendMessage(message);
            canPlayVideo = false;
            showVideoAdAfterLoad = false;
            // Dropping the ad means the next showVideoAd has to load a fresh one.
            mttRewardVideoAd = null;
        }
    }

    @Override
    public void showBannerAd(AdDataObj bannerAdDataObj) {
        super.showBannerAd(bannerAdDataObj);

        // The old banner view is removed before the request. The new view is attached only later,
        // in onRenderSuccess.
        removeBanner();
        //step4:创建广告请求参数AdSlot,具体参数含义参考文档
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(bannerAdDataObj.posId) //广告位id 640 * 100 广告尺寸比例
                .setSupportDeepLink(true)
                .setAdCount(3) //请求广告数量为3条
                .setExpressViewAcceptedSize(640, 100) //期望模板广告view的size,单位dp
                .build();
        //step5:请求广告，调用Banner广告异步请求接口，加載廣告數據回調
        mTTAdNative.loadBannerExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                removeBanner();
                Message msg = new Message();
                msg.what = BANNER_ERROR;
                myHandler.sendMessage(msg);
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                // An empty result returns without sending any message, so the game receives
                // neither BANNER_LOAD nor BANNER_ERROR.
                if (ads == null || ads.size() == 0) {
                    return;
                }
                // The previous banner ad object is destroyed before the field is replaced.
                if (mTTAdBanner != null) {
                    mTTAdBanner.destroy();
                    mTTAdBanner = null;
                }
                //获取Banner广告view(直接返回view)
                mTTAdBanner = ads.get(0);
                // 10 * 1000 sets a 10000 ms rotation interval.
                mTTAdBanner.setSlideIntervalTime(10 * 1000); //轮显间隔
                // The listener is bound before render() so that onRenderSuccess or onRenderFail
                // has a receiver.
                bindAdListener(mTTAdBanner);
                startTime = System.currentTimeMillis();

                //调用render方法请求网络，获得广告view结果
                mTTAdBanner.render();
            }

        });
    }

    @Override
    public void hideBannerAd() {
        super.hideBannerAd();
        removeBanner();
    }

    /**
     * Hides the banner view and detaches it from its parent. If that throws, for example because
     * getParent() returned null, it shows a toast and moves the view to x = 10000 instead. In both
     * cases bannerView is cleared to null.
     */
    private void removeBanner() {
        if (bannerView != null) {
            try {
                bannerView.setVisibility(View.INVISIBLE);
                ((ViewGroup) bannerView.getParent()).removeView(bannerView);
            } catch (Exception e) {
                Toast.makeText(mainContext, "removeBanner 失败！", Toast.LENGTH_LONG).show();
                bannerView.setX(10000);
            }
            bannerView = null;
        }
    }

    @Override
    public void showInterstitialAd(AdDataObj interstitialAdDataObj) {
        super.showInterstitialAd(interstitialAdDataObj);

        // The interstitial requests one 300x300 ad. No view is removed first, because this ad is
        // shown by the SDK once it has rendered.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(interstitialAdDataObj.posId) // 300*300 广告尺寸比例
                .setSupportDeepLink(true)
                .setAdCount(1) //请求广告数量为1条
                .setExpressViewAcceptedSize(300, 300) //期望模板广告view的size,单位dp
                .build();

        //step5:请求广告，调用插屏广告异步请求接口
        mTTAdNative.loadInteractionExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                Message msg = new Message();
                msg.what = INTERSTITIAL_ERROR;
                myHandler.sendMessage(msg);
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                // As with the banner, an empty result sends no message.
                if (ads == null || ads.size() == 0) {
                    return;
                }
                if (mTTAdInteraction != null) {
                    mTTAdInteraction.destroy();
                    mTTAdInteraction = null;
                }
                //获取插屏广告view(直接返回view)
                mTTAdInteraction = ads.get(0);
                // Binding the listener here means the interstitial is shown from onRenderSuccess
                // once render() completes.
                bindAdListener(mTTAdInteraction);
                startTime = System.currentTimeMillis();

                //调用render方法请求网络，获得广告view结果
                mTTAdInteraction.render();
            }
        });
    }

    @Override
    public void loadVideoAd(AdDataObj adDataObj, int _orientation) {
        // 1 表示视频正在加载
        if (videoState == STATE_START_LOAD || mttRewardVideoAd != null) {
            // Skips the request while a load is running or a ready, unshown ad exists, which
            // prevents duplicate requests. A showVideoAd that arrives during a load relies on
            // showVideoAdAfterLoad instead.
            return;
        }
        super.loadVideoAd(adDataObj,_orientation);

        Log.d(TAG, "loadVideoAd pos：" + adCfgObj.posId + " pos2：" + adCfgObj.posId2);
        // hasVideoCache stays false until onRewardVideoCached runs, so playVideoAd refuses to play
        // during the load.
        hasVideoCache = false;
        isVideoLoading = true;

        // Media extra is built only when the game has sent request data. If parsing cusData
        // throws, cusData stays null and an empty extra is sent. For example, cusData {"a":1} with
        // posId "p1" becomes {"a":1,"posId":"p1"}.
        JSONObject cusData = null;
        if(videoAdDataObjFromJs != null) {
            try {
                cusData = new JSONObject(videoAdDataObjFromJs.cusData);
                cusData.put("posId", adDataObj.posId);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        //step4:创建广告请求参数AdSlot,具体参数含义参考文档
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(adDataObj.posId)
                .setExpressViewAcceptedSize(500, 500)
                .setUserID(videoAdDataObjFromJs != null && videoAdDataObjFromJs.userId != 0 ?  videoAdDataObjFromJs.userId + "" : "")
                .setMediaExtra(cusData != null ? cusData.toString() : "")
                .build();

        // The AdSlot above sends userId as text, for example 42 becomes "42", or "" when there is
        // no request data or userId is 0. Media extra is "" when no cusData was built.
        mTTAdNative.loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                // Resets every play flag so that a pending show is not played by a later load,
                // then hands off to the inherited retryLoadVideo.
                isVideoLoading = false;
                Message msg = new Message();
                msg.what = VIDEO_ERROR;
                msg.obj = "tt";
                myHandler.sendMessage(msg);
                canPlayVideo = false;
                showVideoAdAfterLoad = false;
                mttRewardVideoAd = null;
                Log.d(TAG, "视频加载错误");

                retryLoadVideo(adDataObj);
            }

            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
                // The ad is stored on load, but playVideoAd accepts it only after
                // onRewardVideoCached sets hasVideoCache.
                mttRewardVideoAd = ad;


                mttRewardVideoAd.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {

                    @Override
                    public void onAdShow() {
                        // Reset on show so that a completion from an earlier play does not carry
                        // over.
                        playCompleted = false;
                        Log.d(TAG, "视频开始展示");
                    }

                    @Override
                    public void onAdVideoBarClick() {
                        Message msg = new Message();
                        msg.what = VIDEO_CLICK;
                        myHandler.sendMessage(msg);
                        Log.d(TAG, "视频被点击");
                    }

                    @Override
                    public void onAdClose() {
                        Message msg = new Message();
                        msg.obj = "tt";
                        // A close before onVideoComplete or onSkippedVideo is reported as
                        // VIDEO_CLOSE_NO_GET, otherwise as VIDEO_CLOSE_GET; skipping counts as
                        // completed here.
                        if(!playCompleted ) {
                            msg.what = VIDEO_CLOSE_NO_GET;
                        } else {
                            msg.what = VIDEO_CLOSE_GET;
                        }
                        myHandler.sendMessage(msg);

                        // Starts the next load right after a close. The guard passes because
                        // playVideoAd already cleared mttRewardVideoAd. canPlayVideo is cleared
                        // afterwards, and showVideoAdAfterLoad is already false, so the new video
                        // is only cached.
                        loadVideoAd(adDataObj, orientation);
                        canPlayVideo = false;
                        playCompleted = false;
                        Log.d(TAG, "视频关闭");
                    }

                    //视频播放完成回调
                    @Override
                    public void onVideoComplete() {
                        playCompleted = true;
                        Log.d(TAG, "视频播放完成");
                    }

                    @Override
                    public void onVideoError() {
                        // Clears canPlayVideo and the ad but does not reload here. The next
                        // showVideoAd starts a new load.
                        Message msg = new Message();
                        msg.what = VIDEO_ERROR;
                        msg.obj = "tt";
                        myHandler.sendMessage(msg);
                        canPlayVideo = false;
                        mttRewardVideoAd = null;
                        Log.d(TAG, "视频错误2");
                    }

                    //视频播放完成后，奖励验证回调，rewardVerify：是否有效，rewardAmount：奖励数量，rewardName：奖励名称
                    @Override
                    public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errorCode, String s1) {
                    }

                    @Override
                    public void onSkippedVideo() {
                        playCompleted = true;
                        Log.d(TAG, "视频点击跳过");
                    }
                });
                mttRewardVideoAd.setDownloadListener(new TTAppDownloadListener() {
                    @Override
                    public void onIdle() {
                        // This is the only place the shared download flag is reset.
                        mHasShowDownloadActive = false;
                    }

                    @Override
                    public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                        // The flag is only recorded; nothing in this class reads it back.
                        if (!mHasShowDownloadActive) {
                            mHasShowDownloadActive = true;
                        }
                    }

                    @Override
                    public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                    }

                    @Override
                    public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                    }

                    @Override
                    public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                    }


                    @Override
                    public void onInstalled(String fileName, String appName) {
                    }
                });
            }

            // The overload without arguments does nothing; the overload that receives the ad
            // handles caching.
            @Override
            public void onRewardVideoCached() {
            }

            @Override
            public void onRewardVideoCached(TTRewardVideoAd rewardVideoAd) {
                // A successful cache resets retryLoadVideoCount to 0, so later failures start
                // counting retries again from zero.
                hasVideoCache = true;
                isVideoLoading = false;
                retryLoadVideoCount = 0;

                if(showVideoAdAfterLoad) {
                    // 播放失败的话，通知并重新加载
                    if(!playVideoAd()) {
                        Message message = new Message();
                        message.what = VIDEO_ERROR;
                        message.obj = "tt";
                        myHandler.sendMessage(message);
                        // The ad is dropped so that loadVideoAd's guard lets retryLoadVideo
                        // request a new one.
                        mttRewardVideoAd = null;
                        Log.d(TAG, "视频启动播放错误！");

                        retryLoadVideo(adDataObj);
                    }
                }
                //广告视频缓存完成，在此回调中展示广告视频
                Log.d(TAG, "视频缓存完成");
            }
        });
    }

    /**
     * Both banner and interstitial use this listener. Callbacks compare the ad with the current
     * fields, so an ad that has since been replaced matches neither and its events are ignored.
     * Dislike handling is always bound, but the download listener is bound only for download-type
     * ads.
     */
    private void bindAdListener(TTNativeExpressAd ad) {
        ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
            @Override
            public void onAdClicked(View view, int type) {
                if(ad == mTTAdBanner) {
                    Message msg = new Message();
                    msg.what = BANNER_CLICK;
                    myHandler.sendMessage(msg);
                } else if (ad == mTTAdInteraction) {
                    Message msg = new Message();
                    msg.what = INTERSTITIAL_CLICK;
                    myHandler.sendMessage(msg);
                }
            }

            @Override
            public void onAdShow(View view, int type) {
                // BANNER_LOAD or INTERSTITIAL_LOAD is sent on show, not on load, so the game hears
                // about an ad only once it is visible.
                if(ad == mTTAdBanner) {
                    Message msg = new Message();
                    msg.what = BANNER_LOAD;
                    myHandler.sendMessage(msg);
                } else if (ad == mTTAdInteraction) {
                    Message msg = new Message();
                    msg.what = INTERSTITIAL_LOAD;
                    myHandler.sendMessage(msg);
                }
            }

            @Override
            public void onRenderFail(View view, String msg, int code) {
                // A render failure is only logged. The game receives no error message for it.
                Log.e("ExpressView", "render fail:" + (System.currentTimeMillis() - startTime));
            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {
                Log.e("ExpressView", "render suc:" + (System.currentTimeMillis() - startTime));
                //返回view的宽高 单位 dp
                if(ad == mTTAdBanner) {
                    // When the inherited isHideByControl is set, the rendered banner is not
                    // attached at all.
                    if(!isHideByControl) {
                        // Any earlier banner view is removed so that only one stays in rootLayout.
                        removeBanner();
                        bannerView = view;
                        mainContext.rootLayout.addView(view);
                        // The height arrives in dp per the comment above and is converted for
                        // positioning.
                        int _bannerAdHeight = UIUtils.dip2px(mainContext, height);
                        // A bannerAdDataObj.y of 0 pins the banner to the top; any other value
                        // pins it to the bottom. For example, with a 1920 px root and a 150 px
                        // banner, setY(1770).
                        if (bannerAdDataObj.y == 0) {
                            view.setY(0);
                        } else {
                            view.setY(mainContext.rootLayout.getHeight() - _bannerAdHeight);
                        }
                    }
                } else if (ad == mTTAdInteraction) {
                    // An interstitial is shown as soon as it has rendered, so it appears right
                    // after the request rather than on a separate call; onAdShow tells the game.
                    mTTAdInteraction.showInteractionExpressAd(mainContext);
                }
            }
        });
        //dislike设置
        bindDislike(ad, false);

        // Only download-type ads get the download listener below.
        if (ad.getInteractionType() != TTAdConstant.INTERACTION_TYPE_DOWNLOAD) {
            return;
        }
        ad.setDownloadListener(new TTAppDownloadListener() {
            @Override
            public void onIdle() {
            }

            @Override
            public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                if (!mHasShowDownloadActive) {
                    mHasShowDownloadActive = true;
                }
            }

            @Override
            public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
            }

            @Override
            public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
            }

            @Override
            public void onDownloadFinished(long totalBytes, String fileName, String appName) {
            }

            @Override
            public void onInstalled(String fileName, String appName) {
            }
        });
    }
    /**
     * Choosing a dislike reason calls removeBanner, which detaches the current banner view. Cancel
     * and show do nothing.
     */
    private void bindDislike(TTNativeExpressAd ad, boolean customStyle) {
        ad.setDislikeCallback(mainContext, new TTAdDislike.DislikeInteractionCallback() {
            @Override
            public void onSelected(int position, String value, boolean enforce) {
                removeBanner();
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onShow() {
            }
        });
    }

    /**
     * Starts a splash load only for a non-null, non-empty posId. It returns true when the request
     * was sent and false otherwise. The trailing 3000 is the load timeout in milliseconds, after
     * which onTimeout removes the splash.
     */
    @Override
    public boolean showSplashAd(AdDataObj splashAdDataObj) {
        super.showSplashAd(splashAdDataObj);
        if (splashAdDataObj.posId != null && !splashAdDataObj.posId.equals("")) {
            AdSlot adSlot = new AdSlot.Builder()
                    .setCodeId(splashAdDataObj.posId)
                    .setSupportDeepLink(true)
                    .setImageAcceptedSize(1080, 1920)
                    .build();
            mTTAdNative.loadSplashAd(adSlot, new TTAdNative.SplashAdListener() {
                @Override
                public void onError(int code, String message) {
                    // A load error ends the splash straight away.
                    goToMainActivity();
                }

                @Override
                public void onTimeout() {
                    goToMainActivity();
                }

                @Override
                public void onSplashAdLoad(TTSplashAd ad) {
                    // A null ad also ends the splash at once.
                    if (ad == null) {
                        goToMainActivity();
                        return;
                    }
                    //获取SplashView
                    View view = ad.getSplashView();
                    // The splash view is added only when both the view and the container exist;
                    // otherwise the splash is removed immediately.
                    if (view != null && mainContext.mSplashContainer != null) {
                        mainContext.mSplashContainer.addView(view);
                    } else {
                        goToMainActivity();
                    }
                    //设置SplashView的交互监听器
                    ad.setSplashInteractionListener(new TTSplashAd.AdInteractionListener() {
                        @Override
                        public void onAdClicked(View view, int type) {

                        }

                        @Override
                        public void onAdShow(View view, int type) {

                        }

                        @Override
                        public void onAdSkip() {
                            // Skipping and running out of time both end the splash; clicks and
                            // shows do nothing.
                            goToMainActivity();
                        }

                        @Override
                        public void onAdTimeOver() {
                            goToMainActivity();
                        }
                    });
                    if (ad.getInteractionType() == TTAdConstant.INTERACTION_TYPE_DOWNLOAD) {
                        ad.setDownloadListener(new TTAppDownloadListener() {
                            boolean hasShow = false;

                            @Override
                            public void onIdle() {

                            }

                            @Override
                            public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                                // The flag is only recorded; nothing here reads it back.
                                if (!hasShow) {
                                    hasShow = true;
                                }
                            }

                            @Override
                            public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {

                            }

                            @Override
                            public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {

                            }

                            @Override
                            public void onDownloadFinished(long totalBytes, String fileName, String appName) {

                            }


                            @Override
                            public void onInstalled(String fileName, String appName) {

                            }
                        });
                    }
                }
            }, 3000);
            // Returning true means a splash load was started.
            return true;
        }
        return false;
    }

    /**
     * 跳转到主页面
     */
    private void goToMainActivity() {
        // Removes the splash view through mainContext. It is reached from the error, timeout,
        // null-ad, missing-view, skip and time-over paths.
        mainContext.removeSplashView();
    }

}
