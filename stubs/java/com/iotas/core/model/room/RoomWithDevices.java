/*
 * Stand-in for the IOTAS smart home SDK (vendor AAR, served by no registry): a room of the resident's unit with its
 * devices.
 */
package com.iotas.core.model.room;

public interface RoomWithDevices {
}
