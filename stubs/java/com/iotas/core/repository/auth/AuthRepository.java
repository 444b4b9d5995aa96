/*
 * Stand-in for the IOTAS smart home SDK (vendor AAR, served by no registry): the IOTAS sign-in. No IOTAS cloud
 * exists here: an OAuth code is exchanged (answer true) when a code and a client secret are given and the client id is
 * the one the SDK was set up with; logging out tells the logout listener.
 */
package com.iotas.core.repository.auth;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.iotas.core.livedata.api.Resource;

public class AuthRepository {

    public interface OnLogoutListener {
        void onLogout();
    }

    private String clientId;
    private OnLogoutListener onLogoutListener;

    public void configure(String clientId, OnLogoutListener onLogoutListener) {
        this.clientId = clientId;
        this.onLogoutListener = onLogoutListener;
    }

    public LiveData<Resource<Boolean>> authWithToken(String code, String clientId, String redirectUri, String clientSecret) {
        MutableLiveData<Resource<Boolean>> result = new MutableLiveData<>();
        if (code == null || code.isEmpty() || clientSecret == null || clientSecret.isEmpty()) {
            result.postValue(Resource.error("invalid_request", false));
        } else if (this.clientId == null || !this.clientId.equals(clientId)) {
            result.postValue(Resource.error("invalid_client", false));
        } else {
            result.postValue(Resource.success(true));
        }
        return result;
    }

    public void logout() {
        if (onLogoutListener != null) {
            onLogoutListener.onLogout();
        }
    }
}
