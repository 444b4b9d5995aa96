package com.garlero.riseliving.ui.resident.homeNavigation

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.garlero.riseliving.R
import com.garlero.riseliving.ui.base.BaseActivity

/**
 * The resident's home: a fragment container driven by [HandleBackStack] and a bottom menu, one back stack per entry.
 */
class ResidentHostActivity : BaseActivity() {

    val currentVisibleFragment: Fragment?
        get() = HandleBackStack.getCurrentFragment()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_resident_host)
        HandleBackStack.init(this, R.id.fragmentContainer)
        showHostMenu(menuEntries, savedInstanceState == null)
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        if (!HandleBackStack.popFragment()) {
            super.onBackPressed()
        }
    }

    companion object {
        /** The bottom menu: one entry per area screen that has no other caller; entries come in with their screens. */
        val menuEntries: List<HostMenuEntry> = listOf(
            HostMenuEntry(R.string.mobile_access) { it.startActivity(android.content.Intent(it, com.garlero.riseliving.ui.resident.automation.ui.view.MkaListActivity::class.java)) },
        )
    }
}
