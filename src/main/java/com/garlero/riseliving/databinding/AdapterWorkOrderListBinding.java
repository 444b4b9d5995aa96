/*
 * Holds typed references to the views of the work-order list row and the single bindable
 * work-order item that feeds them. A caller gets an instance from inflate or bind, which pass the
 * layout resource to the data binding library. The library builds the concrete subclass, and that
 * subclass fills every view field through the protected constructor. The caller then hands an item
 * to setWorkOrderItem, and the subclass copies values from it into some of the text views on its
 * next binding pass. The caller sets the other views directly through these public fields.
 */
package com.garlero.riseliving.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.garlero.riseliving.R;

public abstract class AdapterWorkOrderListBinding extends ViewDataBinding {
  /**
   * Root LinearLayout of the row; the subclass takes it from binding slot 0.
   */
  @NonNull
  public final android.widget.LinearLayout layout;

  @NonNull
  public final android.widget.ImageView ivAvatar;

  @NonNull
  public final android.widget.ProgressBar progressBarAvatar;

  @NonNull
  public final android.widget.TextView tvStatus;

  @NonNull
  public final android.widget.TextView tvPending;

  @NonNull
  public final android.widget.TextView tvAmount;

  @NonNull
  public final android.widget.TextView tvProblemLabel;

  @NonNull
  public final android.widget.TextView tvProblem;

  @NonNull
  public final android.widget.TextView tvDescriptionLabel;

  @NonNull
  public final android.widget.TextView tvDescription;

  @NonNull
  public final android.widget.TextView tvCreatedByLabel;

  @NonNull
  public final android.widget.TextView tvCreatedBy;

  @NonNull
  public final android.widget.TextView tvAssignedToLabel;

  @NonNull
  public final android.widget.TextView tvAssignedTo;

  @NonNull
  public final android.widget.TextView tvUnit;

  @NonNull
  public final android.widget.TextView tvProperty;

  @NonNull
  public final android.widget.TextView tvAmountDue;

  @NonNull
  public final android.widget.TextView tvYardiWorkOrderStatusLabel;

  @NonNull
  public final android.widget.TextView tvYardiWorkOrderStatus;

  @Bindable
  protected com.garlero.riseliving.models.common.workorders.workOrderDetail.WorkOrderItemData mWorkOrderItem;

  /**
   * Receives the views the library has already found, in exactly this parameter order. Many
   * neighbouring parameters are TextViews, so swapping two of them still compiles but connects a
   * field to the wrong view. _localFieldCount is the number of observed fields the superclass
   * tracks.
   */
  protected AdapterWorkOrderListBinding(Object _bindingComponent, View _root, int _localFieldCount,
      android.widget.LinearLayout layout, android.widget.ImageView ivAvatar, android.widget.ProgressBar progressBarAvatar, android.widget.TextView tvStatus, android.widget.TextView tvPending, android.widget.TextView tvAmount, android.widget.TextView tvProblemLabel, android.widget.TextView tvProblem, android.widget.TextView tvDescriptionLabel, android.widget.TextView tvDescription, android.widget.TextView tvCreatedByLabel, android.widget.TextView tvCreatedBy, android.widget.TextView tvAssignedToLabel, android.widget.TextView tvAssignedTo, android.widget.TextView tvUnit, android.widget.TextView tvProperty, android.widget.TextView tvAmountDue, android.widget.TextView tvYardiWorkOrderStatusLabel, android.widget.TextView tvYardiWorkOrderStatus) {
    super(_bindingComponent, _root, _localFieldCount);
    this.layout = layout;
    this.ivAvatar = ivAvatar;
    this.progressBarAvatar = progressBarAvatar;
    this.tvStatus = tvStatus;
    this.tvPending = tvPending;
    this.tvAmount = tvAmount;
    this.tvProblemLabel = tvProblemLabel;
    this.tvProblem = tvProblem;
    this.tvDescriptionLabel = tvDescriptionLabel;
    this.tvDescription = tvDescription;
    this.tvCreatedByLabel = tvCreatedByLabel;
    this.tvCreatedBy = tvCreatedBy;
    this.tvAssignedToLabel = tvAssignedToLabel;
    this.tvAssignedTo = tvAssignedTo;
    this.tvUnit = tvUnit;
    this.tvProperty = tvProperty;
    this.tvAmountDue = tvAmountDue;
    this.tvYardiWorkOrderStatusLabel = tvYardiWorkOrderStatusLabel;
    this.tvYardiWorkOrderStatus = tvYardiWorkOrderStatus;
  }

  /**
   * The subclass implements this by storing the item, marking it dirty and scheduling a rebind.
   * The annotation allows null, and the subclass then passes null text to the bound views.
   */
  public abstract void setWorkOrderItem(@Nullable com.garlero.riseliving.models.common.workorders.workOrderDetail.WorkOrderItemData workOrderItem);

  /**
   * Returns the stored item unchanged, or null if none has been set.
   */
  @Nullable
  public com.garlero.riseliving.models.common.workorders.workOrderDetail.WorkOrderItemData getWorkOrderItem() {
    return mWorkOrderItem;
  }

  /**
   * Uses the library's default component. When attachToRoot is false, root only supplies layout
   * parameters and the row is not added to it.
   */
  @NonNull
  public static AdapterWorkOrderListBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * The explicit component is handed to the library unchanged, together with this class's layout
   * id.
   */
  @NonNull
  @Deprecated
  public static AdapterWorkOrderListBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot,
      @Nullable Object component) {
    return ViewDataBinding.<AdapterWorkOrderListBinding>inflateInternal(inflater, R.layout.adapter_work_order_list, root, attachToRoot, component);
  }

  /**
   * Binds a view that was already inflated from this layout, using the default component.
   */
  public static AdapterWorkOrderListBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * The library picks the binding class from the layout id, so the view must be the root of this
   * same layout for the cast to hold.
   */
  @Deprecated
  public static AdapterWorkOrderListBinding bind(@NonNull View view, @Nullable Object component) {
    return (AdapterWorkOrderListBinding)bind(component, view, R.layout.adapter_work_order_list);
  }
}
