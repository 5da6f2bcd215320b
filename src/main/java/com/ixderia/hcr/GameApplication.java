/*
 * Application subclass that forwards each app-level lifecycle stage it overrides to the SGProxy
 * singleton, always after the framework's super call. onCreate also gives SharedPrefUtil its
 * context before SGProxy.onAppCreate runs, and before any activity starts.
 */
package com.ixderia.hcr;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import com.cynevel.sdk.SGProxy;

/**
 * 游戏的 Application：把各阶段转给 SGProxy
 */
public class GameApplication extends Application {

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // attachBaseContext runs before onCreate, so this is the earliest point at which SGProxy
        // is reached; it receives both the application and the base context.
        SGProxy.getInstance().onAppAttachBaseContext(this, base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        SharedPrefUtil.init(this);
        SGProxy.getInstance().onAppCreate(this);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        SGProxy.getInstance().onAppConfigurationChanged(this, newConfig);
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        SGProxy.getInstance().onAppTerminate(this);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        SGProxy.getInstance().onAppLowMemory(this);
    }
}
