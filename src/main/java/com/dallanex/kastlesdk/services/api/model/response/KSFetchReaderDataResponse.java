/*
 * Result of a reader data fetch: the authorized reader network response plus three flags that
 * callers set, one for the overall outcome, one for the authorized reader request and one for the
 * non-BLE reader request.
 */
package com.dallanex.kastlesdk.services.api.model.response;

import com.dallanex.kastlesdk.services.api.model.KSServiceResponse;
import com.dallanex.kastlesdk.services.api.model.networkresponse.KSAuthorizedReadersNetworkResponse;

public class KSFetchReaderDataResponse extends KSServiceResponse {

    private KSAuthorizedReadersNetworkResponse mAuthorizedReaderResponse;
    /**
     * All three flags are primitive booleans that default to false, and no setter updates another,
     * so the overall flag does not follow the two per-request flags on its own.
     */
    private boolean mIsSuccess;
    private boolean mIsAuthorizedReaderSuccessResponse;
    private boolean mIsNonBLEReaderSuccessResponse;

    /**
     * Returns the authorized reader network response object itself, not a separate data wrapper.
     */
    public KSAuthorizedReadersNetworkResponse getData() {
        return mAuthorizedReaderResponse;
    }

    public void setData(KSAuthorizedReadersNetworkResponse data) {
        mAuthorizedReaderResponse = data;
    }

    public boolean isSuccess() {
        return mIsSuccess;
    }

    public void setSuccess(boolean isSuccess) {
        mIsSuccess = isSuccess;
    }

    public boolean isAuthorizedReaderSuccessResponse() {
        return mIsAuthorizedReaderSuccessResponse;
    }

    public void setIsAuthorizedReaderSuccessResponse(boolean isSuccess) {
        mIsAuthorizedReaderSuccessResponse = isSuccess;
    }

    public boolean isNonBLEReaderSuccessResponse() {
        return mIsNonBLEReaderSuccessResponse;
    }

    public void setIsNonBLEReaderSuccessResponse(boolean mIsNonBLEReaderSuccessResponse) {
        this.mIsNonBLEReaderSuccessResponse = mIsNonBLEReaderSuccessResponse;
    }
}
