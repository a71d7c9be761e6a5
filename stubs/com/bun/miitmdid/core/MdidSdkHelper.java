package com.bun.miitmdid.core;

import android.content.Context;

import com.bun.miitmdid.interfaces.IIdentifierListener;

import java.util.UUID;

/**
 * Stand-in for the OAID device service: it makes one OAID for the device, keeps it, and hands it
 * to the listener through a supplier.
 */
public class MdidSdkHelper {

    private static String sOaid;

    public static void InitSdk(Context context, boolean isLogOn, IIdentifierListener listener) {
        if (sOaid == null)
            sOaid = UUID.randomUUID().toString();
        listener.OnSupport(true, () -> sOaid);
    }
}
