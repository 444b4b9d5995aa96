/*
 * Holds one HTTP call's address, headers, method, response type and body, and returns them in
 * sendable form: the method as a number, the address possibly redirected locally, and the body as
 * JSON.
 */
package com.dallanex.kastlesdk.services.api.model;

import com.google.gson.Gson;
import com.dallanex.kastlesdk.services.api.common.KSServiceConstants;

import java.util.Map;

public class KSRequestProvider<E> {

    private String mUrl;
    private Map<String, String> mHeaders;
    private Class mResponseClass;
    private E mBody;
    private KSServiceConstants.MethodType mMethodType;

    /**
     * Maps POST, PUT and DELETE to 1, 2 and 3, and any other method to 0; a null method throws at
     * the switch.
     */
    public int getMethodType() {
        switch (mMethodType) {
            case POST:
                return 1;
            case PUT:
                return 2;
            case DELETE:
                return 3;
            default:
                return 0;
        }
    }

    public void setMethodType(KSServiceConstants.MethodType methodType) {
        this.mMethodType = methodType;
    }

    public Map<String, String> getHeaders() {
        return mHeaders;
    }

    public void setHeaders(Map<String, String> headers) {
        this.mHeaders = headers;
    }

    /* The setting "kastlesdk.host" (e.g. http://127.0.0.1:8080), when set to this machine, takes the place of every call's host */
    public String getUrl() {
        String host = System.getProperty("kastlesdk.host");
        if (host == null || !host.matches("https?://(127\\.0\\.0\\.1|localhost)(:\\d+)?") || mUrl == null) {
            return mUrl;
        }
        // Replaces only the scheme and host, so the path and query are kept.
        return mUrl.replaceFirst("^https?://[^/]+", host);
    }

    public void setUrl(String url) {
        this.mUrl = url;
    }

    public Class getResponseClass() {
        return mResponseClass;
    }

    public void setResponseClass(Class responseClass) {
        this.mResponseClass = responseClass;
    }

    public void setBody(E body) {
        this.mBody = body;
    }

    public String getBodyToString() {
        // A null body yields null, not the JSON text "null".
        return this.mBody != null ? new Gson().toJson(mBody) : null;
    }
}
