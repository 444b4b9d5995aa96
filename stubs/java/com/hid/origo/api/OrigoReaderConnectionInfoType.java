/*
 * Stand-in for the HID Origo mobile keys SDK (vendor AAR, served by no registry): what an NFC session reports.
 */
package com.hid.origo.api;

public enum OrigoReaderConnectionInfoType {
}
