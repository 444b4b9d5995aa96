/*
 * Supplies BankAccountListViewModel instances by reading an IBankAccountListRepository from the
 * held provider and passing it to the view model constructor; the factory depends only on the
 * interface, so whatever binding serves IBankAccountListRepository decides which repository the
 * view model gets.
 */
package com.garlero.riseliving.ui.resident.rent.bankAccounts;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class BankAccountListViewModel_Factory implements Factory<BankAccountListViewModel> {
  private final Provider<IBankAccountListRepository> repositoryProvider;

  public BankAccountListViewModel_Factory(
      Provider<IBankAccountListRepository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public BankAccountListViewModel get() {
    return newInstance(repositoryProvider.get());
  }

  public static BankAccountListViewModel_Factory create(
      Provider<IBankAccountListRepository> repositoryProvider) {
    return new BankAccountListViewModel_Factory(repositoryProvider);
  }

  public static BankAccountListViewModel newInstance(IBankAccountListRepository repository) {
    return new BankAccountListViewModel(repository);
  }
}
