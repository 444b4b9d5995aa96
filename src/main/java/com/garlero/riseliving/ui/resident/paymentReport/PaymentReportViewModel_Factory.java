/*
 * Builds a PaymentReportViewModel on demand by pulling a work-order detail repository from the
 * held provider and handing it to the view model's constructor; create wraps a provider into a
 * factory, and newInstance serves callers that already hold a repository.
 */
package com.garlero.riseliving.ui.resident.paymentReport;

import com.garlero.riseliving.ui.common.workOrderDetails.repository.IWorkOrderDetailRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class PaymentReportViewModel_Factory implements Factory<PaymentReportViewModel> {
  private final Provider<IWorkOrderDetailRepository> repoProvider;

  public PaymentReportViewModel_Factory(Provider<IWorkOrderDetailRepository> repoProvider) {
    this.repoProvider = repoProvider;
  }

  @Override
  public PaymentReportViewModel get() {
    // Each call constructs a new view model, which shares the repository with earlier ones only if
    // repoProvider returns the same object.
    return newInstance(repoProvider.get());
  }

  public static PaymentReportViewModel_Factory create(
      Provider<IWorkOrderDetailRepository> repoProvider) {
    return new PaymentReportViewModel_Factory(repoProvider);
  }

  public static PaymentReportViewModel newInstance(IWorkOrderDetailRepository repo) {
    return new PaymentReportViewModel(repo);
  }
}
