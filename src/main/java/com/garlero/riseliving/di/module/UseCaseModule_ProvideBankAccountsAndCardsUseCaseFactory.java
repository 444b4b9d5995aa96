/*
 * Supplies a FetchBankAccountsAndCards use case by resolving a repository and passing it to
 * UseCaseModule.INSTANCE. The repository is typed as the concrete OneTimePaymentRepositoryImpl,
 * not the IOneTimePaymentRepository interface, so it is resolved through a binding for that class.
 */
package com.garlero.riseliving.di.module;

import com.garlero.riseliving.ui.resident.rent.oneTimePayment.data.repository.OneTimePaymentRepositoryImpl;
import com.garlero.riseliving.ui.resident.rent.oneTimePayment.domain.usecase.FetchBankAccountsAndCards;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class UseCaseModule_ProvideBankAccountsAndCardsUseCaseFactory implements Factory<FetchBankAccountsAndCards> {
  private final Provider<OneTimePaymentRepositoryImpl> repositoryProvider;

  public UseCaseModule_ProvideBankAccountsAndCardsUseCaseFactory(
      Provider<OneTimePaymentRepositoryImpl> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  /**
   * Every call resolves the repository again and builds the use case again through the module.
   */
  @Override
  public FetchBankAccountsAndCards get() {
    return provideBankAccountsAndCardsUseCase(repositoryProvider.get());
  }

  public static UseCaseModule_ProvideBankAccountsAndCardsUseCaseFactory create(
      Provider<OneTimePaymentRepositoryImpl> repositoryProvider) {
    return new UseCaseModule_ProvideBankAccountsAndCardsUseCaseFactory(repositoryProvider);
  }

  public static FetchBankAccountsAndCards provideBankAccountsAndCardsUseCase(
      OneTimePaymentRepositoryImpl repository) {
    // checkNotNullFromProvides rejects a null use case with NullPointerException before it is
    // returned.
    return Preconditions.checkNotNullFromProvides(UseCaseModule.INSTANCE.provideBankAccountsAndCardsUseCase(repository));
  }
}
