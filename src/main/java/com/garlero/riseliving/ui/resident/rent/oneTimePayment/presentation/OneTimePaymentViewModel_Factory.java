/*
 * Builds OneTimePaymentViewModel instances for Dagger. It holds one Provider for each constructor
 * dependency and pulls a value from each of them on every get() call. The six providers are passed
 * in once, through the constructor or the static create method, and are stored in final fields.
 * get() resolves the providers in constructor-argument order and hands the results to the static
 * newInstance. newInstance is the only place the view model constructor is called, so code that
 * already has the use cases can also build the view model without any providers.
 */
package com.garlero.riseliving.ui.resident.rent.oneTimePayment.presentation;

import com.garlero.riseliving.ui.resident.rent.oneTimePayment.domain.usecase.BankPaymentEnabledUseCase;
import com.garlero.riseliving.ui.resident.rent.oneTimePayment.domain.usecase.CardPaymentEnabledUseCase;
import com.garlero.riseliving.ui.resident.rent.oneTimePayment.domain.usecase.FetchBankAccountsAndCards;
import com.garlero.riseliving.ui.resident.rent.oneTimePayment.domain.usecase.ShowBankAccountsUseCase;
import com.garlero.riseliving.ui.resident.rent.oneTimePayment.domain.usecase.ShowCreditCard;
import com.garlero.riseliving.ui.resident.rent.oneTimePayment.domain.usecase.ShowPayViaBankButtonUseCase;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class OneTimePaymentViewModel_Factory implements Factory<OneTimePaymentViewModel> {
  /**
   * Each of these providers is asked again on every get(). Whether two view models share a use
   * case instance therefore depends on how that provider is bound, not on this class.
   */
  private final Provider<FetchBankAccountsAndCards> fetchBankAccountsAndCardsProvider;

  private final Provider<CardPaymentEnabledUseCase> isCardPaymentEnabledProvider;

  private final Provider<BankPaymentEnabledUseCase> isBankPaymentEnabledProvider;

  private final Provider<ShowCreditCard> showCreditCardsProvider;

  private final Provider<ShowBankAccountsUseCase> showBankAccountsProvider;

  private final Provider<ShowPayViaBankButtonUseCase> showPayViaBankButtonProvider;

  public OneTimePaymentViewModel_Factory(
      Provider<FetchBankAccountsAndCards> fetchBankAccountsAndCardsProvider,
      Provider<CardPaymentEnabledUseCase> isCardPaymentEnabledProvider,
      Provider<BankPaymentEnabledUseCase> isBankPaymentEnabledProvider,
      Provider<ShowCreditCard> showCreditCardsProvider,
      Provider<ShowBankAccountsUseCase> showBankAccountsProvider,
      Provider<ShowPayViaBankButtonUseCase> showPayViaBankButtonProvider) {
    this.fetchBankAccountsAndCardsProvider = fetchBankAccountsAndCardsProvider;
    this.isCardPaymentEnabledProvider = isCardPaymentEnabledProvider;
    this.isBankPaymentEnabledProvider = isBankPaymentEnabledProvider;
    this.showCreditCardsProvider = showCreditCardsProvider;
    this.showBankAccountsProvider = showBankAccountsProvider;
    this.showPayViaBankButtonProvider = showPayViaBankButtonProvider;
  }

  @Override
  public OneTimePaymentViewModel get() {
    // Every get() produces a new view model, even when the providers return the same use case
    // objects. The argument order must match newInstance; all six parameter types differ, so a
    // swap fails to compile instead of passing the wrong use case.
    return newInstance(fetchBankAccountsAndCardsProvider.get(), isCardPaymentEnabledProvider.get(), isBankPaymentEnabledProvider.get(), showCreditCardsProvider.get(), showBankAccountsProvider.get(), showPayViaBankButtonProvider.get());
  }

  public static OneTimePaymentViewModel_Factory create(
      Provider<FetchBankAccountsAndCards> fetchBankAccountsAndCardsProvider,
      Provider<CardPaymentEnabledUseCase> isCardPaymentEnabledProvider,
      Provider<BankPaymentEnabledUseCase> isBankPaymentEnabledProvider,
      Provider<ShowCreditCard> showCreditCardsProvider,
      Provider<ShowBankAccountsUseCase> showBankAccountsProvider,
      Provider<ShowPayViaBankButtonUseCase> showPayViaBankButtonProvider) {
    // Does the same work as the constructor, through a static entry point.
    return new OneTimePaymentViewModel_Factory(fetchBankAccountsAndCardsProvider, isCardPaymentEnabledProvider, isBankPaymentEnabledProvider, showCreditCardsProvider, showBankAccountsProvider, showPayViaBankButtonProvider);
  }

  /**
   * Takes dependencies that are already resolved and passes them straight to the constructor, with
   * no checks of its own.
   */
  public static OneTimePaymentViewModel newInstance(
      FetchBankAccountsAndCards fetchBankAccountsAndCards,
      CardPaymentEnabledUseCase isCardPaymentEnabledUseCase,
      BankPaymentEnabledUseCase isBankPaymentEnabledUseCase, ShowCreditCard showCreditCards,
      ShowBankAccountsUseCase showBankAccountsUseCase,
      ShowPayViaBankButtonUseCase showPayViaBankButtonUseCase) {
    return new OneTimePaymentViewModel(fetchBankAccountsAndCards, isCardPaymentEnabledUseCase, isBankPaymentEnabledUseCase, showCreditCards, showBankAccountsUseCase, showPayViaBankButtonUseCase);
  }
}
