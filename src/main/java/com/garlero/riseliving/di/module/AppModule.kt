/*
 * Supplies the application context, the shared-preferences store behind DataManager, the Realm
 * database and DBHelper to every class that injects them. DataManager, Realm and DBHelper are
 * singletons, and DBHelper takes the same Realm that provideRealm returns. The profile repository
 * is handed out as its interface.
 */
package com.garlero.riseliving.di.module

import android.content.Context

import com.garlero.riseliving.ui.common.editProfile.EditProfileRepositoryImpl
import com.garlero.riseliving.ui.common.editProfile.IEditProfileRepository
import com.garlero.riseliving.ui.util.data.DBHelper
import com.garlero.riseliving.ui.util.data.DataManager

import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.hilt.components.SingletonComponent

import io.realm.Realm

import javax.inject.Singleton

/**
 * The application context, the stored settings and the database, for every class that injects them.
 */
@Module
@InstallIn(SingletonComponent::class)
object AppModule {

    /**
     * Makes an unqualified Context resolve to the application context, which the repository
     * providers take as their plain Context argument.
     */
    @Provides
    fun provideContext(@ApplicationContext context: Context): Context = context

    /**
     * One DataManager per application, backed by the private preferences file "loginData".
     */
    @Provides
    @Singleton
    fun provideDataManager(@ApplicationContext context: Context): DataManager =
        DataManager(context.getSharedPreferences("loginData", Context.MODE_PRIVATE))

    @Provides
    @Singleton
    fun provideRealm(@ApplicationContext context: Context): Realm {
        // Realm must be initialised with a context before getDefaultInstance is called, so these
        // two steps stay in this order.
        Realm.init(context)
        // A Realm instance is tied to the thread that opens it, so this singleton belongs to the
        // thread that first resolves it.
        return Realm.getDefaultInstance()
    }

    @Provides
    @Singleton
    fun provideDBHelper(realm: Realm): DBHelper = DBHelper(realm)

    // Profile
    @Provides
    fun provideEditProfileRepository(repository: EditProfileRepositoryImpl): IEditProfileRepository = repository
}
