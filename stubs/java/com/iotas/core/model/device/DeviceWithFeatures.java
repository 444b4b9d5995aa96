/*
 * Stand-in for the IOTAS smart home SDK (vendor AAR, served by no registry): a device with its features, and the
 * feature of each kind the app reads or writes (null when the device has none).
 */
package com.iotas.core.model.device;

import com.iotas.core.model.feature.Feature;

import java.util.List;

public interface DeviceWithFeatures {

    long getId();

    String getName();

    DeviceCategory getCategory();

    List<Feature> getFeatures();

    Feature findThermostatModeFeature();

    Feature findThermostatFanModeFeature();

    Feature findThermostatCurrentTemperatureFeature();

    Feature findThermostatCoolSetPointFeature();

    Feature findThermostatHeatSetPointFeature();

    Feature findLockFeature();

    Feature findDoorSensorFeature();

    Feature findOnOffLightOutletFeature();

    Feature findLevelFeature();
}
