/*
 * PayCheckMgr calls onPayCheck once, when its polling ends, paid or not.
 */
package com.cynevel.sdk.plugin.pay;

/**
 * 需要支付后检测的回调：onSuccess 之后再收到订单服务器的核对结果
 */
public interface IPaySuperCallBack extends IPayCallBack {

    void onPayCheck(boolean isPaid, PayParams pPayParams);
}
