/*
 * Stand-in for the IOTAS smart home SDK (vendor AAR, served by no registry): the kinds of smart home device.
 */
package com.iotas.core.model.device;

public enum DeviceCategory {
    THERMOSTAT,
    LOCK,
    DIMMER,
    BLINDS
}
