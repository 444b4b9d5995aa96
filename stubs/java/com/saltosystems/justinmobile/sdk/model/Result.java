/*
 * Stand-in for the Salto JustIN Mobile SDK (vendor AAR, served by no registry): what a lock answered to an opening.
 */
package com.saltosystems.justinmobile.sdk.model;

import java.util.List;

public interface Result {

    int getOpResult();

    List<?> getAuditTrailEvents();
}
