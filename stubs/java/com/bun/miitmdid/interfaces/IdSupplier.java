package com.bun.miitmdid.interfaces;

/**
 * Stand-in for the MSA OAID SDK (a device service, not served by Maven Central).
 */
public interface IdSupplier {

    boolean isSupported();

    boolean isLimited();

    String getOAID();

    String getVAID();

    String getAAID();
}
