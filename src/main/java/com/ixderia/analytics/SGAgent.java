/*
 * Reports analytics events (SDK init, resume, pause, exit, payment begin/success/end, server
 * errors) as POST requests to one fixed URL. Each public method builds a map of event-specific
 * string fields and hands it to sendEvent. sendEvent adds the event name and shared device fields,
 * then posts. initSdk must run first because it stores the context that sendEvent needs. The flag
 * set by setQP is read on every later send and goes out as "1" or "0".
 */
package com.ixderia.analytics;

import android.app.Activity;
import android.content.Context;

import com.cynevel.record.RecordAgent;
import com.cynevel.sdk.utils.SGDebug;
import com.ixderia.analytics.network.VolleyRequest;
import com.ixderia.sgsdk.sgtool.DeviceUtil;
import com.ixderia.sgsdkproject.sgtool.net.HttpUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 统计事件：初始化、前后台、支付开始/成功/结束、退出、服务器异常
 */
public class SGAgent {

    public static final String EVENT_URL = "https://api.studio.example/analytics/event";

    /**
     * Only the application context derived from the activity given to initSdk is kept, so this
     * static field does not hold the activity itself.
     */
    private static Context mContext;
    private static boolean isQP;

    public static void setQP(boolean pQP) {
        isQP = pQP;
    }

    public static void initSdk(Activity pActivity, boolean pIsNeedLogin) {
        mContext = pActivity.getApplicationContext();
        Map<String, String> data = new HashMap<String, String>();
        // Booleans travel as strings, e.g. true becomes need_login=1.
        data.put("need_login", pIsNeedLogin ? "1" : "0");
        sendEvent("init", data);
    }

    public static void onResume(Activity pActivity) {
        sendEvent("resume", null);
    }

    public static void onPause(Activity pActivity) {
        sendEvent("pause", null);
    }

    public static void exitSdk() {
        sendEvent("exit", null);
        RecordAgent.exit();
    }

    public static void onPayBeginEvent(String pProductId, String pPayType) {
        Map<String, String> data = new HashMap<String, String>();
        data.put("product_id", pProductId);
        data.put("pay_type", pPayType);
        sendEvent("pay_begin", data);
    }

    public static void onPaySuccEvent(int pPrice, String pProductId, String pPayType) {
        Map<String, String> data = new HashMap<String, String>();
        // The price is sent as decimal text, e.g. 600 becomes "600", in whatever unit the caller
        // passes.
        data.put("price", String.valueOf(pPrice));
        data.put("product_id", pProductId);
        data.put("pay_type", pPayType);
        sendEvent("pay_success", data);
    }

    /**
     * @param pStatus 1 成功, 2 失败, 3 取消
     */
    public static void onPayEndEvent(int pStatus, String pProductId, String pPayType) {
        Map<String, String> data = new HashMap<String, String>();
        data.put("status", String.valueOf(pStatus));
        data.put("product_id", pProductId);
        data.put("pay_type", pPayType);
        sendEvent("pay_end", data);
    }

    public static void reportServerException(String pUrl, String pMsg) {
        Map<String, String> data = new HashMap<String, String>();
        data.put("url", pUrl);
        data.put("msg", pMsg);
        sendEvent("server_exception", data);
    }

    /**
     * Dropped, with a log line, until initSdk has given a context.
     */
    private static void sendEvent(String pEvent, Map<String, String> pData) {
        if (mContext == null) {
            SGDebug.w("SGAgent not init, drop event " + pEvent);
            return;
        }
        Map<String, String> params = new HashMap<String, String>();
        // Caller data is copied first so the event name and shared fields written after it win
        // over any caller key with the same name; e.g. a data map holding "event" cannot rename
        // the event.
        if (pData != null) {
            params.putAll(pData);
        }
        params.put("event", pEvent);
        params.put("appkey", DeviceUtil.getAppKey(mContext));
        params.put("device_id", DeviceUtil.getNewDeviceId(mContext));
        params.put("auit", RecordAgent.getAuit(mContext));
        params.put("qp", isQP ? "1" : "0");
        // A null callback is passed, and none of the public methods return or report the outcome
        // of the post.
        VolleyRequest.sendPostStringRequest(mContext, EVENT_URL, HttpUtils.fillNull(params), null);
    }
}
