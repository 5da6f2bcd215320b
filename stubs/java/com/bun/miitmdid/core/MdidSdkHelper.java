package com.bun.miitmdid.core;

import android.content.Context;
import android.provider.Settings;

import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.pojo.IdSupplierImpl;

/**
 * Stand-in for the MSA OAID SDK (a device service, not served by Maven Central). The device's OAID
 * is the secure setting "oaid"; a device without it is "not supported" (1008612). A cert that is
 * not a PEM certificate gives 1008616.
 */
public class MdidSdkHelper {

    public static final int SDK_VERSION_CODE = 20230516;

    private static boolean isCertInit;

    public static boolean InitCert(Context context, String pem) {
        isCertInit = pem != null && pem.contains("-----BEGIN CERTIFICATE-----");
        return isCertInit;
    }

    public static void setGlobalTimeout(long timeoutMillis) {
    }

    public static int InitSdk(Context context, boolean isLogOn, boolean isOaid, boolean isVaid, boolean isAaid,
                              IIdentifierListener listener) {
        if (!isCertInit) {
            return 1008616;
        }
        String oaid = Settings.Secure.getString(context.getContentResolver(), "oaid");
        if (oaid == null) {
            return 1008612;
        }
        listener.onSupport(new IdSupplierImpl(isOaid ? oaid : null));
        return 1008610;
    }
}
