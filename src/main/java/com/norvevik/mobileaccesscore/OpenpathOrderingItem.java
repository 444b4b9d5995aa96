package com.norvevik.mobileaccesscore;

/**
 * OrderingItem as the OpenPath cloud describes it; the app only passes it on.
 */
public class OpenpathOrderingItem {
}
