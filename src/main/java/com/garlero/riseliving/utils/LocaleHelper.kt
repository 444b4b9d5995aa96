/*
 * Decides which locale the app runs in, keeps it in riseAppLocale, and applies it to Android
 * contexts and to the locale string sent with requests. Both setAppLocale overloads pick the
 * locale in the same order: a locale the user saved, then the device language if the app supports
 * it, then the property manager locale if its language is supported, and otherwise US English.
 * persist turns a locale into one of the request strings en-US, es-MX or da-DA and stores it
 * through DataManager. onAttach, setLocale and wrapContext return contexts whose resources use the
 * chosen language.
 */
package com.garlero.riseliving.utils

import android.annotation.TargetApi
import android.content.Context
import android.content.res.Configuration
import android.os.Build
import com.garlero.riseliving.models.common.LanguageMaster
import com.garlero.riseliving.ui.util.data.DataManager
import java.util.Locale

object LocaleHelper {

    /**
     * Default request locale (English US).
     */
    const val DEFAULT = "en-US"
    /**
     * Null until setAppLocale or changeAppLanguage runs. getAppLocale substitutes Locale.US for
     * null, and wrapContext returns the context unchanged while it is null.
     */
    var riseAppLocale: Locale? = null
    /**
     * Updates the context resources with the current app locale language.
     */
    fun onAttach(context: Context): Context {
        // Only the language is passed on, so the country of the stored locale, such as MX in
        // es-MX, is dropped from the resulting configuration.
        val lang = getAppLocale().language
        return updateResources(context, lang)
    }

    fun getAppLocale(): Locale {
        return riseAppLocale ?: Locale.US
    }

    val appLocale: Locale
        /**
         * The JvmName stops this getter from clashing on the JVM with the getAppLocale function,
         * since both would otherwise compile to getAppLocale().
         */
        @JvmName("appLocale") get() = getAppLocale()

    private fun getLocaleFromString(inputLocale: String): Locale {
        // Expects a language and a country joined by a dash, so es-MX gives Locale(es, MX). A
        // string without a dash has no strings[1] and throws. The request value en_pseudo is
        // mapped to da-DA before splitting.
        val strings = if (inputLocale == "en_pseudo") "da-DA".split("-") else inputLocale.split("-")
        return Locale(strings[0], strings[1])
    }

    fun setAppLocale(dataManager: DataManager) {
        val userLocale = dataManager.getUserLocale()
        val propertyManagerLocale = dataManager.getPropertyManagerLocale()
        // A device language saved in DataManager takes precedence over the current JVM default
        // language.
        val deviceLanguage = dataManager.getDeviceLanguage() ?: Locale.getDefault().language
        riseAppLocale =  if (!userLocale.isNullOrEmpty()) { // Has user updated language from preferences
            getLocaleFromString(userLocale)
        } else if (supportedLanguages().contains(deviceLanguage)) { // Is device language supported by the app
            Locale(deviceLanguage)
        } else if (!propertyManagerLocale.isNullOrEmpty() && supportedLanguages().contains(getLocaleFromString(propertyManagerLocale).language)) {
            getLocaleFromString(propertyManagerLocale)
        } else {
            Locale.US
        }
        // Every branch assigns a non-null locale, so the request header locale is always updated
        // to match the choice.
        riseAppLocale?.let {
            persist(it, dataManager)
        }
    }

    fun setAppLocale(base: Context) {
        val app = base.getSharedPreferences("loginData", Context.MODE_PRIVATE)
        // The device language is saved on the first call and read back on later calls. Later calls
        // therefore use that first value even if the context configuration has since been given
        // another locale.
        var deviceLanguage = app.getString("Locale.Helper.Device.Locale", null)
        if (deviceLanguage == null) {
            app.edit().putString("Locale.Helper.Device.Locale", base.resources.configuration.locale.language).apply()
            deviceLanguage = base.resources.configuration.locale.language
        }
        val userLocale = app.getString("Locale.Helper.User.Locale", null)
        val propertyManagerLocale = app.getString("Locale.Helper.Property.Manager.Locale", null)
        riseAppLocale =  if (!userLocale.isNullOrEmpty()) { // Has user updated language from preferences
            getLocaleFromString(userLocale)
        } else if (!deviceLanguage.isNullOrEmpty() && supportedLanguages().contains(deviceLanguage)) {
            Locale(deviceLanguage)
        } else if (!propertyManagerLocale.isNullOrEmpty() && supportedLanguages().contains(getLocaleFromString(propertyManagerLocale).language)) {
            getLocaleFromString(propertyManagerLocale)
        } else {
            Locale.US
        }
        // The result is written to the selected_locale preference instead of going through
        // persist, but it uses the same matching. For example, es picks es_MX and is stored as
        // es-MX, while an unmatched language leaves DEFAULT.
        val supportedLocaleList = arrayListOf(Locale.US.toString(), Locale("es", "MX").toString(), Locale("da", "DA").toString())
        var modifiedLocale = DEFAULT
        for (languageLocale in supportedLocaleList) {
            if (languageLocale.contains(riseAppLocale?.language.toString())) {
                modifiedLocale = languageLocale.replace("_", "-")
                break
            }
        }
        app.edit().putString("selected_locale", modifiedLocale).apply()
    }

    /**
     * Skips the priority order and touches no context, so resources change only when onAttach,
     * setLocale or wrapContext runs afterwards.
     */
    fun changeAppLanguage(userSelectedLocale: Locale, dataManager: DataManager) {
        riseAppLocale = userSelectedLocale
        persist(userSelectedLocale, dataManager)
    }

    /**
     * Stores the request locale for the given locale and returns a context
     * whose resources use the locale's language.
     */
    fun setLocale(
        context: Context,
        defLocale: Locale,
        dataManager: DataManager,
    ): Context {
        val language = defLocale.language
        persist(defLocale, dataManager)

        // Below we update the activity resources with the desired locale
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // Below N, the existing resources are updated in place and the same context is
            // returned. From N on, a new context is created, and callers must use the returned
            // context.
            updateResources(context, language)
        } else updateResourcesLegacy(context, language)
    }

    /**
     * Stores the request header locale matching the input locale language
     */
    private fun persist(locale: Locale, dataManager: DataManager) {
        // Entries are in Locale.toString form, such as en_US, and are matched by substring on the
        // language: da picks da_DA and yields da-DA. An empty language is contained in en_US and
        // gives en-US, while a language missing from all three entries keeps DEFAULT.
        val supportedLocaleList = arrayListOf(Locale.US.toString(), Locale("es", "MX").toString(), Locale("da", "DA").toString())
        var requestLocale = DEFAULT
        for (languageLocale in supportedLocaleList) {
            if (languageLocale.contains(locale.language)) {
                requestLocale = languageLocale.replace("_", "-")
                break
            }
        }
        dataManager.setRequestHeaderLocale(requestLocale)
    }

    fun getRequestHeaderLocale(dataManager: DataManager?): String {
        // Returns DEFAULT when dataManager is null or holds no stored value.
        return dataManager?.getRequestHeaderLocale() ?: DEFAULT
    }

    @TargetApi(Build.VERSION_CODES.N)
    private fun updateResources(context: Context, language: String): Context {
        val locale = Locale(language)
        // Locale.setDefault changes the JVM-wide default locale, so date and number formatting
        // elsewhere in the process follows this language too.
        Locale.setDefault(locale)
        val configuration = context.resources.configuration
        configuration.setLocale(locale)
        configuration.setLayoutDirection(locale)
        return context.createConfigurationContext(configuration)
    }

    @Suppress("DEPRECATION")
    private fun updateResourcesLegacy(context: Context, language: String): Context {
        val locale = Locale(language)
        Locale.setDefault(locale)
        val resources = context.resources
        val configuration = resources.configuration
        configuration.setLocale(locale)
        configuration.setLayoutDirection(locale)
        resources.updateConfiguration(configuration, resources.displayMetrics)
        return context
    }

    fun supportedLanguages(): ArrayList<String> {
        // Only en and es count as supported here. As a result, da can be reached only through a
        // saved user locale or changeAppLanguage, never through the device or property manager
        // language.
        return arrayListOf(Locale.US.language, Locale("es", "MX").language)
    }

    fun supportedLocales(): ArrayList<Locale> {
        return arrayListOf(Locale.US, Locale("es", "MX"))
    }

    fun getSupportedLanguages(dataManager: DataManager): ArrayList<LanguageMaster> {
        val list = ArrayList<LanguageMaster>()
        // Display names are written in each locale's own language, giving English (US) and español
        // (MX). requestLocale turns en_US into en-US.
        LanguageMaster().run {
            locale = Locale.US
            country = Locale.US.country
            languageAbbreviation = Locale.US.language
            language = "${Locale.US.getDisplayLanguage(Locale.US)} ($country)"
            requestLocale = Locale.US.toString().replace("_", "-")
            list.add(this)
        }
        val mexicoLocale = Locale("es", "MX")
        LanguageMaster().run {
            locale = mexicoLocale
            country = mexicoLocale.country
            languageAbbreviation = mexicoLocale.language
            language = "${mexicoLocale.getDisplayLanguage(mexicoLocale)} ($country)"
            requestLocale = mexicoLocale.toString().replace("_", "-")
            list.add(this)
        }
        // The third entry is added only when the base URL equals this fixed address. Its
        // requestLocale en_pseudo is mapped to da-DA by getLocaleFromString.
        if ("https://staging.example/" == dataManager.getBaseUrl()) {
            val localeDanish = Locale("da", "DA")
            LanguageMaster().run {
                locale = localeDanish
                country = localeDanish.country
                languageAbbreviation = localeDanish.language
                language = "Pseudo"
                requestLocale = "en_pseudo"
                list.add(this)
            }
        }
        return list
    }

    fun wrapContext(context: Context): Context {
        val locale = riseAppLocale ?: return context
        Locale.setDefault(locale)
        // A fresh Configuration carries only the locale, keeping its country.
        // createConfigurationContext then overrides just that part of the base context's
        // configuration.
        val config = Configuration()
        config.setLocale(locale)
        return context.createConfigurationContext(config)
    }

}
