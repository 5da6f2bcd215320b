/*
 * Computes MD5 digests as lowercase hex and builds request signatures from parameter maps. The map
 * form sorts the keys, skips sig, joins the rest into a query-like string and hashes that string
 * with the string form.
 */
package com.ixderia.sgsdkproject.sgtool;

import java.security.MessageDigest;
import java.util.Map;
import java.util.TreeMap;

public class MD5Utils {

    /**
     * 32位小写十六进制 MD5
     */
    public static String getMD5String(String pValue) {
        try {
            // A null input is hashed like an empty string, and the text is encoded as UTF-8 bytes
            // before hashing.
            byte[] digest = MessageDigest.getInstance("MD5").digest((pValue == null ? "" : pValue).getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Masking to 0..255 stops negative bytes from printing as eight hex digits, so
                // each byte gives exactly two digits and the 16 digest bytes give 32 characters.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            // Wraps the checked exceptions that getInstance and getBytes declare.
            throw new IllegalStateException(e);
        }
    }

    /**
     * 签名：按 key 升序拼成 k1=v1&k2=v2 后取 MD5，"sig" 本身不参与
     */
    public static String getMD5String(Map pParams) {
        StringBuilder sb = new StringBuilder();
        // TreeMap orders entries by natural key order, so all keys must be mutually comparable;
        // for {b=2, a=1} the string becomes a=1&b=2.
        for (Object o : new TreeMap(pParams).entrySet()) {
            Map.Entry entry = (Map.Entry) o;
            if ("sig".equals(entry.getKey())) {
                continue;
            }
            if (sb.length() > 0) {
                sb.append('&');
            }
            // A null value still contributes "key=" with nothing after it, and values are not
            // URL-encoded here.
            sb.append(entry.getKey()).append('=').append(entry.getValue() == null ? "" : entry.getValue());
        }
        return getMD5String(sb.toString());
    }
}
