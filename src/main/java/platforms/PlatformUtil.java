/*
 * Wraps the channel SDK: a static init with the Application, then login and exit on the activity.
 * A successful login parses the result into loginData and forwards the raw result string to the
 * game as on_apk_login, while a failed one is only logged. Exit finishes the activity only when
 * the SDK calls its exit callback.
 */
package platforms;

import android.app.Application;
import android.util.Log;

import com.channel.sdk.ChannelSdk;
import com.google.gson.Gson;

import main.MainActivity;

import utils.EgretExternalInterface;

/**
 * The channel platform's SDK: init, login, exit.
 */
public class PlatformUtil {
    private static String TAG = "PlatformUtil";
    private MainActivity mainActivity;
    private EgretExternalInterface egretExternalInterface;
    public PlatformLoginData loginData;

    public PlatformUtil(MainActivity mainActivity, EgretExternalInterface egretExternalInterface) {
        this.mainActivity = mainActivity;
        this.egretExternalInterface = egretExternalInterface;
    }

    public static void initPlatformSdk(Application application) {
        ChannelSdk.init(application);
    }

    public void login() {
        ChannelSdk.login(mainActivity, new ChannelSdk.LoginCallback() {
            @Override
            public void onSuccess(String result) {
                // loginData stays null until a login succeeds; a result Gson cannot parse throws
                // here, before the game is told.
                loginData = new Gson().fromJson(result, PlatformLoginData.class);
                egretExternalInterface.callExternalInterface("on_apk_login", result);
            }

            @Override
            public void onFailed(String msg) {
                Log.d(TAG, "登录失败：" + msg);
            }
        });
    }

    public void exitGame() {
        ChannelSdk.exit(mainActivity, new ChannelSdk.ExitCallback() {
            @Override
            public void onExit() {
                mainActivity.finish();
            }
        });
    }
}
