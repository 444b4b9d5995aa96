/*
 * Supplies Hilt's application-wide component with the use cases of the card, one-time payment and
 * profile-editing features, each built by passing its dependencies straight to its constructor.
 * Dagger works out the order: the card and bank payment-enabled checks are built first and handed
 * to the show-card, show-bank-accounts and pay-via-bank providers, and the input-field check is
 * handed to the first-and-last-name provider. No provider has a scope annotation, so each
 * injection gets a fresh instance.
 */
package com.garlero.riseliving.di.module

import com.garlero.riseliving.ui.util.data.DBHelper
import com.garlero.riseliving.ui.util.data.DataManager

import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent

/**
 * As an object, its providers are called without creating a module instance. Because
 * SingletonComponent is the root component, every parameter below must be bindable there.
 */
@Module
@InstallIn(SingletonComponent::class)
object UseCaseModule {

    /**
     * Takes the repository interface, so the graph needs a binding from AddCardAdyenRepository to
     * an implementation or compilation fails.
     */
    @Provides
    fun provideGetCountriesUseCase(repo: com.garlero.riseliving.ui.resident.rent.cards.feature_card_adyen.domain.repository.AddCardAdyenRepository): com.garlero.riseliving.ui.resident.rent.cards.feature_card_adyen.domain.usecase.GetCountriesList {
        return com.garlero.riseliving.ui.resident.rent.cards.feature_card_adyen.domain.usecase.GetCountriesList(repo)
    }

    /**
     * Takes the concrete OneTimePaymentRepositoryImpl rather than an interface, so Dagger must be
     * able to construct that class itself.
     */
    @Provides
    fun provideBankAccountsAndCardsUseCase(repository: com.garlero.riseliving.ui.resident.rent.oneTimePayment.data.repository.OneTimePaymentRepositoryImpl): com.garlero.riseliving.ui.resident.rent.oneTimePayment.domain.usecase.FetchBankAccountsAndCards {
        return com.garlero.riseliving.ui.resident.rent.oneTimePayment.domain.usecase.FetchBankAccountsAndCards(repository)
    }

    @Provides
    fun provideCardPaymentEnabledUseCase(manager: DataManager): com.garlero.riseliving.ui.resident.rent.oneTimePayment.domain.usecase.CardPaymentEnabledUseCase {
        return com.garlero.riseliving.ui.resident.rent.oneTimePayment.domain.usecase.CardPaymentEnabledUseCase(manager)
    }

    @Provides
    fun provideBankPaymentEnabledUseCase(manager: DataManager): com.garlero.riseliving.ui.resident.rent.oneTimePayment.domain.usecase.BankPaymentEnabledUseCase {
        return com.garlero.riseliving.ui.resident.rent.oneTimePayment.domain.usecase.BankPaymentEnabledUseCase(manager)
    }

    /**
     * Gets its CardPaymentEnabledUseCase from the provider above, as an instance separate from any
     * other injected copy of that check.
     */
    @Provides
    fun provideShowCreditCard(
        manager: DataManager,
        cardPaymentEnabledUseCase: com.garlero.riseliving.ui.resident.rent.oneTimePayment.domain.usecase.CardPaymentEnabledUseCase
    ): com.garlero.riseliving.ui.resident.rent.oneTimePayment.domain.usecase.ShowCreditCard {
        return com.garlero.riseliving.ui.resident.rent.oneTimePayment.domain.usecase.ShowCreditCard(
            manager,
            cardPaymentEnabledUseCase
        )
    }

    @Provides
    fun provideShowBankAccountsUseCase(
        manager: DataManager,
        bankPaymentEnabledUseCase: com.garlero.riseliving.ui.resident.rent.oneTimePayment.domain.usecase.BankPaymentEnabledUseCase
    ): com.garlero.riseliving.ui.resident.rent.oneTimePayment.domain.usecase.ShowBankAccountsUseCase {
        return com.garlero.riseliving.ui.resident.rent.oneTimePayment.domain.usecase.ShowBankAccountsUseCase(
            manager,
            bankPaymentEnabledUseCase
        )
    }

    @Provides
    fun provideShowPayViaBankButtonUseCase(bankPaymentEnabled: com.garlero.riseliving.ui.resident.rent.oneTimePayment.domain.usecase.BankPaymentEnabledUseCase): com.garlero.riseliving.ui.resident.rent.oneTimePayment.domain.usecase.ShowPayViaBankButtonUseCase {
        return com.garlero.riseliving.ui.resident.rent.oneTimePayment.domain.usecase.ShowPayViaBankButtonUseCase(
            bankPaymentEnabled
        )
    }

    @Provides
    fun provideEnableInputFieldUseCase(dbHelper: DBHelper): com.garlero.riseliving.ui.common.editProfile.EnableInputFieldUseCase {
        return com.garlero.riseliving.ui.common.editProfile.EnableInputFieldUseCase(dbHelper)
    }

    /**
     * EnableInputFieldUseCase arrives from the provider above and is rebuilt for each
     * first-and-last-name instance, since neither provider is scoped.
     */
    @Provides
    fun provideEnableFirstAndLastNameUseCase(
        dataManager: DataManager,
        dbHelper: DBHelper,
        enableInputFieldUseCase: com.garlero.riseliving.ui.common.editProfile.EnableInputFieldUseCase
    ): com.garlero.riseliving.ui.common.editProfile.EnableFirstAndLastNameUseCase {
        return com.garlero.riseliving.ui.common.editProfile.EnableFirstAndLastNameUseCase(
            dataManager,
            dbHelper,
            enableInputFieldUseCase
        )
    }

}
