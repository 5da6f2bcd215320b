package com.bun.miitmdid.core;

import android.content.Context;

import com.bun.miitmdid.interfaces.IIdentifierListener;

/**
 * Stand-in for the MSA OAID SDK (a device service, not served by Maven Central). Its certificate is a
 * licence that only the provider can issue, and this stand-in cannot check the provider's signature:
 * it accepts no certificate, so InitCert gives false and InitSdk answers 1008616.
 */
public class MdidSdkHelper {

    public static final int SDK_VERSION_CODE = 20230516;

    public static boolean InitCert(Context context, String pem) {
        return false;
    }

    public static void setGlobalTimeout(long timeoutMillis) {
    }

    public static int InitSdk(Context context, boolean isLogOn, boolean isOaid, boolean isVaid, boolean isAaid,
                              IIdentifierListener listener) {
        return 1008616;
    }
}
