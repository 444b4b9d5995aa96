/*
 * Declares the server operations the SDK offers the app: user validation and registration, saving
 * settings and preferences, reader lookups, remote unlock, temporary PINs, elevator floor
 * preferences, health attestation and zones. Every method returns void and takes a
 * KSServiceCallback, so each result, whether success or error, arrives through that callback and
 * not as a return value. Callers must not expect the result before the call returns.
 */
package com.dallanex.kastlesdk;

import com.dallanex.kastlesdk.services.api.common.KSServiceCallback;
import com.dallanex.kastlesdk.services.api.model.request.KSAttestHealthModel;
import com.dallanex.kastlesdk.services.api.model.request.KSRegisterUserWithOutPin;
import com.dallanex.kastlesdk.services.api.model.request.KSRegisterUserWithPin;
import com.dallanex.kastlesdk.services.api.model.request.KSRemoteUnlock;
import com.dallanex.kastlesdk.services.api.model.request.KSValidateUser;
import com.dallanex.kastlesdk.services.api.model.request.KSZoneSettingsModel;
import com.dallanex.kastlesdk.services.api.model.response.KSElevatorBuilding;
import com.dallanex.kastlesdk.services.api.model.response.KSElevatorFloor;
import com.dallanex.kastlesdk.storage.preference.KSAdvanceSettingModel;
import com.dallanex.kastlesdk.storage.preference.KSUserSettingModel;

/**
 * Public interactor for the SDK's server calls.
 */
public interface KSServiceManagerInteractor {
    void validateUser(KSValidateUser ksValidateUser, KSServiceCallback ksServiceCallback);

    void refreshReaderData(KSServiceCallback ksServiceCallback);

    void registerUserWithPin(KSRegisterUserWithPin ksRegisterUserWithPin, KSServiceCallback ksServiceCallback);

    void getAppPreferences(KSServiceCallback ksServiceCallback);

    void saveUserSetting(KSUserSettingModel ksUserSettingModel, KSServiceCallback ksServiceCallback);

    /**
     * Marked deprecated, so the compiler warns every caller, but it is still part of the interface
     * and every implementation must still provide it.
     */
    @Deprecated
    void registerUserWithoutPin(KSRegisterUserWithOutPin ksRegisterUserWithOutPin, KSServiceCallback ksServiceCallback);

    void nonBleReaders(KSServiceCallback ksServiceCallback);

    void remoteUnlock(KSRemoteUnlock ksRemoteUnlock, KSServiceCallback ksServiceCallback);

    void fetchRemoteReader(KSServiceCallback ksServiceCallback);

    void generateTempPin(KSServiceCallback ksServiceCallback);

    void saveAdvanceSetting(KSAdvanceSettingModel ksAdvanceSettingModel, KSServiceCallback ksServiceCallback);

    void validateAuthorizedUser(KSServiceCallback ksServiceCallback);

    void unregisterUser(KSServiceCallback ksServiceCallback);

    void getElevatorFloorPreferences(KSServiceCallback callback);

    /**
     * The signature asks for the building as well as the floor; nothing here says whether either
     * one may be null.
     */
    void saveElevatorFloorPreferences(KSElevatorBuilding ksElevatorBuilding, KSElevatorFloor ksElevatorFloor, KSServiceCallback callback);

    void attestHealthStatus(KSAttestHealthModel ksAttestHealthModel, KSServiceCallback callback);

    void fetchZoneDetails(KSServiceCallback callback);

    /**
     * Takes the zone settings model to mark, and like the rest it reports back only through the
     * callback.
     */
    void makeZoneAsFavorite(KSZoneSettingsModel ksZoneSettingsModel, KSServiceCallback callback);
}
