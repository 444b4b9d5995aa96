/*
 * Watches the text typed in a dialog and switches its submit button on only while the text is
 * non-empty. The before and after callbacks do nothing.
 */
package com.garlero.riseliving.ui.common.editProfile

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.TextView

import com.garlero.riseliving.R

class EditProfileFragmentOnClickClosure1x2(private val dialogView: View) : TextWatcher {

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        // Null text counts as length zero, so it disables the button just like empty text.
        if ((s?.length ?: 0) > 0) {
            dialogView.findViewById<TextView>(R.id.btnSubmit).apply {
                isClickable = true
                isEnabled = true
            }
        } else {
            dialogView.findViewById<TextView>(R.id.btnSubmit).apply {
                isClickable = false
                isEnabled = false
            }
        }
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun afterTextChanged(s: Editable?) {
    }
}
