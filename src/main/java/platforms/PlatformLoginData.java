/*
 * Gson target for the channel login result: two raw strings.
 */
package platforms;

public class PlatformLoginData {
    public String loginData;
    public String userData;
}
