package com.bun.miitmdid.interfaces;

/**
 * Stand-in for the OAID device service's id supplier.
 */
public interface IdSupplier {
    String getOAID();
}
