/*
 * Gives bottom sheets injected access to the data manager, the database helper and Realm, plus a
 * screen-view event sent through AnalyticsNames.
 */
package com.garlero.riseliving.ui.base;

import android.os.Bundle;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.garlero.riseliving.network.constants.AnalyticsNames;
import com.garlero.riseliving.ui.util.data.DBHelper;
import com.garlero.riseliving.ui.util.data.DataManager;
import com.garlero.riseliving.utils.BaseUtil;

import io.realm.Realm;

import javax.inject.Inject;

/**
 * Base of the app's bottom sheets: stored settings, database and Realm injected by Hilt, and analytics.
 */
public abstract class BaseBottomSheetDialogFragment extends BottomSheetDialogFragment {

    /**
     * These fields are filled by the injector, so they stay null until injection has run for this
     * fragment.
     */
    @Inject
    public DataManager dataManager;

    @Inject
    public DBHelper dbHelper;

    @Inject
    public Realm mRealm;

    public DataManager getDataManager() {
        return dataManager;
    }

    public DBHelper getDbHelper() {
        return dbHelper;
    }

    /**
     * A null analyticsNames sends nothing. SCREEN_CLASS is the runtime subclass's simple name, and
     * the base URL falls back to the production URL when the data manager or its URL is null.
     */
    public void sendFirebaseAnalyticsScreenView(String screenName, AnalyticsNames analyticsNames) {
        if (analyticsNames == null) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.SCREEN_NAME, screenName);
        bundle.putString(FirebaseAnalytics.Param.SCREEN_CLASS, getClass().getSimpleName());
        analyticsNames.sendFirebaseAnalyticsCustomEvent(FirebaseAnalytics.Event.SCREEN_VIEW, bundle, dataManager, null,
                dataManager != null && dataManager.getBaseUrl() != null ? dataManager.getBaseUrl() : BaseUtil.getProdUrl());
    }
}
