/*
 * Builds BluBoxRepositoryImpl from four providers: an Android Context, the resident server API, a
 * DataManager and a DBHelper. create() only keeps the providers. get() resolves all four in
 * constructor order and passes them to newInstance. Whether repeated calls share one repository
 * depends on the scope of the binding that uses this factory, not on this class.
 */
package com.garlero.riseliving.ui.resident.automation.blubox.repository;

import android.content.Context;

import com.garlero.riseliving.network.ServerResidentAPI;
import com.garlero.riseliving.ui.util.data.DBHelper;
import com.garlero.riseliving.ui.util.data.DataManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class BluBoxRepositoryImpl_Factory implements Factory<BluBoxRepositoryImpl> {
  /**
   * Any Context bound in the graph is accepted here, which could be an application or an activity
   * context.
   */
  private final Provider<Context> contextProvider;

  private final Provider<ServerResidentAPI> serverResidentAPIProvider;

  private final Provider<DataManager> dataManagerProvider;

  private final Provider<DBHelper> dbHelperProvider;

  public BluBoxRepositoryImpl_Factory(Provider<Context> contextProvider,
      Provider<ServerResidentAPI> serverResidentAPIProvider,
      Provider<DataManager> dataManagerProvider, Provider<DBHelper> dbHelperProvider) {
    this.contextProvider = contextProvider;
    this.serverResidentAPIProvider = serverResidentAPIProvider;
    this.dataManagerProvider = dataManagerProvider;
    this.dbHelperProvider = dbHelperProvider;
  }

  @Override
  public BluBoxRepositoryImpl get() {
    // Each call resolves every dependency again, so a provider that fails or returns an unexpected
    // value affects only this construction.
    return newInstance(contextProvider.get(), serverResidentAPIProvider.get(), dataManagerProvider.get(), dbHelperProvider.get());
  }

  public static BluBoxRepositoryImpl_Factory create(Provider<Context> contextProvider,
      Provider<ServerResidentAPI> serverResidentAPIProvider,
      Provider<DataManager> dataManagerProvider, Provider<DBHelper> dbHelperProvider) {
    return new BluBoxRepositoryImpl_Factory(contextProvider, serverResidentAPIProvider, dataManagerProvider, dbHelperProvider);
  }

  /**
   * Builds the repository straight from dependencies already in hand, with no Dagger involvement.
   */
  public static BluBoxRepositoryImpl newInstance(Context context,
      ServerResidentAPI serverResidentAPI, DataManager dataManager, DBHelper dbHelper) {
    return new BluBoxRepositoryImpl(context, serverResidentAPI, dataManager, dbHelper);
  }
}
