/*
 * Keeps one process-wide Volley RequestQueue, which init creates lazily with double-checked
 * locking on the class. getHttpQueue calls init when no queue exists yet and returns the shared
 * queue, so the Context only matters on the very first call.
 */
package com.ixderia.sgsdk.sgapp;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

public class SGVolleyQueue {
    /**
     * 请求队列
     */
    private static volatile RequestQueue mQueue;

    private SGVolleyQueue() {
    }

    /**
     * 初始化请求队列
     */
    public static void init(Context context) {
        if (mQueue == null) {
            synchronized (SGVolleyQueue.class) {
                if (mQueue == null) {
                    mQueue = Volley.newRequestQueue(context);
                }
            }

        }
    }

    /**
     * 获取请求队列
     */
    public static RequestQueue getHttpQueue(Context context) {
        if (mQueue == null) {
            init(context);
        }
        return mQueue;
    }
}
