package com.garlero.riseliving.ui.common.bottomSheet

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.garlero.riseliving.databinding.BottomSheetAttachementOptionBinding

/**
 * Asks where an attachment comes from: a PDF, a new photo or the photo library; the listener gets the id of the
 * row tapped.
 */
class BottomSheetAttachmentFragment : BottomSheetDialogFragment() {

    private var attachmentActionListener: AttachmentActionListener? = null

    interface AttachmentActionListener {
        fun onSetValue(value: Int)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = BottomSheetAttachementOptionBinding.inflate(inflater, container, false)
        binding.setClickListener { view ->
            dismiss()
            attachmentActionListener?.onSetValue(view.id)
        }
        return binding.root
    }

    fun setListener(listener: AttachmentActionListener) {
        attachmentActionListener = listener
    }
}
