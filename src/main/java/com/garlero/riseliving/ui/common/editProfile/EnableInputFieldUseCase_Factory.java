/*
 * Builds EnableInputFieldUseCase from a single DBHelper provider, creating a new instance on every
 * get().
 */
package com.garlero.riseliving.ui.common.editProfile;

import com.garlero.riseliving.ui.util.data.DBHelper;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class EnableInputFieldUseCase_Factory implements Factory<EnableInputFieldUseCase> {
  private final Provider<DBHelper> dbHelperProvider;

  public EnableInputFieldUseCase_Factory(Provider<DBHelper> dbHelperProvider) {
    this.dbHelperProvider = dbHelperProvider;
  }

  @Override
  public EnableInputFieldUseCase get() {
    // The DBHelper is fetched at call time, so the provider's own binding decides whether it is
    // shared.
    return newInstance(dbHelperProvider.get());
  }

  public static EnableInputFieldUseCase_Factory create(Provider<DBHelper> dbHelperProvider) {
    return new EnableInputFieldUseCase_Factory(dbHelperProvider);
  }

  public static EnableInputFieldUseCase newInstance(DBHelper dbHelper) {
    return new EnableInputFieldUseCase(dbHelper);
  }
}
