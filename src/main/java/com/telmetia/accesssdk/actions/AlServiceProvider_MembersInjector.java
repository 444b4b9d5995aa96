/*
 * Registers the SDK's five default services on an existing AlServiceProvider. The static
 * injectRegisterDefaultServices does the work and is shared: AlServiceProvider_Factory.get calls
 * it right after constructing a provider, while injectMembers calls it for an instance built
 * elsewhere, using fresh values from the five stored providers. Each service is registered under
 * its interface class, so lookups by interface reach the supplied implementation.
 */
package com.telmetia.accesssdk.actions;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class AlServiceProvider_MembersInjector
    implements MembersInjector<AlServiceProvider> {
  private final Provider<IAlEnrollmentService> enrollmentServiceProvider;

  private final Provider<IAlRightsService> alRightsServiceProvider;

  private final Provider<IAlStorageService> alStorageServiceProvider;

  private final Provider<IAlDeviceSearchService> alDeviceSearchServiceProvider;

  private final Provider<IAlAuthenticationService> alAuthenticationServiceProvider;

  public AlServiceProvider_MembersInjector(
      Provider<IAlEnrollmentService> enrollmentServiceProvider,
      Provider<IAlRightsService> alRightsServiceProvider,
      Provider<IAlStorageService> alStorageServiceProvider,
      Provider<IAlDeviceSearchService> alDeviceSearchServiceProvider,
      Provider<IAlAuthenticationService> alAuthenticationServiceProvider) {
    this.enrollmentServiceProvider = enrollmentServiceProvider;
    this.alRightsServiceProvider = alRightsServiceProvider;
    this.alStorageServiceProvider = alStorageServiceProvider;
    this.alDeviceSearchServiceProvider = alDeviceSearchServiceProvider;
    this.alAuthenticationServiceProvider = alAuthenticationServiceProvider;
  }

  @Override
  public void injectMembers(AlServiceProvider instance) {
    // Provider values are fetched at call time in parameter order, so injecting twice may register
    // new service instances.
    injectRegisterDefaultServices(
        instance,
        enrollmentServiceProvider.get(),
        alRightsServiceProvider.get(),
        alStorageServiceProvider.get(),
        alDeviceSearchServiceProvider.get(),
        alAuthenticationServiceProvider.get());
  }

  public static MembersInjector<AlServiceProvider> create(
      Provider<IAlEnrollmentService> enrollmentServiceProvider,
      Provider<IAlRightsService> alRightsServiceProvider,
      Provider<IAlStorageService> alStorageServiceProvider,
      Provider<IAlDeviceSearchService> alDeviceSearchServiceProvider,
      Provider<IAlAuthenticationService> alAuthenticationServiceProvider) {
    return new AlServiceProvider_MembersInjector(enrollmentServiceProvider, alRightsServiceProvider, alStorageServiceProvider, alDeviceSearchServiceProvider, alAuthenticationServiceProvider);
  }

  /**
   * The instance and the first four services are typed Object and cast inside, so a wrong type
   * compiles but throws ClassCastException when its cast runs; only the authentication service is
   * typed. Registrations run in the order enrollment, rights, storage, device search,
   * authentication, and if a cast fails partway the services registered before it stay registered.
   */
  public static void injectRegisterDefaultServices(Object instance,
      Object enrollmentService, Object rightsService,
      Object storageService, Object searchService,
      IAlAuthenticationService authService) {
    AlServiceProvider provider = (AlServiceProvider) instance;
    provider.registerService((IAlEnrollmentService) enrollmentService, IAlEnrollmentService.class);
    provider.registerService((IAlRightsService) rightsService, IAlRightsService.class);
    provider.registerService((IAlStorageService) storageService, IAlStorageService.class);
    provider.registerService((IAlDeviceSearchService) searchService, IAlDeviceSearchService.class);
    provider.registerService(authService, IAlAuthenticationService.class);
  }
}
