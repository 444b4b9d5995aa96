/*
 * Supplies an IBluboxRepository by resolving a Context, a ServerResidentAPI, a DataManager and a
 * DBHelper from their providers and handing them to RepositoryModule.INSTANCE. The constructor
 * only stores the four providers, and nothing is resolved until get() runs.
 */
package com.garlero.riseliving.di.module;

import android.content.Context;

import com.garlero.riseliving.network.ServerResidentAPI;
import com.garlero.riseliving.ui.resident.automation.blubox.repository.IBluboxRepository;
import com.garlero.riseliving.ui.util.data.DBHelper;
import com.garlero.riseliving.ui.util.data.DataManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class RepositoryModule_ProvidesBluboxRepositoryFactory implements Factory<IBluboxRepository> {
  private final Provider<Context> contextProvider;

  private final Provider<ServerResidentAPI> serverResidentAPIProvider;

  private final Provider<DataManager> dataManagerProvider;

  private final Provider<DBHelper> dbHelperProvider;

  public RepositoryModule_ProvidesBluboxRepositoryFactory(Provider<Context> contextProvider,
      Provider<ServerResidentAPI> serverResidentAPIProvider,
      Provider<DataManager> dataManagerProvider, Provider<DBHelper> dbHelperProvider) {
    this.contextProvider = contextProvider;
    this.serverResidentAPIProvider = serverResidentAPIProvider;
    this.dataManagerProvider = dataManagerProvider;
    this.dbHelperProvider = dbHelperProvider;
  }

  /**
   * Each call reads all four providers again in argument order and invokes the module anew. If one
   * provider throws, the providers after it are not asked and no repository is built.
   */
  @Override
  public IBluboxRepository get() {
    return providesBluboxRepository(contextProvider.get(), serverResidentAPIProvider.get(), dataManagerProvider.get(), dbHelperProvider.get());
  }

  public static RepositoryModule_ProvidesBluboxRepositoryFactory create(
      Provider<Context> contextProvider, Provider<ServerResidentAPI> serverResidentAPIProvider,
      Provider<DataManager> dataManagerProvider, Provider<DBHelper> dbHelperProvider) {
    return new RepositoryModule_ProvidesBluboxRepositoryFactory(contextProvider, serverResidentAPIProvider, dataManagerProvider, dbHelperProvider);
  }

  /**
   * Can be called directly with objects that are already resolved, which skips the providers
   * entirely. The arguments must follow the module method's parameter order: Context,
   * ServerResidentAPI, DataManager, DBHelper.
   */
  public static IBluboxRepository providesBluboxRepository(Context context,
      ServerResidentAPI serverResidentAPI, DataManager dataManager, DBHelper dbHelper) {
    // A null from the module method becomes a NullPointerException here instead of reaching the
    // caller.
    return Preconditions.checkNotNullFromProvides(RepositoryModule.INSTANCE.providesBluboxRepository(context, serverResidentAPI, dataManager, dbHelper));
  }
}
