package com.garlero.riseliving.ui.resident.automation.openpath.viewmodels

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.norvevik.mobileaccesscore.OpenpathItem

/* OpenPath state and doors for the mobile-access screen */
class OpenPathViewModel : ViewModel() {
    private val mutableOpenPathState = MutableLiveData<String>()
    private val mutableOpenPathDoorList = MutableLiveData<ArrayList<OpenpathItem>>()
    /* The number of doors the door list shows */
    val mutableOpenPath = MutableLiveData<Int>()

    fun observeOnOpenPathState(): MutableLiveData<String> = mutableOpenPathState

    fun observeOnOpenPathDoorList(): MutableLiveData<ArrayList<OpenpathItem>> = mutableOpenPathDoorList
}
