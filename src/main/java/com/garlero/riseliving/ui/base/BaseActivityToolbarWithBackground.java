package com.garlero.riseliving.ui.base;

import android.Manifest;
import android.content.pm.PackageManager;

import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.garlero.riseliving.R;
import com.garlero.riseliving.ui.common.beacon.BeaconHelper;
import com.garlero.riseliving.utils.BaseUtil;

/**
 * Base of the screens with a toolbar (title and back arrow) over a background (door access).
 */
public abstract class BaseActivityToolbarWithBackground extends BaseActivityWithBackground {

    public void setToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }

    /**
     * Sets up the screen's views once its layout is set.
     */
    public void initUi() {
    }

    public boolean isResident() {
        return dataManager.isResident();
    }

    public void showProgAlertDialog() {
        showProgress();
    }

    public void hideProgAlertDialog() {
        hideProgress();
    }

    public boolean isPermissionGranted(String permission) {
        return ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public String getLocationPermission() {
        return BaseUtil.getLocationPermission();
    }

    /**
     * Asks for the location permission (request code 10) unless it is granted.
     */
    public void checkLocationPermission() {
        if (!isAnyLocationPermissionGranted()) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION}, 10);
        }
    }

    public void startBeaconService() {
        BeaconHelper.Companion.getInstance(getApplicationContext()).checkBeaconService(dataManager);
    }
}
