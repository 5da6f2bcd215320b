package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Alipay SDK (billing; not served by Maven Central). It takes no payment: every
 * order ends as cancelled by the user ("6001"), unless a test has called setResultStatus.
 */
public class PayTask {

    private static String sResultStatus = "6001";

    public PayTask(Activity activity) {
    }

    /**
     * For tests only.
     */
    public static void setResultStatus(String resultStatus) {
        sResultStatus = resultStatus;
    }

    public Map<String, String> payV2(String orderInfo, boolean isShowPayLoading) {
        Map<String, String> result = new HashMap<String, String>();
        result.put("resultStatus", sResultStatus);
        result.put("result", "");
        result.put("memo", "9000".equals(sResultStatus) ? "" : "用户中途取消");
        return result;
    }
}
