/*
 * Supplies an IOneTimePaymentRepository by resolving a Context, a DataManager and a
 * ServerResidentAPI and passing them to RepositoryModule.INSTANCE. The providers are held until
 * get() is called, so building this factory does not touch any dependency.
 */
package com.garlero.riseliving.di.module;

import android.content.Context;

import com.garlero.riseliving.network.ServerResidentAPI;
import com.garlero.riseliving.ui.resident.rent.oneTimePayment.domain.repository.IOneTimePaymentRepository;
import com.garlero.riseliving.ui.util.data.DataManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class RepositoryModule_ProvidesOneTimePaymentRepositoryFactory implements Factory<IOneTimePaymentRepository> {
  private final Provider<Context> contextProvider;

  private final Provider<DataManager> dataManagerProvider;

  private final Provider<ServerResidentAPI> serverResidentAPIProvider;

  public RepositoryModule_ProvidesOneTimePaymentRepositoryFactory(Provider<Context> contextProvider,
      Provider<DataManager> dataManagerProvider,
      Provider<ServerResidentAPI> serverResidentAPIProvider) {
    this.contextProvider = contextProvider;
    this.dataManagerProvider = dataManagerProvider;
    this.serverResidentAPIProvider = serverResidentAPIProvider;
  }

  /**
   * The three providers are read on every call, in the order Context, DataManager,
   * ServerResidentAPI, and the module method runs each time. This factory adds no caching of its
   * own.
   */
  @Override
  public IOneTimePaymentRepository get() {
    return providesOneTimePaymentRepository(contextProvider.get(), dataManagerProvider.get(), serverResidentAPIProvider.get());
  }

  public static RepositoryModule_ProvidesOneTimePaymentRepositoryFactory create(
      Provider<Context> contextProvider, Provider<DataManager> dataManagerProvider,
      Provider<ServerResidentAPI> serverResidentAPIProvider) {
    return new RepositoryModule_ProvidesOneTimePaymentRepositoryFactory(contextProvider, dataManagerProvider, serverResidentAPIProvider);
  }

  public static IOneTimePaymentRepository providesOneTimePaymentRepository(Context context,
      DataManager dataManager, ServerResidentAPI serverResidentAPI) {
    // The order of the arguments matters because two of the inputs are swapped compared with the
    // Blubox factory, where ServerResidentAPI comes before DataManager. A null result is turned
    // into a NullPointerException by checkNotNullFromProvides.
    return Preconditions.checkNotNullFromProvides(RepositoryModule.INSTANCE.providesOneTimePaymentRepository(context, dataManager, serverResidentAPI));
  }
}
