/*
 * Keeps the context passed to init in a static field.
 */
package com.privivex.third.util;

import android.content.Context;

/**
 * 按名称取支付界面资源
 */
public class ResTool {

    private static Context mContext;

    public static void init(Context context) {
        mContext = context;
    }

}
