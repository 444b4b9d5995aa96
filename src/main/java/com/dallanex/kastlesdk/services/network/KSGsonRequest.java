package com.dallanex.kastlesdk.services.network;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonRequest;
import com.google.gson.Gson;
import com.dallanex.kastlesdk.DallanexManager;
import com.dallanex.kastlesdk.logging.KSLogger;
import com.dallanex.kastlesdk.services.api.model.KSRequestProvider;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

/**
 * Volley network request class with Gson response
 */
public final class KSGsonRequest<V, E> extends JsonRequest<V> {


    String TAG = "Dallanex Network";
    Gson mGson;
    Class<V> mResponseType;
    Map<String, String> mHeaders;

    Context mContext;
    KSVolleyResponseListener<V> mListener;

    /**
     * @param kSRequestProvider implemented by request classes which constructs data to create volley request
     * @param listener          interface to respond to request success or failure
     */
    public KSGsonRequest(KSRequestProvider<E> kSRequestProvider, KSVolleyResponseListener<V> listener, Response.ErrorListener errorListener) {
        // The same provider body string is sent as the request body and logged; the URL is taken
        // from the provider as well.
        super(kSRequestProvider.getMethodType(), kSRequestProvider.getUrl(), kSRequestProvider.getBodyToString(), listener, errorListener);

        KSLogger.i(KSGsonRequest.class, TAG, "Request Url: " + kSRequestProvider.getUrl());
        KSLogger.d(KSGsonRequest.class, TAG, "body param: " + kSRequestProvider.getBodyToString());

        this.mResponseType = kSRequestProvider.getResponseClass();
        this.mListener = listener;
        this.mHeaders = kSRequestProvider.getHeaders();
        this.mGson = new Gson();

        mContext = DallanexManager.getInstance().getAppContext();
    }

    /* Parses network response */
    @Override
    protected Response<V> parseNetworkResponse(NetworkResponse response) {
        try {
            // The charset comes from the response Content-Type header, with PROTOCOL_CHARSET as
            // the fallback when none is given.
            String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers, PROTOCOL_CHARSET));

            KSLogger.i(getClass(), TAG, "Success");
            KSLogger.d(getClass(), TAG, "Response: " + json);

            // Only encoding failures are caught here. Gson returns null for an empty body, so
            // listeners can receive a null response.
            return Response.success( // Is it better to pass response as it is
                    mGson.fromJson(json, mResponseType),
                    HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            // A bad charset becomes a ParseError, which Volley hands to the error listener rather
            // than mListener.
            KSLogger.exception(KSGsonRequest.class, TAG, e);
            return Response.error(new ParseError(e));
        }
    }

    /* Override getHeaders() to provide headers */
    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {

        // The provider may supply no headers, so a map is created on first use.
        if (mHeaders == null)
            mHeaders = new HashMap<>();

        //TODO Please change the hard coded request token logic
        mHeaders.put( "RequestToken", "REQUEST_TOKEN_PLACEHOLDER");
        // These two entries overwrite any same-named headers the provider supplied.
        mHeaders.put( "Content-Type", "application/json");

        return mHeaders;
    }

    /* Handles Success */
    @Override
    protected void deliverResponse(V response) {
        // Only successful responses reach here; failures go to the errorListener passed to the
        // constructor.
        mListener.onResponse(response);
    }

    /**
     * Adds created request to request queue and starts network call
     */
    public void execute() {
        // Uses the application context captured at construction; the wrapper keeps whichever
        // context first created it.
        KSVolleyWrapper ksVolleyWrapper = KSVolleyWrapper.getKSVolleySingletonInstance(mContext);
        ksVolleyWrapper.addToRequestQueue(this);
    }
}
