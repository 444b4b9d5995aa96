package com.telmetia.accesssdk.interfaces;

/**
 * An access device found by a search.
 */
public interface IAlAccessDevice {
}
