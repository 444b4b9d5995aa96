/*
 * Stand-in for the Telmetia Access SDK (vendor AAR, served by no registry): pulls the access rights and payloads
 * from the Telmetia cloud. Here an enrolled device has one BLE_Platinum right, and a payload is made from the
 * right and the access token.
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

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class AlRightsManager {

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
        mRightsListener.onSuccess(new AlPullRightsResponse(new AlRight[]{
                new AlRight(UUID.nameUUIDFromBytes(deviceId.toString().getBytes(StandardCharsets.UTF_8)),
                        new AlPayloadType[]{AlPayloadType.BLE_Platinum})}));
    }

    public void setPullAccessPayloadsListener(IAlListener<AlPullPayloadsResponse> listener) {
        mPayloadsListener = listener;
    }

    public void pullAccessPayloads(AlPullPayloadsRequest request) {
        if (AlEnrollmentManager.getEnrolledDeviceId() == null || request.getRightId() == null) {
            mPayloadsListener.onError(new IllegalStateException("Device not enrolled or no right"));
            return;
        }
        AlPayload[] payloads = new AlPayload[request.getPayloadRequests().size()];
        for (int i = 0; i < payloads.length; i++) {
            AlPayloadsRequest payloadsRequest = request.getPayloadRequests().get(i);
            payloads[i] = new AlPayload(payloadsRequest.getPayloadType(),
                    (request.getRightId() + ":" + request.getAccessToken()).getBytes(StandardCharsets.UTF_8));
        }
        mPayloadsListener.onSuccess(new AlPullPayloadsResponse(payloads));
    }
}
