/*
 * Gives empty default implementations of every IPayPlugin method shown here, so a third-party pay
 * module subclasses it and overrides only what it needs.
 */
package com.cynevel.sdk.plugin.pay;

import android.app.Activity;

import com.cynevel.sdk.common.DataBundle;
import com.cynevel.sdk.common.ISDKCallBack;

/**
 * 支付模块接口，接入支付的第三方需要实现该类的以下方法
 */
public abstract class PayPluginAdapter implements IPayPlugin {

    @Override
    public DataBundle getCustomData() {
        // A null result means this plugin adds no custom data.
        return null;
    }

    @Override
    public void pay(Activity pActivity, PayParams pPayParams, IPayCallBack pPayCallBack) {
    }

    @Override
    public void checkUnknownPay(DataBundle externData, ISDKCallBack callBack) {
    }

    @Override
    public void showPaymentLimitation(Activity activity, String info) {

    }
}
