/*
 * Prepares parameter maps for HTTP requests. format builds a URL-encoded query string in the map's
 * own iteration order. fillNull replaces null values with empty strings inside the given map and
 * returns that same map.
 */
package com.ixderia.sgsdkproject.sgtool.net;

import java.net.URLEncoder;
import java.util.Map;

public class HttpUtils {

    /**
     * URL 查询串：k1=v1&k2=v2，按 UTF-8 编码，null 值为空串
     */
    public static String format(Map<String, String> pParams) {
        StringBuilder sb = new StringBuilder();
        try {
            for (Map.Entry<String, String> entry : pParams.entrySet()) {
                if (sb.length() > 0) {
                    sb.append('&');
                }
                // Keys and values are both encoded with URLEncoder, so a space becomes +, and {a=x
                // y} yields a=x+y.
                sb.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(entry.getValue() == null ? "" : entry.getValue(), "UTF-8"));
            }
        } catch (Exception e) {
            // UTF-8 support is required of every Java platform, so this only wraps the checked
            // exception.
            throw new IllegalStateException(e);
        }
        return sb.toString();
    }

    /**
     * Volley's form body cannot hold null: nulls become empty strings, in place.
     */
    public static Map<String, String> fillNull(Map<String, String> pParams) {
        for (Map.Entry<String, String> entry : pParams.entrySet()) {
            if (entry.getValue() == null) {
                // This writes through the entry, so the map must allow setValue; an unmodifiable
                // map throws here.
                entry.setValue("");
            }
        }
        return pParams;
    }
}
