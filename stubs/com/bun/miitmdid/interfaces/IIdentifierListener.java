package com.bun.miitmdid.interfaces;

/**
 * Stand-in for the OAID device service's listener.
 */
public interface IIdentifierListener {
    void OnSupport(boolean isSupport, IdSupplier idSupplier);
}
