/*
 * Creates ShowBankAccountsUseCase from a DataManager and a BankPaymentEnabledUseCase, each held as
 * a provider. get resolves both, the DataManager first, and passes them to newInstance. Because
 * the second dependency is itself a use case, building one ShowBankAccountsUseCase also builds or
 * fetches a BankPaymentEnabledUseCase through that type's own binding.
 */
package com.garlero.riseliving.ui.resident.rent.oneTimePayment.domain.usecase;

import com.garlero.riseliving.ui.util.data.DataManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ShowBankAccountsUseCase_Factory implements Factory<ShowBankAccountsUseCase> {
  private final Provider<DataManager> managerProvider;

  /**
   * ShowPayViaBankButtonUseCase_Factory takes a provider of this same use-case type.
   */
  private final Provider<BankPaymentEnabledUseCase> isBankPaymentEnabledProvider;

  public ShowBankAccountsUseCase_Factory(Provider<DataManager> managerProvider,
      Provider<BankPaymentEnabledUseCase> isBankPaymentEnabledProvider) {
    this.managerProvider = managerProvider;
    this.isBankPaymentEnabledProvider = isBankPaymentEnabledProvider;
  }

  @Override
  public ShowBankAccountsUseCase get() {
    return newInstance(managerProvider.get(), isBankPaymentEnabledProvider.get());
  }

  public static ShowBankAccountsUseCase_Factory create(Provider<DataManager> managerProvider,
      Provider<BankPaymentEnabledUseCase> isBankPaymentEnabledProvider) {
    return new ShowBankAccountsUseCase_Factory(managerProvider, isBankPaymentEnabledProvider);
  }

  public static ShowBankAccountsUseCase newInstance(DataManager manager,
      BankPaymentEnabledUseCase isBankPaymentEnabled) {
    return new ShowBankAccountsUseCase(manager, isBankPaymentEnabled);
  }
}
