/*
 * Singleton that gathers configuration from an assets JSON file, the manifest meta-data, and the
 * "sdk" and "cp" sections of a posted server request. initServerConfigData sends the app key and
 * channel, stores both sections, merges the sdk section into the VoSdkServerConfig built from the
 * local file, and then calls the two registered callbacks. Set the callbacks before the response
 * arrives, because it is delivered only to the callbacks held at that moment and is not replayed.
 */
package com.cynevel.sdk.common;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.android.volley.VolleyError;
import com.cynevel.sdk.callback.SdkServerConfigRequestCallback;
import com.cynevel.sdk.utils.SGDebug;
import com.cynevel.sdk.utils.json.KJSONObject;
import com.cynevel.sdk.vo.VoSdkServerConfig;
import com.ixderia.analytics.network.VolleyCallback;
import com.ixderia.analytics.network.VolleyRequest;
import com.ixderia.sgsdk.sgtool.DeviceUtil;
import com.ixderia.sgsdkproject.sgtool.SGStreamTools;

import java.util.HashMap;
import java.util.Map;

/**
 * 配置数据：本地SDK参数(assets/sg_sdk_params.json)、Manifest meta-data、服务器SDK配置与CP配置
 */
public class DataConfigLoader {

    public static final String SDK_PARAMS_FILE = "sg_sdk_params.json";
    public static final String SERVER_CONFIG_URL = "https://api.studio.example/sdkConfig";

    private static final DataConfigLoader instance = new DataConfigLoader();

    private KJSONObject mSdkParamsJSON;
    private KJSONObject mSdkServerConfigJSON;
    private KJSONObject mCpServerConfigJSON;
    private VoSdkServerConfig mVoSdkServerConfig;
    private CpServerConfigRequestCallback mCpServerConfigRequestCallback;
    private SdkServerConfigRequestCallback mSdkServerConfigRequestCallback;
    /**
     * Blocks a second request while one is in flight or after one has succeeded; it is reset on a
     * network error or an unreadable response, so a later call can retry.
     */
    private boolean isRequested = false;

    private DataConfigLoader() {
    }

    public static DataConfigLoader getInstance() {
        return instance;
    }

    /**
     * Requests the server config once; later calls do nothing until a request has failed.
     */
    public void initServerConfigData(final Context pContext) {
        if (isRequested) {
            return;
        }
        isRequested = true;
        Map<String, String> params = new HashMap<String, String>();
        params.put("appkey", DeviceUtil.getAppKey(pContext));
        params.put("channel", DeviceUtil.getChannel(pContext));
        VolleyRequest.sendPostStringRequest(pContext, SERVER_CONFIG_URL, params, new VolleyCallback<String>() {
            @Override
            public void onResponse(String pResponse) {
                try {
                    // A null data section is turned into an exception so that it takes the same
                    // retry path as a parse failure.
                    KJSONObject data = new KJSONObject(pResponse).getJSONObject("data");
                    if (data == null) {
                        throw new IllegalStateException("no data");
                    }
                    mSdkServerConfigJSON = data.getJSONObject("sdk");
                    mCpServerConfigJSON = data.getJSONObject("cp");
                } catch (Exception e) {
                    SGDebug.print_w("server config parse error:" + e);
                    isRequested = false;
                    return;
                }
                // If the config object does not exist yet, it is built here from the local params
                // before the server section is applied.
                VoSdkServerConfig config = getVoSdkServerConfig(pContext);
                config.updateDataFromServer(mSdkServerConfigJSON);
                if (mSdkServerConfigRequestCallback != null) {
                    mSdkServerConfigRequestCallback.onCallback(config);
                }
                if (mCpServerConfigRequestCallback != null) {
                    mCpServerConfigRequestCallback.onCallback(mCpServerConfigJSON);
                }
            }

            @Override
            public void onErrorResponse(VolleyError pError) {
                SGDebug.print_w("server config error:" + pError);
                isRequested = false;
            }
        });
    }

    /**
     * Reads the assets file once and caches it; a missing or malformed file is logged and gives
     * null, and the next call tries to read it again.
     */
    public KJSONObject loadSDKParamsJSON(Context pContext) {
        if (mSdkParamsJSON == null) {
            try {
                mSdkParamsJSON = new KJSONObject(SGStreamTools.getValue(pContext.getAssets().open(SDK_PARAMS_FILE)));
            } catch (Exception e) {
                SGDebug.print_w("load " + SDK_PARAMS_FILE + " error:" + e);
            }
        }
        return mSdkParamsJSON;
    }

    public Bundle getManifestMetaData(Context pContext) {
        try {
            // GET_META_DATA is needed for metaData to be filled. Null comes back both when the
            // lookup fails and when the manifest declares no meta-data.
            ApplicationInfo info = pContext.getPackageManager().getApplicationInfo(pContext.getPackageName(), PackageManager.GET_META_DATA);
            return info.metaData;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Built from the local SDK params at first call; the server values are merged in when they arrive.
     */
    public VoSdkServerConfig getVoSdkServerConfig(Context pContext) {
        // Called before the response, the object starts from the local params and
        // initServerConfigData merges into it later; called after, the stored sdk section is
        // merged here at creation.
        if (mVoSdkServerConfig == null) {
            // If the assets file failed to load, the constructor receives null.
            mVoSdkServerConfig = new VoSdkServerConfig(loadSDKParamsJSON(pContext));
            if (mSdkServerConfigJSON != null) {
                mVoSdkServerConfig.updateDataFromServer(mSdkServerConfigJSON);
            }
        }
        return mVoSdkServerConfig;
    }

    /**
     * Both getters return null before any response has been stored.
     */
    public KJSONObject getSdkServerConfigJSON() {
        return mSdkServerConfigJSON;
    }

    public KJSONObject getCpServerConfigJSON() {
        return mCpServerConfigJSON;
    }

    /**
     * Only one callback of each kind is held; setting a new one replaces the previous one.
     */
    public void setCpServerConfigRequestCallback(CpServerConfigRequestCallback pCallback) {
        mCpServerConfigRequestCallback = pCallback;
    }

    public void setSdkServerConfigRequestCallback(SdkServerConfigRequestCallback pCallback) {
        mSdkServerConfigRequestCallback = pCallback;
    }
}
