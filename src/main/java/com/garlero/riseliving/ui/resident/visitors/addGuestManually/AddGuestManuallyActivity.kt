/*
 * Collects a guest's name, email and phone, prefilled from intent extras, and passes them to
 * ConfirmGuestDetailsActivity. onCreate registers both name fields as required, prefills the form,
 * then calls initUi to wire the back and next actions. Next checks the required fields first, then
 * the optional email and phone formats, and only if all pass does it send the four values under
 * the same keys it read.
 */
package com.garlero.riseliving.ui.resident.visitors.addGuestManually

import android.os.Bundle
import android.widget.EditText
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import com.garlero.riseliving.invisible
import com.garlero.riseliving.R
import com.garlero.riseliving.ui.base.BaseActivity
import com.garlero.riseliving.ui.resident.helper.ValidationOnEmptyFieldsHelper
import com.garlero.riseliving.ui.resident.visitors.confirmGuestDetails.ConfirmGuestDetailsActivity
import com.garlero.riseliving.ui.resident.workorders.ValidationFieldItem
import com.garlero.riseliving.utils.BaseUtil
import com.garlero.riseliving.utils.Utils
import com.garlero.riseliving.utils.views.PhoneNumberEditText

class AddGuestManuallyActivity : BaseActivity() {
  /**
   * Each item pairs a false flag, its error message and the id of the name field it guards.
   */
  private var validationFields: ArrayList<ValidationFieldItem> = ArrayList()
  private val validationFieldsHelper = ValidationOnEmptyFieldsHelper()
  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.activity_add_visitors)

    validationFields.add(ValidationFieldItem(false, getString(R.string.common_first_name_required), findViewById<EditText>(R.id.etFirstName).id))
    validationFields.add(ValidationFieldItem(false, getString(R.string.common_last_name_required), findViewById<EditText>(R.id.etLastName).id))
    // init gets the list only after both items are added, together with the activity's
    // compositeDisposable.
    validationFieldsHelper.init(validationFields, compositeDisposable)
    validationFieldsHelper.initRequiredFields(this, null)

    try {
      findViewById<EditText>(R.id.etFirstName).setText(intent.getStringExtra("first_name"))
      // Last name is filled only when it differs from first name: first and last both "Ann" leave
      // it blank, and so do both extras missing.
      if (intent.getStringExtra("first_name") != intent.getStringExtra("last_name")) {
        val lastName = intent.getStringExtra("last_name")
        if (lastName != null) {
          findViewById<EditText>(R.id.etLastName).setText(lastName)
        }
      }

      findViewById<PhoneNumberEditText>(R.id.etPhoneNumber).setPhoneNumberText(intent.getStringExtra("phone"))
      findViewById<EditText>(R.id.etEmailName).setText(intent.getStringExtra("email"))
    } catch (_: Exception) {
    }
    initUi()
  }

  override fun onResume() {
    super.onResume()
    sendFirebaseAnalyticsScreenView(analyticsNames.residentAddGuestManually)
  }

  override fun initUi() {
    findViewById<ImageView>(R.id.ivBack).setOnClickListener {
      onBackPressed()
    }
    findViewById<TextView>(R.id.tvNext).setOnClickListener {
      // Email and phone formats are checked only after the helper reports the required fields as
      // passing.
      if (validationFieldsHelper.checkValidation(this)) {
        val email = findViewById<EditText>(R.id.etEmailName).text.toString().trim()
        // Email is optional, so a blank trimmed value skips the check. Phone is tested next on its
        // untrimmed text and works the same way, so at most one alert shows.
        if (email.isNotEmpty() && !Utils.isEmailAddressValid(email)) {
          showDialogAlert(getString(R.string.common_email_validation), getString(R.string.common_alert))
        } else if (findViewById<PhoneNumberEditText>(R.id.etPhoneNumber).text.toString().isNotEmpty() && !Utils.isPhoneNumberValid(findViewById<PhoneNumberEditText>(R.id.etPhoneNumber).text.toString())) {
          showDialogAlert(getString(R.string.visitor_phone_validation), getString(R.string.common_alert))
        } else {
          val bundle = Bundle()
          bundle.putString("first_name", findViewById<EditText>(R.id.etFirstName).text.toString())
          bundle.putString("last_name", findViewById<EditText>(R.id.etLastName).text.toString())
          bundle.putString("email", findViewById<EditText>(R.id.etEmailName).text.toString())
          bundle.putString("phone", findViewById<PhoneNumberEditText>(R.id.etPhoneNumber).text.toString())
          BaseUtil.startActivity(applicationContext, ConfirmGuestDetailsActivity::class.java,bundle)
        }
      }
    }
    try {
      findViewById<ProgressBar>(R.id.progressBar).invisible()
    } catch (e: Exception) {
    }
    // The hint is the resident phone-number format string with the visitor label inserted.
    findViewById<PhoneNumberEditText>(R.id.etPhoneNumber).hint =
      String.format(resources.getString(R.string.common_resident_phone_number), resources.getString(R.string.visitor))
  }
}
