/*
 * Sets a phone keyboard and attaches a formatting watcher for US numbers, which adds punctuation
 * to the digits as they are typed.
 */
package com.garlero.riseliving.utils.views

import android.content.Context
import android.telephony.PhoneNumberFormattingTextWatcher
import android.text.InputType
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatEditText

/**
 * A phone number field: phone keyboard, formatted as the user types.
 */
class PhoneNumberEditText @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatEditText(context, attrs) {

    init {
        inputType = InputType.TYPE_CLASS_PHONE
        addTextChangedListener(PhoneNumberFormattingTextWatcher("US"))
    }

    /**
     * A null number leaves the field empty.
     */
    fun setPhoneNumberText(phoneNumber: String?) {
        setText(phoneNumber ?: "")
    }
}
