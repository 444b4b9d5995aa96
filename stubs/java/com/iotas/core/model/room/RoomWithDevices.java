/*
 * Stand-in for the IOTAS smart home SDK (vendor AAR, served by no registry): a room of the resident's unit with its
 * devices.
 */
package com.iotas.core.model.room;

import com.iotas.core.model.device.DeviceWithFeatures;

import java.util.List;

public interface RoomWithDevices {

    long getId();

    String getName();

    List<DeviceWithFeatures> getDevices();
}
