package com.dallanex.kastlesdk.services.api.model.networkrequest;

/**
 * Body the app hands over as it is.
 */
public class KSReportOfflineAccessRequest {
}
