// Stand-in for the channel platform's SDK (a sign-in service that can't be reached here): it signs a
// local test user of this device in, exits the game and shows a plain more-games page.
package com.channel.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.util.UUID;

import org.json.JSONObject;

public class ChannelSdk {
    public interface LoginCallback {
        /** result: {"loginData": token, "userData": user JSON string} */
        void onSuccess(String result);

        void onFailed(String msg);
    }

    public interface ExitCallback {
        void onExit();
    }

    private static final Handler handler = new Handler(Looper.getMainLooper());
    private static Context appContext;

    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }

    public static void login(Activity activity, final LoginCallback callback) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (appContext == null) {
                    callback.onFailed("SDK not initialised");
                    return;
                }
                SharedPreferences prefs = appContext.getSharedPreferences("channel_sdk", Context.MODE_PRIVATE);
                String userId = prefs.getString("userId", null);
                if (userId == null) {
                    userId = UUID.randomUUID().toString();
                    prefs.edit().putString("userId", userId).commit();
                }
                try {
                    JSONObject userData = new JSONObject();
                    userData.put("userId", userId);
                    userData.put("nickName", "测试用户");
                    JSONObject result = new JSONObject();
                    result.put("loginData", UUID.randomUUID().toString());
                    result.put("userData", userData.toString());
                    callback.onSuccess(result.toString());
                } catch (Exception e) {
                    callback.onFailed(e.toString());
                }
            }
        });
    }

    public static void exit(Activity activity, final ExitCallback callback) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.onExit();
            }
        });
    }

    public static void showMoreGames(Activity activity) {
        new AlertDialog.Builder(activity).setTitle("更多游戏").setPositiveButton("关闭", null).show();
    }
}
