/*
 * Application lifecycle callbacks, each passed the Application instance; the attach-base-context
 * call also receives the base context being attached.
 */
package com.cynevel.sdk.common;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

/**
 * Application 生命周期监听，由插件配置中列出的类实现
 */
public interface IApplicationListener {

    void onProxyCreate(Application pApplication);

    void onProxyTerminate(Application pApplication);

    void onProxyConfigurationChanged(Application pApplication, Configuration pConfiguration);

    void onProxyLowMemory(Application pApplication);

    void onProxyAttachBaseContext(Application pApplication, Context pBaseContext);
}
