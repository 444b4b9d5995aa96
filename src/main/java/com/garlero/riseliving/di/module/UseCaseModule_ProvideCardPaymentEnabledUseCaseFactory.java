/*
 * Supplies a CardPaymentEnabledUseCase built by UseCaseModule.INSTANCE from a single DataManager.
 * The credit-card display factory in this package consumes it.
 */
package com.garlero.riseliving.di.module;

import com.garlero.riseliving.ui.resident.rent.oneTimePayment.domain.usecase.CardPaymentEnabledUseCase;
import com.garlero.riseliving.ui.util.data.DataManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class UseCaseModule_ProvideCardPaymentEnabledUseCaseFactory implements Factory<CardPaymentEnabledUseCase> {
  private final Provider<DataManager> managerProvider;

  public UseCaseModule_ProvideCardPaymentEnabledUseCaseFactory(
      Provider<DataManager> managerProvider) {
    this.managerProvider = managerProvider;
  }

  /**
   * Each call resolves the DataManager again and calls the module method again, with no caching in
   * between.
   */
  @Override
  public CardPaymentEnabledUseCase get() {
    return provideCardPaymentEnabledUseCase(managerProvider.get());
  }

  public static UseCaseModule_ProvideCardPaymentEnabledUseCaseFactory create(
      Provider<DataManager> managerProvider) {
    return new UseCaseModule_ProvideCardPaymentEnabledUseCaseFactory(managerProvider);
  }

  public static CardPaymentEnabledUseCase provideCardPaymentEnabledUseCase(DataManager manager) {
    // A null from the module ends in NullPointerException rather than a null use case.
    return Preconditions.checkNotNullFromProvides(UseCaseModule.INSTANCE.provideCardPaymentEnabledUseCase(manager));
  }
}
