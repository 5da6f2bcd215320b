/*
 * A Volley request that returns the raw response body as bytes without parsing.
 * parseNetworkResponse wraps the data together with cache metadata from the response headers.
 * deliverResponse then hands the bytes to the optional listener.
 */
package com.ixderia.sgsdkproject.sgtool.net;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

/**
 * Volley 请求，响应为原始字节
 */
public class ByteArrayRequest extends Request<byte[]> {

    private final Response.Listener<byte[]> mListener;

    public ByteArrayRequest(int pMethod, String pUrl, Response.Listener<byte[]> pListener, Response.ErrorListener pErrorListener) {
        super(pMethod, pUrl, pErrorListener);
        mListener = pListener;
    }

    @Override
    protected Response<byte[]> parseNetworkResponse(NetworkResponse pResponse) {
        // The cache entry is built from the response headers, which lets Volley's cache reuse the
        // response.
        return Response.success(pResponse.data, HttpHeaderParser.parseCacheHeaders(pResponse));
    }

    @Override
    protected void deliverResponse(byte[] pResponse) {
        // With a null listener the bytes are dropped, while errors still go to the error listener
        // passed to super.
        if (mListener != null) {
            mListener.onResponse(pResponse);
        }
    }
}
