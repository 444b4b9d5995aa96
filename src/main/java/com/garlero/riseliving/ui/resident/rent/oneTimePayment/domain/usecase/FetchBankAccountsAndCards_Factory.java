/*
 * Builds FetchBankAccountsAndCards around a OneTimePaymentRepositoryImpl taken from a provider.
 * The dependency is the concrete class rather than an interface, so
 * OneTimePaymentRepositoryImpl_Factory can serve as that provider, bringing its Context,
 * DataManager and API inputs along.
 */
package com.garlero.riseliving.ui.resident.rent.oneTimePayment.domain.usecase;

import com.garlero.riseliving.ui.resident.rent.oneTimePayment.data.repository.OneTimePaymentRepositoryImpl;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class FetchBankAccountsAndCards_Factory implements Factory<FetchBankAccountsAndCards> {
  private final Provider<OneTimePaymentRepositoryImpl> repositoryImplProvider;

  public FetchBankAccountsAndCards_Factory(
      Provider<OneTimePaymentRepositoryImpl> repositoryImplProvider) {
    this.repositoryImplProvider = repositoryImplProvider;
  }

  @Override
  public FetchBankAccountsAndCards get() {
    // Each call pulls a repository and wraps it in a new use case.
    return newInstance(repositoryImplProvider.get());
  }

  public static FetchBankAccountsAndCards_Factory create(
      Provider<OneTimePaymentRepositoryImpl> repositoryImplProvider) {
    return new FetchBankAccountsAndCards_Factory(repositoryImplProvider);
  }

  public static FetchBankAccountsAndCards newInstance(
      OneTimePaymentRepositoryImpl repositoryImpl) {
    return new FetchBankAccountsAndCards(repositoryImpl);
  }
}
