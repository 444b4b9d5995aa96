/*
 * Creates PaymentViewModel for Dagger from one IPaymentRepository provider. On each get() it calls
 * the provider and passes the result to newInstance, which runs the view model constructor.
 */
package com.garlero.riseliving.ui.resident.rent.viewModel;

import com.garlero.riseliving.ui.resident.rent.repository.IPaymentRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class PaymentViewModel_Factory implements Factory<PaymentViewModel> {
  private final Provider<IPaymentRepository> repoProvider;

  public PaymentViewModel_Factory(Provider<IPaymentRepository> repoProvider) {
    this.repoProvider = repoProvider;
  }

  @Override
  public PaymentViewModel get() {
    return newInstance(repoProvider.get());
  }

  public static PaymentViewModel_Factory create(Provider<IPaymentRepository> repoProvider) {
    return new PaymentViewModel_Factory(repoProvider);
  }

  /**
   * Lets callers build the view model from a repository they already hold, without going through a
   * provider.
   */
  public static PaymentViewModel newInstance(IPaymentRepository repo) {
    return new PaymentViewModel(repo);
  }
}
