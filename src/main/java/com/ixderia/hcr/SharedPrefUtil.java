/*
 * Static wrapper over one private SharedPreferences file, hcr_prefs, for boolean game settings.
 * init must be called first, as GameApplication.onCreate does. Until then no context is stored,
 * and every read or write fails.
 */
package com.ixderia.hcr;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 游戏本地设置，由 Application 调用 init 后可用
 */
public class SharedPrefUtil {

    private static final String FILE_NAME = "hcr_prefs";
    private static Context mContext;

    public static void init(Context pContext) {
        // Only the application context is kept, so passing an activity does not keep that activity
        // alive.
        mContext = pContext.getApplicationContext();
    }

    private static SharedPreferences getPrefs() {
        return mContext.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static boolean getBoolean(String pKey, boolean pDefault) {
        return getPrefs().getBoolean(pKey, pDefault);
    }

    public static void putBoolean(String pKey, boolean pValue) {
        // apply writes to disk in the background, but the new value is visible to getBoolean at
        // once.
        getPrefs().edit().putBoolean(pKey, pValue).apply();
    }
}
