/*
 * Builds order events and sends them to an order server. packPayParams first completes a
 * PayParams; packPayEventData flattens it, with the app key and channel, into form fields;
 * sendPayEvent posts those fields with a status and reports the server's code and message to an
 * IOrderCallback. The same field map can be reused for every status, because sendPayEvent copies
 * it before adding the status.
 */
package com.cynevel.sdk.game.order;

import android.app.Activity;
import android.text.TextUtils;

import com.android.volley.VolleyError;
import com.cynevel.sdk.plugin.pay.PayParams;
import com.cynevel.sdk.utils.SGDebug;
import com.ixderia.analytics.network.VolleyCallback;
import com.ixderia.analytics.network.VolleyRequest;
import com.ixderia.sgsdk.sgtool.DeviceUtil;
import com.ixderia.sgsdkproject.sgtool.net.HttpUtils;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * 订单事件：下单(status 0)、支付成功(1)、失败(2)、取消(3)
 */
public class OrderEventMrg {

    private final Activity mActivity;

    public OrderEventMrg(Activity pActivity) {
        mActivity = pActivity;
    }

    /**
     * Fills the SDK user id and, when the game gave none, an order id.
     */
    public void packPayParams(PayParams pPayParams, String pSdkUserId) {
        // Only blank values are filled, so a user id or order id supplied by the game is kept.
        if (TextUtils.isEmpty(pPayParams.getUserId())) {
            pPayParams.setUserId(pSdkUserId);
        }
        if (TextUtils.isEmpty(pPayParams.getAppOrderId())) {
            // A random UUID with its four dashes removed leaves 32 hexadecimal characters. The id
            // is stored on pPayParams, so every later event for this order carries the same id.
            pPayParams.setAppOrderId(UUID.randomUUID().toString().replace("-", ""));
        }
    }

    public Map<String, String> packPayEventData(PayParams pPayParams) {
        Map<String, String> data = new HashMap<String, String>();
        data.put("app_order_id", pPayParams.getAppOrderId());
        data.put("product_id", pPayParams.getProductId());
        data.put("product_name", pPayParams.getProductName());
        data.put("amount", pPayParams.getPrice());
        data.put("user_id", pPayParams.getUserId());
        data.put("server_name", pPayParams.getServerName());
        data.put("ext", pPayParams.getAppExtension());
        data.put("notify_url", pPayParams.getPayNotifyUrl());
        data.put("appkey", DeviceUtil.getAppKey(mActivity));
        data.put("channel", DeviceUtil.getChannel(mActivity));
        return HttpUtils.fillNull(data);
    }

    public void sendPayEvent(String pUrl, Map<String, String> pEventData, String pStatus, final IOrderCallback pOrderCallback) {
        Map<String, String> params = new HashMap<String, String>(pEventData);
        params.put("status", pStatus);
        VolleyRequest.sendPostStringRequest(mActivity, pUrl, params, new VolleyCallback<String>() {
            @Override
            public void onResponse(String pResponse) {
                // A body with no numeric code, or one that fails to parse, leaves code at -1,
                // which is reported as isSucc false. Any other code counts as answered, even one
                // that signals failure.
                int code = -1;
                String msg = "";
                try {
                    JSONObject json = new JSONObject(pResponse);
                    code = json.optInt("code", -1);
                    msg = json.optString("msg");
                } catch (Exception e) {
                    SGDebug.w("order event parse error:" + e);
                }
                if (pOrderCallback != null) {
                    pOrderCallback.onCallback(code, msg, code != -1);
                }
            }

            @Override
            public void onErrorResponse(VolleyError pError) {
                SGDebug.w("order event error:" + pError);
                if (pOrderCallback != null) {
                    pOrderCallback.onCallback(-1, String.valueOf(pError), false);
                }
            }
        });
    }
}
