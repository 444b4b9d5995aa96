package com.dallanex.kastlesdk.services.api.model.networkresponse;

/**
 * Offline lock data.
 */
public class KSOfflineLockNetworkData {
}
