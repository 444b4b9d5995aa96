package com.garlero.riseliving.network.apiHelper;

import com.garlero.riseliving.models.common.error.ErrorModel;

import retrofit2.Call;

/**
 * Told the result of a call made through ApiHelper.enqueueWithRetry.
 */
public interface OnCallbackListener<T> {

    void onResponse(T response);

    void onFailure(Call<T> call, ErrorModel errorModel, boolean isRetryOption);
}
