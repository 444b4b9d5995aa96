package com.norvevik.mobileaccesscore;

/**
 * Response as the OpenPath cloud describes it; the app only passes it on.
 */
public class OpenpathResponse {
}
