package com.ixderia.sgsdk.sguser.interfaces;

/**
 * 实名认证回调
 */
public interface SGRealNameCallback {
    /**
     * 实名认证结果是否成功
     *
     * @param isSuccessful true 成功 false 失败
     */
    public void onRealNameAuth(boolean isSuccessful);
}
