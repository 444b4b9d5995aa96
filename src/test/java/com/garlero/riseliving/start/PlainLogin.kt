package com.garlero.riseliving.start

import android.app.Activity
import android.content.DialogInterface
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.garlero.riseliving.App
import com.garlero.riseliving.R
import com.garlero.riseliving.di.module.NetworkModule
import com.garlero.riseliving.ui.common.login.view.LoginFragment
import com.garlero.riseliving.ui.common.welcome.WelcomeActivity
import com.garlero.riseliving.ui.resident.homeNavigation.HandleBackStack
import org.robolectric.Shadows
import org.robolectric.shadows.ShadowAlertDialog
import stubs.server.AppServer

/* A new user's plain login through Welcome (e-mail, then password) against the stand-in back end, then the app opened
   again (Hello, then the host) and an entry of the host's menu. Tests run with StandInApp and ShadowFirebaseInstanceId. */
object PlainLogin {

    fun logIn(server: AppServer, email: String, password: String) {
        StandInApp.newInstall(server)
        // a new install's launcher opens Welcome (passing over a restart of the launcher that a logout answer to an
        // earlier test's call, handled during this launch, may have queued after it)
        val launcher = Phone.launch()
        // Every started intent before Welcome is taken off the queue; if none names Welcome, the
        // sequence ends at null and first() throws.
        val welcome = Phone.open(generateSequence { Phone.started(launcher) }
            .first { it.component?.className == WelcomeActivity::class.java.name }) as WelcomeActivity
        welcome.findViewById<View>(R.id.btnLogin).performClick()
        // Runs the fragment transaction of the tap, so the login fragment is in the container
        // below.
        Phone.pass(0)
        val login = welcome.supportFragmentManager.findFragmentById(R.id.fragmentContainer) as LoginFragment
        fun type(field: Int, text: String) = login.requireView().findViewById<EditText>(field).run { setText(text); clearFocus() }
        fun tap() { login.requireView().findViewById<View>(R.id.btnLogin).performClick(); Phone.pass(0) }
        type(R.id.etEmail, email)
        tap()
        // check() throws an IllegalStateException if the password field is not shown within the
        // ten seconds.
        check(Phone.waitFor { login.requireView().findViewById<View>(R.id.clPassword).visibility == View.VISIBLE })
        type(R.id.etPassword, password)
        tap()
        // the property's settings come with the login and again from validate-settings (the beacon setting only there):
        // its answer is in once no call is running, and handled on the main thread after that
        check(Phone.waitFor { welcome.isFinishing && App.dbHelper.getValidateSettingPropertyData() != null
                && NetworkModule.getOkHttpClientInstance()?.dispatcher?.runningCallsCount() == 0 })
        // Lets the main thread handle the validate-settings answer that arrived while waiting.
        Phone.pass(0)
    }

    /* The launcher opens the app again: Hello, then the host */
    fun openHost(): Activity {
        // The launcher's first started intent is Hello's; started() takes it off the queue.
        val hello = Phone.open(Phone.started(Phone.launch()))
        // Hello finishes once it has started the host, whose intent the next line takes.
        check(Phone.waitFor(hello::isFinishing))
        return Phone.open(Phone.started(hello))
    }

    /* The launcher opens the app again: Hello, then the host, whose menu entry [title] opens its screen (a root fragment
       in the host, or an activity, which is returned) */
    fun openEntry(title: Int): Activity {
        val host = openHost()
        // Empties the host's started-activity queue, so the peek below sees only what the menu tap
        // starts.
        while (Phone.started(host) != null) { } // the screens the login started are already open
        tapEntry(host, title)
        // peek leaves the intent queued for Phone.started(); with nothing started, the entry was a
        // fragment in the host, and the host is returned.
        return Shadows.shadowOf(host).peekNextStartedActivity()?.let { Phone.open(Phone.started(host)) } ?: host
    }

    /* Taps the menu entry [title] of the host shown */
    @JvmStatic
    fun tapEntry(host: Activity, title: Int) {
        val bar = host.findViewById<LinearLayout>(R.id.bottomMenu)
        (0 until bar.childCount).map { bar.getChildAt(it) as TextView }
            .first { it.text.toString() == host.getString(title) }.performClick()
        Phone.pass(0)
    }

    /* The view [id] of the screen the host shows (the screens it covers keep theirs, hidden) */
    @JvmStatic
    fun <T : View> shown(id: Int): T? = HandleBackStack.getCurrentFragment()?.view?.findViewById(id)

    /* The host's "Mobile access" entry opens the mobile-access list */
    fun openMobileAccess(): Activity = openEntry(R.string.mobile_access)

    /* "Mobile access" opened, mobile credentials agreed to (the list starts nothing on that visit), then opened again:
       the list starts the property's integrations */
    fun openMobileAccessAgreed(): Activity {
        // The latest alert of the first visit is the agreement, and its positive button agrees.
        // That list is finished before the app is opened again.
        openMobileAccess().also { ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick(); it.finish() }
        return openMobileAccess()
    }
}
