/*
 * Tells Hilt how to build the rent payment, card and mobile access repositories that are injected
 * by their interface. None of these providers is scoped, so each injection builds a new
 * repository. Their Context argument resolves through AppModule to the application context, and
 * DataManager and DBHelper are the singletons made there.
 */
package com.garlero.riseliving.di.module

import android.content.Context

import com.garlero.riseliving.network.ServerResidentAPI
import com.garlero.riseliving.ui.resident.automation.blubox.repository.BluBoxRepositoryImpl
import com.garlero.riseliving.ui.resident.automation.blubox.repository.IBluboxRepository
import com.garlero.riseliving.ui.resident.automation.common.repository.AccessLogRepositoryImpl
import com.garlero.riseliving.ui.resident.automation.common.repository.IAccessLogRepository
import com.garlero.riseliving.ui.resident.rent.bankAccounts.BankAccountListRepositoryImpl
import com.garlero.riseliving.ui.resident.rent.bankAccounts.IBankAccountListRepository
import com.garlero.riseliving.ui.resident.rent.oneTimePayment.data.repository.OneTimePaymentRepositoryImpl
import com.garlero.riseliving.ui.resident.rent.oneTimePayment.domain.repository.IOneTimePaymentRepository
import com.garlero.riseliving.ui.resident.rent.repository.IPaymentRepository
import com.garlero.riseliving.ui.resident.rent.repository.PaymentRepositoryImpl
import com.garlero.riseliving.ui.util.data.DBHelper
import com.garlero.riseliving.ui.util.data.DataManager

import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent

/**
 * The repositories the view models take by their interface.
 */
@Module
@InstallIn(SingletonComponent::class)
object RepositoryModule {

    // Rent payments
    @Provides
    fun providesBankAccountListRepository(context: Context, manager: DataManager, api: ServerResidentAPI): IBankAccountListRepository =
        BankAccountListRepositoryImpl(context, api, manager)

    /**
     * DataManager is passed before the API here, while the bank account provider passes them the
     * other way round, so each call follows its own constructor's order.
     */
    @Provides
    fun providesOneTimePaymentRepository(context: Context, dataManager: DataManager, api: ServerResidentAPI): IOneTimePaymentRepository =
        OneTimePaymentRepositoryImpl(context, dataManager, api)

    /**
     * Takes only the context and the resident API, with no stored settings or database.
     */
    @Provides
    fun providesPaymentRepository(context: Context, api: ServerResidentAPI): IPaymentRepository =
        PaymentRepositoryImpl(context, api)

    /**
     * Uses the fully qualified card repository types, which are not imported at the top of this
     * file. The implementation is built with no arguments.
     */
    @Provides
    fun providesAddCardAdyenRepository(): com.garlero.riseliving.ui.resident.rent.cards.feature_card_adyen.domain.repository.AddCardAdyenRepository =
        com.garlero.riseliving.ui.resident.rent.cards.feature_card_adyen.data.repository.AddCardAdyenRepositoryImpl()

    // Mobile access
    @Provides
    fun providesBluboxRepository(context: Context, serverResidentAPI: ServerResidentAPI, dataManager: DataManager, dbHelper: DBHelper): IBluboxRepository =
        BluBoxRepositoryImpl(context, serverResidentAPI, dataManager, dbHelper)

    /**
     * The access log repository is built with no arguments, so it gets nothing from the graph.
     */
    @Provides
    fun providesAccessLogRepository(): IAccessLogRepository = AccessLogRepositoryImpl()
}
