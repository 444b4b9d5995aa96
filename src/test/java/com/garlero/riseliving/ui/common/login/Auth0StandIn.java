package com.garlero.riseliving.ui.common.login;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.auth0.android.authentication.AuthenticationAPIClient;
import com.auth0.android.authentication.AuthenticationException;
import com.auth0.android.callback.Callback;
import com.auth0.android.provider.WebAuthProvider;
import com.auth0.android.request.Request;
import com.auth0.android.result.Credentials;
import com.auth0.android.result.UserProfile;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

/**
 * Auth0's sign-in service for tests (its server, and the browser its web sign-in opens, can't run here): the web
 * sign-in signs in the e-mail the app hands it and issues an access token for it; /userinfo answers with the e-mail of
 * the token. Answers come on the main thread, as the Auth0 client's do.
 */
public final class Auth0StandIn {

    private static final Map<String, String> EMAILS_BY_TOKEN = new HashMap<>();

    private Auth0StandIn() {
    }

    @Implements(WebAuthProvider.Builder.class)
    public static class ShadowWebSignIn {
        @RealObject
        private WebAuthProvider.Builder builder;

        @Implementation
        protected void start(Context context, Callback<Credentials, AuthenticationException> callback) throws Exception {
            Field values = WebAuthProvider.Builder.class.getDeclaredField("values");
            values.setAccessible(true);
            String email = ((Map<?, ?>) values.get(builder)).get("email").toString();
            String token = UUID.randomUUID().toString();
            EMAILS_BY_TOKEN.put(token, email);
            Credentials credentials = new Credentials("id-token", token, "Bearer", null,
                    new Date(System.currentTimeMillis() + 3600_000L), "openid profile email");
            new Handler(Looper.getMainLooper()).post(() -> callback.onSuccess(credentials));
        }
    }

    @Implements(AuthenticationAPIClient.class)
    public static class ShadowUserInfo {
        @Implementation
        @SuppressWarnings("unchecked")
        protected Request<UserProfile, AuthenticationException> userInfo(String accessToken) {
            return (Request<UserProfile, AuthenticationException>) Proxy.newProxyInstance(Request.class.getClassLoader(),
                    new Class<?>[]{Request.class}, (proxy, method, args) -> {
                        if (!"start".equals(method.getName())) {
                            throw new UnsupportedOperationException(method.getName());
                        }
                        Callback<UserProfile, AuthenticationException> callback =
                                (Callback<UserProfile, AuthenticationException>) args[0];
                        String email = EMAILS_BY_TOKEN.get(accessToken);
                        new Handler(Looper.getMainLooper()).post(() -> {
                            if (email == null) {
                                callback.onFailure(new AuthenticationException("invalid_token", "The access token is not valid."));
                            } else {
                                callback.onSuccess(new UserProfile("auth0|" + email, email, null, null, email, true,
                                        null, null, null, null, null, null, null));
                            }
                        });
                        return null;
                    });
        }
    }
}
