/*
 * Full-screen dialog for editing one guest's first name, last name, email and phone. The caller
 * sets the public fields before showing it, and onStart copies them into the inputs. Confirm
 * validates the inputs, writes the trimmed text back into the same fields, dismisses the dialog,
 * then calls Listener.onClickConfirm so the caller can read the results from this fragment.
 * Validation stops at the first failing check and shows an alert, leaving the dialog open.
 */
package com.garlero.riseliving.ui.resident.visitors.bulkGuests.addGuestList

import android.app.Dialog
import android.content.DialogInterface
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment

import com.garlero.riseliving.R
import com.garlero.riseliving.utils.Utils
import com.garlero.riseliving.utils.views.PhoneNumberEditText

import org.jetbrains.anko.AlertBuilder
import org.jetbrains.anko.alert
import org.jetbrains.anko.okButton

class GuestEditFragment : DialogFragment() {
    var mListener: Listener? = null

    /**
     * These fields carry data both ways: onStart reads them into the inputs, and they are
     * overwritten only when Confirm passes validation.
     */
    var firstName: String? = null
    var lastName: String? = null
    var email: String? = null
    var phoneNumber: String? = null

    var position: Int = 0

    interface Listener {
        fun onClickConfirm()
    }

    fun setListener(listener: Listener) {
        this.mListener = listener
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.edit_guest_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<ImageView>(R.id.ivBack).setOnClickListener {
            dismiss()
        }

        requireView().findViewById<TextView>(R.id.tvConfirm).setOnClickListener {
            // On a failed check the fields keep their old values, since an alert has already been
            // shown.
            if (isGuestDetailsValid()) {
                firstName = requireView().findViewById<EditText>(R.id.etFirstName).text.toString().trim()
                lastName = requireView().findViewById<EditText>(R.id.etLastName).text.toString().trim()
                email = requireView().findViewById<EditText>(R.id.etEmail).text.toString().trim()
                phoneNumber = requireView().findViewById<PhoneNumberEditText>(R.id.etPhoneNumber).text.toString().trim()
                // The fields are set before dismiss and before the callback, so the listener can
                // read the edited values right away.
                dismiss()
                mListener?.onClickConfirm()
            }
        }
    }


    /**
     * Builds an alert with a single OK button that closes it, and shows it only while the fragment
     * is still attached.
     */
    fun showDialogAlert(alertText: String, title: String) {
        val alertDialog: AlertBuilder<DialogInterface>.() -> Unit = { okButton { it.dismiss() } }
        val alert = activity!!.alert(alertText, title, alertDialog)

        if (isAdded) {
            alert.show()
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // A window feature has to be requested before content is set, which is why this happens
        // here, before the dialog is returned.
        dialog.window?.requestFeature(Window.FEATURE_NO_TITLE)
        return dialog
    }

    override fun onStart() {
        super.onStart()
        // Stretches the dialog window to fill the screen and paints it with the theme background
        // colour.
        dialog?.window?.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)
        context?.let {
            dialog?.window?.setBackgroundDrawable(ColorDrawable(ContextCompat.getColor(it, R.color.themeBackgroundColor)))
        }

        // onStart runs each time the dialog becomes visible, so any typed text is replaced by the
        // fields' current values. The name fields are set even when null, which leaves them empty.
        requireView().findViewById<EditText>(R.id.etFirstName).setText(firstName)
        requireView().findViewById<EditText>(R.id.etLastName).setText(lastName)

        // Email and phone are copied only when non-null. A null value leaves whatever the input
        // already shows.
        email?.let {
            requireView().findViewById<EditText>(R.id.etEmail).setText(it)
        }

        phoneNumber?.let {
            requireView().findViewById<PhoneNumberEditText>(R.id.etPhoneNumber).setPhoneNumberText(it)
        }

        // The hint uses the same formatted phone label as the adapter's rows.
        context?.let {
            requireView().findViewById<PhoneNumberEditText>(R.id.etPhoneNumber).hint = String.format(
                it.resources.getString(R.string.common_resident_phone_number),
                it.resources.getString(R.string.visitor))
        }
    }

    /**
     * Checks run in a fixed order: first name, last name, email, then phone. The first failure
     * shows its alert and returns false. Names must be non-blank after trimming; for example, "  "
     * trims to empty and triggers the first-name alert. Email and phone are optional: empty text
     * passes, and non-empty text must satisfy the Utils check.
     */
    private fun isGuestDetailsValid(): Boolean {
        when {
            requireView().findViewById<EditText>(R.id.etFirstName).text?.trim()
                .isNullOrEmpty() -> {
                showDialogAlert(
                    context?.resources?.getString(R.string.common_firstname_validation).toString(),
                    context?.resources?.getString(R.string.common_alert).toString()
                )
                return false
            }

            requireView().findViewById<EditText>(R.id.etLastName).text?.trim()
                .isNullOrEmpty() -> {
                showDialogAlert(
                    context?.resources?.getString(R.string.common_lastname_validation).toString(),
                    context?.resources?.getString(R.string.common_alert).toString()
                )
                return false
            }



            (!(requireView().findViewById<EditText>(R.id.etEmail).text.toString().trim()
                .isEmpty()))
                    && (!(Utils.isEmailAddressValid(requireView().findViewById<EditText>(R.id.etEmail).text.toString()))) -> {
                showDialogAlert(
                    context?.resources?.getString(R.string.common_email_validation).toString(),
                    context?.resources?.getString(R.string.common_alert).toString()
                )
                return false
            }


            requireView().findViewById<PhoneNumberEditText>(R.id.etPhoneNumber).text.toString().isNotEmpty()
            && !(Utils.isPhoneNumberValid(requireView().findViewById<PhoneNumberEditText>(R.id.etPhoneNumber).text.toString())) -> {
                showDialogAlert(
                    context?.resources?.getString(R.string.visitor_phone_validation).toString(),
                    context?.resources?.getString(R.string.common_alert).toString()
                )
                return false
            }

        }

        return true
    }

    companion object {
        const val TAG = "editValidGuestFragment"
    }
}
