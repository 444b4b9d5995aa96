/*
 * Creates OneTimePaymentRepositoryImpl from a Context, a DataManager and a ServerResidentAPI, each
 * held as a provider. get reads all three and forwards them to newInstance, which calls the
 * constructor; create is a static form of the constructor. The order here puts the data manager
 * before the API client, the reverse of BankAccountListRepositoryImpl_Factory, so arguments must
 * be matched by type when copying wiring between them.
 */
package com.garlero.riseliving.ui.resident.rent.oneTimePayment.data.repository;

import android.content.Context;

import com.garlero.riseliving.network.ServerResidentAPI;
import com.garlero.riseliving.ui.util.data.DataManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class OneTimePaymentRepositoryImpl_Factory implements Factory<OneTimePaymentRepositoryImpl> {
  private final Provider<Context> contextProvider;

  private final Provider<DataManager> dataManagerProvider;

  private final Provider<ServerResidentAPI> serverResidentAPIProvider;

  public OneTimePaymentRepositoryImpl_Factory(Provider<Context> contextProvider,
      Provider<DataManager> dataManagerProvider,
      Provider<ServerResidentAPI> serverResidentAPIProvider) {
    this.contextProvider = contextProvider;
    this.dataManagerProvider = dataManagerProvider;
    this.serverResidentAPIProvider = serverResidentAPIProvider;
  }

  @Override
  public OneTimePaymentRepositoryImpl get() {
    // A fresh repository is built on every call; the same Context, DataManager or API object is
    // reused only if its provider returns one.
    return newInstance(contextProvider.get(), dataManagerProvider.get(), serverResidentAPIProvider.get());
  }

  public static OneTimePaymentRepositoryImpl_Factory create(Provider<Context> contextProvider,
      Provider<DataManager> dataManagerProvider,
      Provider<ServerResidentAPI> serverResidentAPIProvider) {
    return new OneTimePaymentRepositoryImpl_Factory(contextProvider, dataManagerProvider, serverResidentAPIProvider);
  }

  public static OneTimePaymentRepositoryImpl newInstance(Context context, DataManager dataManager,
      ServerResidentAPI serverResidentAPI) {
    return new OneTimePaymentRepositoryImpl(context, dataManager, serverResidentAPI);
  }
}
