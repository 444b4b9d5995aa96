package com.garlero.riseliving.ui.common.intro

import android.content.Intent
import android.os.Bundle
import android.widget.Button
import com.garlero.riseliving.R
import com.garlero.riseliving.ui.base.BaseActivity
import com.garlero.riseliving.ui.common.hello.HelloActivity

/**
 * The introduction a resident sees after the first sign-in; "Get started" goes on to the hello screen.
 */
class IntroSliderActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_intro_slider)
        findViewById<Button>(R.id.btnGetStarted).setOnClickListener {
            startActivity(Intent(this, HelloActivity::class.java).putExtra("SKIP_UPGRADE_CHECK", true))
            finish()
        }
    }
}
