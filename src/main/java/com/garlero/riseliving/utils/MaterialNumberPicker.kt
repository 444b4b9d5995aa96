package com.garlero.riseliving.utils

import android.content.Context
import android.util.AttributeSet
import android.widget.NumberPicker

/**
 * The app's number picker: a NumberPicker whose labels come from its [formatter], which is kept so it can be read.
 */
class MaterialNumberPicker @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : NumberPicker(context, attrs) {

    var formatter: NumberPicker.Formatter? = null
        @JvmName("setLabelFormatter") set(value) {
            field = value
            setFormatter(value)
        }
}
