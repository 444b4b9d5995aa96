/*
 * Enrollment operations, each returning one asynchronous result: creating an account, connecting
 * an account identified by a UUID, and registering a device, each from an immutable request
 * object.
 */
package com.telmetia.accesssdk.actions;

import com.telmetia.accesshub.models.ConnectedAccountResponse;
import com.telmetia.accesshub.models.CreateAccountResponse;
import com.telmetia.accesshub.models.RegisterDeviceResponse;

import io.reactivex.Single;

import java.util.UUID;

interface IAlEnrollmentService {
    Single<CreateAccountResponse> createAccount(AlImmutableEnrollmentCreateAccountRequest request);

    Single<ConnectedAccountResponse> connectedAccount(UUID uuid, AlImmutableEnrollmentRequest request);

    Single<RegisterDeviceResponse> registerDevice(AlImmutableEnrollmentRegisterDeviceRequest request);
}
