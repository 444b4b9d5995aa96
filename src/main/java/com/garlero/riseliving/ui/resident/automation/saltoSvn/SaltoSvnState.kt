/*
 * Holds the fixed string values that the Salto SVN screens pass around as their current state,
 * covering registration, mobile-key fetching, door opening and scanning.
 */
package com.garlero.riseliving.ui.resident.automation.saltoSvn

import androidx.annotation.StringDef
import kotlin.annotation.AnnotationRetention

object SaltoSvnState {

    /**
     * SOURCE retention keeps this annotation out of the bytecode, so it only lets lint check that
     * annotated strings are one of these constants.
     */
    @Retention(AnnotationRetention.SOURCE)
    @StringDef(
        IDEAL, STOP_SCAN, REGISTER_REQUIRED, REGISTER_SUCCESS, REGISTER_PROGRESS, REGISTER_FAIL,
        MKEY_SUCCESS, MKEY_PROGRESS, MKEY_FAIL, DOOR_OPEN_PROGRESS, UNLOCK_TRIGGER_EVENT
    )
    annotation class SaltoSvnStateDef

    const val IDEAL = "IDEAL"
    const val STOP_SCAN = "STOP_SCAN"
    const val REGISTER_REQUIRED = "REGISTER_REQUIRED"
    const val REGISTER_SUCCESS = "REGISTER_SUCCESS"
    const val REGISTER_PROGRESS = "REGISTER_PROGRESS"
    const val REGISTER_FAIL = "REGISTER_FAIL"
    const val MKEY_SUCCESS = "MKEY_SUCCESS"
    const val MKEY_PROGRESS = "MKEY_PROGRESS"
    const val MKEY_FAIL = "MKEY_FAIL"
    const val DOOR_OPEN_PROGRESS = "DOOR_OPEN_PROGRESS"
    const val UNLOCK_TRIGGER_EVENT = "UNLOCK_TRIGGER_EVENT"
}
