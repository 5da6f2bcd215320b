/*
 * Callback receiving the position of a clicked item in a list.
 */
package com.ixderia.sgsdk.sgsdk;

public interface SGItemOnClickListener {

    void onclick(int position);
}
