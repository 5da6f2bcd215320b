package com.ixderia.sgsdkproject.sgtool.net;

import com.ixderia.analytics.network.VolleyCallback;

/**
 * 文本请求回调，即 VolleyCallback&lt;String&gt;
 */
public interface IStringHttpListener extends VolleyCallback<String> {
}
