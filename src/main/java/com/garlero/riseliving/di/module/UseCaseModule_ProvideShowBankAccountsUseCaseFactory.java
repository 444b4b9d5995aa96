/*
 * Supplies a ShowBankAccountsUseCase that UseCaseModule.INSTANCE builds from a DataManager and a
 * BankPaymentEnabledUseCase. The second input is itself built from a DataManager by its own
 * factory, so the DataManager can reach this use case both directly and through that dependency.
 */
package com.garlero.riseliving.di.module;

import com.garlero.riseliving.ui.resident.rent.oneTimePayment.domain.usecase.BankPaymentEnabledUseCase;
import com.garlero.riseliving.ui.resident.rent.oneTimePayment.domain.usecase.ShowBankAccountsUseCase;
import com.garlero.riseliving.ui.util.data.DataManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class UseCaseModule_ProvideShowBankAccountsUseCaseFactory implements Factory<ShowBankAccountsUseCase> {
  private final Provider<DataManager> managerProvider;

  /**
   * This holds a provider rather than an instance, so the bank-payment use case is resolved again
   * whenever get() runs.
   */
  private final Provider<BankPaymentEnabledUseCase> bankPaymentEnabledUseCaseProvider;

  public UseCaseModule_ProvideShowBankAccountsUseCaseFactory(Provider<DataManager> managerProvider,
      Provider<BankPaymentEnabledUseCase> bankPaymentEnabledUseCaseProvider) {
    this.managerProvider = managerProvider;
    this.bankPaymentEnabledUseCaseProvider = bankPaymentEnabledUseCaseProvider;
  }

  /**
   * Both providers are read on each call, DataManager first. A failure in the first one means the
   * bank-payment use case is never resolved.
   */
  @Override
  public ShowBankAccountsUseCase get() {
    return provideShowBankAccountsUseCase(managerProvider.get(), bankPaymentEnabledUseCaseProvider.get());
  }

  public static UseCaseModule_ProvideShowBankAccountsUseCaseFactory create(
      Provider<DataManager> managerProvider,
      Provider<BankPaymentEnabledUseCase> bankPaymentEnabledUseCaseProvider) {
    return new UseCaseModule_ProvideShowBankAccountsUseCaseFactory(managerProvider, bankPaymentEnabledUseCaseProvider);
  }

  public static ShowBankAccountsUseCase provideShowBankAccountsUseCase(DataManager manager,
      BankPaymentEnabledUseCase bankPaymentEnabledUseCase) {
    // A null from the module raises NullPointerException here.
    return Preconditions.checkNotNullFromProvides(UseCaseModule.INSTANCE.provideShowBankAccountsUseCase(manager, bankPaymentEnabledUseCase));
  }
}
