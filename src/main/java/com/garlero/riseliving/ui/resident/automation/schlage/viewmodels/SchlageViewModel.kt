package com.garlero.riseliving.ui.resident.automation.schlage.viewmodels

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.garlero.riseliving.ui.resident.automation.schlage.model.SchlageDevice

/* Schlage locks for the mobile-access screen */
class SchlageViewModel : ViewModel() {
    private val mutableSchlageDoorListNearby = MutableLiveData<ArrayList<SchlageDevice>>()

    fun observeOnSchlageDoorListNearby(): MutableLiveData<ArrayList<SchlageDevice>> = mutableSchlageDoorListNearby
}
