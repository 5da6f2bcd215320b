package com.bun.miitmdid.pojo;

import com.bun.miitmdid.interfaces.IdSupplier;

/**
 * Stand-in for the MSA OAID SDK: the ids one device reports; the no-arg form is "not supported".
 */
public class IdSupplierImpl implements IdSupplier {

    private final String mOaid;

    public IdSupplierImpl() {
        this(null);
    }

    public IdSupplierImpl(String oaid) {
        mOaid = oaid;
    }

    @Override
    public boolean isSupported() {
        return mOaid != null;
    }

    @Override
    public boolean isLimited() {
        return false;
    }

    @Override
    public String getOAID() {
        return mOaid;
    }

    @Override
    public String getVAID() {
        return null;
    }

    @Override
    public String getAAID() {
        return null;
    }
}
