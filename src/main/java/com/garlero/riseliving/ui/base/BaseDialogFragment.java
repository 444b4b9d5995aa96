/*
 * Gives dialogs their own AnalyticsNames instance and a screen-view event that reads the app-wide
 * data manager.
 */
package com.garlero.riseliving.ui.base;

import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.garlero.riseliving.App;
import com.garlero.riseliving.network.constants.AnalyticsNames;
import com.garlero.riseliving.utils.BaseUtil;

/**
 * Base of the app's dialogs: screen-view analytics.
 */
public abstract class BaseDialogFragment extends DialogFragment {

    public AnalyticsNames analyticsNames = new AnalyticsNames();

    public void sendFirebaseAnalyticsScreenNameView(String screenName) {
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.SCREEN_NAME, screenName);
        bundle.putString(FirebaseAnalytics.Param.SCREEN_CLASS, getClass().getSimpleName());
        // Unlike the bottom-sheet base, this reads the static App.dataManager. When it or its URL
        // is null, the production URL is sent.
        analyticsNames.sendFirebaseAnalyticsCustomEvent(FirebaseAnalytics.Event.SCREEN_VIEW, bundle, App.dataManager, null,
                App.dataManager != null && App.dataManager.getBaseUrl() != null ? App.dataManager.getBaseUrl() : BaseUtil.getProdUrl());
    }
}
