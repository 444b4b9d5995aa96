package com.dallanex.kastlesdk.services.api.model.networkresponse;

/**
 * Server answer of a remote unlock.
 */
public class KSRemoteUnlockNetworkResponse extends KSBaseNetworkResponse {
}
