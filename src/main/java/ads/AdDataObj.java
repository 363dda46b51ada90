package ads;

/**
 * One ad request from the game (filled by Gson from its JSON).
 */
public class AdDataObj {
    public String posId;//广告位id，空时用平台默认的
    /**
     * curVideoId is echoed back in the game's video loaded, close and error messages.
     */
    public int curVideoId;
    public String cusData;//自定义数据(JSON字符串)，随激励回调返回
    public int userId;
    public int y;//banner位置：0在顶部，否则在底部
}
