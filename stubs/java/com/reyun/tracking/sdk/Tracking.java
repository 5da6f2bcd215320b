package com.reyun.tracking.sdk;

import android.util.Log;

/**
 * Stand-in for the Reyun tracking SDK (not served by Maven Central): it records what it is told in
 * the log, under the tag "Tracking".
 */
public class Tracking {

    public static void setRegisterWithAccountID(String accountId) {
        Log.i("Tracking", "register accountId=" + accountId);
    }
}
