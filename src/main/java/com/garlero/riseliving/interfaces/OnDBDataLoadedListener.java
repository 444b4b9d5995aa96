package com.garlero.riseliving.interfaces;

/**
 * Told when data handed to the database has been saved.
 */
public interface OnDBDataLoadedListener {

    void onDBDataSaved();
}
