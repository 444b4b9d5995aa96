/*
 * Exposes the key module's class-name string as a Factory: get and the static provide both call
 * KeyModule.provide and null-check its result, while create returns one shared instance.
 */
package com.garlero.riseliving.ui.resident.paymentReport;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class PaymentReportViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<String> {
  @Override
  public String get() {
    return provide();
  }

  public static PaymentReportViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static String provide() {
    return Preconditions.checkNotNullFromProvides(PaymentReportViewModel_HiltModules.KeyModule.provide());
  }

  /**
   * Holder idiom: the JVM builds INSTANCE once, lazily, on the first create call.
   */
  private static final class InstanceHolder {
    private static final PaymentReportViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new PaymentReportViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
