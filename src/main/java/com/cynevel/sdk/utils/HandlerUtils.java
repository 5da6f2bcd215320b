/*
 * Holds the one Handler that postDelayed uses. It starts on the main looper, and init replaces it
 * with a handler on the activity's main looper.
 */
package com.cynevel.sdk.utils;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * 主线程 Handler
 */
public class HandlerUtils {

    private static Handler mHandler = new Handler(Looper.getMainLooper());

    public static void init(Activity pActivity) {
        mHandler = new Handler(pActivity.getMainLooper());
    }

    public static void postDelayed(Runnable pRunnable, long pDelayMillis) {
        mHandler.postDelayed(pRunnable, pDelayMillis);
    }
}
