package com.norvevik.mobileaccesscore;

/**
 * A door (entry) the user may unlock, as the OpenPath cloud describes it.
 */
public class OpenpathItem {
    public String itemType;
    public int itemId;
    public String name;
}
