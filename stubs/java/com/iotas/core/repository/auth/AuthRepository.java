/*
 * Stand-in for the IOTAS smart home SDK (vendor AAR, served by no registry): the IOTAS sign-in. The OAuth code of the
 * resident's link is exchanged at the IOTAS cloud for an access token, which the SDK keeps for its calls (the SDK is set
 * up for one client id: another one is refused); logging out forgets it and tells the logout listener.
 */
package com.iotas.core.repository.auth;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.iotas.core.api.IotasApi;
import com.iotas.core.livedata.api.Resource;

import org.json.JSONException;
import org.json.JSONObject;

public class AuthRepository {

    public interface OnLogoutListener {
        void onLogout();
    }

    private final IotasApi api;
    private String clientId;
    private OnLogoutListener onLogoutListener;

    public AuthRepository(IotasApi api) {
        this.api = api;
    }

    public void configure(String clientId, OnLogoutListener onLogoutListener) {
        this.clientId = clientId;
        this.onLogoutListener = onLogoutListener;
    }

    public LiveData<Resource<Boolean>> authWithToken(String code, String clientId, String redirectUri, String clientSecret) {
        MutableLiveData<Resource<Boolean>> result = new MutableLiveData<>();
        if (this.clientId == null || !this.clientId.equals(clientId)) {
            result.postValue(Resource.error("invalid_client", false));
            return result;
        }
        JSONObject body = new JSONObject();
        try {
            body.put("grant_type", "authorization_code");
            body.put("code", code);
            body.put("client_id", clientId);
            body.put("redirect_uri", redirectUri);
            body.put("client_secret", clientSecret);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        api.call("POST", "oauth/token", body, (status, answer) -> {
            if (status == 200) {
                api.setAccessToken(answer.optString("access_token"));
                result.postValue(Resource.success(true));
            } else {
                result.postValue(Resource.error(answer.optString("error", "network_error"), false));
            }
        });
        return result;
    }

    public void logout() {
        api.setAccessToken(null);
        if (onLogoutListener != null) {
            onLogoutListener.onLogout();
        }
    }
}
