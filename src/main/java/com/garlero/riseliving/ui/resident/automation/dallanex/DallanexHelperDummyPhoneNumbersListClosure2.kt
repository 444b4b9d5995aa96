package com.garlero.riseliving.ui.resident.automation.dallanex

/* Provides the list of dummy phone numbers */
internal object DallanexHelperDummyPhoneNumbersListClosure2 : () -> ArrayList<String> {
    override fun invoke(): ArrayList<String> {
        // Each call builds a new list, so callers may change it freely.
        return arrayListOf(
            "0000000000",
            "5555555555"
        )
    }
}
