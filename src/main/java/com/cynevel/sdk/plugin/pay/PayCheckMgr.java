/*
 * Asks the order check endpoint whether the order is paid, sending its app order id as a GET
 * parameter, and reports the verdict once through onPayCheck. An unpaid answer schedules another
 * check one second later through HandlerUtils, up to three requests in all; a network error ends
 * the chain at once as unpaid. mTries is never reset, so each instance serves one chain.
 */
package com.cynevel.sdk.plugin.pay;

import android.app.Activity;

import com.android.volley.VolleyError;
import com.cynevel.sdk.game.order.OrderEventUtils;
import com.cynevel.sdk.utils.HandlerUtils;
import com.cynevel.sdk.utils.SGDebug;
import com.ixderia.analytics.network.VolleyCallback;
import com.ixderia.analytics.network.VolleyRequest;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * 支付后检测：向订单服务器核对订单是否已支付。支付通知是异步到达的，未支付时隔一秒再问，最多问三次
 */
public class PayCheckMgr {

    private final Activity mActivity;
    private final PayParams mPayParams;
    private final IPaySuperCallBack mPaySuperCallBack;
    private static final int MAX_TRIES = 3;
    private int mTries = 0;

    public PayCheckMgr(Activity pActivity, PayParams pPayParams, IPaySuperCallBack pPaySuperCallBack) {
        mActivity = pActivity;
        mPayParams = pPayParams;
        mPaySuperCallBack = pPaySuperCallBack;
    }

    public void check() {
        mTries++;
        Map<String, String> params = new HashMap<String, String>();
        params.put("app_order_id", mPayParams.getAppOrderId());
        VolleyRequest.sendGetStringRequest(mActivity, OrderEventUtils.getOrderCheckUrl(), params, new VolleyCallback<String>() {
            @Override
            public void onResponse(String pResponse) {
                boolean isPaid = false;
                try {
                    JSONObject json = new JSONObject(pResponse);
                    // The order counts as paid only when code is 2000 and status is the string
                    // "1"; a parse failure counts as unpaid and may be retried.
                    isPaid = json.optInt("code") == 2000 && "1".equals(json.optString("status"));
                } catch (Exception e) {
                    SGDebug.w("pay check parse error:" + e);
                }
                // Trace: an unpaid first answer makes mTries 1 and retries; the second makes it 2
                // and retries; the third makes it 3, 3 < 3 fails, and onPayCheck(false) fires.
                if (!isPaid && mTries < MAX_TRIES) {
                    HandlerUtils.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            check();
                        }
                    }, 1000);
                    return;
                }
                mPaySuperCallBack.onPayCheck(isPaid, mPayParams);
            }

            @Override
            public void onErrorResponse(VolleyError pError) {
                SGDebug.w("pay check error:" + pError);
                mPaySuperCallBack.onPayCheck(false, mPayParams);
            }
        });
    }
}
