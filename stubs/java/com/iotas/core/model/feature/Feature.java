/*
 * Stand-in for the IOTAS smart home SDK (vendor AAR, served by no registry): a device feature: its id, type name,
 * value (null when unset), the colon-separated values it can take, whether it is a light, and whether a write to it is
 * still pending.
 */
package com.iotas.core.model.feature;

public interface Feature {

    long getId();

    String getFeatureTypeName();

    Float getValue();

    String getValues();

    boolean isLight();

    boolean getValuePending();
}
