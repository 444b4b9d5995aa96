/*
 * Shows the given option titles as clickable text rows and maps a tap to an action by comparing
 * the title with string resources. Settings and about push a fragment on the active menu's back
 * stack, support and sign-out go to UserProfileViewModel, and any other title is set on
 * openActivityEvent for the fragment to handle. Because matching uses the displayed text, a title
 * must equal its resource in the current locale for its action to run.
 */
package com.garlero.riseliving.ui.common.userProfile

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.garlero.riseliving.R
import com.garlero.riseliving.ui.common.aboutApp.AboutAppFragment
import com.garlero.riseliving.ui.common.settings.SettingsFragment
import com.garlero.riseliving.ui.resident.homeNavigation.HandleBackStack
import com.garlero.riseliving.ui.util.data.DBHelper
import com.garlero.riseliving.ui.util.data.DataManager

/**
 * The profile's option rows: orders and payment methods (residents), settings, about, support and sign-out.
 */
class UserProfileRVAdapter(
    private val context: Context,
    private val dbHelper: DBHelper,
    optionList: ArrayList<String>,
    private val dataManager: DataManager,
    private val viewModel: UserProfileViewModel
) : RecyclerView.Adapter<UserProfileRVAdapter.OptionViewHolder>() {

    /**
     * Computed once at construction, so later role changes do not change it. Non-residents lose
     * the orders and payment-method rows, and positions index this filtered list: five titles that
     * include both of those give three rows for a non-resident.
     */
    private val options = optionList.filter {
        dataManager.isResident() || (it != context.getString(R.string.user_my_orders) &&
                it != context.getString(R.string.common_manage_payment_methods))
    }

    class OptionViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        /**
         * The row layout's root must be a TextView, or this cast throws when a holder is created.
         */
        val tvOption = view as TextView
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OptionViewHolder =
        OptionViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_user_profile_option, parent, false))

    override fun getItemCount(): Int = options.size

    override fun onBindViewHolder(holder: OptionViewHolder, position: Int) {
        val option = options[position]
        holder.tvOption.text = option
        // The listener is replaced on every bind, so a recycled holder acts on the option it now
        // shows.
        holder.itemView.setOnClickListener { onOptionSelected(option) }
    }

    private fun onOptionSelected(option: String) {
        when (option) {
            context.getString(R.string.common_settings) -> openScreen(SettingsFragment.newInstance(screenArgs()))
            context.getString(R.string.common_about_the_app) -> openScreen(AboutAppFragment.newInstance(screenArgs()))
            context.getString(R.string.common_support) -> viewModel.snackBarEvent.value = context.getString(R.string.user_support_message)
            context.getString(R.string.common_signout) -> viewModel.logout()
            else -> viewModel.openActivityEvent.value = option
        }
    }

    /**
     * Both screens get the same arguments: a toolbar with a back icon, with the default toolbar
     * and the bottom tabs hidden.
     */
    private fun screenArgs() = Bundle().apply {
        putString("toolbarType", "toolbarWithBackIcon")
        putBoolean("isDefaultToolbarVisible", false)
        putBoolean("isVisibleBottomTabs", false)
    }

    private fun openScreen(fragment: androidx.fragment.app.Fragment) {
        viewModel.enableScreenshot()
        // enableScreenshot is called first, so the screenshot event is already set when the new
        // fragment is added.
        HandleBackStack.addFragmentAndBackStack(HandleBackStack.activeMenu, fragment)
    }
}
