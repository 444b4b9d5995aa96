/*
 * Builds one radio button per language returned by LocaleHelper.getSupportedLanguages and checks
 * the one whose locale equals the app's current locale. Tapping a different language stores its
 * request locale with the data manager. It then switches the app locale and recreates the activity
 * so the screens show the new language.
 */
package com.garlero.riseliving.ui.common.change_language

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import android.widget.RadioGroup

import com.garlero.riseliving.R
import com.garlero.riseliving.ui.base.BaseFragment
import com.garlero.riseliving.utils.LocaleHelper

/**
 * Lists the app's languages; picking one keeps it as the user's choice and shows the app in it.
 */
class ChangeLanguageFragment : BaseFragment() {

    companion object {
        fun newInstance(args: Bundle): ChangeLanguageFragment {
            val fragment = ChangeLanguageFragment()
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_change_language, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<View>(R.id.ivBack).setOnClickListener { activity?.onBackPressed() }
        val rgLanguages = view.findViewById<RadioGroup>(R.id.rgLanguages)
        val current = LocaleHelper.getAppLocale()
        LocaleHelper.getSupportedLanguages(dataManager).forEach { language ->
            rgLanguages.addView(RadioButton(context).apply {
                id = View.generateViewId()
                text = language.language
                isChecked = language.locale == current
                setOnClickListener {
                    // A language with no locale does nothing. Tapping the language already in use
                    // skips both the save and the restart.
                    val locale = language.locale ?: return@setOnClickListener
                    if (locale == LocaleHelper.getAppLocale()) return@setOnClickListener
                    // The choice is saved before the switch and the recreate, so it is stored even
                    // though the activity is rebuilt right after.
                    dataManager.setUserLocale(language.requestLocale)
                    LocaleHelper.changeAppLanguage(locale, dataManager)
                    activity?.recreate()
                }
            })
        }
    }
}
