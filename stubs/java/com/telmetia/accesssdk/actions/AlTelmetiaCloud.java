/*
 * Stand-in for the Telmetia cloud that the Telmetia Access SDK calls (enrolment, access rights, payloads), a vendor
 * service that cannot be had here. It keeps the devices it enrolled (a device id is the name-based UUID of the
 * subscription, integration and id token); each enrolled device holds one BLE_Platinum right; a payload is the
 * right and the access token; an unknown device is refused.
 */
package com.telmetia.accesssdk.actions;

import com.telmetia.accesssdk.enums.AlPayloadType;
import com.telmetia.accesssdk.models.AlPayload;
import com.telmetia.accesssdk.models.AlRight;

import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

class AlTelmetiaCloud {

    private static final Set<UUID> ENROLLED_DEVICES = new HashSet<>();

    static synchronized UUID enrollDevice(UUID subscriptionKey, UUID integrationId, String idToken) {
        UUID deviceId = UUID.nameUUIDFromBytes((subscriptionKey + ":" + integrationId + ":" + idToken).getBytes(StandardCharsets.UTF_8));
        ENROLLED_DEVICES.add(deviceId);
        return deviceId;
    }

    static synchronized AlRight[] pullRights(UUID deviceId) {
        if (!ENROLLED_DEVICES.contains(deviceId)) {
            throw new IllegalStateException("Unknown device " + deviceId);
        }
        return new AlRight[]{new AlRight(UUID.nameUUIDFromBytes(deviceId.toString().getBytes(StandardCharsets.UTF_8)),
                new AlPayloadType[]{AlPayloadType.BLE_Platinum})};
    }

    static synchronized AlPayload[] pullPayloads(UUID deviceId, UUID rightId, String accessToken, List<AlPayloadType> types) {
        if (!ENROLLED_DEVICES.contains(deviceId)) {
            throw new IllegalStateException("Unknown device " + deviceId);
        }
        AlPayload[] payloads = new AlPayload[types.size()];
        for (int i = 0; i < payloads.length; i++) {
            payloads[i] = new AlPayload(types.get(i), (rightId + ":" + accessToken).getBytes(StandardCharsets.UTF_8));
        }
        return payloads;
    }
}
