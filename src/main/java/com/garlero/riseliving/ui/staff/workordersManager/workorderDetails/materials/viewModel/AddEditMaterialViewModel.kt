/*
 * Runs the material screen's three repository requests (category list, add/edit save and unit
 * exception price) and publishes each one's progress as a Result on its own LiveData. Every
 * request method launches a coroutine in viewModelScope, sets Loading, then replaces it with the
 * repository's Result, or with Failure if an exception is thrown. The three streams share no
 * state, so they can be called in any order.
 */
package com.garlero.riseliving.ui.staff.workordersManager.workorderDetails.materials.viewModel

import android.app.Application

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope

import com.garlero.riseliving.models.common.Result
import com.garlero.riseliving.models.common.workorders.AddEditMaterialRequest
import com.garlero.riseliving.models.common.workorders.AddEditMaterialResponse
import com.garlero.riseliving.models.common.workorders.MaterialCategoryList
import com.garlero.riseliving.models.common.workorders.UnitExceptionPriceResponse
import com.garlero.riseliving.ui.staff.workordersManager.workorderDetails.materials.repository.IAddEditMaterialRepository

import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

import kotlinx.coroutines.launch

/**
 * Hilt supplies the Application and the repository, and the coroutines launched here are cancelled
 * when the ViewModel is cleared.
 */
@HiltViewModel
class AddEditMaterialViewModel @Inject constructor(
    private var context: Application,
    private val repo: IAddEditMaterialRepository
) : AndroidViewModel(context) {

    /**
     * Only this class writes these holders, while views read them through the read-only getters
     * below.
     */
    private var mutableMaterialCategoryList = MutableLiveData<Result<MaterialCategoryList>>()
    private var mutableAddEditMaterial = MutableLiveData<Result<AddEditMaterialResponse>>()
    private var mutableMaterialUnitExceptionPrice = MutableLiveData<Result<UnitExceptionPriceResponse>>()

    /**
     * LiveData keeps the latest value, so an observer that attaches after a request ends still
     * receives its final Result.
     */
    val materialCategoryListEvent: LiveData<Result<MaterialCategoryList>> get() = mutableMaterialCategoryList
    val addEditMaterialEvent: LiveData<Result<AddEditMaterialResponse>> get() = mutableAddEditMaterial
    val getMaterialUnitExceptionPriceEvent: LiveData<Result<UnitExceptionPriceResponse>> get() = mutableMaterialUnitExceptionPrice

    fun getMaterialCategoryList(){
        // viewModelScope runs on the main thread, which is why value can be set directly here
        // instead of through postValue.
        viewModelScope.launch {
            try{
                // start loading
                mutableMaterialCategoryList.value = Result.Loading

                // api call
                mutableMaterialCategoryList.value = repo.getMaterialCategoryList()

            }
            catch (e: Exception){
                // exception
                mutableMaterialCategoryList.value = Result.Failure(e)
            }
        }
    }

    /**
     * The repository decides how workOrderId, materialId and isEdit are used, and this method only
     * forwards them unchanged.
     */
    fun addEditMaterial(addEditMaterialRequest: AddEditMaterialRequest, workOrderId: String?, materialId: String?, isEdit: Boolean?){
        viewModelScope.launch {
            try{
                // start loading
                mutableAddEditMaterial.value = Result.Loading

                // api call
                mutableAddEditMaterial.value = repo.addEditMaterial(addEditMaterialRequest, workOrderId, materialId, isEdit)

            }
            catch (e: Exception){
                // exception
                mutableAddEditMaterial.value = Result.Failure(e)
            }
        }
    }

    fun getMaterialUnitExceptionPrice(unitId: String?, materialCategoryId: String?, materialId: String?){
        // Repeated calls are neither cancelled nor queued, so overlapping requests all write this
        // one LiveData and observers see their results in completion order.
        viewModelScope.launch {
            try{
                // start loading
                mutableMaterialUnitExceptionPrice.value = Result.Loading

                // api call
                mutableMaterialUnitExceptionPrice.value = repo.getMaterialUnitExceptionPrice(unitId, materialCategoryId, materialId)

            }
            catch (e: Exception){
                // exception
                mutableMaterialUnitExceptionPrice.value = Result.Failure(e)
            }
        }
    }
}
