// Stand-in for the MSA identifier SDK's listener, which a game ships.
package com.bun.miitmdid.interfaces;

public interface IIdentifierListener {
    void OnSupport(boolean isSupport, IdSupplier supplier);
}
