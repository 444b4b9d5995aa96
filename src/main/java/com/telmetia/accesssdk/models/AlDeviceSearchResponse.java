package com.telmetia.accesssdk.models;

/**
 * An event of a device search.
 */
public class AlDeviceSearchResponse {
}
