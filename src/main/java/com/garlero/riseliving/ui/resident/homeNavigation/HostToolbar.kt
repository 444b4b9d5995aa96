/*
 * Wires the host's shared toolbar once per activity. Fragment lifecycle callbacks refresh it
 * whenever the top fragment of HandleBackStack resumes. Each button looks up that top fragment
 * only when clicked, so no handler holds an earlier screen. updateHostToolbar resets every control
 * on each refresh, so nothing carries over from the previous screen. The community screen's
 * filter, add and search go through the activity-scoped CommunityClickViewModel.
 */
package com.garlero.riseliving.ui.resident.homeNavigation

import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.core.widget.doAfterTextChanged
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.ViewModelProvider
import com.garlero.riseliving.R
import com.garlero.riseliving.ui.base.BaseFragment
import com.garlero.riseliving.ui.common.assignments.view.AssignmentsListFragment
import com.garlero.riseliving.ui.common.workOrderList.view.fragment.WorkOrderFragment
import com.garlero.riseliving.ui.resident.community.CommunityFragment
import com.garlero.riseliving.ui.resident.community.viewmodel.CommunityClickViewModel
import com.garlero.riseliving.ui.resident.helper.GettingImagesWithFragment

/**
 * The host's toolbar (layout_host_toolbar), set each time the fragment [HandleBackStack] shows resumes, from the arguments it was
 * pushed with (`isDefaultToolbarVisible`, `toolbarType`, `title`, `toolbarCloseText` with `isDisplayCloseText`,
 * `isDisplaySendIcon`, `isDisplayAttachmentIcon`, `isDisplaySearchIcon`, `isVisibleBottomTabs`); its actions go to
 * that fragment, the community screen's through [CommunityClickViewModel].
 */
fun FragmentActivity.showHostToolbar() {
    // Scoped to this activity, so every lookup here returns the same instance.
    val community = ViewModelProvider(this)[CommunityClickViewModel::class.java]
    val search = findViewById<EditText>(R.id.etToolbarSearch)
    // false: only fragments of the activity's own manager are reported, not child fragments.
    supportFragmentManager.registerFragmentLifecycleCallbacks(object : FragmentManager.FragmentLifecycleCallbacks() {
        override fun onFragmentViewCreated(fm: FragmentManager, f: Fragment, v: View, savedInstanceState: Bundle?) {
            // Observed with the view's lifecycle, so the observer goes away with the view and is
            // added again for each new view.
            if (f is CommunityFragment) community.mutableIsAddCommunityVisible.observe(f.viewLifecycleOwner) { findViewById<View>(R.id.ivToolbarAdd).isVisible = it }
        }
        override fun onFragmentResumed(fm: FragmentManager, f: Fragment) {
            // Fragments that resume without being on top of the active menu's stack leave the
            // toolbar as it is.
            if (f !== HandleBackStack.getCurrentFragment()) return
            updateHostToolbar(f)
            // updateHostToolbar has just shown the add icon for any community screen, so the
            // stored flag is applied again; the observer need not fire on resume.
            if (f is CommunityFragment) community.mutableIsAddCommunityVisible.value?.let { findViewById<View>(R.id.ivToolbarAdd).isVisible = it }
        }
    }, false)
    findViewById<View>(R.id.ivToolbarBack).setOnClickListener { @Suppress("DEPRECATION") onBackPressed() }
    // The close text and the send icon trigger the same action. A top fragment that is not a
    // BaseFragment ignores it.
    listOf(R.id.tvToolbarClose, R.id.ivToolbarSend).forEach { id ->
        findViewById<View>(id).setOnClickListener { (HandleBackStack.getCurrentFragment() as? BaseFragment)?.toolbarActionButtonClickEvent() }
    }
    findViewById<View>(R.id.ivToolbarAttachment).setOnClickListener {
        (HandleBackStack.getCurrentFragment() as? GettingImagesWithFragment)?.showDialogSourceImage(imageCompressionNeeded = true)
    }
    findViewById<View>(R.id.ivToolbarSearch).setOnClickListener {
        when (val fragment = HandleBackStack.getCurrentFragment()) {
            is WorkOrderFragment -> fragment.displaySearchForm()
            is AssignmentsListFragment -> fragment.displaySearchForm()
            is CommunityFragment -> search.isVisible = !search.isVisible
        }
    }
    findViewById<View>(R.id.ivToolbarFilter).setOnClickListener { community.mutableFilterNewsFeedClick.value = true }
    findViewById<View>(R.id.ivToolbarAdd).setOnClickListener { community.mutableAddNewsFeedClick.value = true }
    search.doAfterTextChanged { if (search.isVisible) community.mutableSearchQuery.value = it.toString() }
}

private fun FragmentActivity.updateHostToolbar(fragment: Fragment) {
    // A fragment without arguments gets the defaults: toolbar and bottom tabs visible, no back
    // icon, title, close text, send or attachment.
    val args = fragment.arguments ?: Bundle()
    val isCommunity = fragment is CommunityFragment
    findViewById<View>(R.id.hostToolbar).isVisible = args.getBoolean("isDefaultToolbarVisible", true)
    // Only this exact type string shows the back icon; any other type, or none, hides it.
    findViewById<View>(R.id.ivToolbarBack).isVisible = args.getString("toolbarType") == "toolbarWithBackIcon"
    findViewById<TextView>(R.id.tvToolbarTitle).text = args.getString("title")
    findViewById<TextView>(R.id.tvToolbarClose).apply {
        text = args.getString("toolbarCloseText")
        isVisible = args.getBoolean("isDisplayCloseText")
    }
    findViewById<View>(R.id.ivToolbarSend).isVisible = args.getBoolean("isDisplaySendIcon")
    findViewById<View>(R.id.ivToolbarAttachment).isVisible = args.getBoolean("isDisplayAttachmentIcon")
    // Needs both the argument (true by default) and a screen that handles search. For example, a
    // WorkOrderFragment pushed with isDisplaySearchIcon false shows no search icon.
    findViewById<View>(R.id.ivToolbarSearch).isVisible = args.getBoolean("isDisplaySearchIcon", true) &&
        (fragment is WorkOrderFragment || fragment is AssignmentsListFragment || isCommunity)
    findViewById<View>(R.id.ivToolbarFilter).isVisible = isCommunity
    findViewById<View>(R.id.ivToolbarAdd).isVisible = isCommunity
    // The field is hidden before its text is cleared, so the watcher does not push an empty query
    // to the community view model.
    findViewById<EditText>(R.id.etToolbarSearch).apply { isVisible = false; text = null }
    (findViewById<View>(R.id.bottomMenu).parent as View).isVisible = args.getBoolean("isVisibleBottomTabs", true)
}
