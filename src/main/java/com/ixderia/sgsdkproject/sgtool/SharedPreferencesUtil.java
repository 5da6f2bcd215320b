/*
 * Writes one boolean into a named private SharedPreferences file; apply saves it in the background
 * and reports no failure.
 */
package com.ixderia.sgsdkproject.sgtool;

import android.content.Context;

public class SharedPreferencesUtil {

    public static void editBoolean(Context pContext, String pFileName, String pKey, boolean pValue) {
        pContext.getSharedPreferences(pFileName, Context.MODE_PRIVATE).edit().putBoolean(pKey, pValue).apply();
    }
}
