/*
 * Runs a WeChat payment. It posts order parameters from PayUtil.orderParams to the WXPAY_SERVICE
 * URL, copies the returned data fields into a PayReq and sends it through the IWXAPI made in the
 * constructor. Only failures reach PayUtil.PayResult here: a network error, a missing field, or
 * sendReq returning false. A request that is sent successfully gets no result call from this
 * class.
 */
package com.privivex.third.pay.wx;

import android.app.Activity;

import com.android.volley.VolleyError;
import com.cynevel.sdk.utils.SGDebug;
import com.ixderia.analytics.network.VolleyCallback;
import com.ixderia.analytics.network.VolleyRequest;
import com.privivex.third.util.Constants;
import com.privivex.third.util.PayUtil;
import com.privivex.third.util.SGPRDURLManager;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONObject;

import java.util.Map;

/**
 * 微信支付：服务器下单得到预支付参数，交给微信客户端
 */
public class WXPlay {

    /**
     * Created with Constants.APPKEY, so that key must be set before a WXPlay is constructed.
     */
    public IWXAPI msgApi;
    private final Activity mActivity;

    public WXPlay(Activity activity) {
        mActivity = activity;
        msgApi = WXAPIFactory.createWXAPI(activity, Constants.APPKEY);
    }

    public void pay(String appKey, String gameOrder, final String goods, String attach, final String price) {
        Map<String, String> params = PayUtil.orderParams(appKey, gameOrder, goods, attach, price);
        VolleyRequest.sendPostStringRequest(mActivity, SGPRDURLManager.getURL("WXPAY_SERVICE"), params, new VolleyCallback<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    // Every field is required: getString throws when one is missing, and the catch
                    // below then reports a failure.
                    JSONObject data = new JSONObject(response).getJSONObject("data");
                    PayReq req = new PayReq();
                    req.appId = data.getString("appid");
                    req.partnerId = data.getString("partnerid");
                    req.prepayId = data.getString("prepayid");
                    req.nonceStr = data.getString("noncestr");
                    req.timeStamp = data.getString("timestamp");
                    req.packageValue = data.getString("package");
                    req.sign = data.getString("sign");
                    // sendReq returns false when the request could not be handed to WeChat, which
                    // is treated as a failed payment.
                    if (!msgApi.sendReq(req)) {
                        PayUtil.PayResult(PayUtil.PAY_FAILED, goods, price);
                    }
                } catch (Exception e) {
                    SGDebug.e("WXPlay", "order error:" + response);
                    PayUtil.PayResult(PayUtil.PAY_FAILED, goods, price);
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                PayUtil.PayResult(PayUtil.PAY_FAILED, goods, price);
            }
        });
    }
}
