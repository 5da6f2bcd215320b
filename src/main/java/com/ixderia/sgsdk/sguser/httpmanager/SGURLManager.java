/*
 * Picks the endpoint table by environment. initURLMgr sets stg or prd, ignoring case, and each
 * getURL call reads the current setting, so a later switch affects later lookups.
 */
package com.ixderia.sgsdk.sguser.httpmanager;

import com.privivex.third.util.SGPRDURLManager;

/**
 * 根据stg、prd的身份来获取不同的接口地址
 */
public class SGURLManager {

    private static final int STG = 0;
    private static final int PRD = 1;

    private static int mEnvironment = PRD;//默认使用prd环境

    public static void initURLMgr(String env) {
        // Any other string, including null, leaves the environment unchanged, so it stays prd
        // unless stg was set earlier.
        if ("stg".equalsIgnoreCase(env)) {
            mEnvironment = STG;
        } else if ("prd".equalsIgnoreCase(env)) {
            mEnvironment = PRD;
        }
    }

    private static SGURLManager sgurlManager = new SGURLManager();
    private SGURLManager(){}

    private String filterUrl(String urlKey) {
        String url = "";
        switch (mEnvironment){
            case STG:
                url = SGTestURLManager.getURL(urlKey);
                break;
            case PRD:
                url = SGPRDURLManager.getURL(urlKey);
                break;
        }
        return url;
    }

    public static String getURL(String urlKey){
        return sgurlManager.filterUrl(urlKey);
    }
}
