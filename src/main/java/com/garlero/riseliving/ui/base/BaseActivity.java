package com.garlero.riseliving.ui.base;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.garlero.riseliving.App;
import com.garlero.riseliving.R;
import com.garlero.riseliving.models.common.error.ErrorModel;
import com.garlero.riseliving.network.constants.AnalyticsNames;
import com.garlero.riseliving.ui.util.data.DBHelper;
import com.garlero.riseliving.ui.util.data.DataManager;
import com.garlero.riseliving.utils.BaseUtil;
import com.garlero.riseliving.utils.views.SnackbarUtil;
import com.garlero.riseliving.models.resident.common.AvailableReservationsItem;

import io.realm.Realm;

/**
 * Base of the app's screens: stored settings and database, progress, messages, dialogs, analytics and the connection check.
 */
public abstract class BaseActivity extends AppCompatActivity {

    /**
     * These values are copied from App once, when the activity object is constructed. A later
     * change to App.dataManager or App.dbHelper is not seen here.
     */
    public DataManager dataManager = App.dataManager;
    public DBHelper dbHelper = App.dbHelper;
    /**
     * This is null when App.dbHelper was not set up by the time the activity was created.
     */
    public Realm mRealm = App.dbHelper != null ? App.dbHelper.mRealm : null;
    public AnalyticsNames analyticsNames = new AnalyticsNames();
    public ViewGroup nullParent = null;

    private ProgressDialog progressDialog;

    public DataManager getDataManager() {
        return dataManager;
    }

    public DBHelper getDbHelper() {
        return dbHelper;
    }

    public AnalyticsNames getAnalyticsNames() {
        return analyticsNames;
    }

    /**
     * Loads the screen's content; screens that load from the server override it ("Retry" calls it again).
     */
    public void onContentLoadStart() {
    }

    public void showProgress() {
        showProgress(null);
    }

    /**
     * This does nothing on a finishing activity, because a window cannot be shown there. One
     * dialog is reused per activity, so calling again while it shows only swaps the message. A
     * null message shows the default loading text.
     */
    public void showProgress(String message) {
        if (isFinishing()) {
            return;
        }
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            // Non-cancelable is only set when the dialog is created. After showProgress(boolean)
            // changes it, the new value stays for later calls on the same dialog.
            progressDialog.setCancelable(false);
        }
        progressDialog.setMessage(message != null ? message : getString(R.string.common_loading_please_wait_message));
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    public void hideProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        // A dialog still showing when the activity is destroyed leaks its window, so it is
        // dismissed first.
        hideProgress();
        super.onDestroy();
    }

    public void sendFirebaseAnalyticsScreenView(String screenName) {
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.SCREEN_NAME, screenName);
        bundle.putString(FirebaseAnalytics.Param.SCREEN_CLASS, getClass().getSimpleName());
        // This falls back to the production URL when there is no data manager or it has no base
        // URL.
        analyticsNames.sendFirebaseAnalyticsCustomEvent(FirebaseAnalytics.Event.SCREEN_VIEW, bundle, dataManager, null,
                dataManager != null && dataManager.getBaseUrl() != null ? dataManager.getBaseUrl() : BaseUtil.getProdUrl());
    }

    private View rootView() {
        return findViewById(android.R.id.content);
    }

    public boolean isLocationPermissionGranted() {
        return BaseUtil.isForegroundLocationPermissionGranted(this);
    }

    /**
     * Fine or coarse location.
     */
    public boolean isAnyLocationPermissionGranted() {
        return isLocationPermissionGranted() || ContextCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * A progress message that stays until the caller dismisses it.
     */
    public Snackbar displayProgressSnackbar(String message) {
        // Snackbar.make throws when no suitable parent view is found. This snackbar never times
        // out, so the caller must dismiss the returned one.
        Snackbar snackbar = Snackbar.make(rootView(), message, Snackbar.LENGTH_INDEFINITE);
        snackbar.show();
        return snackbar;
    }

    public void displayErrorSnackBar(String message) {
        SnackbarUtil.INSTANCE.displaySnackbar(rootView(), message);
    }

    public void showSnackBarMessage(String message) {
        SnackbarUtil.INSTANCE.displaySnackbar(rootView(), message);
    }

    /**
     * Shows the error with "Retry", which loads the screen's content again.
     */
    public void showSnackBarWithAction(String message) {
        View root = rootView();
        // With no content view the message is skipped and nothing is shown.
        if (root != null) {
            Snackbar.make(root, message, Snackbar.LENGTH_INDEFINITE)
                    .setAction(R.string.common_retry, v -> onContentLoadStart())
                    .show();
        }
    }

    public void showSuccessMessageWithAction(View view, String message, SnackbarUtil.OnSnackbarDismissListener listener) {
        SnackbarUtil.INSTANCE.displaySnackbarShortWithListener(this, view, message, listener);
    }

    public void displayErrorFromErrorModel(ErrorModel errorModel) {
        // A null model, a null message or an empty message all fall back to the generic error
        // text.
        if (errorModel != null && errorModel.getMsg() != null && !errorModel.getMsg().isEmpty()) {
            displayErrorSnackBar(errorModel.getMsg());
        } else {
            handleError();
        }
    }

    public void handleError() {
        displayErrorSnackBar(getString(R.string.common_error_message));
    }

    public void tryShowMessageFromServer(String message) {
        if (message != null && !message.isEmpty()) {
            showSnackBarMessage(message);
        } else {
            handleError();
        }
    }

    /**
     * Whether the device is online; tells the user when it is not.
     */
    public boolean checkConnection() {
        boolean isConnected = BaseUtil.checkConnection(this);
        if (!isConnected) {
            displayErrorSnackBar(getString(R.string.common_enable_internet));
        }
        return isConnected;
    }

    public void hideKeyboard() {
        com.garlero.riseliving.ExtensionsKt.hideKeyboard(this, getCurrentFocus());
    }

    public void showAlertDialog(String title, String message) {
        showErrorAlertDialog(message, title, getString(R.string.common_ok));
    }

    public void showErrorAlertDialog(String message, String title, String buttonText) {
        new AlertDialog.Builder(this)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(buttonText, (dialog, which) -> dialog.dismiss())
                .show();
    }

    /**
     * A message pushed while this screen is in front: "View" opens what it is about. Pushes come on Firebase's own
     * thread, so the dialog is shown on the screen's UI thread.
     */
    public void showDialog(String title, String message, Activity activity, Intent intent) {
        // Both the thread and the dialog belong to the passed activity, not to this one.
        activity.runOnUiThread(() -> new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(R.string.common_view, (dialog, which) -> activity.startActivity(intent))
                .setNegativeButton(R.string.common_close, (dialog, which) -> dialog.dismiss())
                .show());
    }

    /**
     * A chat message pushed while a chat screen is in front; the chat screens override it.
     */
    public void processPushNotifications(String isDeleted, String chatId, Integer chatType) {
    }

    /**
     * Shows the fragment over the screen's content and keeps it on the back stack.
     */
    public void addFragment(Fragment fragment, int containerId) {
        // commit() runs later, and it throws IllegalStateException if called after the state is
        // saved. The back stack entry is named by the fragment's simple class name, so two
        // instances of one class share a name. A containerId of 0 means the content view.
        getSupportFragmentManager().beginTransaction()
                .add(containerId == 0 ? android.R.id.content : containerId, fragment)
                .addToBackStack(fragment.getClass().getSimpleName())
                .commit();
    }

    // App start: the greeting's user, the connection and feature checks, the screens' own UI and dialogs
    public String userName = "";
    public String avatarUrl = "";
    public int userType = 0;
    // Visitors
    public io.reactivex.disposables.CompositeDisposable compositeDisposable = new io.reactivex.disposables.CompositeDisposable();

    /**
     * Sets up the screen's views; screens that draw their own content override it.
     */
    public void initUi() {
    }

    public boolean isOnline() {
        return BaseUtil.Companion.checkConnection(this);
    }

    /**
     * Whether the user's property has the feature (service category) of the slug; if not, says so when asked to.
     */
    public boolean isServiceCategoryAccess(String slug, boolean showMessage) {
        // A null dbHelper counts as no access.
        boolean access = dbHelper != null && dbHelper.getFeatureBySlugFromDB(slug) != null;
        if (!access && showMessage) {
            showSnackBarMessage(getString(R.string.common_feature_not_available));
        }
        return access;
    }

    public void showDialogAlert(String alertText, String title) {
        showAlertDialog(title, alertText);
    }

    /**
     * The screen's transition when it opens; screens with their own animation override it.
     */
    public void showTransition() {
    }

    // Staff tasks, activities, packages and amenities

    /**
     * "Book now" of an amenity: a paid amenity is booked through its payment, so the button is shown only for a
     * free one.
     */
    public void checkPaymentInReservation(android.widget.Button button, AvailableReservationsItem item) {
        // A null item, a null price or a price of 0 counts as free and shows the button. Any price
        // above 0, e.g. 0.01, hides it.
        boolean isPaid = item != null && item.getPrice() != null && item.getPrice() > 0;
        button.setVisibility(isPaid ? View.GONE : View.VISIBLE);
    }

    // Rent payments
    public void showProgress(boolean cancelable) {
        showProgress();
        // This is applied after showing, on the reused dialog, so it also holds for later
        // showProgress() calls until it is changed again.
        if (progressDialog != null) {
            progressDialog.setCancelable(cancelable);
        }
    }

    public void showDeleteDialog(String title, String description, kotlin.jvm.functions.Function0<kotlin.Unit> onConfirm) {
        new AlertDialog.Builder(this).setTitle(title).setMessage(description)
                .setPositiveButton(R.string.common_delete, (dialog, which) -> onConfirm.invoke())
                .setNegativeButton(R.string.common_cancel, (dialog, which) -> dialog.dismiss()).show();
    }

    /**
     * Whether the user's property offers the service of this slug (e.g. "pay").
     */
    public boolean isServiceCategoryAccess(String slug) {
        return isServiceCategoryAccess(slug, false);
    }

    /**
     * The terms check box names what it accepts.
     */
    public void initTermsConditionsInfo() {
        View checkBox = findViewById(R.id.cbTermsConditions);
        // This does nothing when the layout has no such view or the view is not a checkable
        // button.
        if (checkBox instanceof android.widget.CompoundButton) {
            ((android.widget.CompoundButton) checkBox).setText(R.string.common_accept_terms_conditions);
        }
    }

    // Visitors
    /**
     * Ends the loading that onContentLoadStart began.
     */
    public void onContentLoadEnd() {
        hideProgress();
    }
}
