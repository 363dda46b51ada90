// Stand-in for GDT's user-action reporting SDK (an ad service that can't be reached here): it keeps
// the reports it would send, in order, in reports.
package com.qq.gdt.action;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class GDTAction {
    public static final List<String> reports = new ArrayList<String>();
    public static boolean foreground = true;
    private static String userActionSetId;

    public static void init(Context context, String userActionSetId, String appSecretKey) {
        GDTAction.userActionSetId = userActionSetId;
    }

    public static void logAction(String actionType, JSONObject actionParam) {
        if (userActionSetId == null) {
            return;
        }
        try {
            JSONObject report = new JSONObject();
            report.put("userActionSetId", userActionSetId);
            report.put("actionType", actionType);
            report.put("actionParam", actionParam);
            report.put("time", System.currentTimeMillis());
            reports.add(report.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void onPause() {
        foreground = false;
    }

    public static void onResume() {
        foreground = true;
    }
}
