package com.norvevik.mobileaccesscore;

/**
 * Item as the OpenPath cloud describes it; the app only passes it on.
 */
public class OpenpathItem {
}
