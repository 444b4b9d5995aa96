package com.garlero.riseliving.ui.common.community.marketplaces

import android.os.Bundle
import com.garlero.riseliving.ui.base.BaseFragment

/** The screen to offer an item on the marketplace (its form is not in the first commit). */
class AddMarketPlaceFragment : BaseFragment() {

    companion object {
        fun newInstance(args: Bundle) = AddMarketPlaceFragment().apply { arguments = args }
    }
}
