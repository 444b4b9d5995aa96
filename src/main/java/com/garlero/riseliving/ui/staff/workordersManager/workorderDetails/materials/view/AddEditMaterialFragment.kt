/*
 * A form fragment for adding a material to a work order or editing one. It fills a category
 * dropdown from a list the view model loads and rebuilds the material dropdown for the chosen
 * category. It reads a quantity and uses two switches that put basic tax and markup into the
 * total. Choosing a material asks for a unit exception price, which may replace its tax, markup
 * and unit cost before exemptions are applied and the costs are recalculated. The cost fields are
 * written by the calculate methods and read by updateInfo and addEditMaterial. The toolbar button
 * checks the form and sends addEditMaterialRequest; on success the returned items are completed,
 * pushed to the shared view model, and the screen is popped.
 */
package com.garlero.riseliving.ui.staff.workordersManager.workorderDetails.materials.view

import android.graphics.PorterDuff
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.AutoCompleteTextView
import android.widget.ImageView

import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels

import com.garlero.riseliving.R
import com.garlero.riseliving.onTextChanged
import com.garlero.riseliving.databinding.FragmentAddEditMaterialBinding
import com.garlero.riseliving.models.common.Result
import com.garlero.riseliving.models.common.workorders.AddEditMaterialRequest
import com.garlero.riseliving.models.common.workorders.AddedBy
import com.garlero.riseliving.models.common.workorders.Material
import com.garlero.riseliving.models.common.workorders.MaterialCategory
import com.garlero.riseliving.models.common.workorders.category.Materials
import com.garlero.riseliving.ui.base.BaseFragment
import com.garlero.riseliving.ui.common.sharedWorkOrder.SharedWorkOrderViewModel
import com.garlero.riseliving.ui.staff.workordersManager.workorderDetails.materials.viewModel.AddEditMaterialViewModel
import com.garlero.riseliving.ui.util.MathUtil
import com.garlero.riseliving.utils.ViewUtil

import dagger.hilt.android.AndroidEntryPoint
import io.realm.RealmList

@AndroidEntryPoint(BaseFragment::class)
class AddEditMaterialFragment : Hilt_AddEditMaterialFragment() , View.OnClickListener {

	private var binding: FragmentAddEditMaterialBinding?=null
	/**
	 * This field and the cost fields below it start at zero. Only calculateData and
	 * calculateDataForEdit set them, and updateInfo and addEditMaterial read them.
	 */
	private var materialCost = 0f
	private var totalCost = 0f
	private var markupTaxPercentage = 0f
	private var basicTaxPercentage = 0f
	private var unitCost = 0f
	private var basicTax = 0f
	private var markUpTax = 0f
	private var material: Material?=null
	private var materialCategoryList: ArrayList<MaterialCategory>?=null
	/**
	 * materialNameList and materialList are cleared and filled together, so index i of one matches
	 * index i of the other; positionMaterial depends on that.
	 */
	private val materialCategoryNameList = RealmList<String>()
	private val materialNameList = RealmList<String>()
	private val materialList = ArrayList<Materials>()
	/**
	 * Reset on every exception-price request and set to true only when the response carries
	 * exception data; it is sent with the request.
	 */
	private var isExceptionRate = false
	/**
	 * -1 means no match. The check positionMaterial != -1 picks the catalog path over the edit
	 * path in checkAndCalculateData.
	 */
	private var positionMaterialCategory = -1
	private var positionMaterial = -1

	private val addEditMaterialViewModel by viewModels<AddEditMaterialViewModel>()
	private val sharedWorkOrderViewModel by activityViewModels<SharedWorkOrderViewModel>()
	/**
	 * One request object lives for the whole screen. The text watchers and setExistingData fill
	 * its ids, and addEditMaterial fills its amounts just before sending.
	 */
	private val addEditMaterialRequest = AddEditMaterialRequest()

	override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
		binding = DataBindingUtil.inflate(inflater, R.layout.fragment_add_edit_material, container, false)
		return binding?.root
	}

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)
		// Runs before any calculation, so the labels first show zero costs and the off switches
		// show the currency string followed by "0".
		updateInfo()
		init()
		// Each getter registers its observer before it starts the load, so the result is not
		// emitted before anyone is listening.
		getMaterialCategoryList()
		observeAddEditMaterialResponse()
		observeLiveData()
	}

	override fun onResume() {
		super.onResume()
		sendFirebaseAnalyticsScreenView(analyticsNames.staffAddMaterialActivity)
	}

	companion object {

		fun newInstance(bundle: Bundle): AddEditMaterialFragment {

			val frag = AddEditMaterialFragment()
			frag.arguments = bundle
			return frag
		}
	}

	/**
	 * Button event for add a new material on WO
	 * **/
	override fun toolbarActionButtonClickEvent() {
		binding?.let {
			hideKeyboard(view)
			// The quantity must parse as a float, a material id must already be set, and the
			// category text must exactly equal one of the loaded category names.
			if ((it.etQuantity.text.toString().toFloatOrNull() == null)
				|| (addEditMaterialRequest.materialId.isNullOrEmpty())
				|| (it.etMaterialCategory.text.isNullOrEmpty())
				|| !materialCategoryNameList.contains(it.etMaterialCategory.text.toString())
			) {
				displayError(resources.getString(R.string.common_field_validator))
			} else {
				// The zero check compares the raw text with a string resource rather than the
				// parsed number.
				if (it.etQuantity.text.toString() == resources.getString(R.string.zero))
					displayError(resources.getString(R.string.workorder_minimum_one_quantity_message))
				else {
					activity?.let { hideKeyboard(it.currentFocus) }
					addEditMaterial()
				}
			}
		}
	}

	/**
	 * Update UI information
	 * **/
	private fun updateInfo() {
		binding?.let {
			// The cost label is built as currency + material cost + "(" + currency + unit cost +
			// "*" + the raw quantity text + ")", and both amounts are passed the pattern
			// ###,###,##0.00.
			it.tvCost.setText(context?.resources?.getString(R.string.common_currency_dollar) + MathUtil.roundToDigit(materialCost, "###,###,##0.00") + "(" + context?.resources?.getString(R.string.common_currency_dollar) + MathUtil.roundToDigit(unitCost, "###,###,##0.00") + "*" + it.etQuantity.text + ")")
			var tax: String? = context?.resources?.getString(R.string.common_currency_dollar) + MathUtil.roundToDigit(basicTax, "###,###,##0.00") + "(" + basicTaxPercentage + "%)"
			// When the switch is off, the label falls back to the currency string followed by "0"
			// instead of the computed amount.
			if (!it.switchBasicTax.isChecked)
				tax = null
			it.tvBasicTask.text = tax ?: context?.resources?.getString(R.string.common_currency_dollar) + "0"

			var markUp: String? = context?.resources?.getString(R.string.common_currency_dollar) + MathUtil.roundToDigit(markUpTax, "###,###,##0.00") + "(" + markupTaxPercentage + "%)"
			if (!it.switchMarkupTaxRate.isChecked)
				markUp = null
			it.tvMarkUpTax.text = markUp ?: context?.resources?.getString(R.string.common_currency_dollar) + "0"
			it.tvTotalCost.text = context?.resources?.getString(R.string.common_currency_dollar) + MathUtil.roundToDigit(totalCost, "###,###,##0.00")
		}
	}

	/**
	 * Init all fragment views and settings
	 * **/
	private fun init() {

		// Guards against running while the fragment is not attached to an activity.
		if (!isAdded) return

		binding?.let {

			it.ivMaterialCategory.setOnClickListener(this)
			it.ivMaterial.setOnClickListener(this)

			// These watchers keep the selection positions and request ids in step with what is
			// typed or picked.
			it.etMaterialCategory.onTextChanged { s -> materialCategoryTextWatcher(s) }
			it.etMaterial.onTextChanged { s -> materialTextWatcher(s) }
			it.etQuantity.onTextChanged { s -> quantityTextWatcher(s) }

			context?.let { context ->
				it.tvUserName.text = dataManager.userName
				ViewUtil.loadAvatarImage(dataManager.avatar, dataManager.symbolName, it.ivAvatar, context, it.progressBarAvatar)
			}

			// The costs are recalculated first, with totalCost already honoring the new switch
			// state. Turning the switch off then zeroes basicTax, so the label and the request
			// both carry zero.
			it.switchBasicTax.setOnCheckedChangeListener { _, isChecked ->
				try {
					checkAndCalculateData()
					if (isChecked) {
						// Do nothing
					} else {
						basicTax = 0f
					}

					updateInfo()
				} catch (e: Exception) { e.printStackTrace() }
			}

			it.switchMarkupTaxRate.setOnCheckedChangeListener { _, isChecked ->
				try {
					checkAndCalculateData()
					if (isChecked) {
						// Do nothing
					} else {
							markUpTax = 0f
					}
					updateInfo()
				} catch (e: Exception) { e.printStackTrace() }
			}
		}
	}

	/**
	 * Request the unit exception price for the selected material
	 * **/
	private fun getMaterialExceptionPrice() {
		// Cleared before the request so a flag left over from a previously chosen material does
		// not carry over.
		isExceptionRate = false
		val materialListSize = materialList.size
		// The bounds check matters because indexOf gives -1 when the typed text matches no
		// material name; no request is made then.
		if ((positionMaterial >= 0) && (positionMaterial < materialListSize)) {
			addEditMaterialViewModel.getMaterialUnitExceptionPrice(arguments?.getString("unitId"), materialList[positionMaterial].materialCategoryId, materialList[positionMaterial].id)
		}
	}

	/**
	 * Observe the unit exception price result
	 * **/
	private fun observeLiveData() {

		addEditMaterialViewModel.getMaterialUnitExceptionPriceEvent.observe(viewLifecycleOwner) { response ->
			hideProgress()
			when {
				response is Result.Loading -> showProgress()
				response is Result.Success -> {
					// When exception data is present, its tax, markup and rate overwrite the
					// selected Materials entry in place, which calculateData then reads.
					// updateMaterialMarkUpAndTax runs in either case.
					val unitExceptionPrice = response.data.unitExceptionData
					if (unitExceptionPrice != null) {
						isExceptionRate = true
						val materialListSize = materialList.size
						if ((positionMaterial >= 0) && (positionMaterial < materialListSize)) {
							materialList[positionMaterial].tax = unitExceptionPrice.tax
							materialList[positionMaterial].markupRate = unitExceptionPrice.markup
							materialList[positionMaterial].unitCost = unitExceptionPrice.rate
						}
					}
					updateMaterialMarkUpAndTax()
				}
				response is Result.Failure -> displayError(response.exception.message)
			}
		}
	}

	/**
	 * Observe the material category list and request it
	 * **/
	private fun getMaterialCategoryList() {
		addEditMaterialViewModel.materialCategoryListEvent.observe(viewLifecycleOwner) { response ->
			hideProgress()
			when {
				response is Result.Loading -> showProgress()
				response is Result.Success -> {
					// Category names are appended in list order, so an index in
					// materialCategoryNameList matches the same index in materialCategoryList.
					response.data.materialCategoryData?.materialCategoryList?.let {
						materialCategoryList = ArrayList(it)
						materialCategoryList?.forEach { category -> materialCategoryNameList.add(category.name) }
					}

					context?.let { context ->
						val materialCategoryAdapter = ArrayAdapter(context, R.layout.simple_list_item_1_black, materialCategoryNameList)
						binding?.etMaterialCategory?.setAdapter(materialCategoryAdapter)
					}
					// With empty or unmatched category text this becomes -1.
					positionMaterialCategory = materialCategoryNameList.indexOf(binding?.etMaterialCategory?.text.toString())

					arguments?.let {
						if (it.getBoolean("isEdit"))
							setExistingData()
					}

					// If the position is -1, getOrNull returns null and the material lists stay
					// empty.
					initMaterialAdapter()
				}
				response is Result.Failure -> displayError(response.exception.message)
			}
		}

		addEditMaterialViewModel.getMaterialCategoryList()
	}

	/**
	 * Refresh Materials adapter, depend on category selected
	 * **/
	private fun initMaterialAdapter() {
		// Both lists are cleared together so their indices stay aligned.
		materialNameList.clear()
		materialList.clear()
		val materialCategorySelected = materialCategoryList?.getOrNull(positionMaterialCategory)
		materialCategorySelected?.materials?.let {
			materialList.addAll(it)
			materialList.forEach { material -> materialNameList.add(material.name) }
		}
		context?.let { context ->
			val materialNameAdapter = ArrayAdapter(context, R.layout.simple_list_item_1_black, materialNameList)
			binding?.etMaterial?.setAdapter(materialNameAdapter)
		}
	}

	/**
	 * Set existing data on UI to edit
	 * **/
	private fun setExistingData() {

		binding?.let {
			material = sharedWorkOrderViewModel.getMaterialData()
			material?.let { materialItem ->

				materialItem.materialId?.let { materialId -> addEditMaterialRequest.materialId = materialId }
				// The category is found by the id stored on the edited material; if none matches,
				// the text is set to null. It is set before the material name.
				materialCategoryList?.firstOrNull { mc -> mc.id == materialItem.material?.materialCategoryId }?.name.also { category -> it.etMaterialCategory.setText(category) }
				it.etQuantity.setText(materialItem.quantity.toString())
				it.switchMarkupTaxRate.isChecked = materialItem.material?.isMarkupRate == true
				it.switchBasicTax.isChecked = materialItem.material?.isTaxable == true
				it.switchBillable.isChecked = materialItem.isBillable == true
				it.etMaterial.setText(materialItem.material?.name)

				// In edit mode only the quantity, the tax switches and billable can change; the
				// category and material are locked.
				disableFieldEditing(it.etMaterialCategory)
				disableFieldEditing(it.etMaterial)

				disableDropImage(it.ivMaterialCategory)
				disableDropImage(it.ivMaterial)
			}
		}
	}

	/**
	 * Text watcher listener for Material Category field
	 * **/
	private fun materialCategoryTextWatcher(s: String) {

		if (s.isNotEmpty()) {
			// The category id is written only when a name matches; otherwise the previous id stays
			// in the request.
			positionMaterialCategory = materialCategoryNameList.indexOf(s)
			materialCategoryList?.firstOrNull { materialCategory -> materialCategory.name == s }?.id.also { materialCategoryId -> materialCategoryId?.let { addEditMaterialRequest.materialCategoryId = it } }
			if (positionMaterialCategory != -1) {
				initMaterialAdapter()
				// A new valid category clears both the material text and the material id, so a
				// material must be picked again before validation passes.
				binding?.etMaterial?.text?.clear()
				addEditMaterialRequest.materialId = ""
			}
		} else {
			// Emptying the category clears the material id, which makes validation fail.
			addEditMaterialRequest.materialId = ""
		}
	}

	/**
	 * Text watcher listener for Material field
	 * **/
	private fun materialTextWatcher(s: String) {
		if (s.isNotEmpty()) {
			// If no name matches, positionMaterial becomes -1 and materialId keeps its previous
			// value.
			positionMaterial = materialNameList.indexOf(s)

			materialList.find { material -> material.name == s }?.id.also { materialId ->
				materialId?.let {
					addEditMaterialRequest.materialId = it
				} }
			getMaterialExceptionPrice()
		}
	}

	/**
	 * Text watcher listener for Quantity Field
	 * **/
	private fun quantityTextWatcher(s: String) {
		// Recalculates only once a material id is set; an empty quantity is ignored.
		if (s.isNotEmpty() && !addEditMaterialRequest.materialId.isNullOrEmpty()) {
			checkAndCalculateData()
			updateInfo()
		}
	}

	/**
	 * after add or edit material to workOrder, this start watcher or the result from LiveData observer
	 * **/
	private fun observeAddEditMaterialResponse() {
		addEditMaterialViewModel.addEditMaterialEvent.observe(viewLifecycleOwner) { response ->
			hideProgress()
			when {
				response is Result.Loading -> showProgress()
				response is Result.Success -> {
					// The existing work order item data is read before it is replaced, to serve as
					// a fallback source of material details.
					response.data.workOrderItemData?.let { workOrderItemDataList ->
						val woItemData = sharedWorkOrderViewModel.getWorkOrderItemData()
						displayError(response.data.msg)
						workOrderItemDataList.materials?.forEach { m ->
						// without an added-by user, the current user is set as the one who added it
							if (m.addedByUser == null) {
								m.addedByUser = AddedBy().apply {
									firstName = dataManager.firstName
									lastName = dataManager.lastName
									id = m.addedBy
								}
							}
							// singleOrNull yields null when there are zero or several matches. In
							// that case the material is copied from the previous item that has the
							// same item id.
							m.material = materialList.filter { pm -> pm.id == m.materialId }.singleOrNull()
							if (m.material == null) {
								m.material = woItemData?.materials?.filter { vm -> vm.id == m.id }?.singleOrNull()?.material
							}
						}
						// These three updates notify other screens that share the activity-scoped
						// view model.
						sharedWorkOrderViewModel.workOrderLaborUpdated.value = workOrderItemDataList
						sharedWorkOrderViewModel.workOrderListUpdate.value = true
						sharedWorkOrderViewModel.setUpdated(true)

						// With REDIRECT_WO the work order details are fetched again before leaving
						// the screen.
						if (arguments?.getBoolean("REDIRECT_WO") == true)
							sharedWorkOrderViewModel.fetchWorkOrderDetails()
						activity?.onBackPressed()
					}
				}
				response is Result.Failure -> displayError(response.exception.message)
			}
		}
	}


	/**
	 * Add or edit material to workOrder
	 * **/
	private fun addEditMaterial() {
		addEditMaterialRequest.isBillable = binding?.switchBillable?.isChecked
		addEditMaterialRequest.basicTaxPercentage = basicTaxPercentage
		addEditMaterialRequest.basicTaxAmount = basicTax
		addEditMaterialRequest.markupTaxPercentage = markupTaxPercentage
		addEditMaterialRequest.markupTaxAmount = markUpTax
		addEditMaterialRequest.materialCost = materialCost
		addEditMaterialRequest.isExceptionRate = isExceptionRate
		addEditMaterialRequest.unitCost = unitCost
		// The total is rounded by MathUtil. The quantity was already checked to parse in
		// toolbarActionButtonClickEvent.
		addEditMaterialRequest.totalCost = MathUtil.roundToDigit(totalCost).toFloat()
		addEditMaterialRequest.quantity = binding?.etQuantity?.text.toString().toFloat()

		// material is null when adding, so no item id is passed.
		addEditMaterialViewModel.addEditMaterial(addEditMaterialRequest, arguments?.getString("service_id"), material?.id, arguments?.getBoolean("isEdit"))
	}

	/**
	 * Disable view when isEdit
	 * **/
	private fun disableFieldEditing(view: View) {
		view.isClickable = false
		view.alpha = 0.6f
		view.isEnabled = false
	}

	/**
	 * Disable dropdown image if isEdit
	 * **/
	private fun disableDropImage(imageView: ImageView) {
		imageView.isClickable = false
		imageView.alpha = 0.6f
		imageView.isEnabled = false
		imageView.context?.let {
			// SRC_ATOP draws the grey over the icon's pixels, so the icon looks disabled.
			imageView.setColorFilter(ContextCompat.getColor(it, R.color.grey), PorterDuff.Mode.SRC_ATOP)
		}
	}

	/**
	 * Listener onClick view event
	 * **/
	override fun onClick(view: View?) {
		binding?.let {
			when (view?.id) {
				it.ivMaterialCategory.id ->  showDropDown(it.etMaterialCategory)
				it.ivMaterial.id -> showDropDown(it.etMaterial)
			}
		}
	}
	/**
	 * Listener to show the dropDown menu as UI change.
	 * **/
	private fun showDropDown(textView: AutoCompleteTextView) {
		// Opens the list only when it is not already showing.
		if (!textView.isPopupShowing) {
			textView.showDropDown()
			hideKeyboard(view)
		}
	}

	/**
	 * Depend of there selected material, calculate the origin data if is editing or the associated to the new selected for add
	 * **/
	private fun checkAndCalculateData() {
		try {
			// When no catalog material matches, the costs are recomputed from the saved material
			// being edited.
			if (positionMaterial != -1)
				calculateData()
			else
				calculateDataForEdit()
		} catch (e: Exception) {
			e.printStackTrace()
		}

	}

	/**
	 * Calculate the original item data for adding by staff
	 * **/
	private fun calculateData() {
		binding?.let {
			// An empty quantity keeps the previous values. A non-numeric quantity throws in
			// toFloat, and that is caught in checkAndCalculateData.
			if (it.etQuantity.text?.length == 0)
				return
			materialCost = it.etQuantity.text.toString().toFloat() * materialList[positionMaterial].unitCost
			unitCost = materialList[positionMaterial].unitCost
			markupTaxPercentage = 0f
			basicTaxPercentage = 0f
			if (materialList[positionMaterial].isMarkupRate == true) {
				materialList[positionMaterial].markupRate?.let { markupRate ->
					markupTaxPercentage = markupRate
				}
			}

			if (materialList[positionMaterial].isTaxable == true)
				basicTaxPercentage = materialList[positionMaterial].tax

			// Example: quantity 3 and unit cost 10 give a material cost of 30. A taxable tax of 8
			// gives 2.4, and a markup rate of 15 gives 4.5. With both switches on, the total is
			// 36.9.
			basicTax = basicTaxPercentage / 100 * materialCost
			markUpTax = markupTaxPercentage / 100 * materialCost
			totalCost = materialCost
			if (it.switchBasicTax.isChecked)
				totalCost += basicTax
			if (it.switchMarkupTaxRate.isChecked)
				totalCost += markUpTax
		}

	}

	/**
	 * Recalculate the origin data to edit by staff
	 * **/
	private fun calculateDataForEdit() {
		// Uses the percentages and unit cost saved on the edited material, not the catalog values;
		// with no material, only the tax amounts and total are recomputed from the current fields.
		material?.let { markupTaxPercentage = it.markupTaxPercentage }
		material?.let { basicTaxPercentage = it.basicTaxPercentage }

		material?.let {
			unitCost = it.unitCost
			materialCost = binding?.etQuantity?.text.toString().toFloat() * unitCost
		}
		basicTax = basicTaxPercentage / 100 * materialCost
		markUpTax = markupTaxPercentage / 100 * materialCost
		totalCost = materialCost
		binding?.let {
			if (it.switchBasicTax.isChecked == true)
				totalCost += basicTax
			if (it.switchMarkupTaxRate.isChecked == true)
				totalCost += markUpTax
		}
		// Once the material name matches the rebuilt list, later recalculations take the catalog
		// path.
		positionMaterial = materialNameList.indexOf(binding?.etMaterial?.text.toString())
	}

	/**
	 * Apply tax exemptions to the selected material and update UI after exception price
	 * **/
	private fun updateMaterialMarkUpAndTax() {
		arguments?.let {
			// Exemptions apply only when both keys are present. Each true flag zeroes the tax or
			// markup in place before calculateData reads it.
			if (!it.containsKey("SALES_TAX_EXEMPTION"))
				return@let
			if (!it.containsKey("MARKUP_TAX_EXEMPTION"))
				return@let

			val materialListSize = materialList.size
			if ((positionMaterial >= 0) && (positionMaterial < materialListSize)) {
				if (it.getBoolean("SALES_TAX_EXEMPTION", false))
					materialList[positionMaterial].tax = 0f
				if (it.getBoolean("MARKUP_TAX_EXEMPTION", false))
					materialList[positionMaterial].markupRate = 0f
			}
		}

		// Recalculates only once a quantity has been entered.
		if (binding?.etQuantity?.text.toString().isNotEmpty()) {
			checkAndCalculateData()
			updateInfo()
		}

	}

}
