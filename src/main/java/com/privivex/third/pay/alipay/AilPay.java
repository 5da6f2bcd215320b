/*
 * Runs an Alipay payment in two steps. It posts order parameters from PayUtil.orderParams to the
 * ALIPAY_SERVICE URL and reads data.order_info from the JSON reply. It then passes that string to
 * Alipay's PayTask on a new thread. Each outcome, including network and parse errors, ends in a
 * single PayUtil.PayResult call with the goods and the price.
 */
package com.privivex.third.pay.alipay;

import android.app.Activity;

import com.alipay.sdk.app.PayTask;
import com.android.volley.VolleyError;
import com.cynevel.sdk.utils.SGDebug;
import com.ixderia.analytics.network.VolleyCallback;
import com.ixderia.analytics.network.VolleyRequest;
import com.privivex.third.util.PayUtil;
import com.privivex.third.util.SGPRDURLManager;

import org.json.JSONObject;

import java.util.Map;

/**
 * 支付宝支付：服务器下单得到订单串，交给支付宝 PayTask，结果回到 PayUtil.PayResult
 */
public class AilPay {

    /**
     * Serves both as the Volley context and as the activity that PayTask opens its screens over.
     */
    private final Activity mActivity;

    public AilPay(Activity activity) {
        mActivity = activity;
    }

    public void pay(String appKey, final String gameOrder, final String goods, String attach, final String price) {
        Map<String, String> params = PayUtil.orderParams(appKey, gameOrder, goods, attach, price);
        VolleyRequest.sendPostStringRequest(mActivity, SGPRDURLManager.getURL("ALIPAY_SERVICE"), params, new VolleyCallback<String>() {
            @Override
            public void onResponse(String response) {
                // Declared final so the worker thread below can capture it.
                final String orderInfo;
                try {
                    orderInfo = new JSONObject(response).getJSONObject("data").getString("order_info");
                } catch (Exception e) {
                    // A reply that is not JSON or that lacks data.order_info counts as a failed
                    // payment.
                    SGDebug.e("AilPay", "order error:" + response);
                    PayUtil.PayResult(PayUtil.PAY_FAILED, goods, price);
                    return;
                }
                // payV2 blocks until Alipay returns, so it runs on its own thread instead of the
                // thread that delivered the response.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // The second argument asks PayTask to show its loading indicator during
                        // the call.
                        Map<String, String> result = new PayTask(mActivity).payV2(orderInfo, true);
                        String status = result.get("resultStatus");
                        // Status 9000 is reported as success and 6001 as cancel; any other status,
                        // including a missing one, is a failure. The result callback therefore
                        // runs on this worker thread.
                        if ("9000".equals(status)) {
                            PayUtil.PayResult(PayUtil.PAY_OK, goods, price);
                        } else if ("6001".equals(status)) {
                            PayUtil.PayResult(PayUtil.PAY_CANCEL, goods, price);
                        } else {
                            PayUtil.PayResult(PayUtil.PAY_FAILED, goods, price);
                        }
                    }
                }).start();
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                SGDebug.e("AilPay", "order error:" + error);
                PayUtil.PayResult(PayUtil.PAY_FAILED, goods, price);
            }
        });
    }
}
