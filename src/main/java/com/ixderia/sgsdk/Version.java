/*
 * Holds the plugin's version string as a compile-time constant.
 */
package com.ixderia.sgsdk;

public class Version {

    public static final String VER = "2.0.2";
}
