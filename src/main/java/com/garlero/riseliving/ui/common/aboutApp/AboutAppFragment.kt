/*
 * Shows the About App screen, with an app version line and rows for privacy, terms, rating the app
 * and going back. onCreateView creates the view binding, and onViewCreated then wires one click
 * handler for all four rows and fills in the version text, so binding cannot be read before
 * onCreateView. onResume logs a screen view named for either resident or staff users. onDestroy
 * marks the host window secure again.
 */
package com.garlero.riseliving.ui.common.aboutApp

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager.LayoutParams
import com.garlero.riseliving.AppRater
import com.garlero.riseliving.R
import com.garlero.riseliving.databinding.FragmentAboutAppBinding
import com.garlero.riseliving.ui.base.BaseFragment
import com.garlero.riseliving.ui.common.webview.WebViewHelper

class AboutAppFragment : BaseFragment(), View.OnClickListener {

    lateinit var binding: FragmentAboutAppBinding

    override fun onDestroy() {
        super.onDestroy()
        // FLAG_SECURE on the activity window blocks screenshots and screen recording of it, so the
        // screens shown after this one are secure again.
        activity?.window?.setFlags(
            LayoutParams.FLAG_SECURE,
            LayoutParams.FLAG_SECURE
        )
    }


    companion object {
        fun newInstance(args: Bundle): AboutAppFragment {
            val fragment = AboutAppFragment()
            // The arguments are stored on the fragment so that they survive when the system
            // recreates it.
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentAboutAppBinding.inflate(inflater, container, false)


        return binding.root
    }


    override fun onResume() {
        super.onResume()

        // The analytics screen name is chosen by whether the current user is a resident.
        if (dataManager.isResident) {
            sendFirebaseAnalyticsScreenView(analyticsNames.residentMyProfileAboutApp)
        } else {
            sendFirebaseAnalyticsScreenView(analyticsNames.staffMyProfileAboutApp)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setOnClickListeners()
                 setVersionDetails()


    }

    private fun setVersionDetails() {
        // The localized label is followed by a version suffix written into this line rather than
        // read from the app package.
        binding.tvVersion.text =
                resources.getString( R.string.common_app_version)+" v22.08.100"
    }

    private fun setOnClickListeners() {
        binding.ivBack.setOnClickListener(this)
        binding.clPrivacy.setOnClickListener(this)
        binding.clRateTheApp.setOnClickListener(this)
        binding.clTermsAndConditions.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        // Dispatch compares the clicked view's id with the id of each bound view, and a null view
        // matches no branch.
        when (v?.id) {

            binding.ivBack.id -> {
                activity?.onBackPressed()
            }
            binding.clPrivacy.id -> {
                showWebPage("https://www.company.example/privacy")

            }binding.clTermsAndConditions.id -> {
                showWebPage("https://www.company.example/site_terms")

            }
            binding.clRateTheApp.id -> {
                // The rating check needs an activity, so the tap does nothing while the fragment
                // is detached.
                activity?.let {
                    AppRater.checkForShowRateDialog(it)
                }
            }
        }
    }
    private fun showWebPage(webUrl: String) {
        // context can be null while the fragment is detached, and it is passed through as it is.
        WebViewHelper.openWebUrl(context,webUrl)
    }
}
