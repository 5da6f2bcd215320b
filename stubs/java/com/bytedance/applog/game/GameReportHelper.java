package com.bytedance.applog.game;

import android.util.Log;

/**
 * Stand-in for the RangersAppLog game event reporter (not served by Maven Central):
 * it records each event it is told in the log, under the tag "GameReportHelper".
 */
public class GameReportHelper {

    public static final String TAG = "GameReportHelper";

    public static void onEventPurchase(String type, String name, String id, int num, String channel,
                                       String currency, boolean isSuccess, int amount) {
        Log.i(TAG, "purchase type=" + type + " name=" + name + " id=" + id + " num=" + num + " channel=" + channel
                + " currency=" + currency + " success=" + isSuccess + " amount=" + amount);
    }

    public static void onEventRegister(String method, boolean isSuccess) {
        Log.i(TAG, "register method=" + method + " success=" + isSuccess);
    }
}
