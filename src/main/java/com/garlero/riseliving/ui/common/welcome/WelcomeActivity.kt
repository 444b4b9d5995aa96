/*
 * Runs the welcome screen. A logo pulse plays first, and its end callback animates the background,
 * buttons and footer into place. Login and sign-up fragments open in an overlay container above
 * the main layout. onCreate may open the login fragment at once when the launching intent asks for
 * auto-login or comes from a push; initView then hides the animated views, wires click handlers
 * and starts the animation chain. Container and main layout swap visibility, and fragments are
 * removed by hand because no transaction uses the back stack. Deep-link data and flags from the
 * launching intent are copied into fragment arguments and into the intent for the next activity.
 */
package com.garlero.riseliving.ui.common.welcome

import android.animation.Animator
import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.content.Intent
import android.graphics.drawable.TransitionDrawable
import android.os.Build
import android.os.Bundle
import android.text.Html
import android.text.method.LinkMovementMethod
import android.util.DisplayMetrics
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import com.garlero.riseliving.R
import com.garlero.riseliving.databinding.ActivityWelcomeBinding
import com.garlero.riseliving.gone
import com.garlero.riseliving.handleUrlClicks
import com.garlero.riseliving.invisible
import com.garlero.riseliving.isVisible
import com.garlero.riseliving.setMargins
import com.garlero.riseliving.ui.base.BaseActivityWithBackground
import com.garlero.riseliving.ui.common.hello.HelloActivity
import com.garlero.riseliving.ui.common.login.view.LoginFragment
import com.garlero.riseliving.ui.common.signupStepOne.view.SignUpStepOneFragment
import com.garlero.riseliving.ui.common.signupStepTwo.view.SignUpStepTwoFragment
import com.garlero.riseliving.ui.common.webview.WebViewHelper
import com.garlero.riseliving.ui.common.welcome.selectBaseUrl.SelectBaseUrlActivity
import com.garlero.riseliving.utils.FlavorUtil
import com.garlero.riseliving.utils.ViewUtil
import com.garlero.riseliving.visible
import dagger.hilt.android.AndroidEntryPoint
import org.jetbrains.anko.startActivity

/**
 * Hilt supplies Hilt_WelcomeActivity as a subclass of BaseActivityWithBackground, so this activity
 * gets injection and that base class. Members used but not declared here, such as dataManager,
 * analyticsNames and showTransition, are reached through that chain.
 */
@AndroidEntryPoint(BaseActivityWithBackground::class)
class WelcomeActivity : Hilt_WelcomeActivity() {

    /**
     * Start time of the current five-tap window on the logo; 0 means no window has been opened
     * yet.
     */
    private var startMillis: Long = 0
    /**
     * Number of logo taps counted inside the window that starts at startMillis.
     */
    private var count = 0
    /**
     * Assigned in onCreate before initView runs, so every other method can assume it is
     * initialized.
     */
    private lateinit var welcomeActivityBinding: ActivityWelcomeBinding
    private lateinit var animZoomIn: Animation
    private lateinit var animSlideIn: Animation
    private lateinit var animSlideUpAlpha: Animation


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The binding is inflated detached (null parent, false) and then handed to setContentView
        // as the whole content view.
        welcomeActivityBinding = DataBindingUtil.inflate(
            layoutInflater, R.layout.activity_welcome,
            null, false
        )
        setContentView(welcomeActivityBinding.root)
        // The auto-login path builds a fresh bundle carrying only the intent's data URI as a
        // string and the deep-link flag, which defaults to false when absent.
        if (intent != null && intent.hasExtra("is_autologin")
            && intent?.getBooleanExtra("is_autologin", false) == true
        ) {
            val bundle = Bundle()
            bundle.putString("intentData", intent?.data?.toString())
            bundle.putBoolean(
                "DEEP_LINK_REDIRECTED",
                intent.getBooleanExtra("DEEP_LINK_REDIRECTED", false)
            )
            openLoginFragment(bundle)
        }
        // The push path starts from the intent's own extras and writes is_open_from_push and
        // type_user back into them; type_user falls back to 0 when missing. The calls are
        // null-safe on the bundle, and openLoginFragment accepts a null bundle.
        if (intent != null && intent.hasExtra("is_open_from_push")) {
            val bundle = intent.extras
            bundle?.putString(
                "is_open_from_push",
                intent?.getStringExtra("is_open_from_push")
            )
            bundle?.putInt("type_user", intent.getIntExtra("type_user", 0))
            openLoginFragment(bundle)
        }
        // Runs after any login fragment has been added, so the welcome animation still plays
        // underneath the overlay container.
        initView()
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so returning from another activity reports the screen view again.
        sendFirebaseAnalyticsScreenView(analyticsNames.welcomeActivity)
    }

    /**
     * Perform some action on device back press button.
     */
    override fun onBackPressed() {
        // Nothing is ever added to the back stack, so back presses are resolved here by inspecting
        // the topmost added fragment rather than by calling super.
        if (welcomeActivityBinding.fragmentContainer.isVisible) {
            val currentFragment = supportFragmentManager.fragments.last()
            // Login and sign-up step one are root screens: clearAllFragment is called with its
            // defaults, which removes the topmost fragment and brings back the main layout.
            if (currentFragment is LoginFragment || currentFragment is SignUpStepOneFragment) {
                clearAllFragment()
            } else if (currentFragment is SignUpStepTwoFragment) {
                // Step two was added on top of step one, so only its view and its fragment are
                // removed and step one shows again. The view is detached first so it disappears at
                // once rather than after the transaction runs.
                val view = currentFragment.view
                if (view != null) {
                    welcomeActivityBinding.fragmentContainer.removeView(view)
                }
                supportFragmentManager.beginTransaction().remove(currentFragment).commit()
            }
        } else {
            // With only the main layout showing, the task is sent to the background instead of
            // finishing the activity.
            moveTaskToBack(true)
        }
    }

    /**
     * Clear all fragment instance from fragment stack.
     * @param fragment Current fragment instance.
     * @param bundle Bundle object.
     */
    fun clearAllFragment(fragment: Fragment = supportFragmentManager.fragments.last(),
                         bundle: Bundle? = null) {
        // All views are cleared from the container before the fragment is removed, so no stale
        // fragment view remains while the removal transaction is pending.
        welcomeActivityBinding.fragmentContainer.removeAllViews()
        // A null bundle means closing the overlay: the container hides and the main layout
        // returns. A non-null bundle keeps the container visible and reopens the login fragment
        // with that bundle after the removal.
        if (bundle == null) {
            welcomeActivityBinding.fragmentContainer.gone()
            welcomeActivityBinding.mainLayout.visible()
        }
        supportFragmentManager.beginTransaction().remove(fragment).commit()
        if (bundle != null) {
            openLoginFragment(bundle)
        }
    }

    /**
     * Show custom activity transitions.
     */
    override fun showTransition() {
        // Zero for both resources disables the enter and exit window animations.
        overridePendingTransition(0, 0)
    }

    /**
     * Finish this activity once the user is active.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Comparing with true treats a null isActive the same as false, so the activity then stays
        // open.
        if (dataManager.isActive == true) {
            finish()
        }
    }

    /**
     * Initialize view of welcome activity and bind listener.
     */
    private fun initView() {
        // API 24 and above use the overload that takes a mode flag; older devices fall back to the
        // single-argument deprecated call.
        welcomeActivityBinding.tvCWServiceMessage.text =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                Html.fromHtml(
                    resources.getString(R.string.user_cws_welcome_message),
                    Html.FROM_HTML_MODE_COMPACT
                )
            } else {
                @Suppress("DEPRECATION")
                (Html.fromHtml(
                    resources.getString(R.string.user_cws_welcome_message)
                ))
            }

        // When the logo height resource equals the 0dp resource, tvWelcome is re-anchored to the
        // parent's top and bottom, which centers it vertically. It is then shown and given the
        // 175dp dimension through setMargins.
        if (resources.getDimensionPixelSize(R.dimen.launch_logo_height) ==
            resources.getDimensionPixelSize(R.dimen.dimen_0dp)
        ) {
            val constraintSet = ConstraintSet()
            constraintSet.clone(welcomeActivityBinding.mainLayout)
            constraintSet.clear(R.id.tvWelcome, ConstraintSet.TOP)
            constraintSet.connect(
                R.id.tvWelcome,
                ConstraintSet.TOP,
                ConstraintSet.PARENT_ID,
                ConstraintSet.TOP,
                0
            )
            constraintSet.connect(
                R.id.tvWelcome,
                ConstraintSet.BOTTOM,
                ConstraintSet.PARENT_ID,
                ConstraintSet.BOTTOM,
                0
            )
            constraintSet.applyTo(welcomeActivityBinding.mainLayout)
            welcomeActivityBinding.tvWelcome.visible()
            welcomeActivityBinding.tvWelcome.setMargins(
                null,
                resources.getDimensionPixelSize(R.dimen.dimen_175dp), null, null
            )
        }

        // Clickable links plus LinkMovementMethod make the anchors in the terms-and-policy HTML
        // respond to taps.
        welcomeActivityBinding.tvInfo.linksClickable = true
        welcomeActivityBinding.tvInfo.movementMethod = LinkMovementMethod.getInstance()
        welcomeActivityBinding.tvInfo.text =
            Html.fromHtml(FlavorUtil.getAgreeTermAndPolicy(this))
        // These views start hidden, and the animation methods called from the pulse end callback
        // make them visible while they fade and slide in.
        welcomeActivityBinding.tvInfo.gone()
        welcomeActivityBinding.ivPoweredBy.gone()
        welcomeActivityBinding.btnLogin.gone()
        welcomeActivityBinding.clSignUp.gone()
        welcomeActivityBinding.tvCWServiceMessage.gone()
        welcomeActivityBinding.divider.gone()
        // Brought to the front so the logo stays above the other views while it moves up during
        // the reveal.
        welcomeActivityBinding.ivLogo.bringToFront()
        welcomeActivityBinding.tvInfo.handleUrlClicks { }

        welcomeActivityBinding.btnLogin.setOnClickListener {
            // Email and password come from the launching intent and are null when it lacks them.
            // openLoginFragment later adds the deep-link flag and the intent data to this bundle.
            val bundle = Bundle()
            bundle.putString("email", intent.getStringExtra("email"))
            bundle.putString("password", intent.getStringExtra("password"))
            bundle.putBoolean("is_autologin", true)
            openLoginFragment(bundle)
        }

        welcomeActivityBinding.ivPoweredBy.setOnClickListener {
            WebViewHelper.openWebUrl(this, "https://www.propertyplatform.example/")
        }

        welcomeActivityBinding.tvSignUp.setOnClickListener {
            // The container must be visible before the transaction, or the added
            // SignUpStepOneFragment would not show. No back stack entry is added; onBackPressed
            // removes it.
            welcomeActivityBinding.fragmentContainer.visible()
            val ft = supportFragmentManager.beginTransaction()
            ft.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out)
            ft.add(R.id.fragmentContainer, SignUpStepOneFragment::class.java, null, null)
            ft.commit()
        }
        // Five taps on the logo within three seconds open the base URL selection
        welcomeActivityBinding.ivLogo.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            // The window is fixed at the first tap and does not slide. With taps at 0, 500, 1000,
            // 1500 and 2000 ms, the count reaches 5 and the selection opens. A tap 3001 ms after
            // the first starts a new window with count 1. A sixth tap inside the same window makes
            // count 6, so the selection does not open again.
            if (currentTimeMillis - startMillis <= 3000
                && startMillis != 0L
            ) {
                count += 1
            } else {
                startMillis = currentTimeMillis
                count = 1
            }
            if (count == 5) {
                startActivity<SelectBaseUrlActivity>()
            }
        }
        initAnimation()

    }

    /*
        Check whether the application is the living or office flavor
     */
    private fun isRiseLivingOrOfficeApp() : Boolean {
        // Both sides of each comparison are literals, so the result is fixed when the code is
        // written.
        return "esrt" == "living" || "esrt" == "office"
    }
    /**
     * initialize animation of all layout.
     */
    private fun initAnimation() {
        animZoomIn = AnimationUtils.loadAnimation(applicationContext, R.anim.zoom_in)
        animSlideIn = AnimationUtils.loadAnimation(applicationContext, R.anim.slide_in)
        animSlideUpAlpha = AnimationUtils.loadAnimation(
            applicationContext,
            R.anim.slide_up_with_alpha
        )
        pulseAnim()
    }

    /**
     * Show logo first and after animation complete,we show all layout
     */
    private fun pulseAnim() {

        // Each holder has a single target value of 1f, so the logo animates from its current scale
        // to normal scale over the animator's default duration.
        val pvhX = PropertyValuesHolder.ofFloat("scaleX", 1f)
        val pvhY = PropertyValuesHolder.ofFloat("scaleY", 1f)
        val animator: ObjectAnimator =
            ObjectAnimator.ofPropertyValuesHolder(welcomeActivityBinding.ivLogo, pvhX, pvhY)

        animator.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator?) {}

            // Everything else on the welcome screen is started only after the logo scale animation
            // finishes, which is what sequences the reveal.
            override fun onAnimationEnd(animation: Animator?) {
                val displayMetrics: DisplayMetrics = resources.displayMetrics
                val margin : Float
                // The upward offset is a fraction of screen height. On a 2000 px tall display the
                // logo rises 740 px when the check holds and 600 px otherwise, starting 200 ms
                // after the pulse ends.
                if (isRiseLivingOrOfficeApp()) {
                    margin = displayMetrics.heightPixels * 0.37f
                }else {
                    margin = displayMetrics.heightPixels * 0.3f
                }
                welcomeActivityBinding.ivLogo.visible()
                welcomeActivityBinding.ivLogo.animate().translationY(-(margin))
                    .setDuration(500).setStartDelay(200).start()
                showBackgroundWithAlpha()

                riseAppLogoAnimation()
                loginButtonAnimation()
                signUpButtonAnimation()
                tvCWServiceMessageAnimation()
                dividerAnimation()
                infoViewAnimation()
                poweredByAnimation()
            }

            override fun onAnimationCancel(animation: Animator?) {}

            override fun onAnimationRepeat(animation: Animator?) {}
        })
        animator.start()
    }

    /**
     * show background view with alpha animation
     */
    private fun showBackgroundWithAlpha() {

        // The background_anim drawable must be a TransitionDrawable, or this cast throws.
        // startTransition(1000) crossfades its first layer into its second over one second.
        val d = ContextCompat.getDrawable(
            applicationContext,
            R.drawable.background_anim
        ) as TransitionDrawable
        welcomeActivityBinding.ivBackground.setImageDrawable(d)
        d.startTransition(1000)
    }

    /**
     * Add bottom company logo with alpha  and translation animation
     * and this is only used for the living and office flavors
     */
    private fun riseAppLogoAnimation() {

        if (isRiseLivingOrOfficeApp()) {
            welcomeActivityBinding.ivRiseBuildingLogo.visible()
            // The fade begins 200 ms after the call while the slide waits 250 ms. fillAfter keeps
            // the final alpha applied once the fade ends.
            val fadeInRiseLogo = AlphaAnimation(0.0f, 1.0f)
            fadeInRiseLogo.duration = 500
            fadeInRiseLogo.startOffset = 200
            fadeInRiseLogo.fillAfter = true
            welcomeActivityBinding.ivRiseBuildingLogo.startAnimation(fadeInRiseLogo)
            welcomeActivityBinding.ivRiseBuildingLogo.animate()
                .translationY(ViewUtil.dpToPx(-200, applicationContext).toFloat()).setDuration(1000)
                .setStartDelay(250).start()
        }
    }

    /**
     * Add login button with translation animation.
     */
    private fun loginButtonAnimation() {
        // The login button fades in after 250 ms and moves 200dp up over one second, also after
        // 250 ms, so both effects start together.
        val fadeInDivider = AlphaAnimation(0.0f, 1.0f)
        fadeInDivider.duration = 500
        fadeInDivider.startOffset = 250
        fadeInDivider.fillAfter = true
        welcomeActivityBinding.btnLogin.visible()
        welcomeActivityBinding.btnLogin.startAnimation(fadeInDivider)
        welcomeActivityBinding.btnLogin.animate().translationY(ViewUtil
            .dpToPx(-200, applicationContext).toFloat()).setDuration(1000).
        setStartDelay(250).start()
    }

    /**
     * Add sign up button with translation animation.
     * This layout is invisible for one flavor
     */
    private fun signUpButtonAnimation() {
        val isWorxwell = "esrt" == "worxwell"

        if (!isWorxwell) {
            // The sign-up block fades in after 250 ms but starts its 200dp slide only after 400
            // ms, trailing the login button. bringToFront keeps it above overlapping views.
            val fadeInDivider = AlphaAnimation(0.0f, 1.0f)
            fadeInDivider.duration = 500
            fadeInDivider.startOffset = 250
            fadeInDivider.fillAfter = true
            welcomeActivityBinding.clSignUp.visible()
            welcomeActivityBinding.clSignUp.bringToFront()
            welcomeActivityBinding.clSignUp.startAnimation(fadeInDivider)
            welcomeActivityBinding.clSignUp.animate()
                .translationY(ViewUtil.dpToPx(-200, applicationContext).toFloat())
                .setDuration(1000)
                .setStartDelay(400).start()
        } else {
            // In the other branch it is made invisible rather than gone, so it still takes up
            // layout space.
            welcomeActivityBinding.clSignUp.invisible()
        }
    }

    /**
     * add TvCWServiceMessage with aplha and translation animation
     * only visible for one flavor
     */
    private fun tvCWServiceMessageAnimation() {
        val isCwservice = "esrt" == "cwservices"

        if (isCwservice) {
            // Same timing as the sign-up block: fade after 250 ms, 200dp slide after 400 ms. In
            // the other branch the message is removed from the layout with gone.
            val fadeInDivider = AlphaAnimation(0.0f, 1.0f)
            fadeInDivider.duration = 500
            fadeInDivider.startOffset = 250
            fadeInDivider.fillAfter = true
            welcomeActivityBinding.tvCWServiceMessage.visible()
            welcomeActivityBinding.tvCWServiceMessage.bringToFront()
            welcomeActivityBinding.tvCWServiceMessage.startAnimation(fadeInDivider)
            welcomeActivityBinding.tvCWServiceMessage.animate()
                .translationY(ViewUtil.dpToPx(-200, applicationContext).toFloat())
                .setDuration(1000)
                .setStartDelay(400).start()
        } else {
            welcomeActivityBinding.tvCWServiceMessage.gone()
        }
    }

    /**
     * add divider view line with alpha and translation animation
     */
    private fun dividerAnimation() {
        val fadeInDivider = AlphaAnimation(0.0f, 1.2f)
        fadeInDivider.duration = 500
        // The divider appears later than the buttons: its fade starts after 600 ms, and it moves
        // 180dp up, 20dp less than the buttons, after 800 ms.
        fadeInDivider.startOffset = 600
        fadeInDivider.fillAfter = true

        welcomeActivityBinding.divider.visible()
        welcomeActivityBinding.divider.startAnimation(fadeInDivider)
        welcomeActivityBinding.divider.animate()
                .translationY(ViewUtil.dpToPx(-180, applicationContext).toFloat())
                .setDuration(1000)
                .setStartDelay(800).start()
    }

    /**
     * add term and condition view with alpha and translation animation
     */
    private fun infoViewAnimation() {
        val fadeInDivider = AlphaAnimation(0.0f, 1.0f)
        fadeInDivider.duration = 500
        // The terms text starts its fade and its 175dp upward slide at 800 ms, one of the last
        // views in the sequence.
        fadeInDivider.startOffset = 800
        fadeInDivider.fillAfter = true
        welcomeActivityBinding.tvInfo.visible()
        welcomeActivityBinding.tvInfo.startAnimation(fadeInDivider)
        welcomeActivityBinding.tvInfo.animate()
                .translationY(ViewUtil.dpToPx(-175, applicationContext).toFloat())
                .setDuration(1000)
                .setStartDelay(800).start()
    }

    /**
     * add powered by view with alpha and translation animation
     * It's not visible for the living and office flavors
     */
    private fun poweredByAnimation() {
        if (!isRiseLivingOrOfficeApp()) {
            val fadeInDivider = AlphaAnimation(0.0f, 1.0f)
            fadeInDivider.duration = 500
            fadeInDivider.startOffset = 800
            fadeInDivider.fillAfter = true
            // The dimension is read in pixels and divided by density to get whole dp, with the
            // fraction truncated; for example, 61 px at density 2.0 gives 30. ViewUtil.dpToPx then
            // turns that back into the translation distance.
            val dp = (resources.getDimension(R.dimen.powered_by_translation) /
                    resources.displayMetrics.density).toInt()
            welcomeActivityBinding.ivPoweredBy.visible()
            welcomeActivityBinding.ivPoweredBy.startAnimation(fadeInDivider)
            // The 1100 ms duration makes this the last translation to finish, at about 1900 ms
            // after the calls start.
            welcomeActivityBinding.ivPoweredBy.animate()
                .translationY(ViewUtil.dpToPx(dp, applicationContext).toFloat())
                .setDuration(1100)
                .setStartDelay(800).start()
        }
    }

    /**
     * Open loginFragment.
     * @param bundle data bundle object.
     */
    private fun openLoginFragment(bundle: Bundle?) {
        // The container is shown first so the added LoginFragment is visible even when it opens
        // from onCreate before initView has run.
        welcomeActivityBinding.fragmentContainer.visible()
        // The deep-link flag and the data URI from the launching intent are added only when a
        // bundle exists. With a null bundle the fragment receives no arguments at all.
        if (intent.hasExtra("DEEP_LINK_REDIRECTED") && bundle != null) {
            bundle.putBoolean(
                "DEEP_LINK_REDIRECTED",
                intent.getBooleanExtra("DEEP_LINK_REDIRECTED", false)
            )
        }
        if (intent?.data != null && bundle != null) {
            bundle.putString("intentData", intent.data?.toString())
        }
        val ft = supportFragmentManager.beginTransaction()
        ft.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out)
        // The fragment is added on top of whatever is already in the container. onBackPressed and
        // clearAllFragment rely on it being the last fragment in the list.
        ft.add(R.id.fragmentContainer, LoginFragment::class.java, bundle, null)
        ft.commit()
    }

    /**
     * Add sign up step two fragment.
     * @param bundle data bundle object.
     */
    fun openSignUpStepTwoFragment(bundle: Bundle) {
        // Added without an animation and without a back stack entry, above step one; onBackPressed
        // removes only this fragment and returns to step one.
        val ft = supportFragmentManager.beginTransaction()
        ft.add(R.id.fragmentContainer, SignUpStepTwoFragment::class.java, bundle, null)
        ft.commit()
    }

    /**
     * Start hello activity.
     */
    fun openHelloActivity() {
        val intent = Intent(this@WelcomeActivity, HelloActivity::class.java)
        // The deep-link URI and flag from this activity's launching intent are passed on, and
        // SKIP_UPGRADE_CHECK is always set to true for HelloActivity.
        intent.data = getIntent()?.data
        intent.putExtra("SKIP_UPGRADE_CHECK", true)
        intent.putExtra(
            "DEEP_LINK_REDIRECTED", getIntent().
            getBooleanExtra("DEEP_LINK_REDIRECTED", false)
        )
        startActivity(intent)
    }
}
