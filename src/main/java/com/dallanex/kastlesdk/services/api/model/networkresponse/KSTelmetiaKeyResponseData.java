package com.dallanex.kastlesdk.services.api.model.networkresponse;

/**
 * Telmetia key data.
 */
public class KSTelmetiaKeyResponseData {
}
