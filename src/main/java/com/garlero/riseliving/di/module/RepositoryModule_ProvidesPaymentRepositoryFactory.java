/*
 * Supplies an IPaymentRepository built by RepositoryModule.INSTANCE from just a Context and a
 * ServerResidentAPI. Unlike the other repository factories in this package, it needs no
 * DataManager.
 */
package com.garlero.riseliving.di.module;

import android.content.Context;

import com.garlero.riseliving.network.ServerResidentAPI;
import com.garlero.riseliving.ui.resident.rent.repository.IPaymentRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class RepositoryModule_ProvidesPaymentRepositoryFactory implements Factory<IPaymentRepository> {
  private final Provider<Context> contextProvider;

  private final Provider<ServerResidentAPI> serverResidentAPIProvider;

  public RepositoryModule_ProvidesPaymentRepositoryFactory(Provider<Context> contextProvider,
      Provider<ServerResidentAPI> serverResidentAPIProvider) {
    this.contextProvider = contextProvider;
    this.serverResidentAPIProvider = serverResidentAPIProvider;
  }

  /**
   * Both providers are read again on every call, and the module method runs once per call.
   */
  @Override
  public IPaymentRepository get() {
    return providesPaymentRepository(contextProvider.get(), serverResidentAPIProvider.get());
  }

  public static RepositoryModule_ProvidesPaymentRepositoryFactory create(
      Provider<Context> contextProvider, Provider<ServerResidentAPI> serverResidentAPIProvider) {
    return new RepositoryModule_ProvidesPaymentRepositoryFactory(contextProvider, serverResidentAPIProvider);
  }

  public static IPaymentRepository providesPaymentRepository(Context context,
      ServerResidentAPI serverResidentAPI) {
    // Usable without providers when both objects are already at hand. A null from the module
    // throws NullPointerException here.
    return Preconditions.checkNotNullFromProvides(RepositoryModule.INSTANCE.providesPaymentRepository(context, serverResidentAPI));
  }
}
