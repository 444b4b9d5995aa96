/*
 * Supplies a BankPaymentEnabledUseCase built by UseCaseModule.INSTANCE from a single DataManager.
 * The bank-account and pay-via-bank factories in this package take this use case as an input.
 */
package com.garlero.riseliving.di.module;

import com.garlero.riseliving.ui.resident.rent.oneTimePayment.domain.usecase.BankPaymentEnabledUseCase;
import com.garlero.riseliving.ui.util.data.DataManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class UseCaseModule_ProvideBankPaymentEnabledUseCaseFactory implements Factory<BankPaymentEnabledUseCase> {
  private final Provider<DataManager> managerProvider;

  public UseCaseModule_ProvideBankPaymentEnabledUseCaseFactory(
      Provider<DataManager> managerProvider) {
    this.managerProvider = managerProvider;
  }

  /**
   * The DataManager provider is asked again on every call, and a new call to the module follows
   * each time.
   */
  @Override
  public BankPaymentEnabledUseCase get() {
    return provideBankPaymentEnabledUseCase(managerProvider.get());
  }

  public static UseCaseModule_ProvideBankPaymentEnabledUseCaseFactory create(
      Provider<DataManager> managerProvider) {
    return new UseCaseModule_ProvideBankPaymentEnabledUseCaseFactory(managerProvider);
  }

  public static BankPaymentEnabledUseCase provideBankPaymentEnabledUseCase(DataManager manager) {
    // If the module returns null, this throws NullPointerException.
    return Preconditions.checkNotNullFromProvides(UseCaseModule.INSTANCE.provideBankPaymentEnabledUseCase(manager));
  }
}
