/*
 * Formats numbers for display as text using US symbols, so the decimal point is always '.'.
 * roundAndShowDouble rounds the absolute value, and showSign supplies the '-' separately.
 */
package com.garlero.riseliving.ui.util

import java.math.RoundingMode
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale
import kotlin.math.abs
import kotlin.math.pow

class MathUtil {
    companion object {



        //Price Format
        const val PRICE_FORMAT = "###,###,##0.00"
        const val LOG_TAG = "MathUtilTag"


        /*
        * Function to round to x decimal point.
        * */
        fun roundToDigit(value: Float, priceFormat: String = "#.##"): String {
            val otherSymbols = DecimalFormatSymbols(Locale.US)
            // With the default "#.##" pattern, 3.456f formats as "3.46", and trailing zeros are
            // dropped, so 2.5f gives "2.5".
            val df = DecimalFormat(priceFormat,otherSymbols)
            return df.format(value)
        }

        fun roundTo100Double(value: Double): Double {
            // Multiplies by 100, rounds half up to a whole Long and divides back: 1.237 becomes
            // 123.7, then 124, then 1.24.
            return (Math.round(value * 100) / 100.0)
        }



        /*
       * Function to round to x decimal point.
       * */
        fun roundAndShowDouble(
            valueTemp: Double,
            places: Int,
            priceFormat: String = ""
        ): String {

            val value = abs(valueTemp)

            // Negative places throw. Otherwise factor is 10^places: for -7.126 with 2 places the
            // factor is 100, 712.6 rounds to 713, and 713 / 100 formats with the pattern "0.00" as
            // "7.13".
            if (places < 0) throw IllegalArgumentException()
            val factor = 10.0.pow(places.toDouble()).toLong().toDouble()

            val roundedWithFactor =
                Math.round(value * factor)
            val tempValue = roundedWithFactor.toDouble() / factor

            var getCalculation = ""
            var priceFormatNew = priceFormat

            // An empty format falls back to "0." followed by one zero per decimal place
            if (priceFormat.isEmpty()) {

                priceFormatNew = "0."
                if (places > 0) {
                    for (i in 0 until places) {
                        priceFormatNew += "0"
                    }
                }
            }

            val df = DecimalFormat(priceFormatNew)
            df.decimalFormatSymbols = DecimalFormatSymbols.getInstance(Locale.US)
            // Rounding up applies to digits the pattern drops; for example, places 3 with
            // PRICE_FORMAT turns 1.231 into "1.24".
            df.roundingMode = RoundingMode.CEILING
            try {
                // If formatting throws, the empty string is returned.
                getCalculation = df.format(tempValue)
            } catch (_: Exception) {

            }

            return getCalculation
        }



        /*
        * Function to add - sign in value.
        * */
        fun showSign(amount: Float): String {
            var lastWord = ""
            try {
                // The negated comparison also returns "-" for NaN, while 0 and -0.0f return empty
                // text.
                if (!(amount >= 0)) {
                    lastWord = "-"
                }
            } catch (_: Exception) {

            }
            return lastWord
        }

        // Staff work-order detail: the Float form the labor and material rows call
        fun roundAndShowDouble(valueTemp: Float, places: Int, priceFormat: String = ""): String =
            roundAndShowDouble(valueTemp.toDouble(), places, priceFormat)
    }
}
