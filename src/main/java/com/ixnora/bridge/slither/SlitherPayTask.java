/*
 * Logs a pay order to a remote endpoint. doRequest copies the order fields from PayParams and
 * device details from DeviceUtil into one parameter map. It sends the map as a GET request through
 * VolleyRequest and reports success or failure to an optional IOrderCallback.
 */
package com.ixnora.bridge.slither;

import android.app.Activity;

import com.android.volley.VolleyError;
import com.cynevel.sdk.game.order.IOrderCallback;
import com.cynevel.sdk.plugin.pay.PayParams;
import com.cynevel.sdk.utils.SGDebug;
import com.ixderia.analytics.SGAgent;
import com.ixderia.sgsdk.sgtool.DeviceUtil;
import com.ixderia.sgsdkproject.sgtool.net.IStringHttpListener;
import com.ixderia.analytics.network.VolleyRequest;

import java.util.HashMap;
import java.util.Map;

public class SlitherPayTask {
    public static SlitherPayTask newInstance() {
        return new SlitherPayTask();
    }

    public void doRequest(final Activity pActivity, PayParams pPayParams, final IOrderCallback pOrderCallback) {
        Map<String, String> paramsMap = new HashMap<>();

        paramsMap.put("app_order_id", pPayParams.getAppOrderId());
        paramsMap.put("product_id", pPayParams.getProductId());
        paramsMap.put("amount", pPayParams.getPrice());
        paramsMap.put("app_user_id", pPayParams.getUserId());
        paramsMap.put("ext", pPayParams.getAppExtension());

        paramsMap.put("appKey", DeviceUtil.getAppKey(pActivity));
        paramsMap.put("appVersion", DeviceUtil.getVersionName(pActivity));
        paramsMap.put("imei", DeviceUtil.getIMEI(pActivity));
        paramsMap.put("channel", DeviceUtil.getChannel(pActivity));

        VolleyRequest.sendGetStringRequest(pActivity, SlitherConstants.APP_SERVER_URL_PAY_START, paramsMap, new IStringHttpListener() {
            @Override
            public void onResponse(String pJsonResult) {
                // The body is logged but never parsed, so any response that reaches onResponse
                // counts as success.
                SGDebug.print_i("Slither PayTask response -->" + pJsonResult);
                if (pOrderCallback != null) {
                    // Both paths pass code 0 and an empty message; only the final flag tells
                    // success from failure.
                    pOrderCallback.onCallback(0, "", true);
                }
            }

            @Override
            public void onErrorResponse(VolleyError pVolleyError) {
                SGDebug.print_w("Slither PayTask --> error:" + pVolleyError);
                if (pOrderCallback != null) {
                    pOrderCallback.onCallback(0, "", false);
                }
                // Failures are reported to analytics only when an error object exists and the
                // device has a network connection, so requests that fail while offline are not
                // reported.
                if (pVolleyError != null && DeviceUtil.isNetWorkConnected(pActivity)) {
                    SGAgent.reportServerException(SlitherConstants.APP_SERVER_URL_PAY_START, pVolleyError.getMessage());
                }
            }
        });
    }
}
