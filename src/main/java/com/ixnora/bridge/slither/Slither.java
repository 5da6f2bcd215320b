/*
 * Lazily created singleton that reports whether the app key DeviceUtil reads for a context equals
 * one fixed literal.
 */
package com.ixnora.bridge.slither;

import android.content.Context;

import com.ixderia.sgsdk.sgtool.DeviceUtil;

public class Slither {
    private Slither() {}

    private static Slither INSTANCE;
    public static Slither getInstance() {
        if (INSTANCE == null) {
            synchronized (Slither.class) {
                if (INSTANCE == null) {
                    INSTANCE = new Slither();
                }
            }
        }
        return INSTANCE;
    }

    /**
     * Calling equals on the literal makes a null app key give false rather than throw.
     */
    public boolean isSliter(Context pContext) {
        String appKey = DeviceUtil.getAppKey(pContext);
        return "YOUR_SG_APP_KEY".equals(appKey);
    }
}
