/*
 * Holds typed references to the views of the work order activity tab layout, plus two bindable
 * variables that the layout's expressions read: a work order item and a click listener. Callers
 * get an instance from one of the inflate overloads, which build the view tree from
 * R.layout.fragment_workorder_activity_tab, or from bind, which wraps a view of that layout that
 * is already inflated. After that they supply data through setWorkOrderItem and setClickListener.
 * Those setters are abstract, so a concrete subclass decides how values are stored and pushed into
 * the views.
 */
package com.garlero.riseliving.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.fragment.app.FragmentContainerView;

import com.garlero.riseliving.R;
import com.garlero.riseliving.models.common.workorders.workOrderDetail.WorkOrderItemData;

/**
 * The view fields are fixed once at construction, while the two variable setters must be supplied
 * by a subclass tied to this layout.
 */
public abstract class FragmentWorkorderActivityTabBinding extends ViewDataBinding {
  @NonNull
  public final ConstraintLayout clApprovalStatus;

  @NonNull
  public final ConstraintLayout clApprovedDate;

  @NonNull
  public final ConstraintLayout clAssignedTo;

  @NonNull
  public final ConstraintLayout clClosedDate;

  @NonNull
  public final ConstraintLayout clLabor;

  @NonNull
  public final ConstraintLayout clMaterial;

  @NonNull
  public final ConstraintLayout clRejectedDate;

  @NonNull
  public final ConstraintLayout clReopenedDate;

  @NonNull
  public final ConstraintLayout clStartedDate;

  @NonNull
  public final ConstraintLayout clSubmittedDate;

  @NonNull
  public final ConstraintLayout clTask;

  /**
   * Unlike the other fields this is a binding of its own, so the views of the comment entry area
   * are reached through its own fields rather than directly here.
   */
  @NonNull
  public final CommentPostLayoutBinding commentLayout;

  @NonNull
  public final ConstraintLayout constraintLayout;

  @NonNull
  public final View divider;

  @NonNull
  public final FragmentContainerView fcViewComment;

  @NonNull
  public final ImageView ivAddLabor;

  @NonNull
  public final ImageView ivAddMaterial;

  @NonNull
  public final ImageView ivAddTask;

  @NonNull
  public final NestedScrollView nestedScroll;

  @NonNull
  public final TextView tvActivity;

  @NonNull
  public final AppCompatTextView tvApprovalStatus;

  @NonNull
  public final AppCompatTextView tvApprovalStatusLabel;

  @NonNull
  public final AppCompatTextView tvApprovedDate;

  @NonNull
  public final AppCompatTextView tvApprovedDateLabel;

  @NonNull
  public final AppCompatTextView tvAssignedTo;

  @NonNull
  public final AppCompatTextView tvAssignedToLabel;

  @NonNull
  public final AppCompatTextView tvClosedDate;

  @NonNull
  public final AppCompatTextView tvClosedDateLabel;

  @NonNull
  public final TextView tvNewComment;

  @NonNull
  public final AppCompatTextView tvRejectedDate;

  @NonNull
  public final AppCompatTextView tvRejectedDateLabel;

  @NonNull
  public final AppCompatTextView tvRejectedReason;

  @NonNull
  public final AppCompatTextView tvReopenedDate;

  @NonNull
  public final AppCompatTextView tvReopenedDateLabel;

  @NonNull
  public final AppCompatTextView tvStartedDate;

  @NonNull
  public final AppCompatTextView tvStartedDateLabel;

  @NonNull
  public final AppCompatTextView tvSubmittedDate;

  @NonNull
  public final AppCompatTextView tvSubmittedDateLabel;

  /**
   * Backing field for the item the layout displays; this class's constructor never assigns it, so
   * it stays null until something stores a value.
   */
  @Bindable
  protected WorkOrderItemData mWorkOrderItem;

  /**
   * Backing field for the listener the layout's click handlers use; like mWorkOrderItem it starts
   * null.
   */
  @Bindable
  protected View.OnClickListener mClickListener;

  /**
   * Every view arrives already resolved from the root and is stored by position in this parameter
   * list. A caller passing them in a different order would assign views to the wrong names
   * wherever the types match, which the many AppCompatTextView pairs make easy to miss.
   */
  protected FragmentWorkorderActivityTabBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ConstraintLayout clApprovalStatus, ConstraintLayout clApprovedDate,
      ConstraintLayout clAssignedTo, ConstraintLayout clClosedDate, ConstraintLayout clLabor,
      ConstraintLayout clMaterial, ConstraintLayout clRejectedDate,
      ConstraintLayout clReopenedDate, ConstraintLayout clStartedDate,
      ConstraintLayout clSubmittedDate, ConstraintLayout clTask, CommentPostLayoutBinding commentLayout,
      ConstraintLayout constraintLayout, View divider, FragmentContainerView fcViewComment,
      ImageView ivAddLabor, ImageView ivAddMaterial, ImageView ivAddTask, NestedScrollView nestedScroll,
      TextView tvActivity, AppCompatTextView tvApprovalStatus,
      AppCompatTextView tvApprovalStatusLabel, AppCompatTextView tvApprovedDate,
      AppCompatTextView tvApprovedDateLabel, AppCompatTextView tvAssignedTo,
      AppCompatTextView tvAssignedToLabel, AppCompatTextView tvClosedDate,
      AppCompatTextView tvClosedDateLabel, TextView tvNewComment,
      AppCompatTextView tvRejectedDate, AppCompatTextView tvRejectedDateLabel,
      AppCompatTextView tvRejectedReason, AppCompatTextView tvReopenedDate,
      AppCompatTextView tvReopenedDateLabel, AppCompatTextView tvStartedDate,
      AppCompatTextView tvStartedDateLabel, AppCompatTextView tvSubmittedDate,
      AppCompatTextView tvSubmittedDateLabel) {
    // Java requires the superclass call first. _localFieldCount tells ViewDataBinding how many
    // observable local fields this binding tracks.
    super(_bindingComponent, _root, _localFieldCount);
    this.clApprovalStatus = clApprovalStatus;
    this.clApprovedDate = clApprovedDate;
    this.clAssignedTo = clAssignedTo;
    this.clClosedDate = clClosedDate;
    this.clLabor = clLabor;
    this.clMaterial = clMaterial;
    this.clRejectedDate = clRejectedDate;
    this.clReopenedDate = clReopenedDate;
    this.clStartedDate = clStartedDate;
    this.clSubmittedDate = clSubmittedDate;
    this.clTask = clTask;
    this.commentLayout = commentLayout;
    this.constraintLayout = constraintLayout;
    this.divider = divider;
    this.fcViewComment = fcViewComment;
    this.ivAddLabor = ivAddLabor;
    this.ivAddMaterial = ivAddMaterial;
    this.ivAddTask = ivAddTask;
    this.nestedScroll = nestedScroll;
    this.tvActivity = tvActivity;
    this.tvApprovalStatus = tvApprovalStatus;
    this.tvApprovalStatusLabel = tvApprovalStatusLabel;
    this.tvApprovedDate = tvApprovedDate;
    this.tvApprovedDateLabel = tvApprovedDateLabel;
    this.tvAssignedTo = tvAssignedTo;
    this.tvAssignedToLabel = tvAssignedToLabel;
    this.tvClosedDate = tvClosedDate;
    this.tvClosedDateLabel = tvClosedDateLabel;
    this.tvNewComment = tvNewComment;
    this.tvRejectedDate = tvRejectedDate;
    this.tvRejectedDateLabel = tvRejectedDateLabel;
    this.tvRejectedReason = tvRejectedReason;
    this.tvReopenedDate = tvReopenedDate;
    this.tvReopenedDateLabel = tvReopenedDateLabel;
    this.tvStartedDate = tvStartedDate;
    this.tvStartedDateLabel = tvStartedDateLabel;
    this.tvSubmittedDate = tvSubmittedDate;
    this.tvSubmittedDateLabel = tvSubmittedDateLabel;
  }

  /**
   * Null is accepted, so the layout's expressions must cope with a missing item; how the value
   * reaches the views is left to the implementation.
   */
  public abstract void setWorkOrderItem(@Nullable WorkOrderItemData workOrderItem);

  @Nullable
  public WorkOrderItemData getWorkOrderItem() {
    // Returns only what is in the field, so it reflects a set call only if the subclass's setter
    // stored the value here.
    return mWorkOrderItem;
  }

  /**
   * Null is accepted, which leaves clickable views without this listener.
   */
  public abstract void setClickListener(@Nullable View.OnClickListener clickListener);

  @Nullable
  public View.OnClickListener getClickListener() {
    return mClickListener;
  }

  @NonNull
  public static FragmentWorkorderActivityTabBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Same as the four-argument overload but with the application's default binding component.
    // With attachToRoot true the inflated tree is added to root; with false, root only supplies
    // layout parameters.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentWorkorderActivityTabBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates this fixed layout resource and returns the binding object created for it.
    return ViewDataBinding.<FragmentWorkorderActivityTabBinding>inflateInternal(inflater, R.layout.fragment_workorder_activity_tab, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentWorkorderActivityTabBinding inflate(@NonNull LayoutInflater inflater) {
    // For inflating with no parent, again using the default component.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentWorkorderActivityTabBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With a null root and no attaching, the view has no parent and gets no layout parameters from
    // one until it is added somewhere.
    return ViewDataBinding.<FragmentWorkorderActivityTabBinding>inflateInternal(inflater, R.layout.fragment_workorder_activity_tab, null, false, component);
  }

  public static FragmentWorkorderActivityTabBinding bind(@NonNull View view) {
    // The view must be the root of this layout, already inflated, for example by a fragment or
    // adapter that did not use inflate here.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentWorkorderActivityTabBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The cast relies on the layout id matching the view; passing a view from another layout would
    // not yield this binding type.
    return (FragmentWorkorderActivityTabBinding)bind(component, view, R.layout.fragment_workorder_activity_tab);
  }
}
