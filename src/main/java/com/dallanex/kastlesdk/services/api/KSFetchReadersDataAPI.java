/*
 * Runs the reader sync in a fixed order. The authorized readers request goes first, then the
 * non-BLE readers request, and each is awaited on a latch for up to 60 seconds. The two lists are
 * then merged, the settings in the authorized data go to KSAppPreference, the merged data goes to
 * the database, and the refresh time is saved last. A failed authorized request stops everything
 * before any storage is touched, while a failed non-BLE request only records its error.
 */
package com.dallanex.kastlesdk.services.api;

import android.content.Context;
import android.text.TextUtils;

import com.dallanex.kastlesdk.logging.KSLogger;
import com.dallanex.kastlesdk.services.api.common.KSServiceCallback;
import com.dallanex.kastlesdk.services.api.common.KSServiceConstants;
import com.dallanex.kastlesdk.services.api.common.Utils;
import com.dallanex.kastlesdk.services.api.model.KSServiceResponse;
import com.dallanex.kastlesdk.services.api.model.networkresponse.KSAuthorizedReadersNetworkData;
import com.dallanex.kastlesdk.services.api.model.networkresponse.KSAuthorizedReadersNetworkResponse;
import com.dallanex.kastlesdk.services.api.model.networkresponse.KSCardDetailsNetworkData;
import com.dallanex.kastlesdk.services.api.model.networkresponse.KSDeviceAttribute;
import com.dallanex.kastlesdk.services.api.model.networkresponse.KSEnterpriseConfigurationNetworkData;
import com.dallanex.kastlesdk.services.api.model.networkresponse.KSEnterpriseSubscriptionNetworkData;
import com.dallanex.kastlesdk.services.api.model.networkresponse.KSNonBleReadersNetworkData;
import com.dallanex.kastlesdk.services.api.model.networkresponse.KSReaderNetworkData;
import com.dallanex.kastlesdk.services.api.model.response.KSAuthorizedReadersResponse;
import com.dallanex.kastlesdk.services.api.model.response.KSFetchReaderDataResponse;
import com.dallanex.kastlesdk.services.api.model.response.KSNonBleReadersResponse;
import com.dallanex.kastlesdk.storage.database.KSAppDatabase;
import com.dallanex.kastlesdk.storage.database.KSDatabaseUtil;
import com.dallanex.kastlesdk.storage.preference.KSAppPreference;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * The reader sync: fetches the authorized readers and the non-BLE readers, keeps the subscriptions and settings
 * they carry in the preferences and the readers in the database. Synchronous: call it off the main thread.
 */
public class KSFetchReadersDataAPI {

    private static final String TAG = KSFetchReadersDataAPI.class.getName();

    /**
     * Sets an error alone when the authorized call fails. Otherwise it sets success with the
     * merged data, possibly together with a non-BLE error.
     */
    public KSFetchReaderDataResponse updateReaderList(Context context) {
        KSFetchReaderDataResponse response = new KSFetchReaderDataResponse();

        // The callback can only capture effectively final locals, so the result goes into a
        // one-element array. countDown after the write lets the waiting thread see the value.
        final KSServiceResponse[] authorizedResponse = new KSServiceResponse[1];
        final CountDownLatch authorizedLatch = new CountDownLatch(1);
        new KSAuthorizedReadersApi(new KSServiceCallback() {
            @Override
            public void onResponse(KSServiceResponse serviceResponse) {
                authorizedResponse[0] = serviceResponse;
                authorizedLatch.countDown();
            }
        }).executeRequest();
        // If no response arrives within the wait, the slot stays null, and the check below treats
        // it as a network error.
        await(authorizedLatch);

        // Fails on a null or wrongly typed response, a response with an error, or one without
        // data. The response's own error is kept when present, and otherwise a generic network
        // error is built.
        if (!(authorizedResponse[0] instanceof KSAuthorizedReadersResponse) || authorizedResponse[0].getError() != null
                || ((KSAuthorizedReadersResponse) authorizedResponse[0]).getData() == null) {
            response.setError(authorizedResponse[0] != null && authorizedResponse[0].getError() != null
                    ? authorizedResponse[0].getError() : Utils.prepareError(KSServiceConstants.KS_NETWORK_ERROR));
            return response;
        }
        KSAuthorizedReadersNetworkData data = ((KSAuthorizedReadersResponse) authorizedResponse[0]).getData();
        // Set before the second call, so the caller sees the authorized part succeed even when the
        // non-BLE call fails.
        response.setIsAuthorizedReaderSuccessResponse(true);

        final KSServiceResponse[] nonBleResponse = new KSServiceResponse[1];
        final CountDownLatch nonBleLatch = new CountDownLatch(1);
        new KSNonBleReadersApi(new KSServiceCallback() {
            @Override
            public void onResponse(KSServiceResponse serviceResponse) {
                nonBleResponse[0] = serviceResponse;
                nonBleLatch.countDown();
            }
        }).executeRequest();
        await(nonBleLatch);

        // Copied into a new list so that adding the non-BLE readers leaves the response's list
        // untouched. A missing list becomes empty.
        List<KSReaderNetworkData> readers = data.getAuthorizedReadersList() != null
                ? new ArrayList<>(data.getAuthorizedReadersList()) : new ArrayList<KSReaderNetworkData>();
        if (nonBleResponse[0] instanceof KSNonBleReadersResponse && nonBleResponse[0].getError() == null) {
            response.setIsNonBLEReaderSuccessResponse(true);
            KSNonBleReadersNetworkData nonBleData = ((KSNonBleReadersResponse) nonBleResponse[0]).getData();
            if (nonBleData != null && nonBleData.getNonBleReadersList() != null) {
                for (KSReaderNetworkData reader : nonBleData.getNonBleReadersList()) {
                    // Flag 1 marks each non-BLE reader, so the merged list still tells the two
                    // kinds apart.
                    reader.setNonBLEReaderFlag(1);
                    readers.add(reader);
                }
            }
        } else if (nonBleResponse[0] != null) {
            // A non-BLE failure is not fatal: its error is recorded, and the method still returns
            // success with only the authorized readers. A timed-out non-BLE call leaves the slot
            // null, so neither a flag nor an error is recorded.
            response.setError(nonBleResponse[0].getError());
        }
        // Null and false both map to 0; only Boolean.TRUE gives 1.
        for (KSReaderNetworkData reader : readers) {
            // stored as the readers table's remoteUnlockSupport column, read back when the BLE model is set up
            reader.setRemoteUnlockSupport(Boolean.TRUE.equals(reader.getRemoteUnlock()) ? 1 : 0);
        }
        data.setAuthorizedReadersList(readers);

        // Settings are written before the database insert, so they are already updated even if the
        // insert throws.
        saveReaderSettings(data);

        KSAuthorizedReadersNetworkResponse networkResponse = new KSAuthorizedReadersNetworkResponse();
        networkResponse.setData(data);
        KSAppDatabase database = KSDatabaseUtil.getDatabaseInstance(context);
        // The database is closed in finally even if the insert throws. The exception still leaves
        // the method, which skips the refresh time and the success flag.
        try {
            KSDatabaseUtil.insertDataIntoDatabase(database, networkResponse);
        } finally {
            KSDatabaseUtil.closeDatabase(database);
        }
        KSAppPreference.saveReadersRefreshTime(System.currentTimeMillis());

        response.setData(networkResponse);
        response.setSuccess(true);
        return response;
    }

    /**
     * Copies the sync's settings into the preferences. Service UUID and inst id are overwritten
     * with whatever came back, even null.
     */
    private void saveReaderSettings(KSAuthorizedReadersNetworkData data) {
        KSAppPreference.setServiceUUID(data.getServiceUUID());
        KSAppPreference.setInstId(data.getInstId());

        KSCardDetailsNetworkData cardDetails = data.getCardDetails();
        if (cardDetails != null) {
            KSAppPreference.setCardId(cardDetails.getCardID());
            KSAppPreference.setExternalNumber(cardDetails.getExternalNumber());
            // An empty virtual card keeps the one stored before. Card id and external number are
            // always replaced whenever card details exist.
            if (!TextUtils.isEmpty(cardDetails.getVirtualCard())) {
                KSAppPreference.setVirtualCard(cardDetails.getVirtualCard());
            }
        }

        if (data.getDeviceAttribute() != null) {
            for (KSDeviceAttribute attribute : data.getDeviceAttribute()) {
                // The null check comes first, so an attribute without a property id is skipped.
                // When several attributes match, the last one wins.
                if (attribute.getPropertyId() != null && attribute.getPropertyId() == KSServiceConstants.DEVICE_CALLIBRATION_ID) {
                    KSAppPreference.setDeviceCallibration(attribute.getValue());
                }
            }
        }

        if (data.getEnterpriseConfiguration() != null) {
            for (KSEnterpriseConfigurationNetworkData configuration : data.getEnterpriseConfiguration()) {
                if (configuration.getPropertyId() != null && configuration.getPropertyId() == KSServiceConstants.MODE_OF_OPERATION_PROPERTYID) {
                    try {
                        // A non-numeric value is logged, and the stored mode stays as it was.
                        KSAppPreference.setEnterpriseModeOfOperation(Integer.parseInt(configuration.getValue()));
                    } catch (NumberFormatException e) {
                        KSLogger.exception(null, TAG, e);
                    }
                }
            }
        }

        // All flags start false and are written on every sync, so a module missing from the
        // subscriptions turns its feature off.
        boolean glimpse = false, withGeofence = false, withoutGeofence = false, touchless = false;
        boolean geofenceAtReaderGroup = false, nonGeofenceAtReaderGroup = false;
        if (data.getEnterpriseSubscriptions() != null) {
            for (KSEnterpriseSubscriptionNetworkData subscription : data.getEnterpriseSubscriptions()) {
                // A missing module id is treated as 0.
                int moduleId = subscription.getModuleId() != null ? subscription.getModuleId() : 0;
                boolean atReaderGroup = Boolean.TRUE.equals(subscription.getIsGeofenceAtReaderGroup());
                if (moduleId == KSServiceConstants.GLIMPES) {
                    glimpse = true;
                } else if (moduleId == KSServiceConstants.REMOTE_UNLOCK_WITH_GEO_FENCE) {
                    withGeofence = true;
                    // When the same module appears more than once, the reader-group flag of the
                    // last subscription wins.
                    geofenceAtReaderGroup = atReaderGroup;
                } else if (moduleId == KSServiceConstants.REMOTE_UNLOCK_WITHOUT_GEO_FENCE) {
                    withoutGeofence = true;
                    nonGeofenceAtReaderGroup = atReaderGroup;
                } else if (moduleId == KSServiceConstants.TOUCHLESS_ELEVATOR_MODULE_ID) {
                    touchless = true;
                }
            }
        }
        KSAppPreference.setGlimpseEnabled(glimpse);
        KSAppPreference.setRemoteUnlockWithGeofenceEnabled(withGeofence);
        KSAppPreference.setRemoteUnlockWithoutGeofenceEnabled(withoutGeofence);
        // Remote unlock is on if either variant is. For example, only the without-geofence module
        // gives true here and false for the with-geofence flag.
        KSAppPreference.setRemoteUnlockEnabled(withGeofence || withoutGeofence);
        KSAppPreference.setGeofenceBasedRemoteUnlockOnReaderGroup(geofenceAtReaderGroup);
        KSAppPreference.setNonGeofenceBasedRemoteUnlockOnReaderGroup(nonGeofenceAtReaderGroup);
        KSAppPreference.setTouchlessSubscriptionEnabled(touchless);

        List<Integer> handsFreeInstIds = data.getHandsfreeEnableInstIdList();
        // Hands-free is on only for a non-empty list. The ids are stored comma-joined, so [12, 40]
        // becomes "12,40", and a null list is stored as null.
        KSAppPreference.setHandfreeSupportedForResidential(handsFreeInstIds != null && !handsFreeInstIds.isEmpty());
        KSAppPreference.setHandsFreeEnableInstIdList(handsFreeInstIds != null ? TextUtils.join(",", handsFreeInstIds) : null);
    }

    /**
     * Waits at most 60 seconds and ignores whether the wait timed out. Callers notice a timeout by
     * the result slot that is still null.
     */
    private void await(CountDownLatch latch) {
        try {
            latch.await(60, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            // Restores the interrupt flag so code further up can see it. The method then returns
            // early, as on a timeout.
            Thread.currentThread().interrupt();
        }
    }
}
