/*
 * Result callback carrying a code and a message; local input checks report code -1.
 */
package com.ixderia.sgsdk.sgsdk;

public interface SGHttpSimpleListener {

    void onRequestCallback(int code, String msg);
}
