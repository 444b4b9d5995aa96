/*
 * Binds a list of work orders into a RecyclerView, where any item flagged with showLoading is
 * drawn as a progress row instead of a work order card. getItemViewType picks the row kind from
 * that flag, onCreateViewHolder inflates the matching layout, and onBindViewHolder sends the item
 * to the matching holder. The card holder sets its fixed labels once when it is created, then on
 * each bind resets and refills the status, amount, property and Yardi views from the item. Binding
 * can also change an item's workOrderStatus in the list, so that list is both read and updated
 * here.
 */
package com.garlero.riseliving.ui.common.workOrderList.view.adapter

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.text.util.Linkify
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.RecyclerView
import com.garlero.riseliving.R
import com.garlero.riseliving.databinding.AdapterWorkOrderListBinding
import com.garlero.riseliving.databinding.ItemProgressLoaderBinding
import com.garlero.riseliving.models.common.workorders.workOrderDetail.WorkOrderItemData
import com.garlero.riseliving.gone
import com.garlero.riseliving.handleUrlClicks
import com.garlero.riseliving.visible
import com.garlero.riseliving.ui.util.MathUtil
import com.garlero.riseliving.utils.Utils
import com.garlero.riseliving.utils.ViewUtil

/**
 * The three nullable flags only take effect on an explicit true or false, so null behaves like
 * false wherever the code checks for true, and like true for the approval check.
 */
class WorkOrderListAdapter(
    val context: Context,
    val data: List<WorkOrderItemData>, private val approveWorkorderEnable: Boolean?,
    private val isSuperStaff: Boolean?, private val userType: Int, private val showSalesTaxOnWO: Boolean?,
    private val clickListener: (WorkOrderItemData) -> Unit
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * These two codes link getItemViewType to onCreateViewHolder; onCreateViewHolder treats any
     * code other than viewTypeWorkOrderList as a loader row.
     */
    private val viewTypeWorkOrderList = 1
    private val viewTypeLoader = 2
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == viewTypeWorkOrderList) {
            // The cast is needed because the generic inflate returns ViewDataBinding, and it holds
            // only while the layout is adapter_work_order_list.
            val itemBinding = DataBindingUtil.inflate<ViewDataBinding>(
                LayoutInflater.from(context),
                R.layout.adapter_work_order_list,
                parent,
                false
            ) as AdapterWorkOrderListBinding
            ViewHolder(itemBinding)
        } else {
            val binding = ItemProgressLoaderBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            )
            ViewHolderLoaderItem(binding)
        }

    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The view type is worked out again from the item, so each cast matches the holder that
        // onCreateViewHolder built for the same type.
        if (getItemViewType(position) == viewTypeWorkOrderList) {
            (holder as ViewHolder).bind(data[position], clickListener)
        } else if (getItemViewType(position) == viewTypeLoader) {
            (holder as ViewHolderLoaderItem).bind()
        }
    }

    override fun getItemCount(): Int {
        // Loader rows are entries in data, so they count toward the size like any work order.
        return data.size
    }

    override fun getItemViewType(position: Int): Int {
        // For example, a list of ten orders plus a trailing item with showLoading true shows ten
        // cards and then a spinner row.
        return if (data[position].showLoading) {
            viewTypeLoader
        } else {
            viewTypeWorkOrderList
        }

    }

    inner class ViewHolderLoaderItem(val binding: ItemProgressLoaderBinding) : RecyclerView.ViewHolder(binding.root) {
        fun bind() {
            binding.isLoader = true
            binding.executePendingBindings()
        }
    }

    inner class ViewHolder(val binding: AdapterWorkOrderListBinding) : RecyclerView.ViewHolder(binding.root) {
        /**
         * The labels do not depend on the item, so they are set once per holder instead of on
         * every bind.
         */
        init {
            setWorkOrderListItemsLabel()
        }

        fun bind(workOrderItemData: WorkOrderItemData, clickListener: (WorkOrderItemData) -> Unit) {
            // The listener is set again on each bind so a recycled row reports the item it now
            // shows.
            binding.root.setOnClickListener { clickListener(workOrderItemData) }
            binding.workOrderItem = workOrderItemData
            binding.executePendingBindings()
            // Links are added only after executePendingBindings, which has already put the item's
            // text into tvDescription.
            if (!workOrderItemData.message.isNullOrEmpty()) {
                Linkify.addLinks(binding.tvDescription, Linkify.ALL)
                binding.tvDescription.handleUrlClicks { }
            }
            // These defaults undo the hidden status, shown pending text and grey background that
            // statuses 0 and 5 leave on a recycled row.
            binding.tvStatus.visible()
            binding.tvPending.gone()
            binding.layout.background = ColorDrawable(ContextCompat.getColor(context, R.color.themeBackgroundColor))
            // When approval is turned off, a status-0 item is changed in place to 1 ("pending"),
            // so the list item keeps status 1 after this bind.
            if (workOrderItemData.workOrderStatus == 0 && approveWorkorderEnable == false) {
                workOrderItemData.workOrderStatus = 1
            }
            // Statuses 0 and 5 show tvPending on a grey background in place of tvStatus; statuses
            // 1 to 4 only change the text and colour of tvStatus.
            when (workOrderItemData.workOrderStatus) {
                0 -> {
                    binding.tvPending.text = context.resources.getString(R.string.common_approval_pending)
                    binding.tvStatus.gone()
                    binding.tvPending.visible()
                    binding.layout.background =
                        ColorDrawable(ContextCompat.getColor(context, R.color.dividerListsGrey))
                }
                1 -> {
                    binding.tvStatus.text = context.resources.getString(R.string.common_pending)
                    binding.tvStatus.setTextColor(ContextCompat.getColor(context, R.color.yellow))
                }
                2 -> {
                    binding.tvStatus.text = context.resources.getString(R.string.common_in_progress)
                    binding.tvStatus.setTextColor(ContextCompat.getColor(context, R.color.yellow))
                }
                3 -> {
                    binding.tvStatus.text = context.resources.getString(R.string.common_closed)
                    binding.tvStatus.setTextColor(ContextCompat.getColor(context, R.color.green))
                }
                4 -> {
                    binding.tvStatus.text = context.resources.getString(R.string.common_completed)
                    binding.tvStatus.setTextColor(ContextCompat.getColor(context, R.color.greenTheme))
                }
                5 -> {
                    binding.tvPending.text = context.resources.getString(R.string.workorder_pending_tenant_approval)
                    binding.tvStatus.gone()
                    binding.tvPending.visible()
                    binding.layout.background =
                        ColorDrawable(ContextCompat.getColor(context, R.color.dividerListsGrey))
                }
            }
            ViewUtil.loadAvatarImage(
                workOrderItemData.author?.profileImg,
                workOrderItemData.author?.symbolName,
                binding.ivAvatar, context,
                binding.progressBarAvatar,
                workOrderItemData.author?.colour
            )
            // The unread badge appears only for a positive count; zero hides it.
            if (workOrderItemData.countUnreadNotifications > 0) {
                binding.tvAmount.text = workOrderItemData.countUnreadNotifications.toString()
                binding.tvAmount.visible()
            } else {
                binding.tvAmount.gone()
            }
            // Only user type 3 sees an amount. Its value is rounded to two places first and then
            // formatted with thousands separators.
            if (userType == 3) {
                var amountDueVal = 0.0
                var label: String? = null
                // If the breakup exists but has no total, the value falls back to amountDue while
                // the label still reads "total"; when both are missing the value is 0.0.
                if (showSalesTaxOnWO == true && workOrderItemData.amountBreakup != null) {
                    // Prefer the breakup total, fall back to the amount due
                    amountDueVal =
                        workOrderItemData.amountBreakup?.total?.let { MathUtil.roundAndShowDouble(it, 2).toDouble() }
                            ?: workOrderItemData.amountDue?.let { MathUtil.roundAndShowDouble(it.toDouble(), 2).toDouble() }
                            ?: 0.0
                    label = context.resources?.getString(R.string.common_total)
                } else {
                    amountDueVal =
                        workOrderItemData.amountDue?.let { MathUtil.roundAndShowDouble(it.toDouble(), 2).toDouble() }
                            ?: 0.0
                    label = context.resources?.getString(R.string.common_amount_due_small)
                }
                // A zero or negative result hides the amount line, so a missing amount never shows
                // as 0.00.
                if (amountDueVal > 0) {

                    binding.tvAmountDue.text =
                        String.format(
                            context.resources.getString(R.string.workorder_amount_due_value),
                            label,
                            MathUtil.roundToDigit(amountDueVal.toFloat(), "###,###,##0.00")
                        )
                    binding.tvAmountDue.visible()
                } else {
                    binding.tvAmountDue.gone()
                }
            } else {
                // For user types other than 3, tvUnit is hidden and tvAmountDue is left as it is.
                binding.tvUnit.gone()
            }
            //Show property only for super staff
            if (isSuperStaff == true) {
                // A null or empty property name leaves tvProperty's visibility and text as they
                // were.
                workOrderItemData.propertyData?.name?.let { name ->
                    if (name.isNotEmpty()) {
                        binding.tvProperty.visible()
                        binding.tvProperty.text = name
                    }
                }
            } else {
                binding.tvProperty.gone()
            }

            // Yardi status
            if (workOrderItemData.yardi?.status.isNullOrEmpty().not()) {
                binding.tvYardiWorkOrderStatus.text = workOrderItemData.yardi?.status
                binding.tvYardiWorkOrderStatus.visible()
                binding.tvYardiWorkOrderStatusLabel.visible()
            } else {
                binding.tvYardiWorkOrderStatus.gone()
                binding.tvYardiWorkOrderStatusLabel.gone()
            }
        }

        /**
         * Each label is built from its string resource by Utils.getStringLabelWithColon, using the
         * holder's own context.
         */
        private fun setWorkOrderListItemsLabel() {
            binding.tvAssignedToLabel.text =
                Utils.getStringLabelWithColon(itemView.context, R.string.workorder_assigned_to)
            binding.tvDescriptionLabel.text =
                Utils.getStringLabelWithColon(itemView.context, R.string.common_message)
            binding.tvProblemLabel.text = Utils.getStringLabelWithColon(itemView.context, R.string.common_problem)
            binding.tvCreatedByLabel.text = Utils.getStringLabelWithColon(itemView.context, R.string.common_created_by)
            binding.tvYardiWorkOrderStatusLabel.text =
                Utils.getStringLabelWithColon(itemView.context, R.string.work_order_yardi_status_short)
        }
    }
}
