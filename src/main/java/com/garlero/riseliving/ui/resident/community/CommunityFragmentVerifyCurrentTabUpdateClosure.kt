package com.garlero.riseliving.ui.resident.community

import android.content.Context

/**
 * Re-runs the tab selection only if the tab with this title is still the selected one. A tab
 * switch in between makes it do nothing.
 */
internal class CommunityFragmentVerifyCurrentTabUpdateClosure(private val tabTitle: String,
                                  private val fragment: CommunityFragment): (Context) -> Unit {

  override fun invoke(runOnUiThread: Context) {
    // with one tab or none the tab row is not set up: no tab is selected (-1)
    if (fragment.binding.tlTabs.selectedTabPosition >= 0 && tabTitle == fragment.adapter?.getPageTitle(fragment.binding.tlTabs.selectedTabPosition)) {
      fragment.binding.tlTabs.getTabAt(fragment.binding.tlTabs.selectedTabPosition)?.let { fragment.onTabSelected(it) }
    }
  }
}
