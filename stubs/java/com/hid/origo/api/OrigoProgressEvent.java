/*
 * Stand-in for the HID Origo mobile keys SDK (vendor AAR, served by no registry): a transaction's progress step.
 */
package com.hid.origo.api;

public interface OrigoProgressEvent {

    String progressType();
}
