/*
 * Supplies the one-time-payment view model's key string as a Dagger Factory, through a single
 * shared instance that forwards to KeyModule.provide.
 */
package com.garlero.riseliving.ui.resident.rent.oneTimePayment.presentation;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class OneTimePaymentViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<String> {
  @Override
  public String get() {
    return provide();
  }

  public static OneTimePaymentViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static String provide() {
    // checkNotNullFromProvides throws if the module returns null, so a null key never reaches the
    // set.
    return Preconditions.checkNotNullFromProvides(OneTimePaymentViewModel_HiltModules.KeyModule.provide());
  }

  /**
   * The holder idiom creates the shared instance only when create() first reads it.
   */
  private static final class InstanceHolder {
    private static final OneTimePaymentViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new OneTimePaymentViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
