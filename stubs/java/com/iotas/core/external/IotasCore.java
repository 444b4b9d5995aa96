/*
 * Stand-in for the IOTAS smart home SDK (vendor AAR, served by no registry): the SDK's entry point, set up with the
 * app's IOTAS client id; it hands out the sign-in and device feature repositories.
 */
package com.iotas.core.external;

import android.app.Application;

import com.iotas.core.repository.auth.AuthRepository;
import com.iotas.core.repository.feature.FeatureRepository;

public class IotasCore {

    public enum Platform {
        UNKNOWN
    }

    private final AuthRepository authRepository = new AuthRepository();
    private final FeatureRepository featureRepository = new FeatureRepository();

    public void initialize(Application application, String clientId, Platform platform,
                           AuthRepository.OnLogoutListener onLogoutListener) {
        authRepository.configure(clientId, onLogoutListener);
    }

    public AuthRepository getAuthRepository() {
        return authRepository;
    }

    public FeatureRepository getFeatureRepository() {
        return featureRepository;
    }
}
