/*
 * Creates PaymentLedgerTransactionViewModel for Dagger from a single PaymentRepository provider.
 * The constructor and create both only store the provider. Each get() builds a new view model
 * around the repository that the provider returns at that moment. newInstance is the only call
 * site of the view model constructor.
 */
package com.garlero.riseliving.ui.resident.rent.viewModel;

import com.garlero.riseliving.ui.resident.rent.repository.PaymentRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class PaymentLedgerTransactionViewModel_Factory implements Factory<PaymentLedgerTransactionViewModel> {
  private final Provider<PaymentRepository> paymentRepositoryProvider;

  public PaymentLedgerTransactionViewModel_Factory(
      Provider<PaymentRepository> paymentRepositoryProvider) {
    this.paymentRepositoryProvider = paymentRepositoryProvider;
  }

  @Override
  public PaymentLedgerTransactionViewModel get() {
    return newInstance(paymentRepositoryProvider.get());
  }

  public static PaymentLedgerTransactionViewModel_Factory create(
      Provider<PaymentRepository> paymentRepositoryProvider) {
    return new PaymentLedgerTransactionViewModel_Factory(paymentRepositoryProvider);
  }

  public static PaymentLedgerTransactionViewModel newInstance(
      PaymentRepository paymentRepository) {
    return new PaymentLedgerTransactionViewModel(paymentRepository);
  }
}
