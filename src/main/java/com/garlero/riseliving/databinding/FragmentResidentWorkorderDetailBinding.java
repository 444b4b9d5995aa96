/*
 * Provides typed access to the views of the work-order detail layout and to two bindable
 * variables: the work-order item shown and one click listener. The constructor receives every view
 * and stores it in a public final field, so callers reach views without looking them up by id. The
 * static inflate methods create the layout, and the bind methods attach to a view that already
 * exists. Both fall back to the default binding component when none is given. Setting the
 * variables is left to a concrete subclass, and the getters here only read the protected fields
 * that subclass writes.
 */
package com.garlero.riseliving.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatRatingBar;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.fragment.app.FragmentContainerView;
import androidx.recyclerview.widget.RecyclerView;

import com.garlero.riseliving.R;
import com.garlero.riseliving.models.common.workorders.workOrderDetail.WorkOrderItemData;

/**
 * Abstract, so instances come only from the static inflate and bind methods below. Each field is
 * fixed at construction and names one view or included binding in the layout.
 */
public abstract class FragmentResidentWorkorderDetailBinding extends ViewDataBinding {
  @NonNull
  public final Button btnApproveWorkOrderEstimate;

  @NonNull
  public final Button btnDeclineWorkOrderEstimate;

  @NonNull
  public final Button btnTenantApproveWorkOrder;

  @NonNull
  public final Button btnTenantDeclineWorkOrder;

  @NonNull
  public final ConstraintLayout clAmountDue;

  @NonNull
  public final ConstraintLayout clContainer;

  @NonNull
  public final ConstraintLayout clHeaderInfo;

  @NonNull
  public final ConstraintLayout clIdDescription;

  @NonNull
  public final ConstraintLayout clProblem;

  @NonNull
  public final ConstraintLayout clRatingView;

  @NonNull
  public final ConstraintLayout clRejection;

  @NonNull
  public final ConstraintLayout clRejectionReason;

  @NonNull
  public final ConstraintLayout clSubTenant;

  @NonNull
  public final ConstraintLayout clTenantApproval;

  @NonNull
  public final ConstraintLayout clWorkOrderEstimates;

  @NonNull
  public final ConstraintLayout clYardiWorkOrderId;

  /**
   * Unlike the other fields, this holds the binding of an included comment-posting layout, so its
   * own views are reached through it rather than directly.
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
  public final ImageView ivClose;

  @NonNull
  public final NestedScrollView nestedScroll;

  @NonNull
  public final AppCompatRatingBar rbWorkOrderRating;

  /**
   * Despite the name, this is just the layout view with that id. The view the binding itself wraps
   * is the _root argument handed to the superclass, and getRoot() returns it.
   */
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final RecyclerView rvAttachment;

  @NonNull
  public final RecyclerView rvPhoto;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final TextView tvActivity;

  @NonNull
  public final TextView tvAmountDue;

  @NonNull
  public final TextView tvAmountDueLabel;

  @NonNull
  public final AppCompatTextView tvApprovalRequired;

  @NonNull
  public final TextView tvCost;

  @NonNull
  public final TextView tvCostLabel;

  @NonNull
  public final AppCompatTextView tvCreatedDate;

  @NonNull
  public final AppCompatTextView tvDescription;

  @NonNull
  public final AppCompatTextView tvDescriptionLabel;

  @NonNull
  public final TextView tvEstimateLabel;

  @NonNull
  public final TextView tvHours;

  @NonNull
  public final TextView tvHoursLabel;

  @NonNull
  public final AppCompatTextView tvLocation;

  @NonNull
  public final AppCompatTextView tvLocationLabel;

  @NonNull
  public final TextView tvNewComment;

  @NonNull
  public final TextView tvNotes;

  @NonNull
  public final TextView tvNotesLabel;

  @NonNull
  public final TextView tvParts;

  @NonNull
  public final TextView tvPartsLabel;

  @NonNull
  public final AppCompatTextView tvProblem;

  @NonNull
  public final AppCompatTextView tvRating;

  @NonNull
  public final AppCompatTextView tvRejectionDate;

  @NonNull
  public final AppCompatTextView tvRejectionDateLabel;

  @NonNull
  public final AppCompatTextView tvRejectionReason;

  @NonNull
  public final AppCompatTextView tvRejectionReasonLabel;

  @NonNull
  public final AppCompatTextView tvSubTenant;

  @NonNull
  public final AppCompatTextView tvUploadAttachment;

  @NonNull
  public final TextView tvWorkOrderCategory;

  @NonNull
  public final AppCompatTextView tvWorkOrderId;

  @NonNull
  public final AppCompatTextView tvWorkOrderIdLabel;

  @NonNull
  public final AppCompatTextView tvWorkOrderStatus;

  @NonNull
  public final AppCompatTextView tvYardiId;

  @NonNull
  public final AppCompatTextView tvYardiIdLabel;

  @NonNull
  public final View viewBottomDivider;

  /**
   * The work-order data the layout binds to. It stays null until a subclass stores a value through
   * setWorkOrderItem, so bound expressions must cope with null.
   */
  @Bindable
  protected WorkOrderItemData mWorkOrderItem;

  /**
   * One listener shared by the clickable views the layout wires to it. It is null until set, in
   * which case those clicks do nothing.
   */
  @Bindable
  protected View.OnClickListener mClickListener;

  protected FragmentResidentWorkorderDetailBinding(Object _bindingComponent, View _root,
      int _localFieldCount, Button btnApproveWorkOrderEstimate, Button btnDeclineWorkOrderEstimate,
      Button btnTenantApproveWorkOrder, Button btnTenantDeclineWorkOrder,
      ConstraintLayout clAmountDue, ConstraintLayout clContainer, ConstraintLayout clHeaderInfo,
      ConstraintLayout clIdDescription, ConstraintLayout clProblem, ConstraintLayout clRatingView,
      ConstraintLayout clRejection, ConstraintLayout clRejectionReason, ConstraintLayout clSubTenant,
      ConstraintLayout clTenantApproval, ConstraintLayout clWorkOrderEstimates,
      ConstraintLayout clYardiWorkOrderId, CommentPostLayoutBinding commentLayout,
      ConstraintLayout constraintLayout, View divider, FragmentContainerView fcViewComment,
      ImageView ivClose, NestedScrollView nestedScroll, AppCompatRatingBar rbWorkOrderRating,
      ConstraintLayout rootView, RecyclerView rvAttachment, RecyclerView rvPhoto, Toolbar toolbar,
      TextView tvActivity, TextView tvAmountDue, TextView tvAmountDueLabel,
      AppCompatTextView tvApprovalRequired, TextView tvCost, TextView tvCostLabel,
      AppCompatTextView tvCreatedDate, AppCompatTextView tvDescription,
      AppCompatTextView tvDescriptionLabel, TextView tvEstimateLabel, TextView tvHours,
      TextView tvHoursLabel, AppCompatTextView tvLocation, AppCompatTextView tvLocationLabel,
      TextView tvNewComment, TextView tvNotes, TextView tvNotesLabel, TextView tvParts,
      TextView tvPartsLabel, AppCompatTextView tvProblem, AppCompatTextView tvRating,
      AppCompatTextView tvRejectionDate, AppCompatTextView tvRejectionDateLabel,
      AppCompatTextView tvRejectionReason, AppCompatTextView tvRejectionReasonLabel,
      AppCompatTextView tvSubTenant, AppCompatTextView tvUploadAttachment,
      TextView tvWorkOrderCategory, AppCompatTextView tvWorkOrderId,
      AppCompatTextView tvWorkOrderIdLabel, AppCompatTextView tvWorkOrderStatus,
      AppCompatTextView tvYardiId, AppCompatTextView tvYardiIdLabel, View viewBottomDivider) {
    // Must run first: it records the binding component and root view before any field is assigned.
    super(_bindingComponent, _root, _localFieldCount);
    // Plain one-to-one assignments follow, with no checks or copies, so each field refers to the
    // same view object the caller passed.
    this.btnApproveWorkOrderEstimate = btnApproveWorkOrderEstimate;
    this.btnDeclineWorkOrderEstimate = btnDeclineWorkOrderEstimate;
    this.btnTenantApproveWorkOrder = btnTenantApproveWorkOrder;
    this.btnTenantDeclineWorkOrder = btnTenantDeclineWorkOrder;
    this.clAmountDue = clAmountDue;
    this.clContainer = clContainer;
    this.clHeaderInfo = clHeaderInfo;
    this.clIdDescription = clIdDescription;
    this.clProblem = clProblem;
    this.clRatingView = clRatingView;
    this.clRejection = clRejection;
    this.clRejectionReason = clRejectionReason;
    this.clSubTenant = clSubTenant;
    this.clTenantApproval = clTenantApproval;
    this.clWorkOrderEstimates = clWorkOrderEstimates;
    this.clYardiWorkOrderId = clYardiWorkOrderId;
    this.commentLayout = commentLayout;
    this.constraintLayout = constraintLayout;
    this.divider = divider;
    this.fcViewComment = fcViewComment;
    this.ivClose = ivClose;
    this.nestedScroll = nestedScroll;
    this.rbWorkOrderRating = rbWorkOrderRating;
    this.rootView = rootView;
    this.rvAttachment = rvAttachment;
    this.rvPhoto = rvPhoto;
    this.toolbar = toolbar;
    this.tvActivity = tvActivity;
    this.tvAmountDue = tvAmountDue;
    this.tvAmountDueLabel = tvAmountDueLabel;
    this.tvApprovalRequired = tvApprovalRequired;
    this.tvCost = tvCost;
    this.tvCostLabel = tvCostLabel;
    this.tvCreatedDate = tvCreatedDate;
    this.tvDescription = tvDescription;
    this.tvDescriptionLabel = tvDescriptionLabel;
    this.tvEstimateLabel = tvEstimateLabel;
    this.tvHours = tvHours;
    this.tvHoursLabel = tvHoursLabel;
    this.tvLocation = tvLocation;
    this.tvLocationLabel = tvLocationLabel;
    this.tvNewComment = tvNewComment;
    this.tvNotes = tvNotes;
    this.tvNotesLabel = tvNotesLabel;
    this.tvParts = tvParts;
    this.tvPartsLabel = tvPartsLabel;
    this.tvProblem = tvProblem;
    this.tvRating = tvRating;
    this.tvRejectionDate = tvRejectionDate;
    this.tvRejectionDateLabel = tvRejectionDateLabel;
    this.tvRejectionReason = tvRejectionReason;
    this.tvRejectionReasonLabel = tvRejectionReasonLabel;
    this.tvSubTenant = tvSubTenant;
    this.tvUploadAttachment = tvUploadAttachment;
    this.tvWorkOrderCategory = tvWorkOrderCategory;
    this.tvWorkOrderId = tvWorkOrderId;
    this.tvWorkOrderIdLabel = tvWorkOrderIdLabel;
    this.tvWorkOrderStatus = tvWorkOrderStatus;
    this.tvYardiId = tvYardiId;
    this.tvYardiIdLabel = tvYardiIdLabel;
    this.viewBottomDivider = viewBottomDivider;
  }

  /**
   * Left to the subclass, which decides how a new listener reaches the views. Passing null is
   * allowed by the annotation.
   */
  public abstract void setClickListener(@Nullable View.OnClickListener clickListener);

  /**
   * Returns whatever the subclass last stored, or null if nothing has been set yet.
   */
  @Nullable
  public View.OnClickListener getClickListener() {
    return mClickListener;
  }

  /**
   * Implemented by the subclass. A new item replaces the old one and is what later binding passes
   * read from.
   */
  public abstract void setWorkOrderItem(@Nullable WorkOrderItemData workOrderItem);

  /**
   * Reads the stored item directly. It is not recomputed from the views, so edits made in the UI
   * are not reflected here.
   */
  @Nullable
  public WorkOrderItemData getWorkOrderItem() {
    return mWorkOrderItem;
  }

  /**
   * Simplest entry point. It uses the default component and creates the layout with no parent, so
   * the caller must attach the returned root view.
   */
  @NonNull
  public static FragmentResidentWorkorderDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentResidentWorkorderDetailBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull Object component) {
    // With a null parent and attachToRoot false, the layout's root is created without parent
    // layout params, which suits a fragment that returns the view itself.
    return ViewDataBinding.<FragmentResidentWorkorderDetailBinding>inflateInternal(inflater, R.layout.fragment_resident_workorder_detail, null, false, component);
  }

  /**
   * Preferred form inside a fragment or adapter: passing the container lets the root take layout
   * params from it, while attachToRoot controls whether it is also added.
   */
  @NonNull
  public static FragmentResidentWorkorderDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentResidentWorkorderDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @NonNull Object component) {
    // Every inflate variant ends here, so all of them produce the same layout resource and differ
    // only in parent, attach flag and component.
    return ViewDataBinding.<FragmentResidentWorkorderDetailBinding>inflateInternal(inflater, R.layout.fragment_resident_workorder_detail, root, attachToRoot, component);
  }

  /**
   * For a view hierarchy already inflated elsewhere. It uses the default component and creates no
   * new views.
   */
  public static FragmentResidentWorkorderDetailBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentResidentWorkorderDetailBinding bind(@NonNull View view,
      @NonNull Object component) {
    // The superclass lookup returns the general binding type, so the cast narrows it. The layout
    // id passed must match the one the view came from for that cast to hold.
    return (FragmentResidentWorkorderDetailBinding)bind(component, view, R.layout.fragment_resident_workorder_detail);
  }
}
