package com.dallanex.kastlesdk.services.api.common;

import com.dallanex.kastlesdk.services.api.model.KSServiceResponse;

/**
 * Callback of every server call: the response's error is null on success.
 */
public interface KSServiceCallback {
    void onResponse(KSServiceResponse response);
}
