/*
 * Measures the screen and detects display cutouts to return a notch size in pixels. GetWeightHigh
 * drives the flow: GetliuhaiMobileType first picks a MobileType, then the matching getNotchSizeIn
 * method computes a {width, height} pair. From API level P upward the type is always NONE, and the
 * size comes from the window's DisplayCutout. Below that level, type-specific probes are tried
 * through reflection, system features, display flags and system resources, each falling back to
 * false or zeros when it fails. The size helpers and dp conversions log their inputs at error
 * level under TAG.
 */
package com.ixderia.hcr;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.hardware.display.DisplayManager;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.DisplayCutout;
import android.view.View;
import android.view.WindowInsets;

import java.lang.reflect.Method;

public class ScreenUtils {
    private static final String TAG = "ScreenUtils";

    /**
     * Result of GetliuhaiMobileType; NONE means either that no probe matched or that the API level
     * P path applies.
     */
    public enum MobileType {
        NONE, HUAWEI, OPPO, XIAOMI, VIVO, MEIZU
    }

    /**
     * getRealMetrics reports the full display, including system decoration areas, in the current
     * orientation, so width and height swap on rotation.
     */
    public static int[] getScreenSize(Activity activitycontext) {
        DisplayMetrics dm = new DisplayMetrics();
        activitycontext.getWindowManager().getDefaultDisplay().getRealMetrics(dm);
        Log.e(TAG, "getScreenSize, density:" + dm.density);
        Log.e(TAG, "getScreenSize, widthPixels:" + dm.widthPixels);
        Log.e(TAG, "getScreenSize, heightPixels:" + dm.heightPixels);
        Log.e(TAG, "getScreenSize, xdpi:" + dm.xdpi);
        Log.e(TAG, "getScreenSize, ydpi:" + dm.ydpi);
        return new int[] { dm.widthPixels, dm.heightPixels };
    }

    public static int getScreenHeightInPx(Activity activitycontext) {
        return getScreenSize(activitycontext)[1];
    }

    public static int getScreenWidthInPx(Activity activitycontext) {
        return getScreenSize(activitycontext)[0];
    }

    /**
     * Rounds to the nearest pixel by adding 0.5 before truncating: 10 dp at density 2.75 gives
     * 27.5 + 0.5, which truncates to 28.
     */
    public static int dp2px(Activity cxt, float dpValue) {
        float scale = cxt.getResources().getDisplayMetrics().density;
        Log.e(TAG, "dp2px, scale:" + scale);
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Uses the same rounding: 100 px at density 3.0 gives 33.33 + 0.5, which truncates to 33.
     */
    public static int px2dp(Activity cxt, float pxValue) {
        float scale = cxt.getResources().getDisplayMetrics().density;
        Log.e(TAG, "px2dp, scale:" + scale);
        return (int) (pxValue / scale + 0.5f);
    }

    // =======================================================
    // 刘海屏判定接口
    // =======================================================
    private static boolean hasNotchVIVO(Activity activitycontext) {
        // Calls a static isFeatureSupport(int) found by reflection; any failure, such as the class
        // being absent, leaves the result false.
        boolean ret = false;
        try {

            Class FtFeature = Class.forName("android.util.FtFeature");

            // 方法
            Method get = FtFeature.getMethod("isFeatureSupport", int.class);

            // For a static method, invoke ignores its first argument, so passing the Class object
            // has no effect on the call.
            ret = (boolean) get.invoke(FtFeature, 0x00000020);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    private static boolean hasNotchOPPO(Activity activitycontext) {
        PackageManager pm = activitycontext.getPackageManager();
        // Answers from the package manager's declared system features, with no reflection
        // involved.
        boolean ret = pm.hasSystemFeature("com.oppo.feature.screen.heteromorphism");
        return ret;
    }

    private static boolean hasNotchXiaoMi(Activity activitycontext) {
        boolean ret = false;
        try {
            // SystemProperties is reached by reflection; the property counts only when it equals
            // 1, and the default of 0 applies when it is unset.
            Class SystemProperties = Class.forName("android.os.SystemProperties");

            Method getInt = SystemProperties.getMethod("getInt", String.class, int.class);

            ret = (int) getInt.invoke(SystemProperties, "ro.miui.notch", 0) == 1;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    private static boolean hasNotchHw(Activity activitycontext) {
        boolean ret = false;
        try {
            // Loads the class through the activity's class loader; every exception, including a
            // missing class, yields false.
            ClassLoader cl = activitycontext.getClassLoader();
            Class HwNotchSizeUtil = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method get = HwNotchSizeUtil.getMethod("hasNotchInScreen");
            ret = (boolean) get.invoke(HwNotchSizeUtil);
        } catch (Exception e) {
            ret = false;
        }
        return ret;
    }

    private static boolean hasNotchMeizu(Activity activitycontext) {
        Context context = activitycontext.getApplicationContext();
        DisplayManager displayManager = (DisplayManager) context.getSystemService(Context.DISPLAY_SERVICE);
        // Tests a single bit of the default display's flags.
        boolean ret = (displayManager.getDisplay(Display.DEFAULT_DISPLAY).getFlags() & 0x20000000) != 0;
        return ret;
    }

    // =======================================================
    // 刘海屏区域大小
    // =======================================================
    // 获取魅族刘海屏的区域大小
    private static int[] getNotchSizeInMeizu(Activity ctx) {
        // Width and height are read independently; a dimension whose resource is absent stays 0.
        int[] ret = new int[] { 0, 0 };
        int resourceId = ctx.getResources().getIdentifier("fringe_width", "dimen", "android");
        if (resourceId > 0) {
            ret[0] = ctx.getResources().getDimensionPixelSize(resourceId);
        }

        resourceId = ctx.getResources().getIdentifier("fringe_height", "dimen", "android");
        if (resourceId > 0) {
            ret[1] = ctx.getResources().getDimensionPixelSize(resourceId);
        }
        return ret;
    }

    // 获取华为刘海屏的区域大小
    private static int[] getNotchSizeInHuaWei(Activity ctx) {
        // Any failure returns {0, 0}, and the three catch clauses differ only in the message they
        // log. On success, the array returned by the invoked method replaces ret as is.
        int[] ret = new int[] { 0, 0 };
        try {
            ClassLoader cl = ctx.getClassLoader();
            Class HwNotchSizeUtil = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil");

            Method get = HwNotchSizeUtil.getMethod("getNotchSize");
            ret = (int[]) get.invoke(HwNotchSizeUtil);

        } catch (ClassNotFoundException e) {

            Log.e(TAG, "getNotchSize ClassNotFoundException");
        } catch (NoSuchMethodException e) {

            Log.e(TAG, "getNotchSize NoSuchMethodException");
        } catch (Exception e) {

            Log.e(TAG, "getNotchSize Exception");
        }
        return ret;
    }

    // 获取OPPO刘海屏的区域大小
    private static int[] getNotchSizeInOPPO(Activity ctx) {
        // OPPO 固定值
        return new int[] { 324, 80 };
    }

    // 获取VIVO刘海屏的区域大小
    private static int[] getNotchSizeInVIVO(Activity ctx) {
        // Fixed dp sizes scaled by density: at density 3.0 this gives {300, 81}.
        int[] ret = new int[] { dp2px(ctx, 100), dp2px(ctx, 27) };
        return ret;
    }

    // 获取小米刘海屏的区域大小
    private static int[] getNotchSizeInXiaoMi(Activity ctx) {
        int[] ret = new int[] { 0, 0 };
        Resources resources = ctx.getResources();
        int resId_notch_width = resources.getIdentifier("notch_width", "dimen", "android");
        int resId_notch_height = resources.getIdentifier("notch_height", "dimen", "android");
        // Prefers notch_width and notch_height; if neither id exists, it falls back to
        // status_bar_width and status_bar_height, and if those are absent too, it returns {0, 0}.
        if (resId_notch_width > 0 || resId_notch_height > 0) {
            ret[0] = resources.getDimensionPixelSize(resId_notch_width);
            ret[1] = resources.getDimensionPixelSize(resId_notch_height);
            return ret;
        } else {
            int resId_status_bar_width = resources.getIdentifier("status_bar_width", "dimen", "android");
            int resId_status_bar_height = resources.getIdentifier("status_bar_height", "dimen", "android");
            if (resId_status_bar_width > 0 || resId_status_bar_height > 0) {
                ret[0] = resources.getDimensionPixelSize(resId_status_bar_width);
                ret[1] = resources.getDimensionPixelSize(resId_status_bar_height);
                return ret;
            }
        }
        return ret;
    }

    // 获取Android P刘海屏的区域大小
    private static int[] getNotchSizeInAndroidP(Activity ctx) {
        // Returns {0, 0} below API level P, when there is no window, or when the decor view has no
        // root insets or cutout yet, which is the case before the view is attached.
        int[] ret = new int[] { 0, 0 };
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            if (ctx != null && ctx.getWindow() != null) {
                View decorView = ctx.getWindow().getDecorView();
                if (decorView != null) {
                    WindowInsets windowInsets = decorView.getRootWindowInsets();
                    if (windowInsets != null) {
                        DisplayCutout cutout = windowInsets.getDisplayCutout();
                        if (cutout != null) {
                            Log.e(TAG, "cutout.getSafeInsetLeft():" + cutout.getSafeInsetLeft());
                            Log.e(TAG, "cutout.getSafeInsetRight():" + cutout.getSafeInsetRight());
                            Log.e(TAG, "cutout.getSafeInsetTop():" + cutout.getSafeInsetTop());
                            Log.e(TAG, "cutout.getSafeInsetBottom():" + cutout.getSafeInsetBottom());
                            // Width is the screen width minus the left and right safe insets, and
                            // height is the top inset: a 1080 px wide screen with side insets of 0
                            // and a top inset of 80 gives {1080, 80}.
                            ret[0] = getScreenWidthInPx(ctx) - cutout.getSafeInsetLeft() - cutout.getSafeInsetRight();
                            ret[1] = cutout.getSafeInsetTop();
                        }
                    }
                }
            }
        }
        return ret;
    }

    // =======================================================
    // 最终判定如何适配刘海屏
    // =======================================================

    /** 判定刘海屏类型 */
    public static MobileType GetliuhaiMobileType(Activity activitycontext) {
        // Checks run in order and the first match wins; on API level P and above, no type-specific
        // probe runs at all.
        MobileType mobiletype = MobileType.NONE;

        // 先检查是Android P的刘海
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            mobiletype = MobileType.NONE;
            Log.e(TAG, "Androidp");
        } else if (hasNotchHw(activitycontext)) {
            mobiletype = MobileType.HUAWEI;
            Log.e(TAG, "HUAWEI");
        } else if (hasNotchXiaoMi(activitycontext)) {
            mobiletype = MobileType.XIAOMI;
            Log.e(TAG, "XIAOMI");
        } else if (hasNotchOPPO(activitycontext)) {
            mobiletype = MobileType.OPPO;
            Log.e(TAG, "OPPO");
        } else if (hasNotchVIVO(activitycontext)) {
            mobiletype = MobileType.VIVO;
            Log.e(TAG, "VIVO");
        } else if (hasNotchMeizu(activitycontext)) {
            mobiletype = MobileType.MEIZU;
            Log.e(TAG, "MEIZU");
        } else {
            mobiletype = MobileType.NONE;
            Log.e(TAG, "不是刘海屏或者是Androidp");
        }

        return mobiletype;
    }

    /** 获取刘海屏的尺寸大小 */
    public static int[] GetWeightHigh(Activity activitycontext) {
        // The type selects the size routine: NONE goes to getNotchSizeInAndroidP, which itself
        // returns {0, 0} below P, and a type with no branch here keeps the initial {0, 0}.
        MobileType mobiletype = GetliuhaiMobileType(activitycontext);
        int[] ret = new int[] { 0, 0 };
        if (mobiletype == MobileType.NONE) {
            ret = getNotchSizeInAndroidP(activitycontext);
        } else if (mobiletype == MobileType.HUAWEI) {
            ret = getNotchSizeInHuaWei(activitycontext);
        } else if (mobiletype == MobileType.OPPO) {
            ret = getNotchSizeInOPPO(activitycontext);
        } else if (mobiletype == MobileType.VIVO) {
            ret = getNotchSizeInVIVO(activitycontext);
        } else if (mobiletype == MobileType.XIAOMI) {
            ret = getNotchSizeInXiaoMi(activitycontext);
        }
        Log.e(TAG, "GetWeightHigh，width:" + ret[0] + "****height:" + ret[1]);
        return ret;
    }
}
