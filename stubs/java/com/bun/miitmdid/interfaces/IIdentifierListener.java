package com.bun.miitmdid.interfaces;

/**
 * Stand-in for the MSA OAID SDK (a device service, not served by Maven Central).
 */
public interface IIdentifierListener {

    void onSupport(IdSupplier idSupplier);
}
