/*
 * Callback pair for a request: a parsed JSON object on success, or an error string.
 */
package com.ixderia.sgsdk.sguser.httpmanager;

import org.json.JSONObject;

public interface SGRequestListener {

    void onSuccessRequest(JSONObject jsonObject);

    void onErrorRequest(String error);
}
