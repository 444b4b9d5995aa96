/*
 * Stand-in for the IOTAS smart home SDK (vendor AAR, served by no registry): the resident's rooms with their devices
 * and the devices' features, read from the IOTAS cloud (again once a feature's value is written).
 */
package com.iotas.core.repository.room;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.iotas.core.api.IotasApi;
import com.iotas.core.livedata.api.Resource;
import com.iotas.core.model.device.DeviceCategory;
import com.iotas.core.model.device.DeviceWithFeatures;
import com.iotas.core.model.feature.Feature;
import com.iotas.core.model.room.RoomWithDevices;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class RoomRepository {

    private final IotasApi api;
    private final List<MutableLiveData<Resource<List<RoomWithDevices>>>> handedOut = new CopyOnWriteArrayList<>();

    public RoomRepository(IotasApi api) {
        this.api = api;
    }

    public LiveData<Resource<List<RoomWithDevices>>> getRoomsWithDevices() {
        MutableLiveData<Resource<List<RoomWithDevices>>> result = new MutableLiveData<>();
        handedOut.add(result);
        read(List.of(result));
        return result;
    }

    /** A feature's value was written: the rooms handed out so far are read again (once), as the SDK's own copy of them changes. */
    public void refresh() {
        read(List.copyOf(handedOut));
    }

    private void read(List<MutableLiveData<Resource<List<RoomWithDevices>>>> results) {
        api.call("GET", "rooms", null, (status, answer) -> {
            if (status != 200) {
                results.forEach(result -> result.postValue(Resource.error(answer.optString("error", "network_error"), null)));
                return;
            }
            List<RoomWithDevices> rooms = new ArrayList<>();
            JSONArray list = answer.optJSONArray("rooms");
            for (int i = 0; list != null && i < list.length(); i++) {
                rooms.add(room(list.optJSONObject(i)));
            }
            results.forEach(result -> result.postValue(Resource.success(rooms)));
        });
    }

    private static RoomWithDevices room(JSONObject json) {
        List<DeviceWithFeatures> devices = new ArrayList<>();
        JSONArray list = json.optJSONArray("devices");
        for (int i = 0; list != null && i < list.length(); i++) {
            devices.add(device(list.optJSONObject(i)));
        }
        return new RoomWithDevices() {
            public long getId() { return json.optLong("id"); }
            public String getName() { return json.optString("name"); }
            public List<DeviceWithFeatures> getDevices() { return devices; }
        };
    }

    private static DeviceWithFeatures device(JSONObject json) {
        List<Feature> features = new ArrayList<>();
        JSONArray list = json.optJSONArray("features");
        for (int i = 0; list != null && i < list.length(); i++) {
            features.add(feature(list.optJSONObject(i)));
        }
        return new DeviceWithFeatures() {
            public long getId() { return json.optLong("id"); }
            public String getName() { return json.optString("name"); }
            public DeviceCategory getCategory() { return DeviceCategory.valueOf(json.optString("category")); }
            public List<Feature> getFeatures() { return features; }
            public Feature findThermostatModeFeature() { return find("ThermostatMode"); }
            public Feature findThermostatFanModeFeature() { return find("ThermostatFanMode"); }
            public Feature findThermostatCurrentTemperatureFeature() { return find("CurrentTemperature"); }
            public Feature findThermostatCoolSetPointFeature() { return find("CoolSetPoint"); }
            public Feature findThermostatHeatSetPointFeature() { return find("HeatSetPoint"); }
            public Feature findLockFeature() { return find("Lock"); }
            public Feature findDoorSensorFeature() { return find("DoorSensor"); }
            public Feature findOnOffLightOutletFeature() { return find("OnOff"); }
            public Feature findLevelFeature() { return find("Level"); }

            private Feature find(String typeName) {
                for (Feature feature : features) {
                    if (typeName.equals(feature.getFeatureTypeName())) {
                        return feature;
                    }
                }
                return null;
            }
        };
    }

    private static Feature feature(JSONObject json) {
        return new Feature() {
            public long getId() { return json.optLong("id"); }
            public String getFeatureTypeName() { return json.optString("typeName"); }
            public Float getValue() { return json.has("value") ? (float) json.optDouble("value") : null; }
            public String getValues() { return json.optString("values", null); }
            public boolean isLight() { return json.optBoolean("light"); }
            public boolean getValuePending() { return false; }
        };
    }
}
