package com.garlero.riseliving.ui.resident.automation.blubox

import com.tordafen.BluIDSDK.models.ScanFilter

// Default value for BluboxHelper's scan filter.
internal object BluboxHelperScanFilterClosure2 : () -> ScanFilter {
    /**
     * Builds a new filter on every call, so each caller gets its own instance.
     */
    override fun invoke(): ScanFilter =
        ScanFilter(-80, 2000L)
}
