/*
 * Shows one non-calendar amenity sub item and lets the user book it. onCreate loads the sub item
 * and its parent amenity from the local database using ids from the launching intent. It fills in
 * the time limit, availability, description and image, then initUi wires the Book Now button and
 * the observers on the shared ReservationSharedViewModel. Book Now goes through showDisclaimer,
 * which either opens the disclaimer fragment and waits for its OK signal or calls bookAmenity at
 * once. The activity returns RESULT_OK when unit selection succeeds, when a booking snackbar is
 * dismissed, or when a fragment posts to closeDetailNonCalActvity.
 */
package com.garlero.riseliving.ui.staff.reservations.detailsNonCalendarAmenity

import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.widget.Button
import android.widget.ProgressBar
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.lifecycle.MutableLiveData
import com.google.android.material.appbar.AppBarLayout
import com.garlero.riseliving.R
import com.garlero.riseliving.gone
import com.garlero.riseliving.invisible
import com.garlero.riseliving.isNullOrEmpty
import com.garlero.riseliving.visible
import com.garlero.riseliving.models.resident.common.AvailableReservationsItem
import com.garlero.riseliving.models.resident.reservations.AmenityNonCalendarItem
import com.garlero.riseliving.ui.base.BaseActivity
import com.garlero.riseliving.ui.common.reservation.amenity.ReservationSharedViewModel
import com.garlero.riseliving.ui.common.reservation.createreservation.CreateReservationFragment
import com.garlero.riseliving.ui.common.reservation.disclaimer.ReservationDisclaimerFragment
import com.garlero.riseliving.ui.staff.common.selectUnit.views.SelectUnitActivity
import com.garlero.riseliving.ui.staff.reservations.reservationsDetails.ReservationsAPIHelper
import com.garlero.riseliving.utils.BaseUtil
import com.garlero.riseliving.utils.ScaleImageView
import com.garlero.riseliving.utils.Utils
import com.garlero.riseliving.utils.ViewUtil
import com.garlero.riseliving.utils.views.SnackbarUtil

class DetailsNonCalendarAmenityActivity : BaseActivity() {

    /**
     * Both items stay null if the intent ids are missing or the database lookup fails the cast, so
     * every later read of them goes through safe calls.
     */
    var amenityNonCalendarItem: AmenityNonCalendarItem? = null
    var availableReservationsItem: AvailableReservationsItem? = null

    /**
     * Activity-scoped, so the disclaimer and reservation fragments added to this activity share
     * this instance and can signal back through its LiveData fields.
     */
    val reservationSharedViewModel: ReservationSharedViewModel by viewModels()

    /*
    * Disclaimer PDF path. If there is the disclaimer_pdf_path
    * then we have to open the disclaimer pdf screen.
    * */
    private var disclaimerPdfPath: String = ""

    /**
     * Inline disclaimer text. When it is non-empty it takes precedence over the PDF path in
     * showDisclaimer.
     */
    private var disclaimer: String = ""


    /**
     * Used only for staff bookings. A successful unit selection means the booking is finished, so
     * this screen closes and passes RESULT_OK back to its own caller.
     */
    private val selectUnitLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        if (result.resultCode == RESULT_OK) {
            setResult(RESULT_OK)
            finish()
        }
    }

    //region lifecycle methods

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_non_calendar_amenity)

        // Loading the amenity sub item
        amenityNonCalendarItem = dbHelper.getObjectById(
            intent.getStringExtra("amenity_non_calendar_sub_item_id"),
            AmenityNonCalendarItem()
        ) as? AmenityNonCalendarItem

        // Loading the amenity main item
        availableReservationsItem = dbHelper.getObjectById(
            intent.getStringExtra("amenity_id"),
            AvailableReservationsItem()
        ) as? AvailableReservationsItem

        // Only the exact types "minutes" and "hours" fill tvTime. Any other value leaves the
        // layout's default text.
        if(amenityNonCalendarItem?.maxTimeReservationType == "minutes"){
            amenityNonCalendarItem?.maxTimeReservation?.let {
                findViewById<TextView>(R.id.tvTime).text = BaseUtil.getTimeInMinutes(this, it)
            }
        }
        else if(amenityNonCalendarItem?.maxTimeReservationType == "hours"){
            amenityNonCalendarItem?.maxTimeReservation?.let {
                // The stored value is divided by 60 before formatting, so a maxTimeReservation of
                // 120 is shown as 2 hours. Integer division drops any remainder.
                findViewById<TextView>(R.id.tvTime).text = BaseUtil.getTimeInHours(this, it / 60)
            }
        }

        findViewById<TextView>(R.id.tvTimeLabel).text = Utils.getStringLabelWithColon(this, R.string.reservation_maximum_time_allowed)

        findViewById<Toolbar>(R.id.toolbar).title = amenityNonCalendarItem?.name
        // Only an explicit true counts as available. A null item or a null flag shows the booked
        // state and hides the Book Now button.
        if (amenityNonCalendarItem?.isAvailable == true) {
            findViewById<TextView>(R.id.tvStatus).setTextColor(ContextCompat.getColor(applicationContext, R.color.green))
            findViewById<TextView>(R.id.tvStatus).text = resources.getString(R.string.common_available)
            // Book Now stays visible only in this branch, where checkPaymentInReservation also
            // gets the parent amenity item.
            checkPaymentInReservation(findViewById<Button>(R.id.btnBookNow), availableReservationsItem)
        } else {
            findViewById<TextView>(R.id.tvStatus).setTextColor(ContextCompat.getColor(applicationContext, R.color.residentTomatoTwo))
            findViewById<TextView>(R.id.tvStatus).text = resources.getString(R.string.common_booked)
            findViewById<Button>(R.id.btnBookNow).gone()
        }
        // Collecting disclaimer url and string. We should open the PDF screen if disclaimer_pdf_path has a value.
        availableReservationsItem?.disclaimerPdfPath?.let { disclaimerPdfPath = it }
        // Collecting disclaimer. We should show the alert dialog if disclaimer is not empty.
        availableReservationsItem?.disclaimer?.let { disclaimer = it }

        // The description is hidden by default and shown only when it has text, which is then
        // rendered as HTML.
        findViewById<TextView>(R.id.tvDescription).gone()
        if (!amenityNonCalendarItem?.description.isNullOrEmpty()) {
            findViewById<TextView>(R.id.tvDescription).visible()
            ViewUtil.loadHtmlData(findViewById(R.id.tvDescription), amenityNonCalendarItem?.description)
        }

        if (!amenityNonCalendarItem?.image.isNullOrEmpty()) {
            amenityNonCalendarItem?.image?.let {
                ViewUtil.loadImage(
                    it,
                    findViewById<ScaleImageView>(R.id.ivImage), applicationContext, true, null
                )
            }


            findViewById<ScaleImageView>(R.id.ivImage).setOnClickListener {
                // If the image has not loaded into a BitmapDrawable yet, the tap is ignored
                // instead of opening an empty enlarged photo.
                val drawable = findViewById<ScaleImageView>(R.id.ivImage).drawable as? BitmapDrawable ?: return@setOnClickListener
                ViewUtil.showBigPhotoFragment(drawable.bitmap, "", supportFragmentManager)
            }
        } else {
            // With no image, the app bar is collapsed so no empty header area is shown.
            findViewById<AppBarLayout>(R.id.appBar).setExpanded(false)
        }

        // Runs after the item fields are set, because the Book Now handler and the observers read
        // them.
        initUi()
    }

    override fun onResume() {
        super.onResume()
        // The screen name for analytics depends on the user role, with the parent amenity's
        // display name appended in parentheses.
        if (dataManager.isResident) {
            sendFirebaseAnalyticsScreenView(analyticsNames.residentAmenityItemDetails + " ("+ availableReservationsItem?.amenityDisplayName + ")")
        }else{
            sendFirebaseAnalyticsScreenView(analyticsNames.staffAmenityItemDetails + " ("+ availableReservationsItem?.amenityDisplayName + ")")
        }
    }
    //endregion

    //region listener callbacks


    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }

    //endregion

    //region action methods

    override fun initUi() {
        // Any exception from finding or hiding the progress bar is swallowed so the rest of the
        // setup still runs.
        try {
            findViewById<ProgressBar>(R.id.progressBar).invisible()
        } catch (_: Exception) {
        }
        setSupportActionBar(findViewById(R.id.toolbar))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)
        findViewById<Button>(R.id.btnBookNow).setOnClickListener {
            showDisclaimer()
        }

        // A fresh MutableLiveData holds no value, so the new observer does not fire until a
        // fragment posts to it.
        reservationSharedViewModel.closeDetailNonCalActvity = MutableLiveData()
        reservationSharedViewModel.closeDetailNonCalActvity.observe(this) {
            setResult(RESULT_OK)
            finish()
        }

        // Recreated for the same reason. Only a posted true starts the booking, and a false is
        // ignored.
        reservationSharedViewModel.disclaimerOkButtonPressed = MutableLiveData()

        reservationSharedViewModel.disclaimerOkButtonPressed.observe(this) { isOkButtonPressed ->
            if(isOkButtonPressed){
                bookAmenity()
            }
        }
    }
    //endregion

    //region private methods

    private fun isCustomQuestionOrAddonAmenityAvailable(): Boolean {
        // Only the custom booking questions are checked. An empty or null list means there is
        // nothing extra to ask, so the resident can book directly.
        return (!availableReservationsItem?.customBookingQuestions.isNullOrEmpty())
    }

    // region show disclaimer
    fun showDisclaimer(){
        // Order of choice: inline text first, then a PDF notice, and with neither the booking
        // starts immediately. The two disclaimer branches continue only after the fragment posts
        // to disclaimerOkButtonPressed.
        if (disclaimer.isNotEmpty()){
            showDialogAlertDisclaimer(disclaimer, resources.getString(R.string.common_disclaimer))
        } else if (disclaimerPdfPath.isNotEmpty()){
            showDialogAlertDisclaimer(
                resources.getString(R.string.reservation_pdf_amenity_has_disclaimer),
                resources.getString(R.string.common_disclaimer),
                disclaimerPdfPath
            )
        }else{
            bookAmenity()
        }
    }

    private fun showDialogAlertDisclaimer(alertText: String, title: String, disclaimerPdfPath: String? = null){
        val bundle = Bundle()
        bundle.putString("title", title)
        bundle.putString("body", alertText)
        // pdf_path is added only when a path is passed, so the fragment sees no PDF for text
        // disclaimers.
        disclaimerPdfPath?.let {
            bundle.putString("pdf_path", it)
        }
        redirectToDisclaimerScreen(bundle)
    }

    /**
     * The extra keys tell the disclaimer fragment to draw its own back-icon toolbar and to hide
     * the default toolbar and the bottom tabs.
     */
    private fun redirectToDisclaimerScreen(bundle: Bundle){
        bundle.putString(
            "toolbarType",
            "toolbarWithBackIcon"
        )

        bundle.putBoolean(
            "isDefaultToolbarVisible",
            false
        )

        bundle.putBoolean("isVisibleBottomTabs", false)

        addFragment(
            ReservationDisclaimerFragment.newInstance(
                bundle
            ),
            0
        )
    }
    // endregion

    //region service for book the amenity
    private fun bookAmenity() {
        // The question list is narrowed in place on the amenity item and then stored on the shared
        // view model, so fragments opened from here can read the filtered item.
        availableReservationsItem?.customBookingQuestions = reservationSharedViewModel.getOnlyAllowedItems(availableReservationsItem?.customBookingQuestions)
        reservationSharedViewModel.availableReservationsItem = availableReservationsItem
        if (dataManager.isResident) {
            // Residents with questions are sent to the reservation form with both ids and the
            // non-calendar flag. Residents without questions book straight away for their own user
            // and unit.
            if (isCustomQuestionOrAddonAmenityAvailable()) {
                val bundle = Bundle()
                bundle.putString("amenityId", intent.getStringExtra("amenity_id"))
                bundle.putString("amenity_non_calendar_sub_item_id", intent.getStringExtra("amenity_non_calendar_sub_item_id"))

                // Marks the reservation as a non-calendar amenity booking
                bundle.putBoolean("NON_CALENDAR_AMENITY", true)
                addFragment(
                    CreateReservationFragment.newInstance(bundle), 0
                )
            } else {
                // The progress indicator stays up until one of the two listener callbacks hides
                // it.
                showProgress()
                ReservationsAPIHelper.bookItem(
                    intent.getStringExtra("amenity_id"),
                    intent.getStringExtra("amenity_non_calendar_sub_item_id"),
                    dataManager.userId,
                    dataManager.unitNumber,
                    dataManager.unitsId,
                    bookingListener = object : ReservationsAPIHelper.BookingListener {
                        override fun onProcessSuccess(message: String?, reservationId: String?) {
                            hideProgress()
                            // A success with a null message only hides the progress and leaves the
                            // screen open. With a message, the reservation list is flagged to
                            // close, and this screen returns RESULT_OK once the snackbar is
                            // dismissed.
                            message?.let {
                                dataManager.reservationListCloseNeeded = true
                                showSuccessMessageWithAction(
                                    findViewById<Button>(R.id.btnBookNow),
                                    message,
                                    object : SnackbarUtil.OnSnackbarDismissListener {
                                        override fun onSnackbarDismissed() {
                                            setResult(RESULT_OK)
                                            onBackPressed()
                                        }
                                    }
                                )
                            }
                        }

                        override fun onProcessFail(message: String?) {
                            hideProgress()
                            // A server message is shown in an alert. Without one, the shared
                            // handleError path is used.
                            if (message != null) {
                                showErrorAlertDialog(message, "", resources.getString(R.string.common_ok))
                            } else {
                                handleError()
                            }
                        }

                    }
                )
            }

        } else {
            // Non-residents are staff, who must choose the unit to book for. The amenity id is
            // passed as service_id, and the outcome comes back to selectUnitLauncher.
            val intent = Intent(this, SelectUnitActivity::class.java)
            val bundle = Bundle()
            bundle.putString("service_id", getIntent().getStringExtra("amenity_id"))
            bundle.putString("amenity_non_calendar_sub_item_id", getIntent().getStringExtra("amenity_non_calendar_sub_item_id"))
            bundle.putInt("service_type", 3)
            intent.putExtras(bundle)

            selectUnitLauncher.launch(intent)
        }
    }
    //endregion
    //endregion
}
