/*
 * Assembles ShowCreditCard from a DataManager and a CardPaymentEnabledUseCase, mirroring
 * ShowBankAccountsUseCase_Factory with the card check in place of the bank check. get reads the
 * manager first, then the use case, and newInstance passes them to the constructor in that order.
 */
package com.garlero.riseliving.ui.resident.rent.oneTimePayment.domain.usecase;

import com.garlero.riseliving.ui.util.data.DataManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ShowCreditCard_Factory implements Factory<ShowCreditCard> {
  private final Provider<DataManager> managerProvider;

  /**
   * CardPaymentEnabledUseCase_Factory also takes a DataManager, so a manager may reach
   * ShowCreditCard twice, directly and inside this use case.
   */
  private final Provider<CardPaymentEnabledUseCase> isCardPaymentEnabledProvider;

  public ShowCreditCard_Factory(Provider<DataManager> managerProvider,
      Provider<CardPaymentEnabledUseCase> isCardPaymentEnabledProvider) {
    this.managerProvider = managerProvider;
    this.isCardPaymentEnabledProvider = isCardPaymentEnabledProvider;
  }

  @Override
  public ShowCreditCard get() {
    return newInstance(managerProvider.get(), isCardPaymentEnabledProvider.get());
  }

  public static ShowCreditCard_Factory create(Provider<DataManager> managerProvider,
      Provider<CardPaymentEnabledUseCase> isCardPaymentEnabledProvider) {
    return new ShowCreditCard_Factory(managerProvider, isCardPaymentEnabledProvider);
  }

  public static ShowCreditCard newInstance(DataManager manager,
      CardPaymentEnabledUseCase isCardPaymentEnabled) {
    return new ShowCreditCard(manager, isCardPaymentEnabled);
  }
}
