// Stand-in for the MSA identifier SDK and the device's OAID service behind it: it answers like a
// device that supports OAID, with one random identifier per process.
package com.bun.miitmdid.core;

import android.content.Context;

import com.bun.miitmdid.interfaces.IIdentifierListener;

import java.util.UUID;

public class MdidSdkHelper {
    private static final String OAID = UUID.randomUUID().toString();

    public static void InitSdk(Context context, boolean logging, IIdentifierListener listener) {
        listener.OnSupport(true, () -> OAID);
    }
}
