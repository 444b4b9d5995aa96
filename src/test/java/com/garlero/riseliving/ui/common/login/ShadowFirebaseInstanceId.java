package com.garlero.riseliving.ui.common.login;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The phone's push registration for tests (Play services and Firebase's server can't run here): the instance id
 * answers with {@link #TOKEN}.
 */
@Implements(FirebaseInstanceId.class)
public class ShadowFirebaseInstanceId {

    /**
     * Public so tests can check that the server received exactly this token.
     */
    public static final String TOKEN = "push-token-of-this-phone";

    @Implementation
    protected Task<InstanceIdResult> getInstanceId() {
        // Tasks.forResult gives an already completed task, so the app's listeners fire with no
        // waiting.
        return Tasks.forResult(new InstanceIdResult() {
            @Override
            public String getId() {
                return "phone-1";
            }

            @Override
            public String getToken() {
                return TOKEN;
            }
        });
    }
}
