/*
 * Stores the record user id in a private shared-preferences file. getUserId returns an empty
 * string until setUserId has saved an id, and apply writes to disk asynchronously.
 */
package com.cynevel.record.utils;

import android.content.Context;

public class SharedUtils {

    private static final String FILE_NAME = "sg_record";
    private static final String KEY_USER_ID = "user_id";

    public static String getUserId(Context pContext) {
        return pContext.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).getString(KEY_USER_ID, "");
    }

    public static void setUserId(Context pContext, String pUserId) {
        pContext.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).edit().putString(KEY_USER_ID, pUserId).apply();
    }
}
