/*
 * Singleton that reduces a permission-request result to one boolean. A null or empty grant array
 * gives false. The first denied entry also gives false and is logged with its permission name.
 * Only a result where every entry is granted gives true.
 */
package com.cynevel.sdk.utils;

import android.content.pm.PackageManager;

/**
 * 权限申请结果处理
 */
public class PermissionHelper {

    private static final PermissionHelper instance = new PermissionHelper();

    private PermissionHelper() {
    }

    public static PermissionHelper getInstance() {
        return instance;
    }

    /**
     * @return true when every requested permission was granted
     */
    public boolean requestPermissionsResult(int pRequestCode, String[] pPermissions, int[] pGrantResults) {
        if (pGrantResults == null || pGrantResults.length == 0) {
            return false;
        }
        for (int i = 0; i < pGrantResults.length; i++) {
            if (pGrantResults[i] != PackageManager.PERMISSION_GRANTED) {
                // The bounds check keeps a null or shorter permissions array from throwing; the
                // name is then logged as empty.
                SGDebug.w("permission denied:" + (pPermissions != null && i < pPermissions.length ? pPermissions[i] : ""));
                return false;
            }
        }
        return true;
    }
}
