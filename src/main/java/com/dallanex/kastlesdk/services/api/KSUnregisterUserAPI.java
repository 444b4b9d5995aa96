/*
 * Unregisters the user on the device only, with no network call: a worker thread checks for a
 * stored security token and a valid user and, if both hold, clears the user data. The result,
 * success or an error, is then posted to the main thread and given to a callback that is held
 * weakly.
 */
package com.dallanex.kastlesdk.services.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.dallanex.kastlesdk.DallanexManager;
import com.dallanex.kastlesdk.R;
import com.dallanex.kastlesdk.ble.util.KSBLEUtil;
import com.dallanex.kastlesdk.services.api.common.KSServiceCallback;
import com.dallanex.kastlesdk.services.api.common.Utils;
import com.dallanex.kastlesdk.services.api.model.KSError;
import com.dallanex.kastlesdk.services.api.model.response.KSUnregisterUserResponse;

import java.lang.ref.WeakReference;

public class KSUnregisterUserAPI {
    private WeakReference<KSServiceCallback> mCallback;

    public KSUnregisterUserAPI(KSServiceCallback callback) {
        mCallback = new WeakReference<>(callback);
    }

    public void executeRequest() {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                String mSecurityToken = Utils.getSecurityTokenFromPreference();

                KSUnregisterUserResponse unregisterUserResponse = new KSUnregisterUserResponse();
                // Both a non-empty token and a valid user are required; otherwise no data is
                // cleared and the error carries code 9003 with the description "Authentication
                // failed.".
                if (!mSecurityToken.equals("") && KSBLEUtil.isValidUser()) {
                    KSBLEUtil.clearUserData();
                    unregisterUserResponse.setSuccess(true);
                    
                    // Success is flagged even when no context is available; only the message is
                    // then left unset.
                    Context context = DallanexManager.getInstance().getAppContext();
                    if (context != null) {
                        unregisterUserResponse.setSuccessMessage(
                                context.getString(R.string.unregister_user_success_msg));
                    }
                } else {
                    KSError error = new KSError();
                    error.setCode(9003);
                    error.setDescription("Authentication failed.");
                    unregisterUserResponse.setError(error);
                }
                sendResponse(unregisterUserResponse);
            }
        };
        Thread thread = new Thread(runnable);
        thread.start();
    }

    /**
     * Posts to the main looper so the callback runs on the main thread; if the callback has been
     * collected, the result is dropped.
     */
    private void sendResponse(final KSUnregisterUserResponse unregisterUserResponse) {
        Handler handler = new Handler(Looper.getMainLooper());
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                KSServiceCallback callback = mCallback.get();
                if (callback!=null) {
                    callback.onResponse(unregisterUserResponse);
                }
            }
        };
        handler.post(runnable);
    }
}
