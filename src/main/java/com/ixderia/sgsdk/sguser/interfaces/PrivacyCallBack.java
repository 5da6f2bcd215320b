/*
 * Callback telling whether the user accepted or rejected the privacy policy.
 */
package com.ixderia.sgsdk.sguser.interfaces;

/**
 * 隐私政策回调
 */
public interface PrivacyCallBack {
    public void onPrivacyAccept();

    public void onPrivacyReject();
}
