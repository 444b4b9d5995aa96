/*
 * Creates PaymentRepositoryImpl for Dagger from a Context provider and a ServerResidentAPI
 * provider, both stored at construction. get() asks each provider once per call and passes both
 * results to newInstance. Each call therefore yields a new repository object, while the Context
 * and API instances are whatever the providers return.
 */
package com.garlero.riseliving.ui.resident.rent.repository;

import android.content.Context;

import com.garlero.riseliving.network.ServerResidentAPI;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class PaymentRepositoryImpl_Factory implements Factory<PaymentRepositoryImpl> {
  private final Provider<Context> contextProvider;

  private final Provider<ServerResidentAPI> serverResidentAPIProvider;

  public PaymentRepositoryImpl_Factory(Provider<Context> contextProvider,
      Provider<ServerResidentAPI> serverResidentAPIProvider) {
    this.contextProvider = contextProvider;
    this.serverResidentAPIProvider = serverResidentAPIProvider;
  }

  @Override
  public PaymentRepositoryImpl get() {
    return newInstance(contextProvider.get(), serverResidentAPIProvider.get());
  }

  public static PaymentRepositoryImpl_Factory create(Provider<Context> contextProvider,
      Provider<ServerResidentAPI> serverResidentAPIProvider) {
    return new PaymentRepositoryImpl_Factory(contextProvider, serverResidentAPIProvider);
  }

  /**
   * Static way to build the repository from values that are already resolved; get() uses it, and
   * callers without providers can use it too.
   */
  public static PaymentRepositoryImpl newInstance(Context context,
      ServerResidentAPI serverResidentAPI) {
    return new PaymentRepositoryImpl(context, serverResidentAPI);
  }
}
