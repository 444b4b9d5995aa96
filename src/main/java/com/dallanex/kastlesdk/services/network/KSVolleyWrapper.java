/*
 * Keeps one process-wide Volley request queue and applies the same network settings to every
 * request added through it. The first call to the singleton getter creates the queue from its
 * context's application context, and later calls reuse that instance, ignoring the context they
 * pass. Each request added gets a single 60-second attempt with caching turned off before it is
 * queued.
 */
package com.dallanex.kastlesdk.services.network;

import android.content.Context;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

import java.util.concurrent.TimeUnit;

public class KSVolleyWrapper {

    private static KSVolleyWrapper mKSVolleyWrapper;
    private RequestQueue mRequestQueue;
    /**
     * Held from the first caller only; the queue is built from its application context.
     */
    private static Context mContext;

    private KSVolleyWrapper(Context context) {
        //initializing context and request queue in constructor
        mContext = context;
        mRequestQueue = getRequestQueue();
    }

    /* instance of volley wrapper*/
    public static KSVolleyWrapper getKSVolleySingletonInstance(Context context) {
        // Creation happens under the class lock, so concurrent first calls still produce a single
        // instance.
        synchronized (KSVolleyWrapper.class) {
            if (mKSVolleyWrapper != null) {
                return mKSVolleyWrapper;
            } else {
                synchronized (KSVolleyWrapper.class) {
                    if (mKSVolleyWrapper == null) {
                        mKSVolleyWrapper = new KSVolleyWrapper(context);
                    }
                }
            }
            return mKSVolleyWrapper;
        }
    }

    private RequestQueue getRequestQueue() {
        if (mRequestQueue == null) {
            // The application context keeps the queue from holding on to a shorter-lived context
            // such as an activity.
            mRequestQueue = Volley.newRequestQueue(mContext.getApplicationContext());
        }
        return mRequestQueue;
    }


    public <T> void addToRequestQueue(Request<T> req) {

        int requestTimeoutMilliseconds = (int) TimeUnit.SECONDS.toMillis(60);

        // A timeout of 60 s converts to 60000 ms; zero retries and a zero backoff multiplier mean
        // one attempt that fails after 60000 ms.
        DefaultRetryPolicy policy = new DefaultRetryPolicy( requestTimeoutMilliseconds, 0, 0.0F);

        req.setRetryPolicy(policy);
        // With caching off, every request goes to the network and its response is not stored.
        req.setShouldCache(false);

        mRequestQueue.add(req);
    }
}
