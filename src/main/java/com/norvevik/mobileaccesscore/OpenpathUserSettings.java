package com.norvevik.mobileaccesscore;

/**
 * UserSettings as the OpenPath cloud describes it; the app only passes it on.
 */
public class OpenpathUserSettings {
}
