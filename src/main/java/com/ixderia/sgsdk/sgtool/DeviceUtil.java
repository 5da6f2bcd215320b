/*
 * Gathers device and app facts as strings for requests: manifest meta-data, package version, build
 * fields, identifiers, network state and the login token. Most getters turn null or a thrown
 * exception into an empty string, so results can go straight into parameter maps. getAppMetaData
 * and getAppKey can return null instead. getNewDeviceId keeps a generated ID in the private
 * sg_device preferences, so repeated calls agree.
 */
package com.ixderia.sgsdk.sgtool;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.ixderia.sgsdk.sguser.bean.SGFastLoginBean;
import com.ixderia.sgsdkproject.sgtool.UNetworkUtils;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.UUID;

/**
 * 设备与应用信息。应用 key 与渠道来自 Manifest meta-data：SG_APP_KEY、SG_CHANNEL、IXDERIA_CHANNEL
 */
public class DeviceUtil {

    private static final String PREFS = "sg_device";

    /**
     * Reads one meta-data value from the manifest and turns it into text with String.valueOf, so
     * an integer value 10001 comes back as "10001". The result is null for a null argument, a
     * missing key, no meta-data at all, or any lookup failure.
     */
    public static String getAppMetaData(Context pContext, String pKey) {
        if (pContext == null || pKey == null) {
            return null;
        }
        try {
            ApplicationInfo info = pContext.getPackageManager().getApplicationInfo(pContext.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null && info.metaData.get(pKey) != null) {
                return String.valueOf(info.metaData.get(pKey));
            }
        } catch (Exception e) {
            return null;
        }
        return null;
    }

    private static String nonNull(String pValue) {
        return pValue == null ? "" : pValue;
    }

    /**
     * Unlike getChannel, this is not passed through nonNull, so a missing SG_APP_KEY gives null;
     * SGAgent puts the value directly into its event parameters.
     */
    public static String getAppKey(Context pContext) {
        return getAppMetaData(pContext, "SG_APP_KEY");
    }

    public static String getChannel(Context pContext) {
        return nonNull(getAppMetaData(pContext, "SG_CHANNEL"));
    }

    /**
     * H5 支付渠道号；未单独配置时与 getChannel 相同
     */
    public static String getIxderiaChannel(Context pContext) {
        // Example: with only SG_CHANNEL=abc this returns "abc"; with IXDERIA_CHANNEL=xyz also set
        // it returns "xyz"; with neither it returns "".
        String channel = getAppMetaData(pContext, "IXDERIA_CHANNEL");
        return channel == null ? getChannel(pContext) : channel;
    }

    public static String getVersionName(Context pContext) {
        try {
            return nonNull(pContext.getPackageManager().getPackageInfo(pContext.getPackageName(), 0).versionName);
        } catch (Exception e) {
            return "";
        }
    }

    public static String getIMEI(Context pContext) {
        // Any exception, such as a SecurityException when the phone-state permission is not
        // granted, yields an empty string.
        try {
            TelephonyManager manager = (TelephonyManager) pContext.getSystemService(Context.TELEPHONY_SERVICE);
            return nonNull(manager.getDeviceId());
        } catch (Exception e) {
            return "";
        }
    }

    public static String getOSType() {
        return "android";
    }

    public static String getSdkVersion() {
        return com.ixderia.sgsdk.Version.VER;
    }

    public static String getOSVersion() {
        return nonNull(Build.VERSION.RELEASE);
    }

    public static String getModel() {
        return nonNull(Build.MODEL);
    }

    public static String getTime() {
        // Whole seconds since the epoch, truncated; e.g. 1700000000123 ms gives "1700000000".
        return String.valueOf(System.currentTimeMillis() / 1000);
    }

    /**
     * OAID 由游戏通过 OAIdHelper 获取，SDK 自身不采集，上报为空
     */
    public static String getOAID(Context pContext) {
        return "";
    }

    public static String getAndroidId(Context pContext) {
        return nonNull(Settings.Secure.getString(pContext.getContentResolver(), Settings.Secure.ANDROID_ID));
    }

    public static String getMacAddress(Context pContext) {
        try {
            // WifiManager is fetched from the application context. Any failure, including a null
            // connection info, gives an empty string.
            WifiManager manager = (WifiManager) pContext.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            return nonNull(manager.getConnectionInfo().getMacAddress());
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * 本机设备号：首次生成后保存，之后不变
     */
    public static String getNewDeviceId(Context pContext) {
        android.content.SharedPreferences prefs = pContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        // An empty stored value means no ID has been saved yet.
        String deviceId = prefs.getString("device_id", "");
        if (deviceId.length() == 0) {
            // A random UUID without its hyphens is 32 hex characters. It is saved with apply and
            // returned at once, and later calls read it back until the app's data is cleared.
            deviceId = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("device_id", deviceId).apply();
        }
        return deviceId;
    }

    public static String getLocalIpAddress(Context pContext) {
        try {
            // Walks interfaces and their addresses in system order and returns the first
            // non-loopback IPv4 address. IPv6 addresses are skipped. No match, or any exception
            // such as a null interface list, gives an empty string.
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            return "";
        }
        return "";
    }

    public static String getNetWorkTypeName(Context pContext) {
        ConnectivityManager manager = (ConnectivityManager) pContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Gives the active network's type name, e.g. WIFI or MOBILE, or an empty string when there
        // is no manager or no active network.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info == null ? "" : nonNull(info.getTypeName());
    }

    /**
     * 当前登录凭证
     */
    public static String getAppToken(Context pContext) {
        // Empty when SGFastLoginBean holds no token.
        return nonNull(SGFastLoginBean.getToken());
    }

    /**
     * 运营商一键登录凭证；本 SDK 未接入，为空
     */
    public static String getPhoneToken(Context pContext) {
        return "";
    }

    /**
     * Delegates to UNetworkUtils; the context is passed through unchanged.
     */
    public static boolean isNetWorkConnected(Context pContext) {
        return UNetworkUtils.isNetworkAvailable(pContext);
    }
}
