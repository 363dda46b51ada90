package config;

import ads.AdCfgObj;

/**
 * The config the game hands over with setH5CfgObj (filled by Gson).
 */
public class CfgFromH5Obj {
    /**
     * Each entry is handed as is to the AdControl of its platform; platforms not listed get no
     * config.
     */
    public AdCfgObj[] adCfgs;
    public int orientation;//1：竖屏，2：横屏
    public boolean preLoadVideoAd;
    public int minSecNoRepeat;//这段时间内不重复使用同一视频平台(秒)
    public String shareImgDirUrl;
    public String extraHeadersUrl;
    public String wxAppId;
}
