package com.norvevik.mobileaccesscore;

/**
 * LocationStatus as the OpenPath cloud describes it; the app only passes it on.
 */
public class OpenpathLocationStatus {
}
