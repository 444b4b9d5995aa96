package com.telmetia.accesssdk.enums;

/**
 * Kind of access payload.
 */
public enum AlPayloadType {
    BLE_Platinum
}
