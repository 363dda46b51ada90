/*
 * Holds one ad platform's settings: its identifiers, the weight for each ad format used when a
 * platform is chosen, and the default placement ids filled into requests that have none.
 */
package ads;

public class AdCfgObj{
    public String platform;//平台名
    public String appId;
    public String appName;
    public String appKey;
    public float right = 0f;
    public float bannerRight = 0f;
    public float interstitialRight = 0f;
    public float splashRight = 0f;
    public String posId;
    public String posId2;
    public String bannerPosId;
    public String interstitiaPosId;
    public String splashPosId;
}
