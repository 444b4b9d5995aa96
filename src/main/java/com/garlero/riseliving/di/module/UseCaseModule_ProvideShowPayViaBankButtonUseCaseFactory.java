/*
 * Supplies a ShowPayViaBankButtonUseCase built by UseCaseModule.INSTANCE from a
 * BankPaymentEnabledUseCase alone. Unlike the show-bank-accounts factory, it takes no DataManager
 * of its own.
 */
package com.garlero.riseliving.di.module;

import com.garlero.riseliving.ui.resident.rent.oneTimePayment.domain.usecase.BankPaymentEnabledUseCase;
import com.garlero.riseliving.ui.resident.rent.oneTimePayment.domain.usecase.ShowPayViaBankButtonUseCase;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class UseCaseModule_ProvideShowPayViaBankButtonUseCaseFactory implements Factory<ShowPayViaBankButtonUseCase> {
  private final Provider<BankPaymentEnabledUseCase> bankPaymentEnabledProvider;

  public UseCaseModule_ProvideShowPayViaBankButtonUseCaseFactory(
      Provider<BankPaymentEnabledUseCase> bankPaymentEnabledProvider) {
    this.bankPaymentEnabledProvider = bankPaymentEnabledProvider;
  }

  /**
   * Each call resolves the bank-payment use case again and runs the module method again.
   */
  @Override
  public ShowPayViaBankButtonUseCase get() {
    return provideShowPayViaBankButtonUseCase(bankPaymentEnabledProvider.get());
  }

  public static UseCaseModule_ProvideShowPayViaBankButtonUseCaseFactory create(
      Provider<BankPaymentEnabledUseCase> bankPaymentEnabledProvider) {
    return new UseCaseModule_ProvideShowPayViaBankButtonUseCaseFactory(bankPaymentEnabledProvider);
  }

  public static ShowPayViaBankButtonUseCase provideShowPayViaBankButtonUseCase(
      BankPaymentEnabledUseCase bankPaymentEnabled) {
    // A null from the module turns into a NullPointerException instead of being returned.
    return Preconditions.checkNotNullFromProvides(UseCaseModule.INSTANCE.provideShowPayViaBankButtonUseCase(bankPaymentEnabled));
  }
}
