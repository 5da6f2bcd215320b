/*
 * Callback for a Volley request: the typed response on success, or the VolleyError.
 */
package com.ixderia.analytics.network;

import com.android.volley.VolleyError;

public interface VolleyCallback<T> {

    void onResponse(T response);

    void onErrorResponse(VolleyError error);
}
