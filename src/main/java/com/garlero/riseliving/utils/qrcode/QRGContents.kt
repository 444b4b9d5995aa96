package com.garlero.riseliving.utils.qrcode

/**
 * What a QR code holds.
 */
object QRGContents {
    object Type {
        const val TEXT = "TEXT_TYPE"
    }
}
