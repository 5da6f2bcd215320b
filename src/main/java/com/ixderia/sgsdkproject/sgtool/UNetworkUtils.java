/*
 * Reports whether the device has an active, connected network. It answers false when the context,
 * the connectivity service or the active network is missing.
 */
package com.ixderia.sgsdkproject.sgtool;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class UNetworkUtils {

    public static boolean isNetworkAvailable(Context pContext) {
        if (pContext == null) {
            return false;
        }
        ConnectivityManager manager = (ConnectivityManager) pContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        // A network that exists but is still connecting counts as unavailable.
        return info != null && info.isConnected();
    }
}
