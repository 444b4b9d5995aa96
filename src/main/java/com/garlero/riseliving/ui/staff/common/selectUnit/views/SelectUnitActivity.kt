/*
 * Places SelectUnitFragment, built from the intent's extras, in the container only on first
 * creation. After recreation the fragment manager restores the existing fragment instead of adding
 * a second one.
 */
package com.garlero.riseliving.ui.staff.common.selectUnit.views

import android.os.Bundle

import com.garlero.riseliving.R
import com.garlero.riseliving.ui.base.BaseActivity

/**
 * Hosts [SelectUnitFragment] with the screen's extras.
 */
class SelectUnitActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_select_unit)
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(R.id.fragmentContainer, SelectUnitFragment.newInstance(intent.extras))
                .commit()
        }
    }
}
