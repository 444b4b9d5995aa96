package com.dallanex.kastlesdk.services.api.common;

import com.dallanex.kastlesdk.KSServiceManagerInteractor;
import com.dallanex.kastlesdk.services.api.KSAdvanceSettingApi;
import com.dallanex.kastlesdk.services.api.KSTelmetiaKeyApi;
import com.dallanex.kastlesdk.services.api.KSTelmetiaLockTourApi;
import com.dallanex.kastlesdk.services.api.KSAttestHealthStatusAPI;
import com.dallanex.kastlesdk.services.api.KSAuditLockdataApi;
import com.dallanex.kastlesdk.services.api.KSAuthorizedReadersApi;
import com.dallanex.kastlesdk.services.api.KSBLEHeartbeatApi;
import com.dallanex.kastlesdk.services.api.KSBuildingEntryExitApi;
import com.dallanex.kastlesdk.services.api.KSBuildingEntryExitListApi;
import com.dallanex.kastlesdk.services.api.KSFetchRemoteReaders;
import com.dallanex.kastlesdk.services.api.KSFetchZoneDetailsAPI;
import com.dallanex.kastlesdk.services.api.KSGenerateTempPinApi;
import com.dallanex.kastlesdk.services.api.KSGetAppPreferenceApi;
import com.dallanex.kastlesdk.services.api.KSGetElevatorPreferencesApi;
import com.dallanex.kastlesdk.services.api.KSNonBleReadersApi;
import com.dallanex.kastlesdk.services.api.KSOfflineLockInfoApi;
import com.dallanex.kastlesdk.services.api.KSRefreshReadersAPI;
import com.dallanex.kastlesdk.services.api.KSRegisterUserWithOutPinApi;
import com.dallanex.kastlesdk.services.api.KSRegisterUserWithPinApi;
import com.dallanex.kastlesdk.services.api.KSRemoteUnlockApi;
import com.dallanex.kastlesdk.services.api.KSReportOfflineAccessApi;
import com.dallanex.kastlesdk.services.api.KSSetAwakeAppApi;
import com.dallanex.kastlesdk.services.api.KSSetElevatorPreferencesApi;
import com.dallanex.kastlesdk.services.api.KSSetUserSettingApi;
import com.dallanex.kastlesdk.services.api.KSUnregisterUserAPI;
import com.dallanex.kastlesdk.services.api.KSUpdateDeviceIdApi;
import com.dallanex.kastlesdk.services.api.KSValidateUserApi;
import com.dallanex.kastlesdk.services.api.KSValidateUserTokenAPI;
import com.dallanex.kastlesdk.services.api.KSZoneSettingPreferenceAPI;
import com.dallanex.kastlesdk.services.api.model.networkrequest.KSTelmetiaKeyRequest;
import com.dallanex.kastlesdk.services.api.model.networkrequest.KSTelmetiaLockTourRequest;
import com.dallanex.kastlesdk.services.api.model.networkrequest.KSAuditLockDataRequest;
import com.dallanex.kastlesdk.services.api.model.networkrequest.KSOfflineLockNetworkRequest;
import com.dallanex.kastlesdk.services.api.model.networkrequest.KSReportOfflineAccessRequest;
import com.dallanex.kastlesdk.services.api.model.request.KSAttestHealthModel;
import com.dallanex.kastlesdk.services.api.model.request.KSBuildingEntryExit;
import com.dallanex.kastlesdk.services.api.model.request.KSRegisterUserWithOutPin;
import com.dallanex.kastlesdk.services.api.model.request.KSRegisterUserWithPin;
import com.dallanex.kastlesdk.services.api.model.request.KSRemoteUnlock;
import com.dallanex.kastlesdk.services.api.model.request.KSValidateUser;
import com.dallanex.kastlesdk.services.api.model.request.KSZoneSettingsModel;
import com.dallanex.kastlesdk.services.api.model.response.KSElevatorBuilding;
import com.dallanex.kastlesdk.services.api.model.response.KSElevatorFloor;
import com.dallanex.kastlesdk.storage.preference.KSAdvanceSettingModel;
import com.dallanex.kastlesdk.storage.preference.KSUserSettingModel;

import java.util.List;

/**
 * Thin facade over the API classes. Every method builds a fresh request object from its arguments
 * and starts it at once. Nothing is cached or deduplicated here, so two calls send two requests.
 * The result reaches the caller only through the callback it passes in.
 */
public class KSServiceManagerImplementor implements KSServiceManagerInteractor, KSServiceManagerInternalInteractor {

    /**
     * Validates the user.
     * @param ksValidateUser validate user info
     * @param ksServiceCallback network response callback
     * */
    @Override
    public void validateUser(KSValidateUser ksValidateUser, KSServiceCallback ksServiceCallback) {
        new KSValidateUserApi(ksValidateUser, ksServiceCallback).executeRequest();
    }

    /**
     * Refreshes the reader data from the server.
     * @param ksServiceCallback network response callback
     * */
    @Override
    public void refreshReaderData(KSServiceCallback ksServiceCallback) {
        new KSRefreshReadersAPI(ksServiceCallback).executeRequest();
    }

    /**
     * Registers the user with a PIN.
     * @param ksRegisterUserWithPin register user info
     * @param ksServiceCallback network response callback
     * */
    @Override
    public void registerUserWithPin(KSRegisterUserWithPin ksRegisterUserWithPin, KSServiceCallback ksServiceCallback) {
        new KSRegisterUserWithPinApi(ksRegisterUserWithPin, ksServiceCallback).executeRequest();
    }

    /**
     * Fetches the list of authorized readers.
     * @param ksServiceCallback network response callback
     * */
    @Override
    public void authorizedReaders(KSServiceCallback ksServiceCallback){
        new KSAuthorizedReadersApi(ksServiceCallback).executeRequest();
    }

    /**
     * Updates the device id on the server.
     * @param ksServiceCallback network response callback
     * */
    @Override
    public void updateDeviceId(KSServiceCallback ksServiceCallback){
        new KSUpdateDeviceIdApi(ksServiceCallback).executeRequest();
    }

    /**
     * Reports building entry and exit events to the server.
     * @param ksBuildingEntryExit building entry and exit info
     * @param ksServiceCallback network response callback
     * */
    @Override
    public void buildingEntryExit(KSBuildingEntryExit ksBuildingEntryExit, KSServiceCallback ksServiceCallback){
        new KSBuildingEntryExitApi(ksBuildingEntryExit, ksServiceCallback).executeRequest();
    }

    /**
     * Batch reporting of building entry/exit events to the server.
     * @param ksBuildingEntryExitList building entry/exit info list
     * @param ksServiceCallback network response callback
     * */
    @Override
    public void buildingEntryExitList(List<KSBuildingEntryExit> ksBuildingEntryExitList, KSServiceCallback ksServiceCallback){
        // The whole list goes out as one request, and this method passes an empty list through
        // unchanged.
        new KSBuildingEntryExitListApi(ksBuildingEntryExitList, ksServiceCallback).executeRequest();
    }

    /**
     * Fetches the App Preferences List.
     * @param ksServiceCallback network response callback
     * */
    @Override
    public void getAppPreferences(KSServiceCallback ksServiceCallback){
        // The second constructor argument is fixed to true for every call through this method.
        new KSGetAppPreferenceApi(ksServiceCallback, true).executeRequest();
    }

    /**
     * Saves the user setting on the server
     * @param ksUserSettingModel user setting data
     * @param ksServiceCallback network response callback
     * */
    @Override
    public void saveUserSetting(KSUserSettingModel ksUserSettingModel, KSServiceCallback ksServiceCallback){
        new KSSetUserSettingApi(ksUserSettingModel, ksServiceCallback).executeRequest();
    }

    /**
     * Reports to the server that the app is awake.
     * @param ksServiceCallback network response callback
     * */
    @Override
    public void setAppAwake(KSServiceCallback ksServiceCallback){
        new KSSetAwakeAppApi(ksServiceCallback).executeRequest();
    }

    /**
     * Registers user without PIN.
     * @param ksRegisterUserWithOutPin register user info
     * @param ksServiceCallback network response callback
     * */
    @Override
    @Deprecated
    public void registerUserWithoutPin(KSRegisterUserWithOutPin ksRegisterUserWithOutPin, KSServiceCallback ksServiceCallback) {
        // Still sends a real request even though the method is deprecated, so existing callers
        // keep working.
        new KSRegisterUserWithOutPinApi(ksRegisterUserWithOutPin, ksServiceCallback).executeRequest();
    }


    /**
     * Fetches the list of non BLE readers.
     * @param ksServiceCallback network response callback
     * */
    @Override
    public void nonBleReaders(KSServiceCallback ksServiceCallback) {
        new KSNonBleReadersApi(ksServiceCallback).executeRequest();
    }

    /** Sends remote unlock command of reader to server.
     * @param ksRemoteUnlock remote unlock model class
     * @param ksServiceCallback network response callback
     * */
    @Override
    public void remoteUnlock(KSRemoteUnlock ksRemoteUnlock, KSServiceCallback ksServiceCallback) {
        new KSRemoteUnlockApi(ksRemoteUnlock, ksServiceCallback).executeRequest();
    }

    /**
     * Fetches the remote readers.
     * @param ksServiceCallback network response callback
     * */
    @Override
    public void fetchRemoteReader(KSServiceCallback ksServiceCallback) {
        // This class is started with execute() rather than executeRequest(), as are the elevator
        // and zone-detail classes below. Use whichever entry point each API class defines; the two
        // are not interchangeable by name.
        new KSFetchRemoteReaders(ksServiceCallback).execute();
    }

    /**
     * Generate visitor pin i.e. temporary pin
     * @param ksServiceCallback network response callback
     * */
    @Override
    public void generateTempPin(KSServiceCallback ksServiceCallback) {
        new KSGenerateTempPinApi(ksServiceCallback).executeRequest();
    }

    /**
     * Save the advance settings of application to the server.
     * @param ksAdvanceSettingModel advance setting data
     * @param ksServiceCallback network response callback
     * */
    @Override
    public void saveAdvanceSetting(KSAdvanceSettingModel ksAdvanceSettingModel, KSServiceCallback ksServiceCallback) {
        new KSAdvanceSettingApi(ksAdvanceSettingModel, ksServiceCallback).executeRequest();
    }

    /**
     * Sends a BLE heartbeat to the server.
     * @param ksServiceCallback network response callback
     * */
    @Override
    public void bleHeartBeat(KSServiceCallback ksServiceCallback) {
        new KSBLEHeartbeatApi(ksServiceCallback).executeRequest();
    }

    /**
     * Reports offline access events to the server.
     * @param ksReportOfflineAccessRequest offline access request model
     * @param ksServiceCallback network response callback
     * */
    @Override
    public void reportOfflineAccess(KSReportOfflineAccessRequest ksReportOfflineAccessRequest, KSServiceCallback ksServiceCallback) {
        // KSReportOfflineAccessApi takes the callback first, unlike the other API classes in this
        // file.
        new KSReportOfflineAccessApi(ksServiceCallback,ksReportOfflineAccessRequest).executeRequest();
    }

    /**
     * Fetches the offline lock info.
     * @param ksOfflineLockNetworkRequest offline lock request model
     * @param ksServiceCallback network response callback
     * */
    @Override
    public void offlineLockInfo(KSOfflineLockNetworkRequest ksOfflineLockNetworkRequest,KSServiceCallback ksServiceCallback){
        new KSOfflineLockInfoApi(ksOfflineLockNetworkRequest,ksServiceCallback).executeRequest();
    }


    /**
     * Sends the Telmetia lock tour request.
     * @param ksTelmetiaLockTourRequest telmetia lock tour model
     * @param ksServiceCallback network response callback
     * */
    @Override
    public void telmetiaLockTour(KSTelmetiaLockTourRequest ksTelmetiaLockTourRequest,KSServiceCallback ksServiceCallback){
        new KSTelmetiaLockTourApi(ksTelmetiaLockTourRequest,ksServiceCallback).executeRequest();
    }

    /**
     * Fetches the user's Telmetia key.
     * @param ksTelmetiaKeyRequest telmetia key request model
     * @param ksServiceCallback network response callback
     * */
    @Override
    public void telmetiaKey(KSTelmetiaKeyRequest ksTelmetiaKeyRequest, KSServiceCallback ksServiceCallback) {
        new KSTelmetiaKeyApi(ksTelmetiaKeyRequest,ksServiceCallback).executeRequest();
    }


    /**
     * Pushes lock audit data to the server.
     * @param ksAuditLockDataRequest lock audit data model
     * @param ksServiceCallback network response callback
     * */
    @Override
    public void pushAuditLockData(KSAuditLockDataRequest ksAuditLockDataRequest,KSServiceCallback ksServiceCallback){
        new KSAuditLockdataApi(ksAuditLockDataRequest,ksServiceCallback).executeRequest();
    }

    /**
     * Asks the server to validate the current user's token. Only the callback is passed, so the
     * request builds everything else from state held outside this call. The outcome arrives in the
     * callback.
     */
    @Override
    public void validateAuthorizedUser(KSServiceCallback ksServiceCallback) {
        new KSValidateUserTokenAPI(ksServiceCallback).executeRequest();
    }

    /**
     * Unregisters the user on the server. Like validateAuthorizedUser, it takes nothing but the
     * callback, so no per-call data can be supplied here.
     */
    @Override
    public void unregisterUser(KSServiceCallback ksServiceCallback) {
        new KSUnregisterUserAPI(ksServiceCallback).executeRequest();
    }

    /**
     * Fetches the elevator floor preferences. Like fetchRemoteReader, it is started with
     * execute().
     */
    @Override
    public void getElevatorFloorPreferences(KSServiceCallback callback) {
        new KSGetElevatorPreferencesApi(callback).execute();
    }


    /**
     * Saves the chosen building and floor together in one request, started with execute().
     */
    @Override
    public void saveElevatorFloorPreferences(KSElevatorBuilding ksElevatorBuilding, KSElevatorFloor ksElevatorFloor, KSServiceCallback callback) {
        new KSSetElevatorPreferencesApi(ksElevatorBuilding, ksElevatorFloor, callback).execute();
    }

    /**
     * Sends the health attestation model as given. If a server code of 60142 is passed to
     * Utils.setAPIErrorCode, it becomes KS_SERVICE_NOT_SUBSCRIBED_ERROR (9005).
     */
    @Override
    public void attestHealthStatus(KSAttestHealthModel ksAttestHealthModel, KSServiceCallback callback) {
        new KSAttestHealthStatusAPI(ksAttestHealthModel, callback).executeRequest();
    }

    /**
     * Fetches zone details. Started with execute() rather than executeRequest().
     */
    @Override
    public void fetchZoneDetails(KSServiceCallback callback) {
        new KSFetchZoneDetailsAPI(callback).execute();
    }

    /**
     * Sends the zone settings model as given. This method does not itself choose between favorite
     * and unfavorite.
     */
    @Override
    public void makeZoneAsFavorite(KSZoneSettingsModel ksZoneSettingsModel, KSServiceCallback callback){
        new KSZoneSettingPreferenceAPI(ksZoneSettingsModel, callback).executeRequest();
    }
}
