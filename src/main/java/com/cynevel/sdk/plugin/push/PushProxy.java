/*
 * Singleton push entry point whose init only writes a debug log and sets up nothing.
 */
package com.cynevel.sdk.plugin.push;

import com.cynevel.sdk.utils.SGDebug;

/**
 * 推送模块入口；当前没有推送插件
 */
public class PushProxy {

    private static final PushProxy instance = new PushProxy();

    private PushProxy() {
    }

    public static PushProxy getInstance() {
        return instance;
    }

    public void init() {
        SGDebug.d(this, "no push plugin");
    }
}
