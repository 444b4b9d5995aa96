/*
 * Stand-in for the Salto JustIN Mobile SDK (vendor AAR, served by no registry): a mobile key (the key data the Salto
 * server issued).
 */
package com.saltosystems.justinmobile.sdk.model;

public class MobileKey {

    private final String data;

    public MobileKey(String data) {
        this.data = data;
    }
}
