/*
 * Plain holder of zone, role id, role name and VIP level. The game passes it to UserProxy's
 * submitExtraData and userMainDialog, which hand it to the plugin unchanged. The VIP level is 0
 * until it is set.
 */
package com.cynevel.sdk.plugin.user;

/**
 * 游戏角色数据
 */
public class UserExtraData {

    private String mZoneName;
    private String mRoleId;
    private String mRoleName;
    private int mVipLevel;

    public String getZoneName() {
        return mZoneName;
    }

    public void setZoneName(String pZoneName) {
        mZoneName = pZoneName;
    }

    public String getRoleId() {
        return mRoleId;
    }

    public void setRoleId(String pRoleId) {
        mRoleId = pRoleId;
    }

    public String getRoleName() {
        return mRoleName;
    }

    public void setRoleName(String pRoleName) {
        mRoleName = pRoleName;
    }

    public int getVipLevel() {
        return mVipLevel;
    }

    public void setVipLevel(int pVipLevel) {
        mVipLevel = pVipLevel;
    }
}
