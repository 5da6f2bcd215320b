/*
 * Static holder for one Context; it is null until setAppContext is called, and the last value set
 * wins.
 */
package com.ixderia.sgsdk.sgapp;

import android.content.Context;

/**
 * 当前游戏 Activity，SDK 用它打开界面、读写本地数据
 */
public class SGAppUtils {

    private static Context mContext;

    public static void setAppContext(Context pContext) {
        mContext = pContext;
    }

    public static Context getAppContext() {
        return mContext;
    }
}
