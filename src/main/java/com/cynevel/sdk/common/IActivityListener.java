/*
 * Declares the sixteen activity callbacks a listener receives, from creation through saved state,
 * configuration changes and permission results. ActivityListenerAdapter supplies empty bodies, so
 * an implementer need not write all of them.
 */
package com.cynevel.sdk.common;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

/**
 * 游戏 Activity 生命周期监听，由 SGProxy 转发
 */
public interface IActivityListener {

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onCreate(Bundle savedInstanceState);

    void onStart();

    void onPause();

    void onResume();

    void onAttachedToWindow();

    void onNewIntent(Intent intent);

    void onStop();

    void onBackPressed();

    void onDestroy();

    void onRestart();

    void onWindowFocusChanged(boolean hasFocus);

    void onRestoreInstanceState(Bundle savedInstanceState);

    void onSaveInstanceState(Bundle outState);

    void onConfigurationChanged(Configuration newConfig);

    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
}
