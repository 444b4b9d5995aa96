/*
 * A function object that returns a new Auth0Helper for the given context on every invoke.
 */
package com.garlero.riseliving.ui.common.auth0

import android.content.Context

/* Creates the Auth0Helper singleton */
internal object Auth0HelperCompanionClosure : (Context) -> Auth0Helper {
    override fun invoke(context: Context): Auth0Helper {
        return Auth0Helper(context)
    }
}
