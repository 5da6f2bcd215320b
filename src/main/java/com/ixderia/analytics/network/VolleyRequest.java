/*
 * Wraps one process-wide Volley RequestQueue and offers GET and POST helpers for three response
 * types: raw bytes, strings and JSON objects. Each static overload takes a Context only to get the
 * singleton through getInstance, then calls the matching instance method. Each GET overload that
 * takes a map folds it into a query string before handing off to the plain-URL GET. Every request
 * gets the same tag before it is queued, which is what lets stopRequest cancel them all at once.
 * Results reach the caller through VolleyCallback, and a null callback simply drops the outcome.
 */
package com.ixderia.analytics.network;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.ixderia.sgsdkproject.sgtool.net.ByteArrayRequest;
import com.ixderia.sgsdkproject.sgtool.net.HttpUtils;

import java.io.UnsupportedEncodingException;
import java.util.Map;

import org.json.JSONObject;

public class VolleyRequest {
    /**
     * Shared by every request built here, so cancelling by tag can only stop all pending requests
     * together, never a single one.
     */
    private static final String REQUEST_TAG = "request_tag";
    /**
     * Volatile so a thread reading it outside the lock in getInstance sees the instance only after
     * its constructor, and so its queue, has finished.
     */
    private static volatile VolleyRequest mVolleyHttpRequest;
    /**
     * Created once in the constructor; every overload queues into it, and nothing here ever stops
     * the queue that Volley.newRequestQueue started.
     */
    private RequestQueue mRequestQueue;

    /**
     * Any Context works because only its application context is used; a later call with a
     * different Context still returns the first instance.
     */
    public static VolleyRequest getInstance(Context context) {
        if (mVolleyHttpRequest == null) {
            synchronized (VolleyRequest.class) {
                // Checked again inside the lock, so two threads that both passed the first check
                // build one instance. Uses the application context so that the singleton never
                // keeps the calling Activity alive.
                if (mVolleyHttpRequest == null) {
                    mVolleyHttpRequest = new VolleyRequest(context.getApplicationContext());
                }
            }
        }
        return mVolleyHttpRequest;
    }

    private VolleyRequest(Context context) {
        mRequestQueue = Volley.newRequestQueue(context);
    }

    /*--- ByteArrayRequest --*/
    public static void sendGetByteArrayRequest(final Context context, String url, Map<String, String> params, VolleyCallback<byte[]> volleyCallback) {
        getInstance(context).sendGetByteArrayRequest(url, params, volleyCallback);
    }

    public static void sendGetByteArrayRequest(final Context context, String url, VolleyCallback<byte[]> volleyCallback) {
        getInstance(context).sendGetByteArrayRequest(url, volleyCallback);
    }

    public void sendGetByteArrayRequest(String url, Map<String, String> params, final VolleyCallback<byte[]> volleyCallback) {
        String paramStr = "";
        if (params != null && !params.isEmpty()) {
            paramStr = HttpUtils.format(params);
        }

        StringBuilder stringBuilder = new StringBuilder(url);
        if (paramStr != null && paramStr.length() > 0) {
            stringBuilder.append("?");
            stringBuilder.append(paramStr);
        }

        sendGetByteArrayRequest(stringBuilder.toString(), volleyCallback);
    }

    /**
     * Both listeners only forward to the callback, each with its own null check; with a queue from
     * Volley.newRequestQueue they run on the main thread.
     */
    public void sendGetByteArrayRequest(String url, final VolleyCallback<byte[]> volleyCallback) {
        ByteArrayRequest request = new ByteArrayRequest(
                Request.Method.GET,
                url,
                new Response.Listener<byte[]>() {
                    @Override
                    public void onResponse(byte[] response) {
                        if (volleyCallback != null) {
                            volleyCallback.onResponse(response);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (volleyCallback != null) {
                            volleyCallback.onErrorResponse(error);
                        }
                    }
                }
        );

        // Tagging before add lets stopRequest find this request while it is still waiting or in
        // flight.
        request.setTag(REQUEST_TAG);
        mRequestQueue.add(request);
    }

    public static void sendPostByteArrayRequest(final Context context, String url, Map<String, String> params, VolleyCallback<byte[]> volleyCallback) {
        getInstance(context).sendPostByteArrayRequest(url, params, volleyCallback);
    }

    /**
     * The map becomes the POST body through getParams, which Volley form-encodes when it sends the
     * request; a null map means no body.
     */
    public void sendPostByteArrayRequest(String url, final Map<String, String> params, final VolleyCallback<byte[]> volleyCallback) {
        ByteArrayRequest request = new ByteArrayRequest(
                Request.Method.POST,
                url,
                new Response.Listener<byte[]>() {
                    @Override
                    public void onResponse(byte[] response) {
                        if (volleyCallback != null) {
                            volleyCallback.onResponse(response);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (volleyCallback != null) {
                            volleyCallback.onErrorResponse(error);
                        }
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return params;
            }
        };
        request.setTag(REQUEST_TAG);
        mRequestQueue.add(request);
    }


    /*--- StringRequest --*/
    public static void sendGetStringRequest(final Context context, String url, Map<String, String> params, VolleyCallback<String> volleyCallback) {
        getInstance(context).sendGetStringRequest(url, params, volleyCallback);
    }

    public static void sendGetStringRequest(final Context context, String url, VolleyCallback<String> volleyCallback) {
        getInstance(context).sendGetStringRequest(url, volleyCallback);
    }

    /**
     * Same URL building as the byte-array GET; the response then arrives as text decoded with the
     * charset named in the response headers.
     */
    public void sendGetStringRequest(String url, Map<String, String> params, final VolleyCallback<String> volleyCallback) {
        String paramStr = "";
        if (params != null && !params.isEmpty()) {
            paramStr = HttpUtils.format(params);
        }

        StringBuilder stringBuilder = new StringBuilder(url);
        if (paramStr != null && paramStr.length() > 0) {
            stringBuilder.append("?");
            stringBuilder.append(paramStr);
        }

        sendGetStringRequest(stringBuilder.toString(), volleyCallback);
    }

    public void sendGetStringRequest(String url, final VolleyCallback<String> volleyCallback) {
        StringRequest request = new StringRequest(
                Request.Method.GET,
                url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (volleyCallback != null) {
                            volleyCallback.onResponse(response);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (volleyCallback != null) {
                            volleyCallback.onErrorResponse(error);
                        }
                    }
                }
        );
        request.setTag(REQUEST_TAG);
        mRequestQueue.add(request);
    }

    public static void sendPostStringRequest(final Context context, String url, Map<String, String> params, VolleyCallback<String> volleyCallback) {
        getInstance(context).sendPostStringRequest(url, params, volleyCallback);
    }

    public static void sendPostStringRequest(final Context context, String url, String params, VolleyCallback<String> volleyCallback) {
        getInstance(context).sendPostStringRequest(url, params, volleyCallback);
    }

    /**
     * Form-encoded POST with a text response; the map reaches the wire through getParams as in the
     * byte-array POST.
     */
    public void sendPostStringRequest(String url, final Map<String, String> params, final VolleyCallback<String> volleyCallback) {
        StringRequest request = new StringRequest(
                Request.Method.POST,
                url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (volleyCallback != null) {
                            volleyCallback.onResponse(response);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (volleyCallback != null) {
                            volleyCallback.onErrorResponse(error);
                        }
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return params;
            }
        };
        request.setTag(REQUEST_TAG);
        mRequestQueue.add(request);
    }

    /**
     * Sends the string itself as the raw body, encoded as UTF-8, and null sends no body. The
     * content type is not overridden, so it stays Volley's default form-encoded type, and the
     * string must already be in whatever format the server expects.
     */
    public void sendPostStringRequest(String url, final String params, final VolleyCallback<String> volleyCallback) {
        StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (volleyCallback != null) {
                    volleyCallback.onResponse(response);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (volleyCallback != null) {
                    volleyCallback.onErrorResponse(error);
                }
            }
        }) {
            @Override
            public byte[] getBody() {
                try {
                    return params == null ? null : params.getBytes("utf-8");
                } catch (UnsupportedEncodingException uee) {
                    // UTF-8 is a charset every Java platform must support, so this branch should
                    // not be reached; if it were, the request would go out with no body rather
                    // than fail.
                    VolleyLog.wtf("Unsupported Encoding while trying to get the bytes of %s using %s", params,
                            "utf-8");
                    return null;
                }
            }
        };
        request.setTag(REQUEST_TAG);
        mRequestQueue.add(request);
    }


    /*--- JsonObjectRequest --*/
    public static void sendGetJsonObjectRequest(final Context context, String url, Map<String, String> params, VolleyCallback<JSONObject> volleyCallback) {
        getInstance(context).sendGetJsonObjectRequest(url, params, volleyCallback);
    }

    public static void sendGetJsonObjectRequest(final Context context, String url, VolleyCallback<JSONObject> volleyCallback) {
        getInstance(context).sendGetJsonObjectRequest(url, volleyCallback);
    }

    /**
     * Query string is built as for the other GETs; the reply is parsed into a JSONObject, and a
     * reply that is not valid JSON arrives at onErrorResponse instead.
     */
    public void sendGetJsonObjectRequest(String url, Map<String, String> params, final VolleyCallback<JSONObject> volleyCallback) {
        String paramStr = "";
        if (params != null && !params.isEmpty()) {
            paramStr = HttpUtils.format(params);
        }

        StringBuilder stringBuilder = new StringBuilder(url);
        if (paramStr != null && paramStr.length() > 0) {
            stringBuilder.append("?");
            stringBuilder.append(paramStr);
        }

        sendGetJsonObjectRequest(stringBuilder.toString(), volleyCallback);
    }

    public void sendGetJsonObjectRequest(String url, final VolleyCallback<JSONObject> volleyCallback) {
        JsonObjectRequest request = new JsonObjectRequest(
                Request.Method.GET,
                url,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        if (volleyCallback != null) {
                            volleyCallback.onResponse(response);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (volleyCallback != null) {
                            volleyCallback.onErrorResponse(error);
                        }
                    }
                }
        );
        request.setTag(REQUEST_TAG);
        mRequestQueue.add(request);
    }

    public static void sendPostJsonObjectRequest(final Context context, String url, JSONObject params, VolleyCallback<JSONObject> volleyCallback) {
        getInstance(context).sendPostJsonObjectRequest(url, params, volleyCallback);
    }

    public static void sendPostJsonObjectRequest(final Context context, String url, String params, VolleyCallback<JSONObject> volleyCallback) {
        getInstance(context).sendPostJsonObjectRequest(url, params, volleyCallback);
    }

    /**
     * Serialises the object with toString and reuses the String overload, so both forms send the
     * same body; null stays null and sends no body.
     */
    public void sendPostJsonObjectRequest(String url, final JSONObject params, final VolleyCallback<JSONObject> jsonObjectVolleyCallback) {
        sendPostJsonObjectRequest(url, params == null ? null : params.toString(), jsonObjectVolleyCallback);
    }

    /**
     * JsonObjectRequest sends the string as the body with a JSON content type, and a reply that
     * does not parse as a JSON object is delivered to onErrorResponse as a parse error.
     */
    public void sendPostJsonObjectRequest(String url, final String params, final VolleyCallback<JSONObject> volleyCallback) {
        JsonObjectRequest request = new JsonObjectRequest(
                Request.Method.POST,
                url,
                params,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        if (volleyCallback != null) {
                            volleyCallback.onResponse(response);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (volleyCallback != null) {
                            volleyCallback.onErrorResponse(error);
                        }
                    }
                }
        );

        request.setTag(REQUEST_TAG);
        mRequestQueue.add(request);
    }

    public static void stopRequest(final Context context) {
        getInstance(context).stopRequest();
    }

    /**
     * Cancels every request this class has queued and not yet delivered, since all of them share
     * REQUEST_TAG. Volley calls neither listener for a cancelled request, so those callbacks never
     * fire. Requests added to the queue under other tags are left running.
     */
    public void stopRequest() {
        if (mRequestQueue != null) {
            mRequestQueue.cancelAll(REQUEST_TAG);
        }
    }
}
