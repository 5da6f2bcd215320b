/*
 * Fetches device advertising identifiers through MdidSdkHelper and hands the OAID to an
 * AppIdsUpdater. The constructor first decides from the CPU ABI whether to load the native
 * library, and that flag then gates both the SDK version check and whether onSupport reads any
 * IDs. getDeviceIds sets up the certificate until it succeeds, sets a timeout, and starts the SDK
 * with this object as listener. For codes logged as failures it calls onSupport itself, so the
 * updater still hears back, with a null OAID on x86. The timing fields are static and so shared
 * across instances.
 */
package com.ixderia.hcr;

import android.content.Context;
import android.util.Log;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;
import com.bun.miitmdid.pojo.IdSupplierImpl;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class OAIdHelper implements IIdentifierListener {
    public static final String TAG = "DemoHelper";
    public static final String ASSET_FILE_NAME_CERT = "com.lanvalio.huochairen.mmorpg.cert.pem";
    public static final int HELPER_VERSION_CODE = 20230516;
    public static long startTimeMillis = 0;
    public static long endTimeMillis = 0;
    private final AppIdsUpdater appIdsUpdater;
    /**
     * Set true only by a successful InitCert; until then every getDeviceIds call tries the
     * certificate again.
     */
    private boolean isCertInit = false;
    /**
     * Written by loadLibrary from the constructor, before anything reads it.
     */
    private boolean isArchSupport = false;
    //设置是否调用SDK的打印开关，true为使用SDK的log，false为不使用SDK的log
    public boolean isSDKLogOn = true;

    public OAIdHelper(final AppIdsUpdater updater, String loadLibrary) {
        loadLibrary(loadLibrary);
        if (isArchSupport) {
            // Skipped on x86, where the native library was never loaded.
            if (MdidSdkHelper.SDK_VERSION_CODE != HELPER_VERSION_CODE) {
                Log.w(TAG, "SDK version not match.");
            }
        }
        appIdsUpdater = updater;
    }

    public void getDeviceIds(Context cxt) {
        getDeviceIds(cxt, true, true, true);
        endTimeMillis = System.nanoTime();
    }

    public void getDeviceIds(Context cxt, boolean isSupportOaid, boolean isSupportVaid, boolean isSupportAaid) {
        if (!isCertInit) {
            try {
                startTimeMillis = System.nanoTime();
                // If the asset could not be read, InitCert receives the empty string that
                // loadPemFromAssetFile returns.
                isCertInit = MdidSdkHelper.InitCert(
                        cxt, loadPemFromAssetFile(cxt, ASSET_FILE_NAME_CERT));
            } catch (Error e) {//捕获cert相关所有异常
                e.printStackTrace();
            }

            if (!isCertInit) {
                Log.w(TAG, "getDeviceIds: cert init failed");
            }
        }

        try {
            //设置全局超时时间，毫秒为单位
            MdidSdkHelper.setGlobalTimeout(5000);
        } catch (Error e) {//捕获SDK相关所有异常
            e.printStackTrace();
        }

        // Stays 0 if InitSdk throws; 0 matches no branch below and ends in the unknown-code log,
        // so onSupport is not called in that case.
        int errCode = 0;
        try {
            errCode = MdidSdkHelper.InitSdk(cxt, isSDKLogOn, isSupportOaid, isSupportVaid, isSupportAaid, this);
        } catch (Error e) {//捕获SDK相关所有异常
            e.printStackTrace();
        } finally {
            Log.d(TAG, "Time Consume:" + (endTimeMillis - startTimeMillis));

        }

        // A fresh supplier on the failure paths gets past onSupport's null check, so the updater
        // is still called.
        IdSupplier idSupplier = new IdSupplierImpl();
        if (errCode == 1008616) {
            Log.w(TAG, "cert not init or check not pass");
            onSupport(idSupplier);
        } else if (errCode == 1008612) {
            Log.w(TAG, "device not supported");
            onSupport(idSupplier);
        } else if (errCode == 1008613) {
            Log.w(TAG, "failed to load config file");
            onSupport(idSupplier);
        } else if (errCode == 1008611) {
            Log.w(TAG, "manufacturer not supported");
            onSupport(idSupplier);
        } else if (errCode == 1008614) {
            Log.i(TAG, "result delay (async)");

            //通过回调获取结果
        } else if (errCode == 1008615) {
            Log.w(TAG, "sdk call error");
            onSupport(idSupplier);
        } else if (errCode == 1008610) {
            //同步返回结果,代表成功
            Log.i(TAG, "result ok (sync)");
        } else {
            Log.w(TAG, "getDeviceIds: unknown code: " + errCode);
        }
    }

    @Override
    public void onSupport(IdSupplier idSupplier) {
        if (idSupplier == null) {
            Log.w(TAG, "onSupport: supplier is null");
            return;
        }

        if (appIdsUpdater == null) {
            Log.w(TAG, "onSupport: callbackListener is null");
            return;
        }

        String oaid = null;
        String vaid = null;
        String aaid = null;

        boolean support = false;
        boolean limited = false;
        if (isArchSupport) {
            support = idSupplier.isSupported();
            limited = idSupplier.isLimited();
            oaid = idSupplier.getOAID();
            vaid = idSupplier.getVAID();
            aaid = idSupplier.getAAID();
        }
        String log = "support: " + (support ? "true" : "false") + "\n" +
                "limit: " + (limited ? "true" : "false") + "\n" +
                "Is arch Support: " + (isArchSupport ? "true" : "false") + "\n" +
                "OAID: " + oaid + "\n" +
                "VAID: " + vaid + "\n" +
                "AAID: " + aaid + "\n";

        Log.d(TAG, "onSupport: ids: \n" + log);

        appIdsUpdater.onIdsValid(oaid);
        endTimeMillis = System.nanoTime();
    }

    /**
     * Reads the asset line by line and rejoins the lines with '\n', so Windows line endings are
     * normalised and a trailing newline is always added: a file "A\r\nB" gives "A\nB\n". A read
     * failure yields an empty string, never null.
     */
    public static String loadPemFromAssetFile(Context context, String anpemFile) {
        // The reader, and the asset stream under it, are closed on every way out.
        try (InputStream inStream = context.getAssets().open(anpemFile);
             BufferedReader inputReader = new BufferedReader(new InputStreamReader(inStream))) {

            String line = "";
            StringBuilder pem = new StringBuilder();

            while ((line = inputReader.readLine()) != null) {
                pem.append(line);
                pem.append('\n');
            }

            return pem.toString();
        } catch (IOException e) {
            Log.e(TAG, "loadPemFromAssetFile failed");
            return "";
        }
    }

    public long getTimeConsume() {
        return endTimeMillis - startTimeMillis;
    }

    /**
     * Reads ro.product.cpu.abi through reflection because SystemProperties is not public API, and
     * loads the native library only when the ABI does not contain x86. Any Throwable, including a
     * failed library load, is swallowed, leaving isArchSupport as it stood when the failure
     * happened. The returned text only describes the outcome.
     */
    public String loadLibrary(String loadLibrary) {
        try {
            final Class<?> spCls = Class.forName("android.os.SystemProperties");
            final String abi = (String) spCls.getMethod("get", String.class, String.class).invoke(spCls, "ro.product.cpu.abi", "");
            if (abi.contains("x86")) {
                isArchSupport = false;
            } else {
                isArchSupport = true;
                System.loadLibrary(loadLibrary);
            }
        } catch (Throwable e) {

        }

        if (!isArchSupport) {
            return "Arch: x86" + "\n";
        } else {
            return "Arch: Not x86";
        }
    }

    public boolean isArchSupport() {
        return isArchSupport;
    }

    public interface AppIdsUpdater {
        /**
         * The OAID passed here may be null.
         */
        void onIdsValid(String oaid);
    }
}
