package com.dallanex.kastlesdk.services.api.model.networkresponse;

/**
 * Telmetia lock tour data.
 */
public class KSTelmetiaLockTourResponseData {
}
