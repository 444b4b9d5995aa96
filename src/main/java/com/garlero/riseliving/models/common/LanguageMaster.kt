package com.garlero.riseliving.models.common

import java.util.Locale

/**
 * A language the app offers, with the locale sent in request headers.
 */
class LanguageMaster {
    var locale: Locale? = null
    var country: String? = null
    var languageAbbreviation: String? = null
    var language: String? = null
    var requestLocale: String? = null
}
