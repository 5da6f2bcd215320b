/*
 * Base implementation of IActivityListener in which each of the sixteen callbacks ignores its
 * arguments and returns at once. An instance passed where a listener is required therefore has no
 * effect until a subclass overrides methods.
 */
package com.cynevel.sdk.common;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

/**
 * Every method is an empty default, so a listener overrides only what it needs.
 */
public class ActivityListenerAdapter implements IActivityListener {

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onAttachedToWindow() {
    }

    @Override
    public void onNewIntent(Intent intent) {
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onBackPressed() {
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public void onRestart() {
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    }

    /**
     * The permission arrays are ignored here, so a subclass that asked for permissions must
     * override this method to see the outcome.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }
}
