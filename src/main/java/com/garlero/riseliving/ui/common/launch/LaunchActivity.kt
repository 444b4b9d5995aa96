package com.garlero.riseliving.ui.common.launch

import android.content.Intent
import android.os.Bundle
import com.garlero.riseliving.ui.base.BaseActivity
import com.garlero.riseliving.ui.common.hello.HelloActivity
import com.garlero.riseliving.ui.common.welcome.WelcomeActivity

/**
 * The launcher: a logged-out user goes to the welcome screen, a logged-in one to the hello screen.
 */
class LaunchActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        isAppActive = true
        val next = if (dataManager.isActive != true) WelcomeActivity::class.java else HelloActivity::class.java
        startActivity(Intent(this, next).apply { data = intent?.data })
        finish()
    }

    companion object {
        var isAppActive: Boolean = false
    }
}
