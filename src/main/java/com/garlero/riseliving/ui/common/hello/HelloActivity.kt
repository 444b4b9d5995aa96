/*
 * Runs the greeting screen that decides where the app goes next, based on login state and any
 * incoming link. onCreate checks the link's host, restores theme and user details, draws the
 * greeting and avatar, and either runs a home-check request or handles the link at once. Results
 * of the home check, the upgrade-sheet events on EventBus and onResume all go through
 * startAppOnHomeCheckResponse. That call handles the link only when the screen is visible and
 * proceeding is allowed. Link parts parsed here are kept in fields so launchLandingActivity can
 * open the matching screen after the host activity starts.
 */
package com.garlero.riseliving.ui.common.hello

import android.app.PendingIntent
import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.nfc.NfcAdapter
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AppCompatDelegate

import com.garlero.riseliving.App
import com.garlero.riseliving.BuildConfig
import com.garlero.riseliving.R
import com.garlero.riseliving.models.resident.common.HomeCheckResponse
import com.garlero.riseliving.ui.base.BaseActivity
import com.garlero.riseliving.ui.common.bottomSheet.AppUpgradeBottomSheet
import com.garlero.riseliving.ui.common.launch.LaunchActivity
import com.garlero.riseliving.ui.common.rxBus.EventBus
import com.garlero.riseliving.ui.common.webview.WebViewHelper
import com.garlero.riseliving.ui.common.welcome.WelcomeActivity
import com.garlero.riseliving.ui.resident.automation.IntegrationHelper
import com.garlero.riseliving.ui.resident.burbank.list.BurbankListActivity
import com.garlero.riseliving.ui.resident.concierge.vendorDetails.productDetails.ProductDetailsActivity
import com.garlero.riseliving.ui.resident.concierge.vendorDetails.vendorBooking.VendorServiceForBookingActivity
import com.garlero.riseliving.ui.resident.concierge.vendorDetails.vendorBooking.bookingDetails.VendorServiceBookingDetailsStep1
import com.garlero.riseliving.ui.resident.forms.formsDetails.FormDetailsActivity
import com.garlero.riseliving.ui.resident.homeNavigation.ResidentHostActivity
import com.garlero.riseliving.ui.staff.homeNavigation.StaffHostActivity
import com.garlero.riseliving.ui.util.ThemeHelper
import com.garlero.riseliving.ui.util.data.BaseServerDataHelper
import com.garlero.riseliving.utils.BaseUtil
import com.garlero.riseliving.utils.TextDrawable
import com.garlero.riseliving.utils.Utils
import com.garlero.riseliving.utils.ViewUtil

import io.reactivex.disposables.Disposable

import java.util.Timer
import java.util.regex.Pattern


import org.jetbrains.anko.alert
import org.jetbrains.anko.startActivity

import timber.log.Timber

/**
 * Each access calls findViewById again, so it is valid only after setContentView in onCreate.
 */
private val HelloActivity.ivAvatar: ImageView get() = findViewById(R.id.ivAvatar)
private val HelloActivity.tvName: TextView get() = findViewById(R.id.tvName)

class HelloActivity : BaseActivity() {

    // Filled from the code query parameter of an OAuth2 redirect link, then passed to
    // ResidentHostActivity.
    private var iotasAuthToken: String? = null
    // Set only between onResume and onPause, so navigation never starts while another screen
    // covers this one.
    private var isScreenVisible: Boolean = false

    // The whole incoming link, trimmed, or an empty string when the intent has no data; the
    // parsing helpers read it.
    private var deepLinkUrl: String? = null
    // Copy of the link that launchWebViewForDeepLink extends with the session token, leaving
    // deepLinkUrl unchanged.
    private var deepLinkWebViewUrl: String? = null
    // These ids are kept when the screen is the task root, so launchLandingActivity can open the
    // target later instead of handleDeepLink opening it at once.
    private var deepLinkProductVendorId: String? = null
    private var deepLinkVendorDetailId: String? = null
    private var deepLinkServiceVendorId: String? = null
    private var deepLinkLifeStart: String? = null
    private var deepLinkFormId: String? = null

    private var isDoorAccessViaNfc: Boolean = false
    private var nfcAdapter: NfcAdapter? = null
    private var nfcPendingIntent: PendingIntent? = null
    private var nfcAccessId: String? = null
    private var disposable: Disposable? = null
    // Becomes true once the home check allows entry or an upgrade-sheet choice is made; onResume
    // passes it on.
    private var canProceedInApp: Boolean = false

    var isHomeCheckResponseReceived: Boolean = false

    // The greeting animation timer; null means the animation is stopped and initUi may start it
    // again.
    private var timer: Timer? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_hello)
        // finish() here does not stop the rest of onCreate; handleDeepLink later returns early
        // because isFinishing is true.
        verifyIntentData(this.intent)

        if (AppCompatDelegate.getDefaultNightMode() != dataManager.getSelectedThemeMode) {
            ThemeHelper.applyTheme(dataManager.getSelectedThemeMode)
        }
        // Cleared on every create so launchLandingActivity can run once for this instance.
        dataManager.isHelloScreenRestarted = false
        checkOpenPath()
        // Stored values replace the current ones only when they are non-null.
        userName = dataManager.userName ?: userName
        avatarUrl = dataManager.avatar ?: avatarUrl
        userType = dataManager.userType?.toIntOrNull() ?: userType
        setNFCAdapter()

        initUi()

        // A cold start of a logged-in user waits for the home-check response; in every other case
        // the link is handled right away.
        if (isTaskRoot && dataManager.isActive == true) {
            onContentLoadStart()
        } else {
            init()
        }
        // Handling observable with event Bus
        addObservableEventBus()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        setIntent(intent)
        verifyIntentData(intent)
        handleDeepLink(intent)
        addObservableEventBus()
    }

    override fun onResume() {
        super.onResume()

        isScreenVisible = true
        sendFirebaseAnalyticsScreenView(analyticsNames.helloActivity)
        // Covers a home check that finished while the screen was paused: the pending permission is
        // applied on return.
        startAppOnHomeCheckResponse(canProceedInApp)

        // Null filters and tech lists make the system send any scanned tag to this visible
        // activity through nfcPendingIntent. nfcAdapter is null on devices without NFC, so the
        // call is skipped.
        nfcAdapter?.enableForegroundDispatch(this, nfcPendingIntent, null, null)
    }

    override fun onPause() {
        super.onPause()
        isScreenVisible = false
        nfcAdapter?.disableForegroundDispatch(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        disposable?.dispose()
    }

    // Sends the home-check request and decides from its result whether the user may go on into the
    // app.
    override fun onContentLoadStart() {
        // A failed request sets timer to null, so a retry restarts the greeting animation here.
        if (timer == null) {
            initUi()
        }

        // The upgrade check counts as a first launch only for a task-root instance whose intent
        // lacks SKIP_UPGRADE_CHECK or has it set to false.
        val isFirstLaunch: Boolean = isTaskRoot && intent?.getBooleanExtra("SKIP_UPGRADE_CHECK", false) == false

        BaseServerDataHelper.getHomeCheckAndSave(this@HelloActivity, isFirstLaunch,
            object : BaseServerDataHelper.Listener {
                override fun onUserDataLoad(response: HomeCheckResponse?) {
                    // If an update is available, entry is blocked and the update status goes to
                    // checkLoginAndValidateSettingsStatus. A null response or one with no update
                    // lets the user proceed.
                    response?.takeIf { it.appUpdateAvailable }?.run {
                        BaseServerDataHelper.checkLoginAndValidateSettingsStatus(this@HelloActivity,
                            "app_update_available", appUpdateMessage, playStoreUrl ?: BaseUtil.playMarketPath, false)
                    } ?: run {
                        canProceedInApp = true
                        startAppOnHomeCheckResponse(canProceedInApp)
                    }
                }

                override fun onUserDataFailed(errorMessage: String) {
                    // Offline, with no forced upgrade sheet showing, the user may still go on if
                    // offline credentials are stored; otherwise the error path runs.
                    if (!AppUpgradeBottomSheet.isForceDialogShowing && !isOnline()) {
                        if (IntegrationHelper.getInstance(applicationContext).isOfflineCredentialExist(dataManager, dbHelper)) {
                            canProceedInApp = true
                            startAppOnHomeCheckResponse(canProceedInApp)
                            return
                        }
                    }

                    // Stops the animation only when there is a message to show; an empty message
                    // leaves the screen as it is.
                    if (errorMessage.isNotEmpty()) {
                        timer?.cancel()
                        timer = null
                        showSnackBarWithAction(errorMessage)
                    }
                }
        }, dataManager)
    }

    // Sets up the shared IntegrationHelper in order: the app, this activity, the data helpers, and
    // then initializeOpenPath. The order follows the code as written.
    private fun checkOpenPath() {
        applicationContext?.let {
            IntegrationHelper.getInstance(it).initApp(application as App)

            IntegrationHelper.getInstance(it).updateActivityLink(this)

            IntegrationHelper.getInstance(it).initDataHelper(dbHelper, dataManager)

            IntegrationHelper.getInstance(it).initializeOpenPath()
        }
    }

    private fun addObservableEventBus() {
        // Replaces the stored subscription; onDestroy and launchLandingActivity dispose only the
        // latest one.
        disposable = EventBus.events.subscribe(
            { event ->
                when (event.event) {
                    "EVENT_APP_UPDATE_NEXT_TIME_CLICKED" -> {
                        startAppOnHomeCheckResponse(true)
                        canProceedInApp = true
                    }

                    "EVENT_APP_UPDATE_UPGRADE_CLICKED" -> {
                        // Choosing upgrade does not proceed now, because false fails the check,
                        // but the flag lets the next onResume proceed.
                        startAppOnHomeCheckResponse(false)
                        canProceedInApp = true
                    }
                }
            }, { throwable ->
                Timber.d("HelloActivity, throwable : $throwable")
            })
    }

    // Runs init only when both conditions hold. It also sets the public
    // isHomeCheckResponseReceived flag.
    private fun startAppOnHomeCheckResponse(canProceedInApp: Boolean) {
        if (isScreenVisible && canProceedInApp) {
            isHomeCheckResponseReceived = true
            init()
        }
    }

    private fun init() {
        handleDeepLink(intent)
        BaseUtil.updateFirebaseToken(applicationContext)
    }

    // Closes the screen for a link whose host is not empty, not "rise", not one of the two allowed
    // domains and not the OAuth2 redirect. Prefixing "." lets the bare first domain pass the same
    // suffix test as its subdomains. Intents with no data or no host are not checked.
    private fun verifyIntentData(intent: Intent?) {
        intent?.let {
            it.data?.host?.let { host ->
                if (host.isNotEmpty() && host != "rise" && !".$host".endsWith(".company-one.example")
                    && !host.endsWith(".company-two.example") && !host.contains("iotasoauth2redirect")) {
                    finish()
                }
            }
        }
    }

    // Sends the link to its screen. A cold start of a logged-in user only stores the parsed ids,
    // which launchLandingActivity uses later.
    private fun handleDeepLink(intent: Intent?) {
        // Nothing is routed while a forced upgrade sheet is showing or after verifyIntentData has
        // closed the screen.
        if (AppUpgradeBottomSheet.isForceDialogShowing || isFinishing) {
            return
        }

        val deepLinkData: Uri? = intent?.data
        deepLinkUrl = deepLinkData?.toString()?.trim() ?: ""
        deepLinkWebViewUrl = deepLinkUrl

        Timber.d("Data From DeepLink-->$deepLinkUrl, ${dataManager.isActive}, isTaskRoot: $isTaskRoot, " +
            "LaunchActivity.isAppActive(): ${LaunchActivity.isAppActive}")

        val deepLink: String? = deepLinkUrl

        // A user who is not logged in only gets web pages that need no session; every other link
        // goes to WelcomeActivity with the link and the redirected flag.
        if (dataManager.isActive != true) {
            Timber.d("deepLink: $deepLink")

            if (deepLink != null && (deepLink.contains("access/resetpwd/")
                || deepLink.contains("/guest_portal/guests/schedule") || deepLink.contains("short/"))) {
                openWebView()
            } else {
                startActivity(Intent(this, WelcomeActivity::class.java).apply {
                    data = deepLinkData
                    putExtra("DEEP_LINK_REDIRECTED", true)
                })
                finish()
            }
            return
        }

        when {
            // Concierge links are checked in order: product, service, then plain vendor. Anything
            // else falls through to the web view.
            deepLink?.contains("/app/resident/concierge/categories/") == true -> {
                when {
                    deepLink.contains("product_id=") && deepLink.contains("?type=product") -> {
                        // "product_id=" has 11 characters, so the id is everything after its last
                        // match. For .../vendors/42?type=product&product_id=7 the product id is
                        // "7" and the vendor id is "42".
                        deepLinkProductVendorId = deepLink.substring(deepLink.lastIndexOf("product_id=") + 11)
                        deepLinkVendorDetailId = getContentId("/vendors/", "?type=product")
                        Timber.d("deepLinkProductVendorId: $deepLinkProductVendorId")

                        // An immediate jump needs a running app, a redirectable link, concierge
                        // access and an intent not already forwarded. The DEEP_LINK_REDIRECTED
                        // check stops a forwarded link from being routed twice.
                        if (!isTaskRoot && canRedirect()
                            && isServiceCategoryAccess("concierge", false)
                            && intent?.getBooleanExtra("DEEP_LINK_REDIRECTED", false) == false) {
                            openVendorProductsList()
                            finish()
                        }
                    }

                    deepLink.contains("service_id=") && deepLink.contains("?type=service") -> {
                        // "service_id=" also has 11 characters, so this mirrors the product case.
                        deepLinkServiceVendorId = deepLink.substring(deepLink.lastIndexOf("service_id=") + 11)
                        deepLinkVendorDetailId = getContentId("/vendors/", "?type=service")
                        Timber.d("deepLinkServiceVendorId: $deepLinkServiceVendorId")

                        if (!isTaskRoot && canRedirect()
                            && isServiceCategoryAccess("concierge", false)
                            && intent?.getBooleanExtra("DEEP_LINK_REDIRECTED", false) == false) {
                            openVendorServicesList()
                            finish()
                        }
                    }

                    deepLink.contains("/vendors/") -> {
                        // The vendor id is the last path segment, such as "42" for .../vendors/42.
                        deepLinkVendorDetailId = deepLink.substring(deepLink.lastIndexOf("/") + 1)
                        Timber.d("deepLinkVendorDetailId: $deepLinkVendorDetailId")

                        if (!isTaskRoot && canRedirect() && isServiceCategoryAccess("concierge", false)
                            && intent?.getBooleanExtra("DEEP_LINK_REDIRECTED", false) == false) {
                            startActivity<VendorServiceForBookingActivity>(
                                "service_id" to deepLinkVendorDetailId, "DEEP_LINK_REDIRECTED" to true)
                            finish()
                        }
                    }

                    else -> checkDeepLink()
                }
            }

            deepLink?.contains("access/resetpwd/") == true || deepLink?.contains("/guest_portal/guests/schedule") == true ||
                deepLink?.contains("short/") == true -> if (!isTaskRoot) openWebView()

            deepLink?.contains("nfc") == true -> {
                // Both keywords are matched ignoring case, and the tag id is the last path
                // segment.
                isDoorAccessViaNfc = deepLink.contains("dooraccess", true) || deepLink.contains("elevator", true)
                nfcAccessId = deepLink.substring(deepLink.lastIndexOf("/") + 1)

                // userType 3 goes to StaffHostActivity and the rest to ResidentHostActivity. NFC
                // links open even on a cold start and always close this screen.
                if (userType == 3) {
                    startActivity<StaffHostActivity>("NFC_ACCESS_ID" to nfcAccessId, "NFC_TAG_REDIRECTED" to true,
                        "IS_DOOR_ACCESS_VIA_NFC" to isDoorAccessViaNfc, "IS_ELEVATOR_VIA_NFC" to deepLink.contains("elevator", true))
                } else {
                    startActivity<ResidentHostActivity>("NFC_ACCESS_ID" to nfcAccessId, "NFC_TAG_REDIRECTED" to true,
                        "IS_DOOR_ACCESS_VIA_NFC" to isDoorAccessViaNfc, "IS_ELEVATOR_VIA_NFC" to deepLink.contains("elevator", true))
                }
                finish()
            }

            // The authorization code is read from the real intent data, not from the trimmed
            // string. Only staff (userType 3) open without it.
            deepLink?.contains("iotasoauth2redirect?") == true -> {
                if (deepLinkUrl != null) {
                    iotasAuthToken = intent?.data?.getQueryParameter("code")
                    Timber.d("Iotas code received: ${iotasAuthToken != null}")
                }

                if (userType == 3) {
                    startActivity<StaffHostActivity>()
                } else {
                    startActivity<ResidentHostActivity>("IOTAS_TOKEN" to iotasAuthToken)
                }
                finish()
            }

            deepLink?.contains("/fitness/") == true -> {
                // The whole link is stored; launchLandingActivity only checks that it is not
                // empty.
                deepLinkLifeStart = deepLink
                if (!isTaskRoot && canRedirect()
                    && dbHelper.validateSettingPropertyData?.isLifestartIntegration == true
                    && intent?.getBooleanExtra("DEEP_LINK_REDIRECTED", false) == false) {
                    startActivity<BurbankListActivity>("DEEP_LINK_REDIRECTED" to true)
                    finish()
                }
            }

            deepLink?.contains("/pm/forms/") == true -> {
                // For /pm/forms/15?x=1 the id is "15", taken between the prefix and "?"; without a
                // query it is the last segment.
                deepLinkFormId = when {
                    deepLink.contains("?") -> getContentId("/pm/forms/", "?")
                    else -> deepLink.substring(deepLink.lastIndexOf("/") + 1)
                }

                if (!isTaskRoot && canRedirect()) {
                    startActivity<FormDetailsActivity>("service_id" to deepLinkFormId)
                    finish()
                }
            }

            else -> checkDeepLink()
        }
    }

    // Fallback for active users: any other link opens in the web view. On a cold start the link is
    // left for launchLandingActivity.
    private fun checkDeepLink() {
        if (deepLinkWebViewUrl.isNullOrEmpty() || isTaskRoot) return

        if (intent?.getBooleanExtra("DEEP_LINK_REDIRECTED", false) == false) {
            launchWebViewForDeepLink()
            finish()
        }
    }

    // Adds the session token as a query parameter: /page becomes /page?token=T and /page?a=1
    // becomes /page?a=1&token=T. The field itself is changed.
    private fun launchWebViewForDeepLink() {
        Timber.d("Inside launching WebActivity when app active, deepLinkWebViewUrl: $deepLinkWebViewUrl")

        deepLinkWebViewUrl += if (deepLinkWebViewUrl?.contains("?") == true) "&token=${dataManager.token}"
        else "?token=${dataManager.token}"

        WebViewHelper.openWebUrl(this@HelloActivity, deepLinkWebViewUrl, null, true)
    }

    // Redirects only for user type 4 and links that point to the current server
    private fun canRedirect(): Boolean {
        val baseUrl = dataManager.baseUrl ?: return false
        if (dataManager.userType != "4") return false

        // Links to the production portal count only when the stored base URL is the production
        // one; links to the admin host count for any server.
        return deepLinkUrl?.contains(baseUrl, true) == true ||
                (baseUrl == BaseUtil.prodUrl && deepLinkUrl?.contains("https://portal.company-one.example/", true) == true) ||
                deepLinkUrl?.contains("https://admin.company-two.example/", true) == true
    }

    // Returns the text between the first startingWord and the next endWord in deepLinkUrl. The
    // lazy group takes the shortest span, and both words are quoted so characters like "?" match
    // literally. It returns null when there is no link or no match.
    private fun getContentId(startingWord: String, endWord: String): String? {
        val pattern = Pattern.compile(Pattern.quote(startingWord) + "(.*?)" + Pattern.quote(endWord))
        val matcher = deepLinkUrl?.let { pattern.matcher(it) } ?: return null

        var id: String? = null

        while (matcher.find()) {
            Timber.d("Matcher, group0: ${matcher.group(0)}, group1: ${matcher.group(1)}")
            id = matcher.group(1)
            // A successful match always gives a non-null group 1, so the loop ends at the first
            // match.
            if (id != null) break
        }
        return id
    }

    /*
    * Sets the greeting text and the avatar, and starts the greeting animation
    * */
    override fun initUi() {

        // The "nema" flavor uses an 80dp avatar, a custom asset font, capitals and the name on its
        // own line followed by "!".
        if (BuildConfig.FLAVOR == "nema") {
            ivAvatar.layoutParams.height = resources.getDimensionPixelSize(R.dimen.dimen_80dp)
            ivAvatar.layoutParams.width = resources.getDimensionPixelSize(R.dimen.dimen_80dp)
            tvName.typeface = Typeface.createFromAsset(assets, "fonts/Neutraface2.otf")
            tvName.isAllCaps = true
            tvName.text = "Good ${Utils.currentHourToStr()},\n$userName!"
        } else {
            tvName.text = "Good ${Utils.currentHourToStr()}, $userName"
        }

        // Trimming drops the trailing space or newline left behind when userName is empty.
        tvName.text = tvName.text.trim()

        runAnimation()

        // With no avatar URL, a round drawable is built from the stored symbol name and colour and
        // drawn into a 200×200 bitmap.
        if (avatarUrl.isNotEmpty()) {
            ViewUtil.loadImage(avatarUrl, ivAvatar, applicationContext, false, null)
        } else {
            val displayName = dataManager.symbolName

            var colour = dataManager.colour

            // Fall back to a default colour when none is set
            if (colour.isNullOrEmpty()) {
                // Color.parseColor throws on text it cannot parse, so a stored colour must be in a
                // form such as #RRGGBB.
                colour = "#bdc3c7"
            }

            val drawable = TextDrawable.builder()
                .buildRound(displayName, Color.parseColor(colour))

            val bitmapDrawable = BitmapDrawable(resources, ViewUtil.drawableToBitmap(200, 200, drawable))

            ivAvatar.setImageDrawable(bitmapDrawable)
        }
    }

    private fun runAnimation() {
        // java.util.Timer runs the task on its own background thread, first at once and then every
        // 200 ms. Each call makes a new Timer, which is why onContentLoadStart checks for null
        // first.
        timer = Timer()
        timer?.schedule(runAnimationTask(this@HelloActivity), 0, 200)
    }

    // Leaves the greeting for the host screen, then opens at most one stored link target, in the
    // priority order below. The guard flag makes repeat calls do nothing until the next onCreate.
    fun launchLandingActivity() {
        if (dataManager.isHelloScreenRestarted) return

        dataManager.isHelloScreenRestarted = true

        if (userType == 3) {
            startActivity<StaffHostActivity>()
        } else {
            startActivity<ResidentHostActivity>()
        }

        when {
            // Each branch marks the app active before opening its target, as the immediate path in
            // handleDeepLink does for a running app.
            !deepLinkProductVendorId.isNullOrEmpty() && canRedirect()
                && isServiceCategoryAccess("concierge", false) -> {
                LaunchActivity.isAppActive = true
                openVendorProductsList()
            }

            !deepLinkServiceVendorId.isNullOrEmpty() && canRedirect()
                && isServiceCategoryAccess("concierge", false) -> {
                LaunchActivity.isAppActive = true
                openVendorServicesList()
            }

            !deepLinkVendorDetailId.isNullOrEmpty() && canRedirect()
                && isServiceCategoryAccess("concierge", false) -> {
                LaunchActivity.isAppActive = true
                startActivity<VendorServiceForBookingActivity>("service_id" to deepLinkVendorDetailId,
                    "DEEP_LINK_REDIRECTED" to true)
            }

            !deepLinkLifeStart.isNullOrEmpty() && canRedirect()
                && dbHelper.validateSettingPropertyData?.isLifestartIntegration == true -> {
                LaunchActivity.isAppActive = true
                startActivity<BurbankListActivity>("DEEP_LINK_REDIRECTED" to true)
            }

            !deepLinkFormId.isNullOrEmpty() && canRedirect() -> {
                LaunchActivity.isAppActive = true
                startActivity<FormDetailsActivity>("service_id" to deepLinkFormId)
            }

            // The web-view fallback runs only when no concierge or fitness link was stored.
            !deepLinkWebViewUrl.isNullOrEmpty() && deepLinkProductVendorId.isNullOrEmpty()
                && deepLinkServiceVendorId.isNullOrEmpty() && deepLinkVendorDetailId.isNullOrEmpty()
                && deepLinkLifeStart.isNullOrEmpty() -> {
                Timber.d("Inside launching WebActivity when app not active, deepLinkWebViewUrl: " +
                    "$deepLinkWebViewUrl")
                LaunchActivity.isAppActive = true
                launchWebViewForDeepLink()
            }
        }

        // Stops event-bus handling before finishing so that upgrade events no longer reach this
        // screen.
        disposable?.dispose()
        finish()
    }

    private fun openVendorProductsList() {
        Timber.d("openVendorProductsList")
        // The product id is passed as service_id, with the vendor id alongside.
        startActivity<ProductDetailsActivity>("service_id" to deepLinkProductVendorId,
            "VENDOR_ID" to deepLinkVendorDetailId, "DEEP_LINK_REDIRECTED" to true)
    }

    private fun openVendorServicesList() {
        Timber.d("openVendorServicesList")
        with(Bundle()) {
            putString("service_id", deepLinkServiceVendorId)
            putString("VENDOR_ID", deepLinkVendorDetailId)
            putBoolean("DEEP_LINK_REDIRECTED", true)
            BaseUtil.startActivity(this@HelloActivity, VendorServiceBookingDetailsStep1::class.java, this)
        }
    }

    override fun showDialogAlert(alertText: String?, title: String) {
        // A null alertText is shown as the text "null" because of the string template.
        alert("$alertText", title) {
            positiveButton(R.string.common_ok, showDialogAlertOkHandler(this@HelloActivity))
        }.show()
    }

    override fun showTransition() {
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out)
    }

    private fun openWebView() {
        Timber.d("openWebView called, deepLinkUrl: $deepLinkUrl")

        // A null isActive does not match here, so only an explicit false opens WelcomeActivity
        // under the web page.
        if (dataManager.isActive == false) {
            startActivity<WelcomeActivity>()
        }
        WebViewHelper.openWebUrl(this@HelloActivity, deepLinkUrl, null, true)
        finish()
    }

    private fun setNFCAdapter() {
        nfcAdapter = NfcAdapter.getDefaultAdapter(this)
        // The intent targets this activity with SINGLE_TOP, so a tag scanned while it is on top
        // arrives in onNewIntent instead of starting a new instance.
        nfcPendingIntent = PendingIntent.getActivity(this, 0,
            Intent(this, javaClass).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), 0)
    }
}
