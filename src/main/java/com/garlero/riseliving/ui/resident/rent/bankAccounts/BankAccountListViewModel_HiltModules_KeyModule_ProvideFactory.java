/*
 * Wraps BankAccountListViewModel_HiltModules.KeyModule.provide as a Factory of String; get and the
 * static provide both return its value after a null check, and create returns a single lazily
 * built instance.
 */
package com.garlero.riseliving.ui.resident.rent.bankAccounts;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class BankAccountListViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<String> {
  @Override
  public String get() {
    return provide();
  }

  public static BankAccountListViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static String provide() {
    // checkNotNullFromProvides throws when the provides method returns null instead of passing
    // null on.
    return Preconditions.checkNotNullFromProvides(BankAccountListViewModel_HiltModules.KeyModule.provide());
  }

  private static final class InstanceHolder {
    private static final BankAccountListViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new BankAccountListViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
