/*
 * Implements the application lifecycle listener with every callback left empty, so creation,
 * termination, configuration changes, low memory and base-context attachment reach this bridge but
 * start no work here.
 */
package com.ixnora.bridge;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import com.cynevel.sdk.common.IApplicationListener;

public class ApplicationProxy implements IApplicationListener {

    @Override
    public void onProxyCreate(Application pApplication) {
    }

    @Override
    public void onProxyTerminate(Application pApplication) {

    }

    @Override
    public void onProxyConfigurationChanged(Application pApplication, Configuration newConfig) {

    }

    @Override
    public void onProxyLowMemory(Application pApplication) {

    }

    @Override
    public void onProxyAttachBaseContext(Application pApplication, Context base) {

    }
}
