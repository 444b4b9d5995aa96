/*
 * Supplies ShowPayViaBankButtonUseCase, whose only dependency is a BankPaymentEnabledUseCase;
 * unlike ShowBankAccountsUseCase_Factory, it takes no DataManager provider.
 */
package com.garlero.riseliving.ui.resident.rent.oneTimePayment.domain.usecase;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ShowPayViaBankButtonUseCase_Factory implements Factory<ShowPayViaBankButtonUseCase> {
  private final Provider<BankPaymentEnabledUseCase> isBankPaymentEnabledProvider;

  public ShowPayViaBankButtonUseCase_Factory(
      Provider<BankPaymentEnabledUseCase> isBankPaymentEnabledProvider) {
    this.isBankPaymentEnabledProvider = isBankPaymentEnabledProvider;
  }

  @Override
  public ShowPayViaBankButtonUseCase get() {
    // The bank-enabled use case is resolved on each call, so its lifetime follows that binding
    // rather than this factory.
    return newInstance(isBankPaymentEnabledProvider.get());
  }

  public static ShowPayViaBankButtonUseCase_Factory create(
      Provider<BankPaymentEnabledUseCase> isBankPaymentEnabledProvider) {
    return new ShowPayViaBankButtonUseCase_Factory(isBankPaymentEnabledProvider);
  }

  public static ShowPayViaBankButtonUseCase newInstance(
      BankPaymentEnabledUseCase isBankPaymentEnabled) {
    return new ShowPayViaBankButtonUseCase(isBankPaymentEnabled);
  }
}
