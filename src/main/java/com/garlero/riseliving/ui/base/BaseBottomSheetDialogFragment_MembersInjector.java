/*
 * Fills the dependency fields of an already created BaseBottomSheetDialogFragment, which does not
 * receive them through a constructor. The three providers are fixed at construction; injectMembers
 * pulls one value from each and passes it to a static setter that assigns the matching field
 * directly. For that reason those fields must stay visible to this package.
 */
package com.garlero.riseliving.ui.base;

import com.garlero.riseliving.ui.util.data.DBHelper;
import com.garlero.riseliving.ui.util.data.DataManager;

import dagger.MembersInjector;

import io.realm.Realm;

import javax.inject.Provider;

public final class BaseBottomSheetDialogFragment_MembersInjector implements MembersInjector<BaseBottomSheetDialogFragment> {
  private final Provider<DataManager> dataManagerProvider;

  private final Provider<DBHelper> dbHelperProvider;

  private final Provider<Realm> mRealmProvider;

  public BaseBottomSheetDialogFragment_MembersInjector(Provider<DataManager> dataManagerProvider,
      Provider<DBHelper> dbHelperProvider, Provider<Realm> mRealmProvider) {
    this.dataManagerProvider = dataManagerProvider;
    this.dbHelperProvider = dbHelperProvider;
    this.mRealmProvider = mRealmProvider;
  }

  public static MembersInjector<BaseBottomSheetDialogFragment> create(
      Provider<DataManager> dataManagerProvider, Provider<DBHelper> dbHelperProvider,
      Provider<Realm> mRealmProvider) {
    return new BaseBottomSheetDialogFragment_MembersInjector(dataManagerProvider, dbHelperProvider, mRealmProvider);
  }

  @Override
  public void injectMembers(BaseBottomSheetDialogFragment instance) {
    // Each get() may return a new or a shared object, depending on how the provider is bound; the
    // setters only assign, so this order has no effect.
    injectDataManager(instance, dataManagerProvider.get());
    injectDbHelper(instance, dbHelperProvider.get());
    injectMRealm(instance, mRealmProvider.get());
  }

  /**
   * The static setters let one field be injected on its own, without building the whole injector.
   */
  public static void injectDataManager(BaseBottomSheetDialogFragment instance,
      DataManager dataManager) {
    instance.dataManager = dataManager;
  }

  public static void injectDbHelper(BaseBottomSheetDialogFragment instance, DBHelper dbHelper) {
    instance.dbHelper = dbHelper;
  }

  public static void injectMRealm(BaseBottomSheetDialogFragment instance, Realm mRealm) {
    instance.mRealm = mRealm;
  }
}
