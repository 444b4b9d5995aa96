/*
 * Stand-in for the IOTAS smart home SDK (vendor AAR, served by no registry): the SDK's entry point, set up with the
 * app's IOTAS client id; it hands out the sign-in, room and device feature repositories, which share one client of
 * the IOTAS cloud.
 */
package com.iotas.core.external;

import android.app.Application;

import com.iotas.core.api.IotasApi;
import com.iotas.core.repository.auth.AuthRepository;
import com.iotas.core.repository.feature.FeatureRepository;
import com.iotas.core.repository.room.RoomRepository;

public class IotasCore {

    public enum Platform {
        UNKNOWN
    }

    private final IotasApi api = new IotasApi();
    private final AuthRepository authRepository = new AuthRepository(api);
    private final RoomRepository roomRepository = new RoomRepository(api);
    private final FeatureRepository featureRepository = new FeatureRepository(api, roomRepository);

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

    public RoomRepository getRoomRepository() {
        return roomRepository;
    }
}
