package com.telmetia.accesssdk.enums;

/**
 * Kind of SDK error.
 */
public enum AlErrorCode {
    SDK_STORAGE_ERROR
}
