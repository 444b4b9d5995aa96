/*
 * Stand-in for the HID Origo mobile keys SDK (vendor AAR, served by no registry): the app's view of the SDK: the factory's
 * members and the start-up and endpoint set-up events.
 */
package com.hid.origo;

public interface OrigoKeysApiFacade extends OrigoKeysApiFactory {

    void onStartUpComplete();

    void onEndpointSetUpComplete();

    void endpointNotPersonalized();

    boolean isEndpointSetUpComplete();
}
