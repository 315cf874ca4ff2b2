// Stand-in for the MSA identifier SDK's answer, which a game ships.
package com.bun.miitmdid.interfaces;

public interface IdSupplier {
    String getOAID();
}
