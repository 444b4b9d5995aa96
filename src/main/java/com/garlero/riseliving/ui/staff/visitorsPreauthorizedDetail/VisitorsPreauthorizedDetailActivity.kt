/*
 * Shows staff the details of one preauthorized visitor, loaded either by schedule id or by a
 * scanned barcode. onCreate reads the intent extras, fills header fields from a locally stored
 * Guest record, wires the views, and then onContentLoadStart picks a path. With no barcode,
 * getDetails loads the schedule and chains getOtherDetails for contact data; with a barcode,
 * getVisitorsBarcodeDetails loads everything in one call. Both paths refill visitList in place for
 * the shared VisitPassRVAdapter and set isNeedApprove, which the approval buttons later send with
 * visitorId. Edit actions open a bottom sheet that leads to the schedule or info editors, or to a
 * confirmed delete.
 */
package com.garlero.riseliving.ui.staff.visitorsPreauthorizedDetail

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.google.gson.Gson
import com.garlero.riseliving.App
import com.garlero.riseliving.R
import com.garlero.riseliving.gone
import com.garlero.riseliving.invisible
import com.garlero.riseliving.setWeight
import com.garlero.riseliving.visible
import com.garlero.riseliving.models.common.VisitInfo
import com.garlero.riseliving.models.common.error.ErrorModel
import com.garlero.riseliving.models.resident.visitors.DeleteGuestAuthorizationRequest
import com.garlero.riseliving.models.resident.visitors.DeleteGuestAuthorizationResponse
import com.garlero.riseliving.models.resident.visitors.Guest
import com.garlero.riseliving.models.resident.visitors.GuestDetails2Request
import com.garlero.riseliving.models.resident.visitors.GuestDetails2Response
import com.garlero.riseliving.models.resident.visitors.GuestDetailsItem
import com.garlero.riseliving.models.resident.visitors.GuestDetailsRequest
import com.garlero.riseliving.models.staff.visitors.GuestDetailsFromBarcodeRequest
import com.garlero.riseliving.models.staff.visitors.GuestDetailsFromBarcodeResponse
import com.garlero.riseliving.models.staff.visitors.GuestDetailsResponse
import com.garlero.riseliving.models.staff.visitors.ValidatingVisitorsRequest
import com.garlero.riseliving.models.staff.visitors.ValidingVisitorsResponse
import com.garlero.riseliving.network.ServerAPI
import com.garlero.riseliving.network.apiHelper.ApiHelper
import com.garlero.riseliving.network.apiHelper.OnCallbackListener
import com.garlero.riseliving.ui.base.BaseActivity
import com.garlero.riseliving.ui.resident.visitors.guestDetails.guestDetailsInfo.EditGuestFragment
import com.garlero.riseliving.ui.resident.visitors.guestDetails.guestDetailsInfo.EditGuestInfoActivity
import com.garlero.riseliving.ui.resident.visitors.guestDetails.guestDetailsInfo.VisitPassRVAdapter
import com.garlero.riseliving.ui.resident.visitors.guestDetails.guestDetailsShedule.GuestDetailsScheduleActivity
import com.garlero.riseliving.ui.util.CommunicateUtil
import com.garlero.riseliving.utils.BaseUtil
import com.garlero.riseliving.utils.CircularImageView
import com.garlero.riseliving.utils.TimeUtil
import com.garlero.riseliving.utils.Utils
import com.garlero.riseliving.utils.ViewUtil
import com.garlero.riseliving.utils.views.SnackbarUtil

import io.realm.RealmList

import javax.inject.Inject

import org.jetbrains.anko.alert
import org.jetbrains.anko.textAppearance

import retrofit2.Call

/**
 * Keeps the loaded data in mutable fields because click handlers that run later (edit, delete,
 * approval, avatar) read whatever the most recent load stored.
 */
class VisitorsPreauthorizedDetailActivity: BaseActivity() {

    /**
     * Set only by the barcode path; onEditSchedule sends it in place of the intent's service_id
     * whenever a barcode is present.
     */
    private var scheduleId: String? = null
    /**
     * Starts empty, and each source (local record, either response) replaces it only with a
     * non-null image, so it keeps the last image found; the avatar tap opens a photo only when it
     * is non-empty.
     */
    private var guestProfileImage: String?= ""
    /**
     * Assigned from every getDetails response, including null and error responses; onEditInfo
     * reads the guestId from it.
     */
    private var guestDetailsResponse: GuestDetailsResponse? = null
    /**
     * A non-empty value from the intent switches loading to the barcode lookup and changes what
     * both edit actions pass on.
     */
    private var barcode: String?= null
    /**
     * First result's data from the barcode lookup; onEditInfo copies its guest fields into the
     * JSON it hands to the info editor.
     */
    private var guestDetailData: GuestDetailsFromBarcodeResponse.Data? = null
    /**
     * Schedule id sent by getDetails, validingGuest and deleteVisitor; starts as the service_id
     * extra and is replaced by the result's scheduleId in the barcode path.
     */
    var visitorId: String?= null
    /**
     * Also assigned explicitly in onCreate from App.appComponent, before initUi wires the buttons
     * that use it.
     */
    @Inject
    lateinit var serverAPI: ServerAPI
    /**
     * The adapter holds this same list object, so the loaders clear and refill it in place and
     * then notify; assigning a new list would leave the adapter showing the old one.
     */
    var visitList: ArrayList<VisitInfo> = ArrayList()
    var adapter: VisitPassRVAdapter? = null
    /**
     * Nothing in this class changes it; it is passed as is to the EditGuestFragment constructor.
     */
    private var isEditedOnce = false
    /**
     * Server flag from either load. It picks which of the two buttons becomes visible, is sent as
     * request.flag by both, and is what validatePass uses for the status text; it stays false
     * until a response carries a flag.
     */
    private var isNeedApprove = false

    /**
     * Order matters: serverAPI and barcode must be set before onContentLoadStart, which uses both,
     * and initUi must run before it so the adapter exists when a response arrives.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_visitors_preauthorized_detail)
        serverAPI = App.appComponent.getServerAPI()
        visitorId = intent.getStringExtra("service_id")
        // Writes the companion flag, so the value is shared by every instance and reflects the
        // most recently created one.
        isVisitorDetailsEdited = intent.getBooleanExtra("IS_EDITED", false)
        barcode = intent.getStringExtra("barcode")
        // Shows cached values from the local database right away; initUi then hides main_layout
        // until a network load succeeds.
        setQuickInfo()
        initUi()
        // Starts the network load; without a connection nothing is requested and main_layout stays
        // hidden.
        onContentLoadStart()
    }

    override fun onResume() {
        super.onResume()
        // Runs on every return to the foreground, so the screen view is reported each time, not
        // just once per creation.
        sendFirebaseAnalyticsScreenView(getAnalyticsNames().staffVisitorPreAuthorizeDetails)
    }

    override fun initUi() {
        // Initial label with the unit term from BaseUtil; getDetails rewrites it with a
        // colon-suffixed label when dbHelper.isSchlageProperty() is true.
        findViewById<TextView>(R.id.tvUnitLockAccessView).text =
            java.lang.String.format(
                getString(R.string.visitor_unit_lock_access),
                BaseUtil.getUnitString(this)
            )
        findViewById<TextView>(R.id.tvUnitNumberLabel).text = BaseUtil.getUnitString(this)+":"
        findViewById<ImageView>(R.id.ivBack).setOnClickListener {
            onBackPressed()
        }
        // Both buttons call validingGuest with the current isNeedApprove; after a load only one of
        // them is made visible, chosen by that same flag.
        findViewById<Button>(R.id.btnGetApproval).setOnClickListener {
            validingGuest(isNeedApprove)
        }
        findViewById<Button>(R.id.btnSendNoty).setOnClickListener {
            validingGuest(isNeedApprove)
        }
        // The number is read from the view at click time, so it dials whatever the last load wrote
        // there, or the layout's own text if nothing filled it.
        findViewById<TextView>(R.id.tvPhone).setOnClickListener {
            CommunicateUtil.runCallWithDialer(
                findViewById<TextView>(R.id.tvPhone).text.toString(),
                this
            )
        }
        findViewById<TextView>(R.id.tvPhoneSecond).setOnClickListener {
            CommunicateUtil.runCallWithDialer(
                findViewById<TextView>(R.id.tvPhoneSecond).text.toString(),
                this
            )
        }
        // Only the address is given; the other two arguments of sendMessage are passed as empty
        // strings.
        findViewById<TextView>(R.id.tvEmail).setOnClickListener {
            CommunicateUtil.sendMessage(
                findViewById<TextView>(R.id.tvEmail).text.toString(),
                "",
                "",
                this
            )
        }
        findViewById<TextView>(R.id.tvEmailSecond).setOnClickListener {
            CommunicateUtil.sendMessage(
                findViewById<TextView>(R.id.tvEmailSecond).text.toString(),
                "",
                "",
                this
            )
        }
        // Opens a large photo only if some source supplied a profile image; the URL is the base
        // URL from BaseUtil followed by the profileImg path of guestDetailsResponse.
        findViewById<CircularImageView>(R.id.ivAvatar).setOnClickListener {
            if(guestProfileImage?.isNotEmpty() == true){
                ViewUtil.showBigPhotoFromUriFragment(
                    null,
                    BaseUtil.getBaseUrl(this)+guestDetailsResponse?.results?.profileImg,
                    supportFragmentManager,
                    applicationContext
                )
            }
        }

        // Optional rows start hidden; each load makes a row visible only when its value is
        // non-empty, so missing data leaves the row hidden.
        findViewById<LinearLayout>(R.id.llSpecialInstruction).gone()
        findViewById<LinearLayout>(R.id.llEmail).gone()
        findViewById<LinearLayout>(R.id.llPhone).gone()
        findViewById<LinearLayout>(R.id.llEmailSecond).gone()
        findViewById<LinearLayout>(R.id.llPhoneSecond).gone()
        findViewById<LinearLayout>(R.id.llAddedBy).gone()
        // Labels get their colon through Utils.getStringLabelWithColon; the phone label also fills
        // in the visitor word as an argument.
        findViewById<TextView>(R.id.tvEmailLabel)?.text =
            Utils.getStringLabelWithColon(this, R.string.visitor_email)
        findViewById<TextView>(R.id.tvEmailSecondLabel).text =
            Utils.getStringLabelWithColon(this, R.string.common_secondary_email)
        findViewById<TextView>(R.id.tvPermissionValueLabel).text =
            Utils.getStringLabelWithColon(this, R.string.common_permission_to_enter)
        findViewById<TextView>(R.id.tvSpecialInstructionLabel).text =
            Utils.getStringLabelWithColon(this, R.string.visitor_special_instructions)
        findViewById<TextView>(R.id.tvAddedByLabel).text =
            Utils.getStringLabelWithColon(this, R.string.common_added_by)
        findViewById<TextView>(R.id.tvCategoryLabel).text =
            Utils.getStringLabelWithColon(this, R.string.common_category)
        findViewById<TextView>(R.id.tvPhoneLabel).text = Utils.getStringLabelWithColon(this, R.string.common_resident_phone_number, resources.getString(R.string.visitor))
        findViewById<TextView>(R.id.tvPhoneSecondLabel).text =
            Utils.getStringLabelWithColon(this, R.string.common_secondary_phone_number)
        // main_layout becomes visible again only when a load gets a 200 or 401 response, so a
        // rejected, failed or skipped load leaves the content hidden.
        findViewById<ConstraintLayout>(R.id.main_layout).invisible()

        findViewById<Button>(R.id.btnEdit).setOnClickListener {
            showEditGuestFragment()
        }

        // The snackbar appears only when the extra is present and true.
        if(intent.hasExtra("SHOW_EXISTING_GUEST_TIP") && intent.getBooleanExtra("SHOW_EXISTING_GUEST_TIP", false)){
            SnackbarUtil.displaySnackbarLongTime(findViewById<ConstraintLayout>(R.id.root_view), resources.getString(R.string.visitor_existing_scheduling_message))
        }

        // Runs before onContentLoadStart, so adapter is non-null by the time any load callback
        // calls notifyDataSetChanged.
        setAdapter()
    }

    /**
     * Binds visitList itself to the adapter; later clear and add calls on that list are what the
     * RecyclerView shows.
     */
    private fun setAdapter() {
        adapter = VisitPassRVAdapter(visitList)
        findViewById<RecyclerView>(R.id.rvVisitorPassDetail).adapter = adapter
        // With nested scrolling off, the list does not scroll independently and moves with its
        // scrolling parent.
        findViewById<RecyclerView>(R.id.rvVisitorPassDetail).isNestedScrollingEnabled = false

    }

    /**
     * Looks up the guest by the scanned QR code for the current user and property. Codes 200 and
     * 401 are both treated as data and only the first result is used; 202 shows the server message
     * and leaves the content hidden. Any other code does nothing beyond hiding the progress.
     */
    private fun getVisitorsBarcodeDetails() {
        showProgress()
        val request = GuestDetailsFromBarcodeRequest()
        request.loggedinuserid = dataManager.userId
        request.propertyId = dataManager.propertyId
        request.qrCode = barcode
        val callback = serverAPI.getGuestDetailsFromBarcode(request)
        ApiHelper.enqueueWithRetry(callback, object :
            OnCallbackListener<GuestDetailsFromBarcodeResponse> {
            override fun onResponse(response: GuestDetailsFromBarcodeResponse?) {
                hideProgress()
                if (response != null) {
                    when (response.code) {
                        200, 401 -> {
                            // A deleted record still gets displayed: the alert is raised, but the
                            // layout is shown and filled below it.
                            if(response.isDeleted == true)
                                response.message?.let { showDialogAlert(it) }
                            findViewById<ConstraintLayout>(R.id.main_layout).visible()
                            findViewById<View>(R.id.toolbar).visible()
                            if(intent.hasExtra("SHOW_EXISTING_SCHEDULING_TIP") && intent.getBooleanExtra("SHOW_EXISTING_SCHEDULING_TIP", false)){
                                SnackbarUtil.displaySnackbarLongTime(findViewById<ConstraintLayout>(R.id.root_view), resources.getString(R.string.visitor_already_exists_edit_message))
                            }
                            // With an empty results list the layout is shown but none of the
                            // fields below are filled.
                            response.results?.let {info->
                                if(info.isNotEmpty()) {
                                    // From here on, approval and delete requests use the result's
                                    // scheduleId instead of the intent's service_id.
                                    visitorId = response.results?.get(0)?.data?.scheduleId

                                    // Keeps the previous image (from the local record) when the
                                    // response has none.
                                    info[0].data?.guestId?.profileImg?.let { guestProfileImage = it }
                                    ViewUtil.loadAvatarImage(
                                        guestProfileImage,
                                        response.results?.get(0)?.data?.guestId?.symbolName.toString(),
                                        findViewById<CircularImageView>(R.id.ivAvatar),
                                        applicationContext,
                                        findViewById(R.id.progressBarAvatar)
                                    )
                                    guestDetailData = info[0].data
                                    scheduleId = response.results?.get(0)?.data?.scheduleId

                                    // Calling toString on a missing value writes the text "null"
                                    // into the view.
                                    findViewById<TextView>(R.id.tvUserName).text =
                                        response.results?.get(0)?.data?.guestId?.userDisplayName.toString()
                                    findViewById<TextView>(R.id.tvUnitNumber).text =
                                        response.results?.get(0)?.data?.unitNumber.toString()
                                    findViewById<TextView>(R.id.tvCategory).text =
                                        response.results?.get(0)?.data?.category.toString()
                                    // Yes or No is written only when the value is present; whether
                                    // the row is visible is decided separately by the user's
                                    // permission setting.
                                    response.results?.get(0)?.data?.permissionToEnter?.let {
                                        if (it)
                                            findViewById<TextView>(R.id.tvPermissionValue).text =
                                                getString(R.string.common_yes)
                                        else
                                            findViewById<TextView>(R.id.tvPermissionValue).text =
                                                getString(R.string.common_no)
                                    }
                                    // The row is only ever made visible here, never hidden, so
                                    // without the permission it keeps its layout visibility.
                                    if (dataManager.isPermissionToEnterVisitor() == true) {
                                        findViewById<LinearLayout>(R.id.llVisitorPermission).visible()
                                    }

                                    response.results?.get(0)?.data?.lastModified?.let {
                                        findViewById<TextView>(R.id.tvDate).text =
                                            TimeUtil.getDateFromLists(
                                                it
                                            )
                                    }
                                    // Without a flag, isNeedApprove keeps its earlier value and
                                    // validatePass is not called, so the status text stays
                                    // unchanged.
                                    response.flag?.let {
                                        isNeedApprove = it
                                    }

                                    // Only one button is made visible; the other keeps its layout
                                    // visibility.
                                    if (isNeedApprove) {
                                        findViewById<Button>(R.id.btnSendNoty).visible()
                                    } else {
                                        findViewById<Button>(R.id.btnGetApproval).visible()
                                    }
                                    // true shows the valid status in green, false shows
                                    // need-approval in red.
                                    response.flag?.let { validatePass(it) }

                                    response.results?.get(0)?.data?.guestId?.email?.let {
                                        if (it.isNotEmpty()) {
                                            findViewById<LinearLayout>(R.id.llEmail).visible()
                                            findViewById<TextView>(R.id.tvEmail).text =
                                                response.results?.get(0)?.data?.guestId?.email
                                        }
                                    }
                                    // The phone row is shown only for a non-empty number; any
                                    // exception here is swallowed and leaves the row hidden.
                                    try {
                                        response.results?.get(0)?.data?.guestId?.phoneNo?.let {
                                            if (it.isNotEmpty()) {
                                                findViewById<LinearLayout>(R.id.llPhone).visible()
                                                findViewById<TextView>(R.id.tvPhone).text =
                                                    response.results?.get(0)?.data?.guestId?.phoneNo
                                            }
                                        }
                                    } catch (e: Exception) {
                                    }
                                    // Notes are written and their row shown only when non-empty.
                                    response.results?.get(0)?.data?.notes?.let {
                                        if (it.isNotEmpty()) {
                                            findViewById<TextView>(R.id.tvSpecialInstruction).text =
                                                response.results?.get(0)?.data?.notes
                                            findViewById<LinearLayout>(R.id.llSpecialInstruction).visible()
                                        }
                                    }

                                    // Each visit gets its dates copied and times formatted before
                                    // it is added; an empty or missing visits list leaves
                                    // visitList as it was.
                                    info[0].data?.visits?.let {
                                        if (it.isNotEmpty()) {
                                            visitList.clear()
                                            for (data in it) {
                                                setDate(data)
                                                setTime(data)
                                                visitList.add(data)
                                            }
                                            adapter?.notifyDataSetChanged()
                                        }
                                    }

                                    // A non-empty list shows the block and appends one view per
                                    // address; an empty list hides it, and a missing list leaves
                                    // it unchanged.
                                    response.results?.get(0)?.data?.recipientsEmailList?.let { emails->
                                        if(emails.isNotEmpty()) {
                                            findViewById<LinearLayout>(R.id.clRecipientEmail).visibility = View.VISIBLE
                                            setRecipientEmails(emails)
                                        } else findViewById<LinearLayout>(R.id.clRecipientEmail).visibility = View.GONE
                                    }
                                }
                            }

                        }
                        // 202 only shows the message; the content layout stays hidden.
                        202 -> {
                            response.message?.let { showDialogAlert(it) }
                        }
                    }
                } else {
                    // A null response goes to handleError with the layout still hidden.
                    handleError()
                }
            }

            override fun onFailure(
                call: Call<GuestDetailsFromBarcodeResponse>,
                errorModel: ErrorModel,
                isRetryOption: Boolean
            ) {
                hideProgress()
                displayErrorFromErrorModel(errorModel)
            }
        })
    }

    /**
     * Loads the schedule by visitorId through the resident API component. On 200 or 401 it stores
     * the response in Realm, fills the views, and starts getOtherDetails for the guest's contact
     * data. That second response arrives later and may overwrite the date, phone and email fields.
     */
    fun getDetails() {
        showProgress()
        val serverResidentAPI = App.appResidentComponent.serverResidentAPI
        val request = GuestDetailsRequest()
        request.scheduleId = visitorId
        request.isNotification = true
        request.loggedinuserid = dataManager.userId
        val callback = serverResidentAPI.getGuestDetails(request)

        ApiHelper.enqueueWithRetry(callback, object: OnCallbackListener<GuestDetailsResponse> {
            override fun onFailure(call: Call<GuestDetailsResponse>, errorModel: ErrorModel, isRetryOption: Boolean) {
                hideProgress()
                displayErrorFromErrorModel(errorModel)
            }

            override fun onResponse(guestDetailsResponse: GuestDetailsResponse?) {
                hideProgress()
                // Stored before the code is checked, so even a null or error response replaces the
                // previous one that onEditInfo and the avatar tap read.
                this@VisitorsPreauthorizedDetailActivity.guestDetailsResponse = guestDetailsResponse
                if (guestDetailsResponse != null) {
                    // Any other code shows the server message and stops, leaving main_layout
                    // hidden.
                    if (guestDetailsResponse.code != 200 && guestDetailsResponse.code != 401) {
                        guestDetailsResponse.message?.let { showDialogAlert(it) }
                        return
                    }

                    if(intent.hasExtra("SHOW_EXISTING_SCHEDULING_TIP") && intent.getBooleanExtra("SHOW_EXISTING_SCHEDULING_TIP", false)){
                        SnackbarUtil.displaySnackbarLongTime(findViewById<ConstraintLayout>(R.id.root_view), resources.getString(R.string.visitor_already_exists_edit_message))
                    }

                    if (guestDetailsResponse != null){
                        // Persists the response inside a Realm transaction; copyToRealmOrUpdate
                        // replaces an existing object with the same primary key rather than adding
                        // a second one.
                        mRealm.executeTransaction {
                            it.copyToRealmOrUpdate(guestDetailsResponse)
                        }
                    }

                    findViewById<ConstraintLayout>(R.id.main_layout).visible()
                    findViewById<View>(R.id.toolbar).visible()
                    hideProgress()

                    guestDetailsResponse!!.results?.permissionToEnter?.let {
                        if (it) {
                            findViewById<TextView>(R.id.tvPermissionValue).text = getString(R.string.common_yes)
                        } else {
                            findViewById<TextView>(R.id.tvPermissionValue).text = getString(R.string.common_no)
                        }
                    }
                    // The lock access row exists only when dbHelper.isSchlageProperty() is true;
                    // the value reads Yes only when unitLockAccess is exactly true, and a null
                    // value reads No.
                    if(dbHelper.isSchlageProperty()){
                        findViewById<TextView>(R.id.tvUnitLockAccess)?.let {
                            it.text = if(guestDetailsResponse?.results?.unitLockAccess == true) getString(R.string.common_yes) else getString(R.string.common_no)
                        }
                        findViewById<TextView>(R.id.tvUnitLockAccessView).text = Utils.getStringLabelWithColon(this@VisitorsPreauthorizedDetailActivity, R.string.visitor_unit_lock_access, BaseUtil.getUnitString(this@VisitorsPreauthorizedDetailActivity))
                        findViewById<ConstraintLayout>(R.id.clUnitLockAccess).visible()
                    }

                    // The non-null assertion requires isPermissionToEnterVisitor() to return a
                    // value here; a null would throw inside the callback.
                    if (dataManager.isPermissionToEnterVisitor()!!) {
                        findViewById<LinearLayout>(R.id.llVisitorPermission).visible()
                    }

                    // Visibility depends on the trimmed addedByFirstname, but the text shown is
                    // addedByUserDisplayName.
                    if(!guestDetailsResponse?.results?.addedByFirstname?.trim().isNullOrEmpty()){
                        findViewById<LinearLayout>(R.id.llAddedBy).visible()
                        findViewById<TextView>(R.id.tvAddedBy).text = guestDetailsResponse?.results?.addedByUserDisplayName.toString()
                    }

                    // Starts a second request; an exception while starting it is swallowed and the
                    // remaining fields are still filled.
                    try {
                        getOtherDetails(guestDetailsResponse?.results?.guestId)
                    } catch (e: Exception) {
                    }
                    try {
                        findViewById<TextView>(R.id.tvCategory).text = guestDetailsResponse?.results?.category
                    } catch (e: Exception) {
                    }
                    try {
                        findViewById<TextView>(R.id.tvUserName).text = guestDetailsResponse?.results?.userDisplayName.toString()
                    } catch (e: NullPointerException) {
                    }
                    findViewById<TextView>(R.id.tvUnitNumber).text = guestDetailsResponse?.results?.unitNumber.toString()


                    val symbolName = guestDetailsResponse?.results?.symbolName
                    // Keeps the image from the local record when the response has none; the symbol
                    // name is passed to ViewUtil.loadAvatarImage alongside it.
                    guestDetailsResponse?.results?.profileImg?.let { guestProfileImage = it }
                    ViewUtil.loadAvatarImage(
                        guestProfileImage,
                        symbolName,
                        findViewById<CircularImageView>(R.id.ivAvatar),
                        applicationContext,
                        findViewById(R.id.progressBarAvatar)
                    )

                    // Same flag handling as the barcode path: a missing flag keeps the old value
                    // and skips validatePass.
                    guestDetailsResponse?.flag?.let {
                        isNeedApprove = it
                    }

                    if (isNeedApprove) {
                        findViewById<Button>(R.id.btnSendNoty).visible()
                    } else {
                        findViewById<Button>(R.id.btnGetApproval).visible()
                    }
                    guestDetailsResponse?.flag?.let { validatePass(it) }
                    // Unlike the barcode path, the list is cleared whenever results exist, so a
                    // response without visits empties the displayed passes.
                    if (guestDetailsResponse?.results != null) {
                        visitList.clear()
                        guestDetailsResponse?.results?.visits?.let {
                            for (data in it) {
                                setDate(data)
                                setTime(data)
                                visitList.add(data)
                            }
                        }
                        adapter?.notifyDataSetChanged()
                    }

                    try {
                        // Notes are written even when empty, but their row is shown only for
                        // non-empty notes.
                        findViewById<TextView>(R.id.tvSpecialInstruction).text = guestDetailsResponse?.results?.notes

                        if (guestDetailsResponse?.results?.notes?.isNotEmpty() == true) {
                            findViewById<LinearLayout>(R.id.llSpecialInstruction).visible()
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                    //recipients emails
                    guestDetailsResponse?.results?.recipientsEmail?.let { emails->
                        if(emails.isNotEmpty()) {
                            // A non-empty list shows the block and appends one view per address;
                            // an empty list hides it, and a missing list leaves it unchanged.
                            findViewById<LinearLayout>(R.id.clRecipientEmail).visibility = View.VISIBLE
                            setRecipientEmails(emails)
                        } else findViewById<LinearLayout>(R.id.clRecipientEmail).visibility = View.GONE
                    }

                } else {
                    handleError()
                }
            }

        })
    }

    /**
     * Appends one styled TextView per address to clRecipientEmail. Existing children are not
     * removed, so each call adds to whatever earlier calls added.
     */
    private fun setRecipientEmails(recipientsEmail: RealmList<String>) {
        for (email in recipientsEmail){
            val text = TextView(this)
            text.text = email
            text.setWeight(0f)
            text.textAppearance = R.style.recipientEmailTextStyle
            findViewById<LinearLayout>(R.id.clRecipientEmail).addView(text)
        }
    }

    /**
     * Fetches the guest's contact data by guestId. Only code 200 fills views, and every other code
     * shows the server message. Unlike the other loaders, it hides the primary phone and email
     * rows when their values are empty.
     */
    fun getOtherDetails(guestId: String?) {
        showProgress()
        val serverResidentAPI = App.appResidentComponent.serverResidentAPI
        val request = GuestDetails2Request()
        request.guestId = guestId
        val callback = serverResidentAPI.getGuestDetails2(request)

        ApiHelper.enqueueWithRetry(callback, object :
            OnCallbackListener<GuestDetails2Response> {
            override fun onFailure(
                call: Call<GuestDetails2Response>,
                errorModel: ErrorModel,
                isRetryOption: Boolean
            ) {
                hideProgress()
                displayErrorFromErrorModel(errorModel)
            }

            override fun onResponse(response: GuestDetails2Response?) {
                hideProgress()
                if (response != null) {
                    when (response.code) {
                        200 -> {
                            // Overwrites the date set earlier by setQuickInfo.
                            response.result?.lastModified?.let {
                                findViewById<TextView>(R.id.tvDate).text =
                                    TimeUtil.getDateFromLists(
                                        it
                                    )
                            }
                            try {
                                // Only the first secondary number is displayed, even when the list
                                // holds several.
                                if (response.result?.secondaryPhoneNos?.isNotEmpty() == true) {
                                    findViewById<LinearLayout>(R.id.llPhoneSecond).visible()
                                    findViewById<TextView>(R.id.tvPhoneSecond).text =
                                        response.result?.secondaryPhoneNos?.get(0)
                                }
                            } catch (e: Exception) {
                            }
                            try {
                                // Only the first secondary email is displayed.
                                if (response.result?.secondaryEmails?.isNotEmpty() == true) {
                                    findViewById<LinearLayout>(R.id.llEmailSecond).visible()
                                    findViewById<TextView>(R.id.tvEmailSecond).text =
                                        response.result?.secondaryEmails?.get(0)
                                }
                            } catch (e: Exception) {
                            }
                            try {
                                // This response decides the primary phone row both ways, so it can
                                // hide a row that an earlier load had shown.
                                if (response.result?.phoneNo.isNullOrEmpty()) {
                                    findViewById<LinearLayout>(R.id.llPhone).gone()
                                } else {
                                    findViewById<LinearLayout>(R.id.llPhone).visible()
                                    findViewById<TextView>(R.id.tvPhone).text =
                                        response.result?.phoneNo
                                }
                            } catch (e: Exception) {
                            }
                            try {
                                // The primary email row is decided the same way, shown or hidden
                                // by this response alone.
                                if (response.result?.email.isNullOrEmpty()) {
                                    findViewById<LinearLayout>(R.id.llEmail).gone()
                                } else {
                                    findViewById<LinearLayout>(R.id.llEmail).visible()
                                    findViewById<TextView>(R.id.tvEmail).text =
                                        response.result?.email
                                }
                            } catch (e: Exception) {
                            }
                            hideProgress()
                        }
                        else -> {
                            response.message?.let { showDialogAlert(it) }
                        }
                    }
                } else {
                    handleError()
                }
            }

        })

    }

    /**
     * Shows a titled alert that cannot be dismissed by back or by touching outside; its handler
     * receives isDeleted, the text and this activity. Only deleteVisitor passes true. Nothing is
     * shown while the activity is finishing, and any exception while building or showing it is
     * swallowed.
     */
    fun showDialogAlert(alertText: String, isDeleted: Boolean = false) {
        try {
            val alertDialogBuilder = alert(alertText, getString(R.string.common_alert), VisitorsPreauthorizedDetailActivityAlertDialog(
                isDeleted, alertText, this
            ))
            if(!isFinishing) {
                val alertDialog = alertDialogBuilder.show()
                alertDialog.setCanceledOnTouchOutside(false)
                alertDialog.setCancelable(false)
            }

        } catch (ex: Exception) {
        }
    }

    /**
     * Sends the approval or notification request for visitorId with the user's id, user type and
     * the given flag. A 200 shows a fixed approval-request message; any other code shows the
     * server message, or calls handleError when there is none.
     */
    private fun validingGuest(isNeedApprove: Boolean) {
        showProgress()
        val request = ValidatingVisitorsRequest()
        request.loggedinuserid = dataManager.userId
        request.scheduleId = visitorId
        request.userTypeId = dataManager.userType
        request.flag = isNeedApprove
        // The token is read from App.dataManager at call time and prefixed with the Bearer scheme.
        val call = serverAPI.validingGuest("Bearer " + App.dataManager?.authToken, request)
        ApiHelper.enqueueWithRetry(call, object :
            OnCallbackListener<ValidingVisitorsResponse> {
            override fun onResponse(response: ValidingVisitorsResponse?) {
                hideProgress()
                if (response != null) {
                    when (response.code) {
                        200 -> showDialogAlert(
                            resources.getString(R.string.common_approval_request_message)
                        )
                        else -> response.message?.let { showDialogAlert(it) } ?: handleError()
                    }
                } else {
                    handleError()
                }
            }

            override fun onFailure(
                call: Call<ValidingVisitorsResponse>,
                errorModel: ErrorModel,
                isRetryOption: Boolean
            ) {
                hideProgress()
                displayErrorFromErrorModel(errorModel)
            }
        })
    }

    /**
     * Opens the edit bottom sheet tagged "edit_guest"; each of its three callbacks reads the
     * fields the last load stored.
     */
    private fun showEditGuestFragment() {
        val bottomSheetFragment = EditGuestFragment(isEditedOnce)
        bottomSheetFragment.setListener(object : EditGuestFragment.Listener {
            // Deletion is only requested through a confirmation dialog whose handler receives this
            // activity.
            override fun onDelete() {
                alert(
                    resources.getString(R.string.visitor_delete_confirmation),
                    null,
                    VisitorsPreauthorizedDetailActivityOnDeleteConfirm(this@VisitorsPreauthorizedDetailActivity)
                ).show()
            }

            // Starts with the intent's service_id, which is replaced by scheduleId whenever a
            // barcode is present, because barcode launches take the schedule id from the lookup
            // result.
            override fun onEditSchedule() {
                val data = Bundle()
                data.putString("service_id", intent.getStringExtra("service_id"))
                if(barcode.isNullOrEmpty().not()) data.putString("service_id", scheduleId)
                data.putBoolean("is_edit_guest", true)
                BaseUtil.startActivity(applicationContext, GuestDetailsScheduleActivity::class.java, data)
            }

            override fun onEditInfo() {
                val data = Bundle()
                // guestDetailsResponse is set only by getDetails, so on barcode launches this
                // guestId is null and the guest data travels as JSON under guestData instead.
                data.putString("guestId", guestDetailsResponse?.results?.guestId)
                
                if(barcode?.isNotEmpty() == true){
                    val details = GuestDetailsItem()
                    details.firstname = guestDetailData?.guestId?.firstname
                    details.lastname = guestDetailData?.guestId?.lastname
                    details.email = guestDetailData?.guestId?.email
                    details.phoneNo = guestDetailData?.guestId?.phoneNo
                    details.guestId = guestDetailData?.guestId?.id
                    details.scheduleId = guestDetailData?.id
                    details.selectedHostId = guestDetailData?.residentId
                    // Wraps the item in a GuestDetailsResponse before serializing, so the JSON has
                    // the same results-based shape as a getDetails response.
                    val guest = GuestDetailsResponse()
                    guest.results = details
                    var json = Gson().toJson(guest)
                    data.putString("guestData", json)
                }
                BaseUtil.startActivity(applicationContext, EditGuestInfoActivity::class.java, data)
            }
        }
        )
        bottomSheetFragment.show(supportFragmentManager, "edit_guest")
    }

    /**
     * Deletes the authorization for visitorId. Any non-null response's message is shown with
     * isDeleted set to true, whatever its code; a response without a message shows nothing.
     */
    fun deleteVisitor(){
        showProgress()
        val request = DeleteGuestAuthorizationRequest()
        request.scheduleId = visitorId
        val call = App.serverResidentAPI.deleteGuestAuthorization(request)
        ApiHelper.enqueueWithRetry(call, object: OnCallbackListener<DeleteGuestAuthorizationResponse>{
            override fun onFailure(call: Call<DeleteGuestAuthorizationResponse>, errorModel: ErrorModel, isRetryOption: Boolean) {
                hideProgress()
                displayErrorFromErrorModel(errorModel)
            }

            override fun onResponse(response: DeleteGuestAuthorizationResponse?) {
                hideProgress()
                if(response != null){
                    response.message?.let { showDialogAlert(it, true) }
                }else{
                    handleError()
                }
            }

        })
    }

    /**
     * Fills the header from a locally stored Guest whose scheduleId equals the service_id extra. A
     * missing record or any exception leaves the views untouched.
     */
    private fun setQuickInfo() {
        try {
            val id = intent.getStringExtra("service_id")
            val guest = dbHelper.getObjectById(id, "scheduleId", Guest()) as? Guest
            guest?.let {
                findViewById<View>(R.id.toolbar).visible()
                findViewById<TextView>(R.id.tvUserName).text = it.userDisplayName
                it.lastModified?.let { date ->
                    findViewById<TextView>(R.id.tvDate).text =
                        TimeUtil.getDateFromLists(date)
                }
                it.profileImg?.let { image -> guestProfileImage = image }
                ViewUtil.loadAvatarImage(
                    guestProfileImage,
                    it.symbolName,
                    findViewById<CircularImageView>(R.id.ivAvatar),
                    applicationContext,
                    findViewById(R.id.progressBarAvatar)
                )
            }
        } catch (e: Exception) {
        }
    }

    /**
     * true sets a valid-pass status in green and false a need-approval status in red; both texts
     * are prefixed with a space.
     */
    private fun validatePass(isValid: Boolean) {
        if (isValid) {
            findViewById<TextView>(R.id.tvStatus).text =
                " " + resources.getString(R.string.visitor_pass_valid)
            findViewById<TextView>(R.id.tvStatus).setTextColor(
                ContextCompat.getColor(
                    applicationContext,
                    R.color.green
                )
            )
        } else {
            findViewById<TextView>(R.id.tvStatus).text =
                " " + resources.getString(R.string.common_need_approval)
            findViewById<TextView>(R.id.tvStatus).setTextColor(
                ContextCompat.getColor(
                    applicationContext,
                    R.color.red
                )
            )
        }
    }

    /**
     * A null or empty barcode selects getDetails; without a connection only the progress is hidden
     * and nothing is requested.
     */
    override fun onContentLoadStart() {
        if(checkConnection()){
            if(barcode.isNullOrEmpty())
                getDetails()
            else getVisitorsBarcodeDetails()
        }else onContentLoadEnd()
    }

    override fun onContentLoadEnd() {
        hideProgress()
    }

    /**
     * Formats the pass start and end times, choosing the pattern per value: a value TimeUtil
     * judges to be 24-hour gets "HH:mm", and any other gets "hh:mm a". A null time leaves its
     * field unchanged.
     */
    fun setTime(data: VisitInfo) {
        data.passValidStartTime?.let {
            data.startTime =
                TimeUtil.getTimeWithoutServerTimezone(
                    baseContext,
                    it,
                    if (TimeUtil.isTimeIn24HourFormat(it)) "HH:mm" else "hh:mm a"
                )
        }
        data.passValidEndTime?.let {
            data.endTime = TimeUtil.getTimeWithoutServerTimezone(
                baseContext,
                it,
                if (TimeUtil.isTimeIn24HourFormat(it)) "HH:mm" else "hh:mm a"
            )
        }
    }

    /**
     * Copies the pass validity dates as they are, nulls included, into the fields the adapter
     * uses.
     */
    fun setDate(data: VisitInfo) {
        data.startDate = data.passValidStartDate
        data.endDate = data.passValidEndDate
    }

    companion object {
        /**
         * Shared by all instances and visible to other classes; onCreate sets it from the
         * IS_EDITED extra, and nothing in this class reads it.
         */
        var isVisitorDetailsEdited = false
    }
}
