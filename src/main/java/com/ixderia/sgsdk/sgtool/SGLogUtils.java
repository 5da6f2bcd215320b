/*
 * Thin static forwards from the sgsdk package to SGDebug for debug and error logs, and to
 * ToastUtils for short toasts; arguments pass through unchanged.
 */
package com.ixderia.sgsdk.sgtool;

import android.content.Context;

import com.cynevel.sdk.utils.SGDebug;
import com.cynevel.sdk.utils.ToastUtils;

public class SGLogUtils {

    public static void d(String tag, String msg) {
        SGDebug.d(tag, msg);
    }

    public static void e(String tag, String msg) {
        SGDebug.e(tag, msg);
    }

    public static void showToast(Context context, String msg) {
        ToastUtils.showShort(context, msg);
    }
}
