package com.dallanex.kastlesdk.telmetia;

import com.telmetia.accesssdk.models.AlRight;

/**
 * Result of a Telmetia access rights pull.
 */
public interface KSRightCallback {
    void onSuccess(AlRight[] rights);

    void onError(Throwable throwable);
}
