/*
 * Supplies a ShowCreditCard use case that UseCaseModule.INSTANCE builds from a DataManager and a
 * CardPaymentEnabledUseCase. It mirrors the bank-accounts factory, but depends on the card flag
 * use case instead of the bank one.
 */
package com.garlero.riseliving.di.module;

import com.garlero.riseliving.ui.resident.rent.oneTimePayment.domain.usecase.CardPaymentEnabledUseCase;
import com.garlero.riseliving.ui.resident.rent.oneTimePayment.domain.usecase.ShowCreditCard;
import com.garlero.riseliving.ui.util.data.DataManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class UseCaseModule_ProvideShowCreditCardFactory implements Factory<ShowCreditCard> {
  private final Provider<DataManager> managerProvider;

  /**
   * This holds a provider, so the card-payment use case is resolved fresh each time get() is
   * called, not once at construction.
   */
  private final Provider<CardPaymentEnabledUseCase> cardPaymentEnabledUseCaseProvider;

  public UseCaseModule_ProvideShowCreditCardFactory(Provider<DataManager> managerProvider,
      Provider<CardPaymentEnabledUseCase> cardPaymentEnabledUseCaseProvider) {
    this.managerProvider = managerProvider;
    this.cardPaymentEnabledUseCaseProvider = cardPaymentEnabledUseCaseProvider;
  }

  /**
   * Each call resolves the DataManager and then the card-payment use case, in that order, before
   * calling the module.
   */
  @Override
  public ShowCreditCard get() {
    return provideShowCreditCard(managerProvider.get(), cardPaymentEnabledUseCaseProvider.get());
  }

  public static UseCaseModule_ProvideShowCreditCardFactory create(
      Provider<DataManager> managerProvider,
      Provider<CardPaymentEnabledUseCase> cardPaymentEnabledUseCaseProvider) {
    return new UseCaseModule_ProvideShowCreditCardFactory(managerProvider, cardPaymentEnabledUseCaseProvider);
  }

  public static ShowCreditCard provideShowCreditCard(DataManager manager,
      CardPaymentEnabledUseCase cardPaymentEnabledUseCase) {
    // checkNotNullFromProvides throws NullPointerException if the module returns null.
    return Preconditions.checkNotNullFromProvides(UseCaseModule.INSTANCE.provideShowCreditCard(manager, cardPaymentEnabledUseCase));
  }
}
