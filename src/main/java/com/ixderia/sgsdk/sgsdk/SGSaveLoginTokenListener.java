/*
 * Callback that receives an integer code, a message and a data string.
 */
package com.ixderia.sgsdk.sgsdk;

public interface SGSaveLoginTokenListener
{
    void onRequestCallback(int i, String message, String data);
}
