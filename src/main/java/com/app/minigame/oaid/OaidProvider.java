/*
 * Registers itself with the MSA identifier SDK as the listener and stores the OAID that the SDK's
 * callback hands over. Later reads then return that stored id without asking the service again.
 * init must run before getOaid can return anything but the empty string. The field is volatile so
 * that a value written by the callback on one thread is seen by readers on another.
 */
package com.app.minigame.oaid;

import android.app.Application;
import android.content.Context;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;

/**
 * Asks the device's OAID service, through the MSA identifier SDK, for the advertising id and keeps
 * the one it answers.
 */
public class OaidProvider implements IIdentifierListener {
    private static final OaidProvider INSTANCE = new OaidProvider();

    /**
     * Starts as "" rather than null, so callers never need a null check; it is replaced only by a
     * non-null id from OnSupport.
     */
    private volatile String oaid = "";

    public static OaidProvider getInstance() {
        return INSTANCE;
    }

    public void init(Application application) {
        // The application context is passed instead of the Application itself, so the SDK does not
        // keep a reference to a shorter-lived context.
        MdidSdkHelper.InitSdk(application.getApplicationContext(), true, this);
    }

    @Override
    public void OnSupport(boolean isSupport, IdSupplier supplier) {
        // An unsupported device, a null supplier or a null id all leave the previous value in
        // place, so once an id is known a later failed answer never clears it.
        String id = isSupport && supplier != null ? supplier.getOAID() : null;
        if (id != null) {
            oaid = id;
        }
    }

    /**
     * The OAID the service answered, or "" while none is known.
     */
    public String getOaid(Context context) {
        // The context argument is not used; the result comes only from the last successful
        // callback.
        return oaid;
    }
}
