/*
 * Sorted raw TreeMap whose putString stores null values as empty strings and returns the previous
 * value.
 */
package com.ixderia.sgsdk.sguser.view;

import java.util.TreeMap;

public class SGTreeMap extends TreeMap {

    //null 值按空字符串存入
    public String putString(String k, String v) {
        if (v == null) {
            return (String) this.put(k, "");
        }
        return (String) this.put(k, v);
    }

}
