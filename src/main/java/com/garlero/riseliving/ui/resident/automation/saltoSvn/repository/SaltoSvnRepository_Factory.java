/*
 * Builds SaltoSvnRepository from a Context, the resident server API and a DataManager. Unlike the
 * BluBox repository factory, it takes no DBHelper. get() resolves the three providers in
 * constructor order and hands them to newInstance, producing a fresh repository on every call.
 */
package com.garlero.riseliving.ui.resident.automation.saltoSvn.repository;

import android.content.Context;

import com.garlero.riseliving.network.ServerResidentAPI;
import com.garlero.riseliving.ui.util.data.DataManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SaltoSvnRepository_Factory implements Factory<SaltoSvnRepository> {
  private final Provider<Context> contextProvider;

  private final Provider<ServerResidentAPI> serverResidentAPIProvider;

  private final Provider<DataManager> dataManagerProvider;

  public SaltoSvnRepository_Factory(Provider<Context> contextProvider,
      Provider<ServerResidentAPI> serverResidentAPIProvider,
      Provider<DataManager> dataManagerProvider) {
    this.contextProvider = contextProvider;
    this.serverResidentAPIProvider = serverResidentAPIProvider;
    this.dataManagerProvider = dataManagerProvider;
  }

  @Override
  public SaltoSvnRepository get() {
    // The argument order must match SaltoSvnRepository's constructor: context, server API, then
    // data manager.
    return newInstance(contextProvider.get(), serverResidentAPIProvider.get(), dataManagerProvider.get());
  }

  /**
   * Only wraps the providers; none is called until get().
   */
  public static SaltoSvnRepository_Factory create(Provider<Context> contextProvider,
      Provider<ServerResidentAPI> serverResidentAPIProvider,
      Provider<DataManager> dataManagerProvider) {
    return new SaltoSvnRepository_Factory(contextProvider, serverResidentAPIProvider, dataManagerProvider);
  }

  /**
   * Lets callers supply the three dependencies directly and skip the providers.
   */
  public static SaltoSvnRepository newInstance(Context context,
      ServerResidentAPI serverResidentAPI, DataManager dataManager) {
    return new SaltoSvnRepository(context, serverResidentAPI, dataManager);
  }
}
