/*
 * Stand-in for the IOTAS smart home SDK (vendor AAR, served by no registry): writes a device feature's value (lock,
 * level, position, thermostat mode...) through the IOTAS cloud. No IOTAS hub exists here, so an account has
 * no device feature to write: each write answers false, as one to an unknown feature does.
 */
package com.iotas.core.repository.feature;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

public class FeatureRepository {

    public LiveData<Boolean> updateFeatureValue(long featureId, Number value) {
        MutableLiveData<Boolean> result = new MutableLiveData<>();
        result.postValue(false);
        return result;
    }
}
