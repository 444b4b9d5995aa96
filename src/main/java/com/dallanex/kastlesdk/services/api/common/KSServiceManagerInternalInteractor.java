/*
 * Declares the server operations the SDK performs for itself as void methods that each take a
 * KSServiceCallback, so every outcome comes back through onResponse rather than as a return value.
 * Several methods take only the callback, so whatever they send must come from state the
 * implementation already holds.
 */
package com.dallanex.kastlesdk.services.api.common;

import com.dallanex.kastlesdk.services.api.model.networkrequest.KSAuditLockDataRequest;
import com.dallanex.kastlesdk.services.api.model.networkrequest.KSOfflineLockNetworkRequest;
import com.dallanex.kastlesdk.services.api.model.networkrequest.KSReportOfflineAccessRequest;
import com.dallanex.kastlesdk.services.api.model.networkrequest.KSTelmetiaKeyRequest;
import com.dallanex.kastlesdk.services.api.model.networkrequest.KSTelmetiaLockTourRequest;
import com.dallanex.kastlesdk.services.api.model.request.KSBuildingEntryExit;

import java.util.List;

/**
 * Interactor for the server calls the SDK makes for itself.
 */
public interface KSServiceManagerInternalInteractor {
    void authorizedReaders(KSServiceCallback ksServiceCallback);

    void updateDeviceId(KSServiceCallback ksServiceCallback);

    void buildingEntryExit(KSBuildingEntryExit ksBuildingEntryExit, KSServiceCallback ksServiceCallback);

    /**
     * Batch form of buildingEntryExit: several records go in one call, yet there is still a single
     * callback.
     */
    void buildingEntryExitList(List<KSBuildingEntryExit> ksBuildingEntryExitList, KSServiceCallback ksServiceCallback);

    void setAppAwake(KSServiceCallback ksServiceCallback);

    void bleHeartBeat(KSServiceCallback ksServiceCallback);

    /**
     * This method and the ones after it take a prebuilt object from the networkrequest package,
     * unlike the methods above, which take the callback alone or request-level models.
     */
    void reportOfflineAccess(KSReportOfflineAccessRequest ksReportOfflineAccessRequest, KSServiceCallback ksServiceCallback);

    void offlineLockInfo(KSOfflineLockNetworkRequest ksOfflineLockNetworkRequest, KSServiceCallback ksServiceCallback);

    void telmetiaLockTour(KSTelmetiaLockTourRequest ksTelmetiaLockTourRequest, KSServiceCallback ksServiceCallback);

    void telmetiaKey(KSTelmetiaKeyRequest ksTelmetiaKeyRequest, KSServiceCallback ksServiceCallback);

    void pushAuditLockData(KSAuditLockDataRequest ksAuditLockDataRequest, KSServiceCallback ksServiceCallback);
}
