/*
 * Posts device records to a record server: sendInit reports a start-up and saves the user id the
 * server returns, and sendOperate reports a named operation with extra text. Both build their form
 * fields from baseParams, which reads the app key, channel and device id from DeviceUtil, the
 * saved user id from SharedUtils and two flags from RecordAgent. baseParams reads the saved id
 * again on every call, so a sendOperate made before the init response is saved carries the
 * previous or empty id.
 */
package com.cynevel.record;

import android.content.Context;

import com.android.volley.VolleyError;
import com.cynevel.record.utils.SharedUtils;
import com.cynevel.sdk.utils.SGDebug;
import com.ixderia.analytics.network.VolleyCallback;
import com.ixderia.analytics.network.VolleyRequest;
import com.ixderia.sgsdk.sgtool.DeviceUtil;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * 设备记录：启动记录(init)与操作记录(operate)
 */
public class NetworkManger {

    public static final String RECORD_URL = "https://api.studio.example/record/";

    private final Context mContext;

    public NetworkManger(Context pContext) {
        // Only the application context is kept, so requests that outlive a screen do not hold on
        // to an Activity.
        mContext = pContext.getApplicationContext();
    }

    private Map<String, String> baseParams() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("appkey", DeviceUtil.getAppKey(mContext));
        params.put("channel", DeviceUtil.getChannel(mContext));
        params.put("device_id", DeviceUtil.getNewDeviceId(mContext));
        params.put("user_id", SharedUtils.getUserId(mContext));
        params.put("qp", RecordAgent.isQP() ? "1" : "0");
        params.put("online", RecordAgent.isOnlineGame() ? "1" : "0");
        return params;
    }

    /**
     * The server answers with the record user id, kept for getAuit.
     */
    public void sendInit() {
        VolleyRequest.sendPostStringRequest(mContext, RECORD_URL + "init", baseParams(), new VolleyCallback<String>() {
            @Override
            public void onResponse(String pResponse) {
                try {
                    // The body must have the shape {"data":{"user_id":...}}; a missing level
                    // throws, and the saved id stays as it was.
                    String userId = new JSONObject(pResponse).getJSONObject("data").getString("user_id");
                    SharedUtils.setUserId(mContext, userId);
                } catch (Exception e) {
                    SGDebug.w("record init parse error:" + e);
                }
            }

            @Override
            public void onErrorResponse(VolleyError pError) {
                SGDebug.w("record init error:" + pError);
            }
        });
    }

    public void sendOperate(String pOperate, String pExt) {
        Map<String, String> params = baseParams();
        params.put("op", pOperate);
        params.put("ext", pExt);
        // No callback is given, so the result and any failure are not seen here.
        VolleyRequest.sendPostStringRequest(mContext, RECORD_URL + "operate", params, null);
    }
}
