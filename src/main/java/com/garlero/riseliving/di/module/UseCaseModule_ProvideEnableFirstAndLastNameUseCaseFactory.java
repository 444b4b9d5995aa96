/*
 * Supplies an EnableFirstAndLastNameUseCase from a DataManager, a DBHelper and an
 * EnableInputFieldUseCase, combined by UseCaseModule.INSTANCE. It sits one level above the
 * input-field use case, which its own factory builds from a DBHelper.
 */
package com.garlero.riseliving.di.module;

import com.garlero.riseliving.ui.common.editProfile.EnableFirstAndLastNameUseCase;
import com.garlero.riseliving.ui.common.editProfile.EnableInputFieldUseCase;
import com.garlero.riseliving.ui.util.data.DBHelper;
import com.garlero.riseliving.ui.util.data.DataManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class UseCaseModule_ProvideEnableFirstAndLastNameUseCaseFactory implements Factory<EnableFirstAndLastNameUseCase> {
  private final Provider<DataManager> dataManagerProvider;

  private final Provider<DBHelper> dbHelperProvider;

  /**
   * This field holds a provider of the lower-level use case, not an instance of it, so that use
   * case is only resolved when get() runs.
   */
  private final Provider<EnableInputFieldUseCase> enableInputFieldUseCaseProvider;

  public UseCaseModule_ProvideEnableFirstAndLastNameUseCaseFactory(
      Provider<DataManager> dataManagerProvider, Provider<DBHelper> dbHelperProvider,
      Provider<EnableInputFieldUseCase> enableInputFieldUseCaseProvider) {
    this.dataManagerProvider = dataManagerProvider;
    this.dbHelperProvider = dbHelperProvider;
    this.enableInputFieldUseCaseProvider = enableInputFieldUseCaseProvider;
  }

  /**
   * All three providers are read on each call, in argument order. If the EnableInputFieldUseCase
   * provider is the factory in this package, it asks for a DBHelper again, so one call can request
   * a DBHelper twice.
   */
  @Override
  public EnableFirstAndLastNameUseCase get() {
    return provideEnableFirstAndLastNameUseCase(dataManagerProvider.get(), dbHelperProvider.get(), enableInputFieldUseCaseProvider.get());
  }

  public static UseCaseModule_ProvideEnableFirstAndLastNameUseCaseFactory create(
      Provider<DataManager> dataManagerProvider, Provider<DBHelper> dbHelperProvider,
      Provider<EnableInputFieldUseCase> enableInputFieldUseCaseProvider) {
    return new UseCaseModule_ProvideEnableFirstAndLastNameUseCaseFactory(dataManagerProvider, dbHelperProvider, enableInputFieldUseCaseProvider);
  }

  public static EnableFirstAndLastNameUseCase provideEnableFirstAndLastNameUseCase(
      DataManager dataManager, DBHelper dbHelper,
      EnableInputFieldUseCase enableInputFieldUseCase) {
    // Callers with ready objects can use this directly. The module must not return null, or
    // checkNotNullFromProvides throws NullPointerException.
    return Preconditions.checkNotNullFromProvides(UseCaseModule.INSTANCE.provideEnableFirstAndLastNameUseCase(dataManager, dbHelper, enableInputFieldUseCase));
  }
}
