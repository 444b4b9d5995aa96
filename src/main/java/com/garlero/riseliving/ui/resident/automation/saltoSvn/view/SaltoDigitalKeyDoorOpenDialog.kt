/*
 * Shows the animated unlock screen and starts the unlock by posting "UNLOCK_TRIGGER_EVENT" to the
 * shared Salto state LiveData once its view is created. It closes on a back tap, or when the
 * shared door-dialog-closed flag turns true. The parent sets that flag to false before showing
 * this dialog. The ripple animation started with the view is stopped in onDestroy.
 */
package com.garlero.riseliving.ui.resident.automation.saltoSvn.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.distinctUntilChanged
import com.garlero.riseliving.databinding.DialogSaltoDigitalKeyDoorOpenBinding
import com.garlero.riseliving.ui.base.BaseDialogFragment
import com.garlero.riseliving.ui.resident.automation.saltoSvn.viewModel.SaltoSvnViewModel

class SaltoDigitalKeyDoorOpenDialog : BaseDialogFragment() {

    companion object {
        fun newInstance() = SaltoDigitalKeyDoorOpenDialog()
    }

    private var fragmentBinding: DialogSaltoDigitalKeyDoorOpenBinding? = null
    private val saltoSvnViewModel: SaltoSvnViewModel by activityViewModels()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        fragmentBinding = DialogSaltoDigitalKeyDoorOpenBinding.inflate(inflater, container, false)
        return fragmentBinding?.root ?: return null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        fragmentBinding?.ivBack?.bringToFront()
        fragmentBinding?.ivBack?.requestFocus()
        fragmentBinding?.ivBack?.setOnClickListener {
            dismissAllowingStateLoss()
        }
        fragmentBinding?.content?.startRippleAnimation()
        // This runs on every view creation, so a recreated view sends the event again.
        saltoSvnViewModel.observeOnSaltoState().postValue("UNLOCK_TRIGGER_EVENT")

        // With distinctUntilChanged, each change of the flag is delivered once; false values do
        // nothing and only true dismisses.
        saltoSvnViewModel.mutableIsOpenDoorDialogClosedLiveData.distinctUntilChanged()
            .observe(viewLifecycleOwner) { isClosed ->
                if (isClosed) {
                    dismissAllowingStateLoss()
                }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        fragmentBinding?.content?.stopRippleAnimation()
    }
}
