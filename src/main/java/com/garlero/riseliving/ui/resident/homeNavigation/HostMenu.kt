package com.garlero.riseliving.ui.resident.homeNavigation

import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.garlero.riseliving.R

/** An entry of a host's bottom menu: its title and what it opens (a root fragment through [HandleBackStack], or a screen). */
class HostMenuEntry(val title: Int, val open: (FragmentActivity) -> Unit)

/** Fills the host's bottom menu bar with [entries]; a new host opens the first entry. */
fun FragmentActivity.showHostMenu(entries: List<HostMenuEntry>, openFirst: Boolean) {
    val bar = findViewById<LinearLayout>(R.id.bottomMenu)
    entries.forEach { entry ->
        bar.addView(TextView(this).apply {
            setText(entry.title)
            setPadding(32, 24, 32, 24)
            setOnClickListener { entry.open(this@showHostMenu) }
        })
    }
    if (openFirst) {
        entries.firstOrNull()?.open?.invoke(this)
    }
}
