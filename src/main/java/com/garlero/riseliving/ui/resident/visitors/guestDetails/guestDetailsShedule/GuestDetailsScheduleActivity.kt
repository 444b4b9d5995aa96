/*
 * Lets a resident, tenant admin or staff member schedule visits for one guest or a batch of
 * guests, or edit an existing guest schedule, and send it to the resident API. onCreate sets up
 * the request objects, the date and time picker controller, the views and both adapters, may load
 * an existing schedule, and then starts listening for visit-row events from the shared view model.
 * Picker callbacks and the pass-type screen result change the rows in visitList in place. On save,
 * the list is cloned and each clone is rewritten into request formats, so the rows on screen keep
 * their display values. Category, notes, switches, host and recipient emails are read from the
 * views or fields at the moment of submit.
 */
package com.garlero.riseliving.ui.resident.visitors.guestDetails.guestDetailsShedule

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.text.Editable
import android.text.TextWatcher
import android.text.format.DateFormat
import android.widget.ArrayAdapter
import android.widget.Toast
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.lifecycle.Observer
import com.garlero.riseliving.App
import com.garlero.riseliving.R
import com.garlero.riseliving.gone
import com.garlero.riseliving.isNullOrEmpty
import com.garlero.riseliving.visible
import com.garlero.riseliving.models.common.VisitInfo
import com.garlero.riseliving.models.common.error.ErrorModel
import com.garlero.riseliving.models.common.user.UnitData
import com.garlero.riseliving.models.common.user.UnitResidentResponse
import com.garlero.riseliving.models.common.user.User
import com.garlero.riseliving.models.resident.common.ServiceDetailsRequest
import com.garlero.riseliving.models.resident.visitors.AddBulkGuestsSchedulingRequest
import com.garlero.riseliving.models.resident.visitors.AddBulkGuestsSchedulingResponse
import com.garlero.riseliving.models.resident.visitors.AddGuestScheduleRequest
import com.garlero.riseliving.models.resident.visitors.AddSheduleResponse
import com.garlero.riseliving.models.resident.visitors.EditGuestResponse
import com.garlero.riseliving.models.resident.visitors.EditGuestSchedulingRequest
import com.garlero.riseliving.models.resident.visitors.Guest
import com.garlero.riseliving.models.resident.visitors.GuestDetailsRequest
import com.garlero.riseliving.models.staff.visitors.GuestDetailsResponse
import com.garlero.riseliving.network.ServerResidentAPI
import com.garlero.riseliving.network.apiHelper.ApiHelper
import com.garlero.riseliving.network.apiHelper.OnCallbackListener
import com.garlero.riseliving.ui.base.BaseActivity
import com.garlero.riseliving.ui.resident.visitors.guestDetails.guestDetailsShedule.uiControllers.TimeDatePickerController
import com.garlero.riseliving.ui.resident.visitors.guestDetails.guestDetailsShedule.unitresident.viewmodel.UnitResidentViewModel
import com.garlero.riseliving.ui.resident.visitors.guestList.DBGuestsHelper
import com.garlero.riseliving.ui.resident.visitors.visitorsPager.VisitorsPagerActivity
import com.garlero.riseliving.ui.staff.visitorsPreauthorizedList.VisitorsPreauthorizedListActivity
import com.garlero.riseliving.utils.BaseUtil
import com.garlero.riseliving.utils.TimeUtil
import com.garlero.riseliving.utils.Utils
import com.garlero.riseliving.utils.views.SnackbarUtil
import java.util.ArrayList
import timber.log.Timber
import javax.inject.Inject
import org.jetbrains.anko.alert
import org.jetbrains.anko.okButton
import org.jetbrains.anko.startActivityForResult
import retrofit2.Call

/**
 * Each of these extension properties calls findViewById every time it is read, so the view is
 * looked up again on every access. They only return views after setContentView in onCreate has
 * inflated the layout.
 */
private val Activity.toolbar: androidx.appcompat.widget.Toolbar get() = findViewById(R.id.toolbar)
private val Activity.tvCategory: android.widget.TextView get() = findViewById(R.id.tvCategory)
private val Activity.tvVisitorUnitLockAccess: android.widget.TextView get() = findViewById(R.id.tvVisitorUnitLockAccess)
private val Activity.tvAddNewVisit: android.widget.TextView get() = findViewById(R.id.tvAddNewVisit)
private val Activity.tvAddNewEmail: android.widget.TextView get() = findViewById(R.id.tvAddNewEmail)
private val Activity.llVisitorPermission: android.view.ViewGroup get() = findViewById(R.id.llVisitorPermission)
private val Activity.llUnitLockAccess: android.view.ViewGroup get() = findViewById(R.id.llUnitLockAccess)
/**
 * llNoteToStaff is the only nullable lookup, and it is used only through a safe call when the note
 * section is hidden for non-residents.
 */
private val Activity.llNoteToStaff: android.view.ViewGroup? get() = findViewById(R.id.llNoteToStaff)
private val Activity.etNoteToStaff: android.widget.EditText get() = findViewById(R.id.etNoteToStaff)
private val Activity.clGuestCategory: android.view.ViewGroup get() = findViewById(R.id.clGuestCategory)
private val Activity.clHost: android.view.ViewGroup get() = findViewById(R.id.clHost)
private val Activity.btnSaveChanges: android.widget.Button get() = findViewById(R.id.btnSaveChanges)
private val Activity.rvVisitDetails: androidx.recyclerview.widget.RecyclerView get() = findViewById(R.id.rvVisitDetails)
private val Activity.rvEmail: androidx.recyclerview.widget.RecyclerView get() = findViewById(R.id.rvEmail)
private val Activity.switchVisitorPermission: androidx.appcompat.widget.SwitchCompat get() = findViewById(R.id.switchVisitorPermission)
private val Activity.switchUnitLockAccess: androidx.appcompat.widget.SwitchCompat get() = findViewById(R.id.switchUnitLockAccess)
private val Activity.actHost: android.widget.AutoCompleteTextView get() = findViewById(R.id.actHost)
private val Activity.ivHost: android.widget.ImageView get() = findViewById(R.id.ivHost)

/**
 * Deprecation warnings are suppressed for the whole class. It uses the request-code form of
 * startActivityForResult, overrides onActivityResult and calls the no-argument Handler
 * constructor, alongside the newer activity result launcher.
 */
@Suppress("DEPRECATION")
class GuestDetailsScheduleActivity : BaseActivity() {

    // initialiseRequests replaces these three injected fields with values from
    // App.appResidentComponent during onCreate, so every request made later uses the instances
    // from that component.
    @Inject
    lateinit var serverAPIResident: ServerResidentAPI

    @Inject
    lateinit var serviceDetailsRequest: ServiceDetailsRequest

    // Guest category sent with every add and edit request. setDataInViews first sets it to the
    // localized guest type. The category screen result (request code 1) or a loaded schedule can
    // replace it. An empty value stops a new schedule from being added.
    var category = ""
    // Working values that setSchedulingTypeAndOption writes from the pass type the user picked,
    // and that updateSchedulingTypeInAdapter then copies onto the edited visit. For example,
    // weekly (time type 3) gives schedulingType 2 and option 2. Indefinite (5) gives
    // schedulingType 3 and keeps whatever option an earlier pick set.
    var schedulingType = 1
    var option = 1

    // Rows shown by VisitInfoRVAdapter. The adapter holds this same list object, so every change
    // here needs a notify call. setAdapter always starts the list with one default visit, and
    // loaded visits replace it when editing. Several methods read index 0 and rely on the list
    // never being empty.
    var visitList = arrayListOf<VisitInfo>()
    // Recipient email addresses edited through AddEmailRVAdapter. The add link appends an empty
    // entry as a new row, and the save handler refuses to continue while any entry fails
    // Utils.isEmailAddressValid. This same list object is attached to every add and edit request.
    val emailList = arrayListOf<String>()

    @Inject
    lateinit var addGuestScheduleRequest: AddGuestScheduleRequest

    // Filled from the SMS data of a successful single-guest add. Each SMS entry overwrites the
    // previous values, so the last entry in the list is the one kept.
    var firstName = ""
    var linkPass = ""
    lateinit var adapter: VisitInfoRVAdapter

    // Set once the bulk add call or the bulk edit call returns code 200. addBulkGuestSchedule
    // checks them before each call, so a second save after a partial failure sends only the half
    // that has not yet succeeded.
    var isAddBulkScheduleSucceed = false
    var isEditBulkScheduleSucceed = false

    var passType: String? = null

    lateinit var timeDatePickerController: TimeDatePickerController
    // Last pass type chosen in TimeSelectActivity. onCreate sets it to single day, and the result
    // callback replaces it, falling back to 0 when the result has no "time_type" extra.
    private var timeType = 0
    // First unit from the unit-resident response for tenant admins. Resident requests take the
    // units id and unit number from it when a host has been chosen.
    private var unitData: UnitData? = null

    // Shared with VisitInfoRVAdapter, which posts VisitState events through it. Its visitInfo
    // field marks the row whose pass type is being changed: selectPassTypeFromDropDown sets it,
    // and updateSchedulingTypeInAdapter clears it.
    val viewModel by viewModels<GuestDetailScheduleViewModel>()

    // Lets the note watcher skip one icon update. processGuestDetailSuccessResponse sets this to
    // false before the loaded note is written, so the edit icon is left as it is for that text
    // change. The watcher then sets it back to true for later typing.
    var firstTimeEditNoteIconShown = true
    lateinit var emailListAdapter: AddEmailRVAdapter

    // Parallel lists for the host dropdown. hostNameList holds the display names shown by actHost,
    // and hostResidentList holds the matching User objects. The index of the chosen name in
    // hostNameList selects the User from hostResidentList.
    private var hostNameList = arrayListOf<String>()
    private var hostResidentList = arrayListOf<User>()
    // Host chosen in the dropdown, or preselected from a loaded schedule. Tenant admins cannot
    // save while it is null, and resident requests take the resident id and names from it.
    private var hostResidentItem: User? = null
    private val unitResidentViewModel by viewModels<UnitResidentViewModel>()
    // Host id from the loaded schedule. It is kept until the unit residents arrive, so the
    // observer can preselect that host.
    private var hostResidentId: String? = null

    // Guests copied from DBGuestsHelper when a bulk request is built. Valid guests go to the bulk
    // add call and invalid guests to the bulk edit call. Each build appends to these lists, and
    // DBGuestsHelper's own lists are cleared right after the copy.
    var inValidList = arrayListOf<Guest>()
    var validList = arrayListOf<Guest>()

    /**
     * onCreate
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_guest_details)

        // single day pass type
        timeType = 1
        // The order matters. The request objects and the picker controller must exist before
        // initUi, because setAdapter calls createNewVisit, which asks timeDatePickerController for
        // the current date. observeLiveData runs last, once the adapter is in place.
        initialiseRequests()
        initialiseControllers()
        initUi()
        // A loaded schedule replaces visitList and adds recipients, so this relies on both
        // adapters already being created by initUi.
        fetchDataFromServer()
        observeLiveData()
    }

    override fun initUi() {
        // setAdapter must run before anything reads visitList[0] or notifies the visit adapter.
        // setEmailListAdapter must run before a loaded schedule appends recipient emails.
        setUpActionBar()
        setDataInViews()
        setOnClickListeners()
        setAdapter()
        setEmailListAdapter()
    }

    override fun onSupportNavigateUp(): Boolean {
        // The toolbar up arrow acts like the back button and reports the event as handled.
        onBackPressed()
        return true
    }

    // Start activity for result and getting the result from the launched activity
    private val startForResult =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result: ActivityResult ->
            if (result.resultCode == Activity.RESULT_OK) {
                // Receives the TimeSelectActivity result launched from selectPassTypeFromDropDown.
                // A cancelled result does nothing, so viewModel.visitInfo stays set until the next
                // pass-type pick.
                val intent = result.data
                Timber.d("resultCode SCHEDULE_TYPE_SELECT_ACTION")
                intent?.let { timeType = it.getIntExtra("time_type", 0) }

                // Only a change to the first row can collapse the list for an indefinite pass.
                // visitList[0] is read without a size check, which relies on the list always
                // holding at least one visit.
                if (visitList[0] == viewModel.visitInfo)
                    hideAddVisitButtonOnIndefinitePassType(viewModel.visitInfo, timeType)

                //update scheduling type, start time and end time
                setSchedulingTypeAndOption(timeType)
                // Must run after setSchedulingTypeAndOption. It copies schedulingType and option
                // onto viewModel.visitInfo, resets that row's times, notifies its position and
                // then clears viewModel.visitInfo.
                updateSchedulingTypeInAdapter()

                Timber.d("timeType $timeType")
            }
        }


    /**
     * Initialising Request
     */
    private fun initialiseRequests() {
        // The same addGuestScheduleRequest instance is changed by every single-guest add in this
        // activity. Fields set in an earlier attempt stay on it unless a later attempt overwrites
        // them.
        serverAPIResident = App.appResidentComponent.getServerResidentAPI()
        serviceDetailsRequest = App.appResidentComponent.getServiceDetailsRequest()
        addGuestScheduleRequest = App.appResidentComponent.getAddGuestScheduleRequest()
    }

    /**
     * Initialising Controllers
     */
    private fun initialiseControllers() {
        // Built once here. createNewVisit, setSchedulingTypeAndOption and every picker method call
        // into it, so it must exist before setAdapter runs.
        timeDatePickerController = TimeDatePickerController(this, this, getDbHelper())
    }

    /**
     * Fetch data from server
     */
    private fun fetchDataFromServer() {
        // With no connection only a toast is shown, and neither the schedule details nor the host
        // list is loaded. Details are fetched only in edit mode when time_type is missing or 0.
        // getDetails then calls getUnitResident itself after its response; otherwise the host
        // residents are loaded straight away.
        if (checkConnection()) {
            if (intent.getBooleanExtra("is_edit_guest", false) && intent.getIntExtra("time_type", 0) == 0) {
                getDetails()
            } else {
                getUnitResident()
            }

        } else {
            Toast.makeText(this, resources.getString(R.string.common_enable_internet), Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Add Guest Schedule
     */
    private fun addGuestSchedule() {
        // Entry point from the save button, after email validation has passed. Editing skips the
        // category check. Tenant admins must have a host selected in both the edit and add paths,
        // and each failed check turns the save button back on.
        if (intent.getBooleanExtra("is_edit_guest", false)) {

            if(getDataManager().isTenantAdmin()) {
                if(isHostSelected()) {
                    editGuestScheduling()
                }
            } else {
                editGuestScheduling()
            }
        } else {

            // category starts out non-empty from setDataInViews, so this branch is reached only
            // when a later result has set it to an empty string.
            if (category.isEmpty()) {
                showSnackBarMessage(resources.getString(R.string.visitor_category_validation_error_message))
                btnSaveChanges.isEnabled = true
            } else {
                if (getDataManager().isTenantAdmin()) {
                    if (isHostSelected()) {
                        addVisitorSchedule()
                    }
                } else {
                    addVisitorSchedule()
                }
            }
        }
    }

    /**
     * Add Visitor Schedule
     */
    private fun addVisitorSchedule() {
        // The bulk flag takes priority. Otherwise residents use the single-guest endpoint, and
        // everyone else uses the bulk endpoint with one guest id. With a missing or empty
        // service_id no request is sent.
        if (intent.getBooleanExtra("is_bulk_guests", false)) {
            addBulkGuestSchedule()
        } else {
            if (getDataManager().isResident()) {
                // The service_id extra is passed as the guest id of the new schedule.
                if (intent.getStringExtra("service_id") != null && intent?.getStringExtra("service_id")?.isNotEmpty() == true)
                    intent.getStringExtra("service_id")?.let { addGuestSchedule(it) }
            } else {
                if (intent.getStringExtra("service_id") != null && intent?.getStringExtra("service_id")?.isNotEmpty() == true)
                    intent.getStringExtra("service_id")?.let { addGuestScheduleStaff(it) }
            }
        }
    }

    /**
     * On Resume
     */
    override fun onResume() {
        // Logs a screen view on every resume, using the resident name or the staff name for this
        // screen.
        super.onResume()
        if (getDataManager().isResident())
            sendFirebaseAnalyticsScreenView(getAnalyticsNames().residentGuestDetailsSchedule)
        else
            sendFirebaseAnalyticsScreenView(getAnalyticsNames().staffGuestDetailsSchedule)
    }

    /**
     * Set data in views
     */
    private fun setDataInViews() {
        // The default category is the localized guest type, so a fresh schedule passes the
        // empty-category check unless a later selection clears it.
        category = resources.getString(R.string.common_type_guest)
        tvCategory.text = category
        // The lock-access label is a format string filled in with the property's unit wording from
        // BaseUtil.getUnitString.
        val tvLockAccessText = String.format(resources.getString(R.string.visitor_unit_lock_access), BaseUtil.getUnitString(this))
        tvVisitorUnitLockAccess.text = tvLockAccessText
        if (getDataManager().isResident()) {
            // The permission-to-enter row appears only for residents whose data manager flag is
            // true. The unit-lock row below appears only for residents when
            // getDbHelper().isSchlageProperty() returns true. Both rows stay in their layout state
            // otherwise.
            if (getDataManager().isPermissionToEnterVisitor()!!) {
                llVisitorPermission.visible()
            }
        }
        if (getDataManager().isResident() && getDbHelper().isSchlageProperty()) {
            llUnitLockAccess.visible()
        }
        // mutate gives this drawable its own state, so tinting it does not change other users of
        // the same edit resource. The bounds are set by hand because setCompoundDrawables, unlike
        // the WithIntrinsicBounds variant, draws using the bounds the drawable already has.
        val drawable = ContextCompat.getDrawable(this, R.drawable.edit)
        drawable?.mutate()
        drawable?.setBounds(0, 0, resources.getDimensionPixelSize(R.dimen.dimen_20dp), resources.getDimensionPixelSize(R.dimen.dimen_20dp))
        drawable?.let {
            DrawableCompat.setTint(DrawableCompat.wrap(it),
                ContextCompat.getColor(this@GuestDetailsScheduleActivity, R.color.textColorSecondary))
        }
        etNoteToStaff.setCompoundDrawables(null, null, drawable, null)
        etNoteToStaff.apply {
            addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(s: Editable?) {}
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                // Shows the edit icon while the note is empty and removes it once text is present.
                // See firstTimeEditNoteIconShown for the one update that is skipped when a loaded
                // note is written.
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    if (firstTimeEditNoteIconShown) etNoteToStaff.setCompoundDrawables(null, null, if (s.isNullOrEmpty()) drawable else null, null)
                    firstTimeEditNoteIconShown = true
                }
            })
        }
    }

    /**
     * Hide Add visit button on indefinite pass type
     */
    private fun hideAddVisitButtonOnIndefinitePassType(visitInfo: VisitInfo?, timeType: Int) {
        // Does nothing for a null visit. For time type 5, the list is cut down to this visit alone
        // and the add-visit link is hidden. For example, with three rows where the first becomes
        // indefinite, rows two and three are dropped. Any other type shows the link again only if
        // property settings allow multiple visits; without settings data the link keeps its
        // current state.
        if (visitInfo != null) {
            // indefinite pass type
            if (timeType == 5) {
                visitList.clear()
                visitList.add(visitInfo)
                adapter.notifyDataSetChanged()
                tvAddNewVisit.gone()
            } else {
                getDbHelper().getValidateSettingPropertyData()?.let { propertyData ->
                    if (propertyData.getAllowMultipleVisits()) {
                        tvAddNewVisit.visible()
                    }
                }
            }
        }
    }

    /**
     * Checking whether passtype of first property is indefinite
     */
    private fun isPassTypeIndefiniteForFirstPass(): Boolean {
        // Scheduling type 3 is the server code that setSchedulingTypeAndOption assigns for pass
        // type 5, the indefinite pass. Reading index 0 needs a non-empty list.
        return visitList[0].getSchedulingType() == 3
    }

    /**
     * Set Up Action Bar
     */
    private fun setUpActionBar() {
        // Uses the layout's toolbar as the action bar; its up arrow is handled by
        // onSupportNavigateUp.
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)
    }

    /**
     * Set On Click Listeners
     */
    private fun setOnClickListeners() {
        clGuestCategory.setOnClickListener {
            // Opens the category screen with request code 1 and the current label. Its result
            // comes back through onActivityResult, not through the startForResult launcher.
            startActivityForResult<CategorySelectActivity>(1,
                "category_type" to tvCategory.text.toString())
        }

        tvAddNewVisit.setOnClickListener {
            addNewVisitToTheList()
        }

        btnSaveChanges.setOnClickListener {
            // The button is disabled first so repeated taps cannot start a second submit.
            // Validation failures and error responses turn it back on, and successful submits
            // leave it disabled.
            btnSaveChanges.isEnabled = false
            hideKeyboard()

            // Any recipient that fails Utils.isEmailAddressValid stops the save. An empty
            // recipient list passes this check.
            if(emailList.isNotEmpty() && emailList.filter { !Utils.isEmailAddressValid(it) }.isNotEmpty()) {
                displayErrorSnackBar(resources.getString(R.string.common_invalid_email))
                btnSaveChanges.isEnabled = true
                return@setOnClickListener
            }
            addGuestSchedule()
        }

        tvAddNewEmail.setOnClickListener {
            // Appends a blank entry and notifies only the new last position instead of rebinding
            // the whole list.
            emailList.add("")
            emailListAdapter.notifyItemInserted(emailList.size - 1)
        }
    }

    /**
     * Add new visit to the list
     */
    private fun addNewVisitToTheList() {
        //create a new visit
        val visit = createNewVisit()
        // New visits are added after the existing ones, and notifyDataSetChanged rebinds every
        // row.
        visitList.add(visit)

        adapter.notifyDataSetChanged()
    }

    private fun removeVisitFromList(visitInfo: VisitInfo) {
        // indexOf relies on VisitInfo's equals, and a visit that is not found gives -1 and is
        // ignored. After a removal, a single remaining visit is forced open before the list is
        // refreshed.
        val index = visitList.indexOf(visitInfo)
        if (index in 0..visitList.size - 1) {
            visitList.removeAt(index)
            updateAdapterWhenOnlySingleVisitIsLeft()
            adapter.notifyDataSetChanged()
        }
    }

    /**
     * Updating expansion panel when only one visit is left in the list
     */
    private fun updateAdapterWhenOnlySingleVisitIsLeft() {
        // Does not notify the adapter itself; removeVisitFromList calls notifyDataSetChanged right
        // after this.
        if (visitList.size == 1) {
            val visitInfo: VisitInfo = visitList[0]
            visitInfo.setExpanded(true)
        }
    }

    /**
     * Creating a new visit with default end time and start time
     * and default passcode validity time from settings if available
     */
    private fun createNewVisit(): VisitInfo {
        // Uses the property's default visitor start and end times only when both are non-empty. If
        // either is missing, both fall back to 8:00 to 18:00, stored as "08:00" and "18:00" on
        // 24-hour devices and "08:00 AM" and "06:00 PM" otherwise, so the stored text follows the
        // device's clock format.
        val visitInfo = VisitInfo()
        // .let runs on the possibly null result, so missing settings data or a null time becomes
        // null, and isNullOrEmpty then counts it as not available.
        val defaultStartTimeAvailable = getDbHelper().getValidateSettingPropertyData()?.getVisitorDefaultStartTime().let { !it.isNullOrEmpty() }
        val defaultEndTimeAvailable = getDbHelper().getValidateSettingPropertyData()?.getVisitorDefaultEndTime().let { !it.isNullOrEmpty() }

        if (defaultStartTimeAvailable && defaultEndTimeAvailable) {
            //setting default start time to visit info
            getDbHelper().getValidateSettingPropertyData()?.getVisitorDefaultStartTime()?.let { defaultStartTime ->
                visitInfo.setStartTime(TimeUtil.getTimeFromServerTime(defaultStartTime, this@GuestDetailsScheduleActivity))
            }

            //setting default end time to visit info
            getDbHelper().getValidateSettingPropertyData()?.getVisitorDefaultEndTime()?.let { defaultEndTime ->
                visitInfo.setEndTime(TimeUtil.getTimeFromServerTime(defaultEndTime, this@GuestDetailsScheduleActivity))
            }
        } else {
            //setting start and end time in 12/24 hour format according to devices settings
            if (DateFormat.is24HourFormat(applicationContext)) {
                visitInfo.setStartTime("08:00")
                visitInfo.setEndTime("18:00")
            } else {
                visitInfo.setStartTime("08:00 AM")
                visitInfo.setEndTime("06:00 PM")
            }
        }

        // The raw start and end dates come from the picker controller's current date, and the
        // specific date comes from TimeUtil in yyyy-MM-dd. The display start and end dates are not
        // set here.
        visitInfo.setStartDateServer(timeDatePickerController.getCurrentDate())
        visitInfo.setEndDateServer(timeDatePickerController.getCurrentDate())
        val currentDate = TimeUtil.getCurrentDateWithFormat("yyyy-MM-dd")
        visitInfo.setSpecificDateServer(currentDate)
        // single day scheduling type
        visitInfo.setSchedulingType(1)
        visitInfo.setExpanded(true)
        return visitInfo
    }

    /**
     * Setting the visit list adapter with a first default visit
     */
    private fun setAdapter() {
        // The adapter shares visitList and the view model, so row events reach observeLiveData.
        // When settings data is missing, the comparison with false fails and the add-visit link
        // stays visible.
        val visit = createNewVisit()
        visitList.add(visit)
        adapter = VisitInfoRVAdapter(visitList, viewModel)
        rvVisitDetails.adapter = adapter
        if (getDbHelper().getValidateSettingPropertyData()?.getAllowMultipleVisits() == false) {
            tvAddNewVisit.gone()
        }
    }

    /**
     * Observing events from the adapter
     */
    private fun observeLiveData() {
        // Every row action arrives as a VisitState that carries that row's VisitInfo. The handlers
        // change that object in place and then notify its position. The observer is tied to this
        // activity's lifecycle, and Idle does nothing.
        viewModel.visitStateEvent.observe(this) {
            when (it) {
                is VisitState.StartTime -> {
                    openTimePickerForSelectingStartTime(it.info)
                }
                is VisitState.EndTime -> {
                    openTimePickerForSelectingEndTime(it.info)
                }
                is VisitState.SpecificDate -> {
                    openDatePickerForSelectingSpecificDate(it.info)
                }
                is VisitState.StartDate -> {
                    openDatePickerForSelectingStartDate(it.info)
                }
                is VisitState.EndDate -> {
                    openDatePickerForSelectingEndDate(it.info)
                }
                is VisitState.PassType -> {
                    selectPassTypeFromDropDown(it.info)
                }
                is VisitState.DeleteVisit -> {
                    removeVisitFromList(it.info)
                }
                VisitState.Idle -> {}
            }
        }
    }

    /**
     * Selecting pass type from dropdown
     */
    private fun selectPassTypeFromDropDown(visitInfo: VisitInfo) {
        // The row is stored in viewModel.visitInfo because the result callback only gets the pass
        // type back. The current pass type and whether this is the first row are passed to
        // TimeSelectActivity as extras.
        viewModel.visitInfo = visitInfo

        val isFirstVisit = visitList.indexOf(visitInfo) == 0

        val intent = Intent(this, TimeSelectActivity::class.java)
        intent.putExtra("time_type", visitInfo.getVisitorPassType())
        intent.putExtra("is_guest_scheduling", true)
        intent.putExtra("is_first_visit", isFirstVisit)
        startForResult.launch(intent)
    }

    /**
     * open DatePicker for selecting End Date
     */
    private fun openDatePickerForSelectingEndDate(visitInfo: VisitInfo) {
        // No picker opens without property settings, because the pass validity is required. The
        // picked date arrives as yyyy-MM-dd and is stored twice: unchanged in the server field and
        // reformatted to MM/dd/yyyy for display.
        val validity = getDbHelper().getValidateSettingPropertyData()?.getVisitorPassValidity() ?: return
        timeDatePickerController.showDatePicker(
                validity, {}, {
                    Timber.d("end date picker dismissed, end date ${visitInfo.getEndDate()}")
                }, { selectedDate ->
                    visitInfo.setEndDateServer(selectedDate)
                    visitInfo.setEndDate(TimeUtil.convertFormatToFormat("yyyy-MM-dd", "MM/dd/yyyy", selectedDate))
                    updateAdapterByIndex(visitInfo)
                })
    }

    /**
     * open DatePicker for selecting Start Date
     */
    private fun openDatePickerForSelectingStartDate(visitInfo: VisitInfo) {
        // Works like the end-date picker but writes the start fields. Dismissing the picker only
        // logs and keeps the previous start date.
        val validity = getDbHelper().getValidateSettingPropertyData()?.getVisitorPassValidity() ?: return
        timeDatePickerController.showDatePicker(
                validity, {}, {
                    Timber.d("start date picker dismissed, start date ${visitInfo.getStartDate()}")
                }, { selectedDate ->
                    visitInfo.setStartDateServer(selectedDate)
                    visitInfo.setStartDate(TimeUtil.convertFormatToFormat("yyyy-MM-dd", "MM/dd/yyyy", selectedDate))
                    updateAdapterByIndex(visitInfo)
                })
    }

    /**
     * open DatePicker for selecting Specific Date
     */
    private fun openDatePickerForSelectingSpecificDate(visitInfo: VisitInfo) {
        // Opens at the row's current raw date. The display text comes from
        // TimeUtil.convertToDisplayFormat, not from the MM/dd/yyyy conversion used for date
        // ranges.
        val validity = getDbHelper().getValidateSettingPropertyData()?.getVisitorPassValidity() ?: return

        timeDatePickerController.showSpecificDatePicker(
                visitInfo.getSpecificDateServer(), validity) { selectedDate ->
            visitInfo.setSpecificDateServer(selectedDate)
            visitInfo.setSpecificDate(TimeUtil.convertToDisplayFormat(selectedDate))
            updateAdapterByIndex(visitInfo)
        }
    }

    /**
     * open TimePicker for selecting End Time
     */
    private fun openTimePickerForSelectingEndTime(visitInfo: VisitInfo) {
        // The end-time picker gets the row's start time as its first argument, while the
        // start-time picker gets null. Clearing only logs and keeps the previous time, and the
        // second value of the selection callback is ignored.
        timeDatePickerController.showTimePicker(visitInfo.getStartTime().toString(), {
            Timber.d("end time picker cleared, end time ${visitInfo.getEndTime()}")
        }, { selectedTime, _ ->
            visitInfo.setEndTime(selectedTime)
            updateAdapterByIndex(visitInfo)
        })
    }

    /**
     * open TimePicker for selecting StartTime
     */
    private fun openTimePickerForSelectingStartTime(visitInfo: VisitInfo) {
        // The selected text is stored as the row's start time exactly as the controller returns
        // it, and only that row is rebound.
        timeDatePickerController.showTimePicker(null, {
            Timber.d("start time picker cleared, start time ${visitInfo.getStartTime()}")
        }, { selectedTime, _ ->
            visitInfo.setStartTime(selectedTime)
            updateAdapterByIndex(visitInfo)
        })
    }

    /**
     * Function to set scheduling type and option according to the selected schedule type from time select activity
     * i.e; passType
     * @param timeType pass type selected in the time select activity
     */
    private fun setSchedulingTypeAndOption(timeType: Int) {
        // Maps the TimeSelectActivity pass type to the server pair: 1 gives scheduling type 1; 2,
        // 3 and 4 give type 2 with options 1, 2 and 3; 5 gives type 3; 6 gives type 4. The range
        // types also reset the row's dates to start today. Weekly clears the chosen days, and
        // monthly sets day of month to "0", the zero-based first day. An unknown type changes
        // nothing.
        val visitInfo = viewModel.visitInfo
        when (timeType) {
            //single_day
            1 -> {
                schedulingType = 1
            }

            //Multiple days
            2 -> {
                setStartDateAndEndDate()
                schedulingType = 2
                option = 1
            }

            //weekly
            3 -> {
                setWeeklyStartDateAndEndDate()
                visitInfo?.setDays(null)
                schedulingType = 2
                option = 2
            }

            //monthly
            4 -> {
                setMonthlyStartDateAndEndDate()
                schedulingType = 2
                option = 3
                visitInfo?.setDayOfMonth("0")
            }

            //indefinite
            5 -> {
                schedulingType = 3
            }

            //specific_day
            6 -> {
                // A specific day starts on today's date from the controller, stored both raw and
                // in display format.
                visitInfo?.setSpecificDateServer(timeDatePickerController.getCurrentDate())
                visitInfo?.setSpecificDate(TimeUtil.convertToDisplayFormat(timeDatePickerController.getCurrentDate()))

                schedulingType = 4
            }
        }
    }

    /**
     * Setting start date and end date in multiple days type
     */
    private fun setStartDateAndEndDate() {
        // Multiple days starts as a one-day range, with both ends set to today in the raw and
        // display fields.
        viewModel.visitInfo?.run {

            val currentDateServer = timeDatePickerController.getCurrentDate()
            setStartDateServer(currentDateServer)
            setEndDateServer(currentDateServer)

            val displayStartDate = TimeUtil.convertFormatToFormat("yyyy-MM-dd", "MM/dd/yyyy", currentDateServer)
            val displayEndDate = TimeUtil.convertFormatToFormat("yyyy-MM-dd", "MM/dd/yyyy", currentDateServer)
            setStartDate(displayStartDate)
            setEndDate(displayEndDate)
        }
    }

    /**
     * Setting start date and end date in weekly type
     */
    private fun setWeeklyStartDateAndEndDate() {
        // Weekly ends seven days after today. The raw and display dates are computed separately
        // from the current date, so a start on a Monday ends on the following Monday.
        viewModel.visitInfo?.run {
            val currentDateServerFormat = TimeUtil.getCurrentDateWithFormat("yyyy-MM-dd")
            setStartDateServer(currentDateServerFormat)
            val addDaysToCurrentDate = TimeUtil.addDaysToDate(currentDateServerFormat, "yyyy-MM-dd", 7)
            setEndDateServer(addDaysToCurrentDate)

            val currentDateDisplayFormat = TimeUtil.getCurrentDateWithFormat("MM/dd/yyyy")
            setStartDate(currentDateDisplayFormat)
            val addDaysToSelectedDate = TimeUtil.addDaysToDate(currentDateDisplayFormat, "MM/dd/yyyy", 7)
            setEndDate(addDaysToSelectedDate)
        }
    }

    /**
     * Setting start date and end date in monthly type
     */
    private fun setMonthlyStartDateAndEndDate() {
        // Monthly adds a fixed 30 days to today, in both formats, rather than moving to the same
        // day of the next calendar month.
        viewModel.visitInfo?.run {
            val currentDate = TimeUtil.getCurrentDateWithFormat("yyyy-MM-dd")
            setStartDateServer(currentDate)
            val addDaysToCurrentDate = TimeUtil.addDaysToDate(currentDate, "yyyy-MM-dd", 30)
            setEndDateServer(addDaysToCurrentDate)

            val currentDisplayDate = TimeUtil.getCurrentDateWithFormat("MM/dd/yyyy")
            setStartDate(currentDisplayDate)
            val addDaysToSelectedDisplayDate = TimeUtil.addDaysToDate(currentDisplayDate, "MM/dd/yyyy", 30)
            setEndDate(addDaysToSelectedDisplayDate)
        }
    }

    /**
     * Setting visit start date, end date, start time and end time according to pass type from guest detail response
     */
    private fun setVisitDateAndTimeFromResponse(visitInfo: VisitInfo) {
        // Loaded visits carry pass-valid dates that are shown as they are and converted with
        // TimeUtil.convertToServerFormat for the raw fields. Single day sets only the raw dates.
        // Indefinite (3) has no branch, so its dates and times stay as received. Monthly undoes
        // the +1 that setDayOfTheMonth adds on send.
        when(visitInfo.getSchedulingType()) {
            // specific day
            4 -> {
                visitInfo.setSpecificDate(visitInfo.getPassValidStartDate())
                visitInfo.setSpecificDateServer(TimeUtil.convertToServerFormat(visitInfo.getPassValidStartDate()))
                setStartAndEndTimeFomResponse(visitInfo)
            }

            // multiple days
            2 -> {
                when(visitInfo.getOption()) {
                    // multiple days
                    1 -> {
                        visitInfo.setStartDate(visitInfo.getPassValidStartDate())
                        visitInfo.setEndDate(visitInfo.getPassValidEndDate())
                        visitInfo.setStartDateServer(TimeUtil.convertToServerFormat(visitInfo.getPassValidStartDate()))
                        visitInfo.setEndDateServer(TimeUtil.convertToServerFormat(visitInfo.getPassValidEndDate()))
                        setStartAndEndTimeFomResponse(visitInfo)
                    }

                    // weekly
                    2 -> {
                        visitInfo.setStartDate(visitInfo.getPassValidStartDate())
                        visitInfo.setEndDate(visitInfo.getPassValidEndDate())
                        visitInfo.setStartDateServer(TimeUtil.convertToServerFormat(visitInfo.getPassValidStartDate()))
                        visitInfo.setEndDateServer(TimeUtil.convertToServerFormat(visitInfo.getPassValidEndDate()))
                        setStartAndEndTimeFomResponse(visitInfo)
                    }

                    // monthly
                    3 -> {
                        visitInfo.setStartDate(visitInfo.getPassValidStartDate())
                        visitInfo.setEndDate(visitInfo.getPassValidEndDate())
                        visitInfo.setStartDateServer(TimeUtil.convertToServerFormat(visitInfo.getPassValidStartDate()))
                        visitInfo.setEndDateServer(TimeUtil.convertToServerFormat(visitInfo.getPassValidEndDate()))
                        // The server's day of month is one-based, and subtracting 1 gives the
                        // zero-based value the rows use; for example, 15 becomes "14".
                        visitInfo.setDayOfMonth(visitInfo.getDayOfMonth()?.toInt()?.minus(1).toString())
                        setStartAndEndTimeFomResponse(visitInfo)
                    }
                }
            }

            // single day
            1 -> {
                visitInfo.setStartDateServer(TimeUtil.convertToServerFormat(visitInfo.getPassValidStartDate()))
                visitInfo.setEndDateServer(TimeUtil.convertToServerFormat(visitInfo.getPassValidEndDate()))
                setStartAndEndTimeFomResponse(visitInfo)
             }
        }
    }

    /**
     * Setting start time and end time from response
     * @param visit visit from response
     */
    private fun setStartAndEndTimeFomResponse(visit: VisitInfo) {

        // Times are upper-cased before the check, and the parse pattern is chosen by
        // TimeUtil.isTimeIn24HourFormat: "21:30" uses HH:mm, while "09:30 pm" becomes "09:30 PM"
        // and uses hh:mm a. A null time leaves the row's existing value.
        visit.getPassValidStartTime()?.let {
            val serverStartTime = it.uppercase()
            visit.setStartTime(
                TimeUtil.getTimeWithoutServerTimezone(
                    baseContext,
                    serverStartTime,
                    if (TimeUtil.isTimeIn24HourFormat(serverStartTime)) "HH:mm" else "hh:mm a"
                )
            )
        }

        visit.getPassValidEndTime()?.let {
            val endTimeServer = it.uppercase()
            visit.setEndTime(
                TimeUtil.getTimeWithoutServerTimezone(
                    baseContext,
                    endTimeServer,
                    if (TimeUtil.isTimeIn24HourFormat(endTimeServer)) "HH:mm" else "hh:mm a"
                )
            )
        }
    }

    /**
     * updating adapter item by index
     * @param visitInfo updating the corresponding view
     */
    private fun updateAdapterByIndex(visitInfo: VisitInfo) {
        // Rebinds only the changed row. A visit that is not in the list gives -1, and nothing is
        // notified.
        val index = visitList.indexOf(visitInfo)
        if (index in 0..visitList.size)
            adapter.notifyItemChanged(index)
    }

    /**
     * Setting visit details according to scheduling type for api request
     * @param visitInfo visit which we are going to hit
     */
    private fun setVisitDetailRequest(visitInfo: VisitInfo) {
        // Runs only on clones from createCopyOfVisitList, because it overwrites times and dates
        // with request formats that the rows on screen must not show. Times are converted for
        // every type. Single day and indefinite get no date changes here.
        setVisitTimeRequest(visitInfo)
        when(visitInfo.getSchedulingType()) {
            // specific day
            4 -> {
                setSpecificDate(visitInfo)
            }

            // multiple days
            2 -> {
                when(visitInfo.getOption()) {
                    // multiple days
                    1 -> {
                        setStartAndEndDateRequest(visitInfo)
                    }

                    // weekly
                    2 -> {
                        setStartAndEndDateRequest(visitInfo)
                    }

                    // monthly
                    3 -> {
                        setStartAndEndDateRequest(visitInfo)
                        setDayOfTheMonth(visitInfo)
                    }
                }
            }
        }
    }

    /**
     * Setting visit start time and end time for api request
     */
    private fun setVisitTimeRequest(visitInfo: VisitInfo) {
        // On 24-hour devices the rows hold "HH:mm" text, so it is converted with
        // TimeUtil.getTimeIn12HourFormat before sending. On 12-hour devices the row text is sent
        // unchanged.
        if (DateFormat.is24HourFormat(this)) {
            visitInfo.getStartTime()?.let { visitInfo.setStartTime(TimeUtil.getTimeIn12HourFormat(it)) }
            visitInfo.getEndTime()?.let { visitInfo.setEndTime(TimeUtil.getTimeIn12HourFormat(it)) }
        }
    }

    /**
     * Setting days of the month for monthly type
     * increasing day of month by 1 to add 1(instead of 0) to first day of the month in server
     * @param visit which we are going to hit
     */
    private fun setDayOfTheMonth(visit: VisitInfo) {
        // For example, a zero-based "0" becomes "1" before sending. A null or empty value is left
        // as it is.
        if (!visit.getDayOfMonth().isNullOrEmpty()) {
            visit.setDayOfMonth(visit.getDayOfMonth()?.toInt()?.plus(1).toString())
        }
    }

    /**
     * Setting specific date in specific day type
     * @param visit visit which we are going to hit
     */
    private fun setSpecificDate(visit: VisitInfo) {
        // The display field is overwritten with the request format of the raw date, which is why
        // this runs only on a clone.
        visit.setSpecificDate(TimeUtil.convertToRequestFormat(visit.getSpecificDateServer()))
    }

    /**
     * Setting start date and end date for request api
     * @param visit visit which we are going to hit
     */
    private fun setStartAndEndDateRequest(visit: VisitInfo) {
        // The raw yyyy-MM-dd dates go into the date-range fields, and the start and end date
        // fields get TimeUtil.convertToRequestFormat of those same values.
        visit.setDateRangeStart(visit.getStartDateServer())
        visit.setDateRangeEnd(visit.getEndDateServer())
        visit.setStartDate(TimeUtil.convertToRequestFormat(visit.getStartDateServer()))
        visit.setEndDate(TimeUtil.convertToRequestFormat(visit.getEndDateServer()))
    }

    /**
     * Getting guest details on intent
     */
    fun getDetails() {
        // A response whose code is not 200 only hides the progress indicator. Only a null body
        // calls handleError. Failures show the error model.
        showProgress()

        val apiCall = serverAPIResident!!.getGuestDetails(createGuestDetailRequest())
        ApiHelper.enqueueWithRetry(apiCall, object : OnCallbackListener<GuestDetailsResponse> {
            override fun onResponse(response: GuestDetailsResponse?) {
                response?.let {
                    if (response.getCode() != null && it.getCode() == 200) {
                        processGuestDetailSuccessResponse(response)
                    }
                } ?: handleError()

                hideProgress()
            }

            override fun onFailure(call: Call<GuestDetailsResponse>, errorModel: ErrorModel?, isRetryOption: Boolean) {
                hideProgress()
                displayErrorFromErrorModel(errorModel)
            }
        })
    }

    /**
     * process guest detail response on success
     */
    private fun processGuestDetailSuccessResponse(response: GuestDetailsResponse) {

        // The host id is saved before getUnitResident is called, so the residents observer can
        // preselect that host once the list arrives.
        response.getResults()?.getSelectedHostId()?.let { selectedHostId ->
            hostResidentId = selectedHostId
        }

        getUnitResident()

        // Dates and times are normalized first. The loaded visits then replace the default row,
        // and the first one is expanded.
        response.getResults()?.getVisits()?.let {
            for (visit in it) {
                setVisitDateAndTimeFromResponse(visit)
            }

            visitList.clear()
            visitList.addAll(it)
            visitList[0].setExpanded(true)
            adapter.notifyDataSetChanged()
            // indefinite pass type
            if (isPassTypeIndefiniteForFirstPass()) hideAddVisitButtonOnIndefinitePassType(visitList[0], 5)
        }

        response.getResults()?.getPermissionToEnter()?.let {
            switchVisitorPermission.isChecked = it
        }

        response.getResults()?.getUnitLockAccess()?.let {
            switchUnitLockAccess.isChecked = it
        }

        response.getResults()?.getCategory()?.let {
            tvCategory.text = it
            category = it
        }

        // Loaded recipients are appended to whatever emailList already holds, and the whole list
        // is rebound.
        response.getResults()?.getRecipientsEmail()?.let {
            if (it.isNotEmpty()) {
                emailList.addAll(it)
                emailListAdapter.notifyDataSetChanged()
            }
        }

        // Lets the watcher skip the icon update for the loaded note. For non-residents, the note
        // section is hidden only when the schedule includes a note.
        firstTimeEditNoteIconShown = false
        response.getResults()?.getNotes()?.let {
            etNoteToStaff.setText(it)
            if (!getDataManager().isResident()) {
                llNoteToStaff?.let { it1 -> it1.gone() }
            }
        }
    }

    /**
     * creating guest detail request
     */
    private fun createGuestDetailRequest(): GuestDetailsRequest {
        // A non-empty service_id becomes the schedule id and the method returns early. Otherwise a
        // non-empty guest_id is used. The logged-in user id is set on both paths.
        val guestDetailsRequest = GuestDetailsRequest()
        if (intent.getStringExtra("service_id") != null && intent.getStringExtra("service_id")!!.isNotEmpty()) {
            guestDetailsRequest.setScheduleId(intent.getStringExtra("service_id"))
            guestDetailsRequest.setLoggedinuserid(getDataManager().getUserId())
            return guestDetailsRequest
        }

        if (intent.getStringExtra("guest_id") != null) {
            if (intent.getStringExtra("guest_id")!!.isNotEmpty()) {
                guestDetailsRequest.setGuestId(intent.getStringExtra("guest_id"))
            }
        }
        guestDetailsRequest.setLoggedinuserid(getDataManager().getUserId())
        return guestDetailsRequest
    }

    /**
     * get results from activities started for result
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Handles only results started with request codes. An OK result for code 1 updates the
        // category. A non-OK result for code 100 or 101 returns to the visitors list through
        // closeDialog. The pass-type screen returns through startForResult instead.
        super.onActivityResult(requestCode, resultCode, data)

        Timber.d("GuestDetailsScheduleActivity, onActivityResult, requestCode $requestCode, resultCode $resultCode")
        when(resultCode) {
            Activity.RESULT_OK -> {
                when(requestCode) {
                    // category selection
                    1 -> {
                        Timber.d("resultCode CATEGORY_SELECT_ACTION")
                        data?.getStringExtra("category_type")?.let {
                            category = it
                            tvCategory.text = it
                        }
                    }
                }
            }

            else -> {
                when (requestCode) {
                    100, 101 -> {
                        closeDialog()
                    }
                }
            }
        }
    }

    // Changing the pass type resets the row's times to the property defaults, or to the 8:00 to
    // 18:00 fallback, and discards times picked earlier. It then applies schedulingType and
    // option.
    private fun updateSchedulingTypeInAdapter() {
        val visitInfo = viewModel.visitInfo
        val defaultStartTimeAvailable = getDbHelper().getValidateSettingPropertyData()?.getVisitorDefaultStartTime().let { !it.isNullOrEmpty() }
        val defaultEndTimeAvailable = getDbHelper().getValidateSettingPropertyData()?.getVisitorDefaultEndTime().let { !it.isNullOrEmpty() }

        if (defaultStartTimeAvailable && defaultEndTimeAvailable) {
            //setting default start time to visit info
            getDbHelper().getValidateSettingPropertyData()?.getVisitorDefaultStartTime()?.let { defaultStartTime ->
                visitInfo?.setStartTime(TimeUtil.getTimeFromServerTime(defaultStartTime, this))
            }

            //setting default end time to visit info
            getDbHelper().getValidateSettingPropertyData()?.getVisitorDefaultEndTime()?.let { defaultEndTime ->
                visitInfo?.setEndTime(TimeUtil.getTimeFromServerTime(defaultEndTime, this))
            }
        } else {
            //setting start and end time in 12/24 hour format according to devices settings
            if (DateFormat.is24HourFormat(applicationContext)) {
                visitInfo?.setStartTime("08:00")
                visitInfo?.setEndTime("18:00")
            } else {
                visitInfo?.setStartTime("08:00 AM")
                visitInfo?.setEndTime("06:00 PM")
            }
        }

        visitInfo?.setSchedulingType(schedulingType)
        visitInfo?.setOption(option)
        // The row is notified while viewModel.visitInfo still points at it, and only then is the
        // field cleared.
        adapter.notifyItemChanged(visitList.indexOf(viewModel.visitInfo))
        viewModel.visitInfo = null
    }

    /**
     * Adding schedule for a single guest
     */
    private fun addGuestSchedule(guestId: String) {
        // Resident single-guest add. When a host is chosen, the resident id, names and unit come
        // from the host and unitData. Without a host, those fields keep whatever the shared
        // request object already holds. The non-resident branch takes the unit from intent extras.
        showProgress()

        addGuestScheduleRequest.setGuestId(guestId)

        try {
            val note: Editable? = etNoteToStaff.text
            note?.toString()?.let {
                addGuestScheduleRequest.setNotes(it)
            }
        } catch (e: Exception) {
        }

        addGuestScheduleRequest.setPermissionToEnter(switchVisitorPermission.isChecked)
        addGuestScheduleRequest.setUnitLockAccess(switchUnitLockAccess.isChecked)
        if (!getDataManager().isResident()) {
            addGuestScheduleRequest.setUnitNumber(intent.getStringExtra("unit_number_extra"))
            addGuestScheduleRequest.setUnitsId(intent.getStringExtra("unit_id_extra"))
        } else {
            if (hostResidentItem != null) {
                addGuestScheduleRequest.setResidentId(hostResidentItem?.getId())
                addGuestScheduleRequest.setResidentFirstname(hostResidentItem?.getFirstname())
                addGuestScheduleRequest.setResidentLastname(hostResidentItem?.getLastname())
                addGuestScheduleRequest.setUnitsId(unitData?.getUnitsId())
                addGuestScheduleRequest.setUnitNumber(unitData?.getUnitNumber())
            }
        }

        addGuestScheduleRequest.setCategory(category)
        // Cloned, converted visits are attached, and the validation below runs on those copies,
        // whose order matches the rows on screen.
        addGuestScheduleRequest.setVisits(createCopyOfVisitList())
        addGuestScheduleRequest.setRecipientsEmailList(emailList)

        // On a validation failure this returns after the checker has hidden progress, re-enabled
        // save and expanded the failing row.
        if(isDayOfMonthAndWeekdayNotSelectedInVisits(addGuestScheduleRequest.getVisits()))  return

        try {
            val note: Editable? = etNoteToStaff.text
            note?.toString()?.let {
                addGuestScheduleRequest.setNotes(it)
            }
        } catch (e: Exception) {
        }

        val apiCall: Call<AddSheduleResponse> =
            serverAPIResident!!.addGuestScheduling(addGuestScheduleRequest)

        ApiHelper.enqueueWithRetry(apiCall, object : OnCallbackListener<AddSheduleResponse> {
            override fun onResponse(addScheduleResponse: AddSheduleResponse?) {
                hideProgress()
                addScheduleResponse?.let { addScheduleResponse1: AddSheduleResponse ->
                    if (addScheduleResponse1.getCode() != null && addScheduleResponse1.getCode() == 200) {
                        // With several SMS entries, the last guest's first name and profile link
                        // are the ones kept.
                        addScheduleResponse.getSmsData()?.let {
                            for (smsData in it) {
                                smsData.getGuestFirstName()?.let {
                                    firstName = it
                                }
                                smsData.getProfileLink()?.let {
                                    linkPass = it
                                }
                            }

                        }
                        // The message depends on the first SMS entry. If its email and phone are
                        // both non-null and at least one is non-empty, a snackbar is shown and the
                        // screen closes after two seconds. If both are empty, or either is null,
                        // the "visitor created" dialog is shown instead.
                        val smsData = addScheduleResponse.getSmsData()?.firstOrNull()
                        if (smsData?.getGuestEmail() != null && smsData.getGuestPhone() != null) {

                            if (smsData.getGuestEmail().isNullOrEmpty() && smsData.getGuestPhone().isNullOrEmpty())
                                showDialogAlert(resources.getString(R.string.visitor_created_message),
                                    resources.getString(R.string.common_alert), true)
                            else showVisitorInviteSentMessage()

                        } else showDialogAlert(resources.getString(R.string.visitor_created_message),
                            resources.getString(R.string.common_alert), true)

                    } else {
                        // For codes other than 200, save is turned back on and the server message
                        // is shown if there is one.
                        btnSaveChanges.isEnabled = true
                        addScheduleResponse1.getMessage()?.let {
                            displayErrorSnackBar(it)
                        }
                    }
                } ?: run {
                    handleError()
                }
            }

            override fun onFailure(call: Call<AddSheduleResponse>, errorModel: ErrorModel?, isRetryOption: Boolean) {
                hideProgress()
                displayErrorFromErrorModel(errorModel)
                btnSaveChanges.isEnabled = true
            }

        })
    }

    // Non-resident single-guest add, sent through the bulk scheduling endpoint with one guest id.
    // A null response body only hides the progress indicator.
    private fun addGuestScheduleStaff(guestId: String) {
        showProgress()

        val request = createBulkGuestsSchedulingStaffRequest(guestId)

        if(isDayOfMonthAndWeekdayNotSelectedInVisits(request.getVisits()))  return

        val call = serverAPIResident.addBulkGuestsScheduling(request)
        ApiHelper.enqueueWithRetry(call, object : OnCallbackListener<AddBulkGuestsSchedulingResponse> {

            override fun onResponse(response: AddBulkGuestsSchedulingResponse?) {
                hideProgress()
                response?.let {

                    if (response.getCode() != null && it.getCode() == 200) {

                        var data: AddBulkGuestsSchedulingResponse.GuestsSMSDatum? = null
                        if (!response.getGuestsSMSData().isNullOrEmpty()) {
                            // The SMS data is a list of lists, and only the first entry of the
                            // first group is read.
                            if (response.getGuestsSMSData()!![0] != null && response.getGuestsSMSData()!![0]!!.size > 0) {
                                data = response.getGuestsSMSData()!![0]!![0]
                            }
                        }

                        data?.getSMSData()?.getGuestFirstName()?.let {
                            firstName = it
                        }

                        data?.getSMSData()?.getProfileLink()?.let {
                            linkPass = it
                        }

                        val guestEmail = data?.getSMSData()?.getGuestEmail()
                        // Unlike the resident path, empty strings count as present here: any
                        // non-null email and phone pair gives the invite-sent message.
                        if (guestEmail != null && data?.getSMSData()?.getGuestPhone() != null) {
                            showVisitorInviteSentMessage()
                        }
                        else {
                            showDialogAlert(resources.getString(R.string.visitor_created_message),
                                resources.getString(R.string.common_alert), true)
                        }

                    } else {
                        btnSaveChanges.isEnabled = true
                        (response.getMessage() ?: response.getResults())?.let { message ->
                            displayErrorSnackBar(message)
                        }
                    }
                }
            }

            override fun onFailure(call: Call<AddBulkGuestsSchedulingResponse>, errorModel: ErrorModel?, isRetryOption: Boolean) {
                hideProgress()
                displayErrorFromErrorModel(errorModel)
                btnSaveChanges.isEnabled = true
            }
        })
    }

    // The unit, resident and guest names come from intent extras. The guest id is set both as the
    // single guest id and in the Guest_Ids list.
    private fun createBulkGuestsSchedulingStaffRequest(guestId: String): AddBulkGuestsSchedulingRequest {
        val request = AddBulkGuestsSchedulingRequest()

        request.setGuestId(guestId)
        // user type "3" is a property manager
        request.setAddedByPm(getDataManager().getUserType() == "3")
        request.setGuestCreator(getDataManager().getUserName())
        request.setCategory(category)
        request.setUnitNumber(intent.getStringExtra("unit_number_extra"))
        request.setUnitsId(intent.getStringExtra("unit_id_extra"))
        request.setLoggedinuserid(getDataManager().getUserId())
        request.setPropertyId(getDataManager().getPropertyId())
        // Adds the last name after a space only when it is present and non-empty. For example,
        // first "A" and last "B" give "A B", and first "A" with no last name gives "A".
        val guestName = intent.getStringExtra("first_name") + if (intent.getStringExtra("last_name")
                .isNullOrEmpty()
        ) "" else " " + intent.getStringExtra("last_name")

        request.setGuestName(guestName)
        request.setResidentId(intent.getStringExtra("resident_id"))

        try {
            val note: Editable? = etNoteToStaff.text
            note?.toString()?.let {
                request.setNotes(it)
            }
        } catch (e: Exception) {
        }

        request.setPermissionToEnter(switchVisitorPermission.isChecked)
        request.setUnitLockAccess(switchUnitLockAccess.isChecked)

        request.getGuest_Ids().add(guestId)
        request.setVisits(createCopyOfVisitList())
        request.setRecipientsEmailList(emailList)

        return request
    }

    /**
     * checking whether day of month and week days having values of visits or not
     * if visits has selected type as DAY_OF_MONTH and day_of_month is empty return true
     * if visits has selected type as weekly and days are not selected return true
     * @param visits visit list to be checked
     */
    private fun isDayOfMonthAndWeekdayNotSelectedInVisits(visits: ArrayList<VisitInfo>?): Boolean {
        // Stops at the first failing visit, so only that row is expanded and reported. Monthly
        // visits need a non-empty day of month, and weekly visits need at least one chosen day.
        // Before returning true it hides progress and shows the message, which also turns save
        // back on. A null list passes.
        visits?.onEachIndexed { index, visitInfo ->
                //finds out whether day of month is selected properly or not (monthly option, multiple days type)
                if (visitInfo.getOption() == 3 &&
                    visitInfo.getSchedulingType() == 2) {
                    if (visitInfo.getDayOfMonth().isNullOrEmpty()) {
                        hideProgress()
                        val message = this.resources.getString(R.string.visitor_select_day_validation_error_message)
                        showValidationErrorMessage(message)
                        visitInfo.setExpanded(true)
                        adapter.notifyItemChanged(index)
                        return true
                    }
                }

                //finds out whether week days are selected or not (weekly option, multiple days type)
                if ((visitInfo.getOption() == 2) && (visitInfo.getSchedulingType() == 2)) {
                    if (isNullOrEmpty(visitInfo.getDays())) {
                        hideProgress()
                        visitInfo.setExpanded(true)
                        adapter.notifyItemChanged(index)
                        val message = this.resources.getString(R.string.visitor_select_week_validation_error_message)
                        showValidationErrorMessage(message)
                        return true
                    }
                }
            }

        return false
    }

    /**
     * Adding schedule for bulk guests
     */
    private fun addBulkGuestSchedule() {
        // Can send up to two calls: a bulk add for valid guests and a bulk edit for invalid
        // guests. Each is skipped once its flag shows success, so a retry repeats only the failed
        // half. When valid guests exist, the add call owns progress, messages and navigation.
        showProgress()

        val request = createBulkScheduleRequest()

        // The validation runs after createBulkScheduleRequest has already moved the guests out of
        // DBGuestsHelper.
        if(isDayOfMonthAndWeekdayNotSelectedInVisits(request.getVisits()))  return

        //call for receiving response if list has at least one element with a valid detail
        if (!isNullOrEmpty(validList) && !isAddBulkScheduleSucceed) {

            val apiCall: Call<AddBulkGuestsSchedulingResponse> =
                serverAPIResident!!.addBulkGuestsScheduling(request)

            ApiHelper.enqueueWithRetry(apiCall, object : OnCallbackListener<AddBulkGuestsSchedulingResponse> {
                override fun onResponse(addScheduleResponse: AddBulkGuestsSchedulingResponse?) {
                    //close progress bar after getting response
                    hideProgress()

                    if (addScheduleResponse != null && addScheduleResponse.getCode() != null && addScheduleResponse.getCode() == 200) {
                        //received response has success code
                        isAddBulkScheduleSucceed = true

                        if (addScheduleResponse.getResults() != null && addScheduleResponse.getGuestsSMSData() != null) {
                            // The invite-sent message is used if any valid guest has an email or a
                            // phone number. For example, guests with nothing and with a phone only
                            // give the invite-sent message. Otherwise the results text, or the
                            // created message, is shown as a dialog.
                            var email = false
                            for (guest in validList) {
                                if (guest.getEmail().isNullOrEmpty() && guest.getPhoneNo().isNullOrEmpty()) {
                                    email = false
                                } else {
                                    email = true
                                    break
                                }
                            }

                            if (email) {
                                showVisitorInviteSentMessage()
                            } else {
                                showDialogAlert(addScheduleResponse.getResults()
                                    ?: resources.getString(R.string.visitor_created_message),
                                    resources.getString(R.string.common_alert), true)
                            }


                        } else {
                            //when getting a different response (success code also) for no valid guest present
                            addScheduleResponse.getResults()?.let {
                                // The two-argument showDialogAlert shows a snackbar and navigates
                                // only for the two success texts it recognizes.
                                showDialogAlert(it, resources.getString(R.string.common_alert))
                            }
                        }
                    } else {
                        btnSaveChanges.isEnabled = true
                        addScheduleResponse?.getMessage()?.let { error ->
                            displayErrorSnackBar(error)
                        }
                    }
                }

                override fun onFailure(
                    call: Call<AddBulkGuestsSchedulingResponse>,
                    errorModel: ErrorModel?,
                    isRetryOption: Boolean,
                ) {
                    // A failure only hides progress and re-enables save; the error model is not
                    // shown here.
                    hideProgress()
                    btnSaveChanges.isEnabled = true
                }
            })
        }

        //call for receiving response in the case of invalid bulk guest
        if (!isNullOrEmpty(inValidList) && !isEditBulkScheduleSucceed) {

            // Reuses the request built for the add call, replacing both id lists with the invalid
            // guests' ids.
            request.getGuest_Ids().clear()
            request.getGuestIds().clear()

            for (guest in inValidList) {
                guest.getGuestId()?.let { id ->
                    request.getGuest_Ids().add(id)
                    request.getGuestIds().add(id)
                }
            }

            val apiCall: Call<AddBulkGuestsSchedulingResponse> = serverAPIResident.editBulkGuestsScheduling(request)
            ApiHelper.enqueueWithRetry(apiCall, object : OnCallbackListener<AddBulkGuestsSchedulingResponse> {
                override fun onResponse(addScheduleResponse: AddBulkGuestsSchedulingResponse?) {
                    Timber.d("editBuildGuestCall, addScheduleResponse $addScheduleResponse")
                    if (addScheduleResponse != null && addScheduleResponse.getCode() != null && addScheduleResponse.getCode() == 200) {
                        isEditBulkScheduleSucceed = true
                        // When valid guests exist, the add call finishes the flow, so the edit
                        // call only toasts the results and closes the screen when validList is
                        // empty.
                        if (isNullOrEmpty(validList)) {
                            hideProgress()
                            Toast.makeText(this@GuestDetailsScheduleActivity, addScheduleResponse.getResults(), Toast.LENGTH_SHORT).show()
                            closeDialog()
                        }
                    } else if (isNullOrEmpty(validList)) {
                        hideProgress()
                        btnSaveChanges.isEnabled = true
                        addScheduleResponse?.getMessage()?.let { error ->
                            displayErrorSnackBar(error)
                        }
                    }
                }
                override fun onFailure(
                    call: Call<AddBulkGuestsSchedulingResponse>,
                    errorModel: ErrorModel?,
                    isRetryOption: Boolean,
                ) {
                    if (isNullOrEmpty(validList)) {
                        hideProgress()
                        btnSaveChanges.isEnabled = true
                    }
                }
            })
        }
    }

    // Moves guests from DBGuestsHelper into validList and inValidList and clears the helper's
    // lists, so a second build sees only newly stored guests. Only valid guest ids are added to
    // the request here. Residents use the chosen host or themselves; others use intent extras.
    private fun createBulkScheduleRequest(): AddBulkGuestsSchedulingRequest {
        val request = AddBulkGuestsSchedulingRequest()

        request.setWeb(false)
        request.setGuestCreator(getDataManager().getUserName())
        request.setLoggedinuserid(getDataManager().getUserId())
        request.setPermissionToEnter(switchVisitorPermission.isChecked)
        request.setUnitLockAccess(switchUnitLockAccess.isChecked)
        // user type "3" is a property manager
        request.setAddedByPm(getDataManager().getUserType() == "3")
        request.setVisits(createCopyOfVisitList())
        request.setRecipientsEmailList(emailList)

        validList.addAll(DBGuestsHelper.getValidGuestList())
        inValidList.addAll(DBGuestsHelper.getInValidGuestList())
        DBGuestsHelper.clearValidGuestListData()
        DBGuestsHelper.clearInValidGuestListData()

        if (!isNullOrEmpty(validList)) {
            for (guest in validList) {
                guest.getGuestId()?.let { id ->
                    request.getGuest_Ids().add(id)
                }
            }
        }

        //in case of resident
        if (getDataManager().isResident()) {
            if (hostResidentItem != null) {
                hostResidentItem?.let {
                    request.setResidentId(it.getId())
                    request.setNotifyId(it.getId())
                    request.setUnitsId(unitData?.getUnitsId())
                    request.setUnitNumber(unitData?.getUnitNumber())
                }
            } else {
                request.setResidentId(getDataManager().getUserId())
                request.setNotifyId(getDataManager().getUserId())
                request.setUnitsId(getDataManager().getUnitsId())
                request.setUnitNumber(getDataManager().getUnitNumber())
            }

            try {
                val note: Editable? = etNoteToStaff.text
                note?.toString()?.let {
                    request.setNotes(it)
                }
            } catch (e: Exception) {
            }
        }

        //in case of staff or Pm
        else {
            request.setNotifyId(intent.getStringExtra("resident_id"))
            request.setResidentId(intent.getStringExtra("resident_id"))
            request.setUnitsId(intent.getStringExtra("unit_id_extra"))
            request.setUnitNumber(intent.getStringExtra("unit_number_extra"))
        }

        request.setPropertyId(getDataManager().getPropertyId())
        // Notes are set again after the branch, so staff requests also carry the note text.
        etNoteToStaff.text?.toString()?.let {
            request.setNotes(it)
        }
        request.setCategory(category)

        return request
    }

    /**
     * open alert alertText
     */
    override fun showDialogAlert(alertText: String?, title: String) {
        // Ignores the title and shows the text as a snackbar. After two seconds it opens the
        // preauthorized list without history, but only when the text equals the literal success
        // text or the localized created message; any other text leaves the screen open.
        SnackbarUtil.displaySnackbar(findViewById(android.R.id.content), alertText)
        Handler().postDelayed({
            when (alertText) {
                "Guest created successfully", resources.getString(R.string.visitor_created_message) -> {
                    BaseUtil.startActivityWhithoutHistory(applicationContext, VisitorsPreauthorizedListActivity::class.java, null)
                }
            }
        }, 2000)
    }

    /**
     * open alert alertText
     * @param alertText alert alertText
     * @param title     alert title
     */
    @Suppress("UNUSED_PARAMETER")
    fun showDialogAlert(alertText: String, title: String, isNewGuest: Boolean) {
        // A modal alert whose OK button returns to the visitors list. It is not shown while the
        // activity is finishing, and exceptions from building or showing it are caught and
        // dropped.
        try {
            val builder = alert(alertText, title) {
                okButton {
                    closeDialog()
                }
            }
            if (!isFinishing) {
                val dialog = builder.show()
                dialog.setCanceledOnTouchOutside(false)
                dialog.setCancelable(false)
            }
        } catch (e: Exception) {
        }
    }

    /**
     * Navigates back to the visitors list screen
     */
    private fun closeDialog() {
        // Residents return to VisitorsPagerActivity and everyone else to
        // VisitorsPreauthorizedListActivity, both through the BaseUtil back-stack helper started
        // with the application context.
        if (getDataManager().isResident()) {
            BaseUtil.startActivityForBackToBackBackStack(applicationContext, VisitorsPagerActivity::class.java, null)
        } else {
            BaseUtil.startActivityForBackToBackBackStack(applicationContext, VisitorsPreauthorizedListActivity::class.java, null)
        }
    }

    /**
     * initialize and observe unitresident view model
     */
    private fun getUnitResident() {
        // Only tenant admins load hosts, so for other users the host picker stays hidden and no
        // host is required. The observer is registered against this activity's lifecycle on each
        // call.
        if(getDataManager().isTenantAdmin()) {
            unitResidentViewModel.getUnitResident()?.observe(this, unitResidentListObserver)
        }
    }

    /**
     * Receive previous unitresident and change adapter
     */
    private val unitResidentListObserver = Observer { response: UnitResidentResponse ->
        if(response.errorMessage.isNullOrEmpty()) {
            // Nothing happens when errorMessage is set. Only the first unit is used:
            // hostResidentList is cleared and refilled, and each resident's display name is added
            // to hostNameList.
            response.unitData?.let { dataList ->
                dataList.firstOrNull()?.let { unit ->
                    unitData = unit
                    unit.residentList?.let { residentList ->
                        hostResidentList.clear()
                        hostResidentList.addAll(residentList)

                        for(item in residentList) {
                            hostNameList.add(item.userDisplayName)
                        }
                    }


                    val adapter = ArrayAdapter(
                        this, R.layout.simple_list_item_1_black,
                        hostNameList
                    )

                    // The host picker becomes visible only after the resident data has arrived.
                    actHost.setAdapter(adapter)
                    clHost.visible()
                    actHost.setOnFocusChangeListener { _, hasFocus ->
                        displayHostDropDown(hasFocus)
                    }

                    actHost.setOnClickListener {
                        displayHostDropDown(true)
                    }

                    // With no names, the icon shows the no-host message. Otherwise it opens the
                    // dropdown if it is closed and hides the keyboard.
                    ivHost.setOnClickListener {
                        if(hostNameList.isEmpty()) {
                            showSnackBarMessage(resources.getString(R.string.visitor_no_host))
                        } else if (!actHost.isPopupShowing) {
                            actHost.showDropDown()
                            hideKeyboard()
                        }
                    }

                    actHost.setOnItemClickListener { parent, _, position, _ ->
                        val selectedItem = parent.getItemAtPosition(position) as String
                        // Looks the name up in hostNameList, so with duplicate display names the
                        // first matching resident is selected.
                        val hostResidentIndex = hostNameList.indexOf(selectedItem)
                        hostResidentItem = hostResidentList[hostResidentIndex]
                    }

                    // Preselects the host from a loaded schedule; setSelectedHost acts only in
                    // edit mode.
                    if(hostResidentId != null)
                        setSelectedHost(hostResidentId!!)
                }
            }
        }
    }

    /**
     * Display host dropdown
     */
    private fun displayHostDropDown(hasFocus: Boolean) {

        // Opens the list only when the field has focus, there are names and the popup is not
        // already showing.
        if(hasFocus && hostNameList.isNotEmpty() && !actHost.isPopupShowing) {
            actHost.showDropDown()
        }
    }

    private fun setEmailListAdapter() {
        // Deletions come back from the adapter as a position and are removed from emailList.
        emailListAdapter = AddEmailRVAdapter(this, emailList) { position ->
            deleteRecipientEmail(position)
        }
        emailListAdapter.let {
            rvEmail.adapter = it
        }
        rvEmail.isNestedScrollingEnabled = false
    }

    private fun deleteRecipientEmail(position: Int) {
        // A full rebind is used because the positions after the removed entry shift down by one.
        emailList.removeAt(position)
        emailListAdapter.notifyDataSetChanged()
    }

    /**
     * Editing guest scheduling
     */
    private fun editGuestScheduling() {
        // A successful response shows the update message in a modal whose OK button closes the
        // screen. A null body re-enables save and calls handleError.
        showProgress()

        val editGuestSchedulingRequest = createEditGuestSchedulingRequest()

        if(isDayOfMonthAndWeekdayNotSelectedInVisits(editGuestSchedulingRequest.getVisits())) return

        val apiCall = serverAPIResident!!.editGuestScheduling(editGuestSchedulingRequest)
        ApiHelper.enqueueWithRetry(apiCall, object : OnCallbackListener<EditGuestResponse> {

            override fun onResponse(response: EditGuestResponse?) {
                hideProgress()
                response?.let {
                    if (it.getCode() != null && it.getCode() == 200) {
                        showDialogAlert(resources.getString(R.string.visitor_schedule_update_message),
                            resources.getString(R.string.common_alert), false)
                    } else {
                        btnSaveChanges.isEnabled = true
                        it.getMessage()?.let { error: String ->
                            displayErrorSnackBar(error)
                        }
                    }
                } ?: run {
                    btnSaveChanges.isEnabled = true
                    handleError()
                }
            }

            override fun onFailure(call: Call<EditGuestResponse>, errorModel: ErrorModel?, isRetryOption: Boolean) {
                hideProgress()
                displayErrorFromErrorModel(errorModel)
                btnSaveChanges.isEnabled = true
            }
        })
    }

    /**
     * Creating Edit guest Scheduling Request
     */
    private fun createEditGuestSchedulingRequest(): EditGuestSchedulingRequest {
        // Uses service_id as the schedule id when it is non-empty, otherwise guest_id; with
        // neither, no id is set. The resident id is set only when a host was chosen.
        val editGuestSchedulingRequest = EditGuestSchedulingRequest()

        if (intent.getStringExtra("service_id") != null && intent.getStringExtra("service_id")!!.isNotEmpty()) {
            editGuestSchedulingRequest.setGuestScheduleId(intent.getStringExtra("service_id"))
        } else if (intent.getStringExtra("guest_id") != null && intent.getStringExtra("guest_id")!!.isNotEmpty()) {
            editGuestSchedulingRequest.setGuestScheduleId(intent.getStringExtra("guest_id"))
        }

        editGuestSchedulingRequest.setVisits(createCopyOfVisitList())
        editGuestSchedulingRequest.setRecipientsEmail(emailList)
        editGuestSchedulingRequest.setPermissionToEnter(switchVisitorPermission.isChecked)
        editGuestSchedulingRequest.setUnitLockAccess(switchUnitLockAccess.isChecked)
        hostResidentItem?.let {
            editGuestSchedulingRequest.setResidentId(it.getId())
        }
        editGuestSchedulingRequest.setCategory(category)

        try {
            val note: Editable? = etNoteToStaff.text
            note?.toString()?.let {
                editGuestSchedulingRequest.setNotes(it)
            }

        } catch (e: Exception) {
            e.printStackTrace()
        }

        return editGuestSchedulingRequest
    }

    // Clones each row and converts only the clones, so the rows keep their display formats and a
    // failed save can be retried without converting twice. For example, a monthly day "0" becomes
    // "1" in the copy, and a second save sends "1" again rather than "2".
    private fun createCopyOfVisitList(): ArrayList<VisitInfo> {
        val copy: ArrayList<VisitInfo> = arrayListOf()
        visitList.forEach {
            copy.add(it.clone())
        }
        copy.forEach {
            setVisitDetailRequest(it)
        }
        return copy
    }

    private fun setSelectedHost(hostResidentId: String) {
        // Acts only in edit mode. An id that is not in hostResidentList leaves no host selected.
        // setText fills the field, so hostResidentItem is set here directly rather than through
        // the item click listener.
        if (intent.getBooleanExtra("is_edit_guest", false)) {
            val index = hostResidentList.indexOfFirst {
                it.getId() == hostResidentId
            }
            if (index < 0) return

            hostResidentItem = hostResidentList[index]
            actHost.setText("${hostResidentItem?.getUserDisplayName()}")
        }
    }

    private fun isHostSelected(): Boolean {
        // Shows the select-host message and turns save back on when no host has been chosen.
        if(hostResidentItem == null) {
            showSnackBarMessage(resources.getString(R.string.visitor_select_host))
            btnSaveChanges.isEnabled = true

            return false
        }

        return true
    }

    /**
     * Close the guest schedule page and come to the previous page
     */
    private fun showVisitorInviteSentMessage() {
        // Shows the created message and returns to the visitors list after two seconds, posted on
        // the current thread's looper through the no-argument Handler.
        showSnackBarMessage(resources.getString(R.string.visitor_created_message))
        Handler().postDelayed({
            closeDialog()
        }, 2000)
    }

    /*
    * Enabling the save button again and showing the validation error
    * */
    private fun showValidationErrorMessage(message: String) {
        // Re-enables save so the user can correct the visit and submit again.
        btnSaveChanges.isEnabled = true
        showSnackBarMessage(message)
    }
}
