/*
 * Mutable holder for one payment request, filled by the game and then completed by
 * OrderEventMrg.packPayParams, which sets the user id and app order id when they are blank. Every
 * field starts as null, except the plugin type, which starts at 0. A price of 6.00 is passed as
 * "600".
 */
package com.cynevel.sdk.plugin.pay;

import android.os.Bundle;

/**
 * 支付参数，价格单位为分
 */
public class PayParams {

    private String mProductId;
    /**
     * The price stays a String throughout; packPayEventData sends it unchanged as the "amount"
     * field.
     */
    private String mPrice;
    private String mProductName;
    private String mProductDesc;
    private String mAppOrderId;
    private String mUserId;
    private String mServerName;
    private String mAppExtension;
    private String mPayType;
    private String mPayNotifyUrl;
    /**
     * The setter stores the Bundle reference it is given.
     */
    private Bundle mExtraInfo;
    private int mPayPluginType;

    public String getProductId() {
        return mProductId;
    }

    public void setProductId(String pProductId) {
        mProductId = pProductId;
    }

    public String getPrice() {
        return mPrice;
    }

    public void setPrice(String pPrice) {
        mPrice = pPrice;
    }

    public String getProductName() {
        return mProductName;
    }

    public void setProductName(String pProductName) {
        mProductName = pProductName;
    }

    public String getProductDesc() {
        return mProductDesc;
    }

    public void setProductDesc(String pProductDesc) {
        mProductDesc = pProductDesc;
    }

    public String getAppOrderId() {
        return mAppOrderId;
    }

    public void setAppOrderId(String pAppOrderId) {
        mAppOrderId = pAppOrderId;
    }

    public String getUserId() {
        return mUserId;
    }

    public void setUserId(String pUserId) {
        mUserId = pUserId;
    }

    public String getServerName() {
        return mServerName;
    }

    public void setServerName(String pServerName) {
        mServerName = pServerName;
    }

    public String getAppExtension() {
        return mAppExtension;
    }

    public void setAppExtension(String pAppExtension) {
        mAppExtension = pAppExtension;
    }

    public String getPayType() {
        return mPayType;
    }

    public void setPayType(String pPayType) {
        mPayType = pPayType;
    }

    public String getPayNotifyUrl() {
        return mPayNotifyUrl;
    }

    public void setPayNotifyUrl(String pPayNotifyUrl) {
        mPayNotifyUrl = pPayNotifyUrl;
    }

    public Bundle getExtraInfo() {
        return mExtraInfo;
    }

    public void setExtraInfo(Bundle pExtraInfo) {
        mExtraInfo = pExtraInfo;
    }

    public int getPayPluginType() {
        return mPayPluginType;
    }

    public void setPayPluginType(int pPayPluginType) {
        mPayPluginType = pPayPluginType;
    }

    @Override
    public String toString() {
        // The product description, extension, notify URL and extra info are left out.
        return "PayParams{productId=" + mProductId + ", price=" + mPrice + ", productName=" + mProductName
                + ", appOrderId=" + mAppOrderId + ", userId=" + mUserId + ", serverName=" + mServerName
                + ", payType=" + mPayType + ", payPluginType=" + mPayPluginType + "}";
    }
}
