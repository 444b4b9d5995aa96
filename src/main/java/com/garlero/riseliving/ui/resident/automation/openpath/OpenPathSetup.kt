package com.garlero.riseliving.ui.resident.automation.openpath

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import com.garlero.riseliving.App
import com.garlero.riseliving.ui.base.BaseActivity
import com.garlero.riseliving.ui.resident.automation.openpath.viewmodels.OpenPathViewModel
import com.garlero.riseliving.ui.resident.automation.ui.view.MkaRow
import com.garlero.riseliving.ui.resident.automation.ui.view.showOverList
import com.garlero.riseliving.ui.resident.homeNavigation.HandleBackStack

/* The OpenPath row of the mobile-access list: the helper reports to the screen's view model and goes on with the
   set-up where it stands (register on the app server, provision with the set-up token, or start) */
fun openPathRow(activity: BaseActivity): MkaRow {
    val viewModel = ViewModelProvider(activity).get(OpenPathViewModel::class.java)
    val helper = OpenPathHelper.getInstance(activity)
    helper.updateOpenPathModel(viewModel)
    viewModel.observeOnOpenPathState().value = helper.openPathState
    helper.initializeOpenPath()
    when {
        App.dataManager.isOpenPathProvisionSet == true -> helper.startOpenPath()
        App.dataManager.isOpenPathUserRegistered == true -> helper.callProvision()
        else -> helper.registerUser()
    }
    // a tap shows the doors, asked for again
    return MkaRow("OpenPath", viewModel.observeOnOpenPathState()) {
        helper.restartOpenPath()
        it.showOverList(OpenPathDoorFragment.newInstance())
    }
}

/* The door list from the host's menu: the helper reports the doors, asked for again, to the host's view model (the app
   opened again initialised the SDK anew, which then starts again) */
fun showOpenPathDoors(activity: FragmentActivity) {
    OpenPathHelper.getInstance(activity).updateOpenPathModel(ViewModelProvider(activity).get(OpenPathViewModel::class.java))
    if (OpenPathHelper.getInstance(activity).isOpenPathServiceStarted()) OpenPathHelper.getInstance(activity).restartOpenPath()
    else if (App.dataManager.isOpenPathProvisionSet == true) OpenPathHelper.getInstance(activity).startOpenPath()
    HandleBackStack.switchMenu("openPathDoors", OpenPathDoorFragment.newInstance())
}
