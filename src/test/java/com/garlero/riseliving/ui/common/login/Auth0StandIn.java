/*
 * Robolectric shadows that replace three Auth0 entry points: the web sign-in builder's start, the
 * sign-out builder's start, and AuthenticationAPIClient.userInfo. Sign-in mints a random access
 * token and files the e-mail and any claims under it in static maps; userInfo later looks the
 * token up there. A token therefore resolves only after a sign-in made through this class. The
 * maps and the sign-up page are static and never cleared, and sign-up mode needs fillSignUpPage to
 * have been called first.
 */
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
import com.garlero.riseliving.utils.BaseUtil;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStreamReader;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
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
 * the token. In sign-up mode the person enters their details on Auth0's page ({@link #fillSignUpPage}) and Auth0
 * registers them with the app's back end for the property and unit the app hands it; the back end's message comes back
 * in the token's claim {@code <back end URL>signup_success_text}. Sign-out ends nothing here. Answers come on the main
 * thread, as the Auth0 client's do.
 */
public final class Auth0StandIn {

    /**
     * userInfo's only source of identities; entries are never removed, so tokens from earlier
     * tests stay valid.
     */
    private static final Map<String, String> EMAILS_BY_TOKEN = new HashMap<>();
    /**
     * Holds null for a plain sign-in, and that null is what userInfo passes into the profile's
     * claims.
     */
    private static final Map<String, Map<String, Object>> CLAIMS_BY_TOKEN = new HashMap<>();
    /**
     * Stays null until fillSignUpPage runs; signUp indexes into it, so a sign-up without a filled
     * page throws a NullPointerException inside start.
     */
    private static String[] signUpPage;

    /** What the person enters on Auth0's sign-up page. */
    public static void fillSignUpPage(String firstname, String lastname, String email) {
        signUpPage = new String[]{firstname, lastname, email};
    }

    private Auth0StandIn() {
    }

    /**
     * Reads the builder's private values field by reflection to get the parameters the app set,
     * including mode, email, property_id, units_id and user_type_id.
     */
    @Implements(WebAuthProvider.Builder.class)
    public static class ShadowWebSignIn {
        @RealObject
        private WebAuthProvider.Builder builder;

        @Implementation
        protected void start(Context context, Callback<Credentials, AuthenticationException> callback) throws Exception {
            // getDeclaredField throws NoSuchFieldException out of start if the builder has no
            // field of that name.
            Field values = WebAuthProvider.Builder.class.getDeclaredField("values");
            values.setAccessible(true);
            Map<?, ?> parameters = (Map<?, ?>) values.get(builder);
            // Only the exact mode "signUp" takes the registration path; any other value or no mode
            // signs in the email parameter.
            if ("signUp".equals(parameters.get("mode"))) {
                signUp(BaseUtil.getBaseUrl(context), parameters, callback);
                return;
            }
            // A sign-in without an email parameter throws a NullPointerException here.
            callback(parameters.get("email").toString(), null, callback);
        }
    }

    /**
     * Each call mints a fresh UUID token that expires 3,600,000 ms (one hour) from now. Success is
     * posted to the main looper, so even a call made on the main thread answers only after the
     * looper runs, as a real network answer would.
     */
    private static void callback(String email, Map<String, Object> claims, Callback<Credentials, AuthenticationException> callback) {
        String token = UUID.randomUUID().toString();
        EMAILS_BY_TOKEN.put(token, email);
        CLAIMS_BY_TOKEN.put(token, claims);
        Credentials credentials = new Credentials("id-token", token, "Bearer", null,
                new Date(System.currentTimeMillis() + 3600_000L), "openid profile email");
        new Handler(Looper.getMainLooper()).post(() -> callback.onSuccess(credentials));
    }

    /** Auth0 registers the person of the sign-up page with the back end (api/auth/register), off the main thread. */
    private static void signUp(String backEnd, Map<?, ?> parameters, Callback<Credentials, AuthenticationException> callback) {
        // Built on the calling thread, so a non-numeric user_type_id throws a
        // NumberFormatException before any request is made.
        JsonObject person = new JsonObject();
        person.addProperty("firstname", signUpPage[0]);
        person.addProperty("lastname", signUpPage[1]);
        person.addProperty("email", signUpPage[2]);
        person.addProperty("property_id", parameters.get("property_id").toString());
        person.addProperty("units_id", parameters.get("units_id").toString());
        person.addProperty("user_type_id", Integer.parseInt(parameters.get("user_type_id").toString()));
        // The HTTP call runs on a separate thread; every answer is posted back to the main looper.
        new Thread(() -> {
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(backEnd + "api/auth/register").openConnection();
                connection.setRequestMethod("POST");
                connection.setRequestProperty("Content-Type", "application/json");
                connection.setDoOutput(true);
                connection.getOutputStream().write(person.toString().getBytes(StandardCharsets.UTF_8));
                // Only status 200 counts as success; any other status reads the error stream,
                // which is expected to hold JSON with code and message.
                boolean done = connection.getResponseCode() == 200;
                JsonObject answer = JsonParser.parseReader(new InputStreamReader(done ? connection.getInputStream()
                        : connection.getErrorStream(), StandardCharsets.UTF_8)).getAsJsonObject();
                if (done) {
                    // The signed-in e-mail is the one from the sign-up page, not from the builder
                    // parameters. The claim key is the back-end URL followed directly by
                    // signup_success_text, so a base URL ending in a slash gives a key with no
                    // extra separator.
                    callback(signUpPage[2], Map.of(backEnd + "signup_success_text", answer.get("message").getAsString()), callback);
                } else {
                    new Handler(Looper.getMainLooper()).post(() -> callback.onFailure(
                            new AuthenticationException(answer.get("code").getAsString(), answer.get("message").getAsString())));
                }
            } catch (IOException e) {
                // Only IOException is turned into a failure callback, with code a0.network_error
                // and the exception's message.
                new Handler(Looper.getMainLooper()).post(() -> callback.onFailure(new AuthenticationException("a0.network_error", e.getMessage())));
            }
        }).start();
    }

    @Implements(WebAuthProvider.LogoutBuilder.class)
    public static class ShadowWebSignOut {
        @Implementation
        protected void start(Context context, Callback<Void, AuthenticationException> callback) {
            // Sign-out ends no session and always reports success with a null payload.
            new Handler(Looper.getMainLooper()).post(() -> callback.onSuccess(null));
        }
    }

    @Implements(AuthenticationAPIClient.class)
    public static class ShadowUserInfo {
        @Implementation
        @SuppressWarnings("unchecked")
        protected Request<UserProfile, AuthenticationException> userInfo(String accessToken) {
            // Returns a dynamic proxy of Request that supports only start(callback); any other
            // method throws UnsupportedOperationException.
            return (Request<UserProfile, AuthenticationException>) Proxy.newProxyInstance(Request.class.getClassLoader(),
                    new Class<?>[]{Request.class}, (proxy, method, args) -> {
                        if (!"start".equals(method.getName())) {
                            throw new UnsupportedOperationException(method.getName());
                        }
                        Callback<UserProfile, AuthenticationException> callback =
                                (Callback<UserProfile, AuthenticationException>) args[0];
                        // The token is looked up when start is called, not when userInfo is
                        // created, and the answer is posted to the main looper.
                        String email = EMAILS_BY_TOKEN.get(accessToken);
                        new Handler(Looper.getMainLooper()).post(() -> {
                            if (email == null) {
                                callback.onFailure(new AuthenticationException("invalid_token", "The access token is not valid."));
                            } else {
                                // The user id is "auth0|" followed by the e-mail, and the token's
                                // claims go into the profile, which is how a sign-up's success
                                // message reaches the app.
                                callback.onSuccess(new UserProfile("auth0|" + email, email, null, null, email, true,
                                        null, null, null, CLAIMS_BY_TOKEN.get(accessToken), null, null, null));
                            }
                        });
                        // start returns void, so null is the proxy's only fitting return value.
                        return null;
                    });
        }
    }
}
