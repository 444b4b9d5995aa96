/*
 * Supplies an EnableInputFieldUseCase built by UseCaseModule.INSTANCE from a DBHelper alone. The
 * first-and-last-name factory in this package takes this use case as one of its inputs.
 */
package com.garlero.riseliving.di.module;

import com.garlero.riseliving.ui.common.editProfile.EnableInputFieldUseCase;
import com.garlero.riseliving.ui.util.data.DBHelper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class UseCaseModule_ProvideEnableInputFieldUseCaseFactory implements Factory<EnableInputFieldUseCase> {
  private final Provider<DBHelper> dbHelperProvider;

  public UseCaseModule_ProvideEnableInputFieldUseCaseFactory(Provider<DBHelper> dbHelperProvider) {
    this.dbHelperProvider = dbHelperProvider;
  }

  /**
   * The DBHelper is requested again on every call, and the module method runs each time.
   */
  @Override
  public EnableInputFieldUseCase get() {
    return provideEnableInputFieldUseCase(dbHelperProvider.get());
  }

  public static UseCaseModule_ProvideEnableInputFieldUseCaseFactory create(
      Provider<DBHelper> dbHelperProvider) {
    return new UseCaseModule_ProvideEnableInputFieldUseCaseFactory(dbHelperProvider);
  }

  public static EnableInputFieldUseCase provideEnableInputFieldUseCase(DBHelper dbHelper) {
    // A null result is turned into a NullPointerException.
    return Preconditions.checkNotNullFromProvides(UseCaseModule.INSTANCE.provideEnableInputFieldUseCase(dbHelper));
  }
}
