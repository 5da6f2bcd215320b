/*
 * Plugs payment into the host SDK's plugin system by forwarding each pay request to the SGSdkProxy
 * singleton; it returns 201 as its plugin type and reports no optional methods as supported.
 */
package com.ixderia.sgsdk;

import android.app.Activity;

import com.cynevel.sdk.plugin.pay.IPayCallBack;
import com.cynevel.sdk.plugin.pay.PayParams;
import com.cynevel.sdk.plugin.pay.PayPluginAdapter;

public class SGPayPlugin extends PayPluginAdapter {

    @Override
    public void pay(Activity pActivity, PayParams pPayParams,IPayCallBack pPayCallBack) {
        SGSdkProxy.getInstance().pay(pActivity,pPayParams,pPayCallBack);
    }

    @Override
    public int getPayPluginType() {
        return 201;
    }

    @Override
    public boolean isSupportMethod(String methodName) {
        return false;
    }

    @Override
    public void showPaymentLimitation(Activity pActivity, String pHtml) {
    }
}
