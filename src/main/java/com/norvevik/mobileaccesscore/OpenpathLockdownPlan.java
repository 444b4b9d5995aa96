package com.norvevik.mobileaccesscore;

/**
 * LockdownPlan as the OpenPath cloud describes it; the app only passes it on.
 */
public class OpenpathLockdownPlan {
}
