package com.garlero.riseliving.ui.resident.automation.saltoSvn.view

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import com.garlero.riseliving.R
import com.garlero.riseliving.ui.base.BaseDialogFragment

/* Help of the digital key: how to open a Salto door with the phone */
class SaltoDoorOpenDialog : BaseDialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        AlertDialog.Builder(requireContext())
            .setTitle(R.string.salto_door_open_help_title)
            .setMessage(R.string.salto_door_open_help)
            .setPositiveButton(android.R.string.ok, null)
            .create()

    companion object {
        fun newInstance() = SaltoDoorOpenDialog()
    }
}
