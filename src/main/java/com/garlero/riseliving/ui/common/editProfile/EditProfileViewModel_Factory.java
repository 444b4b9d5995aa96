/*
 * Builds EditProfileViewModel instances for Dagger from five providers: the application, the
 * profile repository, two enable-field use cases and a SavedStateHandle. create() only stores the
 * providers. Each get() pulls a fresh value from every provider and passes them to newInstance,
 * which calls the view-model constructor.
 */
package com.garlero.riseliving.ui.common.editProfile;

import android.app.Application;

import androidx.lifecycle.SavedStateHandle;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class EditProfileViewModel_Factory implements Factory<EditProfileViewModel> {
  private final Provider<Application> contextProvider;

  private final Provider<IEditProfileRepository> repoProvider;

  private final Provider<EnableFirstAndLastNameUseCase> enableFirstAndLastNameUseCaseProvider;

  private final Provider<EnableInputFieldUseCase> enableInputFieldUseCaseProvider;

  /**
   * Supplies the SavedStateHandle for the view model being created, so each view model can get its
   * own handle instead of sharing one.
   */
  private final Provider<SavedStateHandle> savedStateHandleProvider;

  public EditProfileViewModel_Factory(Provider<Application> contextProvider,
      Provider<IEditProfileRepository> repoProvider,
      Provider<EnableFirstAndLastNameUseCase> enableFirstAndLastNameUseCaseProvider,
      Provider<EnableInputFieldUseCase> enableInputFieldUseCaseProvider,
      Provider<SavedStateHandle> savedStateHandleProvider) {
    this.contextProvider = contextProvider;
    this.repoProvider = repoProvider;
    this.enableFirstAndLastNameUseCaseProvider = enableFirstAndLastNameUseCaseProvider;
    this.enableInputFieldUseCaseProvider = enableInputFieldUseCaseProvider;
    this.savedStateHandleProvider = savedStateHandleProvider;
  }

  @Override
  public EditProfileViewModel get() {
    // Providers are read in constructor-parameter order, and the values are not cached, so every
    // call returns a new EditProfileViewModel.
    return newInstance(contextProvider.get(), repoProvider.get(), enableFirstAndLastNameUseCaseProvider.get(), enableInputFieldUseCaseProvider.get(), savedStateHandleProvider.get());
  }

  /**
   * Static entry point that only wraps the providers; nothing is resolved until get() is called.
   */
  public static EditProfileViewModel_Factory create(Provider<Application> contextProvider,
      Provider<IEditProfileRepository> repoProvider,
      Provider<EnableFirstAndLastNameUseCase> enableFirstAndLastNameUseCaseProvider,
      Provider<EnableInputFieldUseCase> enableInputFieldUseCaseProvider,
      Provider<SavedStateHandle> savedStateHandleProvider) {
    return new EditProfileViewModel_Factory(contextProvider, repoProvider, enableFirstAndLastNameUseCaseProvider, enableInputFieldUseCaseProvider, savedStateHandleProvider);
  }

  /**
   * Lets callers that already hold the dependencies build the view model directly, with no
   * providers. It runs no null checks of its own.
   */
  public static EditProfileViewModel newInstance(Application context,
      IEditProfileRepository repo, EnableFirstAndLastNameUseCase enableFirstAndLastNameUseCase,
      EnableInputFieldUseCase enableInputFieldUseCase, SavedStateHandle savedStateHandle) {
    return new EditProfileViewModel(context, repo, enableFirstAndLastNameUseCase, enableInputFieldUseCase, savedStateHandle);
  }
}
