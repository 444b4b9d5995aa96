/*
 * Adds an untyped data payload to the shared service response; this class lets callers set the
 * payload but gives no way to read it back.
 */
package com.dallanex.kastlesdk.services.api.model.response;

import com.dallanex.kastlesdk.services.api.model.KSServiceResponse;

/**
 * Answer of a remote unlock.
 */
public class KSRemoteUnlockResponse extends KSServiceResponse {

    private Object data;

    public void setData(Object data) {
        this.data = data;
    }
}
