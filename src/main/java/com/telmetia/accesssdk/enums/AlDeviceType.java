package com.telmetia.accesssdk.enums;

/**
 * Kind of access device to search for.
 */
public enum AlDeviceType {
    BLE_Platinum
}
