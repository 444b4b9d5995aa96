/*
 * Tracks whether required text fields are filled. init stores the field items and the disposable
 * set. initRequiredFields then subscribes to each field's text, so its item is valid exactly while
 * the text is not blank. checkValidation flags the first invalid item in list order.
 */
package com.garlero.riseliving.ui.resident.helper

import android.app.Activity
import android.view.View
import android.widget.EditText
import com.garlero.riseliving.ui.resident.workorders.ValidationFieldItem
import com.jakewharton.rxbinding2.widget.RxTextView
import io.reactivex.disposables.CompositeDisposable

/**
 * Keeps the required fields' state as the user types; a check shows the first empty field's error.
 */
class ValidationOnEmptyFieldsHelper {

    private var fields: ArrayList<ValidationFieldItem> = ArrayList()
    private var disposables: CompositeDisposable? = null

    fun init(fields: ArrayList<ValidationFieldItem>, disposables: CompositeDisposable) {
        this.fields = fields
        this.disposables = disposables
    }

    fun initRequiredFields(activity: Activity, view: View?) {
        for (field in fields) {
            // The fragment's view is searched first, then the activity. An id that is not an
            // EditText is skipped and keeps its current validity.
            val editText = (view?.findViewById(field.viewId) ?: activity.findViewById<View>(field.viewId)) as? EditText ?: continue
            // textChanges emits the current text on subscribe, so a prefilled field counts at
            // once.
            disposables?.add(RxTextView.textChanges(editText).subscribe { field.setValid(it.isNotBlank()) })
        }
    }

    fun checkValidation(activity: Activity): Boolean {
        val empty = fields.firstOrNull { !it.isValid() } ?: return true
        activity.findViewById<EditText>(empty.viewId)?.let {
            it.error = empty.textError
            it.requestFocus()
        }
        return false
    }
}
