/*
 * Reports game events through GDTAction and opens the channel's more-games page. initAdActionSdk
 * reads the channel id and the two credentials from Constants.config and initialises GDTAction
 * only when both credentials are non-empty; until then report, pause and resume do nothing.
 * userDoAction and addUp both lead into report, which adds channelId to each event before logging
 * it.
 */
package utils;

import com.channel.sdk.ChannelSdk;
import com.qq.gdt.action.GDTAction;

import main.MainActivity;

import org.json.JSONObject;

/**
 * The app's reporting (GDT user actions, keyed by config's gdtUserActionSetId and gdtAppSecretKey)
 * and the platform's more-games page.
 */
public class SysSdk {
    public MainActivity mainActivity;
    private boolean isActionSdkInit = false;
    private int channelId;

    public void initAdActionSdk() {
        channelId = Constants.config.channelId;
        String actionSetId = Constants.config.gdtUserActionSetId;
        String secretKey = Constants.config.gdtAppSecretKey;
        if (actionSetId == null || actionSetId.equals("") || secretKey == null || secretKey.equals("")) {
            return;
        }
        GDTAction.init(mainActivity.getApplicationContext(), actionSetId, secretKey);
        isActionSdkInit = true;
    }

    /**
     * Reports one of AdActionType's actions; data may be null.
     */
    public void userDoAction(String type, JSONObject data) {
        report(type, data);
    }

    public void addUp(String eventName, JSONObject contentObj) {
        report(eventName, contentObj);
    }

    /**
     * Overrides the config's channel id; a later initAdActionSdk sets it back to the config's
     * value.
     */
    public void setChannelId(int channelId) {
        this.channelId = channelId;
    }

    public void pause() {
        if (isActionSdkInit) {
            GDTAction.onPause();
        }
    }

    public void resume() {
        if (isActionSdkInit) {
            GDTAction.onResume();
        }
    }

    public void showMoreGames() {
        ChannelSdk.showMoreGames(mainActivity);
    }

    private void report(String actionType, JSONObject data) {
        if (!isActionSdkInit) {
            return;
        }
        try {
            JSONObject param = data != null ? data : new JSONObject();
            // The caller's JSONObject is changed in place and gains channelId; any exception here
            // is printed and the event dropped.
            param.put("channelId", channelId);
            GDTAction.logAction(actionType, param);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
