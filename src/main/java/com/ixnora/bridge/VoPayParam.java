/*
 * Reads pay configuration from the SDK params JSON, whose "payData" object maps each product id to
 * its name, price and per-channel paycode. The payData getters fall back to a default whenever the
 * params, the product entry or the channel entry is null: "" for the name, "0" for price and
 * paycode. A null params object at construction leaves both fields null, so every getter then
 * returns its default.
 */
package com.ixnora.bridge;

import com.cynevel.sdk.utils.json.KJSONObject;

/* 
 * 应用支付参数配置类，包括商品code、价格、名字等
 */
public class VoPayParam {

    private KJSONObject mSdkParamesJSON;
    private KJSONObject mPayDataJSON;

    public VoPayParam(KJSONObject pSdkParamesJSON) {
        mSdkParamesJSON = pSdkParamesJSON;
        if (null != pSdkParamesJSON) {
            mPayDataJSON = pSdkParamesJSON.getJSONObject("payData");
        }
    }

    public String getContent(String pKey) {
        String content = "";
        if (null != mSdkParamesJSON) {
            content = mSdkParamesJSON.optString(pKey, "");
        }
        return content;
    }

    /**
     * Two-level lookup: getContent("a", "b") reads params.a.b, returning "" when the lookup of "a"
     * yields null.
     */
    public String getContent(String pKey1, String pKey2) {
        String content = "";
        if (null != mSdkParamesJSON) {
            KJSONObject contentJSON = mSdkParamesJSON.getJSONObject(pKey1);
            if (null != contentJSON) {
                content = contentJSON.optString(pKey2, "");
            }
        }
        return content;
    }

    public String getUrlNickname() {
        String content = "";
        if (null != mSdkParamesJSON) {
            content = mSdkParamesJSON.optString("urlNickname");
        }
        return content;
    }

    /**
     * Three-level lookup payData → product id → channel key → "paycode"; a null at any level
     * returns "0".
     */
    public String getPayCode(String pProductId, String pChannelKey) {
        String content = "0";
        if (null != mPayDataJSON) {
            KJSONObject productIdJSON = mPayDataJSON.getJSONObject(pProductId);
            if (null != productIdJSON) {
                KJSONObject payChannelJSON = productIdJSON.getJSONObject(pChannelKey);
                if (null != payChannelJSON) {
                    content = payChannelJSON.getString("paycode", "0");
                }
            }
        }
        return content;
    }

    public String getPayProductName(String pProductId) {
        String content = "";
        if (null != mPayDataJSON) {
            KJSONObject productIdJSON = mPayDataJSON.getJSONObject(pProductId);
            if (null != productIdJSON) {
                content = productIdJSON.getString("name", "");
            }
        }
        return content;
    }

    /**
     * Returns the price string as stored, in fen; pay() treats "0" as unset, so a product missing
     * here keeps a zero price.
     */
    public String getPayPrice(String pProductId) {
        String content = "0";
        if (null != mPayDataJSON) {
            KJSONObject productIdJSON = mPayDataJSON.getJSONObject(pProductId);
            if (null != productIdJSON) {
                content = productIdJSON.getString("price", "0");
            }
        }
        return content;
    }
}
