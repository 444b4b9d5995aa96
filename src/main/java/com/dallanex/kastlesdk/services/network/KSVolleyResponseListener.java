package com.dallanex.kastlesdk.services.network;

import com.android.volley.Response;

/**
 * Receives the parsed answer of a {@link KSGsonRequest}.
 */
public interface KSVolleyResponseListener<V> extends Response.Listener<V> {
}
