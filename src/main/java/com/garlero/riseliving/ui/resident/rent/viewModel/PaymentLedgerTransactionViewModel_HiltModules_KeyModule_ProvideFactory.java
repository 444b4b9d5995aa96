/*
 * Gives Dagger the ledger view model's key string through a single shared Factory that forwards to
 * KeyModule.provide.
 */
package com.garlero.riseliving.ui.resident.rent.viewModel;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class PaymentLedgerTransactionViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<String> {
  @Override
  public String get() {
    return provide();
  }

  public static PaymentLedgerTransactionViewModel_HiltModules_KeyModule_ProvideFactory create() {
    // The factory holds no state, so create() returns the same instance on every call.
    return InstanceHolder.INSTANCE;
  }

  public static String provide() {
    // Throws instead of returning null if KeyModule.provide ever returns null.
    return Preconditions.checkNotNullFromProvides(PaymentLedgerTransactionViewModel_HiltModules.KeyModule.provide());
  }

  private static final class InstanceHolder {
    private static final PaymentLedgerTransactionViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new PaymentLedgerTransactionViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
