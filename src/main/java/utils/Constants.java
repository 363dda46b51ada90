/*
 * Holds static, process-wide settings for the app. resetConfig parses a JSON string into Config
 * with Gson. The URL getters choose between release and QA fields by comparing the built-in
 * gVersion with config.gVersionQa. resetConfig must have succeeded before either getter runs,
 * because both read config without a null check. If parsing throws, the error is only printed and
 * config keeps its previous value.
 */
package utils;

import com.google.gson.Gson;

public class Constants {
    public static int gVersion = 2;
    public static int resVersion = 0;
    public static String extraHeadersUrl;
    public static Config config;

    public static void resetConfig(String config_json_str) {
        try {
            config = new Gson().fromJson(config_json_str, Config.class);
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * With gVersion 2 and a gVersionQa of 2 or less, the release gotoUrl is used; a gVersionQa of
     * 3 picks gotoUrlQa. noCache adds a random v parameter so the page is not served from cache,
     * so "a?x=1" becomes "a?x=1&v=0.37…" and "a" becomes "a?v=0.37…".
     */
    public static String getGotoUrl(boolean noCache) {
        String gotoUrl = (gVersion >= config.gVersionQa) ? config.gotoUrl : config.gotoUrlQa;
        if(!noCache)
            return gotoUrl;
        if(gotoUrl.indexOf("?")!=-1){
            return gotoUrl+"&v="+Math.random();
        }else{
            return gotoUrl+"?v="+Math.random();
        }
    }

    /**
     * Uses the same version comparison as getGotoUrl but adds no cache-busting parameter.
     */
    public static String getGameIndexUrl() {
        return (gVersion >= config.gVersionQa) ? config.gameIndexUrl : config.gameIndexUrlQa;
    }

    /**
     * Gson fills these fields by matching their names to the JSON keys, so renaming a field breaks
     * reading it from existing config JSON.
     */
    public class Config {
        public int mjGameIndex = 0;
        public String gotoUrl = null;
        public String gameIndexUrl = null;
        public String gVersionUrl = null;
        public String getResVersionUrl = null;

        public String gotoUrlQa = null;
        public String gameIndexUrlQa = null;
        public int gVersionQa;

        public boolean isShowJkg = false;
        public String ageStr = null;
        public int ageIcon = 0;
        public String bhStr = null;

        public int gameViewType;//1：原生，2：源H5   4：新H5
        public int preLoadingType;//1：原生，2：新H5

        public int webBgColor = 0;
        public int webBgAlpha = 0;

        public int channelId;
        public String appReportUrl = null;


        public String gdtUserActionSetId = null;
        public String gdtAppSecretKey = null;

        //穿山甲相关
        public String ttAdAppId = null;
        public String ttAdChannelId = null;
        //穿山甲子渠道相关
        public String[]  ttSubChannels = null;
        public int[] ttSubChannelMjGameIndexs = null;
        //快手相关
        public String ksAdAppId = null;
        public String ksAdAppName = null;
        public String ksAdChannelId = null;
    }
}
