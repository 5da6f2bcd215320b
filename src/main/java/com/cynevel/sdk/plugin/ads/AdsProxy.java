/*
 * Singleton ads entry point whose init only logs a debug message and creates no plugin.
 */
package com.cynevel.sdk.plugin.ads;

import android.app.Activity;

import com.cynevel.sdk.utils.SGDebug;

/**
 * 广告模块入口；当前没有广告插件
 */
public class AdsProxy {

    private static final AdsProxy instance = new AdsProxy();

    private AdsProxy() {
    }

    public static AdsProxy getInstance() {
        return instance;
    }

    public void init(Activity pActivity) {
        SGDebug.d(this, "no ads plugin");
    }
}
