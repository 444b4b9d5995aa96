/*
 * Gives each fragment the app-wide settings and database objects, one reusable progress dialog,
 * snackbar messages, an OK alert, a screen-view analytics event and a connection check. A flag set
 * in onViewCreated and cleared in onDestroyView records whether the view exists. onDestroyView
 * also dismisses the progress dialog, so the dialog cannot outlast the view. Subclasses override
 * empty hooks for loading, tab switches, the toolbar action and back presses. onContentLoadEnd
 * hides the progress dialog, and the Retry action of the indefinite snackbar calls
 * onContentLoadStart again. The snackbar field keeps the last snackbar shown, so the Retry variant
 * can attach its action after showSnackbar has built it.
 */
package com.garlero.riseliving.ui.base;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.garlero.riseliving.App;
import com.garlero.riseliving.ExtensionsKt;
import com.garlero.riseliving.R;
import com.garlero.riseliving.network.constants.AnalyticsNames;
import com.garlero.riseliving.ui.util.data.DBHelper;
import com.garlero.riseliving.ui.util.data.DataManager;
import com.garlero.riseliving.utils.BaseUtil;

/**
 * Base of the app's fragments: stored settings and database, progress, messages, analytics and the connection check.
 */
public abstract class BaseFragment extends Fragment {

    /**
     * Both objects are read once from App's fields when the fragment instance is constructed. If
     * App's fields are later given other objects, this fragment still holds the earlier ones.
     */
    public DataManager dataManager = App.dataManager;
    public DBHelper dbHelper = App.dbHelper;
    public AnalyticsNames analyticsNames = new AnalyticsNames();
    public ViewGroup nullParent = null;
    /**
     * Android 13 (API 33, TIRAMISU) and later ask for READ_MEDIA_IMAGES, and older versions ask
     * for READ_EXTERNAL_STORAGE. For example, a device on API 32 gets READ_EXTERNAL_STORAGE.
     */
    public String storagePermission = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
            ? Manifest.permission.READ_MEDIA_IMAGES : Manifest.permission.READ_EXTERNAL_STORAGE;

    /**
     * showProgress creates this dialog on first use and then reuses it. hideProgress dismisses the
     * dialog but never sets the field back to null.
     */
    private ProgressDialog loadingProgressDialog;
    /**
     * Each showSnackbar call that finds a view replaces this field. Nothing ever clears it.
     */
    private Snackbar snackbar;
    /**
     * This is true only between onViewCreated and onDestroyView.
     */
    private boolean isViewCreated;

    public DataManager getDataManager() {
        return dataManager;
    }

    public DBHelper getDbHelper() {
        return dbHelper;
    }

    public ViewGroup getNullParent() {
        return nullParent;
    }

    public String getStoragePermission() {
        return storagePermission;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        isViewCreated = true;
    }

    @Override
    public void onDestroyView() {
        // The dialog is dismissed before the flag and the view go away, so no progress dialog
        // stays on screen over a view that no longer exists.
        hideProgress();
        isViewCreated = false;
        super.onDestroyView();
    }

    /**
     * Whether the fragment's view exists (its content can be loaded again).
     */
    public boolean isFragmentInitialized() {
        return isViewCreated;
    }

    /**
     * Loads the fragment's content; fragments that load from the server override it ("Retry" calls it again).
     */
    public void onContentLoadStart() {
    }

    /**
     * A subclass that overrides this method must call super to keep the progress dialog closing
     * when loading ends.
     */
    public void onContentLoadEnd() {
        hideProgress();
    }

    /**
     * The host screen switched to this fragment's bottom tab.
     */
    public void onBottomNavigationTabSwitch() {
    }

    public void showProgress() {
        showProgress(null);
    }

    /**
     * When the fragment has no context (it is detached), nothing is shown. The dialog is
     * non-cancelable, so only hideProgress closes it. A null message shows the default loading
     * text. A repeat call while the dialog is showing only changes its text.
     */
    public void showProgress(String message) {
        Context context = getContext();
        if (context == null) {
            return;
        }
        if (loadingProgressDialog == null) {
            loadingProgressDialog = new ProgressDialog(context);
            loadingProgressDialog.setCancelable(false);
        }
        loadingProgressDialog.setMessage(message != null ? message : getString(R.string.common_loading_please_wait_message));
        if (!loadingProgressDialog.isShowing()) {
            loadingProgressDialog.show();
        }
    }

    public void hideProgress() {
        // This does nothing when no dialog was ever created or the dialog is already hidden.
        if (loadingProgressDialog != null && loadingProgressDialog.isShowing()) {
            loadingProgressDialog.dismiss();
        }
    }

    public boolean isLoadingProgressShowing() {
        return loadingProgressDialog != null && loadingProgressDialog.isShowing();
    }

    /**
     * This returns null until showProgress has run once with a context.
     */
    public Dialog getLoadingProgressDialog() {
        return loadingProgressDialog;
    }

    public Snackbar getSnackbar() {
        return snackbar;
    }

    private void showSnackbar(String message, int duration) {
        // Without a view nothing is shown, and the snackbar field keeps its previous snackbar. A
        // null message shows the generic error text.
        View view = getView();
        if (view != null) {
            snackbar = Snackbar.make(view, message != null ? message : getString(R.string.common_error_message), duration);
            snackbar.show();
        }
    }

    public void displayError(String message) {
        showSnackbar(message, Snackbar.LENGTH_LONG);
    }

    public void displayMessage(String message) {
        showSnackbar(message, Snackbar.LENGTH_SHORT);
    }

    /**
     * Shows the error with "Retry", which loads the content again.
     */
    public void showErrorSnackBarWithAction(String message) {
        showSnackbar(message, Snackbar.LENGTH_INDEFINITE);
        if (snackbar != null) {
            // The snackbar has indefinite length, so it stays until Retry is tapped or it is
            // replaced. Retry calls onContentLoadStart, which does nothing unless a subclass
            // overrides it.
            snackbar.setAction(R.string.common_retry, v -> onContentLoadStart());
        }
    }

    public void showDialogAlert(String message, String title) {
        Context context = getContext();
        // The only button is OK, and it just dismisses the dialog.
        if (context != null) {
            new AlertDialog.Builder(context)
                    .setTitle(title)
                    .setMessage(message)
                    .setPositiveButton(R.string.common_ok, (dialog, which) -> dialog.dismiss())
                    .show();
        }
    }

    public void sendFirebaseAnalyticsScreenView(String screenName) {
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.SCREEN_NAME, screenName);
        bundle.putString(FirebaseAnalytics.Param.SCREEN_CLASS, getClass().getSimpleName());
        // The URL argument is the DataManager's base URL when both the DataManager and its URL are
        // non-null. Otherwise it falls back to BaseUtil.getProdUrl().
        analyticsNames.sendFirebaseAnalyticsCustomEvent(FirebaseAnalytics.Event.SCREEN_VIEW, bundle, dataManager, null,
                dataManager != null && dataManager.getBaseUrl() != null ? dataManager.getBaseUrl() : BaseUtil.getProdUrl());
    }

    /**
     * Whether the device is online; tells the user when it is not.
     */
    public boolean checkConnection(Context context) {
        boolean isConnected = BaseUtil.checkConnection(context);
        // The result is returned either way; the error message is shown only when a context was
        // passed.
        if (!isConnected && context != null) {
            displayError(context.getString(R.string.common_enable_internet));
        }
        return isConnected;
    }

    public void hideKeyboard(View view) {
        Context context = getContext();
        if (context != null) {
            ExtensionsKt.hideKeyboard(context, view);
        }
    }

    // Work orders
    public void toast(String message) {
        // This shows a long toast, and nothing once the fragment has no context.
        Context context = getContext();
        if (context != null) {
            android.widget.Toast.makeText(context, message, android.widget.Toast.LENGTH_LONG).show();
        }
    }

    /** The host toolbar's action text ("Done") was tapped. */
    public void toolbarActionButtonClickEvent() {
    }

    /** The back key on this fragment of the active menu; true when the fragment handled it. */
    public boolean onBackPressedAction(androidx.fragment.app.Fragment fragment, int activeMenuId) {
        // The base handles no back press, so it returns false and ignores both arguments.
        return false;
    }
}
