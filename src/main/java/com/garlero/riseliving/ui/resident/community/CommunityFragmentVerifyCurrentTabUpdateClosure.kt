package com.garlero.riseliving.ui.resident.community

import android.content.Context

internal class CommunityFragmentVerifyCurrentTabUpdateClosure(private val tabTitle: String,
                                  private val fragment: CommunityFragment): (Context) -> Unit {

  override fun invoke(runOnUiThread: Context) {
    if (tabTitle == fragment.adapter?.getPageTitle(fragment.binding.tlTabs.selectedTabPosition)) {
      fragment.binding.tlTabs.getTabAt(fragment.binding.tlTabs.selectedTabPosition)?.let { fragment.onTabSelected(it) }
    }
  }
}
