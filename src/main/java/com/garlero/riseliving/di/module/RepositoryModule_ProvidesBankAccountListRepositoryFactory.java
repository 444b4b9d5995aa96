/*
 * Supplies an IBankAccountListRepository on demand. It resolves a Context, a DataManager and a
 * ServerResidentAPI from their providers and passes them to RepositoryModule.INSTANCE. The static
 * method does the real construction and the null check, so get() only resolves the inputs and
 * delegates to it.
 */
package com.garlero.riseliving.di.module;

import android.content.Context;

import com.garlero.riseliving.network.ServerResidentAPI;
import com.garlero.riseliving.ui.resident.rent.bankAccounts.IBankAccountListRepository;
import com.garlero.riseliving.ui.util.data.DataManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class RepositoryModule_ProvidesBankAccountListRepositoryFactory implements Factory<IBankAccountListRepository> {
  private final Provider<Context> contextProvider;

  private final Provider<DataManager> managerProvider;

  private final Provider<ServerResidentAPI> serverResidentAPIProvider;

  public RepositoryModule_ProvidesBankAccountListRepositoryFactory(
      Provider<Context> contextProvider, Provider<DataManager> managerProvider,
      Provider<ServerResidentAPI> serverResidentAPIProvider) {
    this.contextProvider = contextProvider;
    this.managerProvider = managerProvider;
    this.serverResidentAPIProvider = serverResidentAPIProvider;
  }

  /**
   * Nothing is cached here. Each call asks all three providers again, left to right, and then runs
   * the module method again, so any reuse of an instance depends on those providers and on the
   * module.
   */
  @Override
  public IBankAccountListRepository get() {
    return providesBankAccountListRepository(contextProvider.get(), managerProvider.get(), serverResidentAPIProvider.get());
  }

  public static RepositoryModule_ProvidesBankAccountListRepositoryFactory create(
      Provider<Context> contextProvider, Provider<DataManager> managerProvider,
      Provider<ServerResidentAPI> serverResidentAPIProvider) {
    return new RepositoryModule_ProvidesBankAccountListRepositoryFactory(contextProvider, managerProvider, serverResidentAPIProvider);
  }

  public static IBankAccountListRepository providesBankAccountListRepository(Context context,
      DataManager manager, ServerResidentAPI serverResidentAPI) {
    // checkNotNullFromProvides throws NullPointerException if the module returns null, so a caller
    // of get() never receives a null repository.
    return Preconditions.checkNotNullFromProvides(RepositoryModule.INSTANCE.providesBankAccountListRepository(context, manager, serverResidentAPI));
  }
}
