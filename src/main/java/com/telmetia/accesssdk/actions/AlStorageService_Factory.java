/*
 * Supplies AlStorageService objects for Dagger. create returns one shared factory kept in a lazily
 * loaded holder class, while get and newInstance build a new service on each call.
 */
package com.telmetia.accesssdk.actions;

import dagger.internal.Factory;

public final class AlStorageService_Factory implements Factory<AlStorageService> {
  @Override
  public AlStorageService get() {
    return newInstance();
  }

  public static AlStorageService_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static AlStorageService newInstance() {
    return new AlStorageService();
  }

  private static final class InstanceHolder {
    private static final AlStorageService_Factory INSTANCE = new AlStorageService_Factory();
  }
}
