/*
 * contain reports whether any non-null element equals pValue; a null array or a null value gives
 * false.
 */
package com.cynevel.sdk.utils;

public class Arrays {

    public static boolean contain(String[] pArray, String pValue) {
        if (pArray == null) {
            return false;
        }
        for (String item : pArray) {
            if (item != null && item.equals(pValue)) {
                return true;
            }
        }
        return false;
    }
}
