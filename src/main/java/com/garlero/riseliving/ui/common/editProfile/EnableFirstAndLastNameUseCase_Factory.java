/*
 * Builds EnableFirstAndLastNameUseCase from a DataManager, a DBHelper and an
 * EnableInputFieldUseCase. So one use case depends on another, and Dagger must resolve
 * EnableInputFieldUseCase first, through its own factory. Each get() pulls all three values again
 * and builds a new instance.
 */
package com.garlero.riseliving.ui.common.editProfile;

import com.garlero.riseliving.ui.util.data.DBHelper;
import com.garlero.riseliving.ui.util.data.DataManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class EnableFirstAndLastNameUseCase_Factory implements Factory<EnableFirstAndLastNameUseCase> {
  private final Provider<DataManager> dataManagerProvider;

  private final Provider<DBHelper> dbHelperProvider;

  /**
   * This provider's name differs from the field type it supplies. It passes an
   * EnableInputFieldUseCase into the constructor.
   */
  private final Provider<EnableInputFieldUseCase> shouldEnableInputFieldProvider;

  public EnableFirstAndLastNameUseCase_Factory(Provider<DataManager> dataManagerProvider,
      Provider<DBHelper> dbHelperProvider,
      Provider<EnableInputFieldUseCase> shouldEnableInputFieldProvider) {
    this.dataManagerProvider = dataManagerProvider;
    this.dbHelperProvider = dbHelperProvider;
    this.shouldEnableInputFieldProvider = shouldEnableInputFieldProvider;
  }

  @Override
  public EnableFirstAndLastNameUseCase get() {
    // The arguments follow the constructor's parameter order: data manager, database helper, then
    // the nested use case.
    return newInstance(dataManagerProvider.get(), dbHelperProvider.get(), shouldEnableInputFieldProvider.get());
  }

  public static EnableFirstAndLastNameUseCase_Factory create(
      Provider<DataManager> dataManagerProvider, Provider<DBHelper> dbHelperProvider,
      Provider<EnableInputFieldUseCase> shouldEnableInputFieldProvider) {
    return new EnableFirstAndLastNameUseCase_Factory(dataManagerProvider, dbHelperProvider, shouldEnableInputFieldProvider);
  }

  /**
   * Direct construction path for callers that already hold the three dependencies.
   */
  public static EnableFirstAndLastNameUseCase newInstance(DataManager dataManager,
      DBHelper dbHelper, EnableInputFieldUseCase shouldEnableInputField) {
    return new EnableFirstAndLastNameUseCase(dataManager, dbHelper, shouldEnableInputField);
  }
}
