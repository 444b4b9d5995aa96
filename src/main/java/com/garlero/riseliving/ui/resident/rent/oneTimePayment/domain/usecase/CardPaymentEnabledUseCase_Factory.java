/*
 * Produces CardPaymentEnabledUseCase objects whose only dependency is a DataManager, read from the
 * held provider on each get call; ShowCreditCard_Factory takes a provider of this use case,
 * placing it one step below ShowCreditCard in the object graph.
 */
package com.garlero.riseliving.ui.resident.rent.oneTimePayment.domain.usecase;

import com.garlero.riseliving.ui.util.data.DataManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class CardPaymentEnabledUseCase_Factory implements Factory<CardPaymentEnabledUseCase> {
  private final Provider<DataManager> managerProvider;

  public CardPaymentEnabledUseCase_Factory(Provider<DataManager> managerProvider) {
    this.managerProvider = managerProvider;
  }

  @Override
  public CardPaymentEnabledUseCase get() {
    return newInstance(managerProvider.get());
  }

  public static CardPaymentEnabledUseCase_Factory create(Provider<DataManager> managerProvider) {
    return new CardPaymentEnabledUseCase_Factory(managerProvider);
  }

  public static CardPaymentEnabledUseCase newInstance(DataManager manager) {
    return new CardPaymentEnabledUseCase(manager);
  }
}
