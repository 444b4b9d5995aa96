/*
 * Pulls rights and payloads for the device stored by AlEnrollmentManager, each behind a
 * read-through cache in the storage service. Unless the request ignores the cache, a stored answer
 * is returned without asking the cloud. A fresh cloud answer replaces the stored one. Results and
 * failures reach each kind's listener synchronously, so each listener must be set before its pull.
 * Payloads are cached per right and per list of requested types.
 */
package com.telmetia.accesssdk.actions;

import com.telmetia.accesssdk.enums.AlPayloadType;
import com.telmetia.accesssdk.listeners.IAlListener;
import com.telmetia.accesssdk.models.AlPayload;
import com.telmetia.accesssdk.models.AlPayloadsRequest;
import com.telmetia.accesssdk.models.AlPullPayloadsRequest;
import com.telmetia.accesssdk.models.AlPullPayloadsResponse;
import com.telmetia.accesssdk.models.AlPullRightsRequest;
import com.telmetia.accesssdk.models.AlPullRightsResponse;
import com.telmetia.accesssdk.models.AlRight;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Pulls the enrolled device's access rights and their payloads from the Telmetia cloud and keeps them in the
 * storage: a pull that does not ignore the cache is answered from the storage when it holds the answer.
 */
public class AlRightsManager {

    private static final String KEY_RIGHTS = "rights";
    /**
     * Prefix of the per-right payload keys built in pullAccessPayloads.
     */
    private static final String KEY_PAYLOADS = "payloads_";

    private final IAlStorageService mStorage = new AlStorageService();
    private IAlListener<AlPullRightsResponse> mRightsListener;
    private IAlListener<AlPullPayloadsResponse> mPayloadsListener;

    public void setPullAccessRightsListener(IAlListener<AlPullRightsResponse> listener) {
        mRightsListener = listener;
    }

    public void pullAccessRights(AlPullRightsRequest request) {
        UUID deviceId = AlEnrollmentManager.getEnrolledDeviceId();
        if (deviceId == null) {
            mRightsListener.onError(new IllegalStateException("Device not enrolled"));
            return;
        }
        try {
            // With ignoreCache the stored rights are skipped but still overwritten by the new
            // answer.
            AlRight[] rights = request.isIgnoreCache() ? null : mStorage.retrieve(KEY_RIGHTS, AlRight[].class);
            if (rights == null) {
                rights = AlTelmetiaCloud.pullRights(deviceId);
                mStorage.store(KEY_RIGHTS, rights);
            }
            mRightsListener.onSuccess(new AlPullRightsResponse(rights));
        } catch (RuntimeException e) {
            mRightsListener.onError(e);
        }
    }

    public void setPullAccessPayloadsListener(IAlListener<AlPullPayloadsResponse> listener) {
        mPayloadsListener = listener;
    }

    public void pullAccessPayloads(AlPullPayloadsRequest request) {
        UUID deviceId = AlEnrollmentManager.getEnrolledDeviceId();
        // All three are required; any one missing gives the same combined error.
        if (deviceId == null || request.getRightId() == null || request.getAccessToken() == null) {
            mPayloadsListener.onError(new IllegalStateException("Device not enrolled, or no right or access token"));
            return;
        }
        List<AlPayloadType> types = new ArrayList<>();
        for (AlPayloadsRequest payloadsRequest : request.getPayloadRequests()) {
            types.add(payloadsRequest.getPayloadType());
        }
        // Joins prefix, right id and the list's text form, so lists of another length or order get
        // their own entry. For example, right R with one BLE_Platinum gives
        // payloads_R[BLE_Platinum].
        String key = KEY_PAYLOADS + request.getRightId() + types;
        try {
            // Only a null result goes to the cloud, so a stored empty array is returned as it is.
            AlPayload[] payloads = request.isIgnoreCache() ? null : mStorage.retrieve(key, AlPayload[].class);
            if (payloads == null) {
                payloads = AlTelmetiaCloud.pullPayloads(deviceId, request.getRightId(), request.getAccessToken(), types);
                mStorage.store(key, payloads);
            }
            mPayloadsListener.onSuccess(new AlPullPayloadsResponse(payloads));
        } catch (RuntimeException e) {
            // Cloud and storage failures reach the listener instead of the caller.
            mPayloadsListener.onError(e);
        }
    }
}
