package com.garlero.riseliving.ui.staff.searchFilter

import com.garlero.riseliving.ui.base.BaseDialogFragment

/** Base of the staff's search forms: what the list does on search, reset and the pickers they open. */
open class SearchCriteriaFragment : BaseDialogFragment() {

    var listener: SearchFragmentListener? = null

    /** Whether the form was used (its criteria apply to the list). */
    var isWasShowed = false

    interface SearchFragmentListener {
        fun onClickSearch()
        fun onViewCreated()
        fun onClickCreatedBy()
        fun onClickAssignedTo()
        fun onClearAll()
        fun oClicknReset()
        fun onPropertySelected(selectedPropertyIds: ArrayList<String?>) {}
    }
}
