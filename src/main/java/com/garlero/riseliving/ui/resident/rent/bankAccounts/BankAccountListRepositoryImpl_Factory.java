/*
 * Builds BankAccountListRepositoryImpl from three providers, an Android Context, the
 * ServerResidentAPI client and a DataManager, which the constructor stores and get reads once each
 * per call. create does the same wiring as the constructor, and newInstance takes ready-made
 * values and calls the repository constructor directly.
 */
package com.garlero.riseliving.ui.resident.rent.bankAccounts;

import android.content.Context;

import com.garlero.riseliving.network.ServerResidentAPI;
import com.garlero.riseliving.ui.util.data.DataManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class BankAccountListRepositoryImpl_Factory implements Factory<BankAccountListRepositoryImpl> {
  private final Provider<Context> contextProvider;

  private final Provider<ServerResidentAPI> serverResidentAPIProvider;

  private final Provider<DataManager> managerProvider;

  public BankAccountListRepositoryImpl_Factory(Provider<Context> contextProvider,
      Provider<ServerResidentAPI> serverResidentAPIProvider,
      Provider<DataManager> managerProvider) {
    this.contextProvider = contextProvider;
    this.serverResidentAPIProvider = serverResidentAPIProvider;
    this.managerProvider = managerProvider;
  }

  @Override
  public BankAccountListRepositoryImpl get() {
    // Providers are read in constructor order, context then API then manager; every call yields a
    // new repository, so any sharing of the three inputs depends on their own bindings.
    return newInstance(contextProvider.get(), serverResidentAPIProvider.get(), managerProvider.get());
  }

  public static BankAccountListRepositoryImpl_Factory create(
      Provider<Context> contextProvider, Provider<ServerResidentAPI> serverResidentAPIProvider,
      Provider<DataManager> managerProvider) {
    return new BankAccountListRepositoryImpl_Factory(contextProvider, serverResidentAPIProvider, managerProvider);
  }

  public static BankAccountListRepositoryImpl newInstance(Context context,
      ServerResidentAPI serverResidentAPI, DataManager manager) {
    return new BankAccountListRepositoryImpl(context, serverResidentAPI, manager);
  }
}
