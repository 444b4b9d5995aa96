package com.telmetia.accesshub.models;

/**
 * The device registered in the access hub.
 */
public class RegisterDeviceResponse {
}
