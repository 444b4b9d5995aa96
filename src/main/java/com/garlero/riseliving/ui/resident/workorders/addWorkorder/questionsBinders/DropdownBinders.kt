/*
 * Binds a dropdown question from a custom form to a list row. The row shows a star when the
 * question is required, the question as its hint, and the option keys in an autocomplete field.
 * Whatever text is typed or picked is written back into the question's options inside a Realm
 * transaction, leaving only the matching option flagged. The ViewHolder keeps the text
 * subscription, so a recycled row drops its old binding before it binds a new item.
 */
package com.garlero.riseliving.ui.resident.workorders.addWorkorder.questionsBinders

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.AutoCompleteTextView
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.textfield.TextInputLayout
import com.jakewharton.rxbinding2.widget.RxTextView
import com.garlero.riseliving.R
import com.garlero.riseliving.gone
import com.garlero.riseliving.hideKeyboard
import com.garlero.riseliving.models.common.workorders.Questions
import com.garlero.riseliving.utils.LocaleHelper
import com.garlero.riseliving.visible
import io.reactivex.disposables.Disposable
import io.realm.Realm
import me.drakeet.multitype.ItemViewBinder

class DropdownBinders(val context: Context, val mRealm: Realm) :
    ItemViewBinder<Questions, DropdownBinders.ViewHolder>() {
    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val root = inflater.inflate(R.layout.item_custom_form_question_dropdown, parent, false)
        return ViewHolder(root)
    }

    @SuppressLint("CheckResult")
    override fun onBindViewHolder(
        holder: ViewHolder,
        item: Questions
    ) {
        if (item.isRequired == true) {
            holder.ivStarDropdown.visible()
        } else {
            holder.ivStarDropdown.gone()
        }
        holder.tiDropdown.hint = item.questionText
        val options = ArrayList<String>()
        val ids = ArrayList<String>()
        // If several options are flagged, the last one's key wins. If none is flagged, the field
        // starts blank.
        var preSelectedKey = ""
        options.clear()
        ids.clear()
        item.options?.forEach { answerOption ->
            answerOption.key?.let { options.add(it) }
            answerOption.id?.let { ids.add(it) }
            if (answerOption.booleanValue == true) {
                preSelectedKey = answerOption.key ?: ""
            }
        }

        val adapter = ArrayAdapter(context, R.layout.simple_list_item_1_black, options)
        holder.autocompleteDropdown.setAdapter(adapter)

        // Opens the full option list only when it is closed, and hides the keyboard at the same
        // time.
        holder.ivArrowDropdown.setOnClickListener {
            if (!holder.autocompleteDropdown.isPopupShowing) {
                holder.autocompleteDropdown.showDropDown()
                hideKeyboard(context, it)
            }
        }
        try {
                // Marks the option whose key matches the typed text as the selected one
                holder.textChangesDisposable?.dispose()
                // Disposing first stops a recycled holder from writing into the previous item's
                // options. textChanges emits the current text when subscribed and then again on
                // every later edit.
                holder.textChangesDisposable = RxTextView.textChanges(holder.autocompleteDropdown).subscribe {
                    // Matching ignores case in the app locale. For example, typing "kitchen"
                    // against a "Kitchen" option at position 2 gives index 2. Text that matches no
                    // option gives -1.
                    val index = options.indexOfFirst { option ->
                        option.lowercase(LocaleHelper.getAppLocale()) == it.toString().lowercase(
                            LocaleHelper.getAppLocale()
                        )
                    }
                    // All flags are cleared first. With index -1, options[-1] throws and the empty
                    // catch keeps everything cleared, so no option remains selected.
                    mRealm.executeTransaction { _ -> try {
                        item.options?.forEach { ans ->
                            ans.booleanValue = false
                        }
                        if (options[index].isNotEmpty()) {
                            // Uses the same position in item.options, which lines up only while
                            // every option has a non-null key.
                            item.options?.get(index)?.booleanValue = true
                        }
                    } catch (ex: Exception) {
                    } }

                }
        } catch (ex: IllegalStateException) {
            ex.printStackTrace()
        }
        // Runs after subscribing, so restoring the preselected key also passes through the
        // listener and re-flags that option in Realm.
        holder.autocompleteDropdown.setText(preSelectedKey)
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tiDropdown = itemView.findViewById<TextInputLayout>(R.id.tiDropdown)
        val autocompleteDropdown = itemView.findViewById<AutoCompleteTextView>(R.id.autocompleteDropdown)
        val ivStarDropdown = itemView.findViewById<ImageView>(R.id.ivStarDropdown)
        val ivArrowDropdown = itemView.findViewById<ImageView>(R.id.ivArrowDropdown)
        /**
         * Kept per holder so the next bind can dispose the subscription left by the previous item.
         */
        var textChangesDisposable: Disposable? = null
    }
}
