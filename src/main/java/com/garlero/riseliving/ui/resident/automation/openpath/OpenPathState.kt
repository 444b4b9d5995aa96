/*
 * Names the OpenPath setup states as string constants, grouped by stage: registration, mobile
 * token, provisioning, reset and scanning, each with progress and outcome values. OpenPathStateDef
 * lists the same fifteen strings, so lint checks String values annotated with it against these
 * constants only; it has source retention, so it is absent at runtime.
 */
package com.garlero.riseliving.ui.resident.automation.openpath

import androidx.annotation.StringDef

object OpenPathState {
    const val IDEAL = "IDEAL"
    const val REGISTER_PROGRESS = "REGISTER_PROGRESS"
    const val REGISTER_SUCCESS = "REGISTER_SUCCESS"
    const val REGISTER_FAILED = "REGISTER_FAILED"

    const val MOBILE_TOKEN_PROGRESS = "MOBILE_TOKEN_PROGRESS"
    const val MOBILE_TOKEN_SUCCESS = "MOBILE_TOKEN_SUCCESS"
    const val MOBILE_TOKEN_FAILED = "MOBILE_TOKEN_FAILED"

    const val PROVISION_PROCESSING = "PROVISION_PROCESSING"
    const val PROVISION_SUCCESS = "PROVISION_SUCCESS"
    const val PROVISION_FAILED = "PROVISION_FAILED"

    /**
     * Reset and restart scanning have no success or failure counterparts here.
     */
    const val RESET_PROGRESS = "RESET_PROGRESS"
    const val RESTART_SCANNING = "RESTART_SCANNING"

    const val SCANNING_PROGRESS = "SCANNING_PROGRESS"
    const val SCANNING_SUCCESS = "SCANNING_SUCCESS"
    const val SCANNING_FAILED = "SCANNING_FAILED"


    /**
     * OpenPathStateDef
     * The distinct OpenPath states, as String IDs
     */
    @Retention(AnnotationRetention.SOURCE)
    @StringDef(
        IDEAL,
        REGISTER_PROGRESS,
        REGISTER_SUCCESS,
        REGISTER_FAILED,
        MOBILE_TOKEN_PROGRESS,
        MOBILE_TOKEN_SUCCESS,
        MOBILE_TOKEN_FAILED,
        PROVISION_PROCESSING,
        PROVISION_SUCCESS,
        PROVISION_FAILED,
        RESET_PROGRESS,
        RESTART_SCANNING,
        SCANNING_PROGRESS,
        SCANNING_SUCCESS,
        SCANNING_FAILED
    )
    annotation class OpenPathStateDef
}
