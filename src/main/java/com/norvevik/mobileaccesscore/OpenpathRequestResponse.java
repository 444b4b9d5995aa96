package com.norvevik.mobileaccesscore;

/**
 * Answer to a request such as an unlock: HTTP-like status code, the caller's request id and the item id.
 */
public class OpenpathRequestResponse {
    public final int statusCode;
    public final int requestId;
    public final int intCode;

    OpenpathRequestResponse(int statusCode, int requestId, int intCode) {
        this.statusCode = statusCode;
        this.requestId = requestId;
        this.intCode = intCode;
    }
}
