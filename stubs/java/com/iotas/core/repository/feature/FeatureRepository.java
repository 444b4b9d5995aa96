/*
 * Stand-in for the IOTAS smart home SDK (vendor AAR, served by no registry): writes a device feature's value (lock,
 * level, position, thermostat mode...) through the IOTAS cloud; the answer is whether the cloud took it (then the
 * rooms are read again).
 */
package com.iotas.core.repository.feature;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.iotas.core.api.IotasApi;
import com.iotas.core.repository.room.RoomRepository;

import org.json.JSONException;
import org.json.JSONObject;

public class FeatureRepository {

    private final IotasApi api;
    private final RoomRepository rooms;

    public FeatureRepository(IotasApi api, RoomRepository rooms) {
        this.api = api;
        this.rooms = rooms;
    }

    public LiveData<Boolean> updateFeatureValue(long featureId, Number value) {
        MutableLiveData<Boolean> result = new MutableLiveData<>();
        JSONObject body = new JSONObject();
        try {
            body.put("value", value.doubleValue());
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        api.call("PUT", "features/" + featureId, body, (status, answer) -> {
            result.postValue(status == 200);
            if (status == 200) {
                rooms.refresh();
            }
        });
        return result;
    }
}
