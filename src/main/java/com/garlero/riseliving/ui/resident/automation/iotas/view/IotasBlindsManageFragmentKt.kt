@file:JvmName("IotasBlindsManageFragmentKt")

package com.garlero.riseliving.ui.resident.automation.iotas.view

// Seek bar progress shown while the blinds are fully open
const val OPEN_STATE_PLACEHOLDER_PROGRESS = 2
