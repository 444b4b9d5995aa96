/*
 * Builds a ZXing QR matrix at the requested size and turns it into an ARGB bitmap one pixel at a
 * time. Null means no image: a type other than TEXT, empty data, or data ZXing cannot encode.
 */
package com.garlero.riseliving.utils.qrcode

import android.graphics.Bitmap
import android.graphics.Color
import android.os.Bundle

import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.WriterException
import com.google.zxing.qrcode.QRCodeWriter

/**
 * Draws [data] as a square QR code of [dimension] pixels (black on white); [bundle] carries no content for text.
 */
class QRGEncoder(private val data: String, bundle: Bundle?, private val type: String, private val dimension: Int) {

    fun encodeAsBitmap(): Bitmap? {
        if (type != QRGContents.Type.TEXT || data.isEmpty()) return null
        val matrix = try {
            // The UTF-8 hint makes characters beyond ASCII encode as UTF-8 bytes.
            QRCodeWriter().encode(data, BarcodeFormat.QR_CODE, dimension, dimension, mapOf(EncodeHintType.CHARACTER_SET to "UTF-8"))
        } catch (e: WriterException) {
            return null
        }
        // The array is row-major, so index i is column i % width and row i / width; with a width
        // of 200, index 201 is column 1, row 1.
        val pixels = IntArray(matrix.width * matrix.height) { i ->
            if (matrix.get(i % matrix.width, i / matrix.width)) Color.BLACK else Color.WHITE
        }
        return Bitmap.createBitmap(pixels, matrix.width, matrix.height, Bitmap.Config.ARGB_8888)
    }
}
